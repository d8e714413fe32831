package com.torravan.chatuidemo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

/**
 * Starts the stand-in backend and points the app's HTTP and HTTPS requests at it through the proxy
 * setting, trusting its certificate; calls the app's Api as its screens do, and signs a user in as
 * the registration screen does.
 */
public final class TestBackend {
    public static final String PASSWORD = "123456";

    public interface ApiCall {
        void run(Api api);
    }

    private static Object application;

    public static Backend start() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // https requests go to the stand-in's https side, whose certificate is trusted here; it
        // refuses other hosts (the WeChat pay server): none leaves this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.httpsPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(backend.trustingSocketFactory());
        if (application != RuntimeEnvironment.getApplication()) {
            // A new test: the last test's requests finish, and their replies, whose screens are
            // gone, are dropped from the main looper.
            application = RuntimeEnvironment.getApplication();
            backend.awaitIdle();
            shadowOf(Looper.getMainLooper().getQueue()).reset();
            // A screen that a test closes first gets the replies to what it asked for, as with a
            // user slower than the network.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Settle(backend));
        }
        return backend;
    }

    private static class Settle implements Application.ActivityLifecycleCallbacks {
        private final Backend backend;

        Settle(Backend backend) {
            this.backend = backend;
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            try {
                backend.awaitIdle();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Runs the main looper until the condition holds: the backend answers on worker threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Makes one Api call and returns the backend's reply as the app parses it. */
    public static Map<String, Object> call(ApiCall call) throws Exception {
        start();
        final Object[] reply = new Object[1];
        call.run(new Api(RuntimeEnvironment.getApplication(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                reply[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                reply[0] = error;
            }
        }));
        waitFor(() -> reply[0] != null);
        if (reply[0] instanceof HttpException) {
            throw (HttpException) reply[0];
        }
        return JsonUtil.jsonToMap((String) reply[0]);
    }

    /**
     * Acts as the Alipay server after a paid recharge: calls the app's notify URL, so the backend
     * credits the amount. Only tests pay: the payment stand-ins never do.
     */
    public static void recharge(String userid, String amount) throws Exception {
        start();
        HttpURLConnection conn = (HttpURLConnection) new URL(String.format(Api.CREATE_ORDER_URL, "4", userid, "", ""))
                .openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(("total_fee=" + amount).getBytes("UTF-8"));
        conn.getInputStream().close();
    }

    /**
     * Registers the phone (Login/register) unless it is known, then leaves the app logged in as
     * that user the way PerfectInfoActivity does (settings, DemoApplication, chat). Returns the id.
     */
    public static String signIn(final String phone, final String nickname, final String gender) throws Exception {
        Map<String, Object> reply = call(api -> api.register(phone, PASSWORD, nickname, gender, "", "", "", "1995-01-01"));
        if (!"".equals(reply.get("error"))) {
            reply = call(api -> api.login(phone, PASSWORD));
        }
        Map<String, Object> userinfo = (Map<String, Object>) reply.get("userinfo");
        String id = userinfo.get("id") + "";
        Context context = RuntimeEnvironment.getApplication();
        CommonSettingProvider.setUserId(context, id);
        CommonSettingProvider.setUserName(context, phone);
        CommonSettingProvider.setNickName(context, userinfo.get("nickname") + "");
        CommonSettingProvider.setAvatar(context, userinfo.get("avatar") + "");
        DemoApplication.getInstance().userid = id;
        DemoHelper.getInstance().setCurrentUserName(phone);
        EMClient.getInstance().login(phone, PASSWORD, null);
        return id;
    }
}
