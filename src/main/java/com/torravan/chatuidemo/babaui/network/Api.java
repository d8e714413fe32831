/*
 * Builds the client side of the app's HTTP API: one constant per server endpoint, most of them
 * formed by appending a path to HOST, and one method per call that packs its arguments into a
 * string-keyed map and hands the endpoint, the map and a shared callback to HttpUtilClient. Every
 * request method except updateApp posts. updateApp issues a GET and puts its version in the path
 * instead of the map. Each Api instance holds the Context and caller callback given to its
 * constructor, and every request it starts reports through the inner forwarder mRequestCallBack,
 * which relays each event to that caller callback. Two static helpers format payment notification
 * addresses from fixed templates.
 */
package com.torravan.chatuidemo.babaui.network;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * An instance is bound to one Context and one caller callback for its whole life, so results of
 * every request started through it arrive at that same callback. The schoolUrl field also makes
 * getSchool depend on earlier getSchool calls on the same instance.
 */
public class Api {
	/**
	 * These base addresses are not used to build the endpoint constants below, which are all built
	 * from HOST or written out in full. BASE_URL and BASE_HOST_QA hold the same string.
	 */
	public static final String BASE_TEST_REL = "http://test.example/";
	public static final String BASE_REL = "http://app.example/";
	public static final String BASE_URL = "http://app.example/index.php/";
	public static final String BASE_HOST_QA = "http://app.example/index.php/";

	/**
	 * Every endpoint constant from LOGIN_USER through GET_VIP_PACKINFO is HOST plus a path.
	 * Because HOST and those paths are literals, each sum is a compile-time constant that Java
	 * inlines into any class that reads it. After HOST changes, classes using these constants must
	 * be recompiled, not just this one.
	 */
	private static final String HOST = "https://app.example/index.php/";
	public static final String PORT = "";
	
	public static final String LOGIN_USER = HOST + "Login/login";
	public static final String REGISTER_USER = HOST + "Login/register";
	public static final String THREE_LOGIN = HOST + "Login/Threelogin";
	public static final String ISHAD_USERNAME = HOST + "Login/ishadusername";
	public static final String GETPROVINCE = HOST + "Other/getprovince";
	public static final String GETCITY = HOST + "Other/getcitybyprovinceid";
	public static final String GETLUNBO = HOST + "Imagetext/image_text_list";
	public static final String GET_USERSIG = HOST + "TLSSig/getUsersig";
	public static final String REGISTER_CODE = HOST + "Verify/sendMsg";
	public static final String GET_IMAGE_LIST = HOST + "Imagetext/getImageList";
	public static final String GET_NEW_SKILL_LIST = HOST + "Skill/getSkillList";
	/**
	 * The %s is a format slot, not part of the path; updateApp fills it with String.format, so
	 * passing this constant to a request as it stands would send the literal characters.
	 */
	public static final String UPDATE_APP = HOST + "User/update/version/%s";

	
	
	public static final String ADD_SEE_VIDEO = HOST + "Instantvideo/addseevideo";
	public static final String ADD_SEE_TOPIC = HOST + "Topic/addseetopic";
	public static final String RECOMMEND_LIST = HOST + "User/recommenduser";
	public static final String USERPIC_INFO = HOST + "User/userpicinfo";	//添加个人照片
	public static final String UPDATE_PLACE = HOST + "User/updateplace";
	public static final String RECOMMEND_TOP_LIST = HOST + "User/recommendtop";
	public static final String NEAR_LIST = HOST + "User/nearbypeople";
	public static final String DELETE_USER_PIC = HOST + "User/deleteuserpic";
	public static final String FRESH_LIST = HOST + "User/getnewuserlist";
	public static final String LIKE_USER_LIST = HOST + "Like/likeuserlist";
	public static final String LIKE_FANS_LIST = HOST + "Like/fanslist";
	public static final String ACCOUNT_DETAIL = HOST + "User/accountdetail";
	public static final String GIFT_RANK_LIST = HOST + "Gift/giftranklist";
	
	/**
	 * The constants below keep the server's path spelling exactly, including lower-case "login/"
	 * segments and mixed-case class names, because the string is sent as written.
	 */
	public static final String SEND_MESSAGE = HOST + "Chat/sendmessage";
	public static final String CHAT_LIST = HOST + "Chat/ajaxChat";
	public static final String MY_VIDEO_LIST = HOST + "Instantvideo/getmyvideolist";	//获取我的作品列表
	public static final String PUSH_VIDEO = HOST + "Instantvideo/createnewvideo";	//发布视频
	public static final String COMMENT_VIDEO = HOST + "Evaluate/commentvideo";	//评价视频
	public static final String EVALUATE_LIST = HOST + "Evaluate/evaluatelist";	//评价列表
	public static final String GET_TOPIC_LIST = HOST + "Topic/topiclist";	//话题列表
	public static final String REPORT_INTERFACE = HOST + "Instantvideo/report_interface";	//举报
	public static final String ADD_LIKE = HOST + "Like/addlike";
	public static final String NEWEST_VIDEO_LIST = HOST + "Instantvideo/getnewestvideos";	//新鲜排列
	public static final String BEST_VIDEO_LIST = HOST + "Instantvideo/bestvideoslist";	//热门排列
	public static final String FOLLOW_LIST = HOST + "Follow/getfollowlist";
	public static final String CHANGE_PASS = HOST + "login/changepwd";
	public static final String RESET_PASS = HOST + "login/resetpwd";
	public static final String HUDONG_LIST = HOST + "Article/hudonglist";
	public static final String PUBLISHIMAGES_INTERFACE = HOST + "Instantvideo/addimagetext";
	public static final String HOBBIES_LIST = HOST + "Hobbies/hobbieslist";
	public static final String LABEL_LIST = HOST + "Label/labellist";
	public static final String VIDEO_LIKE = HOST + "Videolike/givevideo_like";
	public static final String EDITUSERINFO = HOST + "User/edituserinfo";
	public static final String ACTION_TIME = HOST + "User/actiontime";
	public static final String UNIVERSITY_SCHOOL = HOST + "User/universitylist";
	public static final String HIGH_SCHOOL = HOST + "User/highschoollist";
	public static final String MIDDLE_SCHOOL = HOST + "User/middleschoollist";
	public static final String SEARCH_SCHOOL = HOST + "Other/searchschool";
	public static final String GET_SHARE_INFO = HOST + "Imagetext/share";
	public static final String PUSH_DAREN_VIDEO = HOST + "User/uploadvideo";
	public static final String GET_USER_INFO = HOST + "User/getuserinfo";
	public static final String ACCEPT_ORDER = HOST + "Order/acceptorder";
	public static final String FINISH_ORDER = HOST + "Order/finishorder";
	public static final String REFUSE_APPLY = HOST + "Order/refuse_tuikuan";
	public static final String AGREE_APPLY = HOST + "Order/agreeapply";
	public static final String REFUND_MONEY = HOST + "Order/application_for_refund";
	public static final String CHANGE_SHENGQING = HOST + "Order/change_shenqing";
	public static final String REVOKE_SHENGQING = HOST + "Order/revoke_sheqing";

