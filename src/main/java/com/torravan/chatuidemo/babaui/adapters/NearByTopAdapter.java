/*
 * Binds maps to item_nearby_top cards: distance text and cover image come from the top-level map,
 * while nickname and a circle-cropped avatar come from a nested "userinfo" map. onCreateViewHolder
 * inflates the layout and fills the holder's package-visible view fields, and onBindViewHolder
 * only sets content. A click listener is attached only when one has been set before the row is
 * bound. refreshData swaps the list and redraws all rows.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NearByTopAdapter extends RecyclerView.Adapter<NearByTopAdapter.ViewHolder> {

    /**
     * Its view fields are filled by onCreateViewHolder right after construction, not by this
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView distance_tv;//距离
        ImageView cover_img;//封面图
        ImageView head_img;//头像
        TextView name_tv;//昵称

        public ViewHolder(View view) {
            super(view);
        }
    }

    private List<Map<String,Object>> mDatas;
    private LayoutInflater mInflater;
    private Activity activity;
    // item的点击事件
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private NearByTopAdapter.OnItemClickLitener mOnItemClickLitener;

    public NearByTopAdapter( Activity activity,List<Map<String,Object>> mDatas) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.mDatas = mDatas;
    }

    public void refreshData(List<Map<String,Object>> mDatas){
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    public void setOnItemClickLitener(NearByTopAdapter.OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public NearByTopAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_nearby_top,parent,false);

        final NearByTopAdapter.ViewHolder holder = new NearByTopAdapter.ViewHolder(view);
        holder.distance_tv = (TextView)view.findViewById(R.id.distance_tv);
        holder.cover_img = (ImageView)view.findViewById(R.id.cover_img);
        holder.name_tv = (TextView)view.findViewById(R.id.name_tv);
        holder.head_img = (ImageView) view.findViewById(R.id.head_img);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NearByTopAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.distance_tv.setText(""+mDatas.get(position).get("distance"));
        // Unchecked cast: the "userinfo" value must be a Map or absent, or a ClassCastException is
        // thrown here.
        Map<String,Object> userinfo = (Map<String, Object>) mDatas.get(position).get("userinfo");


        Glide.with(activity).load(""+mDatas.get(position).get("coverimgurl")).into(viewHolder.cover_img);
        // With no or an empty userinfo map, name and avatar keep what the recycled holder showed
        // before.
        if (userinfo != null && userinfo.size() > 0) {
            viewHolder.name_tv.setText("" + userinfo.get("nickname"));
            // The avatar is cropped to a circle and faded in over 1000 ms.
            Glide.with(activity).load("" + userinfo.get("avatar")).bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000).into(viewHolder.head_img);
        }


        // The listener is checked at bind time, so rows bound before setOnItemClickLitener get no
        // click handler until they are bound again.
        if (mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });

        }

    }




}
