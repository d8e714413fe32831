/*
 * Backs a grid of picked image paths followed by an add tile. getCount decides whether the add
 * tile appears. getView shows each path as a compressed thumbnail with a delete button, and shows
 * the add icon in the slot after the last path. A delete click edits the path list, tells the
 * listener the new size and redraws. The list is held by reference, so the adapter and whoever
 * passed it in share the same object.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.nanchen.compresshelper.CompressHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.utils.ImageSelectorUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectedAdapter extends BaseAdapter {

    private Activity activity;
    private ImageSelectedAdapter.OnItemSelectListener mListener;
    private ArrayList<String> images;
    /**
     * Cap on getCount's raw length: with 9 paths the raw length reaches 10, so the add tile is
     * dropped.
     */
    private int maxImages = 10;

    public ImageSelectedAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;

    }

    public void setOnItemSelectListener(ImageSelectedAdapter.OnItemSelectListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    public void refreshData(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Starts at one for the add tile, so a null list still yields a single add slot.
        int length = 1;
        if (images != null) {
            length = images.size() + 1;
        }
        // Example: 8 paths give length 9 and a count of 9, which is eight images plus the add
        // tile. 9 paths give length 10, which hits the cap, so the count is 9 with no add tile.
        if (length >= maxImages) {
            return images.size();
        } else {
            return length;
        }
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
        ImageSelectedAdapter.Holder vh;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_add_img, null);
            vh = new ImageSelectedAdapter.Holder();
            convertView.setTag(vh);
            vh.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            vh.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
        } else {
            vh = (ImageSelectedAdapter.Holder) convertView.getTag();
        }
        // Positions inside the list are images; the position one past the end is the add tile.
        if (images != null && position < images.size()) {
            File imageFile = new File(images.get(position));
            // Compression runs on every bind, on the thread calling getView, and the thumbnail is
            // decoded from the compressed file rather than the original.
            File compressedImageFile = CompressHelper.getDefault(activity).compressToFile(imageFile);
            vh.item_img.setImageBitmap(BitmapFactory.decodeFile(compressedImageFile.getAbsolutePath()));
            vh.delete_img.setVisibility(View.VISIBLE);
            vh.delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the path from the same list the caller passed in, then reports the
                    // removed index and the new size. mListener must be set before any delete
                    // click.
                    images.remove(position);
                    mListener.onItemSelect(position, images.size());
                    refreshData(images);
                }
            });
        } else {
            Glide.with(activity).load(R.drawable.add_img_icon).priority(Priority.HIGH).centerCrop().into(vh.item_img);
            vh.item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the picker from the activity; nothing in this adapter handles the
                    // pick, and the list changes only through refreshData or deletes.
                    ImageSelectorUtils.openPhoto(activity, 0x11, false, 9);
                }
            });
            vh.item_img.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.delete_img.setVisibility(View.GONE);
        }
        return convertView;

    }

    private final class Holder {
        ImageView item_img;
        ImageView delete_img;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position, int size);
    }

}
