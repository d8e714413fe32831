/*
 * Part of the stand-in backend: what several areas share — the time format, users, the balance
 * with its detail lines, and the notices a user receives.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Records {

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user with this id, or null. */
    public static JSONObject user(Backend b, String id) {
        return b.data.find("users", "id", id);
    }

    /** A numeric field of a record ("" and missing count as 0). */
    public static BigDecimal number(JSONObject record, String field) {
        String v = record.getString(field);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /**
     * Moves money into (positive) or out of (negative) a user's balance ("openaccount") and writes
     * the detail line that User/accountdetail lists. Returns false, moving nothing, when the
     * balance is short.
     */
    public static synchronized boolean money(Backend b, String userid, BigDecimal amount, String content) {
        JSONObject user = user(b, userid);
        BigDecimal balance = number(user, "openaccount").add(amount);
        if (balance.signum() < 0) {
            return false;
        }
        user.put("openaccount", balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        JSONObject line = new JSONObject(true);
        line.put("userid", userid);
        line.put("price", (amount.signum() >= 0 ? "+" : "") + amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        line.put("content", content);
        line.put("addtime", now());
        line.put("type", amount.signum() >= 0 ? "1" : "2");
        b.data.insert("accountdetail", line);
        return true;
    }

    /**
     * Adds a notice for a user: type "1" an interaction (listtype "1" an order with orderid, "2"
     * gifts, "3" a post with videoid, resourcesurl, coverimgurl). System notices (type "0", with a
     * pageurl) are the ones data.json publishes to everyone. The fields go into the notice as they are.
     */
    public static void notice(Backend b, String userid, String type, String title, JSONObject fields) {
        JSONObject notice = new JSONObject(true);
        notice.put("userid", userid);
        notice.put("type", type);
        notice.put("title", title);
        notice.put("addtime", now());
        notice.putAll(fields);
        b.data.insert("notices", notice);
    }
}
