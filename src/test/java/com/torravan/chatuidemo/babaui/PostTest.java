/*
 * Robolectric tests that drive the post screens through their views and then check what the
 * backend stored, using helpers statically imported from DiscoverTest and TestBackend. Each test
 * signs users in, builds activities from Intents, clicks views, and waits for asynchronous answers
 * with waitFor before reading toasts, view texts or API results. The screens act as the most
 * recently signed-in user, as the later checks against that user's id show. The static helpers at
 * the end feed pickers and dialogs with results. Both publishVideo overloads are package-visible,
 * and the first writes location fields on the application object, where they stay after the call.
 */
package com.torravan.chatuidemo.babaui;

import static com.torravan.chatuidemo.babaui.DiscoverTest.*;
import static com.torravan.chatuidemo.TestBackend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torravan.chatuidemo.DemoApplication;
import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.TxVideo.TCVideoRecordActivity;
import com.torravan.chatuidemo.babaui.activitys.*;
import com.torravan.chatuidemo.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jzvd.JZVideoPlayerStandard;

/** Post detail, report, publishing pictures and videos, my posts and gifts, the video tab. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @Test
    public void postDetailShowsPicturesCommentsAndTogglesLikeAndFollow() throws Exception {
        // The author publishes directly through the API, so the screen under test only has to read
        // the post.
        String author = signIn("13980000001", "发帖人", "女");
        call(api -> api.publishImages(author, "3", "两张图", "p1.jpg,p2.jpg", "", "", ""));
        // Row 0 of the author's newest list for category "3", the category just published to, is
        // this post. Its id becomes the videoid extra.
        String id = row(call(api -> api.getNewestVideoList(author, "3", "0")), 0).get("id") + "";
        // Signing in a second user makes the screen act as the viewer, so the like and the follow
        // below are stored against this user's id.
        String me = signIn("13980000002", "围观者", "男");
        // Empty url and coverimgurl make this a picture post. The video area stays hidden, and the
        // comma-separated "p1.jpg,p2.jpg" yields two picture rows.
        MoreVideoShowActivity post = buildActivity(MoreVideoShowActivity.class, new Intent()
                .putExtra("url", "").putExtra("coverimgurl", "").putExtra("videoid", id)).setup().get();
        waitFor(() -> texts(post.findViewById(R.id.tv_title)).contains("两张图"));
        assertEquals(View.GONE, post.findViewById(R.id.video_rl).getVisibility());
        assertEquals(2, ((ListView) post.findViewById(R.id.img_listview)).getAdapter().getCount());

        // Sending with an empty comment box is refused with a toast and nothing is posted.
        post.findViewById(R.id.send_tv).performClick();
        assertEquals("请输入评论内容！", toast());
        ((TextView) post.findViewById(R.id.comment_et)).setText("真好看");
        post.findViewById(R.id.send_tv).performClick();
        View comments = post.findViewById(R.id.comment_list);
        waitFor(() -> texts(comments).contains("真好看") && texts(comments).contains("围观者"));
        assertEquals("发布成功！", toast());
        // Clicking a comment row prefills the box with "@" and the commenter's name plus two
        // spaces, ready for a reply.
        click(comments, "真好看");
        assertEquals("@围观者  ", ((TextView) post.findViewById(R.id.comment_et)).getText().toString());

        // Liking swaps zan_img for zan_img_gray. One like makes both the evaluate endpoint's
        // videolike and the best list's praisenum read "1".
        post.findViewById(R.id.zan_img).performClick();
        waitFor(() -> post.findViewById(R.id.zan_img_gray).getVisibility() == View.VISIBLE);
        assertEquals("1", call(api -> api.getEvaluateList(id, me)).get("videolike"));
        assertEquals("1", row(call(api -> api.getBestVideoList(me, "3", "0")), 0).get("praisenum"));
        // Clicking the gray icon unlikes, which brings the plain icon back.
        post.findViewById(R.id.zan_img_gray).performClick();
        waitFor(() -> post.findViewById(R.id.zan_img).getVisibility() == View.VISIBLE);

        // Following hides add_img, and the evaluate endpoint then reports hadlike as "1" for this
        // viewer.
        post.findViewById(R.id.add_img).performClick();
        waitFor(() -> post.findViewById(R.id.add_img).getVisibility() == View.GONE);
        assertEquals("1", call(api -> api.getEvaluateList(id, me)).get("hadlike"));

        // Sharing starts a chooser. The text to share is inside the Intent it wraps as
        // EXTRA_INTENT.
        post.findViewById(R.id.share_img).performClick();
        Intent send = next(post).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/index.php/Share/share"));
        // Reporting a post sends type "0" with the post id as objectid. The report tests below use
        // type "1" with a user id.
        post.findViewById(R.id.report_img).performClick();
        Intent report = next(post);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("0", report.getStringExtra("type"));
        assertEquals(id, report.getStringExtra("objectid"));
        post.findViewById(R.id.head_img).performClick();
        assertPerson(post, author);

        // Published with empty coordinates. Row 0 of the newest list with no category filter is
        // taken as this video.
        publishVideo("会动的", "", "");
        Map<?, ?> video = row(call(api -> api.getNewestVideoList(me, "", "0")), 0);
        MoreVideoShowActivity player = buildActivity(MoreVideoShowActivity.class, new Intent()
                .putExtra("url", video.get("resourcesurl") + "").putExtra("coverimgurl", video.get("coverimgurl") + "")
                .putExtra("videoid", video.get("id") + "")).setup().get();
        // settle lets the player load. With a resource URL, the video area shows and the cover is
        // hidden.
        settle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_rl).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.cover).getVisibility());
        // Only the total after the slash is checked, because the elapsed part depends on playback.
        assertTrue(((TextView) player.findViewById(R.id.progress_time)).getText().toString().endsWith("/00:15"));
    }

    @Test
    public void reportNeedsAReasonAndIsKeptWithItsPictures() throws Exception {
        // The reported user signs in first. The reporter signs in last, so the screen acts as the
        // reporter.
        String other = signIn("13980000011", "被举报人", "女");
        String me = signIn("13980000012", "举报人", "男");
        ReportActivity report = buildActivity(ReportActivity.class, new Intent()
                .putExtra("type", "1").putExtra("objectid", other)).setup().get();
        // Submitting with no reason picked is refused. Picking the free-form reason then also
        // requires typed text.
        report.findViewById(R.id.right_img).performClick();
        assertEquals("请选择举报内容！", toast());
        click(report.findViewById(R.id.report_list), "其他");
        report.findViewById(R.id.right_img).performClick();
        assertEquals("请输入举报内容！", toast());
        ((TextView) report.findViewById(R.id.input_et)).setText("冒充他人");
        addPictures(report, picture("r1.jpg"));
        // One picture shows as (1/9) in the counter.
        assertEquals("(1/9)", ((TextView) report.findViewById(R.id.image_size_tv)).getText().toString());
        report.findViewById(R.id.right_img).performClick();
        waitFor(report::isFinishing);
        assertEquals("提交成功!", toast());

        // The stored report is read straight from the backend's reports table. Exactly one row may
        // exist for this objectid.
        List<Object> kept = new ArrayList<>(start().data.select("reports", "objectid", other));
        assertEquals(1, kept.size());
        Map<?, ?> r = (Map<?, ?>) kept.get(0);
        assertEquals(Arrays.asList(me, "1", "冒充他人"), Arrays.asList(r.get("userid"), r.get("type"), r.get("cause")));
        // The local picture path was replaced by an uploaded picture URL.
        assertTrue((r.get("pics") + "").startsWith("http://images.example/Public/upload/"));
        // Reporting an id the backend does not know returns an error instead of storing a report.
        assertEquals("举报对象不存在", call(api -> api.reportInferface(me, "0", "99999", "广告", "")).get("error"));
    }

    @Test
    public void aReportSentAgainAfterItFailedCarriesItsPictureOnce() throws Exception {
        String other = signIn("13980000013", "被举报人", "女");
        signIn("13980000014", "举报人", "男");
        ReportActivity report = buildActivity(ReportActivity.class, new Intent()
                .putExtra("type", "1").putExtra("objectid", other)).setup().get();
        // A preset reason needs no typed text, so none is entered.
        click(report.findViewById(R.id.report_list), "涉嫌广告、传销等内容");
        addPictures(report, picture("r2.jpg"));
        report.findViewById(R.id.right_img).performClick();
        // the picture is sent, then the network drops before the report is
        start().awaitIdle();
        // Setting both proxy ports to 1 is how the network is cut here.
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        // The failed request closes the progress dialog, which marks the end of the first attempt.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // start() is called before the second submit so the retry reaches the backend again.
        start();
        report.findViewById(R.id.right_img).performClick();
        waitFor(report::isFinishing);
        Map<?, ?> r = (Map<?, ?>) start().data.select("reports", "objectid", other).get(0);
        // Splitting pics on commas must give one entry, so the picture uploaded by the failed
        // attempt is not added a second time.
        assertEquals(1, (r.get("pics") + "").split(",").length);
    }

    @Test
    public void publishedPicturesShowInTheListsAndMyPosts() throws Exception {
        String me = signIn("13980000021", "图文作者", "女");
        PublishImagesActivity publish = buildActivity(PublishImagesActivity.class).setup().get();
        // The screen validates in the order title, then topic, then pictures. Each missing item
        // gets its own toast before anything is sent.
        publish.findViewById(R.id.right_tv).performClick();
        assertEquals("请填写标题！", toast());
        ((TextView) publish.findViewById(R.id.input_et)).setText("春日野餐");
        publish.findViewById(R.id.right_tv).performClick();
        assertEquals("请选择话题！", toast());
        // Row 1 is the second topic, and its name appears wrapped in # marks.
        chooseTopic(publish, 1);
        assertEquals("#美食探店#", ((TextView) publish.findViewById(R.id.select_theme_tv)).getText().toString());
        publish.findViewById(R.id.right_tv).performClick();
        assertEquals("请上传图片！", toast());
        addPictures(publish, picture("i1.jpg"), picture("i2.jpg"));
        assertEquals("(2/9)", ((TextView) publish.findViewById(R.id.image_size_tv)).getText().toString());
        publish.findViewById(R.id.right_tv).performClick();
        waitFor(publish::isFinishing);
        assertEquals("提交成功!", toast());

        // The post lands in category "2". A picture post has an empty resourcesurl, and its cover
        // is an uploaded picture.
        Map<?, ?> newest = row(call(api -> api.getNewestVideoList(me, "2", "0")), 0);
        assertEquals(Arrays.asList("春日野餐", ""), Arrays.asList(newest.get("title"), newest.get("resourcesurl")));
        assertTrue((newest.get("coverimgurl") + "").startsWith("http://images.example/Public/upload/"));
        String id = newest.get("id") + "";
        Map<?, ?> info = (Map<?, ?>) call(api -> api.getEvaluateList(id, me)).get("videoinfo");
        // The post's images field joins the two uploaded pictures with a comma.
        assertEquals(2, (info.get("images") + "").split(",").length);
        // The same id heads the author's own list, so the post shows under "my posts".
        Map<?, ?> mine = (Map<?, ?>) row(call(api -> api.getMyVideoList(me, "0")), 0).get("videoinfo");
        assertEquals(id, mine.get("id"));
    }

    @Test
    public void publishEntryOfTheMainScreenPublishesAVideo() throws Exception {
        String me = signIn("13980000031", "视频作者", "男");
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            // The publish tab opens the type chooser rather than a publish screen.
            main.get().findViewById(R.id.tab_publish).performClick();
            Intent typeIntent = next(main.get());
            assertEquals(SelectedPublishTypeActivity.class.getName(), typeIntent.getComponent().getClassName());
            SelectedPublishTypeActivity type = buildActivity(SelectedPublishTypeActivity.class, typeIntent).setup().get();
            type.findViewById(R.id.video_type_pai).performClick();
            Intent recordIntent = next(type);
            assertEquals(TCVideoRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
            TCVideoRecordActivity record = buildActivity(TCVideoRecordActivity.class, recordIntent).setup().get();
            // The record screen asks the system camera for a clip as soon as it is set up.
            ShadowActivity.IntentForResult camera = shadowOf(record).getNextStartedActivityForResult();
            assertEquals("android.media.action.VIDEO_CAPTURE", camera.intent.getAction());
            // the camera's clip; once the app has copied it, the copy has a first frame for its cover
            Uri clip = Uri.parse("content://media/external/video/media/1");
            Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            // The resolver serves 4096 zero bytes for the clip. When the app closes the stream
            // after copying, each file in the artwork cache gets a frame registered, because the
            // copy's name is not known in advance. The metadata retriever can then cut a cover
            // from it.
            shadowOf(record.getContentResolver()).registerInputStream(clip, new ByteArrayInputStream(new byte[4096]) {
                @Override
                public void close() {
                    for (File copy : new File(SystemUtils.getExternalArtWorkCachePath(record)).listFiles()) {
                        ShadowMediaMetadataRetriever.addFrame(copy.getPath(), 1, frame);
                    }
                }
            });
            shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(clip));
            chooseTopic(record, 0);
            ((TextView) record.findViewById(R.id.input_et)).setText("刚录的视频");
            record.findViewById(R.id.right_tv).performClick();
            waitFor(record::isFinishing);
            assertEquals("上传成功", toast());
            // The recorded video lands in category "1" with an .mp4 resource and a .jpg cover.
            Map<?, ?> recorded = row(call(api -> api.getNewestVideoList(me, "1", "0")), 0);
            assertEquals("刚录的视频", recorded.get("title"));
            assertTrue((recorded.get("resourcesurl") + "").endsWith(".mp4"));
            assertTrue((recorded.get("coverimgurl") + "").endsWith(".jpg"));
            type = buildActivity(SelectedPublishTypeActivity.class, typeIntent).setup().get();
            // This choice finishes the type chooser at once while starting the video picker
            // screen.
            type.findViewById(R.id.video_type_lin).performClick();
            assertTrue(type.isFinishing());
            Intent chooseIntent = next(type);
            assertEquals(ChooseVideoActivity.class.getName(), chooseIntent.getComponent().getClassName());
            ChooseVideoActivity choose = buildActivity(ChooseVideoActivity.class, chooseIntent).setup().get();
            // The video screen checks topic before title, the reverse of the picture screen, then
            // requires a video.
            choose.findViewById(R.id.right_tv).performClick();
            assertEquals("请选择话题！", toast());
            chooseTopic(choose, 0);
            choose.findViewById(R.id.right_tv).performClick();
            assertEquals("请填写标题！", toast());
            ((TextView) choose.findViewById(R.id.input_et)).setText("第一次发视频");
            choose.findViewById(R.id.right_tv).performClick();
            assertEquals("请上传视频！", toast());
            publishVideo(choose, "第一次发视频");
            assertEquals("上传成功", toast());
            // an empty clip: the server's refusal shows and the upload dialog closes
            ChooseVideoActivity empty = buildActivity(ChooseVideoActivity.class).setup().get();
            GridView grid = (GridView) empty.findViewById(R.id.img_gv);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_img).performClick();
            File none = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4");
            none.createNewFile();
            shadowOf(empty).receiveResult(next(empty), 123, new Intent().putExtra("videoPath", none.getAbsolutePath())
                    .putExtra("coverPath", picture("cover.jpg")));
            chooseTopic(empty, 0);
            ((TextView) empty.findViewById(R.id.input_et)).setText("空视频");
            empty.findViewById(R.id.right_tv).performClick();
            // The refused upload closes the dialog and shows the "upload a video" prompt again.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("请上传视频！", toast());
            type = buildActivity(SelectedPublishTypeActivity.class, typeIntent).setup().get();
            type.findViewById(R.id.pic_type_lin).performClick();
            assertEquals(PublishImagesActivity.class.getName(), next(type).getComponent().getClassName());
        } finally {
            main.pause().stop().destroy();
        }
        // The newest video is still the earlier title, so the refused empty clip created no post.
        Map<?, ?> newest = row(call(api -> api.getNewestVideoList(me, "1", "0")), 0);
        assertEquals("第一次发视频", newest.get("title"));
        assertTrue((newest.get("resourcesurl") + "").endsWith(".mp4"));
        assertTrue((newest.get("coverimgurl") + "").endsWith(".jpg"));
    }

    @Test
    public void myPostsCanBeDeletedAndGiftsReceivedAreListed() throws Exception {
        String fan = signIn("13980000041", "送礼人", "男");
        // The sender is credited before the gift is sent.
        recharge(fan, "100");
        String me = signIn("13980000042", "动态主", "女");
        call(api -> api.publishImages(me, "4", "跑步十公里", "r.jpg", "", "", ""));
        call(api -> api.publishImages(me, "4", "游泳一小时", "s.jpg", "", "", ""));
        // The callback stores either the result or the exception, so waitFor ends on success and
        // on failure alike.
        Object[] gift = new Object[1];
        new com.hyphenate.easeui.network.Api(RuntimeEnvironment.getApplication(), new RequestCallBack<Object>() {
            public void onSuccess(ResponseInfo<Object> info) {
                gift[0] = info.result;
            }

            public void onFailure(HttpException e, String s) {
                gift[0] = e;
            }
        }).sendGift(fan, me, "3", "20");
        waitFor(() -> gift[0] != null);

        MyVideosActivity mine = buildActivity(MyVideosActivity.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewpager);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Position 0
        // holds the posts, and position 1 the received gifts.
        View posts = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView();
        waitFor(() -> texts(posts).contains("跑步十公里"));
        // The newer post is listed above the older one.
        assertTrue(texts(posts).indexOf("游泳一小时") < texts(posts).indexOf("跑步十公里"));
        RecyclerView rows = (RecyclerView) posts.findViewById(R.id.recyclerview);
        // Only rows currently laid out are scanned. The delete button of the row holding the title
        // is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("跑步十公里")) {
                rows.getChildAt(i).findViewById(R.id.delete_tv).performClick();
            }
        }
        waitFor(() -> !texts(posts).contains("跑步十公里"));
        assertEquals("删除成功！", toast());
        // One post is left on the backend.
        assertEquals(1, ((List<?>) call(api -> api.getMyVideoList(me, "0")).get("videolist")).size());

        View gifts = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView();
        waitFor(() -> texts(gifts).contains("送礼人"));
        assertTrue(texts(gifts).contains("送出的礼物x2"));
        // pulled while offline, the list lets its old rows go with the data
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            pull(gifts.findViewById(R.id.recyclerview));
            settle();
            waitFor(() -> !texts(gifts).contains("送礼人"));
        } finally {
            // start() runs even if the wait fails, so the next test reaches the backend.
            start();
        }
    }

    @Test
    public void videoTabPlaysTheNewestVideosOneAPage() throws Exception {
        signIn("13980000051", "滑板少年", "男");
        publishVideo("滑板第一段", "", "");
        publishVideo("滑板第二段", "", "");
        // With no user and no category filter, row 0 is the second video, the newest one.
        String second = row(call(api -> api.getNewestVideoList("", "", "0")), 0).get("id") + "";
        OneVideoShowActivity talent = buildActivity(OneVideoShowActivity.class, new Intent()
                .putExtra("url", "http://images.example/Public/upload/t.mp4").putExtra("coverimgurl", "")).setup().get();
        // Idling the main looper lets playback start, which hides the cover.
        shadowOf(talent.getMainLooper()).idle();
        assertEquals(View.GONE, talent.findViewById(R.id.cover).getVisibility());
        // An empty url is refused with a toast while the screen is set up.
        buildActivity(OneVideoShowActivity.class, new Intent().putExtra("url", "")).setup();
        assertEquals("视频地址为空", toast());
        ActivityController<BaBaMainActivity> main = buildActivity(BaBaMainActivity.class).setup();
        try {
            main.get().findViewById(R.id.tab_video).performClick();
            // The video tab's fragment is found under the tag "2".
            View tab = main.get().getSupportFragmentManager().findFragmentByTag("2").getView();
            ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
            waitFor(() -> pager.getAdapter().getCount() >= 2);
            View first = pager.getChildAt(0);
            // Only the current page plays, so page 0 hides its cover while page 1 still shows it.
            assertEquals(View.GONE, first.findViewById(R.id.cover).getVisibility());
            assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.cover).getVisibility());
            // Selecting page 1 and idling makes that page play and hide its cover.
            pager.setCurrentItem(1);
            shadowOf(talent.getMainLooper()).idle();
            assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.cover).getVisibility());
            // Tapping the first page opens the post screen for the newest video.
            first.performClick();
            Intent post = next(main.get());
            assertEquals(MoreVideoShowActivity.class.getName(), post.getComponent().getClassName());
            assertEquals(second, post.getStringExtra("videoid"));
            // Opening the post records a view, so seenum moves to "1".
            waitFor(() -> "1".equals(((Map<?, ?>) call(api -> api.getEvaluateList(second, "")).get("videoinfo")).get("seenum")));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void screensNothingStartsDoWhatTheirCodeDoes() throws Exception {
        signIn("13980000061", "旧页面二", "女");
        publishVideo("翻页视频", "", "");
        MoreVideoSecondActivity second = buildActivity(MoreVideoSecondActivity.class).setup().get();
        ViewPager pager = (ViewPager) second.findViewById(R.id.vp);
        // The pager is filled asynchronously, so the test waits for a non-empty adapter.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        MoreVideoListActivity list = buildActivity(MoreVideoListActivity.class).setup().get();
        assertEquals(9, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The url extra is handed straight to the player view.
        VideoPlayActivity play = buildActivity(VideoPlayActivity.class, new Intent()
                .putExtra("url", "http://images.example/v.mp4").putExtra("coverimgurl", "")).setup().get();
        assertEquals("http://images.example/v.mp4",
                ((JZVideoPlayerStandard) play.findViewById(R.id.videoplayer)).getCurrentUrl());
        // This screen is only set up, which must not throw.
        buildActivity(ShortVideoRecordActivity.class).setup();
    }

    // ---- shared with DiscoverTest

    /** Publishes a video as the publish screen does, the location stand-in's position taken as given. */
    static void publishVideo(String title, String longitude, String latitude) throws Exception {
        // The publish screen reads these application-wide fields, so they are set before the
        // screen is built.
        DemoApplication.getInstance().longitudeStr = longitude;
        DemoApplication.getInstance().latitudeStr = latitude;
        publishVideo(buildActivity(ChooseVideoActivity.class).setup().get(), title);
    }

    /** On the publish screen: picks a video with its cover, the first topic and the title, and sends. */
    static void publishVideo(ChooseVideoActivity choose, String title) throws Exception {
        GridView grid = (GridView) choose.findViewById(R.id.img_gv);
        // Position 0 of the grid is the add-video tile. Tapping it starts ChoiceVideoActivity.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_img).performClick();
        Intent picker = next(choose);
        assertEquals(ChoiceVideoActivity.class.getName(), picker.getComponent().getClassName());
        // A 12-byte text file serves as the clip, and the same cache path is overwritten on each
        // call.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("a short clip".getBytes("UTF-8"));
        }
        // The screen accepts the result code 123 with videoPath and coverPath extras.
        shadowOf(choose).receiveResult(picker, 123, new Intent().putExtra("videoPath", video.getAbsolutePath())
                .putExtra("coverPath", picture("cover.jpg")));
        chooseTopic(choose, 0);
        ((TextView) choose.findViewById(R.id.input_et)).setText(title);
        choose.findViewById(R.id.right_tv).performClick();
        // The method returns only after the screen finishes, which is what it does once the upload
        // succeeds.
        waitFor(choose::isFinishing);
    }

    private static void chooseTopic(Activity activity, int position) throws Exception {
        // Topics may not be loaded yet, so the tap is repeated until a dialog is showing. Each
        // repeat taps again.
        waitFor(() -> {
            activity.findViewById(R.id.select_theme_tv).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing();
        });
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_theme_listview)).performItemClick(null, position, 0);
    }

    /** Taps the add tile and returns these pictures as the image picker does. */
    private static void addPictures(Activity activity, String... paths) {
        GridView grid = (GridView) activity.findViewById(R.id.img_gv);
        // On picture screens the add tile is the last grid item, unlike the video screen where it
        // is item 0.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.item_img).performClick();
        // The picked paths go back under "select_result" with RESULT_OK.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    private static String picture(String name) throws Exception {
        // Writes a 16x16 red JPEG at quality 90 into the cache directory and returns its absolute
        // path. Reusing a name overwrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
