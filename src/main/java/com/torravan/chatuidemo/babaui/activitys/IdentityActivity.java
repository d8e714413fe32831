/*
 * Collects two photos, a handheld selfie and the front of an ID card, uploads each one, then
 * submits an identity request. The request carries the name and card number from the launching
 * Intent and the two server paths. The number field records which photo slot the picker is
 * filling. takeSuccess, called back by TakePhotoActivity, stores the compressed file's path in
 * mImagePath1 or mImagePath2 and swaps that slot's views. Submitting needs both paths. uploadFile
 * posts each file, and its callbacks share count and getPathList. Once both uploads have answered
 * without error, submitData sends the request.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.hyphenate.easeui.network.StateUtils;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.ChoosePicSourceDialog;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 身份认证：上传手持自拍和身份证正面照
 */
public class IdentityActivity extends TakePhotoActivity implements View.OnClickListener {
    private Intent intent;
    private ImageView select_img, show_img, delete_img;
    private ImageView select_img_second, show_img_second, delete_img_second;
    private Button submit_btn;
    private ImageView back_img;
    private TextView title_tv;
    /**
     * Slot selector: 1 is the selfie and 2 is the ID card front. It is set before the picker opens
     * and read in takeSuccess when the picture comes back.
     */
    private int number = 1;
    private String realName;//真实姓名
    private String cardNum;//证件号
    /**
     * Null or empty means no selfie is chosen. The submit check treats both the same way through
     * TextUtils.isEmpty.
     */
    private String mImagePath1; // 路径
    private String mImagePath2; // 路径
    private String userid;
    private List<String> pathList;//待上传的本地路径
    private List<String> getPathList;//上传后返回的路径
    private String uid;
    CustomProgressDialog customdialog;
    /**
     * Counts successful HTTP answers for the current submit attempt. Answers that carry an error
     * are counted too.
     */
    private int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        initView();
    }

    private void initView() {
        intent = getIntent();
        uid = CommonSettingProvider.getUserId(this);
        pathList = new ArrayList<>();
        getPathList = new ArrayList<>();
        realName = intent.getStringExtra("realName");
        cardNum = intent.getStringExtra("cardNum");
        userid = DemoApplication.getInstance().userid;
        show_img_second = (ImageView) findViewById(R.id.show_img_second);
        delete_img_second = (ImageView) findViewById(R.id.delete_img_second);
        select_img_second = (ImageView) findViewById(R.id.select_img_second);
        select_img = (ImageView) findViewById(R.id.select_img);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_img = (ImageView) findViewById(R.id.back_img);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        show_img = (ImageView) findViewById(R.id.show_img);
        delete_img = (ImageView) findViewById(R.id.delete_img);

        select_img.setVisibility(View.VISIBLE);
        title_tv.setText("身份认证");
        select_img.setOnClickListener(this);
        select_img_second.setOnClickListener(this);
        delete_img.setOnClickListener(this);
        delete_img_second.setOnClickListener(this);
        back_img.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_img:
                // number must be set before the dialog so that takeSuccess knows which slot the
                // result belongs to.
                number = 1;
                showChooseDialog();
                break;
            case R.id.delete_img:
                select_img.setVisibility(View.VISIBLE);
                show_img.setVisibility(View.GONE);
                delete_img.setVisibility(View.GONE);
                // Clearing the path makes the submit check ask for this photo again.
                mImagePath1 = "";
                break;
            case R.id.select_img_second:
                number = 2;
                showChooseDialog();
                break;
            case R.id.delete_img_second:
                select_img_second.setVisibility(View.VISIBLE);
                show_img_second.setVisibility(View.GONE);
                delete_img_second.setVisibility(View.GONE);
                mImagePath2 = "";
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.submit_btn:
                // The selfie is checked before the ID photo, so only the first missing photo is
                // reported.
                if (TextUtils.isEmpty(mImagePath1)) {
                    ToastUtils.show(this, "请选择手持自拍");
                    return;
                }
                if (TextUtils.isEmpty(mImagePath2)) {
                    ToastUtils.show(this, "请选择身份证正面照");
                    return;
                }
                // Both local paths are queued, and each is uploaded in its own request. The final
                // submission happens in the upload callbacks, not here. A new attempt starts afresh.
                pathList.clear();
                getPathList.clear();
                count = 0;
                pathList.add(mImagePath1);
                pathList.add(mImagePath2);
                // Both uploads are started at once, so their answers may arrive in either order.
                for (int i = 0; i < pathList.size(); i++) {
                    uploadFile(pathList.get(i));
                }
                break;
        }
    }

    //配置压缩和选项后从相册或相机获取图片并裁剪
    private void FirstStep(TakePhoto takePhoto, int type) {
        Uri imageUri;
        // Each capture gets a new file under the external storage "temp" folder, named by the
        // current time in milliseconds. The folder is created if it is absent.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        imageUri = Uri.fromFile(file);
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // type 1 picks from the gallery. Any other value, as 0 from the dialog, opens the camera.
        // Both paths crop the image.
        if (type == 1) { //从相册选取并裁剪
            takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
        } else {
            //启动相机

            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        }
    }

    //选择照片来源
    private void showChooseDialog() {
        final ChoosePicSourceDialog dialog = new ChoosePicSourceDialog(this);
        dialog.setmListener(new ChoosePicSourceDialog.OnInteractionListener() {
            @Override
            public void onInteractionListener(View view) {
                switch (view.getId()) {
                    case R.id.tv_choose_pic_source_take_photo: //拍照
                        try {
                            // The camera starts only when StateUtils.isSDUserd returns true. Any
                            // exception shows a "camera unavailable" toast, and the finally block
                            // dismisses the dialog in every case.
                            if (StateUtils.isSDUserd(IdentityActivity.this)) {
                                FirstStep(getTakePhoto(), 0);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(IdentityActivity.this, "相机不可用");
                        } finally {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.tv_choose_pic_source_source_from_gallery: //从相册中获取
                        // The gallery branch has no try/catch around the picker call.
                        if (StateUtils.isSDUserd(IdentityActivity.this)) {
                            FirstStep(getTakePhoto(), 1);
                        }
                        dialog.dismiss();
                        break;
                    case R.id.tv_choose_pic_source_dismiss: //取消
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();

    }

    //拍照选项
    private void configTakePhotoOption(final TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);//自带相册
        builder.setCorrectImage(false);//纠正照片方向
        takePhoto.setTakePhotoOptions(builder.create());
    }

    //压缩图片
    private void configCompress(TakePhoto takePhoto) {

        String maxSize = "102400";

        String width = "800";

        String height = "800";
        // The size and pixel strings are parsed to ints here. maxPixel takes the larger of width
        // and height, so 800 and 800 give 800.
        int size = Integer.parseInt(maxSize);
        int maxPixel = Integer.parseInt(width) >= Integer.parseInt(height) ? Integer.parseInt(width) : Integer.parseInt(height);
        CompressConfig config;

            config = new CompressConfig.Builder().setMaxSize(size)
                    .setMaxPixel(maxPixel)
                    .enableReserveRaw(true)
                    .create();

        // Compression is enabled on the TakePhoto instance before the pick starts, so takeSuccess
        // receives a compress path.
        takePhoto.onEnableCompress(config, false);
    }

    private CropOptions getCropOptions() {
        String height = "800";
        String width = "800";


        // An aspect of 800 by 800 is a 1:1 ratio, so every crop is square.
        int aspectY = Integer.parseInt(height);
        int aspectX = Integer.parseInt(width);

        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(aspectX).setAspectY(aspectY);
        builder.setWithOwnCrop(false);
        return builder.create();


    }

    //取消拍照
    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    //拍摄失败的回调
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    //拍摄成功的回调
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The path is taken from the last image in the result. With one image, size - 1 is 0. Any
        // value of number other than 1 or 2 leaves both slots unchanged.
        if (number == 1) {
            Glide.with(this).load(new File(result.getImages().get(result.getImages().size() - 1).getCompressPath())).into(show_img);
            mImagePath1 = result.getImages().get(result.getImages().size() - 1).getCompressPath();
            show_img.setVisibility(View.VISIBLE);
            delete_img.setVisibility(View.VISIBLE);
            select_img.setVisibility(View.GONE);
        } else if (number == 2) {
            Glide.with(this).load(new File(result.getImages().get(result.getImages().size() - 1).getCompressPath())).into(show_img_second);
            mImagePath2 = result.getImages().get(result.getImages().size() - 1).getCompressPath();
            show_img_second.setVisibility(View.VISIBLE);
            delete_img_second.setVisibility(View.VISIBLE);
            select_img_second.setVisibility(View.GONE);
        }

    }

    //上传图片
    private void uploadFile(final String path) {
        // A progress dialog is created only when none is showing, so the two back-to-back uploads
        // share one dialog. The first answer, success or failure, dismisses it even while the
        // other upload is still pending.
        if (customdialog == null || !customdialog.isShowing()) {
            customdialog = new CustomProgressDialog(this, "上传中...");
            customdialog.setCancelable(true);
            customdialog.show();
        }
        RequestParams params = new RequestParams();
        // The file is sent as a multipart body part named "imageFile" with type image/jpg, posted
        // to the Login/uploadimages path under StateUtils.PIC_URL.
        params.addBodyParameter("imageFile", new File(path), "image/jpg");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, StateUtils.PIC_URL + "Login/uploadimages", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                // count rises on every successful HTTP answer, but only answers with an empty
                // error add a path.
                count++;
                String resultStr = responseInfo.result;
                Map<String, Object> map = JsonUtil.jsonToMap(resultStr);
                String error = "" + map.get("error");
                if (error.equals("")) {
                    // An absent "path" key is stored as the text "null". The selfie's path goes
                    // first whichever upload answers first.
                    getPathList.add(path.equals(mImagePath1) ? 0 : getPathList.size(), "" + map.get("path"));
                    // Both conditions must hold. If one answer has an error, count reaches 2 with
                    // only one path, and nothing is submitted. Example: the ID answer arrives
                    // first, giving [id]. The selfie is then inserted at index 0, giving [selfie,
                    // id].
                    if (count == 2 && getPathList.size() == 2) {
                        submitData();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (customdialog != null && customdialog.isShowing()) {
                    customdialog.dismiss();
                }
                // A failed upload is only logged. count is not incremented, so this attempt never
                // reaches submitData. Pressing submit again resets the state and uploads both
                // files anew.
                Log.e("resultStr", "上传失败：" + error.getExceptionCode() + ":" + msg);
            }
        });
    }

    /**
     * Sends uid, realName, cardNum and then the selfie path and the ID path, relying on
     * getPathList holding the selfie at index 0.
     */
    private void submitData() {
        Api api = new Api(this, new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                String output = (String) responseInfo.result;
                Map<String, Object> map = JsonUtil.jsonToMap(output);
                String error = "" + map.get("error");
                // On an empty error the screen shows a toast and closes. Any other reply leaves
                // the user on this screen with no message.
                if (error.equals("")) {
                    ToastUtils.show(IdentityActivity.this, "提交成功！");
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.personalAuthenication(uid, realName, cardNum, getPathList.get(0), getPathList.get(1));
    }

}
