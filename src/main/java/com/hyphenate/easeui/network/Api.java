/*
 * Sends POST requests for the gift list, a user's account balance and a gift transfer to fixed
 * endpoint URLs, each through HttpUtilClient.post with the stored context. Every request uses one
 * shared relay callback, and the relay forwards start, progress, failure and success to the
 * callback given to the constructor, so all requests from one Api instance report to one listener.
 * Each method returns the handler from post so the caller keeps a reference to the running
 * request.
 */
package com.hyphenate.easeui.network;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.torravan.chatuidemo.babaui.network.HttpUtilClient;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class Api{
    public static final String BASE_URL ="http://app.example/index.php/";
    private static final String HOST = "http://app.example/index.php/";
    public static final String BASE_DEBUG = "http://dev.example/";
    public static final String BASE_HOST_QA = "http://app.example/index.php/";
    public static final String BASE_REL = "http://app.example/";
    public static final String PORT = "";
    /**
     * Each endpoint is BASE_URL with a controller/action path appended, for example BASE_URL plus
     * "Gift/lst" for the gift list.
     */
    public static final String GIFT_LIST = BASE_URL+"Gift/lst"; //礼物列表
    public static final String SEND_GIFT = BASE_URL+"Gift/givegifts";// 送出礼物
    public static final String USER_ACCOUNT = BASE_URL+"User/getuseraccount";   // 获取用户余额
    public Context mContext;
    public RequestCallBack<Object> oRequestCallBack;

    /**
     * The relay calls oRequestCallBack with no null check, so a null callback here throws as soon
     * as any request reports an event.
     */
    public Api(Context mContext, RequestCallBack<Object> oRequestCallBack) {
        this.oRequestCallBack = oRequestCallBack;
        this.mContext = mContext;
    }
    /**
     * onLoading and onStart run the superclass behaviour before forwarding, while failure and
     * success are forwarded directly.
     */
    RequestCallBack<Object> mRequestCallBack=new RequestCallBack<Object>() {

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            oRequestCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onStart() {
            super.onStart();
            oRequestCallBack.onStart();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            oRequestCallBack.onFailure(e,s);
        }

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            oRequestCallBack.onSuccess(responseInfo);
        }
    };

    /***
     * 获取 礼物列表
     * @return
     */
    public HttpHandler<Object> getGiftList(){
        // The map stays empty, so the gift list request carries no parameters.
        HashMap<String, Object> map=new HashMap<>();
        HttpHandler<Object> handler = HttpUtilClient.post(mContext, GIFT_LIST, map, mRequestCallBack);
        return handler;
    }

    /****
     * 获取用户的信息 与道具余额
     */
    public HttpHandler<Object> getUserAccount(String userId){
        Map<String,Object> map = new HashMap<>();
        // The key "userid" is the parameter name the request sends.
        map.put("userid",userId);
        HttpHandler<Object> handler = HttpUtilClient.post(mContext,USER_ACCOUNT,map,mRequestCallBack);
        return handler;
    }
    /****
     * 赠送 礼物
     * @return
     */
    public HttpHandler<Object> sendGift(String giveid, String getid, String giftid, String giftpay){
        Map<String,Object> map = new HashMap<>();
        // The parameter names "giveuserid", "getuserid", "giftid" and "giftpay" are sent exactly
        // as written, and all four values are passed through as the caller's strings.
        map.put("giveuserid",giveid);
        map.put("getuserid",getid);
        map.put("giftid",giftid);
        map.put("giftpay",giftpay);
        HttpHandler<Object> handler = HttpUtilClient.post(mContext,SEND_GIFT,map,mRequestCallBack);
        return handler;
    }


}
