/*
 * Part of the stand-in backend: customer service (a user's thread with the staff; the staff answer
 * each message with a reply that quotes it), the notices a user received (table "notices", written
 * through Records.notice, after the system notices published to everyone), gifts (the gift list,
 * giving one from the giver's balance, and the lists of gifts received).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageApi {
    static void register(Backend b) {
        // the user's thread with the staff, oldest first
        b.on("Chat/ajaxChat", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : b.data.select("chats", "userid", user.getString("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("uid", c.getString("uid"));
                row.put("content", c.getString("content"));
                row.put("ctime", c.getString("ctime"));
                JSONObject from = new JSONObject(true);
                from.put("avatar", c.getString("uid").equals("kefu") ? kefu(b).getString("avatar") : user.getString("avatar"));
                row.put("user", from);
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("list", list);
            return reply;
        });
        // a user's message to the staff; the staff's reply quotes it
        b.on("Chat/sendmessage", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            if (r.get("content").isEmpty()) {
                return Backend.error("请输入留言内容");
            }
            chat(b, user.getString("id"), user.getString("id"), r.get("content"));
            chat(b, user.getString("id"), "kefu", String.format(kefu(b).getString("reply"), r.get("content")));
            return Backend.ok();
        });
        // a user's notices of one type ("1" interaction, "0" system: first those the staff published
        // to everyone, data.json message.notices, oldest first), newest first, 10 a page
        b.on("Article/hudonglist", r -> {
            List<JSONObject> notices = new ArrayList<>();
            if (r.get("type").equals("0")) {
                notices.addAll(b.data.ref.getJSONObject("message").getJSONArray("notices").toJavaList(JSONObject.class));
            }
            for (JSONObject n : b.data.select("notices", "userid", r.get("userid"))) {
                if (n.getString("type").equals(r.get("type"))) {
                    notices.add(n);
                }
            }
            JSONArray list = new JSONArray();
            int page = r.get("pageNo").isEmpty() ? 0 : Integer.parseInt(r.get("pageNo"));
            for (int i = notices.size() - 1 - page * 10; i >= 0 && list.size() < 10; i--) {
                JSONObject row = new JSONObject(true);
                row.putAll(notices.get(i));
                row.remove("id");
                row.remove("userid");
                row.remove("type");
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("list", list);
            return reply;
        });
        b.on("Gift/lst", r -> {
            JSONObject reply = Backend.ok();
            reply.put("giftlist", gifts(b));
            return reply;
        });
        // giftpay: what the giver pays, a whole number of the gift's price
        b.on("Gift/givegifts", r -> {
            JSONObject gift = null;
            for (Object o : gifts(b)) {
                if (((JSONObject) o).getString("id").equals(r.get("giftid"))) {
                    gift = (JSONObject) o;
                }
            }
            JSONObject giver = Records.user(b, r.get("giveuserid"));
            JSONObject getter = Records.user(b, r.get("getuserid"));
            if (gift == null || giver == null || getter == null || r.get("giftpay").isEmpty()) {
                return Backend.error("参数错误");
            }
            BigDecimal pay = new BigDecimal(r.get("giftpay"));
            BigDecimal price = new BigDecimal(gift.getString("price"));
            if (pay.signum() <= 0 || pay.remainder(price).signum() != 0) {
                return Backend.error("礼物金额不对");
            }
            if (!Records.money(b, giver.getString("id"), pay.negate(), "赠送礼物：" + gift.getString("title"))) {
                return Backend.error("余额不足，请先充值");
            }
            Records.money(b, getter.getString("id"), pay, "收到礼物：" + gift.getString("title"));
            JSONObject record = new JSONObject(true);
            record.put("giveuserid", giver.getString("id"));
            record.put("getuserid", getter.getString("id"));
            record.put("giftid", gift.getString("id"));
            record.put("title", gift.getString("title"));
            record.put("giftpic", gift.getString("pic"));
            record.put("price", gift.getString("price"));
            record.put("num", pay.divide(price).toPlainString());
            record.put("addtime", Records.now());
            b.data.insert("giftrecords", record);
            JSONObject fields = new JSONObject();
            fields.put("listtype", "2");
            Records.notice(b, getter.getString("id"), "1", giver.getString("nickname") + "送给你" + gift.getString("title"), fields);
            JSONObject reply = Backend.ok();
            reply.put("openaccount", giver.getString("openaccount"));
            return reply;
        });
        // the gifts a user received, newest first, 10 a page
        b.on("Gift/getgiftlist", r -> {
            List<JSONObject> received = b.data.select("giftrecords", "getuserid", r.get("userid"));
            JSONArray list = new JSONArray();
            int page = r.get("pageNo").isEmpty() ? 0 : Integer.parseInt(r.get("pageNo"));
            for (int i = received.size() - 1 - page * 10; i >= 0 && list.size() < 10; i--) {
                JSONObject g = received.get(i);
                JSONObject row = new JSONObject(true);
                row.put("giftpic", g.getString("giftpic"));
                row.put("giveusername", Records.user(b, g.getString("giveuserid")).getString("nickname"));
                row.put("paymoney", Records.number(g, "price").multiply(Records.number(g, "num")).toPlainString());
                row.put("giftnum", g.getString("num"));
                row.put("addtime", g.getString("addtime"));
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("getgiftlist", list);
            return reply;
        });
        // the givers of a user's gifts, most given first; type "1" the first three, "0" all
        b.on("Gift/giftranklist", r -> {
            Map<String, BigDecimal> given = new LinkedHashMap<>();
            for (JSONObject g : b.data.select("giftrecords", "getuserid", r.get("userid"))) {
                given.merge(g.getString("giveuserid"), Records.number(g, "price").multiply(Records.number(g, "num")), BigDecimal::add);
            }
            List<Map.Entry<String, BigDecimal>> rank = new ArrayList<>(given.entrySet());
            rank.sort((x, y) -> y.getValue().compareTo(x.getValue()));
            JSONArray list = new JSONArray();
            for (Map.Entry<String, BigDecimal> e : rank) {
                if (r.get("type").equals("1") && list.size() == 3) {
                    break;
                }
                JSONObject giver = Records.user(b, e.getKey());
                JSONObject userinfo = new JSONObject(true);
                userinfo.put("id", giver.getString("id"));
                userinfo.put("avatar", giver.getString("avatar"));
                userinfo.put("nickname", giver.getString("nickname"));
                userinfo.put("level", String.valueOf(1 + e.getValue().intValue() / 100));
                JSONObject row = new JSONObject();
                row.put("userinfo", userinfo);
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("rankuserlist", list);
            return reply;
        });
        // the gifts that userid received from giveuserid, one row a gift with its count
        b.on("Gift/chatgiftlist", r -> {
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            for (JSONObject g : b.data.select("giftrecords", "getuserid", r.get("userid"))) {
                if (!g.getString("giveuserid").equals(r.get("giveuserid"))) {
                    continue;
                }
                JSONObject row = rows.get(g.getString("giftid"));
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("pic", g.getString("giftpic"));
                    row.put("title", g.getString("title"));
                    row.put("price", g.getString("price"));
                    row.put("countget", "0");
                    rows.put(g.getString("giftid"), row);
                }
                row.put("countget", Records.number(row, "countget").add(Records.number(g, "num")).toPlainString());
            }
            JSONObject reply = Backend.ok();
            reply.put("giftlist", new JSONArray(new ArrayList<Object>(rows.values())));
            return reply;
        });
    }

    /** One line of a user's thread with the staff: uid is the user's id, or "kefu" for the staff. */
    private static void chat(Backend b, String userid, String uid, String content) {
        JSONObject c = new JSONObject(true);
        c.put("userid", userid);
        c.put("uid", uid);
        c.put("content", content);
        c.put("ctime", Records.now());
        b.data.insert("chats", c);
    }

    private static JSONObject kefu(Backend b) {
        return b.data.ref.getJSONObject("message").getJSONObject("kefu");
    }

    private static JSONArray gifts(Backend b) {
        return b.data.ref.getJSONObject("message").getJSONArray("gifts");
    }
}
