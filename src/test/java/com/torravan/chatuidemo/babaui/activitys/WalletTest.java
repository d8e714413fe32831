/*
 * Robolectric tests drive the wallet, recharge, VIP purchase, order payment, withdrawal and
 * question screens against a live test backend, and each test signs in its own phone number so
 * accounts stay apart. Each test seeds server state through TestBackend calls, builds an activity,
 * clicks its views, and follows the Intent it starts into the next screen. It then checks both the
 * shown text and the account the server holds. Results that arrive over the network are awaited
 * with TestBackend.waitFor, while local validation toasts are asserted at once. The private
 * helpers at the end read pager pages, list rows, grid cells, the custom toast's text and the
 * account map, and play the pay server's notice.
 */
package com.torravan.chatuidemo.babaui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.TestBackend;
import com.torravan.chatuidemo.babaui.BaBaMainActivity;
import com.torravan.chatuidemo.babaui.network.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.Records;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletFromTheMeTabShowsTheBalanceAndItsDetailsByTab() throws Exception {
        // signIn returns the user id that the Api calls below take.
        String uid = TestBackend.signIn("13713000001", "钱包", "男");
        TestBackend.recharge(uid, "100");
        // A balance payment of type "3" buys one month of VIP for 30 out of the 100 just
        // recharged, which leaves the 70.00 checked below; an empty "error" means the server
        // accepted it.
        assertEquals("", TestBackend.call(api -> api.banancePay(uid, "", "3", "1")).get("error"));

        // setup() runs create, start and resume, so the tabs are clickable right away.
        ActivityController<BaBaMainActivity> main = Robolectric.buildActivity(BaBaMainActivity.class).setup();
        Intent walletIntent;
        try {
            main.get().findViewById(R.id.tab_me).performClick();
            // Waiting for the nickname makes sure the Me page has loaded the user before its
            // wallet row is tapped.
            TestBackend.waitFor(() -> "钱包".equals(((TextView) main.get().findViewById(R.id.nickname_tv)).getText().toString()));
            // Tag "4" is the Me tab's fragment in the main activity's fragment manager.
            main.get().getSupportFragmentManager().findFragmentByTag("4").getView()
                    .findViewById(R.id.wallet_linear).performClick();
            // Only the started Intent is kept; the finally block tears the main screen down even
            // if a step above fails, so it cannot linger into the wallet part.
            walletIntent = shadowOf(main.get()).getNextStartedActivity();
        } finally {
            main.pause().stop().destroy();
        }
        assertEquals(MyWalletActivity.class.getName(), walletIntent.getComponent().getClassName());
        // The wallet is built from the captured Intent, just as the app would start it.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, walletIntent).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.balance_tv);
        // 100 recharged minus 30 spent gives 70, shown with two decimals.
        TestBackend.waitFor(() -> balance.getText().toString().equals("70.00"));
        assertEquals("锁定余额（元）：0.00", ((TextView) wallet.findViewById(R.id.lock_tv)).getText().toString());

        TabLayout tabs = (TabLayout) wallet.findViewById(R.id.tl);
        assertEquals(3, tabs.getTabCount());
        assertEquals("支出", tabs.getTabAt(2).getText().toString());
        // Pages 0, 1 and 2 list all entries, income only and expenses only, in the order that
        // assertRows checks them.
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.vp);
        // 全部: newest first
        assertRows(wallet, pager, 0, "购买会员：1个月", "-30.00", "充值", "+100.00");
        // The recharge alone is income, and the purchase alone is an expense.
        assertRows(wallet, pager, 1, "充值", "+100.00");
        assertRows(wallet, pager, 2, "购买会员：1个月", "-30.00");
    }

    @Test
    public void rechargeThroughAlipayOrWechatStaysUnpaid() throws Exception {
        // A fresh user starts at 0.00, which the later balance checks rely on.
        String uid = TestBackend.signIn("13713000002", "充值", "女");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.recharge_tv).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        // "from" 0 is the plain recharge mode, which titles the screen 充值.
        assertEquals(0, intent.getIntExtra("from", -1));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        assertEquals("充值", ((TextView) recharge.findViewById(R.id.title_tv)).getText().toString());
        GridView grid = (GridView) recharge.findViewById(R.id.money_gv);
        // The six preset amounts load asynchronously, so the grid is polled.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 6);
        assertEquals("0.00", ((TextView) recharge.findViewById(R.id.balance_tv)).getText().toString());

        // an amount typed and then cleared is no amount, nor is a lone point
        ((EditText) recharge.findViewById(R.id.input_money_et)).setText("30");
        ((EditText) recharge.findViewById(R.id.input_money_et)).setText("");
        recharge.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入充值金额！", toast());
        // Resetting the toast keeps the next assertion from passing on the earlier toast, which
        // has the same text.
        ShadowToast.reset();
        ((EditText) recharge.findViewById(R.id.input_money_et)).setText(".");
        recharge.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入充值金额！", toast());

        // Preset 1 is 50, and tapping it fills the amount field.
        cell(grid, 1).performClick();
        assertEquals("50", ((EditText) recharge.findViewById(R.id.input_money_et)).getText().toString());
        recharge.findViewById(R.id.pay_btn).performClick();
        // The first pay attempt, made before any method row is tapped, has to end in the 支付失败
        // toast.
        TestBackend.waitFor(() -> "支付失败".equals(toast()));

        // The logs are cleared so that only the WeChat attempt's entries are counted.
        ShadowLog.clear();
        recharge.findViewById(R.id.weixin_linear).performClick();
        recharge.findViewById(R.id.pay_btn).performClick();
        // The test waits first for any WxPayUtil log and then for the xUtils failure line, so it
        // never ends before the request has come back.
        TestBackend.waitFor(() -> ShadowLog.getLogsForTag("WxPayUtil").size() > 0);
        TestBackend.waitFor(() -> ShadowLog.getLogsForTag("xUtils").stream()
                .anyMatch(l -> l.msg.equals("微信返回失败信息。。。。")));
        // After both failed attempts the screen stays open and the server balance is still 0.00.
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", account(uid).get("openaccount"));

        // The top banner opens the recharge article in a web screen.
        recharge.findViewById(R.id.top_img).performClick();
        Intent banner = shadowOf(recharge).getNextStartedActivity();
        assertEquals(WebSecondActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://app.example/index.php/Article/recharge", banner.getStringExtra("url"));
    }

    @Test
    public void vipBoughtFromTheBalanceRunsUntilTheEndDateAndAShortBalanceIsRefused() throws Exception {
        String uid = TestBackend.signIn("13713000003", "会员", "男");
        TestBackend.recharge(uid, "50");
        // "from" 2 is the VIP mode; an empty vipendtime makes the header say that the user is not
        // a member yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("vipendtime", "");
        RechargeActivity vip = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        assertEquals("会员 ，您还不是巴巴会员", ((TextView) vip.findViewById(R.id.name_tv)).getText().toString());
        GridView grid = (GridView) vip.findViewById(R.id.vip_gv);
        // The adapter is null until the packages arrive, hence the null check.
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Each cell reads duration, newline, price.
        assertEquals("1个月\n¥30", ((TextView) cell(grid, 0)).getText().toString());

        // The balance is picked as the payment method before paying.
        vip.findViewById(R.id.balance_linear).performClick();
        vip.findViewById(R.id.pay_btn).performClick();
        // With no package chosen, the screen refuses the payment locally and the toast is already
        // set.
        assertEquals("请选择会员套餐！", toast());
        // Package 2 costs more than the 50 balance, so the server answers 余额不足 and isvip stays
        // "0".
        cell(grid, 2).performClick();
        vip.findViewById(R.id.pay_btn).performClick();
        TestBackend.waitFor(() -> "余额不足".equals(toast()));
        // Records.user reads the user row straight from the backend store.
        assertEquals("0", Records.user(TestBackend.start(), uid).getString("isvip"));

        // Package 0 costs 30: 50 − 30 = 20.00 stays open, and the end date becomes today plus 30
        // days.
        cell(grid, 0).performClick();
        vip.findViewById(R.id.pay_btn).performClick();
        TestBackend.waitFor(vip::isFinishing);
        assertEquals("支付成功！", toast());
        assertEquals("20.00", account(uid).get("openaccount"));
        assertEquals("1", Records.user(TestBackend.start(), uid).getString("isvip"));
        // LocalDate.toString gives the yyyy-MM-dd form that vipendtime is compared in.
        String end = LocalDate.now().plusDays(30).toString();
        assertEquals(end, Records.user(TestBackend.start(), uid).getString("vipendtime"));

        // the pay server's notice of a package paid by Alipay: a wrong fee is refused, the right one adds 90 days
        assertTrue(notifyPaid(Api.NotifyUrl("3", uid, "2", ""), "30").contains("金额不对"));
        // The refused notice leaves the end date where the balance purchase put it.
        assertEquals(end, Records.user(TestBackend.start(), uid).getString("vipendtime"));
        // A fee of 80 is accepted and adds 90 days to the existing end: 30 + 90 = 120 days from
        // today.
        notifyPaid(Api.NotifyUrl("3", uid, "2", ""), "80");
        assertEquals(LocalDate.now().plusDays(120).toString(), Records.user(TestBackend.start(), uid).getString("vipendtime"));
        // A notice-paid package does not touch the balance, so it stays 20.00.
        assertEquals("20.00", account(uid).get("openaccount"));
    }

    @Test
    public void unpaidOrderPaidFromTheBalanceMovesOn() throws Exception {
        // The first user becomes the provider: it adds a skill, applies as master, and its skill
        // group at index 1 is the one ordered below.
        String rid = TestBackend.signIn("13713000014", "技能", "女");
        TestBackend.call(api -> api.addSkillList(rid, "5", "100"));
        TestBackend.call(api -> api.applyMaster(rid, "周末白天", "", "", ""));
        List<Map<String, Object>> skills = (List<Map<String, Object>>) TestBackend.call(api -> api.chooseSkill(rid)).get("skillgroup");
        // Appending "" turns the JSON value into a string, whatever its type.
        String groupid = skills.get(1).get("skillgroupid") + "";
        // The buyer signs in last, so the screens below act for it.
        String uid = TestBackend.signIn("13713000004", "付款", "男");
        // A balance of 1 is kept below the deposit so that the first payment is refused.
        TestBackend.recharge(uid, "1");
        Map<String, Object> created = TestBackend.call(api -> api.createOrder(uid, rid, groupid, "5",
                "2025年3月5日 09:00-10:00", "2", "咖啡馆", "116.404", "39.915"));
        String orderid = created.get("orderid") + "";
        // yixiangjin is the order's deposit, kept as a BigDecimal so that comparisons ignore
        // scale, e.g. "30" against "30.00".
        BigDecimal deposit = new BigDecimal(created.get("yixiangjin") + "");

        // the unpaid order's detail opens the payment
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        detailIntent.putExtra("orderid", orderid);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        TextView status = (TextView) detail.findViewById(R.id.status_tv);
        // A new order shows as 待支付 until its deposit is paid.
        TestBackend.waitFor(() -> status.getText().toString().equals("待支付"));
        detail.findViewById(R.id.pay_tv).performClick();
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        // "from" 1 is order payment mode, titled 支付方式, and "amount" has to equal the deposit.
        assertEquals(1, payIntent.getIntExtra("from", -1));
        assertEquals(0, deposit.compareTo(new BigDecimal(payIntent.getStringExtra("amount"))));
        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, payIntent).setup().get();
        assertEquals("支付方式", ((TextView) pay.findViewById(R.id.title_tv)).getText().toString());

        pay.findViewById(R.id.balance_linear).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        TestBackend.waitFor(() -> "余额不足".equals(toast()));
        // After this recharge the balance is 1 + 100 = 101.
        TestBackend.recharge(uid, "100");
        pay.findViewById(R.id.pay_btn).performClick();
        TestBackend.waitFor(pay::isFinishing);
        assertEquals("支付成功！", toast());
        // Delivering a result, even RESULT_CANCELED with no data, makes the detail screen reload
        // and show 待接单.
        shadowOf(detail).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        TestBackend.waitFor(() -> status.getText().toString().equals("待接单"));
        Map<String, Object> account = account(uid);
        // The deposit moves from open to locked: open = 101 − deposit and locked = deposit.
        assertEquals(0, new BigDecimal("101").subtract(deposit).compareTo(new BigDecimal(account.get("openaccount") + "")));
        assertEquals(0, deposit.compareTo(new BigDecimal(account.get("lockaccount") + "")));
        // Once the order is paid, the server refuses a second payment with 该订单无需支付.
        assertEquals("该订单无需支付", TestBackend.call(api -> api.banancePay(uid, orderid, "2", "")).get("msg"));
    }

    @Test
    public void withdrawalLeavesTheBalanceAsADetailLineAndMoreThanTheBalanceIsRefused() throws Exception {
        String uid = TestBackend.signIn("13713000005", "提现", "女");
        TestBackend.recharge(uid, "100");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The Intent's "balance" extra is read from this screen, so the loaded balance has to be
        // awaited first.
        TestBackend.waitFor(() -> ((TextView) wallet.findViewById(R.id.balance_tv)).getText().toString().equals("100.00"));
        wallet.findViewById(R.id.withdraw_tv).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        // The form checks amounts against this extra, not against the server.
        assertEquals("100.00", intent.getStringExtra("balance"));
        WithdrawalsActivity form = Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
        // a user fills the form in after the share text has come
        TestBackend.waitFor(() -> !"".equals(ReflectionHelpers.getField(form, "sharetitle")));

        View submit = form.findViewById(R.id.btn_submit);
        EditText amount = (EditText) form.findViewById(R.id.amount_ed);
        // Validation runs in this order: empty amount, amount over the balance (100.01 > 100.00),
        // a lone point, card number, then card holder.
        submit.performClick();
        assertEquals("请输入提现金额", toast());
        amount.setText("100.01");
        submit.performClick();
        assertEquals("您的余额不足", toast());
        amount.setText(".");
        submit.performClick();
        assertEquals("请输入提现金额", toast());
        amount.setText("30");
        submit.performClick();
        assertEquals("请输入卡号", toast());
        ((EditText) form.findViewById(R.id.card_number_ed)).setText("2088000011112222");
        submit.performClick();
        assertEquals("请输入开户人", toast());
        ((EditText) form.findViewById(R.id.card_user)).setText("张三");
        submit.performClick();
        // the first withdrawal opens the share sheet with the withdrawal's share text
        Intent[] share = new Intent[1];
        // The one-element array lets the polling lambda keep the Intent it took, since each
        // getNextStartedActivity call removes it.
        TestBackend.waitFor(() -> (share[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals("提现申请成功", toast());
        // A chooser wraps the real share Intent in EXTRA_INTENT, which holds the subject.
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        assertEquals("巴巴：提现到账啦", ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_SUBJECT));
        // 100 − 30 = 70.00 left open.
        assertEquals("70.00", account(uid).get("openaccount"));
        List<Map<String, Object>> out = (List<Map<String, Object>>) TestBackend
                .call(api -> api.getAccountDetail(uid, "2")).get("accountlist");
        assertEquals(1, out.size());
        assertEquals("提现到支付宝", out.get(0).get("content"));
        assertEquals("-30.00", out.get(0).get("price"));

        // opened again with the old balance: the card is remembered, the server refuses more than 70
        WithdrawalsActivity again = Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
        assertEquals("张三", ((EditText) again.findViewById(R.id.card_user)).getText().toString());
        ((EditText) again.findViewById(R.id.amount_ed)).setText("80");
        again.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(() -> "余额不足".equals(toast()));
        ((EditText) again.findViewById(R.id.amount_ed)).setText("70");
        again.findViewById(R.id.btn_submit).performClick();
        // 70 empties the balance, and the screen finishes without starting a share chooser this
        // time.
        TestBackend.waitFor(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("0.00", account(uid).get("openaccount"));
    }

    @Test
    public void sendRedpacketShowsItsTwoQuestionTabs() throws Exception {
        // getActivityInfo throws for an activity that is not in the manifest, so this checks that
        // it is declared.
        assertEquals(SendRedpacketActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), SendRedpacketActivity.class), 0).name);
        SendRedpacketActivity ask = Robolectric.buildActivity(SendRedpacketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRedpacketActivity.class)).setup().get();
        // Idling the main looper lets the pager attach its fragments before they are read.
        shadowOf(ask.getMainLooper()).idle();
        assertEquals("TA的巴巴答", ((TextView) ask.findViewById(R.id.title_tv)).getText().toString());
        TabLayout tabs = (TabLayout) ask.findViewById(R.id.tl);
        assertEquals(2, tabs.getTabCount());
        assertEquals("私信问答", tabs.getTabAt(1).getText().toString());
        // The TabLayout's first child is the tab strip; its child 1, the second tab, has to carry
        // weight 1.
        View tab = ((LinearLayout) tabs.getChildAt(0)).getChildAt(1);
        assertEquals(1f, ((LinearLayout.LayoutParams) tab.getLayoutParams()).weight, 0f);

        ViewPager pager = (ViewPager) ask.findViewById(R.id.vp);
        View video = page(ask, pager, 0).getView();
        assertEquals("你那么好看，可以赏个脸吗？", ((EditText) video.findViewById(R.id.ask_et)).getHint().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.bottom_linear).getVisibility());
        // The letter page uses the same layout as the video page but hides the question picker and
        // the bottom bar.
        View letter = page(ask, pager, 1).getView();
        assertEquals("很高兴遇见你", ((EditText) letter.findViewById(R.id.ask_et)).getHint().toString());
        assertEquals(View.GONE, letter.findViewById(R.id.select_question_tv).getVisibility());
        assertEquals(View.GONE, letter.findViewById(R.id.bottom_linear).getVisibility());
    }

    /**
     * setCurrentItem without animation, then idling the looper, lets page i be created and
     * attached before its fragment is returned.
     */
    private static Fragment page(FragmentActivity activity, ViewPager pager, int i) {
        pager.setCurrentItem(i, false);
        shadowOf(activity.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The rows (content, price, ...) that the wallet's tab i lists. */
    private static void assertRows(MyWalletActivity wallet, ViewPager pager, int i, String... rows) throws Exception {
        ListView list = (ListView) page(wallet, pager, i).getView().findViewById(R.id.order_list);
        // rows holds pairs of title and amount, so 4 strings mean 2 rows; the list fills
        // asynchronously, so its count is polled.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == rows.length / 2);
        for (int r = 0; r < rows.length / 2; r++) {
            // Passing a null convertView makes the adapter build a fresh row for position r.
            View row = list.getAdapter().getView(r, null, list);
            assertEquals(rows[2 * r], ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
            assertEquals(rows[2 * r + 1], ((TextView) row.findViewById(R.id.account_tv)).getText().toString());
            // Only a time starting with "20" is required, the first digits of a year in the 2000s.
            assertTrue(((TextView) row.findViewById(R.id.time_tv)).getText().toString().startsWith("20"));
        }
    }

    private static View cell(GridView grid, int position) {
        // A fresh item view is built for the position; the tests read its text view and click it.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_recharge_tv);
    }

    /** The text of the app's custom toast (ToastUtils) last shown. */
    private static String toast() {
        // The custom toast's layout comes from the easeui library, so its message view is looked
        // up by that library's id; null means no toast yet.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.hyphenate.easeui.R.id.tvMsg)).getText().toString();
    }

    private static Map<String, Object> account(String uid) throws Exception {
        // The "userinfo" map carries openaccount and lockaccount as strings.
        return (Map<String, Object>) TestBackend.call(api -> api.getUserAccount(uid)).get("userinfo");
    }

    /** Acts as the pay server after a paid payment: posts its notice to the notify URL. */
    private static String notifyPaid(String url, String fee) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the connection send the form body as a POST.
        conn.setDoOutput(true);
        conn.getOutputStream().write(("total_fee=" + fee).getBytes("UTF-8"));
        // The \A delimiter makes the whole response one token; next() throws on an empty body.
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
