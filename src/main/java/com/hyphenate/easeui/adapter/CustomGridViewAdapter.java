/*
 * Fills a grid of gift cells from GiftListLayoutBean entries, at most eight per page. Each cell
 * shows an icon loaded with Glide, a name and a price. Entries whose from is "1" also show a
 * selection frame: its drawable depends on giftType, and it is marked selected for the cell at
 * index. Other entries show an amount instead. The selected index comes from the constructor or
 * from setIndex.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.GiftListLayoutBean;

import java.util.List;

public class CustomGridViewAdapter extends BaseAdapter {
    private Context ctx;
    private List<GiftListLayoutBean> gift;
    /**
     * Position of the selected cell; any value outside 0 to 7, such as -1, leaves every cell
     * unselected.
     */
    private int index;

    public CustomGridViewAdapter(Context ctx, List<GiftListLayoutBean> gift, int index) {
        this.ctx = ctx;
        this.gift = gift;
        this.index = index;
    }

    /**
     * Does not redraw by itself, so the caller must call notifyDataSetChanged for the new
     * selection to show.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        if (gift == null) {
            return 0;
        } else if (gift.size() > 8) {
            return 8;
        }else{
            return gift.size();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return gift.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 获取盛放内容视图
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the grid does not apply the layout parameters of the
            // layout's root.
            view = LayoutInflater.from(ctx).inflate(R.layout.item_grideview, null); //显示内容布局设置
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            holder.iv_gift_select_state = (ImageView) view.findViewById(R.id.iv_gift_select_state);
            holder.tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
            holder.tv_gift_price = (TextView) view.findViewById(R.id.tv_gift_price);
            holder.iv_gift_numb = (TextView) view.findViewById(R.id.iv_gift_numb);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        GiftListLayoutBean giftListLayoutBean = gift.get(position);
        holder.tv_gift_name.setText(giftListLayoutBean.giftName);
        holder.tv_gift_price.setText(giftListLayoutBean.giftPrice);
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized image on disk, so
        // recycled cells reload quickly.
        Glide.with(ctx)
                .load(giftListLayoutBean.giftIcon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iv_image);
        String giftType = giftListLayoutBean.giftType;
        // Both kinds of cell toggle the same two views, so each branch must set both visibilities
        // or a recycled cell keeps the other kind's state.
        if (giftListLayoutBean.from.equals("1")) {
            holder.iv_gift_select_state.setVisibility(View.VISIBLE);
            holder.iv_gift_numb.setVisibility(View.GONE);
            if ("2".equals(giftType) ) {
                //全麦送
                holder.iv_gift_select_state.setBackgroundResource(R.drawable.bg_effect_gift_send_select);
            } else {
                // 单口送
                holder.iv_gift_select_state.setBackgroundResource(R.drawable.bg_effect_gift_single_send_select);
            }
            // Set on every bind, false included, because a recycled view may still carry the
            // selected state from another position.
            if (index==position){
                holder.iv_gift_select_state.setSelected(true);
            }else{
                holder.iv_gift_select_state.setSelected(false);
            }
        } else {
            holder.iv_gift_numb.setVisibility(View.VISIBLE);
            holder.iv_gift_select_state.setVisibility(View.GONE);
            holder.iv_gift_numb.setText(giftListLayoutBean.amount);
        }
        return view;
    }

    class ViewHolder { // 内部类定义布局里空间
        ImageView iv_image;
        ImageView iv_gift_select_state;
        TextView tv_gift_name;
        TextView tv_gift_price;
        TextView iv_gift_numb;
    }
}
