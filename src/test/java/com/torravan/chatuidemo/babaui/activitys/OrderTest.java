/*
 * Robolectric tests for the order list tabs and for the order detail screen as an order moves from
 * request through payment, acceptance, completion, evaluation, cancellation, refusal and refund.
 * Orders are created directly through the backend by the order helper. The detail screen is then
 * opened by open, which signs the given user in first, so whoever was opened last is the acting
 * user. The act, pay and applyRefund helpers tap a button, run any screen it starts for a result,
 * hand the result back, and wait for the detail screen's status text to change. Money is checked
 * as two-decimal strings for balance and locked amounts.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static com.torravan.chatuidemo.babaui.activitys.BookingTest.balance;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.group;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.lessor;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.orderInfo;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.orderList;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.locked;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.pickDateAndPlace;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.row;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.start;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.tap;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.tapFor;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.text;
import static com.torravan.chatuidemo.babaui.activitys.BookingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.fragments.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Records;

/** The orders list, and the order's life from request to evaluation. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Test
    public void orderListShowsOnesOrdersAsInitiatorAndRecipientByTab() throws Exception {
        String jia = lessor("13913000001", "阿甲");
        String yi = lessor("13913000002", "阿乙");
        // Two orders between the same pair with the roles swapped: in one this user is the
        // initiator, in the other the recipient.
        String booked = order(yi, jia);
        String booking = order(jia, yi);
        // Signing in with null name and gender reuses the existing account to view its list.
        TestBackend.signIn("13913000001", null, null);
        ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class).setup();
        // Tab 0 lists both orders; each row names the other party and shows the 2-hour 唱歌 booking
        // at ¥ 200.00, that is 100 per hour times 2.
        ListView all = list(orders.get(), 0);
        TestBackend.waitFor(() -> all.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("阿乙", text(row(all, i), R.id.name_tv));
            assertEquals("唱歌", text(row(all, i), R.id.theme_tv));
            assertEquals("2小时", text(row(all, i), R.id.time_tv));
            assertEquals("¥ 200.00", text(row(all, i), R.id.price_tv));
            assertEquals("待支付", text(row(all, i), R.id.item_status_tv));
        }
        // Row 0 is the order this user initiated; its detail intent carries that order id and the
        // other party's name.
        all.performItemClick(row(all, 0), 0, 0);
        Intent detail = shadowOf(orders.get()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(booking, detail.getStringExtra("orderid"));
        assertEquals("阿乙", detail.getStringExtra("name"));

        TestBackend.call(api -> api.cancleOredr(jia, booking, "我临时有事，改天再约"));
        // Pausing and resuming the activity makes the tabs reload after the backend change.
        orders.pause().resume();
        ListView doing = list(orders.get(), 1);
        TestBackend.waitFor(() -> doing.getAdapter().getCount() == 1);
        ((ViewPager) orders.get().findViewById(R.id.vp)).setCurrentItem(3);
        ListView ended = list(orders.get(), 3);
        TestBackend.waitFor(() -> ended.getAdapter().getCount() == 1);
        assertEquals("已取消", text(row(ended, 0), R.id.item_status_tv));
        // For the other user, order list type "1" still holds the order he initiated and type "2"
        // is empty.
        assertEquals(booked, orderList(yi, "1").get(0).get("id"));
        assertTrue(orderList(yi, "2").isEmpty());
        // the last order in progress cancelled too: the tab empties
        TestBackend.call(api -> api.cancleOredr(yi, booked, "其他"));
        orders.pause().resume();
        // After the second cancel the in-progress tab is empty and the ended tab holds both
        // orders.
        TestBackend.waitFor(() -> doing.getAdapter().getCount() == 0 && ended.getAdapter().getCount() == 2);
    }

    @Test
    public void beforePayingEitherSideChangesTimeAndPlaceAndTheInitiatorCancels() throws Exception {
        String jia = lessor("13913000003", "阿丙");
        String yi = TestBackend.signIn("13913000004", "阿丁", "男");
        String orderid = order(yi, jia);
        OrderDetailActivity mine = open(yi, orderid, "待支付");
        assertEquals("阿丙", text(mine, R.id.name_tv));
        assertEquals("唱歌", text(mine, R.id.theme_tv));
        assertEquals("2小时", text(mine, R.id.duration_tv));
        assertEquals("100元/小时", text(mine, R.id.price_tv));
        // The deposit for the 2-hour order is 11.00, and the pay screen is opened with from=1 and
        // that amount.
        assertEquals("¥ 11.00", text(mine, R.id.deposit_tv));
        assertEquals("支付定金,取消订单,修改时间地点", actions(mine));
        tap(mine, R.id.pay_tv);
        Intent pay = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(1, pay.getIntExtra("from", 0));
        assertEquals("11.00", pay.getStringExtra("amount"));

        // Changing time and place goes through ChangeOrderInfoActivity; saving without a start
        // time is rejected first.
        ShadowActivity.IntentForResult change = tapFor(mine, R.id.change_tv);
        ChangeOrderInfoActivity info = start(ChangeOrderInfoActivity.class, change.intent);
        assertEquals("2小时", text(info, R.id.duration_tv));
        tap(info, R.id.change_btn);
        assertEquals("请选择开始时间！", toast());
        pickDateAndPlace(info, null);
        String time = text(info, R.id.start_time_tv);
        String place = text(info, R.id.address_tv);
        tap(info, R.id.change_btn);
        // Waits until the backend's startime matches the picked time, since saving is
        // asynchronous.
        TestBackend.waitFor(() -> time.equals(orderInfo(yi, orderid).get("startime")));

        OrderDetailActivity theirs = open(jia, orderid, "待支付");
        assertEquals(time, text(theirs, R.id.start_time_tv));
        assertEquals(place, text(theirs, R.id.address_tv));
        // The recipient of an unpaid order is offered only the change action.
        assertEquals("修改时间地点", actions(theirs));
        tap(theirs, R.id.step_linear);
        StepDetailActivity steps = start(StepDetailActivity.class, shadowOf(theirs).getNextStartedActivity());
        RecyclerView stepList = steps.findViewById(R.id.my_recycler_view);
        assertEquals(2, stepList.getAdapter().getItemCount());
        // The step list has two entries; binding position 1 with view type 0 gives the latest
        // step, the change made by the initiator.
        RecyclerView.ViewHolder last = stepList.getAdapter().createViewHolder(stepList, 0);
        stepList.getAdapter().bindViewHolder(last, 1);
        assertEquals("阿丁修改了预约：" + time + "，" + place, text(last.itemView, R.id.item_content));

        mine = open(yi, orderid, "待支付");
        ShadowActivity.IntentForResult cancel = tapFor(mine, R.id.cancel_tv);
        CancleOrderReasonActivity reasons = start(CancleOrderReasonActivity.class, cancel.intent);
        tap(reasons, R.id.right_img);
        assertEquals("请选择理由！", toast());
        ListView reasonList = reasons.findViewById(R.id.reason_list);
        // Reason row 1 carries the text that later appears in the cancel step.
        row(reasonList, 1).performClick();
        tap(reasons, R.id.right_img);
        TestBackend.waitFor(reasons::isFinishing);
        assertEquals("取消预约成功！", toast());
        // Handing RESULT_OK back makes the detail screen reload to the cancelled state with no
        // visible actions, so actions returns an empty string.
        shadowOf(mine).receiveResult(cancel.intent, Activity.RESULT_OK, null);
        OrderDetailActivity cancelled = mine;
        TestBackend.waitFor(() -> text(cancelled, R.id.status_tv).equals("已取消"));
        assertEquals("", actions(cancelled));
        assertEquals("阿丁取消了订单：我临时有事，改天再约", text(cancelled, R.id.step_tv));
        // The cancel adds a notice for the recipient; the second of that user's notices carries
        // the order id.
        assertEquals(orderid, TestBackend.start().data.select("notices", "userid", jia).get(1).getString("orderid"));
    }

    @Test
    public void paidOrderIsAcceptedMetFinishedPaidToTheRecipientAndEvaluated() throws Exception {
        String jia = lessor("13913000005", "阿戊");
        String yi = TestBackend.signIn("13913000006", "阿己", "男");
        // The recharge of 300 covers both payments: 11.00 deposit plus 209.00 remainder, 220.00 in
        // all.
        TestBackend.recharge(yi, "300");
        String orderid = order(yi, jia);
        pay(open(yi, orderid, "待支付"), "待接单");
        assertEquals("取消订单,修改时间地点", actions(open(yi, orderid, "待接单")));

        OrderDetailActivity theirs = open(jia, orderid, "待接单");
        assertEquals("修改时间地点,接单,拒绝", actions(theirs));
        act(theirs, R.id.accept_tv, "已接单");
        OrderDetailActivity mine = open(yi, orderid, "已接单");
        // After acceptance the remaining amount due is ¥ 209.00.
        assertEquals("¥ 209.00", text(mine, R.id.needpay_tv));
        assertEquals("支付尾款,取消订单,修改时间地点,申请退款", actions(mine));
        act(theirs, R.id.arrive_tv, "进行中");
        pay(open(yi, orderid, "进行中"), "进行中");
        // Paid amounts stay locked on the payer: 300 − 220 leaves 80.00 free and 220.00 locked
        // until the order finishes.
        assertEquals("80.00", balance(yi));
        assertEquals("220.00", locked(yi));
        act(open(jia, orderid, "进行中"), R.id.finish_tv, "待评价");
        // Finishing moves the 220.00 to the recipient's balance and clears the payer's lock.
        assertEquals("220.00", balance(jia));
        assertEquals("0.00", locked(yi));
        assertEquals(orderid, orderList(jia, "2").get(0).get("id"));

        mine = open(yi, orderid, "待评价");
        assertEquals("评价", actions(mine));
        ShadowActivity.IntentForResult evaluate = tapFor(mine, R.id.evaluate_tv);
        EvaluateActivity stars = start(EvaluateActivity.class, evaluate.intent);
        // Submitting without tags is rejected; four stars with tags 0 and 2 give a step text
        // listing both tag labels joined by a comma.
        tap(stars, R.id.submit_btn);
        assertEquals("请选择标签！", toast());
        ((RatingBar) stars.findViewById(R.id.star_rb)).setRating(4);
        ViewGroup tags = stars.findViewById(R.id.id_flowlayout);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        tap(stars, R.id.submit_btn);
        TestBackend.waitFor(stars::isFinishing);
        assertEquals("评价成功！", toast());
        // Handing RESULT_OK back makes the detail screen reload to 已评价.
        shadowOf(mine).receiveResult(evaluate.intent, Activity.RESULT_OK, null);
        OrderDetailActivity done = mine;
        TestBackend.waitFor(() -> text(done, R.id.status_tv).equals("已评价"));
        assertEquals("阿己评价了订单：4星 态度非常棒，体验超级好,形象极佳", text(done, R.id.step_tv));
        assertEquals(orderid, orderList(jia, "3").get(0).get("id"));
    }

    @Test
    public void refusalCancelAndRefundGiveTheMoneyBack() throws Exception {
        String jia = lessor("13913000007", "阿庚");
        String yi = TestBackend.signIn("13913000008", "阿辛", "男");
        TestBackend.recharge(yi, "100");
        String refused = order(yi, jia);
        pay(open(yi, refused, "待支付"), "待接单");
        OrderDetailActivity theirs = open(jia, refused, "待接单");
        tap(theirs, R.id.refuse_tv);
        // Refusing asks for a reason in a list dialog; picking item 0 refuses, and the 11.00
        // deposit goes back, restoring 100.00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestBackend.waitFor(() -> text(theirs, R.id.status_tv).equals("已拒绝"));
        assertEquals("100.00", balance(yi));

        String cancelled = order(yi, jia);
        pay(open(yi, cancelled, "待支付"), "待接单");
        act(open(jia, cancelled, "待接单"), R.id.accept_tv, "已接单");
        OrderDetailActivity mine = open(yi, cancelled, "已接单");
        ShadowActivity.IntentForResult cancel = tapFor(mine, R.id.cancel_tv);
        // Cancelling an accepted order starts the reason screen with from=1.
        assertEquals(1, cancel.intent.getIntExtra("from", 0));
        CancleOrderReasonActivity reasons = start(CancleOrderReasonActivity.class, cancel.intent);
        ListView reasonList = reasons.findViewById(R.id.reason_list);
        // a row view recycled between a title and a reason shows and reports only its own row
        View recycled = reasonList.getAdapter().getView(1, reasonList.getAdapter().getView(0, null, reasonList), reasonList);
        assertEquals(View.GONE, recycled.findViewById(R.id.title_tv).getVisibility());
        assertFalse(reasonList.getAdapter().getView(0, recycled, reasonList).hasOnClickListeners());
        // Reason row 5 is picked; cancelling this paid order returns the deposit, so the balance
        // is 100.00 again.
        row(reasonList, 5).performClick();
        tap(reasons, R.id.right_img);
        TestBackend.waitFor(reasons::isFinishing);
        assertEquals("已取消", orderInfo(yi, cancelled).get("statusCN"));
        assertEquals("100.00", balance(yi));

        String refund = order(yi, jia);
        pay(open(yi, refund, "待支付"), "待接单");
        act(open(jia, refund, "待接单"), R.id.accept_tv, "已接单");
        applyRefund(open(yi, refund, "已接单"), R.id.refund_tv, "申请退款成功！");
        // The recipient refuses the first refund request, which puts the order back to accepted.
        act(open(jia, refund, "退款中"), R.id.refuse_refund_tv, "已接单");
        mine = applyRefund(open(yi, refund, "已接单"), R.id.refund_tv, "申请退款成功！");
        assertEquals("修改申请,撤销申请", actions(mine));
        // A pending request of 5 shows the modify and revoke actions; revoking returns the order
        // to accepted.
        assertEquals("¥ 5.00", text(mine, R.id.refund_money_tv));
        act(mine, R.id.revoke_tv, "已接单");
        mine = applyRefund(open(yi, refund, "已接单"), R.id.refund_tv, "申请退款成功！");
        // Changing the request raises it to 8 with a reason from the other list; the recipient is
        // then offered agree or refuse.
        mine = applyRefund(mine, R.id.change_refund_tv, "修改申请成功！");
        assertEquals("无法联系到对方", text(mine, R.id.refund_cause_tv));
        assertEquals("同意退款,拒绝退款", actions(open(jia, refund, "退款中")));
        act(open(jia, refund, "退款中"), R.id.agree_tv, "已退款");
        // The agreed 8.00 returns to the payer and the rest of the deposit goes to the recipient:
        // 100 − 11 + 8 = 97.00 and 11 − 8 = 3.00, with nothing left locked.
        assertEquals("97.00", balance(yi));
        assertEquals("3.00", balance(jia));
        assertEquals("0.00", locked(yi));
    }

    /** The initiator books the lessor's 唱歌 for 2 hours (deposit 11.00) as the pay screen does. */
    private static String order(String initiator, String lessor) throws Exception {
        // The lessor's skill group id comes from BookingTest.group; date, hours, place and
        // coordinates are the same fixed strings for every order this helper creates.
        String group = group(lessor);
        return TestBackend.call(api -> api.createOrder(initiator, lessor, group, "1",
                "2030年1月1日 09:00-10:00", "2", "国贸商城", "116.46", "39.91")).get("orderid") + "";
    }

    private static ListView list(OrderActivity orders, int type) throws Exception {
        // Fragments are attached and inflated asynchronously, so this waits for both before
        // looking up the list.
        TestBackend.waitFor(() -> tab(orders, type) != null && tab(orders, type).getView() != null);
        return tab(orders, type).getView().findViewById(R.id.order_list);
    }

    /**
     * Returns the OrderFragment with the matching type argument, or null while none is attached.
     */
    private static Fragment tab(OrderActivity orders, int type) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment && f.getArguments().getInt("type") == type) {
                return f;
            }
        }
        return null;
    }

    /** The user opens the order from his list or a notice, as loaded in that state. */
    private static OrderDetailActivity open(String userid, String orderid, String status) throws Exception {
        // Signs in by looking up the user's username, then opens the detail and waits for the
        // expected status so callers start from a loaded screen.
        TestBackend.signIn(Records.user(TestBackend.start(), userid).getString("username"), null, null);
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderid", orderid));
        TestBackend.waitFor(() -> text(detail, R.id.status_tv).equals(status));
        return detail;
    }

    /**
     * Taps an action and waits for the status the backend change should produce.
     */
    private static void act(OrderDetailActivity detail, int button, String status) throws Exception {
        tap(detail, button);
        TestBackend.waitFor(() -> text(detail, R.id.status_tv).equals(status));
    }

    /** Pays what is due from the balance through the pay screen (RechargeActivity from=1). */
    private static void pay(OrderDetailActivity detail, String status) throws Exception {
        ShadowActivity.IntentForResult pay = tapFor(detail, R.id.pay_tv);
        RechargeActivity recharge = start(RechargeActivity.class, pay.intent);
        // Paying from the balance is chosen before the pay button is pressed.
        tap(recharge, R.id.balance_linear);
        tap(recharge, R.id.pay_btn);
        TestBackend.waitFor(recharge::isFinishing);
        assertEquals("支付成功！", toast());
        // RESULT_CANCELED is handed back, yet the detail screen is expected to refresh; waiting
        // also for the pay-deposit action to vanish keeps this from returning on the stale screen
        // when the status text stays the same (进行中 to 进行中).
        shadowOf(detail).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        TestBackend.waitFor(() -> text(detail, R.id.status_tv).equals(status) && !actions(detail).contains("支付定金"));
    }

    /** Applies for (refund_tv: 5.00, own reason) or changes (change_refund_tv: 8.00, other's reason) a refund. */
    private static OrderDetailActivity applyRefund(OrderDetailActivity detail, int button, String done) throws Exception {
        ShadowActivity.IntentForResult apply = tapFor(detail, button);
        ApplyRefundActivity refund = start(ApplyRefundActivity.class, apply.intent);
        // The refundable maximum is the 11.00 deposit; "." counts as no amount and 20 exceeds the
        // maximum, so both are rejected before a valid amount is taken.
        assertEquals("最多可退11.00元", text(refund, R.id.price_tv));
        EditText money = refund.findViewById(R.id.money_et);
        money.setText(".");
        tap(refund, R.id.right_img);
        assertEquals("请输入修改价格！", toast());
        money.setText("20");
        tap(refund, R.id.right_img);
        assertEquals("最多可退11.00元", toast());
        // refund_tv asks for 5 with a reason from the own-reason list; change_refund_tv asks for 8
        // from the other-reason list.
        String asked = button == R.id.refund_tv ? "5" : "8";
        money.setText(asked);
        tap(refund, R.id.right_img);
        assertEquals("请选择原因！", toast());
        row(refund.findViewById(button == R.id.refund_tv ? R.id.my_reason_list : R.id.other_reason_list), 0).performClick();
        tap(refund, R.id.right_img);
        TestBackend.waitFor(refund::isFinishing);
        assertEquals(done, toast());
        shadowOf(detail).receiveResult(apply.intent, Activity.RESULT_OK, null);
        // The amount is waited on too, since a changed request keeps status 退款中 and only the
        // amount shows the update.
        TestBackend.waitFor(() -> text(detail, R.id.status_tv).equals("退款中")
                && text(detail, R.id.refund_money_tv).equals("¥ " + asked + ".00"));
        return detail;
    }

    /** The texts of the action buttons the screen shows, in order. */
    private static String actions(OrderDetailActivity detail) {
        // The action buttons are the visible siblings of pay_tv; each one's own id is used to read
        // its text, and when none is visible the result is "".
        ViewGroup bar = (ViewGroup) detail.findViewById(R.id.pay_tv).getParent();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(text(bar.getChildAt(i), bar.getChildAt(i).getId()));
            }
        }
        return String.join(",", shown);
    }
}
