/*
 * Binds a list of comment maps to rows showing the comment text, its time, the commenter's
 * nickname and a circle-cropped avatar. Each map is read by string key, and the commenter's
 * details sit in a nested map under commentatorinfo. Values become text by string concatenation.
 * Row views are recycled through a Holder kept in the view tag. Tapping the avatar reports the row
 * position to an ItemClickCallBack if one is set, and refreshData replaces the list and redraws.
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class VideoCommentAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Each element is one comment; the list must not be null, because getCount and getView read it
     * directly.
     */
    private List<Map<String, Object>> menuItemList;
    private OnItemSelectListener mListener;
    private ItemClickCallBack clickCallBack;

    public interface OnItemSelectListener {
        void onItemSelect(int pos, String title);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }


    public VideoCommentAdapter(Activity activity, List<Map<String, Object>> menuItemList) {
        this.activity = activity;
        this.menuItemList = menuItemList;
    }


    public void refreshData(List<Map<String, Object>> menuItemList) {
        this.menuItemList = menuItemList;
        notifyDataSetChanged();
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        final Map<String, Object> mapInfo = menuItemList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_video_comment, null);
            holder = new Holder();
            convertView.setTag(holder);

            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.add_time_tv = (TextView) convertView.findViewById(R.id.add_time_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
        } else {
            holder = (Holder) convertView.getTag();
        }
        /**
         * evaluatecontent: comment text,
         addtime: comment time,
         commentatorinfo: {
         nickname,
         avatar
         }
         */
        holder.content_tv.setText("" + mapInfo.get("evaluatecontent"));
        // Prepending an empty string turns a missing key into the text "null" rather than passing
        // null to setText; the same holds for the other fields below.
        holder.add_time_tv.setText("" + mapInfo.get("addtime"));

        // This is an unchecked cast: the nested value must be a Map, or a ClassCastException
        // follows.
        Map<String, Object> commentInfo = (Map<String, Object>) mapInfo.get("commentatorinfo");
        // When the nested map is missing or empty, the nickname and avatar are not touched on this
        // bind.
        if (commentInfo != null && commentInfo.size() > 0) {
            holder.name_tv.setText("" + commentInfo.get("nickname"));

            // The avatar URL becomes text the same way; the image is cropped to a circle and faded
            // in over 1000 ms.
            Glide.with(activity)
                    .load(commentInfo.get("avatar") + "")
                    .bitmapTransform(new CropCircleTransformation(activity))
                    .crossFade(1000)
                    .into(holder.head_img);
        }

        // The listener is replaced on every bind so the captured position belongs to this row. The
        // null check lets the adapter work with no callback set.
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Views are looked up once per inflated row and reused through the view tag.
     */
    private final class Holder {
        TextView content_tv;
        ImageView head_img;
        TextView name_tv;
        TextView add_time_tv;
    }

    /**
     * Receives the position of the row whose avatar was tapped.
     */
    public interface ItemClickCallBack {
        void onItemClick(int pos);
    }
}
