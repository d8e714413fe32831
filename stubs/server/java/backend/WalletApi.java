/*
 * Part of the stand-in backend: balance and its details, recharge, VIP, withdrawals. The payment
 * gateways (Alipay, WeChat Pay) are billing: their app stand-ins never pay, so their servers never
 * call the notify URLs below on their own; only a test, acting as the gateway's server, does.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

class WalletApi {
    static void register(Backend b) {
        // notify_url of a paid order: .../result/{4 recharge}/userid/{u}/orderid/{o}/packageid/{p}, total_fee
        Backend.Endpoint notify = r -> {
            JSONObject user = Records.user(b, r.routeParam("userid"));
            if (user == null || r.get("total_fee").isEmpty()) {
                return Backend.error("参数错误");
            }
            BigDecimal fee = new BigDecimal(r.get("total_fee"));
            if (r.routeParam("result").equals("4")) {
                Records.money(b, user.getString("id"), fee, "充值");
            }
            return Backend.ok();
        };
        b.on("Home/Callback/alipay_notify_url", notify);
        b.on("Home/Callback/recharge_wxpay", notify);
    }
}