	public static final String TIXIAN = HOST + "Deposit/add";
	public static final String TURN_MONEY = HOST + "User/integral_to_openaccount";
	public static final String CHANGE_ORDER = HOST + "Order/changeorder";
	public static final String BALANCE_PAY = HOST + "Callback/accountpay";
	public static final String GET_PLACE = HOST + "Other/getplace";
	public static final String QUXIAO_ORDER = HOST + "Order/quxiaoorder";
	public static final String CREATE_ORDER = HOST + "Order/createorder";
	public static final String COMMIT_ORDER = HOST + "Order/commitorder";
	public static final String ORDER_INFO = HOST + "Order/orderinfo";
	public static final String HAD_ARRIVED = HOST + "Order/hadarrived";
	public static final String USER_ACCOUNT = HOST + "User/getuseraccount";
	public static final String PERSONAL_AUTHENICATION = HOST + "User/personal_authentication";
	public static final String ADD_COVERIMG = HOST + "Instantvideo/changecoverimg";
	public static final String GET_GIFT_LIST = HOST + "Gift/getgiftlist";
	public static final String GET_CHAT_GIFT_LIST = HOST + "Gift/chatgiftlist";
	public static final String GET_CHAT_NUMB = HOST + "Chatuserlist/getchatnum";
	public static final String ORDER_LIST = HOST + "Order/orderlist";
	public static final String SEARCH_USERS = HOST + "User/searchbykeyword";
	public static final String ADD_SKILL_LIST = HOST + "Skill/addskillgroup";
	public static final String CHOOSE_SKILL = HOST + "Skill/chooseskill";
	public static final String DELETE_SKILL = HOST + "Skill/deleteskill";
	public static final String CHUZU_INFO = HOST + "Skill/chuzuinfo";
	public static final String CHANGE_STATUS = HOST + "User/changestatus";
	public static final String APPLY_MASTER = HOST + "User/applymaster";
	public static final String DELETE_MY_VIDEO = HOST + "Instantvideo/deletemyvideo";
	public static final String NEAR_BY_VIDEO = HOST + "Instantvideo/nearbyvideos";
	public static final String SHARE_LIST = HOST + "User/shared";
	public static final String SHARE_RECOMMEND = HOST + "Share/recommend";
	public static final String SKILL_LIST = HOST + "Skill/skilllist";
	public static final String WORKS_LIST = HOST + "Occupation/occupationlist";
	public static final String SUPPORT_SERVICE = HOST + "Support/getSupportService";
	
	/**
	 * GET_VIP_PACKINFO follows the HOST pattern, but the two templates after it are complete
	 * literals, so changing HOST does not move them.
	 */
	public static final String GET_VIP_PACKINFO = HOST + "Vippackage/getvippackinfo";
	/**
	 * The four %s slots are filled in template order result, userid, orderid, packageid by
	 * NotifyUrl. The resulting address is returned to the caller, not requested by this class.
	 */
	public static final String CREATE_ORDER_URL = "http://app.example/index.php/Home/Callback/alipay_notify_url/result/%s/userid/%s/orderid/%s/packageid/%s";
	/**
	 * Same slot order as CREATE_ORDER_URL; NotifyUrl_wxpay fills it for the WeChat Pay flow.
	 */
	public static final String CREATE_ORDER_WXPAY_URL = "http://app.example/index.php/Home/Callback/recharge_wxpay/result/%s/userid/%s/orderid/%s/packageid/%s";
	
	/**
	 * Absolute address of the public WeChat Pay unified-order service. It is independent of HOST
	 * and no request method in this class posts to it.
	 */
	public static final String WEI_XIN_PAU_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	
	/**
	 * Holds the URL chosen by getSchool. It is an instance field rather than a local, so its value
	 * survives between calls and is shared by all getSchool calls on this Api object.
	 */
	private String schoolUrl;
	
