/*
 * Part of the stand-in backend: the Me tab, profiles and their editing, voice and talent video,
 * real name, follows and fans, contribution ranking, invites.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ProfileApi {
    /** The fields of User/edituserinfo that are kept as sent ("" or "null" leaves a field unchanged). */
    private static final String[] EDITABLE = {"nickname", "permanentplace", "age", "birth", "height", "weight",
            "longitude", "latitude", "introduction", "occupation", "personallabel", "hobby", "chatset", "audio",
            "nativeplace", "highschool", "university", "middleschool"};
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which that month's sign (SIGNS[month - 1]) begins. */
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static void register(Backend b) {
        final JSONObject ref = b.data.ref.getJSONObject("profile");

        // follow or unfollow: likestatus "1" now following, "0" not
        b.on("Like/addlike", r -> {
            if (Records.user(b, r.get("userid")) == null || Records.user(b, r.get("likeid")) == null
                    || r.get("userid").equals(r.get("likeid"))) {
                return Backend.error("参数错误");
            }
            JSONObject reply = Backend.ok();
            for (JSONObject f : b.data.select("follows", "userid", r.get("userid"))) {
                if (f.getString("likeid").equals(r.get("likeid"))) {
                    b.data.table("follows").remove(f);
                    reply.put("likestatus", "0");
                    return reply;
                }
            }
            JSONObject follow = new JSONObject(true);
            follow.put("userid", r.get("userid"));
            follow.put("likeid", r.get("likeid"));
            follow.put("addtime", Records.now());
            b.data.insert("follows", follow);
            reply.put("likestatus", "1");
            return reply;
        });

        // a profile as myid sees it: the stored ids shown as names, counts, follow state, distance
        b.on("User/getuserinfo", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            JSONObject me = Records.user(b, r.get("myid"));
            String birth = text(user, "birth");
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"id", "uniqueid", "hx_username", "nickname", "avatar", "gender"}) {
                info.put(key, text(user, key));
            }
            info.put("showyear", date(birth) == null ? "" : String.format("%02d后", date(birth).get(Calendar.YEAR) % 100 / 5 * 5));
            info.put("age", !text(user, "age").isEmpty() ? text(user, "age") : age(birth));
            info.put("constellation", constellation(birth));
            info.put("height", text(user, "height"));
            info.put("weight", text(user, "weight"));
            info.put("occupation", names(text(user, "occupation"), items(ref.getJSONArray("occupations")), "title"));
            info.put("introduction", text(user, "introduction"));
            info.put("university", names(text(user, "university"), ref.getJSONArray("universities"), "schoolname"));
            info.put("highschool", names(text(user, "highschool"), ref.getJSONArray("highschools"), "schoolname"));
            info.put("middleschool", names(text(user, "middleschool"), ref.getJSONArray("middleschools"), "schoolname"));
            info.put("nativeplace", text(user, "nativeplace"));
            info.put("permanentplace", !text(user, "permanentplace").isEmpty() ? text(user, "permanentplace") : text(user, "place"));
            info.put("personallabel", names(text(user, "personallabel"), ref.getJSONArray("labels"), "title"));
            info.put("hobby", names(text(user, "hobby"), items(ref.getJSONArray("hobbies")), "title"));
            info.put("audio", text(user, "audio"));
            info.put("audiotime", text(user, "audiotime"));
            info.put("islease", text(user, "islease").isEmpty() ? "0" : text(user, "islease"));
            for (String key : new String[]{"isvip", "vipendtime", "authentication", "chatset"}) {
                info.put(key, text(user, key));
            }
            info.put("likenum", String.valueOf(b.data.select("follows", "userid", user.getString("id")).size()));
            info.put("fansnum", String.valueOf(b.data.select("follows", "likeid", user.getString("id")).size()));
            JSONObject reply = Backend.ok();
            reply.put("userinfo", info);
            JSONArray pics = new JSONArray();
            for (Object url : photos(user)) {
                JSONObject pic = new JSONObject();
                pic.put("picsurl", url);
                pics.add(pic);
            }
            reply.put("userpiclist", pics);
            JSONObject video = b.data.find("videos", "id", text(user, "talentvideoid"));
            if (video != null) {
                JSONObject talent = new JSONObject(true);
                talent.put("id", video.getString("id"));
                talent.put("videourl", video.getString("resourcesurl"));
                talent.put("picurl", video.getString("coverimgurl"));
                reply.put("talentvideo", talent);
            }
            reply.put("hadlike", me != null && following(b, me.getString("id"), user.getString("id")) ? "1" : "0");
            reply.put("juli", me == null ? "" : distance(me, user));
            return reply;
        });

        b.on("User/edituserinfo", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            for (String key : EDITABLE) {
                if (!r.get(key).isEmpty()) {
                    user.put(key, r.get(key));
                }
            }
            return Backend.ok();
        });

        // photo slot xuhao "1".."6" (1 the big picture, which is the avatar): replaces that slot,
        // or takes the next free one
        b.on("User/userpicinfo", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            int slot = number(r.get("xuhao")) - 1;
            if (user == null || r.get("picurl").isEmpty() || slot < 0 || slot > 5) {
                return Backend.error("参数错误");
            }
            JSONArray photos = photos(user);
            if (slot < photos.size()) {
                photos.set(slot, Backend.fileUrl(r.get("picurl")));
            } else {
                photos.add(Backend.fileUrl(r.get("picurl")));
            }
            user.put("photos", photos);
            user.put("avatar", photos.getString(0));
            return Backend.ok();
        });

        b.on("User/deleteuserpic", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            int slot = number(r.get("xuhao")) - 1;
            if (user == null || slot < 0 || slot >= photos(user).size()) {
                return Backend.error("没有这张照片");
            }
            JSONArray photos = photos(user);
            photos.remove(slot);
            user.put("photos", photos);
            if (!photos.isEmpty()) {
                user.put("avatar", photos.getString(0));
            }
            return Backend.ok();
        });

        // the voice intro: file "radio", its length in seconds
        b.on("User/uploadvoice", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            Backend.Upload radio = r.files.get("radio");
            if (user == null || radio == null || radio.data.length == 0) {
                return Backend.error("请录制语音");
            }
            user.put("audio", Backend.fileUrl(b.store(radio)));
            user.put("audiotime", r.get("audiotime").isEmpty() ? "0" : r.get("audiotime"));
            return Backend.ok();
        });

        // the talent video: file "video" and its cover (an uploaded path); it is one of the user's
        // videos (the video screen plays, likes and comments it by its id) and replaces the last one
        b.on("User/uploadvideo", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            Backend.Upload file = r.files.get("video");
            if (user == null || file == null || file.data.length == 0 || r.get("picurl").isEmpty()) {
                return Backend.error("请选择视频");
            }
            JSONObject old = b.data.find("videos", "id", text(user, "talentvideoid"));
            if (old != null) {
                b.data.table("videos").remove(old);
            }
            JSONObject video = new JSONObject(true);
            video.put("userid", user.getString("id"));
            video.put("title", "达人视频");
            video.put("content", "");
            video.put("topicid", "");
            video.put("images", "");
            video.put("resourcesurl", Backend.fileUrl(b.store(file)));
            video.put("coverimgurl", Backend.fileUrl(r.get("picurl")));
            video.put("longitude", text(user, "longitude"));
            video.put("latitude", text(user, "latitude"));
            video.put("addtime", Records.now());
            video.put("seenum", "0");
            video.put("praisenum", "0");
            video.put("commentnum", "0");
            video.put("talent", "1");
            b.data.insert("videos", video);
            user.put("talentvideoid", video.getString("id"));
            return Backend.ok();
        });

        b.on("Hobbies/hobbieslist", r -> {
            JSONObject reply = Backend.ok();
            reply.put("hobbieslist", unselected(ref.getJSONArray("hobbies")));
            return reply;
        });
        b.on("Label/labellist", r -> {
            JSONObject reply = Backend.ok();
            reply.put("labellist", ref.getJSONArray("labels"));
            return reply;
        });
        b.on("Occupation/occupationlist", r -> {
            JSONObject reply = Backend.ok();
            reply.put("occupationlist", unselected(ref.getJSONArray("occupations")));
            return reply;
        });

        final String[] schoolLists = {"universities", "highschools", "middleschools"};
        String[] schoolEndpoints = {"User/universitylist", "User/highschoollist", "User/middleschoollist"};
        for (int i = 0; i < schoolLists.length; i++) {
            final String list = schoolLists[i];
            b.on(schoolEndpoints[i], r -> {
                JSONObject reply = Backend.ok();
                reply.put("schoollist", ref.getJSONArray(list));
                return reply;
            });
        }
        // searchtype "0" universities, "1" high schools, "2" middle schools
        b.on("Other/searchschool", r -> {
            int type = number(r.get("searchtype"));
            if (type < 0 || type > 2 || r.get("keyword").isEmpty()) {
                return Backend.error("参数错误");
            }
            JSONArray found = new JSONArray();
            for (Object o : ref.getJSONArray(schoolLists[type])) {
                if (((JSONObject) o).getString("schoolname").contains(r.get("keyword"))) {
                    found.add(o);
                }
            }
            JSONObject reply = Backend.ok();
            reply.put("schoollist", found);
            return reply;
        });

        b.on("Other/getprovince", r -> {
            JSONArray list = new JSONArray();
            for (Object o : ref.getJSONArray("provinces")) {
                JSONObject row = new JSONObject(true);
                row.put("provinceid", ((JSONObject) o).getString("provinceid"));
                row.put("province", ((JSONObject) o).getString("province"));
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("list", list);
            return reply;
        });
        b.on("Other/getcitybyprovinceid", r -> {
            for (Object o : ref.getJSONArray("provinces")) {
                JSONObject province = (JSONObject) o;
                if (province.getString("provinceid").equals(r.get("provinceid"))) {
                    JSONArray list = new JSONArray();
                    for (Object city : province.getJSONArray("cities")) {
                        JSONObject row = new JSONObject();
                        row.put("city", city);
                        list.add(row);
                    }
                    JSONObject reply = Backend.ok();
                    reply.put("list", list);
                    return reply;
                }
            }
            return Backend.error("没有这个省份");
        });

        // ordertype "0" newest follow first, "1" highest level first, "2" men first, "3" women first
        b.on("Like/likeuserlist", r -> userList(b, r, "userid", "likeid"));
        b.on("Like/fanslist", r -> userList(b, r, "likeid", "userid"));

        // before a chat opens: non-VIP users may start chats with a few new people a day
        b.on("Chatuserlist/getchatnum", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null || Records.user(b, r.get("chatuserid")) == null || r.get("userid").equals(r.get("chatuserid"))) {
                return Backend.error("参数错误");
            }
            String today = Records.now().substring(0, 10);
            int started = 0;
            for (JSONObject c : b.data.select("chatusers", "userid", user.getString("id"))) {
                if (c.getString("chatuserid").equals(r.get("chatuserid"))) {
                    return Backend.ok();
                }
                if (c.getString("addtime").startsWith(today)) {
                    started++;
                }
            }
            if (!"1".equals(user.getString("isvip")) && started >= number(ref.getString("chatlimit"))) {
                return Backend.error("今日聊天人数已达上限，开通会员可无限畅聊");
            }
            JSONObject chat = new JSONObject(true);
            chat.put("userid", user.getString("id"));
            chat.put("chatuserid", r.get("chatuserid"));
            chat.put("addtime", Records.now());
            b.data.insert("chatusers", chat);
            return Backend.ok();
        });

        // real name: kept for review, the user's authentication "2" (pending) until reviewed
        b.on("User/personal_authentication", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null || r.get("realname").isEmpty() || r.get("cardnumber").isEmpty()
                    || r.get("zhengurl").isEmpty() || r.get("fanurl").isEmpty()) {
                return Backend.error("请填写完整的认证信息");
            }
            if ("1".equals(user.getString("authentication")) || "2".equals(user.getString("authentication"))) {
                return Backend.error("已提交过认证");
            }
            JSONObject auth = new JSONObject(true);
            auth.put("userid", user.getString("id"));
            auth.put("realname", r.get("realname"));
            auth.put("cardnumber", r.get("cardnumber"));
            auth.put("zhengurl", Backend.fileUrl(r.get("zhengurl")));
            auth.put("fanurl", Backend.fileUrl(r.get("fanurl")));
            auth.put("addtime", Records.now());
            b.data.insert("authentications", auth);
            user.put("authentication", "2");
            return Backend.ok();
        });

        // Invites: the user shares the link Share/share/auth_key/<id>; a friend leaves a phone number
        // on that page (table "invites"); when that number registers, the inviter gets the points.
        final JSONObject invite = ref.getJSONObject("invite");
        b.on("Share/recommend", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            settleInvites(b, invite);
            JSONObject share = new JSONObject(true);
            share.put("title", invite.getString("title"));
            share.put("desc", invite.getString("desc"));
            share.put("url", "http://app.example/index.php/Share/share/auth_key/" + user.getString("id"));
            share.put("logo", invite.getString("logo"));
            JSONObject reply = Backend.ok();
            reply.put("appsharepage", "http://app.example/index.php/Share/share");
            reply.put("integral", text(user, "integral").isEmpty() ? "0" : text(user, "integral"));
            reply.put("shareurl", share);
            return reply;
        });
        b.on("Share/share", r -> {
            JSONObject inviter = Records.user(b, r.routeParam("auth_key"));
            String rules = "<h3>邀请好友</h3><p>" + invite.getString("rules") + "</p>";
            if (inviter == null) {
                return page(rules);
            }
            String phone = r.get("username");
            if (phone.isEmpty()) {
                return page("<h3>" + inviter.getString("nickname") + " 邀请你加入巴巴</h3>"
                        + "<form method=\"post\"><input name=\"username\" placeholder=\"手机号\"/>"
                        + "<button type=\"submit\">接受邀请</button></form>" + rules);
            }
            if (!phone.matches("1\\d{10}")) {
                return page("<p>请输入正确的手机号</p>");
            }
            if (b.data.find("users", "username", phone) != null) {
                return page("<p>该手机号已注册</p>");
            }
            if (b.data.find("invites", "username", phone) != null) {
                return page("<p>该手机号已接受过邀请</p>");
            }
            JSONObject record = new JSONObject(true);
            record.put("inviterid", inviter.getString("id"));
            record.put("username", phone);
            record.put("status", "0");
            record.put("addtime", Records.now());
            b.data.insert("invites", record);
            return page("<p>已接受邀请，下载巴巴并用此手机号注册即可</p>");
        });
        // the friends who registered through the user's invites, and the user's points
        b.on("User/shared", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            settleInvites(b, invite);
            List<JSONObject> invites = b.data.select("invites", "inviterid", user.getString("id"));
            JSONArray list = new JSONArray();
            for (JSONObject i : invites) {
                JSONObject friend = b.data.find("users", "username", i.getString("username"));
                if ("1".equals(i.getString("status")) && friend != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("nickname", friend.getString("nickname"));
                    row.put("username", friend.getString("username"));
                    row.put("avatar", friend.getString("avatar"));
                    list.add(row);
                }
            }
            JSONObject reply = Backend.ok();
            reply.put("list", list);
            reply.put("inviteintegral", text(user, "integral").isEmpty() ? "0" : text(user, "integral"));
            reply.put("recommend", String.valueOf(invites.size()));
            reply.put("complete", String.valueOf(list.size()));
            return reply;
        });
        // all points into the balance at the rate of data.json
        b.on("User/integral_to_openaccount", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            settleInvites(b, invite);
            BigDecimal points = Records.number(user, "integral");
            if (points.signum() <= 0) {
                return Backend.error("积分不足");
            }
            Records.money(b, user.getString("id"), points.multiply(new BigDecimal(invite.getString("yuanperpoint"))),
                    "邀请积分转入余额");
            user.put("integral", "0");
            return Backend.ok();
        });
    }

    /** Invites whose phone number has registered since: the inviter gets the points once. */
    private static synchronized void settleInvites(Backend b, JSONObject invite) {
        for (JSONObject i : b.data.select("invites", "status", "0")) {
            if (b.data.find("users", "username", i.getString("username")) != null) {
                i.put("status", "1");
                JSONObject inviter = Records.user(b, i.getString("inviterid"));
                inviter.put("integral", Records.number(inviter, "integral").add(new BigDecimal(invite.getString("points"))).toPlainString());
            }
        }
    }

    /** Follows or fans of r's userid, 10 a page, in the order of r's ordertype. */
    private static JSONObject userList(Backend b, Backend.Request r, String mine, String other) {
        if (Records.user(b, r.get("userid")) == null) {
            return Backend.error("用户不存在");
        }
        List<JSONObject> users = new ArrayList<>();
        List<JSONObject> follows = b.data.select("follows", mine, r.get("userid"));
        for (int i = follows.size() - 1; i >= 0; i--) {
            users.add(Records.user(b, follows.get(i).getString(other)));
        }
        String order = r.get("ordertype");
        if (order.equals("1")) {
            users.sort((x, y) -> received(b, y).compareTo(received(b, x)));
        } else if (order.equals("2") || order.equals("3")) {
            final String first = order.equals("2") ? "男" : "女";
            users.sort((x, y) -> Boolean.compare(!first.equals(x.getString("gender")), !first.equals(y.getString("gender"))));
        }
        JSONArray list = new JSONArray();
        int page = Math.max(0, number(r.get("pageNo")));
        for (int i = page * 10; i < users.size() && list.size() < 10; i++) {
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"id", "nickname", "avatar", "gender"}) {
                row.put(key, users.get(i).getString(key));
            }
            list.add(row);
        }
        JSONObject reply = Backend.ok();
        reply.put("userlist", list);
        return reply;
    }

    /** What a user's received gifts are worth: the more, the higher the user's level. */
    private static BigDecimal received(Backend b, JSONObject user) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject g : b.data.select("giftrecords", "getuserid", user.getString("id"))) {
            sum = sum.add(Records.number(g, "price").multiply(Records.number(g, "num")));
        }
        return sum;
    }

    private static boolean following(Backend b, String userid, String likeid) {
        for (JSONObject f : b.data.select("follows", "userid", userid)) {
            if (f.getString("likeid").equals(likeid)) {
                return true;
            }
        }
        return false;
    }

    /** The distance between two users' last positions ("850m", "3.2km"), "" when one is unknown. */
    private static String distance(JSONObject a, JSONObject c) {
        if (text(a, "longitude").isEmpty() || text(a, "latitude").isEmpty()
                || text(c, "longitude").isEmpty() || text(c, "latitude").isEmpty()) {
            return "";
        }
        double lat1 = Math.toRadians(Double.parseDouble(text(a, "latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(text(c, "latitude")));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(text(c, "longitude")) - Double.parseDouble(text(a, "longitude")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }

    /** Whole years since a yyyy-MM-dd birth date, "" when unknown. */
    private static String age(String birth) {
        Calendar born = date(birth);
        if (born == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return String.valueOf(years);
    }

    private static String constellation(String birth) {
        Calendar born = date(birth);
        if (born == null) {
            return "";
        }
        int month = born.get(Calendar.MONTH);
        return born.get(Calendar.DAY_OF_MONTH) >= SIGN_START[month] ? SIGNS[month] : SIGNS[(month + 11) % 12];
    }

    private static Calendar date(String text) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(text);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /** Comma-joined ids as the comma-joined names of the items with those ids. */
    private static String names(String ids, JSONArray items, String nameKey) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (Object o : items) {
                if (((JSONObject) o).getString("id").equals(id.trim())) {
                    names.add(((JSONObject) o).getString(nameKey));
                }
            }
        }
        return String.join(",", names);
    }

    /** The items of all groups' secondlists. */
    private static JSONArray items(JSONArray groups) {
        JSONArray all = new JSONArray();
        for (Object g : groups) {
            all.addAll(((JSONObject) g).getJSONArray("secondlist"));
        }
        return all;
    }

    /** A copy of the groups with every item marked isSelect "0". */
    private static JSONArray unselected(JSONArray groups) {
        JSONArray copy = new JSONArray();
        for (Object g : groups) {
            JSONObject group = (JSONObject) ((JSONObject) g).clone();
            JSONArray second = new JSONArray();
            for (Object o : group.getJSONArray("secondlist")) {
                JSONObject item = new JSONObject(true);
                item.putAll((JSONObject) o);
                item.put("isSelect", "0");
                second.add(item);
            }
            group.put("secondlist", second);
            copy.add(group);
        }
        return copy;
    }

    private static JSONArray photos(JSONObject user) {
        JSONArray photos = user.getJSONArray("photos");
        return photos == null ? new JSONArray() : photos;
    }

    private static String text(JSONObject record, String key) {
        String v = record.getString(key);
        return v == null ? "" : v;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String page(String body) {
        return "<html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>";
    }
}
