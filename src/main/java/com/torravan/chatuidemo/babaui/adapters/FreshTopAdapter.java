/*
 * Binds user maps into item_fresh_top rows of a RecyclerView, showing avatar, nickname, a gender
 * icon and the "distance" value. The caller passes the list to the constructor and replaces it
 * through refreshData, which redraws all rows. A row tap reports the bound position to the
 * ItemClickCallBack when one is set. ViewHolder does all view lookups once per inflated row.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class FreshTopAdapter extends RecyclerView.Adapter<FreshTopAdapter.ViewHolder> {
    /**
     * Read by position in onBindViewHolder and by size in getItemCount, so it must be non-null
     * while the adapter is attached.
     */
    public List<Map<String, Object>> datas;
    private Activity activity;

    public interface ItemClickCallBack {
        public void onItemClick(int position);
    }

    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public FreshTopAdapter(Activity activity, List<Map<String, Object>> datas) {
        this.activity = activity;
        this.datas = datas;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout theme_linear;

        private TextView theme_tv,distance_tv;
        public TextView mTextView;
        public ImageView head_img;
        public ImageView gender_img;
        public ViewHolder(View v) {
            super(v);
            theme_linear = (LinearLayout) v.findViewById(R.id.theme_linear);
            theme_tv = (TextView) v.findViewById(R.id.theme_tv);
            distance_tv = (TextView) v.findViewById(R.id.distance_tv);
            mTextView = (TextView) v.findViewById(R.id.name_tv);
            head_img = (ImageView) v.findViewById(R.id.head_img);
            gender_img = (ImageView) v.findViewById(R.id.gender_img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fresh_top, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Map map = datas.get(position);
        Glide.with(activity).load(map.get("avatar") + "")
                .into(holder.head_img);
        holder.mTextView.setText(map.get("nickname") + "");
        String gender = map.get("gender") + "";
        // Only the two recognised values set an icon; anything else leaves the icon the recycled
        // row had before.
        if (gender.equals("男")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_boy);
        } else if (gender.equals("女")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_girl);
        }
        String theme = map.get("personallabel") + "";
        // A missing key shows as the text "null".
        holder.distance_tv.setText(datas.get(position).get("distance") + "");
        // The listener is rebuilt on each bind so it carries this binding's position; taps do
        // nothing until setClickCallBack supplies a callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack!=null){
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
