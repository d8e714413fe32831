/*
 * Binds a list of received-gift records, each a map, to rows showing the gift picture, giver name,
 * value, count and time. The inflater comes from the constructor's context, and every row shares
 * it. The list is replaced only through refreshData, which redraws every row.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class MyGiftItemAdapter extends RecyclerView.Adapter<MyGiftItemAdapter.ViewHolder>{

    private List<Map<String, Object>> dataList;
    private LayoutInflater mInflater;
    private Context mCtx;

    public MyGiftItemAdapter(Context ctx, List<Map<String, Object>> list) {
        mCtx = ctx;
        // Held by reference; it must be non-null because getItemCount reads its size.
        dataList = list;
        mInflater = LayoutInflater.from(ctx);
    }

    public void refreshData(List<Map<String, Object>> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Map<String, Object> map = dataList.get(position);
        // The image URL comes from giftpic; a missing key loads the string null.
        Glide.with(mCtx).load(map.get("giftpic") + "").into(holder.gift_img);
        holder.name_tv.setText(map.get("giveusername") + "");
        // Each label is a fixed prefix followed by the raw value. For example, giftnum 3 shows
        // 送出的礼物x3, and a missing key shows null after the prefix.
        holder.price_tv.setText("礼物价值：" + map.get("paymoney"));
        holder.numb_tv.setText("送出的礼物x" + map.get("giftnum"));
        holder.time_tv.setText(map.get("addtime") + "");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so RecyclerView adds the view itself
        // and the layout params come from the parent.
        View layout = mInflater.inflate(R.layout.item_my_gift, parent, false);
        ViewHolder holder = new ViewHolder(layout);
        holder.setIsRecyclable(true);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView time_tv;
        TextView price_tv;
        TextView numb_tv;
        TextView name_tv;
        ImageView gift_img;

        public ViewHolder(View itemView) {
            super(itemView);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            numb_tv = (TextView) itemView.findViewById(R.id.numb_tv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            gift_img = (ImageView) itemView.findViewById(R.id.gift_img);
        }
    }


    private OnItemActionListener mOnItemActionListener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        mOnItemActionListener = listener;
    }

    public interface OnItemActionListener {
        void onItemClickListener(View view, int position);

        boolean onItemLongClickListener(View view, int position);
    }

}
