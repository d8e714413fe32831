/*
 * The start command's host (README "Start"): Robolectric stands in for the Android device. It starts
 * the stand-in backend, points the app's HTTP and HTTPS requests at it through the proxy setting
 * (trusting its certificate; other https hosts are refused), launches the launcher activity from the
 * manifest (the Application first, as Android does), lets the splash time pass and follows each
 * screen that the app starts, printing each screen's activity name and visible texts and writing a
 * PNG of it under target/screens/. On a first start the guide shows: its last page's button is
 * tapped, as a user would, to go on. The backend is given one account
 * (13800000000 / 123456), which is typed into the login screen; the main screen's Me tab is then
 * tapped too.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.activitys.BabaLoginActivity;
import com.torravan.chatuidemo.babaui.network.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shown;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.httpsPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(backend.trustingSocketFactory());

        register("13800000000", "123456", "演示用户");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int step = 0; step < 10 && activity != null; step++) {
            settle(3000);
            show(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (activity instanceof BabaLoginActivity) {
                System.out.println("-- log in as 13800000000");
                ((EditText) activity.findViewById(R.id.phone_et)).setText("13800000000");
                ((EditText) activity.findViewById(R.id.pass_et)).setText("123456");
                activity.findViewById(R.id.login_btn).performClick();
                settle(2000);
                next = shadowOf(activity).getNextStartedActivity();
            } else if (activity instanceof BaBaMainActivity && !activity.isFinishing()) {
                System.out.println("-- tap 我");
                activity.findViewById(R.id.tab_me).performClick();
                settle(2000);
                show(activity);
                break;
            }
            if (next == null) {
                ViewPager pager = findPager(activity.getWindow().getDecorView());
                if (pager != null && pager.getAdapter() != null) {
                    System.out.println("-- swipe to the last page");
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                    settle(500);
                }
                View button = findText(activity.getWindow().getDecorView(), "立即体验");
                if (button == null) {
                    break;
                }
                System.out.println("-- tap 立即体验");
                button.performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent()
                    .getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Registers an account through the backend's Login/register, as the app's registration does. */
    private static void register(String phone, String password, String nickname) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Api.REGISTER_USER).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(("username=" + phone + "&password=" + password + "&gender="
                + URLEncoder.encode("男", "UTF-8") + "&nickname=" + URLEncoder.encode(nickname, "UTF-8")).getBytes("UTF-8"));
        conn.getInputStream().close();
    }

    /** Runs the main looper for a while: the backend answers and the splash waits on other threads. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName());
        System.out.println("   " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   " + png.getPath());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
