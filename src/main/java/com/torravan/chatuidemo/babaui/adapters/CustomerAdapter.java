/*
 * Renders a chat conversation in a ListView, drawing each message map from item_customer_chat with
 * one of two bubble containers visible depending on the sender. The host builds the adapter with
 * an Activity and the message list, and later swaps the whole list with refreshData, which
 * triggers a redraw. Row views are recycled through a Holder stored as the view tag, so getView
 * sets every text and visibility on each call.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CustomerAdapter extends BaseAdapter {

    /**
     * Each map needs "uid", "content" and "ctime"; rows whose uid is "kefu" also need a "user" map
     * holding "avatar".
     */
    private List<Map<String, Object>> menuItemList;
    private Activity activity;
    private OnItemSelectListener mListener;

    public interface OnItemSelectListener {
        void onItemSelect(int type, String id, String typeName);
    }

    public CustomerAdapter(Activity activity, List<Map<String, Object>> menuItemList) {
        this.activity = activity;
        this.menuItemList = menuItemList;
    }

    public void setOnItemSelectListener(OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Keeps the caller's list reference instead of copying entries, so later edits to that list
     * appear on the next redraw.
     */
    public void refreshData(List<Map<String, Object>> menuItemList) {
        this.menuItemList = menuItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The raw Map type returns values as Object, which are turned into text by concatenating
        // them with an empty string.
        final Map itemMap = menuItemList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_customer_chat, null);
            holder = new Holder();
            // The tag is what the else branch reads back when Android hands this view in again as
            // convertView.
            convertView.setTag(holder);
            holder.right_rel = (RelativeLayout) convertView.findViewById(R.id.right_rel);
            holder.left_rl = (RelativeLayout) convertView.findViewById(R.id.left_rl);
            holder.left_tv = (TextView) convertView.findViewById(R.id.left_tv);
            holder.right_tv = (TextView) convertView.findViewById(R.id.right_tv);
            holder.left_time_tv = (TextView) convertView.findViewById(R.id.left_time_tv);
            holder.rght_time_tv = (TextView) convertView.findViewById(R.id.rght_time_tv);
            holder.header_img_left = (ImageView) convertView.findViewById(R.id.header_img_left);
            holder.header_img_right = (ImageView) convertView.findViewById(R.id.header_img_right);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Concatenating with "" turns a missing uid into the text "null", so such a message is
        // drawn on the right as the user's own.
        String uid = itemMap.get("uid") + "";
        Map userMap = (Map) itemMap.get("user");
        // Messages from customer service are shown on the left, the user's own on the right
        if (uid.equals("kefu")) {
            // Both containers are set in each branch because a recycled row may still show the
            // other side from its previous message.
            holder.right_rel.setVisibility(View.GONE);
            holder.left_rl.setVisibility(View.VISIBLE);
            holder.left_tv.setText(itemMap.get("content") + "");
            holder.left_time_tv.setText(itemMap.get("ctime") + "");
            // The sender's avatar comes from the message's own user map, cropped to a circle and
            // faded in over 1000 ms.
            Glide.with(activity).load(userMap.get("avatar") + "")
                    .bitmapTransform(new CropCircleTransformation(activity))
                    .crossFade(1000)
                    .into(holder.header_img_left);
        } else {
            holder.left_rl.setVisibility(View.GONE);
            holder.right_rel.setVisibility(View.VISIBLE);
            holder.right_tv.setText(itemMap.get("content") + "");
            holder.rght_time_tv.setText(itemMap.get("ctime") + "");
            // The user's own avatar is read from CommonSettingProvider for each row instead of
            // from the message map.
            Glide.with(activity).load(CommonSettingProvider.getAvatar(activity))
                    .bitmapTransform(new CropCircleTransformation(activity))
                    .crossFade(1000)
                    .into(holder.header_img_right);
        }
        return convertView;
    }

    /**
     * Keeps the findViewById results for one inflated row so recycled rows skip the lookups.
     */
    private final class Holder {
        RelativeLayout right_rel;
        RelativeLayout left_rl;
        TextView left_tv, right_tv, left_time_tv, rght_time_tv;
        ImageView header_img_left, header_img_right;
    }
}
