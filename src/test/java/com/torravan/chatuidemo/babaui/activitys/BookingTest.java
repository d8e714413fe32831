/*
 * Drives the skill booking flow end to end under Robolectric against TestBackend. Each test signs
 * up a lessor who offers skills, signs in a booker, walks the booking screens, and then checks the
 * order rows and account balances the backend reports. The book helper goes from
 * SelectThemeActivity to RechargeActivity and sets the duration. pickDateAndPlace fills in the
 * date and place on either RechargeActivity or the older BespeakActivity: it runs
 * SelectDateActivity and SelectPlaceActivity and feeds their result intents back. Each test signs
 * in with its own phone numbers.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.bean.SkillBean;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Records;

/** Booking another user's skill and paying the deposit, and the old booking screen. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Books 2 hours of a 100-per-hour skill, so the detail screen shows 200 rent plus a 20 fee,
     * 220 in all. Paying from the balance takes the 11.00 deposit, so the 100.00 recharged becomes
     * 89.00 open and 11.00 locked.
     */
    @Test
    public void bookingPaysTheDepositFromTheBalanceAndBothSeeTheOrder() throws Exception {
        String lessor = lessor("13912000001", "小李");
        String me = TestBackend.signIn("13912000002", "小王", "男");
        TestBackend.recharge(me, "100");
        RechargeActivity pay = book(lessor, 1);
        tap(pay, R.id.amount_detail_linear);
        // Tapping the amount detail only records a started intent, so the test builds
        // AmountDetailActivity from it to read the figures the pay screen passes on.
        Intent detail = shadowOf(pay).getNextStartedActivity();
        AmountDetailActivity amounts = start(AmountDetailActivity.class, detail);
        assertEquals("¥ 200.0", text(amounts, R.id.zujin_tv));
        assertEquals("¥ 20.0", text(amounts, R.id.fuwu_tv));
        assertEquals("¥ 220.0", text(amounts, R.id.all_tv));

        // The balance is chosen as the payment method first; without it the pay button goes
        // through the gateway, as the next test shows.
        tap(pay, R.id.destine_balance_linear);
        tap(pay, R.id.destine_pay_tv);
        // Payment answers asynchronously, so the test waits until the pay screen finishes before
        // reading its toast and result code.
        TestBackend.waitFor(pay::isFinishing);
        assertEquals("支付成功！", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent opened = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The order id is carried only in the extra of the started OrderDetailActivity, and it
        // keys the backend queries below.
        String orderid = opened.getStringExtra("orderid");
        assertEquals("89.00", balance(me));
        assertEquals("11.00", locked(me));

        Map<String, Object> info = orderInfo(me, orderid);
        assertEquals("1", info.get("status"));
        assertEquals("11.00", info.get("paid"));
        assertEquals("0.00", info.get("needpay"));
        // Both parties see the same order at the top of list type 1, each with the other party's
        // nickname in otherinfo.
        for (String user : new String[]{me, lessor}) {
            List<Map<String, Object>> rows = orderList(user, "1");
            assertEquals(orderid, rows.get(0).get("id"));
            assertEquals("待接单", rows.get(0).get("statusCN"));
            assertEquals(user.equals(me) ? "小李" : "小王", ((Map<String, Object>) rows.get(0).get("otherinfo")).get("nickname"));
        }

        // a second booking is more than the balance left
        TestBackend.call(api -> api.addSkillList(lessor, "14", "1000"));
        // Row 4 is booked after skill 14 is added at 1000; the refused payment must leave the
        // balance at 89.00.
        RechargeActivity again = book(lessor, 4);
        tap(again, R.id.destine_balance_linear);
        tap(again, R.id.destine_pay_tv);
        TestBackend.waitFor(() -> "余额不足".equals(toast()));
        assertEquals("89.00", balance(me));
    }

    /**
     * Paying with no date and then with no place is refused with the two toasts passed to book.
     * Paying without a recharge and without choosing the balance then fails, yet still leaves one
     * 唱歌 order for 2 hours at 待支付, with 11.00 due and nothing paid.
     */
    @Test
    public void aGatewayPaymentLeavesTheOrderUnpaidAndMissingDateOrPlaceIsRefused() throws Exception {
        String lessor = lessor("13912000003", "小赵");
        String me = TestBackend.signIn("13912000004", "小孙", "男");
        RechargeActivity pay = book(lessor, 1, "请选择开始时间！", "请选择邀约地址！");
        assertEquals("定金¥11.0元", text(pay, R.id.deposit_tv));
        tap(pay, R.id.destine_pay_tv);
        TestBackend.waitFor(() -> "支付失败".equals(toast()));
        // A failed payment must not close the pay screen.
        assertTrue(!pay.isFinishing());

        List<Map<String, Object>> rows = orderList(me, "0");
        assertEquals(1, rows.size());
        Map<String, Object> info = orderInfo(me, rows.get(0).get("id") + "");
        assertEquals("待支付", info.get("statusCN"));
        assertEquals("唱歌", info.get("zhuti"));
        assertEquals("2", info.get("duration"));
        assertEquals("11.00", info.get("needpay"));
        assertEquals("0.00", info.get("paid"));
    }

    /**
     * BespeakActivity takes its skill from a SkillBean extra. A 1-hour booking with 50.00
     * recharged leaves 44.50, so 5.50 is taken, half of the 11.00 taken for the two-hour booking
     * in the first test.
     */
    @Test
    public void theOldBookingScreenBooksAndPaysThenOpensTheOrders() throws Exception {
        String lessor = lessor("13912000005", "小周");
        String me = TestBackend.signIn("13912000006", "小吴", "男");
        TestBackend.recharge(me, "50");
        BespeakActivity bespeak = bespeak(lessor, me);
        assertEquals("跳舞", text(bespeak, R.id.skill_tv));
        tap(bespeak, R.id.pay_tv);
        // Paying before a date is chosen is refused. The helper then fills both date and place,
        // and null skips its in-between check.
        assertEquals("请选择开始时间！", toast());
        pickDateAndPlace(bespeak, null);
        tap(bespeak, R.id.pay_tv);
        TestBackend.waitFor(bespeak::isFinishing);
        // On success the old screen finishes and opens OrderActivity rather than an order detail.
        assertEquals(OrderActivity.class.getName(), shadowOf(bespeak).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> row = orderList(me, "0").get(0);
        assertEquals("待接单", row.get("statusCN"));
        assertEquals("1", row.get("duration"));
        assertEquals("44.50", balance(me));
    }

    /**
     * With an empty balance the first tap is refused. After a recharge, a second tap on the same
     * screen succeeds and the list still holds a single order, so the retry pays the existing
     * order rather than adding one.
     */
    @Test
    public void theOldBookingScreenShowsARefusedPaymentAndPaysTheSameOrderNextTime() throws Exception {
        String lessor = lessor("13912000007", "小郑");
        String me = TestBackend.signIn("13912000008", "小冯", "男");
        BespeakActivity bespeak = bespeak(lessor, me);
        pickDateAndPlace(bespeak, null);
        tap(bespeak, R.id.pay_tv);
        TestBackend.waitFor(() -> "余额不足".equals(toast()));
        TestBackend.recharge(me, "50");
        tap(bespeak, R.id.pay_tv);
        TestBackend.waitFor(bespeak::isFinishing);
        List<Map<String, Object>> rows = orderList(me, "0");
        assertEquals(1, rows.size());
        assertEquals("待接单", rows.get(0).get("statusCN"));
    }

    /** The old booking screen for the lessor's 跳舞, as booked by me. */
    static BespeakActivity bespeak(String lessor, String me) throws Exception {
        // The skill group id is fetched from the backend, so the bean can only be built after the
        // lessor has been set up.
        SkillBean skill = new SkillBean();
        skill.setId("2");
        skill.setTitle("跳舞");
        skill.setPrice("100");
        skill.setSkillgroupid(group(lessor));
        skill.setInitiatorid(me);
        skill.setRecipientid(lessor);
        return start(BespeakActivity.class, new Intent().putExtra("skillbean", skill));
    }

    /** A user who offers 唱歌 and 跳舞 at 100 an hour; returns his id. */
    static String lessor(String phone, String nickname) throws Exception {
        // The lessor signs up as 女 and registers skills 1 and 2 at price 100 before applying; the
        // booking helpers rely on these skills.
        String id = TestBackend.signIn(phone, nickname, "女");
        TestBackend.call(api -> api.addSkillList(id, "1,2", "100"));
        TestBackend.call(api -> api.applyMaster(id, "周末白天", "", "", ""));
        return id;
    }

    /**
     * Returns the id of the lessor's first skill group as text; appending an empty string turns
     * whatever type the map holds into a String.
     */
    static String group(String lessor) throws Exception {
        Map<String, Object> info = TestBackend.call(api -> api.getChuZuInfo(lessor));
        return ((List<Map<String, Object>>) info.get("skillgroup")).get(0).get("id") + "";
    }

    /**
     * From the lessor's "租": picks the skill row, a date and hour, a place and 2 hours; returns the
     * pay screen. The errors given are the toasts expected when paying before the date, then the place.
     */
    static RechargeActivity book(String lessor, int position, String... errors) throws Exception {
        // SelectThemeActivity loads its list asynchronously, so the adapter is awaited before rows
        // are read. Row 0 carries the 100元/小时 price header, and the chosen row's skill name must
        // reappear on the pay screen.
        SelectThemeActivity themes = start(SelectThemeActivity.class, new Intent().putExtra("recipientid", lessor));
        ListView list = themes.findViewById(R.id.theme_list);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals("100元/小时", text(row(list, 0), R.id.title_tv));
        String skill = text(row(list, position), R.id.item_theme_tv);
        // The click only records a for-result start; its intent, marked from=3, is used to build
        // the RechargeActivity.
        list.performItemClick(row(list, position), position, position);
        ShadowActivity.IntentForResult next = shadowOf(themes).getNextStartedActivityForResult();
        assertEquals(3, next.intent.getIntExtra("from", 0));
        RechargeActivity pay = start(RechargeActivity.class, next.intent);
        assertEquals(skill, text(pay, R.id.skill_tv));
        // errors[0] is checked with nothing chosen. errors[1] is checked inside pickDateAndPlace
        // once the date is set but the place is not.
        if (errors.length > 0) {
            tap(pay, R.id.destine_pay_tv);
            assertEquals(errors[0], toast());
        }
        pickDateAndPlace(pay, errors);
        tap(pay, R.id.duration_linear);
        // The duration dialog's NumberPicker is found by a depth-first search of its window; value
        // 1 is shown as 2小时.
        NumberPicker wheel = (NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(1);
        ((ViewGroup) ((ViewGroup) wheel.getParent()).getChildAt(0)).getChildAt(2).performClick();
        assertEquals("2小时", text(pay, R.id.duration_tv));
        return pay;
    }

    /** Picks today 09:00-10:00 in SelectDateActivity and the nearest place in SelectPlaceActivity. */
    static void pickDateAndPlace(Activity screen, String[] errors) throws Exception {
        // Each picker is started for a result. The helper builds that screen from the recorded
        // intent and hands its result intent back with RESULT_OK through receiveResult.
        ShadowActivity.IntentForResult date = tapFor(screen, R.id.start_linear);
        SelectDateActivity dates = start(SelectDateActivity.class, date.intent);
        LocalDate today = LocalDate.now();
        // The expected header is built without zero padding, as year年month月day日 for today.
        String day = today.getYear() + "年" + today.getMonthOfYear() + "月" + today.getDayOfMonth() + "日";
        assertEquals(day, text(dates, R.id.title_tv));
        RecyclerView slots = dates.findViewById(R.id.recyclerView);
        // A holder is created and bound by hand at position 9 and then clicked, which selects the
        // 09:00-10:00 slot checked below.
        RecyclerView.ViewHolder slot = slots.getAdapter().createViewHolder(slots, 0);
        slots.getAdapter().bindViewHolder(slot, 9);
        slot.itemView.performClick();
        tap(dates, R.id.bottom_tv);
        shadowOf(screen).receiveResult(date.intent, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        assertEquals(day + " 09:00-10:00", text(screen, R.id.start_time_tv));
        // An errors array longer than 1 means the caller also expects the missing-place toast;
        // BespeakActivity callers pass null and skip this check.
        if (errors != null && errors.length > 1) {
            tap(screen, R.id.destine_pay_tv);
            assertEquals(errors[1], toast());
        }

        ShadowActivity.IntentForResult place = tapFor(screen, R.id.address_linear);
        SelectPlaceActivity places = start(SelectPlaceActivity.class, place.intent);
        ListView nearby = places.findViewById(R.id.address_list);
        // Nearby places arrive asynchronously. The first one is picked, and its name must come
        // back both in the address extra and on the screen.
        TestBackend.waitFor(() -> nearby.getAdapter().getCount() > 0);
        String name = text(row(nearby, 0), R.id.address_tv);
        nearby.performItemClick(row(nearby, 0), 0, 0);
        Intent picked = shadowOf(places).getResultIntent();
        assertEquals(name, picked.getStringExtra("address"));
        shadowOf(screen).receiveResult(place.intent, Activity.RESULT_OK, picked);
        assertEquals(name, text(screen, R.id.address_tv));
    }

    /**
     * Returns the orderinfo map of one order as the given user sees it.
     */
    static Map<String, Object> orderInfo(String userid, String orderid) throws Exception {
        return (Map<String, Object>) TestBackend.call(api -> api.getOrderInfo(userid, orderid)).get("orderinfo");
    }

    /**
     * Lists the user's orders of the given type starting from offset 0; callers read row 0.
     */
    static List<Map<String, Object>> orderList(String userid, String type) throws Exception {
        return (List<Map<String, Object>>) TestBackend.call(api -> api.getOrderList(userid, type, "0")).get("orderlist");
    }

    /**
     * Reads the spendable balance straight from the backend record as text with two decimals, such
     * as 89.00.
     */
    static String balance(String userid) throws Exception {
        return Records.user(TestBackend.start(), userid).getString("openaccount");
    }

    /**
     * Reads the locked amount from the same record; after a balance payment it holds the deposit,
     * 11.00 in the first test.
     */
    static String locked(String userid) throws Exception {
        return Records.user(TestBackend.start(), userid).getString("lockaccount");
    }

    /**
     * Runs the activity through create, start and resume with the given intent, so its views exist
     * and its loads have begun.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static ShadowActivity.IntentForResult tapFor(Activity activity, int id) {
        tap(activity, id);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (the app's ToastUtils shows its own view). */
    static String toast() {
        // Returns null when no toast has been shown; otherwise the message is read from the tvMsg
        // view of the custom toast layout.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvMsg)).getText().toString();
    }

    /**
     * Searches depth-first in pre-order: it returns the view itself if it matches, otherwise the
     * first match among the children in order, or null if none matches.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
