/*
 * Drives a grid that shows selected media file paths as compressed thumbnails, plus a trailing add
 * cell that opens ChoiceVideoActivity for a result. getCount adds that extra cell while the list
 * is under the maxImages limit. getView tells the two kinds of cell apart by whether the position
 * falls inside the list. Deleting a thumbnail removes its path from the shared list in place,
 * tells the OnItemSelectListener the removed position and the new size, then redraws. The add cell
 * opens the picker only when the list is empty.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.nanchen.compresshelper.CompressHelper;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.ChoiceVideoActivity;
import com.hyphenate.easeui.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoSelectedAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This list is shared with the caller: deletions remove entries from the same list object.
     */
    private ArrayList<String> images;
    private OnItemSelectListener mListener;

    public interface OnItemSelectListener {
        void onItemSelect(int pos, int reSize);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * Upper bound on cells: once the paths plus the add cell would reach it, the add cell is
     * dropped.
     */
    private int maxImages = 10;


    public VideoSelectedAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }


    public void refreshData(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One extra cell for the "add" button until the limit is reached
        int num = 1;
        if (images != null) {
            num = images.size() + 1;
        }
        // With 3 paths, num is 4 and four cells show. With 9 paths, num is 10 and reaches the
        // limit, so only the 9 thumbnails show. A null list gives a single cell, the add button.
        if (num >= maxImages) {
            return images.size();
        } else {
            return num;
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
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_add_img, null);
            holder = new Holder();
            convertView.setTag(holder);

            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Positions inside the list are thumbnails; the position just past the end is the add
        // cell.
        if (images != null && position < images.size()) {
            File imgFile = new File(images.get(position));
            // The file is compressed and then decoded on the calling thread every time this row is
            // bound.
            File file = CompressHelper.getDefault(activity).compressToFile(imgFile);

            final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            holder.item_img.setImageBitmap(bitmap);

            // Made visible here because a recycled view may come from an add cell, which hides it.
            holder.delete_img.setVisibility(View.VISIBLE);
            holder.delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. The redraw that follows rebinds
                    // every cell, so later thumbnails move down by one position.
                    images.remove(position);
                    mListener.onItemSelect(position, images.size());
                    refreshData(images);
                }
            });
        } else {
            // The add cell loads its drawable at high priority, center-cropped.
            Glide.with(activity)
                    .load(R.drawable.add_img_icon)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .into(holder.item_img);

            holder.item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any existing entry blocks the picker and shows a toast saying only one video
                    // can be chosen.
                    if (images.size() > 0) {
                        ToastUtils.show(activity, "只能选择一个视频");
                    } else {
                        Intent intent = new Intent(activity, ChoiceVideoActivity.class);
                        // The hosting activity's onActivityResult must match request code 999 to
                        // receive the chosen video.
                        activity.startActivityForResult(intent, 999);
                    }
                }
            });
            holder.item_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // A recycled view may come from a thumbnail cell, so the delete button is hidden for
            // the add cell.
            holder.delete_img.setVisibility(View.GONE);
        }

        return convertView;
    }

    private final class Holder {
        ImageView item_img;
        ImageView delete_img;
    }
}
