/*
 * Lists recommended users from maps, showing a gender icon, "personallabel" text, nickname, and
 * the avatar loaded by Glide into the cover image. getView recycles convertView through a Holder
 * kept in its tag, and refreshData swaps the list and redraws. getItem returns null and ids equal
 * positions, so callers work from positions.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class RecomendAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, Object>> datas;

    public RecomendAdapter(Activity activity, List<Map<String, Object>> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * Position doubles as the id, so ids change whenever refreshData reorders the list.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_recommend, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.cover_bg = (ImageView) convertView.findViewById(R.id.cover_bg);
            holder.gender_img = (ImageView) convertView.findViewById(R.id.gender_img);
            holder.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //填充数据
        String gender = "" + datas.get(position).get("gender");
        if (gender.equals("男")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_boy);
        } else if (gender.equals("女")) {
            holder.gender_img.setBackgroundResource(R.drawable.pub_girl);
        }
        holder.desc_tv.setText("" + datas.get(position).get("personallabel"));
        holder.name_tv.setText("" + datas.get(position).get("nickname"));
        // The avatar URL fills cover_bg uncropped, unlike the circle-cropped avatars in the other
        // adapters.
        Glide.with(activity).load("" + datas.get(position).get("avatar")).into(holder.cover_bg);
        return convertView;
    }

    private final class Holder {
        TextView desc_tv;//自我标签
        ImageView gender_img;//性别图标
        TextView name_tv;//昵称
        ImageView cover_bg;//封面图
    }
}
