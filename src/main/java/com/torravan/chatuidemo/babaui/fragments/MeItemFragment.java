package com.torravan.chatuidemo.babaui.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.ContributionActivity;
import com.torravan.chatuidemo.babaui.activitys.MoreVideoShowActivity;
import com.torravan.chatuidemo.babaui.activitys.OneVideoShowActivity;
import com.torravan.chatuidemo.babaui.activitys.SelectThemeActivity;
import com.torravan.chatuidemo.babaui.adapters.HobbyAdapter;
import com.torravan.chatuidemo.babaui.adapters.VideoItemAdapter;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.torravan.chatuidemo.babaui.weiget.GridViewForScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MeItemFragment extends Fragment implements VideoItemAdapter.OnItemActionListener, View.OnClickListener {

    View view ;
    private GridViewForScrollView hobby_gv;

    //用户信息部分控件及相关
    private TextView meme_id_tv,constellation_tv,occupation_tv,place_tv,home_tv,height_tv,
            level_tv,time_tv,primary_school_tv,voice_time_tv,zu_tv;
    private LinearLayout voice_linear,img_linear,gongxian_linear,tag_linear;
    private RelativeLayout daren_linear;
    private HobbyAdapter adapter;
    private ImageView one_img,two_img;
    private String[] hobbyStr;

    private int pageNo=0;
    private boolean isMySelf = false;
    private boolean isRefresh = true;
    private MediaPlayer mediaPlayer = null;
    private String audio,darenurl,id,videoid,coverimgurl;

    private List<Map<String,Object>> dataList,userpiclist,videolist;

    //Vidieo部分控件及相关
    private XRecyclerView xRecyclerView;
    private VideoItemAdapter mAdapter;
    private List<Map<String,Object>> allVideolist;
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    private int mPage;
    private Context context;
    private String uid,myid;

    public static MeItemFragment newInstance(int page,String uid,String myid) {

        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putString("myid",myid);
        args.putString("uid",uid);
        MeItemFragment fragment = new MeItemFragment();
        fragment.setArguments(args);
        return fragment;


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        context = getActivity().getApplicationContext();
        uid = getArguments().getString("uid");
        myid = getArguments().getString("myid");
        if (uid.equals(myid)) {
            isMySelf = true;
        } else {
            isMySelf = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        switch (mPage) {
            case 0:
                view = inflater.inflate(R.layout.fragment_me_ziliao, container, false);
                initView();
                initGongxian();
                initDatum();
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_me_item, container, false);
                xRecyclerView = (XRecyclerView) view.findViewById(R.id.mRecyclerView);
                initVideoView();
                break;
        }
        return view;
    }

    private void initVideoView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        xRecyclerView.getDefaultFootView().setLoadingHint("正在加载……");
        xRecyclerView.getDefaultFootView().setNoMoreHint("已经到底了");
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        allVideolist = new ArrayList<>();
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        pageNo = 0;
                        if (allVideolist != null && allVideolist.size() > 0) {
                            allVideolist.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        initVideo(pageNo);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                        pageNo++;
                        initVideo(pageNo);
                    }
                }, 1000);
            }
        });
        allVideolist = new ArrayList<>();
        mAdapter = new VideoItemAdapter(getActivity(), allVideolist);
        mAdapter.setOnItemActionListener(this);
        xRecyclerView.setAdapter(mAdapter);
        xRecyclerView.refresh();
    }

    private void initVideo(final int page) {
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if (("" + map.get("error")).equals("")) {
                    videolist = (List<Map<String, Object>>) map.get("videolist");
                    if (videolist != null && videolist.size() > 0) {
                        allVideolist.addAll(videolist);
                        mAdapter.refreshData(allVideolist);
                    }
                    if (isRefresh) {
                        xRecyclerView.refreshComplete();
                    } else {
                        xRecyclerView.loadMoreComplete();
                    }
                } else if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    pageNo--;
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    pageNo--;
                    xRecyclerView.loadMoreComplete();
                }
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getMyVideoList(uid,"" + page);
    }

    private void initView() {
        one_img = (ImageView)view.findViewById(R.id.one_img);
        primary_school_tv = (TextView)view.findViewById(R.id.primary_school_tv);
        voice_time_tv = (TextView)view.findViewById(R.id.voice_time_tv);
        voice_linear = (LinearLayout)view.findViewById(R.id.voice_linear);
        two_img = (ImageView)view.findViewById(R.id.two_img);

        daren_linear = (RelativeLayout)view.findViewById(R.id.daren_linear);
        img_linear = (LinearLayout)view.findViewById(R.id.img_linear);
        gongxian_linear = (LinearLayout)view.findViewById(R.id.gongxian_linear);

        level_tv = (TextView)view.findViewById(R.id.level_tv);
        home_tv = (TextView)view.findViewById(R.id.home_tv);
        hobby_gv = (GridViewForScrollView) view.findViewById(R.id.hobby_gv);
        tag_linear = (LinearLayout)view.findViewById(R.id.tag_linear);
        zu_tv = (TextView)view.findViewById(R.id.zu_tv);
        meme_id_tv = (TextView)view.findViewById(R.id.meme_id_tv);
        constellation_tv = (TextView)view.findViewById(R.id.constellation_tv);
        occupation_tv = (TextView)view.findViewById(R.id.occupation_tv);
        height_tv = (TextView)view.findViewById(R.id.height_tv);
        time_tv = (TextView)view.findViewById(R.id.time_tv);
        place_tv = (TextView)view.findViewById(R.id.place_tv);


        //上部分绑定
        zu_tv.setOnClickListener(this);

        voice_linear.setOnClickListener(this);
        daren_linear.setOnClickListener(this);
        gongxian_linear.setOnClickListener(this);

    }

    private void initGongxian(){
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                if (getActivity() == null) return;
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if(("" + map.get("error")).equals("")){
                    dataList = (List<Map<String, Object>>)map.get("rankuserlist");
                    if(dataList != null && dataList.size() > 0){
                        initPic();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getGiftRankList(uid,"1");
    }

    private void initPic(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = 80;params.height = 80;
        params.setMargins(20,0,20,0);
        for(int i = 0;i< dataList.size();i++){
            Map<String,Object> map = (Map<String,Object>)dataList.get(i).get("userinfo");
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            Glide.with(this).load("" + map.get("avatar")).bitmapTransform(new CropCircleTransformation(getActivity()))
                    .crossFade(1000).into(imageView);
            img_linear.addView(imageView);
        }

    }

    private void initDatum(){
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                if (getActivity() == null) return;
                Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
                if(("" + map.get("error")).equals("")){
                    Map<String,Object> userinfo = (Map<String, Object>)map.get("userinfo");
                    Map<String,Object> talentvideo = (Map<String, Object>)map.get("talentvideo");
                    userpiclist = (List<Map<String, Object>>)map.get("userpiclist");
                    if(userinfo != null && userinfo.size() > 0 ){
                        initUIView(userinfo,talentvideo);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("error-->HttpException" + e);
            }
        });
        api.getUserInfo(uid,myid);
    }

    private void initUIView(Map<String,Object> maps,Map<String,Object> map){
        meme_id_tv.setText(""+maps.get("uniqueid"));
        constellation_tv.setText(""+maps.get("constellation"));
        audio = ""+maps.get("audio");
        primary_school_tv.setText(""+maps.get("middleschool"));
        occupation_tv.setText(""+maps.get("occupation"));
        height_tv.setText(maps.get("age")+"岁");
        place_tv.setText(""+maps.get("highschool"));
        home_tv.setText("" + maps.get("nativeplace"));
        level_tv.setText(""+maps.get("introduction"));
        time_tv.setText(""+maps.get("university"));
        String hobby = "" + maps.get("hobby");
        id = "" + maps.get("id");
        if(isMySelf){
            zu_tv.setVisibility(View.GONE);
        }else{
            String isLease = "" + maps.get("islease");
            if(isLease.equals("0")){
                zu_tv.setVisibility(View.GONE);
            }else if(isLease.equals("1")){
                zu_tv.setVisibility(View.VISIBLE);
            }
        }
        String personalLabel = ""+maps.get("personallabel"); //个人标签,逗号分隔
        if(TextUtils.isEmpty(audio)){
            voice_linear.setVisibility(View.INVISIBLE);
        }else{
            if(!"0".equals(""+maps.get("audiotime"))){
                voice_time_tv.setText(maps.get("audiotime")+"s");
            }
            voice_linear.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(hobby)){
            hobby_gv.setVisibility(View.VISIBLE);
            hobbyStr = hobby.split(",");
            adapter = new HobbyAdapter(getActivity(),hobbyStr);
            hobby_gv.setAdapter(adapter);
        }else{
            hobby_gv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(personalLabel)){
            tag_linear.setVisibility(View.VISIBLE);
            String[] hobbys = personalLabel.split(",");
            setTag(tag_linear,hobbys);
        }else{
            tag_linear.setVisibility(View.GONE);
        }
        //达人视频
        if(map != null && map.size() > 0){
            daren_linear.setVisibility(View.VISIBLE);
            darenurl = ""+map.get("videourl");
            coverimgurl = ""+map.get("picurl");
            videoid = ""+map.get("id");
            Glide.with(this).load(coverimgurl).into(two_img);
        }

        if(userpiclist != null && userpiclist.size() > 0){
            one_img.setVisibility(View.VISIBLE);
            if(userpiclist.size() <= 1){
                Glide.with(getContext()).load(""+userpiclist.get(0).get("picsurl")).into(one_img);
            }else if(userpiclist.size() > 1){
                Glide.with(getContext()).load(""+userpiclist.get(1).get("picsurl")).into(one_img);
            }
        }else{
            one_img.setVisibility(View.GONE);
        }

    }

    private void setTag(LinearLayout view, String hobbyStr[]) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        for (int i = 0; i < hobbyStr.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(hobbyStr[i]);
            textView.setBackgroundResource(R.drawable.hobby_normal_bg);
            textView.setTag(Integer.valueOf(i));
            textView.setTextColor(getContext().getResources().getColor(R.color.black));
            textView.setTextSize(12);
            textView.setLayoutParams(params);
            textView.setOnClickListener(this);
            view.addView(textView);
        }
    }

    @Override
    public void onItemClickListener(View view, int i) {
        Map<String,Object> map = (Map<String, Object>) allVideolist.get(i).get("videoinfo");
        if(isMySelf){
            Intent intent = new Intent(getActivity(), OneVideoShowActivity.class);
            intent.putExtra("url",""+map.get("resourcesurl"));
            intent.putExtra("coverimgurl",""+map.get("coverimgurl"));
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), MoreVideoShowActivity.class);
            intent.putExtra("url",""+map.get("resourcesurl"));
            intent.putExtra("coverimgurl",""+map.get("coverimgurl"));
            intent.putExtra("videoid",""+map.get("id"));
            startActivity(intent);

        }
    }

    @Override
    public boolean onItemLongClickListener(View view, int i) {
        return false;
    }

    //播放音频
    private void playVoice(String url){
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // 异步准备,准备好后开始播放,不卡住界面
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        if(mediaPlayer !=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.zu_tv:
                if(isMySelf){
                    ToastUtils.show(getActivity(),"您不能选择租自己！");
                }else{
                    Intent intent3 = new Intent(getActivity(), SelectThemeActivity.class);
                    intent3.putExtra("recipientid", id);
                    startActivity(intent3);
                }
                break;
            case R.id.daren_linear:
                if(!TextUtils.isEmpty(darenurl) && !TextUtils.isEmpty(videoid)){
                    Intent intent2 = new Intent(getActivity(), MoreVideoShowActivity.class);
                    intent2.putExtra("url",darenurl);
                    intent2.putExtra("coverimgurl",coverimgurl);
                    intent2.putExtra("videoid",videoid);
                    startActivity(intent2);
                }

                break;
            case R.id.voice_linear:
                playVoice(audio);
                break;
            case R.id.gongxian_linear:
                Intent intent = new Intent(getActivity(), ContributionActivity.class);
                intent.putExtra("uid",uid);
                startActivity(intent);
                break;

        }
    }
}
