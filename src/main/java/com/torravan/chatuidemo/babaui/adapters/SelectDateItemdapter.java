/*
 * Shows time ranges as item_date cells in a RecyclerView, each labelled first-sencond from its map
 * and styled as selected or unselected by isSelect. MyViewHolder looks up the single text view
 * once at creation. onBindViewHolder sets the text, the background and a click listener that
 * reports the bound position to OnItemSelectListener. refreshData replaces the list and rebinds
 * everything, and that is how a changed selection becomes visible.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class SelectDateItemdapter extends RecyclerView.Adapter<SelectDateItemdapter.MyViewHolder> {
    private Context context;
    private List<Map<String, Object>> dataList;
    private OnItemSelectListener mListener;

    public void setOnItemSelectListener(OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    public SelectDateItemdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_date, parent, false);
        return new MyViewHolder(view);
    }

    public void refreshData(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TextView textView = holder.textView;
        Map data = dataList.get(position);
        // The two values are joined with a hyphen, so first 9 and sencond 10 give 9-10, and a
        // missing key shows as null. The key is spelled sencond and must match the data.
        textView.setText(data.get("first") + "-" + data.get("sencond"));
        String isSelect = data.get("isSelect") + "";
        // Values other than 0 and 1 leave the background from the cell's last binding.
        if (isSelect.equals("0")) {//未选择
            textView.setBackgroundResource(R.drawable.time_item_round);
        } else if (isSelect.equals("1")) {//选择了
            textView.setBackgroundResource(R.drawable.time_checked_bg);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the listener must be set before cells are
                // tapped. position is the value captured at bind time.
                mListener.onItemSelect(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_);
        }
    }
}
