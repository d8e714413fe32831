/*
 * Drives the discovery screens end to end under Robolectric. Each test signs users in and seeds
 * places, follows, likes and posts through TestBackend.call, then builds BaBaMainActivity or a
 * single screen, taps views and polls with waitFor until backend replies run on the main looper
 * and appear as text. The static helpers at the end carry the shared mechanics: page switches a
 * Find page and idles it, texts and find walk the view tree, click climbs from a matching text to
 * something that handles taps, pull sends a drag gesture and settle advances the looper clock past
 * delayed reloads. Tests that open the main screen destroy it at the end, which runs the lifecycle
 * hook TestBackend registers.
 */
package com.torravan.chatuidemo.babaui;

import static com.torravan.chatuidemo.TestBackend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.network.StateUtils;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jude.rollviewpager.RollPagerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.activitys.*;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.fragments.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Records;

/** The Find tab, filter and search, the featured feed and topics, and the screens that nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void findTabPagesShowPeopleAndPostsNearestAndNewestFirst() throws Exception {
        // signIn leaves the app logged in as the user it returns, so the last one (me, below) is
        // the viewer and the two before it only supply data.
        String near = signIn("13970000001", "近邻甲", "女");
        String far = signIn("13970000002", "远方乙", "男");
        // With the viewer at 104.06, 30.66 (locate below), 0.01° of longitude there is about 0.96
        // km and 0.01° of latitude about 1.11 km, so near is about √(0.96² + 1.11²) ≈ 1.47 km
        // away, the label asserted later; far is tens of kilometres off.
        call(api -> api.updatePlace(near, "成都市", "104.07", "30.67"));
        call(api -> api.updatePlace(far, "成都市", "104.50", "30.90"));
        String me = signIn("13970000003", "看客丙", "男");
        // addLike makes me follow near (the unfollow test shows a second call undoing it), which
        // is what puts near's post on the 关注 page.
        call(api -> api.addLike(me, near));
        call(api -> api.publishImages(near, "1", "甲的旅行", "a.jpg", "", "104.07", "30.67"));
        // 近邻甲 uploads a voice intro as VoiceActivity does
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "intro.mp3");
        // The file only has to exist for the multipart upload; its 1024 zero bytes are never
        // played, since playback goes through ShadowMediaPlayer.
        Files.write(clip.toPath(), new byte[1024]);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", near);
        params.addBodyParameter("audiotime", "5");
        params.addBodyParameter("radio", clip, ".mp3");
        Object[] sent = new Object[1];
        // Both callbacks fill sent, so waitFor ends on success or failure; the test relies on the
        // stored audio field read next rather than on this reply.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, StateUtils.PIC_URL + "User/uploadvoice", params,
                new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> info) {
                        sent[0] = info.result;
                    }

                    public void onFailure(HttpException e, String s) {
                        sent[0] = e;
                    }
                });
        waitFor(() -> sent[0] != null);
        // start() is called here only for its Backend handle; the application has not changed, so
        // it skips the looper reset.
        String audio = Records.user(start(), near).getString("audio");
        // Registers a 5000 ms duration and no preparation delay for the uploaded audio's URL, so
        // the shadow player can prepare and play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on adds its shadow, so players.get(0) is the first
        // one the voice tap creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        locate("104.06", "30.66");
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            BaBaMainActivity activity = main.get();
            // The fragment tagged "0" is the one holding the Find pager; its view is where every
            // page lookup starts.
            View find = activity.getSupportFragmentManager().findFragmentByTag("0").getView();
            ViewPager pager = (ViewPager) find.findViewById(R.id.ViewPagerLayout);

            View nearby = page(find, 0, "附近", NearByFragment.class);
            // Waits for far, the farther row, so both rows are laid out before the order is
            // checked.
            waitFor(() -> texts(nearby).contains("远方乙"));
            List<String> rows = texts(nearby);
            // texts returns layout order and indexOf gives -1 for a missing text, so this only
            // passes when near's name, then its 1.47km label, then far's name appear in that
            // order.
            assertTrue(rows.indexOf("近邻甲") < rows.indexOf("1.47km") && rows.indexOf("1.47km") < rows.indexOf("远方乙"));
            ViewGroup list = (ViewGroup) nearby.findViewById(R.id.recyclerview);
            // Only near's row is tapped, because other rows can show the same 语音介绍 text and click
            // picks the first match under the view it is given.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains("近邻甲")) {
                    click(list.getChildAt(i), "语音介绍");
                }
            }
            assertEquals(DataSource.toDataSource(audio), players.get(0).getDataSource());
            // prepared off the click, then started
            assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
            waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
            click(nearby, "近邻甲");
            assertPerson(activity, near);

            View follow = page(find, 1, "关注", FollowItemFragment.class);
            waitFor(() -> texts(follow).contains("甲的旅行"));
            click(follow, "甲的旅行");
            assertEquals(MoreVideoShowActivity.class.getName(), next(activity).getComponent().getClassName());

            View recommend = page(find, 2, "缘分", RecommentNewFragment.class);
            View fresh = recommend.findViewById(R.id.fresh_rec);
            waitFor(() -> texts(fresh).contains("近邻甲"));
            // far signed up after near, so a newest-first list puts far ahead.
            assertTrue(texts(fresh).indexOf("远方乙") < texts(fresh).indexOf("近邻甲"));
            waitFor(() -> texts(recommend.findViewById(R.id.recommend_gv)).contains("远方乙"));
            click(recommend.findViewById(R.id.recommend_gv), "远方乙");
            assertPerson(activity, far);
            recommend.findViewById(R.id.middle_img).performClick();
            Intent web = next(activity);
            assertEquals(WebSecondActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").endsWith("Imagetext/image_text_detail/id/3"));
            recommend.findViewById(R.id.near_linear).performClick();
            assertEquals(NearByVideoActivity.class.getName(), next(activity).getComponent().getClassName());
            recommend.findViewById(R.id.fresh_linear).performClick();
            // This tap moves the pager to page 3 (新人) instead of starting an activity.
            assertEquals(3, pager.getCurrentItem());

            View newUsers = page(find, 3, "新人", FreshByFragment.class);
            waitFor(() -> texts(newUsers).contains("近邻甲"));
            assertTrue(texts(newUsers).indexOf("远方乙") < texts(newUsers).indexOf("近邻甲"));

            View topics = page(find, 4, "主题", TopicFragment.class);
            TabLayout tabs = (TabLayout) topics.findViewById(R.id.tl);
            // The tabs come from the backend's topic list, which has six entries.
            waitFor(() -> tabs.getTabCount() == 6);
            assertEquals("一起去旅行", tabs.getTabAt(0).getText().toString());
        } finally {
            // destroy goes through the TestBackend lifecycle hook, which waits for the backend to
            // go idle and runs the main looper.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void filterReloadsTheListsAndItsSearchFindsPeople() throws Exception {
        String she = signIn("13970000011", "寻人丁", "女");
        String he = signIn("13970000012", "寻人戊", "男");
        // Both users sit 0.01° and 0.02° east of the viewer's 91.10, 29.65, so both appear on the
        // nearby page before filtering.
        call(api -> api.updatePlace(she, "拉萨市", "91.11", "29.66"));
        call(api -> api.updatePlace(he, "拉萨市", "91.12", "29.66"));
        signIn("13970000013", "筛选者", "男");
        locate("91.10", "29.65");
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            View find = main.get().getSupportFragmentManager().findFragmentByTag("0").getView();
            View nearby = page(find, 0, "附近", NearByFragment.class);
            waitFor(() -> texts(nearby).contains("寻人戊"));

            find.findViewById(R.id.search_img).performClick();
            Intent filterIntent = next(main.get());
            // Robolectric records started activities without launching them, so each next screen
            // is built by hand from the intent it captured.
            FilterActivity filter = buildActivity(FilterActivity.class, filterIntent).setup().get();
            filter.findViewById(R.id.rb_female).performClick();
            filter.findViewById(R.id.sure_tv).performClick();
            // The filter's reload is posted with a delay; settle advances the clock past it.
            settle();
            // Passing needs both conditions: 寻人丁 (女) still listed and 寻人戊 (男) gone.
            waitFor(() -> texts(nearby).contains("寻人丁") && !texts(nearby).contains("寻人戊"));
            assertEquals("女", CommonSettingProvider.getFilterSex(RuntimeEnvironment.getApplication()));

            // A fresh filter screen from the same intent shows whether the 女 choice was stored
            // rather than held by the closed screen.
            filter = buildActivity(FilterActivity.class, filterIntent).setup().get();
            assertTrue(((android.widget.RadioButton) filter.findViewById(R.id.rb_female)).isChecked());
            filter.findViewById(R.id.search_linear).performClick();
            assertTrue(filter.isFinishing());
            SearchDetailActivity search = buildActivity(SearchDetailActivity.class, next(filter)).setup().get();
            search.findViewById(R.id.search_tv).performClick();
            // An empty keyword only shows this toast; the test then fills the field and searches
            // again.
            assertEquals("请输入关键字！", toast());
            ((TextView) search.findViewById(R.id.input_et)).setText("寻人");
            search.findViewById(R.id.search_tv).performClick();
            ListView list = (ListView) search.findViewById(R.id.search_list);
            // 寻人 is a substring of both nicknames, so both rows must appear.
            waitFor(() -> texts(list).contains("寻人丁") && texts(list).contains("寻人戊"));
            click(list, "寻人戊");
            assertPerson(search, he);
            ((TextView) search.findViewById(R.id.input_et)).setText("查无此人");
            search.findViewById(R.id.search_tv).performClick();
            // The same ListView is reused; a keyword with no match has to empty its adapter rather
            // than leave the old rows.
            waitFor(() -> list.getAdapter().getCount() == 0);
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void featuredFeedShowsBannersTopicsAndPostsMostLikedFirst() throws Exception {
        String author = signIn("13970000021", "探店达人", "女");
        call(api -> api.publishImages(author, "2", "探店一号", "b1.jpg", "", "", ""));
        call(api -> api.publishImages(author, "2", "探店二号", "b2.jpg", "", "", ""));
        // The newest list holds 探店二号 at row 0 and 探店一号 at row 1, which is how second and first are
        // assigned.
        Map<String, Object> newest = call(api -> api.getNewestVideoList(author, "2", "0"));
        String second = row(newest, 0).get("id") + "";
        String first = row(newest, 1).get("id") + "";
        String me = signIn("13970000022", "吃货", "男");
        // Only first gets a like, so most-liked-first puts 探店一号 ahead on the featured tab while
        // newest-first puts 探店二号 ahead on the latest tab.
        call(api -> api.giveVideoLike(me, first));
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            BaBaMainActivity activity = main.get();
            activity.findViewById(R.id.tab_featured).performClick();
            settle();
            View feed = activity.getSupportFragmentManager().findFragmentByTag("1").getView();
            waitFor(() -> texts(feed).contains("探店一号"));
            // The RollPagerView's first child is its ViewPager, whose adapter count is the banner
            // count.
            ViewPager banner = (ViewPager) ((RollPagerView) feed.findViewById(R.id.roll_view_pager)).getChildAt(0);
            assertEquals(3, banner.getAdapter().getCount());
            banner.getChildAt(0).performClick();
            Intent web = next(activity);
            assertEquals(WebSecondActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").contains("Imagetext/image_text_detail/id/"));
            waitFor(() -> texts(feed.findViewById(R.id.hot_rec)).contains("#美食探店#"));

            feed.findViewById(R.id.hot_linear).performClick();
            HotThemeActivity all = buildActivity(HotThemeActivity.class, next(activity)).setup().get();
            waitFor(() -> texts(all.findViewById(R.id.theme_list)).contains("#美食探店#"));
            // The topic's view count is read before the tap; opening the topic should raise it on
            // the backend, so the waitFor below polls through call until it differs.
            Object views = shownum();
            click(all.findViewById(R.id.theme_list), "#美食探店#");
            Intent detailIntent = next(all);
            assertEquals("2", detailIntent.getStringExtra("topicid"));
            waitFor(() -> !views.equals(shownum()));

            HotThemeDetailActivity detail = buildActivity(HotThemeDetailActivity.class, detailIntent).setup().get();
            settle();
            ViewPager tabs = (ViewPager) detail.findViewById(R.id.viewpager);
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // positions 0 and 1 find the two tabs' fragments.
            View featured = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + tabs.getId() + ":0").getView();
            waitFor(() -> texts(featured).contains("探店二号"));
            assertTrue(texts(featured).indexOf("探店一号") < texts(featured).indexOf("探店二号"));
            View latest = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + tabs.getId() + ":1").getView();
            waitFor(() -> texts(latest).contains("探店一号"));
            assertTrue(texts(latest).indexOf("探店二号") < texts(latest).indexOf("探店一号"));

            click(featured, "探店一号");
            Intent post = next(detail);
            assertEquals(first, post.getStringExtra("videoid"));
            // An image post is opened with an empty url extra; the nearby-video test below expects
            // an .mp4 url for a video.
            assertEquals("", post.getStringExtra("url"));
            // The post screen is never built here, yet seenum must reach "1", so the tap itself
            // has to have reported the view.
            waitFor(() -> "1".equals(((Map<?, ?>) call(api -> api.getEvaluateList(first, me))
                    .get("videoinfo")).get("seenum")));

            // back on the grid, a finger pulled down at its top reloads it with the newest likes
            call(api -> api.publishImages(author, "2", "探店三号", "b3.jpg", "", "", ""));
            // The newest post is at row 0.
            String third = row(call(api -> api.getNewestVideoList(author, "2", "0")), 0).get("id") + "";
            call(api -> api.giveVideoLike(me, third));
            // Two likes put 探店三号 above 探店一号's single like, so a reload sorted by likes has to show
            // it.
            call(api -> api.giveVideoLike(author, third));
            XRecyclerView grid = (XRecyclerView) feed.findViewById(R.id.recyclerview);
            pull(grid);
            // The header is already refreshing right after release; the reload itself waits for
            // settle.
            assertEquals(ArrowRefreshHeader.STATE_REFRESHING, grid.getDefaultRefreshHeaderView().getState());
            settle();
            // a picture that loads while the page is asked for lays the grid out again
            grid.requestLayout();
            waitFor(() -> texts(feed).contains("探店三号"));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void leavingRightAfterPullingTheRecommendPageDropsItsLateReplies() throws Exception {
        signIn("13970000051", "早退者", "男");
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        View find = main.get().getSupportFragmentManager().findFragmentByTag("0").getView();
        View recommend = page(find, 2, "缘分", RecommentNewFragment.class);
        pull((XRecyclerView) recommend.findViewById(R.id.recyclerview));
        // The screen is destroyed before settle, so the refresh delayed by the pull fires after
        // the screen is gone.
        main.pause().stop().destroy();
        // the pulled page is asked for a second later, and its replies come to a closed screen
        settle();
        // No assertion: the test passes when the late replies, handled while waitFor idles the
        // looper for two seconds, throw nothing.
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void findAndFeaturedTabsRebuiltInPlaceKeepTheirFivePagesAndOneHeader() throws Exception {
        signIn("13970000052", "重建者", "男");
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            FragmentManager fm = main.get().getSupportFragmentManager();
            for (String tag : new String[]{"0", "1"}) {
                // Detaching and then attaching destroys and recreates each tab fragment's view in
                // the same instance; commitNow applies each step at once.
                fm.beginTransaction().detach(fm.findFragmentByTag(tag)).commitNow();
                fm.beginTransaction().attach(fm.findFragmentByTag(tag)).commitNow();
            }
            settle();
            View find = fm.findFragmentByTag("0").getView();
            ViewPager pager = (ViewPager) find.findViewById(R.id.ViewPagerLayout);
            View topics = page(find, 4, "主题", TopicFragment.class);
            waitFor(() -> texts(topics).contains("一起去旅行"));
            // a swipe past the last title stays on it
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            // Index 4 is the last of five pages, so asking for 5 leaves the pager at 4.
            assertEquals(4, pager.getCurrentItem());

            main.get().findViewById(R.id.tab_featured).performClick();
            settle();
            View feed = fm.findFragmentByTag("1").getView();
            waitFor(() -> texts(feed).contains("热门主题"));
            // A rebuilt view has to keep exactly one 热门主题 header, not add a second.
            assertEquals(1, Collections.frequency(texts(feed), "热门主题"));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void followFeedPulledAfterAnUnfollowDropsThatPersonsPosts() throws Exception {
        String star = signIn("13970000061", "被关注者", "女");
        call(api -> api.publishImages(star, "1", "关注的动态", "f.jpg", "", "", ""));
        String me = signIn("13970000062", "粉丝", "男");
        call(api -> api.addLike(me, star));
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            View find = main.get().getSupportFragmentManager().findFragmentByTag("0").getView();
            View follow = page(find, 1, "关注", FollowItemFragment.class);
            waitFor(() -> texts(follow).contains("关注的动态"));
            // The second addLike undoes the follow; the open page is not told, so only the pull's
            // reload can drop the post.
            call(api -> api.addLike(me, star));
            pull(follow.findViewById(R.id.recyclerview));
            settle();
            waitFor(() -> !texts(follow).contains("关注的动态"));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void pagesClosedBeforeTheirRepliesArriveLetThemGo() throws Exception {
        signIn("13970000071", "急性子", "男");
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            FragmentManager fm = main.get().getSupportFragmentManager();
            for (Fragment f : new Fragment[]{new TopicFragment(), new FollowItemFragment(), new FindItemFragment()}) {
                // Each fragment is removed straight after being added, so any requests it started
                // are still open once it is gone.
                fm.beginTransaction().add(R.id.fragment_container, f).commitNow();
                fm.beginTransaction().remove(f).commitNow();
            }
            settle();
            // awaitIdle waits until the backend has answered, then idle delivers those replies to
            // the removed fragments; the test passes if none of them throws.
            start().awaitIdle();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void nearbyVideosAreListedNearestFirst() throws Exception {
        signIn("13970000041", "附近拍客", "男");
        PostTest.publishVideo("远处的视频", "87.70", "43.90");
        // 0.001° east and north of the viewer's 87.61, 43.81: about 80 m of longitude at that
        // latitude and 111 m of latitude give √(80² + 111²) ≈ 137 m, the label tapped below.
        PostTest.publishVideo("近处的视频", "87.611", "43.811");
        // Empty user and topic arguments list every post; row 0 is the last one published, the
        // near video.
        String near = row(call(api -> api.getNewestVideoList("", "", "0")), 0).get("id") + "";
        // This screen is given the position through the application's fields, not through locate.
        DemoApplication.getInstance().longitudeStr = "87.61";
        DemoApplication.getInstance().latitudeStr = "43.81";
        NearByVideoActivity videos = buildActivity(NearByVideoActivity.class).setup().get();
        settle();
        View list = videos.findViewById(R.id.recyclerview);
        waitFor(() -> texts(list).contains("附近拍客"));
        click(list, "137m");
        Intent post = next(videos);
        assertEquals(near, post.getStringExtra("videoid"));
        assertTrue(post.getStringExtra("url").endsWith(".mp4"));
    }

    @Test
    public void screensNothingStartsDoWhatTheirCodeDoes() throws Exception {
        signIn("13970000031", "旧页面", "男");
        SearchActivity search = buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_linear).performClick();
        assertEquals(SearchDetailActivity.class.getName(), next(search).getComponent().getClassName());

        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            HomeFragment home = new HomeFragment();
            RecommendFragment recommend = new RecommendFragment();
            main.get().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, home)
                    .add(R.id.fragment_container, recommend).commitNow();
            TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.tl);
            assertEquals("发现", tabs.getTabAt(0).getText().toString());
            assertEquals("关注", tabs.getTabAt(1).getText().toString());
            // The grid's adapter count must be 0.
            assertEquals(0, ((AdapterView<?>) recommend.getView().findViewById(R.id.recommend_gv)).getCount());
        } finally {
            main.pause().stop().destroy();
        }
    }

    // ---- shared with PostTest

    /** Sets the location stand-in's position. */
    static void locate(String longitude, String latitude) {
        // Nothing here clears these properties, so a position set by one test stays set for later
        // ones until locate is called again.
        System.setProperty("baidu.location.longitude", longitude);
        System.setProperty("baidu.location.latitude", latitude);
    }

    /** A finger pulled down the list from its top: it refreshes on release. */
    public static void pull(View list) {
        // All events share one down time t; each event time is t plus the y it reaches, so the
        // drag runs from y 100 to 350 over 400 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Three moves, at y 150, 250 and 350, before the release at 350.
        for (int y = 150; y <= 350; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 350, 0));
    }

    /** Lets the delayed refreshes (1 s after a pull) run. */
    static void settle() {
        // 1100 ms is just past the 1 s delay, so one pending refresh runs and nothing later is
        // forced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen in start order and gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertPerson(Activity activity, String uid) {
        Intent intent = next(activity);
        assertEquals(PersoninfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uid, intent.getStringExtra("uid"));
    }

    /** The text of the last toast, the app's own toast view or a plain one. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // No toast gives ""; a toast with a custom view is read from its tvMsg view, and any other
        // from its plain text.
        return t == null ? "" : t.getView() != null
                ? ((TextView) t.getView().findViewById(R.id.tvMsg)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static Map<?, ?> row(Map<String, Object> reply, int i) {
        // Rows of the videolist array in the parsed reply, cast to maps for reading fields such as
        // id.
        return (Map<?, ?>) ((List<?>) reply.get("videolist")).get(i);
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view hidden itself or under a hidden parent is not shown, so hidden branches add
        // nothing even though they are still walked; the depth-first walk gives layout order.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the row (or clickable view) that shows the text. */
    static void click(View root, String text) {
        View v = find(root, text);
        // Climbs until a view handles taps itself or is a direct row of an AdapterView; if the
        // text is not found, find returns null and this throws.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            // Adapter rows have no click listener of their own, so the tap goes through
            // performItemClick with the row's position and id.
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    private static View find(View view, String text) {
        // Only an exact, shown match counts; the first one in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the Find tab's title i, checks its label and page, and lets the page load. */
    private static View page(View find, int i, String title, Class<? extends Fragment> type) {
        // Indexed by page position: title i selects page i.
        int[] ids = {R.id.firstLinearLayout, R.id.secondLinearLayout, R.id.threeLinearLayout, R.id.fourLinearLayout,
                R.id.fiveLinearLayout};
        find.findViewById(ids[i]).performClick();
        ViewPager pager = (ViewPager) find.findViewById(R.id.ViewPagerLayout);
        assertEquals(i, pager.getCurrentItem());
        // The first text under the title layout has to be its label.
        assertEquals(title, texts(find.findViewById(ids[i])).get(0));
        // The fragment the adapter gives for position i; its view is returned only after settle,
        // so a delayed first load has run.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        assertTrue(type.isInstance(page));
        settle();
        return page.getView();
    }

    /** How often topic 2 (#美食探店#) was viewed. */
    private static Object shownum() throws Exception {
        // The topic list requested with page "1"; entry 1 holds topic 2's shownum.
        return ((Map<?, ?>) ((List<?>) call(api -> api.getTopicList("1")).get("topiclist")).get(1)).get("shownum");
    }
}
