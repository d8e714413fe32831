/*
 * Part of the stand-in backend: orders and their life (the contract is the top comment of the app's
 * OrderDetailActivity). Table "orders": initiatorid (who booked), recipientid (who is booked),
 * skillgroupid, skillid, zhuti, price per hour, duration, startime, rendezvous, longitude, latitude,
 * zujin (price × duration), fuwu (service fee), total (what the initiator pays in all), yixiangjin
 * (deposit), paid (what he has paid, less what came back), held (the part of it held for the order
 * in his "lockaccount"), needpay (what he has to pay now: Callback/accountpay reads it), status
 * "0".."9" with prevstatus (the state a refund application came from), refund {type, cause, money},
 * steplist [{addtime, content}], addtime. Each state change adds a step and a notice for the other
 * user. Fee rule and state names: data.json "order".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class OrderApi {
    private static final List<String> BEFORE_START = Arrays.asList("0", "1", "2");
    private static final List<String> ENDED = Arrays.asList("5", "6", "7", "9");

    /** An action on an order by the asking user, who has been checked to be allowed. */
    private interface Action {
        Object run(Backend.Request r, JSONObject order, JSONObject user) throws Exception;
    }

    static void register(Backend b) {
        b.on("Order/createorder", r -> {
            JSONObject initiator = Records.user(b, r.get("initiatorid"));
            JSONObject recipient = Records.user(b, r.get("recipientid"));
            if (initiator == null || recipient == null) {
                return Backend.error("用户不存在");
            }
            if (initiator == recipient) {
                return Backend.error("不能预约自己");
            }
            JSONObject group = b.data.find("skillgroups", "id", r.get("skillgroupid"));
            if (group == null || !group.getString("userid").equals(recipient.getString("id"))
                    || !Arrays.asList(group.getString("skillsid").split(",")).contains(r.get("skillid"))) {
                return Backend.error("技能不存在");
            }
            if (!"1".equals(recipient.getString("islease"))) {
                return Backend.error("对方暂不出租");
            }
            if (r.get("startime").isEmpty()) {
                return Backend.error("请选择开始时间");
            }
            if (r.get("rendezvous").isEmpty()) {
                return Backend.error("请选择邀约地址");
            }
            BigDecimal duration;
            try {
                duration = new BigDecimal(r.get("duration"));
            } catch (NumberFormatException e) {
                return Backend.error("时长不对");
            }
            if (duration.signum() <= 0) {
                return Backend.error("时长不对");
            }
            JSONObject rule = b.data.ref.getJSONObject("order");
            BigDecimal zujin = new BigDecimal(group.getString("price")).multiply(duration);
            BigDecimal fuwu = zujin.multiply(rule.getBigDecimal("servicerate"));
            BigDecimal total = zujin.add(fuwu);
            BigDecimal deposit = total.compareTo(rule.getBigDecimal("fulldepositbelow")) < 0
                    ? total : total.multiply(rule.getBigDecimal("depositrate"));
            JSONObject order = new JSONObject(true);
            order.put("initiatorid", initiator.getString("id"));
            order.put("recipientid", recipient.getString("id"));
            order.put("skillgroupid", group.getString("id"));
            order.put("skillid", r.get("skillid"));
            order.put("zhuti", LeaseApi.skill(b, r.get("skillid")).getString("title"));
            order.put("price", group.getString("price"));
            order.put("duration", duration.stripTrailingZeros().toPlainString());
            order.put("startime", r.get("startime"));
            order.put("rendezvous", r.get("rendezvous"));
            order.put("longitude", r.get("longitude"));
            order.put("latitude", r.get("latitude"));
            order.put("zujin", money(zujin));
            order.put("fuwu", money(fuwu));
            order.put("total", money(total));
            order.put("yixiangjin", money(deposit));
            order.put("paid", "0.00");
            order.put("held", "0.00");
            order.put("status", "0");
            order.put("steplist", new JSONArray());
            order.put("addtime", Records.now());
            b.data.insert("orders", order);
            step(order, initiator, "发起预约：" + order.getString("zhuti") + " " + order.getString("duration")
                    + "小时，待支付定金¥" + order.getString("yixiangjin"));
            refresh(order);
            JSONObject reply = Backend.ok();
            reply.put("orderid", order.getString("id"));
            reply.put("yixiangjin", order.getString("yixiangjin"));
            return reply;
        });
        // one's orders as initiator and as recipient, newest first, 10 a page; type: the tab
        b.on("Order/orderlist", r -> {
            JSONArray tab = b.data.ref.getJSONObject("order").getJSONObject("tabs").getJSONArray(r.get("type"));
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject o : b.data.table("orders")) {
                if ((o.getString("initiatorid").equals(r.get("userid")) || o.getString("recipientid").equals(r.get("userid")))
                        && (tab == null || tab.contains(o.getString("status")))) {
                    mine.add(0, o);
                }
            }
            int page = r.get("pageNo").isEmpty() ? 0 : Integer.parseInt(r.get("pageNo"));
            JSONArray list = new JSONArray();
            for (int i = page * 10; i < mine.size() && list.size() < 10; i++) {
                list.add(row(b, mine.get(i), r.get("userid")));
            }
            JSONObject reply = Backend.ok();
            reply.put("orderlist", list);
            return reply;
        });
        b.on("Order/orderinfo", r -> {
            JSONObject order = b.data.find("orders", "id", r.get("orderid"));
            if (order == null || !party(order, r.get("userid"))) {
                return Backend.error("订单不存在");
            }
            JSONObject info = row(b, order, r.get("userid"));
            info.put("isinitiator", order.getString("initiatorid").equals(r.get("userid")) ? "1" : "0");
            for (String key : new String[]{"startime", "rendezvous", "price", "yixiangjin", "paid", "needpay"}) {
                info.put(key, order.getString(key));
            }
            JSONObject refund = order.getJSONObject("refund");
            info.put("refund", refund != null && order.getString("status").equals("8") ? refund : new JSONObject());
            info.put("steplist", order.getJSONArray("steplist"));
            JSONObject reply = Backend.ok();
            reply.put("orderinfo", info);
            return reply;
        });
        // the recipient answers a paid request: chuli "1" accept, "2" refuse with a cause (the deposit goes back)
        on(b, "Order/acceptorder", false, new String[]{"1"}, (r, order, user) -> {
            if (r.get("chuli").equals("1")) {
                order.put("status", "2");
                change(b, order, user, "接受了预约");
            } else if (r.get("chuli").equals("2")) {
                if (r.get("cause").isEmpty()) {
                    return Backend.error("请选择拒绝理由");
                }
                order.put("cause", r.get("cause"));
                order.put("status", "7");
                change(b, order, user, "拒绝了预约：" + r.get("cause") + giveBack(b, order, held(order)));
            } else {
                return Backend.error("参数错误");
            }
            return Backend.ok();
        });
        on(b, "Order/hadarrived", false, new String[]{"2"}, (r, order, user) -> {
            order.put("status", "3");
            change(b, order, user, "已到达约定地点");
            return Backend.ok();
        });
        // finished: the money held for the order goes to the recipient's balance
        on(b, "Order/finishorder", false, new String[]{"3"}, (r, order, user) -> {
            BigDecimal held = held(order);
            release(b, order, held);
            Records.money(b, order.getString("recipientid"), held, "订单收入：" + order.getString("zhuti"));
            order.put("status", "4");
            change(b, order, user, "完成了订单，¥" + money(held) + "已转入其余额");
            return Backend.ok();
        });
        // the initiator cancels before the meeting; what he paid goes back to his balance
        on(b, "Order/quxiaoorder", true, new String[]{"0", "1", "2"}, (r, order, user) -> {
            if (r.get("cause").isEmpty()) {
                return Backend.error("请选择理由");
            }
            order.put("cause", r.get("cause"));
            order.put("status", "6");
            change(b, order, user, "取消了订单：" + r.get("cause") + giveBack(b, order, held(order)));
            return Backend.ok();
        });
        // time and place change before the meeting (the amounts stay as booked: duration and skill are not changed)
        Action changeOrder = (r, order, user) -> {
            if (r.get("startime").isEmpty()) {
                return Backend.error("请选择开始时间");
            }
            if (r.get("rendezvous").isEmpty()) {
                return Backend.error("请选择邀约地址");
            }
            for (String key : new String[]{"startime", "rendezvous", "longitude", "latitude"}) {
                order.put(key, r.get(key));
            }
            change(b, order, user, "修改了预约：" + r.get("startime") + "，" + r.get("rendezvous"));
            return Backend.ok();
        };
        on(b, "Order/changeorder", null, BEFORE_START.toArray(new String[0]), changeOrder);
        on(b, "Order/application_for_refund", true, new String[]{"2", "3"}, (r, order, user) -> {
            Object error = refund(r, order);
            if (error != null) {
                return error;
            }
            order.put("prevstatus", order.getString("status"));
            order.put("status", "8");
            change(b, order, user, "申请退款¥" + order.getJSONObject("refund").getString("money") + "：" + r.get("cause"));
            return Backend.ok();
        });
        on(b, "Order/change_shenqing", true, new String[]{"8"}, (r, order, user) -> {
            Object error = refund(r, order);
            if (error != null) {
                return error;
            }
            change(b, order, user, "修改了退款申请：¥" + order.getJSONObject("refund").getString("money") + "，" + r.get("cause"));
            return Backend.ok();
        });
        on(b, "Order/revoke_sheqing", true, new String[]{"8"}, (r, order, user) -> {
            back(order);
            change(b, order, user, "撤销了退款申请");
            return Backend.ok();
        });
        // the recipient agrees: the money asked goes back to the initiator, the rest of what he paid to the recipient
        on(b, "Order/agreeapply", false, new String[]{"8"}, (r, order, user) -> {
            BigDecimal money = order.getJSONObject("refund").getBigDecimal("money");
            BigDecimal rest = held(order).subtract(money);
            String text = "同意退款" + giveBack(b, order, money);
            if (rest.signum() > 0) {
                release(b, order, rest);
                Records.money(b, order.getString("recipientid"), rest, "订单收入：" + order.getString("zhuti"));
                text += "，¥" + money(rest) + "转入其余额";
            }
            order.put("status", "9");
            change(b, order, user, text);
            return Backend.ok();
        });
        on(b, "Order/refuse_tuikuan", false, new String[]{"8"}, (r, order, user) -> {
            back(order);
            change(b, order, user, "拒绝了退款申请");
            return Backend.ok();
        });
        // the initiator evaluates a finished order: star "0".."5", tip the tags
        on(b, "Order/commitorder", true, new String[]{"4"}, (r, order, user) -> {
            BigDecimal star;
            try {
                star = new BigDecimal(r.get("star"));
            } catch (NumberFormatException e) {
                return Backend.error("请选择评分");
            }
            if (star.signum() < 0 || star.compareTo(BigDecimal.valueOf(5)) > 0) {
                return Backend.error("请选择评分");
            }
            order.put("star", star.toPlainString());
            order.put("tip", r.get("tip"));
            order.put("status", "5");
            change(b, order, user, "评价了订单：" + star.stripTrailingZeros().toPlainString() + "星 " + r.get("tip"));
            return Backend.ok();
        });
    }

    /** Callback/accountpay (WalletApi) has taken the amount from the initiator's balance for the order. */
    static void onPaid(Backend b, JSONObject order, BigDecimal amount) {
        JSONObject initiator = Records.user(b, order.getString("initiatorid"));
        String status = order.getString("status");
        if (ENDED.contains(status)) {
            Records.money(b, initiator.getString("id"), amount, "订单已结束，退回付款");
            return;
        }
        order.put("paid", money(Records.number(order, "paid").add(amount)));
        if (status.equals("4")) {
            // finished: what is paid now goes on to the recipient
            Records.money(b, order.getString("recipientid"), amount, "订单收入：" + order.getString("zhuti"));
        } else {
            hold(b, order, amount);
        }
        if (status.equals("0") && Records.number(order, "paid").compareTo(Records.number(order, "yixiangjin")) >= 0) {
            order.put("status", "1");
            change(b, order, initiator, "支付了定金¥" + money(amount) + "，等待对方接单");
        } else {
            change(b, order, initiator, (status.equals("0") ? "支付了¥" : "支付了尾款¥") + money(amount));
        }
    }

    /**
     * Registers an action on an order for the asking user: byInitiator true only the initiator, false
     * only the recipient, null either; only in the given states.
     */
    private static void on(Backend b, String path, Boolean byInitiator, String[] states, Action action) {
        b.on(path, r -> {
            JSONObject order = b.data.find("orders", "id", r.get("orderid"));
            JSONObject user = Records.user(b, r.get("userid"));
            if (order == null || user == null || !party(order, r.get("userid"))) {
                return Backend.error("订单不存在");
            }
            if (byInitiator != null && byInitiator != order.getString("initiatorid").equals(r.get("userid"))) {
                return Backend.error("无权操作该订单");
            }
            if (!Arrays.asList(states).contains(order.getString("status"))) {
                return Backend.error("订单状态已改变，请刷新");
            }
            synchronized (order) {
                return action.run(r, order, user);
            }
        });
    }

    /** Stores the refund asked (type, cause, money up to what was paid); an error reply or null. */
    private static Object refund(Backend.Request r, JSONObject order) {
        if (r.get("cause").isEmpty()) {
            return Backend.error("请选择原因");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(r.get("money"));
        } catch (NumberFormatException e) {
            return Backend.error("请输入退款金额");
        }
        if (money.signum() <= 0 || money.compareTo(held(order)) > 0) {
            return Backend.error("最多可退" + money(held(order)) + "元");
        }
        JSONObject refund = new JSONObject(true);
        refund.put("type", r.get("type"));
        refund.put("cause", r.get("cause"));
        refund.put("money", money(money));
        order.put("refund", refund);
        return null;
    }

    /** A refund application ends without a refund: the order is back in the state it came from. */
    private static void back(JSONObject order) {
        order.put("status", order.getString("prevstatus"));
        order.remove("refund");
    }

    /** Gives an amount held for the order back to the initiator's balance; the step's words for it. */
    private static String giveBack(Backend b, JSONObject order, BigDecimal amount) {
        if (amount.signum() <= 0) {
            return "";
        }
        release(b, order, amount);
        order.put("paid", money(Records.number(order, "paid").subtract(amount)));
        Records.money(b, order.getString("initiatorid"), amount, "订单退款：" + order.getString("zhuti"));
        return "，¥" + money(amount) + "已退回余额";
    }

    private static BigDecimal held(JSONObject order) {
        return Records.number(order, "held");
    }

    private static void hold(Backend b, JSONObject order, BigDecimal amount) {
        JSONObject initiator = Records.user(b, order.getString("initiatorid"));
        synchronized (Records.class) {
            initiator.put("lockaccount", money(Records.number(initiator, "lockaccount").add(amount)));
        }
        order.put("held", money(held(order).add(amount)));
    }

    private static void release(Backend b, JSONObject order, BigDecimal amount) {
        hold(b, order, amount.negate());
    }

    /** A step of the order by the user (his nickname, then the text), with its time. */
    private static void step(JSONObject order, JSONObject user, String text) {
        JSONObject step = new JSONObject(true);
        step.put("addtime", Records.now());
        step.put("content", user.getString("nickname") + text);
        order.getJSONArray("steplist").add(step);
    }

    /** A state change by the user: a step, and a notice for the other user that opens the order. */
    private static void change(Backend b, JSONObject order, JSONObject user, String text) {
        step(order, user, text);
        refresh(order);
        String other = order.getString("initiatorid").equals(user.getString("id"))
                ? order.getString("recipientid") : order.getString("initiatorid");
        JSONObject fields = new JSONObject(true);
        fields.put("listtype", "1");
        fields.put("orderid", order.getString("id"));
        Records.notice(b, other, "1", user.getString("nickname") + text, fields);
    }

    /** What the initiator has to pay now: the deposit while unpaid, the rest once accepted. */
    private static void refresh(JSONObject order) {
        String status = order.getString("status");
        BigDecimal due = BigDecimal.ZERO;
        if (status.equals("0")) {
            due = Records.number(order, "yixiangjin").subtract(Records.number(order, "paid"));
        } else if (Arrays.asList("2", "3", "4").contains(status)) {
            due = Records.number(order, "total").subtract(Records.number(order, "paid"));
        }
        order.put("needpay", money(due.max(BigDecimal.ZERO)));
    }

    /** A row of the order list for this user: the other party in otherinfo. */
    private static JSONObject row(Backend b, JSONObject order, String userid) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"id", "addtime", "duration", "zhuti", "zujin", "status"}) {
            row.put(key, order.getString(key));
        }
        row.put("statusCN", b.data.ref.getJSONObject("order").getJSONArray("statusCN")
                .getString(Integer.parseInt(order.getString("status"))));
        JSONObject other = Records.user(b, order.getString("initiatorid").equals(userid)
                ? order.getString("recipientid") : order.getString("initiatorid"));
        JSONObject otherinfo = new JSONObject(true);
        otherinfo.put("id", other.getString("id"));
        otherinfo.put("avatar", other.getString("avatar"));
        otherinfo.put("nickname", other.getString("nickname"));
        row.put("otherinfo", otherinfo);
        return row;
    }

    private static boolean party(JSONObject order, String userid) {
        return order.getString("initiatorid").equals(userid) || order.getString("recipientid").equals(userid);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
