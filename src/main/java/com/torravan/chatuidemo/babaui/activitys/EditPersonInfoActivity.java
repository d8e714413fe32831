/*
 * Shows and edits the signed-in user's profile. On create it loads the profile from the server,
 * using the user id from DemoApplication, and fills the text views, the tag rows and up to six
 * photo slots. Edits are held in fields until the save button sends them all in one editUserInfo
 * call. A successful save reloads the profile, so every view is redrawn from the server copy.
 * Photo work runs on the slot index count: a slot click sets it, then the choose dialog either
 * deletes that slot's picture on the server or runs TakePhoto crop and compress, and takeSuccess
 * uploads, records and draws the new file. Name, label, hobby, work, introduction, address and
 * school edits come back through onActivityResult, while birth date, height and weight are picked
 * in dialogs on this screen.
 */
package com.torravan.chatuidemo.babaui.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torravan.chatuidemo.babaui.weiget.CustomDatePicker;
import com.torravan.chatuidemo.babaui.weiget.CustomProgressDialog;
import com.torravan.chatuidemo.babaui.weiget.WheelView;
import com.torravan.chatuidemo.cache.UserCacheManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends TakePhotoActivity, which supplies getTakePhoto and the takeSuccess, takeFail and
 * takeCancel callbacks used for photo picking. The activity is itself the one click listener for
 * rows, photo slots, the save button and generated tag views, and onClick tells them apart by view
 * id.
 */