	/**
	 * Passed unchanged as the first argument of every HttpUtilClient call; the class itself never
	 * reads anything from it.
	 */
	public Context mContext;
	/**
	 * Public and read by the forwarder at the moment each event fires, not captured when a request
	 * starts. Assigning a new callback therefore redirects events of requests already in flight.
	 */
	public RequestCallBack<Object> oRequestCallBack;
	/**
	 * The one callback object handed to HttpUtilClient by every request method. It exists so the
	 * library talks to a fixed inner object, while the caller's callback, stored in
	 * oRequestCallBack, can be replaced at any time.
	 */
	RequestCallBack<Object> mRequestCallBack = new RequestCallBack<Object>() {
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The base onLoading runs first, then the caller sees the same total, current and
			// upload flag unchanged. For example, 512 of 2048 bytes uploaded arrives as (2048,
			// 512, true).
			super.onLoading(total, current, isUploading);
			// Dereferences oRequestCallBack with no null check, so the field must be non-null
			// whenever a request of this instance reports progress.
			oRequestCallBack.onLoading(total, current, isUploading);
		};
		@Override
		public void onStart() {
			super.onStart();
			// Relayed after the base onStart, so anything the library does at start has happened
			// before the caller is told.
			oRequestCallBack.onStart();
		};
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// Unlike onStart and onLoading, this override does not call super; the error and
			// message go straight to the caller callback.
			oRequestCallBack.onFailure(error, msg);
		}
	
		@Override
		public void onSuccess(ResponseInfo<Object> info) {
			// The whole ResponseInfo is passed on untouched; parsing its result is left to the
			// caller callback.
			oRequestCallBack.onSuccess(info);
		}
		
	};

	/**
	 * Only stores both references. A null callback is accepted here and fails with a
	 * NullPointerException only when the first event of a request reaches the forwarder.
	 */
	public Api(Context context,RequestCallBack<Object> oRequestCallBack) {
		this.oRequestCallBack =  oRequestCallBack;
		this.mContext = context;
	}
	
	/**
	 * 获取用户签名
	 * @return
	 */
	public HttpHandler<Object> getUsersig(){
		// An empty map is still passed, so the post carries no form fields and the endpoint alone
		// defines the request. The same pattern recurs in getlunbo, getProvince, getVipPackinfo,
		// getHobbiesList, getLabelList and getWorksList.
		HashMap<String, Object> params = new HashMap<String, Object>();
		return HttpUtilClient.post(mContext, GET_USERSIG, params, mRequestCallBack);
	}
	
	/**
	 * 获取lunbo
	 * @return
	 */
	public HttpHandler<Object> getlunbo(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		return HttpUtilClient.post(mContext, GETLUNBO, params, mRequestCallBack);
	}
	
	/**
	 * 获取省
	 * @return
	 */
	public HttpHandler<Object> getProvince(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		return HttpUtilClient.post(mContext, GETPROVINCE, params, mRequestCallBack);
	}
	
	/**
	 * 获取城市
	 * @return
	 */
	public HttpHandler<Object> getCity(String province_id){
		Map<String, Object> params = new HashMap<String, Object>();
		// The Java parameter province_id is sent under the key "provinceid", without the
		// underscore; the server sees only the key.
		params.put("provinceid", province_id);
		return HttpUtilClient.post(mContext, GETCITY, params, mRequestCallBack);
	}
	
	/**
	 * 登录
	 * @param username
	 * @param pass
	 * @return
	 */
	public HttpHandler<Object> login(String username,String pass){
		// Pattern shared by nearly all methods below: a new map per call, one put per argument,
		// then a post through the forwarder. No argument is checked, so null or empty strings go
		// to HttpUtilClient as given.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", pass);
		return HttpUtilClient.post(mContext, LOGIN_USER, params, mRequestCallBack);
	}
	
	/**
	 * 互动信息
	 * @param userID
	 * @param type
	 * @param pageNo
	 * @return
	 */
	public HttpHandler<Object> getHudongList(String userID,String type,String pageNo){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("type", type);
		// Page numbers travel as strings, for example "1" for the first page; this class does no
		// arithmetic or range check on them.
		params.put("pageNo", pageNo);
		return HttpUtilClient.post(mContext, HUDONG_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 提现
	 * @param userid
	 * @param bill 订单号 
	 * @param title	描述
	 * @param account	用户提现账号
	 * @param type	申请方式
	 * @param dep_type	提现方式
	 * @return
	 */
	public HttpHandler<Object> tiXian(String userid,String bill,String title,String account,
			String type,String dep_type){
		// Each of the six arguments is put under a key that equals its parameter name. bill and
		// title are supplied by the caller rather than generated here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("bill", bill);
		params.put("title", title);
		params.put("account", account);
		params.put("type", type);
		params.put("dep_type", dep_type);
		return HttpUtilClient.post(mContext, TIXIAN, params, mRequestCallBack);
	}
	
	/**
	 * 获取礼物排行列表
	 * @param userID
	 * @param type
	 * @return
	 */
	public HttpHandler<Object> getGiftRankList(String userID,String type){
		// type is forwarded verbatim; its allowed values are defined by the server, not checked
		// here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("type", type);
		return HttpUtilClient.post(mContext, GIFT_RANK_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取VIP套餐信息
	 * @return
	 */
	public HttpHandler<Object> getVipPackinfo(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		return HttpUtilClient.post(mContext, GET_VIP_PACKINFO, params, mRequestCallBack);
	}
	
	/**
	 * 删除我的视频
	 * @param userID
	 * @return
	 */
	public HttpHandler<Object> deleteMyVideo(String userID,String videoid){
		// Both the owner id and the video id are sent, so the server receives which user is asking
		// as well as which video to delete.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("videoid", videoid);
		return HttpUtilClient.post(mContext, DELETE_MY_VIDEO, params, mRequestCallBack);
	}
	
	/**
	 * 发送聊天信息
	 * @param userID
	 * @param content
	 * @return
	 */
	public HttpHandler<Object> sendMessages(String userID,String content){
		// Only the sender id and the text are sent; nothing in this map names a recipient.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("content", content);
		return HttpUtilClient.post(mContext, SEND_MESSAGE, params, mRequestCallBack);
	}
	
	/**
	 * 获取聊天列表
	 * @param userID
	 * @return
	 */
	public HttpHandler<Object> getChatList(String userID){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		return HttpUtilClient.post(mContext, CHAT_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取作品列表
	 * @param userID
	 * @param pageNo
	 * @return
	 */
	public HttpHandler<Object> getMyVideoList(String userID,String pageNo){
		// Paged like getHudongList: the caller must step pageNo itself on each further call.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("pageNo", pageNo);
		return HttpUtilClient.post(mContext, MY_VIDEO_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取技能列表
	 * @param groupid
	 * @return
	 */
	public HttpHandler<Object> getSkillList(String groupid){
		// Keys the request by a skill group id. getNewSkillList, by contrast, keys by user under
		// "uid", a key name used nowhere else in this class.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupid", groupid);
		return HttpUtilClient.post(mContext, SKILL_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取整个技能列表
	 * @param uid
	 * @return
	 */
	public HttpHandler<Object> getNewSkillList(String uid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		return HttpUtilClient.post(mContext, GET_NEW_SKILL_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 添加技能列表
	 * @param userid
	 * @param skillsid
	 * @param price
	 * @return
	 */
	public HttpHandler<Object> addSkillList(String userid,String skillsid,String price){
		// skillsid and price go out as plain strings, so any number formatting, such as "20"
		// versus "20.00", is the caller's choice and reaches the server as typed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("skillsid", skillsid);
		params.put("price", price);
		return HttpUtilClient.post(mContext, ADD_SKILL_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取已出租约服务的技能信息
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> getChuZuInfo(String userid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, CHUZU_INFO, params, mRequestCallBack);
	}
	
	/**
	 * 转换在线状态
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> changeStatus(String userid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, CHANGE_STATUS, params, mRequestCallBack);
	}
	
	/**
	 * 申请成为大神
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> applyMaster(String userid,String leasetime,String age,
			String birth,String height){
		// age and birth are sent independently; nothing here derives one from the other or checks
		// that they agree.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("leasetime", leasetime);
		params.put("age", age);
		params.put("birth", birth);
		params.put("height", height);
		return HttpUtilClient.post(mContext, APPLY_MASTER, params, mRequestCallBack);
	}
	
	/**
	 * 选择技能
	 * @return
	 */
	public HttpHandler<Object> chooseSkill(String userid){
		// Only the user id is sent; the skills to choose from are not part of this request.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, CHOOSE_SKILL, params, mRequestCallBack);
	}
	
	/**
	 * 删除技能组
	 * @param userid
	 * @param groupid
	 * @return
	 */
	public HttpHandler<Object> deleteSkill(String userid,String groupid){
		// Deletes by group id, the same id that getSkillList takes as groupid.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("groupid", groupid);
		return HttpUtilClient.post(mContext, DELETE_SKILL, params, mRequestCallBack);
	}	
	
	/**
	 * 订单列表
	 * @param userid
	 * @param ordertype
	 * @return
	 */
	public HttpHandler<Object> getOrderList(String userid,String ordertype,String pageNo){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		// The Java parameter ordertype is sent under the key "type", while getFansList and
		// getLikeUser send a parameter of the same name under "ordertype".
		params.put("type", ordertype);
		params.put("pageNo", pageNo);
		return HttpUtilClient.post(mContext, ORDER_LIST, params, mRequestCallBack);
	}
	
	// 申请退款
	public HttpHandler<Object> refundMoney(String userid,String orderid,String type,
			String cause,String money){
		// The map built here is identical in keys to the one in changeShengQing; only the endpoint
		// differs, so a new field for refunds needs adding in both places.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		params.put("type", type);
		params.put("cause", cause);
		params.put("money", money);
		return HttpUtilClient.post(mContext, REFUND_MONEY, params, mRequestCallBack);
	}
	
	//修改退款申请
	public HttpHandler<Object> changeShengQing(String userid,String orderid,String type,
			String cause,String money){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		params.put("type", type);
		params.put("cause", cause);
		params.put("money", money);
		return HttpUtilClient.post(mContext, CHANGE_SHENGQING, params, mRequestCallBack);
	}
	
	//撤销申请
	public HttpHandler<Object> revokeShengQing(String userid,String orderid){
		// revokeShengQing, agreeApply and refuceRefund send the same two keys, userid and orderid;
		// the endpoint alone tells the server which action is meant.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		return HttpUtilClient.post(mContext, REVOKE_SHENGQING, params, mRequestCallBack);
	}
	
	//同意申请
	public HttpHandler<Object> agreeApply(String userid,String orderid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		// Posts to AGREE_APPLY, the "Order/agreeapply" path.
		return HttpUtilClient.post(mContext, AGREE_APPLY, params, mRequestCallBack);
	}
	
	//拒绝申请
	public HttpHandler<Object> refuceRefund(String userid,String orderid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		// Posts to REFUSE_APPLY, whose path is "Order/refuse_tuikuan"; the constant name and the
		// path do not share wording.
		return HttpUtilClient.post(mContext, REFUSE_APPLY, params, mRequestCallBack);
	}
	
	/**
	 * 转账给服务者
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> turnMoney(String userid){
		// Only the user id is sent; any amount is decided on the server, as the map carries none.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, TURN_MONEY, params, mRequestCallBack);
	}
	
	/**
	 * 分享列表
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> getShareList(String userid){
		// getShareList and getShareRecommend send the same single key and differ only in endpoint.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, SHARE_LIST, params, mRequestCallBack);
	}	
	/**
	 * 获取分享信息
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> getShareRecommend(String userid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, SHARE_RECOMMEND, params, mRequestCallBack);
	}	
	
	/**
	 * 获取订单详情
	 * @param userid
	 * @param orderid
	 * @return
	 */
	public HttpHandler<Object> getOrderInfo(String userid,String orderid){
		// The user id travels with the order id, so the same order may be answered differently for
		// different users by the server.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		return HttpUtilClient.post(mContext, ORDER_INFO, params, mRequestCallBack);
	}
	
	/**
	 * 
	 * @param userid
	 * @param keyword
	 * @return
	 */
	public HttpHandler<Object> searchUsers(String userid,String keyword){
		// keyword is sent as typed; no trimming or encoding is done here, leaving form encoding to
		// HttpUtilClient.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("keyword", keyword);
		return HttpUtilClient.post(mContext, SEARCH_USERS, params, mRequestCallBack);
	}
	
	/**
	 * 取消订单
	 * @param userid
	 * @param orderid
	 * @param cause
	 * @return
	 */
	public HttpHandler<Object> cancleOredr(String userid,String orderid,String cause){
		// Posts to QUXIAO_ORDER; cause is sent even when empty, since every argument is put
		// regardless of value.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		params.put("cause", cause);
		return HttpUtilClient.post(mContext, QUXIAO_ORDER, params, mRequestCallBack);
	}
	
	/**
	 * 修改订单数据
	 * @param userid
	 * @param orderid
	 * @param skillgroupid
	 * @param skillid
	 * @param startime
	 * @param duration
	 * @param rendezvous
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public HttpHandler<Object> changeOrder(String userid,String orderid,String skillgroupid,
			String skillid,String startime,String duration,String rendezvous,
			String longitude,String latitude){
		// Carries the same schedule and place keys as createOrder, but identifies the parties by
		// userid and orderid instead of initiatorid and recipientid.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		params.put("skillgroupid", skillgroupid);
		params.put("skillid", skillid);
		params.put("startime", startime);
		params.put("duration", duration);
		params.put("rendezvous", rendezvous);
		params.put("longitude", longitude);
		// longitude and latitude are strings, so precision is whatever the caller formatted, for
		// example "116.397" versus "116.39712".
		params.put("latitude", latitude);
		
		return HttpUtilClient.post(mContext, CHANGE_ORDER, params, mRequestCallBack);
	}
	
	/**
	 * 获取学校
	 * @param schoolType 0初中，1高中，2大学
	 * @return
	 */
	public HttpHandler<Object> getSchool(int schoolType){
		// The map stays empty; the school type selects the endpoint instead of being sent as a
		// field.
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 0 picks MIDDLE_SCHOOL, 1 HIGH_SCHOOL, 2 UNIVERSITY_SCHOOL. For example, getSchool(1)
		// posts to HOST plus "User/highschoollist".
		switch (schoolType) {
		case 0:
			schoolUrl = MIDDLE_SCHOOL;
			break;
		case 1:
			schoolUrl = HIGH_SCHOOL;
			break;
		case 2:
			schoolUrl = UNIVERSITY_SCHOOL;
			break;
		// Any other type leaves schoolUrl untouched. After getSchool(2), a call with 5 posts to
		// UNIVERSITY_SCHOOL again; on a fresh instance the field is still null and null is passed
		// to post.
		default:
			break;
		}
		return HttpUtilClient.post(mContext, schoolUrl, params, mRequestCallBack);
	}
	
	/**
	 * 
	 * @param keyword
	 * @param searchType
	 * @return
	 */
	public HttpHandler<Object> searchSchool(String keyword,String searchType){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		// The camel-case parameter searchType is sent under the all-lower-case key "searchtype".
		params.put("searchtype", searchType);
		return HttpUtilClient.post(mContext, SEARCH_SCHOOL, params, mRequestCallBack);
	}
	
	/**
	 * 聊天礼物列表
	 * @param userid
	 * @param giveuserid
	 * @return
	 */
	public HttpHandler<Object> getChatGiftList(String userid,String giveuserid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		// Two user ids are sent: the current user and the user the gift would be given to.
		params.put("giveuserid", giveuserid);
		return HttpUtilClient.post(mContext, GET_CHAT_GIFT_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取收到的礼物
	 * @param userID
	 * @param pageNo
	 * @return
	 */
	public HttpHandler<Object> getGiftList(String userID,String pageNo){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("pageNo", pageNo);
		// Posts to GET_GIFT_LIST, not GET_CHAT_GIFT_LIST; the two lists come from different
		// endpoints.
		return HttpUtilClient.post(mContext, GET_GIFT_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取列表
	 * @param userID
	 * @param pageNo
	 * @param ordertype
	 * @return
	 */
	public HttpHandler<Object> getFansList(String userID,String pageNo,String ordertype){
		// getFansList and getLikeUser build the same three-key map; only LIKE_FANS_LIST versus
		// LIKE_USER_LIST separates them.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("pageNo", pageNo);
		params.put("ordertype", ordertype);
		return HttpUtilClient.post(mContext, LIKE_FANS_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 根据用户ID获取钱账户明细
	 * @param userID
	 * @return
	 */
	public HttpHandler<Object> getAccountDetail(String userID,String type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("type", type);
		// type is a filter for the account detail, forwarded as given.
		return HttpUtilClient.post(mContext, ACCOUNT_DETAIL, params, mRequestCallBack);
	}
	
	/**
	 * 获取列表
	 * @param userID
	 * @param pageNo
	 * @param ordertype
	 * @return
	 */
	public HttpHandler<Object> getLikeUser(String userID,String pageNo,String ordertype){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("pageNo", pageNo);
		params.put("ordertype", ordertype);
		return HttpUtilClient.post(mContext, LIKE_USER_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取附近好友列表
	 * @param userID
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public HttpHandler<Object> nearByList(String userID,String longitude,String latitude,
			String pageNo,	//分页
			String constellation,	//同星座
			String sameplace,	//同城市
			String samebirth,	//同生日
			String minagemax,	//年龄范围
			String huoyuedu,	//活跃度
			String samegender,	//性别
			String justvip,		//只看VIP
			String classmate,	//同学圈
			String highschoolclassmate,	//高中
			String middleschoolclassmate) {	//初中
		// The filter keys below are the same ones getRecommendList, getTopRecommendList and
		// getFreshList send. A new filter must be added to each of the four methods to apply
		// everywhere.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// pageNo is the fourth parameter here but the second in getRecommendList. All are Strings,
		// so a call with swapped positions compiles and sends wrong values.
		params.put("pageNo", pageNo);
		//筛选条件
		params.put("constellation", constellation);
		params.put("sameplace", sameplace);
		params.put("samebirth", samebirth);
		params.put("minagemax", minagemax);
		params.put("huoyuedu", huoyuedu);
		params.put("samegender", samegender);
		params.put("justvip", justvip);
		params.put("classmate", classmate);
		params.put("highschoolclassmate", highschoolclassmate);
		params.put("middleschoolclassmate", middleschoolclassmate);
		
		return HttpUtilClient.post(mContext, NEAR_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取聊天人数
	 * @param userID
	 * @param chatuserid
	 * @return
	 */
	public HttpHandler<Object> getChatNum(String userID,String chatuserid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("chatuserid", chatuserid);
		// Posts to GET_CHAT_NUMB with the caller and the chat partner ids.
		return HttpUtilClient.post(mContext, GET_CHAT_NUMB, params, mRequestCallBack);
	}
	
	/**
	 * 图文展示
	 * @param type
	 * @return
	 */
	public HttpHandler<Object> getImageList(String type){
		Map<String, Object> params = new HashMap<String, Object>();
		// type alone selects which image-text list the server returns.
		params.put("type", type);
		return HttpUtilClient.post(mContext, GET_IMAGE_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 附近视频
	 * @param longitude
	 * @param latitude
	 * @param userid
	 * @param pageNo
	 * @return
	 */
	public HttpHandler<Object> nearByVideo(String longitude,String latitude,String userid,String pageNo){
		// The coordinates come first in this signature and userid third, unlike nearByList where
		// userid is first. The map keys are the same either way, but positional callers must
		// follow this order.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("userid", userid);
		params.put("pageNo", pageNo);
		return HttpUtilClient.post(mContext, NEAR_BY_VIDEO, params, mRequestCallBack);
	}
	
	/**
	 * 第三方登录
	 * @param userName
	 * @param platform
	 * @return
	 */
	public HttpHandler<Object> threeLogin(String userName,String platform){
		Map<String, Object> params = new HashMap<String, Object>();
		// The third-party account id is sent as "uniqueid" and the platform as "type", so neither
		// key matches its Java parameter name.
		params.put("uniqueid",userName);
		params.put("type", platform);
		return HttpUtilClient.post(mContext, THREE_LOGIN, params, mRequestCallBack);
	}
	
	/**
	 * 判断用户名是否已存在
	 * @param username
	 * @return
	 */
	public HttpHandler<Object> isHadUsername(String username){
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the candidate username is sent; the answer comes back through the shared callback
		// like any other request.
		params.put("username",username);
		return HttpUtilClient.post(mContext, ISHAD_USERNAME, params, mRequestCallBack);
	}
	
	/**
	 * 发送短信验证码
	 * @param mobile
	 * @param code
	 * @return
	 */
	public HttpHandler<Object> registeRcode(String mobile, String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The caller supplies both the mobile number and the code; this method does not generate
		// or remember the code.
		params.put("mobile",mobile);
		params.put("code", code);
		return HttpUtilClient.post(mContext, REGISTER_CODE, params, mRequestCallBack);
	}
	
	/**
	 * 增加视频看到
	 * @param videoid
	 * @return
	 */
	public HttpHandler<Object> addSeeVideo(String videoid){
		Map<String, Object> params = new HashMap<String, Object>();
		// A single id per call; counting repeated views, if any, is left to the server.
		params.put("videoid",videoid);
		return HttpUtilClient.post(mContext, ADD_SEE_VIDEO, params, mRequestCallBack);
	}
	
	/**
	 * 增加话题看到
	 * @param topicid
	 * @return
	 */
	public HttpHandler<Object> addSeeTopic(String topicid){
		Map<String, Object> params = new HashMap<String, Object>();
		// Mirror of addSeeVideo for topics, with the key "topicid".
		params.put("topicid",topicid);
		return HttpUtilClient.post(mContext, ADD_SEE_TOPIC, params, mRequestCallBack);
	}
	
	/**
	 * 获取个性推荐列表
	 * @param userid       当前用户ID
	 * @param pageNo	  分页
	 * @param longitude		当前用户经度
	 * @param latitude	 当前用户纬度
	 * @param constellation	星座
	 * @param sameplace	同城
	 * @param samebirth	同生日
	 * @param minagemax	年龄
	 * @param huoyuedu	活跃度
	 * @param justvip	只看vip
	 * @param samegender	只获取同性用户
	 * @param classmate	同学圈
	 * @param highschoolclassmate	高中同学圈
	 * @param middleschoolclassmate	初中同学圈
	 * @return
	 */
	public HttpHandler<Object> getRecommendList(String userid,String pageNo,String longitude,
			String latitude,String constellation, String sameplace,String samebirth,String minagemax
			,String huoyuedu,String justvip,String samegender,String classmate,
			String highschoolclassmate,String middleschoolclassmate){
		// The parameter order here is userid, pageNo, longitude, latitude, then the filters.
		// Because every argument is a String, the compiler cannot catch a call written in
		// nearByList's order.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("userid", userid);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("constellation", constellation);
		params.put("sameplace", sameplace);
		params.put("samebirth", samebirth);
		params.put("minagemax", minagemax);
		params.put("huoyuedu", huoyuedu);
		params.put("justvip", justvip);
		params.put("samegender", samegender);
		params.put("classmate", classmate);
		params.put("highschoolclassmate", highschoolclassmate);
		params.put("middleschoolclassmate", middleschoolclassmate);
		// Map insertion order has no meaning, since HashMap does not keep it.
		return HttpUtilClient.post(mContext, RECOMMEND_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 添加身份认证
	 * @param userid
	 * @param realname
	 * @param cardnumber
	 * @param zhengurl
	 * @param fanurl
	 * @return
	 */
	public HttpHandler<Object> personalAuthenication(String userid,String realname,
			String cardnumber,String zhengurl,String fanurl){
		// zhengurl and fanurl are sent as strings, so the two images must already be uploaded
		// elsewhere and referenced by address.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("realname", realname);
		params.put("cardnumber", cardnumber);
		params.put("zhengurl", zhengurl);
		params.put("fanurl", fanurl);
		return HttpUtilClient.post(mContext, PERSONAL_AUTHENICATION, params, mRequestCallBack);
	}
	
	/**
	 * 添加个人照片接口
	 * @param userid
	 * @param picurl
	 * @param xuhao
	 * @return
	 */
	public HttpHandler<Object> submitUserPic(String userid,String picurl,String xuhao){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("picurl", picurl);
		// xuhao is the slot index that deleteUserPic later uses to remove the same picture.
		params.put("xuhao", xuhao);
		return HttpUtilClient.post(mContext, USERPIC_INFO, params, mRequestCallBack);
	}
	
	/**
	 * 更新位置接口
	 * @param userid
	 * @param place
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public HttpHandler<Object> updatePlace(String userid,String place,
			String longitude,String latitude){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("place", place);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// place is a text label sent alongside the numeric coordinates; nothing here ties the two
		// together.
		return HttpUtilClient.post(mContext, UPDATE_PLACE, params, mRequestCallBack);
	}
	
	/**
	 * 推荐顶部列表
	 * @param userid
	 * @param longitude
	 * @param latitude
	 * @param constellation	星座
	 * @param sameplace	同城
	 * @param samebirth	同生日
	 * @param minagemax	年龄
	 * @param huoyuedu	活跃度
	 * @param justvip	只看vip
	 * @param samegender	只获取同性用户
	 * @param classmate	同学圈
	 * @param highschoolclassmate	高中同学圈
	 * @param middleschoolclassmate	初中同学圈
	 * @return
	 */
	public HttpHandler<Object> getTopRecommendList(String userid,String longitude,
			String latitude,String constellation, String sameplace,String samebirth,String minagemax
			,String huoyuedu,String justvip,String samegender,String classmate
			,String highschoolclassmate,String middleschoolclassmate){
		// This variant takes no pageNo, so it always asks for the same single top list for a given
		// filter set.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("constellation", constellation);
		params.put("sameplace", sameplace);
		params.put("samebirth", samebirth);
		params.put("minagemax", minagemax);
		params.put("huoyuedu", huoyuedu);
		params.put("justvip", justvip);
		params.put("samegender", samegender);
		params.put("classmate", classmate);
		params.put("samegender", samegender);
		params.put("classmate", classmate);
		params.put("highschoolclassmate", highschoolclassmate);
		params.put("middleschoolclassmate", middleschoolclassmate);
		
		return HttpUtilClient.post(mContext, RECOMMEND_TOP_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 删除个人照片接口
	 * @param userid
	 * @param xuhao
	 * @return
	 */
	public HttpHandler<Object> deleteUserPic(String userid,String xuhao){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("xuhao", xuhao);
		// Deletes by the xuhao slot index given in submitUserPic, not by picture URL.
		return HttpUtilClient.post(mContext, DELETE_USER_PIC, params, mRequestCallBack);
	}
	
	/**
	 * 获取新鲜列表
	 * @param userid
	 * @param longitude
	 * @param latitude
	 * @param pageNo
	 * @param constellation	星座
	 * @param sameplace	同城
	 * @param samebirth	同生日
	 * @param minagemax	年龄
	 * @param huoyuedu	活跃度
	 * @param justvip	只看vip
	 * @param samegender	只获取同性用户
	 * @param classmate	同学圈
	 * @param highschoolclassmate	高中同学圈
	 * @param middleschoolclassmate	初中同学圈
	 * @return
	 */
	public HttpHandler<Object> getFreshList(String userid,String longitude,
			String latitude,String pageNo,String constellation, String sameplace,String samebirth,String minagemax
			,String huoyuedu,String justvip,String samegender,String classmate
			,String highschoolclassmate,String middleschoolclassmate){
		// Here pageNo comes after the coordinates, a third placement among the list methods that
		// share these filters.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("pageNo", pageNo);
		params.put("constellation", constellation);
		params.put("sameplace", sameplace);
		params.put("samebirth", samebirth);
		params.put("minagemax", minagemax);
		params.put("huoyuedu", huoyuedu);
		params.put("justvip", justvip);
		params.put("classmate", classmate);
		params.put("samegender", samegender);
		params.put("highschoolclassmate", highschoolclassmate);
		params.put("middleschoolclassmate", middleschoolclassmate);
		
		return HttpUtilClient.post(mContext, FRESH_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取话题列表
	 * @param show
	 * @return
	 */
	public HttpHandler<Object> getTopicList(String show){
		Map<String, Object> params = new HashMap<String, Object>();
		// show is forwarded verbatim as a display switch defined by the server.
		params.put("show", show);
		return HttpUtilClient.post(mContext, GET_TOPIC_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 重置密码
	 * @param username
	 * @param password
	 * @return
	 */
	public HttpHandler<Object> resetPass(String username,String password){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		// Unlike changePass, no user id or old password is sent; the account is named by username
		// alone.
		params.put("password", password);
		return HttpUtilClient.post(mContext, RESET_PASS, params, mRequestCallBack);
	}
	
	/**
	 * 修改密码
	 * @param userid
	 * @param oldpwd
	 * @param newpwd
	 * @return
	 */
	public HttpHandler<Object> changePass(String userid,String oldpwd,String newpwd){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("oldpwd", oldpwd);
		// Both old and new passwords are sent, leaving the server to check the old one.
		params.put("newpwd", newpwd);
		return HttpUtilClient.post(mContext, CHANGE_PASS, params, mRequestCallBack);
	}
	
	/**
	 * 获取关注列表
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> getFollowList(String userid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, FOLLOW_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取热门视频列表
	 * @param userid
	 * @param topicid
	 * @param pageNo
	 * @return
	 */
	public HttpHandler<Object> getBestVideoList(String userid,String topicid,String pageNo){
		// getBestVideoList and getNewestVideoList send identical maps; only BEST_VIDEO_LIST versus
		// NEWEST_VIDEO_LIST changes the ordering the server applies.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("topicid", topicid);
		params.put("pageNo", pageNo);
		return HttpUtilClient.post(mContext, BEST_VIDEO_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取最新视频列表
	 * @param userid
	 * @param topicid
	 * @param pageNo
	 * @return
	 */
	public HttpHandler<Object> getNewestVideoList(String userid,String topicid,String pageNo){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("topicid", topicid);
		params.put("pageNo", pageNo);
		return HttpUtilClient.post(mContext, NEWEST_VIDEO_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 关注和取消关注
	 * @param userid
	 * @param likeid
	 * @return
	 */
	public HttpHandler<Object> addLike(String userid,String likeid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		// The map has no follow or unfollow flag, so which of the two happens is decided by the
		// server from its own state.
		params.put("likeid", likeid);
		return HttpUtilClient.post(mContext, ADD_LIKE, params, mRequestCallBack);
	}
	
	/**
	 * 举报接口
	 * @param userid
	 * @param type
	 * @param objectid
	 * @param cause
	 * @param pics
	 * @return
	 */
	public HttpHandler<Object> reportInferface(String userid,String type,String objectid,String cause,String pics){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("type", type);
		params.put("objectid", objectid);
		params.put("cause", cause);
		// pics is one String, so a list of pictures must already be joined into it by the caller.
		params.put("pics", pics);
		return HttpUtilClient.post(mContext, REPORT_INTERFACE, params, mRequestCallBack);
	}
	
	/**
	 * 更新app
	 * @param version
	 * @return
	 */
	public HttpHandler<Object> updateApp(String version){
		// The map stays empty because the version travels in the path instead.
		HashMap<String, Object> params = new HashMap<String, Object>();
		// String.format fills the %s in UPDATE_APP, so updateApp("2.1") requests HOST plus
		// "User/update/version/2.1".
		String url = String.format(UPDATE_APP, version);
		// The only call in this class that uses HttpUtilClient.get; every other request goes
		// through post.
		return HttpUtilClient.get(mContext, url, params,mRequestCallBack);
	}
	
	/**
	 * 发布图文
	 * @param userid
	 * @param topicid
	 * @param title
	 * @param images
	 * @param content
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public HttpHandler<Object> publishImages(String userid,String topicid,String title,
			String images,String content,String longitude, String latitude){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("topicid", topicid);
		params.put("title", title);
		// images is a single String, like pics in reportInferface, so several images must be
		// pre-joined by the caller.
		params.put("images", images);
		params.put("content", content);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		return HttpUtilClient.post(mContext, PUBLISHIMAGES_INTERFACE, params, mRequestCallBack);
	}
	
	/**
	 * 获取爱好列表
	 * @return
	 */
	public HttpHandler<Object> getHobbiesList(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		return HttpUtilClient.post(mContext, HOBBIES_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取标签列表
	 * @return
	 */
	public HttpHandler<Object> getLabelList(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		return HttpUtilClient.post(mContext, LABEL_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 评价列表
	 * @param videoid
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> getEvaluateList(String videoid,String userid){
		Map<String, Object> params = new HashMap<String, Object>();
		// The video id is put before the user id, but as a HashMap the order has no effect.
		params.put("videoid", videoid);
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, EVALUATE_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 发送评论
	 * @param userid
	 * @param videoid
	 * @param content
	 * @param toUserID
	 */
	public HttpHandler<Object> SendCommentVideo(String userid,String videoid,String content,String toUserID){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("videoid", videoid);
		params.put("userid", userid);
		params.put("content", content);
		// The Java parameter toUserID is sent under the all-lower-case key "touserid".
		params.put("touserid", toUserID);
		return HttpUtilClient.post(mContext, COMMENT_VIDEO, params, mRequestCallBack);
	}
	
	/**
	 * 点赞视频
	 * @param userid
	 * @param videoid
	 */
	public HttpHandler<Object> giveVideoLike(String userid,String videoid){
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the pair of ids is sent, so repeated likes by the same user are left to the server
		// to handle.
		params.put("videoid", videoid);
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, VIDEO_LIKE, params, mRequestCallBack);
	}
	
	/**
	 * 编辑用户信息接口
	 * @param userid
	 * @param nickname 昵称
	 * @param permanentplace 家乡
	 * @param age 年龄
	 * @param birth 生日
	 * @param height 身高
	 * @param weight 体重
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param introduction 个人简介
	 * @param occupation 职业
	 * @param personallabel 个人标签
	 * @param hobby 兴趣爱好
	 * @param chatset 收费
	 * @return
	 */
	public HttpHandler<Object> editUserInfo(String userid, String nickname,
			String permanentplace, String age, String birth, String height,
			String weight, String longitude, String latitude,
			String introduction, String occupation, String personallabel, String hobby,
			String audio,String chatset
			,String middleschool,String highschool,String university,String nativeplace){
		// Nineteen String parameters, each put under its own name. Adding or reordering one means
		// updating every caller by position, since mistakes type-check.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("nickname", nickname);
		params.put("permanentplace", permanentplace);
		params.put("age", age);
		params.put("birth", birth);
		params.put("height", height);
		params.put("weight", weight);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("introduction", introduction);
		params.put("occupation", occupation);
		params.put("personallabel", personallabel);
		params.put("hobby", hobby);
		// chatset is put before audio although the signature lists audio first; with a HashMap the
		// order of puts does not change the request.
		params.put("chatset", chatset);
		params.put("audio", audio);
		params.put("nativeplace", nativeplace);
		params.put("highschool", highschool);
		params.put("university", university);
		params.put("middleschool", middleschool);
		return HttpUtilClient.post(mContext, EDITUSERINFO, params, mRequestCallBack);
	}
	
	/**
	 * 更新操作时间
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> actionTime(String userid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return HttpUtilClient.post(mContext, ACTION_TIME, params, mRequestCallBack);
	}
	
	/**
	 * 获取分享信息
	 * @param type
	 * @return
	 */
	public HttpHandler<Object> getShareInfo(String type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return HttpUtilClient.post(mContext, GET_SHARE_INFO, params, mRequestCallBack);
	}
	
	/**
	 * 获取个人详细信息
	 * @param userid
	 * @param myid
	 * @return
	 */
	public HttpHandler<Object> getUserInfo(String userid,String myid){
		Map<String, Object> params = new HashMap<String, Object>();
		// userid names the profile to fetch and myid the viewer, so a user viewing their own
		// profile passes the same id twice.
		params.put("userid", userid);
		params.put("myid", myid);
		return HttpUtilClient.post(mContext, GET_USER_INFO, params, mRequestCallBack);
	}
	
	/**
	 * 接受订单
	 * @param userid
	 * @param orderid
	 * @return
	 */
	public HttpHandler<Object> acceptOrder(String userid,String orderid,String chuli,String cause){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		// chuli and cause accompany the ids; the server reads chuli to decide the handling of the
		// order.
		params.put("chuli", chuli);
		params.put("cause", cause);
		return HttpUtilClient.post(mContext, ACCEPT_ORDER, params, mRequestCallBack);
	}
	
	/**
	 * 完成订单
	 * @param userid
	 * @param orderid
	 * @return
	 */
	public HttpHandler<Object> finishOrder(String userid,String orderid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		return HttpUtilClient.post(mContext, FINISH_ORDER, params, mRequestCallBack);
	}
	
	/**
	 * 完成评价 
	 * @param userid
	 * @param star
	 * @return
	 */
	public HttpHandler<Object> commitOrder(String userid,String orderid,String star,String tip){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		params.put("star", star);
		// star and tip travel as strings, so a rating like "5" and a tip like "10" are sent as
		// typed.
		params.put("tip", tip);
		return HttpUtilClient.post(mContext, COMMIT_ORDER, params, mRequestCallBack);
	}
	
	/**
	 * 获取地址
	 * @param longitude
	 * @param latitude
	 * @param keyword
	 * @return
	 */
	public HttpHandler<Object> getPlace(String longitude,String latitude, String keyword){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// keyword is sent even when the caller only wants the place at the coordinates; nothing
		// here omits empty fields.
		params.put("keyword", keyword);
		return HttpUtilClient.post(mContext, GET_PLACE, params, mRequestCallBack);
	}
	
	/**
	 * 已经到达服务地点
	 * @param userid
	 * @param orderid
	 * @return
	 */
	public HttpHandler<Object> hadArrived(String userid,String orderid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("orderid", orderid);
		// Only the ids are sent, not the device position, so arrival is reported as a claim rather
		// than with a location.
		return HttpUtilClient.post(mContext, HAD_ARRIVED, params, mRequestCallBack);
	}
	
	/**
	 * 创建订单
	 * @return
	 */
	public HttpHandler<Object> createOrder(String initiatorid,String recipientid
			,String skillgroupid,String skillid,String startime,
			String duration,String rendezvous,String longitude,String latitude){
		Map<String, Object> params = new HashMap<String, Object>();
		// Orders are created between two parties named initiatorid and recipientid, while every
		// later order call identifies the acting user as userid.
		params.put("initiatorid", initiatorid);
		params.put("recipientid", recipientid);
		params.put("skillgroupid", skillgroupid);
		params.put("skillid", skillid);
		params.put("startime", startime);
		params.put("duration", duration);
		params.put("rendezvous", rendezvous);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		return HttpUtilClient.post(mContext, CREATE_ORDER, params, mRequestCallBack);
	}
	
	/**
	 * 获取用户所有钱账户
	 * @param userid
	 * @return
	 */
	public HttpHandler<Object> getUserAccount(String userid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		// Returns all money accounts of the user; getAccountDetail adds a type for finer detail.
		return HttpUtilClient.post(mContext, USER_ACCOUNT, params, mRequestCallBack);
	}
	
	/**
	 * 余额支付
	 * @param userid
	 * @param orderid
	 * @param result
	 * @param packageid
	 * @return
	 */
	public HttpHandler<Object> banancePay(String userid,String orderid,String result,String packageid){
		Map<String, Object> params = new HashMap<String, Object>();
		// The four keys match the four slots of the payment notification templates, so one set of
		// values can feed both this post and NotifyUrl.
		params.put("userid", userid);
		params.put("orderid", orderid);
		params.put("result", result);
		params.put("packageid", packageid);
		return HttpUtilClient.post(mContext, BALANCE_PAY, params, mRequestCallBack);
	}
	
	/**
	 * 注册
	 * @param username
	 * @param password
	 * @param nickname
	 * @param gender
	 * @param avatar
	 * @param openid
	 * @param logintype
	 * @param birth
	 * @return
	 */
	public HttpHandler<Object> register(String username,String password,
			String nickname,String gender,String avatar,String openid,
			String logintype,String birth){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("gender", gender);
		params.put("avatar", avatar);
		params.put("openid", openid);
		params.put("logintype", logintype);
		params.put("birth", birth);
		// All eight fields are put even for a third-party signup where some may be empty; openid
		// and logintype distinguish that path on the server.
		return HttpUtilClient.post(mContext, REGISTER_USER, params, mRequestCallBack);
		
	}
	
	/**
	 * 获取工作列表
	 * @return
	 */
	public HttpHandler<Object> getWorksList(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Posts to WORKS_LIST, whose path is "Occupation/occupationlist".
		return HttpUtilClient.post(mContext, WORKS_LIST, params, mRequestCallBack);
	}
	
	/**
	 * 获取客服信息
	 * @param type
	 * @return
	 */
	public HttpHandler<Object> getSupportService(String type){
		Map<String, Object> params = new HashMap<String, Object>();
		// type is forwarded verbatim to choose which support contact the server returns.
		params.put("type", type);
		return HttpUtilClient.post(mContext, SUPPORT_SERVICE, params, mRequestCallBack);
	}

	/**
	 * 回调
	 * @param result
	 * @param userid
	 * @param packageid
	 * @param orderid
	 * @return
	 */
	public static final String NotifyUrl(String result,String userid,String packageid,String orderid) {
		// Logs the finished URL at error level under the tag "url" before returning it. The string
		// is formatted twice, once for the log and once for the result.
		Log.e("url", "url="+String.format(
				CREATE_ORDER_URL, result,
				userid, orderid,packageid));
		// The parameters arrive as result, userid, packageid, orderid but are passed in template
		// order. So NotifyUrl("1","7","3","42") yields the template ending
		// "result/1/userid/7/orderid/42/packageid/3".
		return String.format(
				CREATE_ORDER_URL, result,
				userid, orderid,packageid);
	}
	
	/**
	 * 微信支付回调
	 * @param result
	 * @param userid
	 * @param packageid
	 * @param orderid
	 * @return
	 */
	public static final String NotifyUrl_wxpay(String result,String userid,String packageid,String orderid) {
		// Same argument reordering as NotifyUrl but with the WeChat Pay template and no logging.
		// Missing values format as "null" because String.format renders null that way.
		return String.format(
				CREATE_ORDER_WXPAY_URL, result,
				userid, orderid,packageid);
	}
}
