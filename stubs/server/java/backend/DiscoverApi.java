/*
 * Part of the stand-in backend: Find tab, filter and search lists, featured feed, topics, nearby videos.
 * A user's position is what User/updateplace stored; a distance is the great-circle distance from the
 * requester's position (the longitude/latitude sent, else the requester's stored one). Lists are
 * paged by pageNo (from 0), 10 a page. The people lists take the filter screen's values:
 * samegender 男/女, huoyuedu minutes since the last login, minagemax "min,max" years, constellation a
 * name (from the birth date), and "1" for justvip, samebirth (born the same year), sameplace (same
 * city), classmate / highschoolclassmate / middleschoolclassmate (same university / high / middle school).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class DiscoverApi {
    static final int PAGE_SIZE = 10;
    /** How many users the recommend page's grid shows; the paged list below it goes on after them. */
    private static final int TOP_SIZE = 6;
    private static final int HOT_TOPICS = 6;
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** The first day of the next sign, per month: 水瓶座 starts on 20 January, ... */
    private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static void register(Backend b) {
        on(b, "User/updateplace", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            if (position(r.get("longitude"), r.get("latitude")) == null) {
                return Backend.error("定位失败");
            }
            user.put("longitude", r.get("longitude"));
            user.put("latitude", r.get("latitude"));
            user.put("place", r.get("place"));
            return Backend.ok();
        });
        // nearest first; a user who never sent a position is near no one
        on(b, "User/nearbypeople", r -> {
            JSONObject me = Records.user(b, r.get("userid"));
            double[] here = here(r, me);
            List<JSONObject> users = people(b, r, me);
            users.removeIf(u -> here == null || position(u) == null);
            users.sort(Comparator.comparingDouble(u -> km(here, position(u))));
            return userList(b, page(users, r), me, here, "id", "avatar", "nickname", "shijijuli", "audio", "isvip",
                    "xiaoyou", "samebirth", "lastlogintime", "gender");
        });
        // the newest members first
        on(b, "User/getnewuserlist", r -> {
            JSONObject me = Records.user(b, r.get("userid"));
            List<JSONObject> users = people(b, r, me);
            users.sort(Comparator.comparing((JSONObject u) -> text(u, "addtime")).thenComparing(DiscoverApi::id).reversed());
            return userList(b, page(users, r), me, here(r, me), "id", "avatar", "nickname", "gender", "distance",
                    "personallabel", "audio", "isvip", "xiaoyou", "samebirth", "lastlogintime");
        });
        // recommended: the users with the most fans, then the latest to log in; the grid takes the
        // first ones and the paged list the rest
        on(b, "User/recommendtop", r -> {
            JSONObject me = Records.user(b, r.get("userid"));
            List<JSONObject> users = recommended(b, r, me);
            return userList(b, users.subList(0, Math.min(TOP_SIZE, users.size())), me, null,
                    "id", "avatar", "nickname", "gender", "personallabel");
        });
        on(b, "User/recommenduser", r -> {
            JSONObject me = Records.user(b, r.get("userid"));
            List<JSONObject> users = recommended(b, r, me);
            users = users.subList(Math.min(TOP_SIZE, users.size()), users.size());
            return userList(b, page(users, r), me, null, "id", "avatar", "nickname", "gender", "personallabel");
        });
        // a nickname containing the keyword, or the 巴巴号 (uniqueid) itself; the latest to log in first
        on(b, "User/searchbykeyword", r -> {
            String keyword = r.get("keyword");
            if (keyword.isEmpty()) {
                return Backend.error("请输入关键字！");
            }
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject u : b.data.table("users")) {
                if (!id(u).equals(r.get("userid"))
                        && (text(u, "nickname").contains(keyword) || text(u, "uniqueid").equals(keyword))) {
                    users.add(u);
                }
            }
            users.sort(Comparator.comparing((JSONObject u) -> text(u, "lastlogintime")).reversed());
            return userList(b, users, null, null, "id", "nickname", "lastlogintime", "avatar", "gender");
        });

        // the banner of the featured feed and the pages its pictures open
        on(b, "Imagetext/image_text_list", r -> {
            JSONArray list = new JSONArray();
            for (Object o : ref(b).getJSONArray("banners")) {
                JSONObject banner = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("pics", banner.getString("pics"));
                row.put("title", banner.getString("title"));
                row.put("twurl", bannerUrl(banner));
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("list", list);
            return reply;
        });
        on(b, "Imagetext/image_text_detail", r -> {
            JSONObject banner = banner(b, r.routeParam("id"));
            return banner == null ? "<html><body><p>页面不存在</p></body></html>" : banner.getString("content");
        });

        // show "1": all topics; "0": the hot ones, the most viewed first, then those with the most posts
        on(b, "Topic/topiclist", r -> {
            List<JSONObject> topics = new ArrayList<>();
            for (Object o : ref(b).getJSONArray("topics")) {
                JSONObject topic = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("id", topic.getString("id"));
                row.put("title", topic.getString("title"));
                row.put("imgurl", topic.getString("imgurl"));
                row.put("shownum", String.valueOf(b.data.select("topicviews", "topicid", topic.getString("id")).size()));
                topics.add(row);
            }
            if (r.get("show").equals("0")) {
                topics.sort(Comparator.comparingInt((JSONObject t) -> Integer.parseInt(t.getString("shownum")))
                        .thenComparingInt(t -> b.data.select("videos", "topicid", t.getString("id")).size()).reversed());
                topics = topics.subList(0, Math.min(HOT_TOPICS, topics.size()));
            }
            JSONObject reply = Backend.ok();
            reply.put("topiclist", new JSONArray(new ArrayList<Object>(topics)));
            return reply;
        });
        on(b, "Topic/addseetopic", r -> {
            if (topic(b, r.get("topicid")) == null) {
                return Backend.error("话题不存在");
            }
            JSONObject view = new JSONObject(true);
            view.put("topicid", r.get("topicid"));
            view.put("addtime", Records.now());
            b.data.insert("topicviews", view);
            return Backend.ok();
        });

        // featured: the most liked first, then the most seen, then the newest; all topics when topicid is ""
        on(b, "Instantvideo/bestvideoslist", r -> {
            List<JSONObject> posts = posts(b, r.get("topicid"));
            posts.sort(Comparator.comparing((JSONObject v) -> Records.number(v, "praisenum"))
                    .thenComparing(v -> Records.number(v, "seenum")).thenComparing(DiscoverApi::id).reversed());
            return postList(b, page(posts, r), "id", "title", "coverimgurl", "resourcesurl", "praisenum", "userinfo");
        });
        on(b, "Instantvideo/getnewestvideos", r -> {
            List<JSONObject> posts = posts(b, r.get("topicid"));
            posts.sort(Comparator.comparing(DiscoverApi::id).reversed());
            return postList(b, page(posts, r), "id", "title", "coverimgurl", "resourcesurl", "praisenum", "userinfo");
        });
        on(b, "Instantvideo/addseevideo", r -> {
            JSONObject post = b.data.find("videos", "id", r.get("videoid"));
            if (post == null) {
                return Backend.error("动态不存在");
            }
            post.put("seenum", Records.number(post, "seenum").add(BigDecimal.ONE).toPlainString());
            return Backend.ok();
        });
        // videos (not picture posts) nearest first; the newest first when the requester has no position
        on(b, "Instantvideo/nearbyvideos", r -> {
            double[] here = here(r, Records.user(b, r.get("userid")));
            List<JSONObject> videos = posts(b, "");
            videos.removeIf(v -> text(v, "resourcesurl").isEmpty());
            videos.sort(Comparator.comparing(DiscoverApi::id).reversed());
            if (here != null) {
                videos.sort(Comparator.comparingDouble(v -> km(here, postPosition(b, v))));
            }
            JSONObject reply = postList(b, page(videos, r), "id", "coverimgurl", "resourcesurl", "userinfo");
            JSONArray list = reply.getJSONArray("videolist");
            for (int i = 0; i < list.size(); i++) {
                JSONObject v = b.data.find("videos", "id", list.getJSONObject(i).getString("id"));
                list.getJSONObject(i).put("distance", distanceText(here, postPosition(b, v)));
            }
            JSONObject advert = new JSONObject(true);
            JSONObject banner = banner(b, ref(b).getJSONObject("advert").getString("bannerid"));
            if (banner != null) {
                advert.put("texturl", bannerUrl(banner));
                advert.put("imageurl", ref(b).getJSONObject("advert").getString("imageurl"));
            }
            reply.put("advert", advert);
            return reply;
        });

        // the posts of the users one follows, the newest first
        on(b, "Follow/getfollowlist", r -> {
            List<String> followed = new ArrayList<>();
            for (JSONObject f : b.data.select("follows", "userid", r.get("userid"))) {
                followed.add(f.getString("likeid"));
            }
            List<JSONObject> posts = posts(b, "");
            posts.removeIf(v -> !followed.contains(v.getString("userid")));
            posts.sort(Comparator.comparing(DiscoverApi::id).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject v : posts) {
                JSONObject row = new JSONObject(true);
                row.put("content", text(v, "title"));
                row.put("addtime", text(v, "addtime"));
                row.put("userinfo", userinfo(b, v.getString("userid")));
                row.put("videoinfo", post(b, v, "id", "resourcesurl", "coverimgurl", "seenum", "praisenum", "commentnum"));
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("followlist", list);
            return reply;
        });
    }

    /** Registers an endpoint that runs alone against the backend's memory. */
    static void on(Backend b, String path, Backend.Endpoint endpoint) {
        b.on(path, r -> {
            synchronized (b.data) {
                return endpoint.handle(r);
            }
        });
    }

    static String text(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    static Integer id(JSONObject o) {
        return Integer.valueOf(o.getString("id"));
    }

    static <T> List<T> page(List<T> list, Backend.Request r) {
        int from = (r.get("pageNo").isEmpty() ? 0 : Integer.parseInt(r.get("pageNo"))) * PAGE_SIZE;
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
    }

    // ---- positions

    /** {longitude, latitude}, or null when either is missing or not a number. */
    static double[] position(String longitude, String latitude) {
        try {
            return longitude.isEmpty() || latitude.isEmpty() ? null
                    : new double[]{Double.parseDouble(longitude), Double.parseDouble(latitude)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double[] position(JSONObject o) {
        return position(text(o, "longitude"), text(o, "latitude"));
    }

    /** Where the requester is: the position sent, else the one stored for them. */
    static double[] here(Backend.Request r, JSONObject me) {
        double[] sent = position(r.get("longitude"), r.get("latitude"));
        return sent != null ? sent : position(me);
    }

    /** Where a post was published, else where its author last was. */
    static double[] postPosition(Backend b, JSONObject post) {
        double[] p = position(post);
        return p != null ? p : position(Records.user(b, post.getString("userid")));
    }

    /** Great-circle distance in km; unknown positions are farthest. */
    static double km(double[] a, double[] c) {
        if (a == null || c == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(c[1] - a[1]);
        double dLng = Math.toRadians(c[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(c[1]))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** "350m", "2.35km", or "" when a position is unknown. */
    static String distanceText(double[] a, double[] c) {
        double km = km(a, c);
        if (km == Double.MAX_VALUE) {
            return "";
        }
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.2fkm", km);
    }

    // ---- people

    /** Every user but the requester that passes the filters sent. */
    private static List<JSONObject> people(Backend b, Backend.Request r, JSONObject me) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject u : b.data.table("users")) {
            if (!id(u).toString().equals(r.get("userid")) && passes(u, me, r)) {
                users.add(u);
            }
        }
        return users;
    }

    private static boolean passes(JSONObject u, JSONObject me, Backend.Request r) {
        String gender = r.get("samegender");
        if (!gender.isEmpty() && !gender.equals(text(u, "gender"))) {
            return false;
        }
        if (!r.get("huoyuedu").isEmpty()) {
            Date last = date(text(u, "lastlogintime"), "yyyy-MM-dd HH:mm:ss");
            long minutes = Long.parseLong(r.get("huoyuedu"));
            if (last == null || System.currentTimeMillis() - last.getTime() > minutes * 60000) {
                return false;
            }
        }
        String[] ages = r.get("minagemax").split(",");
        if (ages.length == 2) {
            int age = age(u);
            if (age < 0 || age < Integer.parseInt(ages[0].trim()) || age > Integer.parseInt(ages[1].trim())) {
                return false;
            }
        }
        if (!r.get("constellation").isEmpty() && !r.get("constellation").equals(constellation(u))) {
            return false;
        }
        if (r.get("justvip").equals("1") && !text(u, "isvip").equals("1")) {
            return false;
        }
        if (r.get("samebirth").equals("1") && !sameYear(u, me)) {
            return false;
        }
        String[][] same = {{"sameplace", "place"}, {"classmate", "university"},
                {"highschoolclassmate", "highschool"}, {"middleschoolclassmate", "middleschool"}};
        for (String[] s : same) {
            if (r.get(s[0]).equals("1") && !same(u, me, s[1])) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(JSONObject u, JSONObject me, String field) {
        return !text(me, field).isEmpty() && text(me, field).equals(text(u, field));
    }

    private static boolean sameYear(JSONObject u, JSONObject me) {
        String mine = text(me, "birth");
        return mine.length() >= 4 && text(u, "birth").startsWith(mine.substring(0, 4));
    }

    private static Date date(String value, String format) {
        try {
            return value.isEmpty() ? null : new SimpleDateFormat(format).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole years since the birth date, -1 when it is unknown. */
    private static int age(JSONObject u) {
        Date birth = date(text(u, "birth"), "yyyy-MM-dd");
        if (birth == null) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    private static String constellation(JSONObject u) {
        Date birth = date(text(u, "birth"), "yyyy-MM-dd");
        if (birth == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(birth);
        int month = c.get(Calendar.MONTH);
        int sign = c.get(Calendar.DAY_OF_MONTH) >= SIGN_STARTS[month] ? month + 1 : month;
        return CONSTELLATIONS[sign % 12];
    }

    private static List<JSONObject> recommended(Backend b, Backend.Request r, JSONObject me) {
        List<JSONObject> users = people(b, r, me);
        users.sort(Comparator.comparingInt((JSONObject u) -> b.data.select("follows", "likeid", u.getString("id")).size())
                .thenComparing(u -> text(u, "lastlogintime")).reversed());
        return users;
    }

    /** {"error":"","userlist":[...]} with the keys asked for. */
    private static JSONObject userList(Backend b, List<JSONObject> users, JSONObject me, double[] here, String... keys) {
        JSONArray list = new JSONArray();
        for (JSONObject u : users) {
            JSONObject row = new JSONObject(true);
            for (String key : keys) {
                switch (key) {
                    case "shijijuli":
                    case "distance":
                        row.put(key, distanceText(here, position(u)));
                        break;
                    case "isvip":
                        row.put(key, text(u, "isvip").equals("1") ? "1" : "0");
                        break;
                    case "samebirth":
                        row.put(key, sameYear(u, me) ? "1" : "0");
                        break;
                    case "personallabel":
                        row.put(key, names(b, "labels", text(u, "personallabel")));
                        break;
                    case "xiaoyou":
                        List<String> schools = new ArrayList<>();
                        for (String field : new String[]{"university", "highschool", "middleschool"}) {
                            if (same(u, me, field)) {
                                schools.add(names(b, "schools", text(u, field)));
                            }
                        }
                        row.put(key, String.join(",", schools));
                        break;
                    default:
                        row.put(key, text(u, key));
                }
            }
            list.add(row);
        }
        JSONObject reply = Backend.ok();
        reply.put("userlist", list);
        return reply;
    }

    /**
     * The names of comma-joined ids of one of the Profile area's reference lists in data.json
     * ("profile": {"labels": [{"id","title"}], "schools": [...]}); an id the list lacks stays as it is.
     */
    static String names(Backend b, String listKey, String ids) {
        JSONObject profile = b.data.ref.getJSONObject("profile");
        JSONArray ref = profile == null ? null : profile.getJSONArray(listKey);
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            String name = id.trim();
            for (int i = 0; ref != null && i < ref.size(); i++) {
                JSONObject item = ref.getJSONObject(i);
                if (name.equals(item.getString("id"))) {
                    name = item.containsKey("title") ? item.getString("title") : item.getString("name");
                }
            }
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return String.join(",", names);
    }

    static JSONObject userinfo(Backend b, String userid) {
        JSONObject u = Records.user(b, userid);
        JSONObject info = new JSONObject(true);
        info.put("id", userid);
        info.put("nickname", text(u, "nickname"));
        info.put("avatar", text(u, "avatar"));
        return info;
    }

    // ---- posts, topics, banners

    /** All posts (table "videos"), or those of one topic. */
    static List<JSONObject> posts(Backend b, String topicid) {
        List<JSONObject> posts = new ArrayList<>(b.data.table("videos"));
        if (!topicid.isEmpty()) {
            posts.removeIf(v -> !topicid.equals(v.getString("topicid")));
        }
        return posts;
    }

    /** A post's fields as the lists show them; "userinfo" is its author. */
    static JSONObject post(Backend b, JSONObject v, String... keys) {
        JSONObject row = new JSONObject(true);
        for (String key : keys) {
            row.put(key, key.equals("userinfo") ? userinfo(b, v.getString("userid")) : text(v, key));
        }
        return row;
    }

    static JSONObject postList(Backend b, List<JSONObject> posts, String... keys) {
        JSONArray list = new JSONArray();
        for (JSONObject v : posts) {
            list.add(post(b, v, keys));
        }
        JSONObject reply = Backend.ok();
        reply.put("videolist", list);
        return reply;
    }

    private static JSONObject ref(Backend b) {
        return b.data.ref.getJSONObject("discover");
    }

    static JSONObject topic(Backend b, String id) {
        for (Object o : ref(b).getJSONArray("topics")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject banner(Backend b, String id) {
        for (Object o : ref(b).getJSONArray("banners")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String bannerUrl(JSONObject banner) {
        return "http://app.example/index.php/Imagetext/image_text_detail/id/" + banner.getString("id");
    }
}