public class EditPersonInfoActivity extends TakePhotoActivity implements View.OnClickListener {
    /**
     * Rows the user taps to open an editor. hobby_linear_tag and label_linear_tag instead hold the
     * TextViews that setTag builds from comma-separated names.
     */
    private LinearLayout account_linear, weight_linear, hight_linear, year_linear, voice_linear,
            introduce_linear, label_linear, hobby_linear, work_linear,hobby_linear_tag,label_linear_tag,daren_linear;
    /**
     * primary_tv shows the middleschool value, middle_tv shows highschool, and university_tv shows
     * university. initUIView and the SCHOOL_RESULT branch both keep this one-level shift between
     * view names and field names.
     */
    private TextView meme_id_tv,place_tv,old_place_tv, age_tv, weight_tv, hight_tv, occupation_tv, right_tv,
            title_tv, constellation_tv, label_tv,introduce_tv,university_tv,middle_tv,primary_tv;
    private ChoosePicSourceDialog dialog;
    private ImageView right_img, big_img, small_img_one, small_img_two,
            small_img_three, small_img_five, small_img_four;
    /**
     * Pixel sizes worked out in initView from the screen width: big_width is the large photo side
     * and small_wight is each small photo side.
     */
    private int big_width, wight, small_wight;
    /**
     * Request codes for startActivityForResult. Each value differs from the others so
     * onActivityResult can tell results apart. The three school pickers share SCHOOL_RESULT and
     * are told apart by the returned "from" extra.
     */
    private int ADDRESS_RESULT = 99,SCHOOL_RESULT = 66,CHANGE_NAME = 7,LABEL_RESULT = 8,HOBBY_RESULT = 9,
            WORK_RESULT = 10,INTRODUCE_RESULT = 11;
    /**
     * Pending edits sent by changeUserInfo. Most start as empty strings, but nickname, age and
     * uploadPath stay null until something sets them, and a null nickname also skips the nickname
     * cache update after saving.
     */
    private String permanentplace = "",nickname,uploadPath,birth = "",
            age,longitude = "",latitude = "",introduction = "",audio = "",
            middleschool = "",highschool = "",university = "",nativeplace = "",mImagePath;
    private CustomDatePicker customDatePicker;
    /**
     * Index of the photo slot last tapped: 0 is big_img and 1 to 5 are small_img_one to
     * small_img_five. takeSuccess, submitPicInfo and deletePic all read it later, so it must stay
     * unchanged while an upload or delete is running.
     */
    private int count;
    /**
     * Server photo records from the last profile load. It is null until initData succeeds, and
     * while it is null tapping a photo slot does nothing.
     */
    private List<Map<String, Object>> picList;
    private CustomProgressDialog customdialog;
    private EditPersonInfoActivity activity;
    /**
     * Wheel choices built by initWeightAndHeight: heights 150 to 199 and weights 40 to 79, stored
     * as strings.
     */
    private List<String> heightData,weightData;
    /**
     * heightStr and weightStr are set only when a wheel dialog is confirmed. selectId holds the
     * label ids returned by LabelActivity and is what changeUserInfo sends for labels.
     */
    private String heightStr = "",weightStr = "",selectTitle = "",selectId = "",uid;
    /**
     * Name and id strings from the hobby and work pickers. Only the id strings are sent on save;
     * the names are used for display.
     */
    private String hobbyNameStr = "",hobbyIdStr = "",workNameStr = "",workIdStr = "";
    /**
     * Current hobby names as plain strings, rebuilt after each profile load or hobby pick. It is
     * created in initView, which must run before initUIView reads it.
     */
    private List<String> hobbyStrList;
    /**
     * Holds only the request code of the most recent result that set it. Address and school
     * results never set it.
     */
    private int ChangeNumb = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData, because it sets activity and uid, which the profile
        // request uses, and it creates hobbyStrList, which initUIView fills in when the reply
        // arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personinfo);
        initView();
        initWeightAndHeight();
        initData();
    }

    // 初始化身高和体重集合
    private void initWeightAndHeight(){
        // Both lists are rebuilt on each call. showHeight and showWeight read index 5, so each
        // list must have at least six entries.
        heightData = new ArrayList<>();
        weightData = new ArrayList<>();
        // The loop excludes the upper bound, so heights run 150 to 199: 50 entries.
        for (int i = 150; i < 200; i++) {
            heightData.add(i+"");
        }
        // Weights run 40 to 79: 40 entries.
        for (int i = 40; i < 80; i++) {
            weightData.add(i+"");
        }
    }

    // 获取个人信息
    private void initData() {
        // Loads the profile for the current uid. The reply is a JSON string whose "userinfo" map
        // fills the views and whose "userpiclist" list replaces picList. It runs on create and
        // again after each successful save.
        new Api(activity, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                // Success needs an "error" entry whose text is empty. A missing key turns into the
                // text "null", so a reply without that entry is treated as failure and nothing is
                // drawn.
                Map<String,Object> map = JsonUtil.jsonToMap((String) info.result);
                String error = map.get("error") + "";
                if (error.equals("")) {
                    Map<String, Object> userinfo = (Map<String, Object>) map.get("userinfo");
                    // picList is replaced before the userinfo check, so the photo list updates
                    // even when userinfo is empty, although initPicView is only called from
                    // initUIView.
                    picList = (List<Map<String, Object>>) map.get("userpiclist");
                    if(userinfo!=null&&userinfo.size()>0){
                        initUIView(userinfo);
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        }).getUserInfo(uid,uid);
    }

    // 数据初始化
    private void initUIView(Map<String, Object> userinfo){
        // Each value is joined to "" or a unit, so a missing key shows as the text "null". For
        // example, a missing height shows "nullcm".
        meme_id_tv.setText(userinfo.get("nickname")+"");
        age_tv.setText(userinfo.get("age")+"岁");
        hight_tv.setText(userinfo.get("height")+"cm");
        weight_tv.setText(userinfo.get("weight")+"kg");
        occupation_tv.setText(userinfo.get("occupation")+"");
        introduce_tv.setText(userinfo.get("introduction")+"");
        university_tv.setText(userinfo.get("university")+"");
        // The server's highschool value goes to middle_tv and middleschool to primary_tv, matching
        // the SCHOOL_RESULT branch of onActivityResult.
        middle_tv.setText(userinfo.get("highschool")+"");
        primary_tv.setText(userinfo.get("middleschool")+"");
        old_place_tv.setText(userinfo.get("nativeplace")+"");

        initPicView();

        // The joined text can only be empty when the server sends an empty string, so the tag row
        // is shown whenever the key has any value.
        String personalLabel = userinfo.get("personallabel")+"";
        if(!TextUtils.isEmpty(personalLabel)){
            label_linear_tag.setVisibility(View.VISIBLE);
            // Comma-separated labels become one tag each. For example, "a,b" gives two TextViews.
            String[] abels= personalLabel.split(",");
            setTag(label_linear_tag,abels);
        }
        String hobbys = userinfo.get("hobby")+"";
        if(!TextUtils.isEmpty(hobbys)){
            String[] hobbyss= hobbys.split(",");
            // The list is cleared first so a reload replaces the names instead of appending to
            // them.
            if (hobbyStrList.size()>0) {
                hobbyStrList.clear();
            }
            for (int i = 0; i < hobbyss.length; i++) {
                hobbyStrList.add(hobbyss[i]);
            }
            Log.e("hobbyStrList","hobbyStrList="+hobbyStrList.toString());
            setTag(hobby_linear_tag,hobbyss);
        }
    }

    // 图片动态呈现
    private void initPicView(){
        // Fills slots in order: big_img, small_img_one, two, three, four, five. Slots past the
        // list size get the add_photo_bg placeholder. Nothing is drawn for an empty or null list,
        // and nothing for more than six entries.
        if(picList!=null&&picList.size()>0){
            if (picList.size()==1){
                Glide.with(this).load(picList.get(0).get("picsurl")).into(big_img);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_one);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_two);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_three);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_five);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_four);
            }else if(picList.size()==2){
                Glide.with(this).load(picList.get(0).get("picsurl")).into(big_img);
                Glide.with(this).load(picList.get(1).get("picsurl")).into(small_img_one);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_two);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_three);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_five);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_four);
            }else if(picList.size()==3){
                Glide.with(this).load(picList.get(0).get("picsurl")).into(big_img);
                Glide.with(this).load(picList.get(1).get("picsurl")).into(small_img_one);
                Glide.with(this).load(picList.get(2).get("picsurl")).into(small_img_two);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_three);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_five);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_four);
            }else if(picList.size()==4){
                Glide.with(this).load(picList.get(0).get("picsurl")).into(big_img);
                Glide.with(this).load(picList.get(1).get("picsurl")).into(small_img_one);
                Glide.with(this).load(picList.get(2).get("picsurl")).into(small_img_two);
                Glide.with(this).load(picList.get(3).get("picsurl")).into(small_img_three);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_five);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_four);
            }else if(picList.size()==5){
                // small_img_four takes the fifth picture and small_img_five the sixth, the same
                // order as count 4 and 5 in onClick, takeSuccess and deletePic.
                Glide.with(this).load(picList.get(0).get("picsurl")).into(big_img);
                Glide.with(this).load(picList.get(1).get("picsurl")).into(small_img_one);
                Glide.with(this).load(picList.get(2).get("picsurl")).into(small_img_two);
                Glide.with(this).load(picList.get(3).get("picsurl")).into(small_img_three);
                Glide.with(this).load(picList.get(4).get("picsurl")).into(small_img_four);
                Glide.with(this).load(R.drawable.add_photo_bg).into(small_img_five);
            }else if(picList.size()==6){
                Glide.with(this).load(picList.get(0).get("picsurl")).into(big_img);
                Glide.with(this).load(picList.get(1).get("picsurl")).into(small_img_one);
                Glide.with(this).load(picList.get(2).get("picsurl")).into(small_img_two);
                Glide.with(this).load(picList.get(3).get("picsurl")).into(small_img_three);
                Glide.with(this).load(picList.get(4).get("picsurl")).into(small_img_four);
                Glide.with(this).load(picList.get(5).get("picsurl")).into(small_img_five);
            }
        }
    }

    // 设置tag标签
    private void setTag(LinearLayout linear,String[] tag){
        // Every tag TextView shares this one params object, with 20 pixels of left and right
        // margin.
        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(20,0,20,0);
        // Old tags are removed first so repeated calls replace the row instead of adding to it.
        if(linear.getChildCount()>0){
            linear.removeAllViews();
        }
        for (int i = 0; i < tag.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(tag[i]);
            textView.setBackgroundResource(R.drawable.hobby_normal_bg);
            // Each tag stores its position as its view tag. Its click goes to onClick, whose cases
            // only match fixed layout ids.
            textView.setTag(i);
            textView.setTextSize(12);
            textView.setLayoutParams(marginLayoutParams);
            textView.setOnClickListener(this);
            linear.addView(textView);
        }
    }

    private void initView() {
        // Callbacks in the network requests use activity as their context, so it must be set
        // before initData runs.
        activity = this;
        voice_linear = findViewById(R.id.voice_linear);
        university_tv= findViewById(R.id.university_tv);
        middle_tv= findViewById(R.id.middle_tv);
        primary_tv= findViewById(R.id.primary_tv);
        hobby_linear_tag= findViewById(R.id.hobby_linear_tag);
        old_place_tv= findViewById(R.id.old_place_tv);
        place_tv= findViewById(R.id.place_tv);
        label_linear_tag= findViewById(R.id.label_linear_tag);
        introduce_tv= findViewById(R.id.introduce_tv);
        daren_linear= findViewById(R.id.daren_linear);
        // The user id used for every request here, read once from the application object when the
        // view is created.
        uid = DemoApplication.getInstance().userid;
        work_linear = findViewById(R.id.work_linear);
        meme_id_tv = findViewById(R.id.meme_id_tv);
        label_tv = findViewById(R.id.label_tv);
        constellation_tv = findViewById(R.id.constellation_tv);
        occupation_tv = findViewById(R.id.occupation_tv);
        hobby_linear = findViewById(R.id.hobby_linear);
        label_linear = findViewById(R.id.label_linear);
        introduce_linear = findViewById(R.id.introduce_linear);
        account_linear = findViewById(R.id.account_linear);
        age_tv = findViewById(R.id.age_tv);
        weight_tv = findViewById(R.id.weight_tv);
        hight_tv = findViewById(R.id.hight_tv);
        weight_linear = findViewById(R.id.weight_linear);
        hight_linear = findViewById(R.id.hight_linear);
        year_linear = findViewById(R.id.year_linear);

        right_img = findViewById(R.id.right_img);

        big_img = findViewById(R.id.big_img);
        big_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        title_tv = findViewById(R.id.title_tv);
        right_tv = findViewById(R.id.right_tv);
        right_tv.setText("保存");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        title_tv.setText("我");
        small_img_one = findViewById(R.id.small_img_one);
        small_img_two = findViewById(R.id.small_img_two);
        small_img_three = findViewById(R.id.small_img_three);
        small_img_four = findViewById(R.id.small_img_four);
        small_img_five = findViewById(R.id.small_img_five);
        // Sizes worked out from screen width. For example, a 1080-pixel screen gives big_width 720
        // and small_wight (1080 - 8) / 3 = 357, with integer division dropping the fraction.
        wight = getResources().getDisplayMetrics().widthPixels;
        big_width = wight * 2 / 3;
        small_wight = (wight - 8) / 3;
        // Views are made square by setting both layout dimensions to the same value.
        EditPersonInfoActivity.setViewSize(big_img, big_width, big_width);
        EditPersonInfoActivity.setViewSize(small_img_one, small_wight, small_wight);
        EditPersonInfoActivity.setViewSize(small_img_two, small_wight, small_wight);
        EditPersonInfoActivity.setViewSize(small_img_three, small_wight, small_wight);
        EditPersonInfoActivity.setViewSize(small_img_four, small_wight, small_wight);
        EditPersonInfoActivity.setViewSize(small_img_five, small_wight, small_wight);

        // setMargins casts to LinearLayout.LayoutParams, so each of these image views must sit
        // directly inside a LinearLayout in the layout file.
        EditPersonInfoActivity.setMargins(big_img, 0, 0, 10, 0);
        EditPersonInfoActivity.setMargins(small_img_one, 0, 0, 10, 0);
        EditPersonInfoActivity.setMargins(small_img_two, 0, 10, 10, 0);
        EditPersonInfoActivity.setMargins(small_img_three, 0, 0, 10, 0);
        EditPersonInfoActivity.setMargins(small_img_four, 0, 0, 10, 0);
        EditPersonInfoActivity.setMargins(small_img_five, 0, 0, 10, 0);

        account_linear.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        year_linear.setOnClickListener(this);
        weight_linear.setOnClickListener(this);
        voice_linear.setOnClickListener(this);
        hight_linear.setOnClickListener(this);
        introduce_linear .setOnClickListener(this);
        label_linear .setOnClickListener(this);
        hobby_linear .setOnClickListener(this);
        work_linear .setOnClickListener(this);
        big_img.setOnClickListener(this);
        small_img_one.setOnClickListener(this);
        small_img_two.setOnClickListener(this);
        small_img_three.setOnClickListener(this);
        small_img_four.setOnClickListener(this);
        small_img_five.setOnClickListener(this);
        daren_linear .setOnClickListener(this);
        findViewById(R.id.old_place_linear) .setOnClickListener(this);
        findViewById(R.id.vip_linear) .setOnClickListener(this);
        findViewById(R.id.primary_linear) .setOnClickListener(this);
        findViewById(R.id.middle_linear) .setOnClickListener(this);
        findViewById(R.id.university_linear) .setOnClickListener(this);
        // Created here so it exists before initData's reply reaches initUIView.
        hobbyStrList = new ArrayList<>();

        // 当前位置
        place_tv .setText(DemoApplication.getInstance().city);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params,
     * for example from being inflated inside a parent.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // The cast throws ClassCastException if the parent is not a LinearLayout. Arguments are in
        // left, top, right, bottom order, and the bottom margin is set before the right one, which
        // makes no difference.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
        p.leftMargin = l;
        p.topMargin = t;
        p.bottomMargin = b;
        p.rightMargin = r;
        v.setLayoutParams(p);
    }

    /**
     * Target file for the picked or captured image, under a temp folder in external storage, named
     * by the current time in milliseconds so each pick gets a new file.
     */
    private void FirstStep(TakePhoto takePhoto, int openCarmera) {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // Creates the temp folder on first use, so the photo library has a place to write into.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression and picker options must be set on the TakePhoto instance before the pick
        // starts.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // A value of 1 picks from the gallery; any other value opens the camera. Both crop into
        // imageUri with the options from getCropOptions.
        if (openCarmera == 1)
            takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
        else
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());

    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        // Uses the system gallery rather than the library's own, and turns off the library's image
        // rotation correction.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // The size limit is 102400 and the pixel limit is the larger of width and height. Both are
        // 800 here, so the longest side is held to 800. enableReserveRaw keeps the uncompressed
        // file as well.
        int maxSize = Integer.parseInt("102400");
        int width = Integer.parseInt("800");
        int height = Integer.parseInt("800");
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width>height?width:height).enableReserveRaw(true).create();
        takePhoto.onEnableCompress(config, false);
    }

    private CropOptions getCropOptions() {
        // An 800 by 800 aspect ratio gives a square crop, matching the square photo slots.
        // setWithOwnCrop(false) uses the system crop screen rather than the library's own.
        int height = Integer.parseInt("800");
        int width = Integer.parseInt("800");
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(width).setAspectY(height);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // When several images are returned, the compressed path of the last one is used. The
        // upload starts first, then the local file is drawn into the slot for count, so the slot
        // shows the new picture before the server confirms it.
        mImagePath = result.getImages().get(result.getImages().size() - 1).getCompressPath();
        uploadImage(mImagePath);
        // The slot mapping matches onClick: 0 is the big image and 1 to 5 are the small images in
        // order. Any other count draws nothing.
        switch (count) {
            case 0:
                Glide.with(this).load(new File(mImagePath)).into(big_img);
                break;
            case 1:
                Glide.with(this).load(new File(mImagePath)).into(small_img_one);
                break;
            case 2:
                Glide.with(this).load(new File(mImagePath)).into(small_img_two);
                break;
            case 3:
                Glide.with(this).load(new File(mImagePath)).into(small_img_three);
                break;
            case 4:
                Glide.with(this).load(new File(mImagePath)).into(small_img_four);
                break;
            case 5:
                Glide.with(this).load(new File(mImagePath)).into(small_img_five);
                break;
        }
    }

    // 上传用户图片
    private void uploadImage(String imagePath) {
        // A new progress dialog is made for each upload and stored in the field, so the callbacks
        // dismiss the most recent one. Back can cancel it.
        customdialog = new CustomProgressDialog(this, "");
        customdialog.setCancelable(true);
        customdialog.show();

        RequestParams params = new RequestParams(); //创建请求参数对象
        // The compressed file is sent as a multipart body field named "path" with an image/jpg
        // content type.
        params.addBodyParameter("path", new File(imagePath), "image/jpg");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,//请求方式，这里使用POST方式上传
                StateUtils.PIC_URL + "Login/uploadimages",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String resultStr = responseInfo.result;
                        Map<String, Object> map = JsonUtil.jsonToMap(resultStr);
                        // Same success rule as the other replies: an "error" entry whose text is
                        // empty. Only on success is the dialog dismissed and the returned server
                        // path passed to submitPicInfo.
                        String error = map.get("error") + "";
                        if (error.equals("")) {
                            if (customdialog != null && customdialog.isShowing()) {
                                customdialog.dismiss();
                            }
                            uploadPath = map.get("path") + "";
                            // A reply with no "path" entry gives the text "null", which is not
                            // empty, so submitPicInfo still runs with it.
                            if (!TextUtils.isEmpty(uploadPath)){
                                submitPicInfo(uploadPath);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (customdialog != null && customdialog.isShowing()) {
                            customdialog.dismiss();
                        }
                        Log.e("resultStr", "上传失败：" + e.getExceptionCode() + ":" + s);
                    }
                });
    }

    // 上传用户个人图片
    private void submitPicInfo(final String uploadPath) {
        // Links the uploaded server path to the user. The slot number sent to the server is
        // count+1, so big_img is slot 1 and small_img_five is slot 6.
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                Map<String, Object> objectMap = JsonUtil.jsonToMap((String) info.result);
                String error = objectMap.get("error") + "";
                if (error.equals("")) {
                    // Only the big slot, count 0, updates the cached avatar, built from a fixed
                    // upload base plus the returned path. Other slots only show the toast.
                    if (count == 0) {
                        UserCacheManager.updateMyAvatar("http://images.example/Public/upload/" + uploadPath);
                    }
                    ToastUtils.show(activity, "上传成功！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        }).submitUserPic(uid,uploadPath, (count+1)+"");
    }

    // 删除用户个人图片
    private void deletePic() {
        // Deletes the picture in slot count+1 on the server. The choose dialog stays open until
        // the server reports success, and then this callback dismisses it.
        new Api(this, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                LogUtils.i("result-->" + info.result);
                Map<String, Object> objectMap = JsonUtil.jsonToMap((String) info.result);
                String error = objectMap.get("error") + "";
                if (error.equals("")) {
                    // The emptied slot gets the placeholder back.
                    switch (count) {
                        case 0:
                            Glide.with(activity).load(R.drawable.add_photo_bg).into(big_img);
                            break;
                        case 1:
                            Glide.with(activity).load(R.drawable.add_photo_bg).into(small_img_one);
                            break;
                        case 2:
                            Glide.with(activity).load(R.drawable.add_photo_bg).into(small_img_two);
                            break;
                        case 3:
                            Glide.with(activity).load(R.drawable.add_photo_bg).into(small_img_three);
                            break;
                        case 4:
                            Glide.with(activity).load(R.drawable.add_photo_bg).into(small_img_four);
                            break;
                        case 5:
                            Glide.with(activity).load(R.drawable.add_photo_bg).into(small_img_five);
                            break;
                    }
                    // dialog is the field set by showChooseDialog, so this dismisses the dialog
                    // that started the delete.
                    dialog.dismiss();
                    ToastUtils.show(activity, "删除成功！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("error-->HttpException" + error);
            }
        }).deleteUserPic(uid, (count+1)+"");
    }

    private void showChooseDialog(boolean showDeletePhoto) {
        // The delete entry is shown only when showDeletePhoto is true, which onClick sets when the
        // tapped slot already holds a server picture. The new dialog replaces the field, which
        // deletePic later dismisses.
        dialog = new ChoosePicSourceDialog(this, showDeletePhoto);
        dialog.setmListener(new ChoosePicSourceDialog.OnInteractionListener() {
            @Override
            public void onInteractionListener(View view) {
                switch (view.getId()) {
                    case R.id.delete_photo_tv:
                        deletePic();
                        break;
                    case R.id.tv_choose_pic_source_take_photo:
                        // Camera start is wrapped so that an exception shows a camera-unavailable
                        // toast, and finally closes the dialog in every case. The pick runs only
                        // when StateUtils.isSDUserd returns true.
                        try {
                            if (StateUtils.isSDUserd(EditPersonInfoActivity.this))
                                FirstStep(getTakePhoto(), 0);
                        } catch (Exception e) {
                            ToastUtils.show(EditPersonInfoActivity.this, "相机不可用");
                        } finally {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.tv_choose_pic_source_source_from_gallery:
                        // The gallery path has no exception guard. The dialog is closed whether or
                        // not the pick started.
                        if (StateUtils.isSDUserd(EditPersonInfoActivity.this))
                            FirstStep(getTakePhoto(), 1);
                        dialog.dismiss();
                        break;
                    case R.id.tv_choose_pic_source_dismiss:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // One handler for all clicks, chosen by view id. Ids not listed, such as those of
        // generated tag views, do nothing.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.big_img:
                // count is set before the dialog opens, so the later photo callbacks act on this
                // slot.
                count = 0;
                if(picList!=null) {
                    // A slot index below the number of server pictures holds a picture, so delete
                    // is offered. For example, with two pictures, tapping small_img_one (slot 1)
                    // gives 1 < 2 false, so delete is shown.
                    if (picList.size() < 1) {
                        showChooseDialog(false);
                    } else {
                        showChooseDialog(true);
                    }
                }
                break;
            case R.id.small_img_one:
                count = 1;
                if(picList!=null) {
                    if (picList.size() < 2) {
                        showChooseDialog(false);
                    } else {
                        showChooseDialog(true);
                    }
                }
                break;
            case R.id.small_img_two:
                count = 2;
                if(picList!=null) {
                    if (picList.size() < 3) {
                        showChooseDialog(false);
                    } else {
                        showChooseDialog(true);
                    }
                }
                break;
            case R.id.small_img_three:
                count = 3;
                if(picList!=null) {
                    if (picList.size() < 4) {
                        showChooseDialog(false);
                    } else {
                        showChooseDialog(true);
                    }
                }
                break;
            case R.id.small_img_four:
                count = 4;
                if(picList!=null) {
                    if (picList.size() < 5) {
                        showChooseDialog(false);
                    } else {
                        showChooseDialog(true);
                    }
                }
                break;
            case R.id.small_img_five:
                count = 5;
                if(picList!=null) {
                    if (picList.size() < 6) {
                        showChooseDialog(false);
                    } else {
                        showChooseDialog(true);
                    }
                }
                break;
            // Save sends every pending field at once, including ones the user did not change this
            // time.
            case R.id.right_tv:
                changeUserInfo();
                break;
            case R.id.introduce_linear:
                startActivityForResult(new Intent(this,AutographActivity.class),INTRODUCE_RESULT);
                break;
            case R.id.account_linear:
                startActivityForResult(new Intent(this,ChangeNameActivity.class),CHANGE_NAME);
                break;
            case R.id.daren_linear:
                startActivity(new Intent(this,MasterActivity.class));
                break;
            case R.id.vip_linear:
                // The "from" extra of 2 is read by RechargeActivity.
                Intent intent = new Intent(this,RechargeActivity.class);
                intent.putExtra("from",2);
                startActivity(intent);
                break;
            case R.id.label_linear:
                startActivityForResult(new Intent(this,LabelActivity.class),LABEL_RESULT);
                break;
            case R.id.hobby_linear:
                startActivityForResult(new Intent(this,HobbyActivity.class),HOBBY_RESULT);
                break;
            case R.id.work_linear:
                startActivityForResult(new Intent(this,WorksActivity.class),WORK_RESULT);
                break;
            case R.id.voice_linear:
                startActivity(new Intent(this,VoiceActivity.class));
                break;
            case R.id.old_place_linear:
                startActivityForResult(new Intent(this, SelectAddressActivity.class),ADDRESS_RESULT);
                break;
            case R.id.middle_linear:
                // The "from" extra picks the school level: 0 from primary_linear, 1 from
                // middle_linear, 2 from university_linear. onActivityResult reads "from" back from
                // the returned intent to choose the field.
                Intent sc1 = new Intent(this, SelectSchoolActivity.class);
                sc1.putExtra("from",1);
                startActivityForResult(sc1,SCHOOL_RESULT);
                break;
            case R.id.university_linear:
                Intent sc2 = new Intent(this, SelectSchoolActivity.class);
                sc2.putExtra("from",2);
                startActivityForResult(sc2,SCHOOL_RESULT);
                break;
            case R.id.primary_linear:
                Intent sc3 = new Intent(this, SelectSchoolActivity.class);
                sc3.putExtra("from",0);
                startActivityForResult(sc3,SCHOOL_RESULT);
                break;
            case R.id.year_linear:
                initDatePicker();
                // A new picker is built on each tap so its end time is the current moment.
                if(TextUtils.isEmpty(CommonSettingProvider.getBirth(this))){
                    customDatePicker.show("1995-01-01");
                }else{
                    customDatePicker.show(CommonSettingProvider.getBirth(this));
                }
                break;
            case R.id.hight_linear:
                showHeight();
                break;
            case R.id.weight_linear:
                showWeight();
                break;
        }
    }

    // 修改个人信息
    private void changeUserInfo(){
            // Sends all pending edits in one request. Unchanged fields go as their starting
            // values, "" or null, so the server receives whatever this screen holds for each one.
            new Api(this, new RequestCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<Object> info) {
                    LogUtils.i("result-->" + info.result);
                    Map<String, Object> objectMap = JsonUtil.jsonToMap((String) info.result);
                    String error = objectMap.get("error") + "";
                    if (error.equals("")) {
                        // The nickname cache is updated when the name was changed.
                        if(nickname != null){
                            UserCacheManager.updateMyNick(nickname);
                        }
                        ToastUtils.show(activity, "保存成功！");
                        // The profile is reloaded after saving, so the views show what the server
                        // stored rather than the local edits.
                        initData();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("error-->HttpException" + error);
                }
            }).editUserInfo(uid,nickname,permanentplace,age,birth,heightStr,weightStr,longitude,latitude,
                introduction,workIdStr,selectId,hobbyIdStr,audio,"",middleschool,highschool,university,nativeplace);
    }

    // 时间选择器
    private void initDatePicker() {
        // The picker range runs from this fixed start to now, both in yyyy-MM-dd HH:mm form, as
        // the constructor takes them.
        String beginTime = "1979-01-01 00:00";
        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String currentTime = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // getAge also stores the picked date in birth as a side effect, so birth is only
                // set when a date is picked here.
                age = getAge(time)+"";
                age_tv.setText(age);
            }
        }, beginTime, currentTime);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    // 根据出生年月计算年龄
    private int getAge(String time) {
        int age = 0;
        // Both dates are put in yyyy-MM-dd form, so today's time of day is dropped before
        // comparing.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar ne = Calendar.getInstance();
            String sysyear = dfs.format(ne.getTime());
            Date date = dfs.parse(time);
            birth = (String) DateFormat.format("yyyy-MM-dd",date);
            Date sysdate = dfs.parse(sysyear);
            // Date.getYear counts from 1900, but the offset cancels out in the difference. A parse
            // failure leaves age at 0 and birth unchanged.
            age = sysdate.getYear() - date.getYear();
            // 今年的生日还没到
            if (sysdate.getMonth() * 100 + sysdate.getDate() < date.getMonth() * 100 + date.getDate()) {
                age--;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    // 选择身高
    private void showHeight(){
        // Builds a one-off wheel dialog. The choice is held in picked, a one-element array so the
        // anonymous listener can write to it.
        View view = LayoutInflater.from(this).inflate(R.layout.wheel_view,null);
        WheelView wheelView= view.findViewById(R.id.wheel_view_wv);
        TextView tv = view.findViewById(R.id.sure_tv);

        // setOffset and setSeletion are WheelView calls and are set before the dialog is shown.
        wheelView.setOffset(2);
        wheelView.setItems(heightData);
        // Index 5 preselects 155. The value is kept only when sure is pressed.
        final String[] picked = {heightData.get(5)};
        wheelView.setSeletion(5);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                picked[0] = item;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Confirming closes the dialog and copies the chosen value into heightStr, which
        // changeUserInfo sends. Closing the dialog any other way keeps the old value.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                heightStr = picked[0];
                hight_tv.setText(heightStr+"cm");
            }
        });
    }

    // 选择体重
    private void showWeight(){
        // Same dialog flow as showHeight, but over weightData and writing weightStr.
        View view = LayoutInflater.from(this).inflate(R.layout.wheel_view,null);
        WheelView wheelView= view.findViewById(R.id.wheel_view_wv);
        TextView tv = view.findViewById(R.id.sure_tv);

        wheelView.setOffset(2);
        wheelView.setItems(weightData);
        // Index 5 preselects 45. It is kept only when sure is pressed, the same way as height.
        final String[] picked = {weightData.get(5)};
        wheelView.setSeletion(5);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                picked[0] = item;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Confirming writes weightStr and shows it with the kg suffix.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                weightStr = picked[0];
                weight_tv.setText(weightStr+"kg");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and data is only read when the result is
        // RESULT_OK.
        if(resultCode == RESULT_OK){
            if(requestCode == CHANGE_NAME){
                ChangeNumb = CHANGE_NAME;
                // A name change only updates the screen and the nickname field; it reaches the
                // server and the cache only when Save is pressed.
                nickname = data.getStringExtra("nickname");
                meme_id_tv.setText(nickname);
            }else if(requestCode == LABEL_RESULT){
                ChangeNumb = LABEL_RESULT;
                selectTitle = data.getStringExtra("title");
                selectId = data.getStringExtra("id");
                if(label_linear_tag.getChildCount()>0){
                    label_linear_tag.removeAllViews();
                }
                // Titles come as one comma-separated string, and each becomes a tag. The matching
                // ids in selectId are what get saved.
                String[] strs = selectTitle.split(",");
                label_linear_tag.setVisibility(View.VISIBLE);
                setTag(label_linear_tag,strs);
            }else if(requestCode == HOBBY_RESULT){
                ChangeNumb = HOBBY_RESULT;
                hobbyNameStr = data.getStringExtra("hobbyName");
                hobbyIdStr = data.getStringExtra("hobbyId");
                if(hobbyStrList.size()>0){
                    hobbyStrList.clear();
                }
                // Names fill both hobbyStrList and the tag row, while hobbyIdStr is what
                // changeUserInfo sends.
                String[] str = hobbyNameStr.split(",");
                for (int i = 0; i < str.length; i++) {
                    hobbyStrList.add(str[i]);
                }
                if(hobby_linear_tag.getChildCount()>0){
                    hobby_linear_tag.removeAllViews();
                }
                setTag(hobby_linear_tag,str);
            }else if(requestCode == WORK_RESULT){
                ChangeNumb = WORK_RESULT;
                workNameStr = data.getStringExtra("workName");
                // The work id goes to the server on save; the name is only shown.
                workIdStr = data.getStringExtra("workId");
                occupation_tv.setText(workNameStr);
            }else if(requestCode == INTRODUCE_RESULT){
                ChangeNumb = INTRODUCE_RESULT;
                introduction = data.getStringExtra("introduce");
                introduce_tv.setText(introduction);
            }else if(requestCode == ADDRESS_RESULT){
                nativeplace = data.getStringExtra("place");
                old_place_tv.setText(nativeplace);
            }else if(requestCode == SCHOOL_RESULT){
                // A result without a "from" extra counts as 0 and updates the middleschool field
                // and primary_tv. The saved value is the returned id, while the view shows the
                // school name.
                int from = data.getIntExtra("from", 0);
                if (from==0){
                    middleschool = data.getStringExtra("id");
                    primary_tv.setText(data.getStringExtra("school"));
                }else if(from==1){
                    highschool = data.getStringExtra("id");
                    middle_tv .setText(data.getStringExtra("school"));
                }else if(from==2){
                    university = data.getStringExtra("id");
                    university_tv .setText(data.getStringExtra("school"));
                }
            }
        }
    }
}
