/*
 * Binds video cards into a RecyclerView, each showing a cover from "coverimgurl", a title, a
 * praise count and the author's avatar from a nested "userinfo" map. An OnItemActionListener, when
 * set before binding, gets both taps and long presses with the item's position. refreshData swaps
 * the list and redraws.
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 仔细看
 */
public class CarefullyAdapter extends RecyclerView.Adapter<CarefullyAdapter.ViewHolder> {
    /**
     * Created once from the constructor context and reused for every new holder.
     */
    private LayoutInflater mInflater;
    private OnItemActionListener mOnItemActionListener;
    private List<Map<String, Object>> dataList;
    private Context mCtx;


    /**
     * Keeps the caller's list itself; the list must not be null, because getItemCount reads its
     * size.
     */
    public CarefullyAdapter(Context ctx, List<Map<String, Object>> datas) {
        this.mCtx = ctx;
        this.dataList = datas;
        mInflater = LayoutInflater.from(mCtx);
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void refreshData(List<Map<String, Object>> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Map<String,Object> map = dataList.get(position);
        Glide.with(mCtx).load(map.get("coverimgurl") + "").into(holder.itemIv);
        // Unchecked cast: a "userinfo" value that is not a Map throws ClassCastException, while a
        // missing one gives null and skips the avatar.
        final Map<String,Object> userInfo= (Map<String, Object>) map.get("userinfo");
        holder.title_tv.setText(map.get("title") + "");
        if(userInfo!=null&&userInfo.size()>0){
            // The avatar is cropped to a circle and faded in over 1000 ms.
            Glide.with(mCtx).load(userInfo.get("avatar") + "").bitmapTransform(new CropCircleTransformation(mCtx)).crossFade(1000).into(holder.head_img);
        }
        holder.praisenum_tv.setText(map.get("praisenum")+"");
        // Listeners are attached only when one is set at bind time, so a listener set later
        // reaches only rows bound after that, for example after refreshData.
        if (mOnItemActionListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemActionListener.onItemClickListener(view, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener's return value tells the view whether the long press was
                    // consumed; true stops a normal click from also firing on release.
                    return mOnItemActionListener.onItemLongClickListener(view, position);
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_carefully, parent, false);
        ViewHolder ViewHolder = new ViewHolder(view);
        // true is already RecyclerView's default, so this leaves recycling on.
        ViewHolder.setIsRecyclable(true);
        return ViewHolder;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        mOnItemActionListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv,praisenum_tv;
        public ImageView itemIv,head_img;

        public ViewHolder(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            praisenum_tv = (TextView) itemView.findViewById(R.id.praisenum_tv);
            // itemIv is the cover image, looked up by the img_bg id.
            itemIv = (ImageView) itemView.findViewById(R.id.img_bg);
            head_img= (ImageView) itemView.findViewById(R.id.head_img);
        }
    }

    public interface OnItemActionListener {
        public void onItemClickListener(View v, int pos);

        public boolean onItemLongClickListener(View v, int pos);
    }
}
