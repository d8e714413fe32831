/*
 * Shows every JPEG and PNG from the media store in a grid, newest first, once read-storage
 * permission is held. Taps update selectImages, the list the adapter reads to draw check marks and
 * that confirm returns. In single mode a tap returns at once. In multi mode a tap toggles the
 * image and the confirm button shows the count against maxCount. Denying the permission closes the
 * page.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择页（由 ImageSelectorUtils.openPhoto 打开）：列出相册里的图片，
 * 多选时最多选 max_select_count 张，点“确定”返回；单选时点一张直接返回。
 * 返回的 Intent 里 "select_result" 为所选图片的文件路径 ArrayList<String>。
 */
public class ImageSelectorActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_IS_SINGLE = "is_single";
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    public static final String SELECT_RESULT = "select_result";
    private static final int PERMISSION_REQUEST_CODE = 0x12;

    private boolean isSingle;
    private int maxCount;
    private TextView confirm_tv, empty_tv;
    private GridView image_selector_gv;
    /**
     * Paths in display order; the grid position indexes this list directly.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Declared as ArrayList because putStringArrayListExtra takes that type; entries are kept in
     * tap order.
     */
    private ArrayList<String> selectImages = new ArrayList<>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        Intent intent = getIntent();
        isSingle = intent.getBooleanExtra(EXTRA_IS_SINGLE, false);
        // Defaults to 9 when the caller passes no limit.
        maxCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 9);
        initView();

        // Images load only once read permission is held; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    private void initView() {
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        image_selector_gv = (GridView) findViewById(R.id.image_selector_gv);
        findViewById(R.id.back_img).setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
        // Single mode returns on the first tap, so no confirm button is needed.
        confirm_tv.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        adapter = new ImageAdapter();
        image_selector_gv.setAdapter(adapter);
        image_selector_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (isSingle) {
                    selectImages.clear();
                    selectImages.add(path);
                    confirm();
                    return;
                }
                // Tapping a chosen image deselects it, even when the limit is already reached.
                // Only adding is blocked at maxCount: with a limit of 9, the tenth new tap shows a
                // toast and changes nothing.
                if (selectImages.contains(path)) {
                    selectImages.remove(path);
                } else if (selectImages.size() >= maxCount) {
                    ToastUtils.show(ImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片");
                    return;
                } else {
                    selectImages.add(path);
                }
                // All visible cells are redrawn, because the adapter decides each check mark from
                // selectImages.contains.
                adapter.notifyDataSetChanged();
                refreshConfirm();
            }
        });
        // Shows 确定(0/max) before any tap.
        refreshConfirm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as for an interrupted request, counts as a denial and closes
            // the page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                ToastUtils.show(this, "没有读取相册的权限");
                finish();
            }
        }
    }

    // 从媒体库读取所有图片，最新的在前
    private void loadImages() {
        // Cleared first so a repeated load does not duplicate entries. Only the two MIME types in
        // the selection are matched, so other image formats never appear.
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped.
                if (path != null) {
                    images.add(path);
                }
            }
            cursor.close();
        }
        // The empty hint shows when the query returned no cursor or no usable rows.
        empty_tv.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void refreshConfirm() {
        // For example, two chosen images with the default limit reads 确定(2/9).
        confirm_tv.setText("确定(" + selectImages.size() + "/" + maxCount + ")");
    }

    private void confirm() {
        Intent intent = new Intent();
        // In single mode the result holds exactly the tapped path.
        intent.putStringArrayListExtra(SELECT_RESULT, selectImages);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.confirm_tv:
                // Confirming with nothing selected shows a toast and keeps the page open.
                if (selectImages.isEmpty()) {
                    ToastUtils.show(this, "请选择图片");
                } else {
                    confirm();
                }
                break;
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells are reused through the tag holder. The image and check mark are set on every call,
         * so a recycled cell never keeps another image's check.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageSelectorActivity.this).inflate(R.layout.item_image_selector, parent, false);
                holder = new Holder();
                holder.item_image_img = (ImageView) convertView.findViewById(R.id.item_image_img);
                holder.item_image_check = (ImageView) convertView.findViewById(R.id.item_image_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String path = images.get(position);
            // Glide loads straight from the file path, cropped to fill the cell.
            Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(holder.item_image_img);
            holder.item_image_check.setVisibility(selectImages.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Cached child views of one grid cell.
     */
    private final class Holder {
        ImageView item_image_img;
        ImageView item_image_check;
    }
}
