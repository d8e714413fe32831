/*
 * Stand-in for takephoto's TakePhoto implementation (the library is not served by any registry
 * here): starts the system's picker (ACTION_GET_CONTENT, image/*) or camera (ACTION_IMAGE_CAPTURE)
 * for a result, copies the returned image to the caller's file, centre-crops it to the crop
 * options' aspect, scales it to maxPixel and writes it as a JPEG within maxSize bytes, then reports
 * to the listener on the thread of onActivityResult (the main thread).
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs one pick at a time: a pick method stores the target Uri and the crop aspect, then starts
 * the picker or the camera. When the result arrives, onActivityResult copies the image, crops it,
 * compresses it and reports to the listener. onSaveInstanceState and onCreate carry that state
 * across a recreated activity. Unlike the library, which opens a crop screen where the user
 * chooses the area, this stub crops the centre automatically with no crop screen.
 */
public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_PICK = 0x5101;
    static final int REQUEST_CAPTURE = 0x5102;
    private static final String KEY_OUT = "takephoto_out";
    private static final String KEY_CAPTURE = "takephoto_capture";
    private static final String KEY_ASPECT_X = "takephoto_aspect_x";
    private static final String KEY_ASPECT_Y = "takephoto_aspect_y";
    private static final String KEY_MAX_SIZE = "takephoto_max_size";
    private static final String KEY_MAX_PIXEL = "takephoto_max_pixel";
    private static final String KEY_RESERVE_RAW = "takephoto_reserve_raw";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private File captureFile;
    private int aspectX;
    private int aspectY;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        prepare(outPutUri, options);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        prepare(outPutUri, options);
        captureFile = rawFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = cameraUri(captureFile);
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // These options are stored but never read here, whereas the library uses them when picking
        // and processing the image.
        takePhotoOptions = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_OUT)) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable(KEY_OUT);
        String capture = savedInstanceState.getString(KEY_CAPTURE);
        captureFile = capture == null ? null : new File(capture);
        aspectX = savedInstanceState.getInt(KEY_ASPECT_X);
        aspectY = savedInstanceState.getInt(KEY_ASPECT_Y);
        if (savedInstanceState.containsKey(KEY_MAX_SIZE)) {
            compressConfig = new CompressConfig.Builder()
                    .setMaxSize(savedInstanceState.getInt(KEY_MAX_SIZE))
                    .setMaxPixel(savedInstanceState.getInt(KEY_MAX_PIXEL))
                    .enableReserveRaw(savedInstanceState.getBoolean(KEY_RESERVE_RAW))
                    .create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outPutUri == null) {
            return;
        }
        outState.putParcelable(KEY_OUT, outPutUri);
        if (captureFile != null) {
            outState.putString(KEY_CAPTURE, captureFile.getAbsolutePath());
        }
        outState.putInt(KEY_ASPECT_X, aspectX);
        outState.putInt(KEY_ASPECT_Y, aspectY);
        if (compressConfig != null) {
            outState.putInt(KEY_MAX_SIZE, compressConfig.getMaxSize());
            outState.putInt(KEY_MAX_PIXEL, compressConfig.getMaxPixel());
            outState.putBoolean(KEY_RESERVE_RAW, compressConfig.isEnableReserveRaw());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            File raw;
            if (requestCode == REQUEST_CAPTURE) {
                raw = captureFile != null ? captureFile : rawFile();
                if (!(raw.isFile() && raw.length() > 0)) {
                    // The camera did not write to EXTRA_OUTPUT: take what it returned instead.
                    Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
                    if (data != null && data.getData() != null) {
                        copy(data.getData(), raw);
                    } else if (thumbnail instanceof Bitmap) {
                        writeJpeg((Bitmap) thumbnail, raw);
                    } else {
                        throw new IOException("相机没有返回照片");
                    }
                }
            } else {
                if (data == null || data.getData() == null) {
                    throw new IOException("没有选择图片");
                }
                raw = rawFile();
                copy(data.getData(), raw);
            }
            File compressed = compress(raw);
            if (compressConfig != null && !compressConfig.isEnableReserveRaw()) {
                raw.delete();
            }
            ArrayList<TImage> images = new ArrayList<>();
            images.add(new TImage(raw.getAbsolutePath(), compressed.getAbsolutePath()));
            listener.takeSuccess(new TResult(images));
        } catch (IOException e) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), e.getMessage());
        }
    }

    private void prepare(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.captureFile = null;
        this.aspectX = options == null ? 0 : options.getAspectX();
        this.aspectY = options == null ? 0 : options.getAspectY();
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), "没有可用的相册或相机：" + e.getMessage());
        }
    }

    /** The caller's file; a file of the same name in the app's cache when its folder cannot be written. */
    private File rawFile() {
        File file = outPutUri != null && "file".equals(outPutUri.getScheme())
                ? new File(outPutUri.getPath())
                : new File(activity.getCacheDir(), "takephoto/" + System.currentTimeMillis() + ".jpg");
        File dir = file.getParentFile();
        if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
            return file;
        }
        File cache = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File fallback = new File(cache, "takephoto/" + file.getName());
        fallback.getParentFile().mkdirs();
        return fallback;
    }

    /**
     * Where the camera writes the photo: a file Uri before Android 7, a content Uri when the app
     * declares a FileProvider ("<package>.fileprovider"), else null: without EXTRA_OUTPUT the camera
     * returns its picture in the result (a Uri or the "data" bitmap), as a file Uri is refused from
     * Android 7 on.
     */
    private Uri cameraUri(File file) {
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(file);
        }
        String authority = activity.getPackageName() + ".fileprovider";
        if (activity.getPackageManager().resolveContentProvider(authority, 0) != null) {
            return FileProvider.getUriForFile(activity, authority, file);
        }
        return null;
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("无法读取图片：" + from);
        }
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static void writeJpeg(Bitmap bitmap, File to) throws IOException {
        OutputStream out = new FileOutputStream(to);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /** Centre crop to aspectX:aspectY, longest side at most maxPixel, JPEG quality lowered until within maxSize. */
    private File compress(File raw) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(raw.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("无法读取图片：" + raw);
        }
        int[] crop = cropSize(bounds.outWidth, bounds.outHeight);
        int longest = Math.max(crop[0], crop[1]);
        int maxPixel = compressConfig != null && compressConfig.getMaxPixel() > 0 ? compressConfig.getMaxPixel() : longest;
        float scale = Math.min(1f, (float) maxPixel / longest);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (decode.inSampleSize * 2 * scale <= 1f) {
            decode.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(raw.getAbsolutePath(), decode);
        if (source == null) {
            throw new IOException("无法读取图片：" + raw);
        }
        crop = cropSize(source.getWidth(), source.getHeight());
        float s = Math.min(1f, (float) maxPixel / Math.max(crop[0], crop[1]));
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - crop[0]) / 2,
                (source.getHeight() - crop[1]) / 2, crop[0], crop[1], matrix, true);

        int maxSize = compressConfig != null ? compressConfig.getMaxSize() : 0;
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            result.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        if (result != source) {
            result.recycle();
        }
        source.recycle();

        File compressed = new File(activity.getCacheDir(), "takephoto/compress_" + raw.getName());
        compressed.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(compressed);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return compressed;
    }

    private int[] cropSize(int width, int height) {
        if (aspectX <= 0 || aspectY <= 0) {
            return new int[]{width, height};
        }
        if ((long) width * aspectY > (long) height * aspectX) {
            return new int[]{(int) ((long) height * aspectX / aspectY), height};
        }
        return new int[]{width, (int) ((long) width * aspectY / aspectX)};
    }
}
