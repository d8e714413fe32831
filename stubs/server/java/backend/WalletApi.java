/*
 * Part of the stand-in backend: balance and its details, recharge, VIP, paying from the balance,
 * withdrawals. The payment gateways (Alipay, WeChat Pay) are billing: their app stand-ins never
 * pay, so their servers never call the notify URLs below on their own; only a test, acting as the
 * gateway's server, does. Recharge packages, the recharge banner and the VIP packages: data.json
 * "wallet".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

class WalletApi {
    static void register(Backend b) {
        // notify_url of a paid order: .../result/{r}/userid/{u}/orderid/{o}/packageid/{p}, total_fee;
        // r: 4 recharge, 3 VIP package p, 1 deposit / 2 payment of order o
        Backend.Endpoint notify = r -> {
            JSONObject user = Records.user(b, r.routeParam("userid"));
            if (user == null || r.get("total_fee").isEmpty()) {
                return Backend.error("参数错误");
            }
            BigDecimal fee = new BigDecimal(r.get("total_fee"));
            String result = r.routeParam("result");
            if (result.equals("4")) {
                Records.money(b, user.getString("id"), fee, "充值");
            } else if (result.equals("3")) {
                JSONObject pack = vipPackage(b, r.routeParam("packageid"));
                if (pack == null || fee.compareTo(Records.number(pack, "need_money")) != 0) {
                    return Backend.error("金额不对");
                }
                addVip(user, pack);
            } else if (result.equals("1") || result.equals("2")) {
                JSONObject order = b.data.find("orders", "id", r.routeParam("orderid"));
                if (order == null || !user.getString("id").equals(order.getString("initiatorid"))) {
                    return Backend.error("订单不存在");
                }
                if (fee.signum() <= 0 || fee.compareTo(Records.number(order, "needpay")) != 0) {
                    return Backend.error("金额不对");
                }
                OrderApi.onPaid(b, order, fee);
            }
            return Backend.ok();
        };
        b.on("Home/Callback/alipay_notify_url", notify);
        b.on("Home/Callback/recharge_wxpay", notify);

        // the balance, the recharge packages and the recharge banner
        b.on("User/getuseraccount", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            JSONObject userinfo = new JSONObject(true);
            userinfo.put("openaccount", user.getString("openaccount"));
            userinfo.put("lockaccount", user.getString("lockaccount"));
            JSONObject reply = Backend.ok();
            reply.put("userinfo", userinfo);
            reply.put("chongzhilist", wallet(b).getJSONArray("chongzhilist"));
            reply.put("czbanner", wallet(b).getJSONObject("czbanner"));
            return reply;
        });
        // the page behind the recharge banner
        b.on("Article/recharge", r -> wallet(b).getString("rechargepage"));
        // the detail lines of a user's balance, newest first; type "1" money in, "2" money out, else all
        b.on("User/accountdetail", r -> {
            List<JSONObject> lines = b.data.select("accountdetail", "userid", r.get("userid"));
            String type = r.get("type");
            JSONArray list = new JSONArray();
            for (int i = lines.size() - 1; i >= 0; i--) {
                JSONObject line = lines.get(i);
                if ((type.equals("1") || type.equals("2")) && !type.equals(line.getString("type"))) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("addtime", line.getString("addtime"));
                row.put("content", line.getString("content"));
                row.put("price", line.getString("price"));
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("accountlist", list);
            return reply;
        });
        b.on("Vippackage/getvippackinfo", r -> {
            JSONArray list = new JSONArray();
            for (Object o : wallet(b).getJSONArray("vippackages")) {
                JSONObject pack = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("id", pack.getString("id"));
                row.put("title", pack.getString("title"));
                row.put("need_money", pack.getString("need_money"));
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("vippacklist", list);
            return reply;
        });
        // pay from the balance: result "3" the VIP package packageid, "1" deposit / "2" payment of
        // order orderid (what the order still needs); the app shows "msg" of a refusal
        b.on("Callback/accountpay", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return payError("用户不存在");
            }
            String uid = user.getString("id");
            String result = r.get("result");
            if (result.equals("3")) {
                JSONObject pack = vipPackage(b, r.get("packageid"));
                if (pack == null) {
                    return payError("请选择会员套餐");
                }
                if (!Records.money(b, uid, Records.number(pack, "need_money").negate(), "购买会员：" + pack.getString("title"))) {
                    return payError("余额不足");
                }
                addVip(user, pack);
                return Backend.ok();
            }
            if (result.equals("1") || result.equals("2")) {
                JSONObject order = b.data.find("orders", "id", r.get("orderid"));
                if (order == null || !uid.equals(order.getString("initiatorid"))) {
                    return payError("订单不存在");
                }
                BigDecimal amount = Records.number(order, "needpay");
                if (amount.signum() <= 0) {
                    return payError("该订单无需支付");
                }
                if (!Records.money(b, uid, amount.negate(), (result.equals("1") ? "支付定金：" : "支付订单：") + order.getString("zhuti"))) {
                    return payError("余额不足");
                }
                OrderApi.onPaid(b, order, amount);
                return Backend.ok();
            }
            return payError("参数错误");
        });
        // withdraw: bill (amount) to account (card or Alipay number) of title (holder) at type (bank)
        b.on("Deposit/add", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            BigDecimal bill;
            try {
                bill = new BigDecimal(r.get("bill"));
            } catch (NumberFormatException e) {
                return Backend.error("请输入正确的提现金额");
            }
            if (bill.signum() <= 0) {
                return Backend.error("请输入正确的提现金额");
            }
            if (r.get("account").isEmpty()) {
                return Backend.error("请输入卡号");
            }
            if (r.get("title").isEmpty()) {
                return Backend.error("请输入开户人");
            }
            String uid = user.getString("id");
            boolean first = b.data.find("withdrawals", "userid", uid) == null;
            if (!Records.money(b, uid, bill.negate(), "提现到" + r.get("type"))) {
                return Backend.error("余额不足");
            }
            JSONObject withdrawal = new JSONObject(true);
            withdrawal.put("userid", uid);
            withdrawal.put("bill", bill.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            withdrawal.put("title", r.get("title"));
            withdrawal.put("account", r.get("account"));
            withdrawal.put("type", r.get("type"));
            withdrawal.put("dep_type", r.get("dep_type"));
            withdrawal.put("status", "0");
            withdrawal.put("addtime", Records.now());
            b.data.insert("withdrawals", withdrawal);
            JSONObject reply = Backend.ok();
            reply.put("first", first ? "1" : "0");
            return reply;
        });
    }

    private static JSONObject wallet(Backend b) {
        return b.data.ref.getJSONObject("wallet");
    }

    private static JSONObject vipPackage(Backend b, String id) {
        for (Object o : wallet(b).getJSONArray("vippackages")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Makes the user VIP for the package's days more, from the later of today and the current end. */
    private static synchronized void addVip(JSONObject user, JSONObject pack) {
        LocalDate from = LocalDate.now();
        String end = user.getString("vipendtime");
        if ("1".equals(user.getString("isvip")) && end != null && !end.isEmpty() && LocalDate.parse(end).isAfter(from)) {
            from = LocalDate.parse(end);
        }
        user.put("isvip", "1");
        user.put("vipendtime", from.plusDays(Long.parseLong(pack.getString("days"))).toString());
    }

    private static JSONObject payError(String message) {
        JSONObject reply = Backend.error(message);
        reply.put("msg", message);
        return reply;
    }
}
