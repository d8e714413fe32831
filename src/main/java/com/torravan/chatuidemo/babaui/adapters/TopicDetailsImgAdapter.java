/*
 * Feeds a list of image URL strings into a list view, one row per URL. Each row shows its picture
 * stretched to the full screen width, with the height scaled to keep the bitmap's aspect ratio.
 * The screen width is read once in the constructor and reused by every Glide callback. Rows are
 * recycled through a Holder kept in the view tag, which also keeps the pending Glide target so it
 * can be cleared before the view is reused. A long press reports the row position to the
 * OnItemSelectListener, and refreshData swaps the list and redraws.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torravan.chatuidemo.R;

import java.util.List;

public class TopicDetailsImgAdapter extends BaseAdapter {
    private String TAG = TopicDetailsImgAdapter.class.getSimpleName();
    private Activity activity;
    /**
     * Image URLs, one per row; getCount and getView read this list directly, so it must not be
     * null.
     */
    private List<String> coverimg;
    private int height;
    private int width;
    private OnItemSelectListener mListener;

    public interface OnItemSelectListener {
        void onItemSelect(int pos);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    private int size;


    public TopicDetailsImgAdapter(Activity activity, List<String> coverimg) {
        this.activity = activity;
        this.coverimg = coverimg;
        size = coverimg.size();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, captured once; rows keep using this value until a new adapter
        // is built.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }


    public void refreshData(List<String> coverimg) {
        this.coverimg = coverimg;
        size = coverimg.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coverimg.size();
    }


    @Override
    public Object getItem(int position) {
        // No item object is returned; the data is reached only by position through the adapter's
        // own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_picture_details, null);
            holder = new Holder();
            holder.picture = (ImageView) convertView.findViewById(R.id.zhanshi_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Scale the image to the screen width, keeping its aspect ratio. A recycled row's earlier
        // load is cancelled first, so it can't land on this row.
        if (holder.target != null) {
            Glide.clear(holder.target);
        }
        holder.target = Glide.with(activity)
                .load(coverimg.get(position))
                .asBitmap()
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int height = resource.getHeight();
                        int widt = resource.getWidth();
                        // The cast requires the ImageView's parent in item_picture_details to be a
                        // RelativeLayout; any other parent type throws ClassCastException.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.picture.getLayoutParams();

                        lp.width = width;
                        // The height is the screen width times the bitmap height over the bitmap
                        // width, multiplied before dividing. For example, a 1080-pixel screen and
                        // an 800x600 bitmap give 1080*600/800 = 810, and integer division drops
                        // any fraction.
                        lp.height = width * height / widt;
                        holder.picture.setLayoutParams(lp);
                        holder.picture.setImageBitmap(resource);
                    }
                });


        // The listener is set again on every bind so that the captured position matches the
        // current row. Returning false leaves the event unconsumed, so a click can still follow.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // mListener must be set before any long press, because it is called without a null
                // check.
                mListener.onItemSelect(position);
                return false;
            }
        });

        return convertView;
    }

    /**
     * Per-row cache stored in the view tag: the ImageView is looked up once per inflated view, and
     * target holds the latest Glide request so the next bind can clear it.
     */
    private final class Holder {
        ImageView picture;
        SimpleTarget<Bitmap> target;
    }

}
