/*
 * Binds a list of users, each a map with nickname, avatar and gender, for one of two follow lists
 * chosen by type. The type decides whether the cancel label shows. Taps on the avatar go to
 * clickCallBack and taps on the cancel label go to deleteCallBack. refreshData replaces the list
 * and the type together, then redraws.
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

public class MyAttentionAdapter extends RecyclerView.Adapter<MyAttentionAdapter.ViewHolder> {

    private Activity activity;
    private ItemClickCallBack clickCallBack;
    private ItemClickCallBack deleteCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setDeleteCallBack(ItemClickCallBack deleteCallBack) {
        this.deleteCallBack = deleteCallBack;
    }

    /**
     * Both callbacks share this interface, but clickCallBack only ever gets onItemClick and
     * deleteCallBack only ever gets onDeleteClick.
     */
    public interface ItemClickCallBack{
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    /**
     * Must be non-null because getItemCount reads its size.
     */
    public List<Map<String, Object>> datas;

    private int type;//0 为 我关注的人，1为别人关注自己

    public MyAttentionAdapter(Activity activity, List<Map<String, Object>> datas,int type) {
        this.datas = datas;
        this.activity = activity;
        this.type =type;
    }

    public void refreshData(List<Map<String, Object>> datas,int type) {
        this.datas = datas;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_attention, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Map<String, Object> map = datas.get(position);
        holder.name_tv.setText(map.get("nickname") + "");
        Glide.with(activity).load(map.get("avatar") + "").bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000).into(holder.head_img);
        // Concatenation makes a missing gender the text null, which matches neither branch below.
        String gender = map.get("gender") + "";
        // Only 男 and 女 set a background; any other value leaves the recycled view's previous icon
        // in place.
        if (gender.equals("男")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_boy);
        } else if (gender.equals("女")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_girl);
        }
        // Type 0 shows the cancel label and type 1 hides it; any other value leaves its visibility
        // unchanged.
        if(type == 0){
            holder.canale_tv.setVisibility(View.VISIBLE);
        }else if(type ==1){
            holder.canale_tv.setVisibility(View.GONE);
        }
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickCallBack must be set before the avatar is tapped; the position is fixed at
                // bind time.
                clickCallBack.onItemClick(position);
            }
        });
        holder.canale_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteCallBack must be set. After entries change, refreshData rebinds the rows
                // so that the reported positions match the list again.
                deleteCallBack.onDeleteClick(position);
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


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head_img;
        ImageView gender_img;
        TextView canale_tv;
        TextView name_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            canale_tv = (TextView) itemView.findViewById(R.id.canale_tv);

            head_img = (ImageView) itemView.findViewById(R.id.head_img);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            gender_img = (ImageView) itemView.findViewById(R.id.gender_img);
        }
    }
}
