/*
 * Part of the stand-in backend: lease setup, skills and booking. A user offers lease times
 * (users' "leasetime", titles joined by commas) and skill groups (table "skillgroups": userid,
 * skillsid "3,7" from the two-level catalogue of data.json "lease", title, price per hour); the
 * users' "islease" is "0" never applied (or missing), "1" shown as rentable, "2" hidden.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

class LeaseApi {
    static void register(Backend b) {
        // the lease setup of a user: his lease times among all, his islease, his skill groups
        b.on("Skill/chuzuinfo", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            List<String> chosen = Arrays.asList(leasetime(user).split(","));
            JSONArray times = new JSONArray();
            for (Object title : lease(b).getJSONArray("leasetime")) {
                JSONObject row = new JSONObject(true);
                row.put("title", title);
                row.put("isSelect", chosen.contains(title) ? "1" : "0");
                times.add(row);
            }
            JSONArray groups = new JSONArray();
            for (JSONObject g : b.data.select("skillgroups", "userid", user.getString("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", g.getString("id"));
                row.put("title", g.getString("title"));
                row.put("price", g.getString("price"));
                groups.add(row);
            }
            JSONObject userinfo = new JSONObject(true);
            userinfo.put("leasetime", leasetime(user));
            userinfo.put("islease", islease(user));
            JSONObject reply = Backend.ok();
            reply.put("userinfo", userinfo);
            reply.put("leasetime", times);
            reply.put("skillgroup", groups);
            return reply;
        });
        // apply to be rented: lease times, and age, birth, height when given; a first apply shows him
        b.on("User/applymaster", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            if (r.get("leasetime").isEmpty()) {
                return Backend.error("请选择出租时间");
            }
            for (String title : r.get("leasetime").split(",")) {
                if (!lease(b).getJSONArray("leasetime").contains(title)) {
                    return Backend.error("出租时间不对");
                }
            }
            if (b.data.find("skillgroups", "userid", user.getString("id")) == null) {
                return Backend.error("请添加技能");
            }
            user.put("leasetime", r.get("leasetime"));
            if (islease(user).equals("0")) {
                user.put("islease", "1");
            }
            if (!r.get("age").isEmpty()) {
                user.put("age", r.get("age"));
            }
            if (!r.get("birth").isEmpty()) {
                user.put("birth", r.get("birth"));
            }
            if (!r.get("height").isEmpty()) {
                user.put("height", r.get("height").replace("cm", ""));
            }
            return Backend.ok();
        });
        // show or hide oneself as rentable: "1" and "2" swap
        b.on("User/changestatus", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            if (islease(user).equals("0")) {
                return Backend.error("请先提交出租信息");
            }
            user.put("islease", islease(user).equals("1") ? "2" : "1");
            JSONObject reply = Backend.ok();
            reply.put("islease", user.getString("islease"));
            return reply;
        });
        b.on("Skill/deleteskill", r -> {
            JSONObject group = b.data.find("skillgroups", "id", r.get("groupid"));
            if (group == null || !group.getString("userid").equals(r.get("userid"))) {
                return Backend.error("技能不存在");
            }
            b.data.table("skillgroups").remove(group);
            return Backend.ok();
        });
        // the two-level catalogue; nothing is chosen yet in a new group
        b.on("Skill/getSkillList", r -> {
            JSONArray list = new JSONArray();
            for (Object o : lease(b).getJSONArray("skills")) {
                JSONObject category = (JSONObject) o;
                JSONArray second = new JSONArray();
                for (Object s : category.getJSONArray("secondlist")) {
                    JSONObject skill = new JSONObject(true);
                    skill.put("id", ((JSONObject) s).getString("id"));
                    skill.put("title", ((JSONObject) s).getString("title"));
                    skill.put("hadChoose", "0");
                    second.add(skill);
                }
                JSONObject row = new JSONObject(true);
                row.put("title", category.getString("title"));
                row.put("secondlist", second);
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("skilllist", list);
            return reply;
        });
        // the skills of one category (groupid), or of all when it is empty, in one flat list
        b.on("Skill/skilllist", r -> {
            JSONArray list = new JSONArray();
            for (Object o : lease(b).getJSONArray("skills")) {
                JSONObject category = (JSONObject) o;
                if (!r.get("groupid").isEmpty() && !r.get("groupid").equals(category.getString("id"))) {
                    continue;
                }
                for (Object s : category.getJSONArray("secondlist")) {
                    JSONObject skill = new JSONObject(true);
                    skill.put("id", ((JSONObject) s).getString("id"));
                    skill.put("title", ((JSONObject) s).getString("title"));
                    skill.put("hadchoose", "0");
                    list.add(skill);
                }
            }
            JSONObject reply = Backend.ok();
            reply.put("skilllist", list);
            return reply;
        });
        // a new skill group: skillsid "3,7", price per hour
        b.on("Skill/addskillgroup", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            if (r.get("skillsid").isEmpty()) {
                return Backend.error("请选择技能");
            }
            BigDecimal price;
            try {
                price = new BigDecimal(r.get("price"));
            } catch (NumberFormatException e) {
                return Backend.error("价格不对");
            }
            if (price.signum() <= 0) {
                return Backend.error("价格不对");
            }
            StringBuilder title = new StringBuilder();
            for (String id : r.get("skillsid").split(",")) {
                JSONObject skill = skill(b, id);
                if (skill == null) {
                    return Backend.error("技能不存在");
                }
                title.append(title.length() == 0 ? "" : "、").append(skill.getString("title"));
            }
            JSONObject group = new JSONObject(true);
            group.put("userid", user.getString("id"));
            group.put("skillsid", r.get("skillsid"));
            group.put("title", title.toString());
            group.put("price", price.stripTrailingZeros().toPlainString());
            group.put("addtime", Records.now());
            b.data.insert("skillgroups", group);
            return Backend.ok();
        });
        // what one can book of a user shown as rentable: per group a price row (type "0"), then its skills (type "1")
        b.on("Skill/chooseskill", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null) {
                return Backend.error("用户不存在");
            }
            JSONArray rows = new JSONArray();
            if (islease(user).equals("1")) {
                for (JSONObject g : b.data.select("skillgroups", "userid", user.getString("id"))) {
                    JSONObject head = new JSONObject(true);
                    head.put("type", "0");
                    head.put("id", g.getString("id"));
                    head.put("price", g.getString("price"));
                    rows.add(head);
                    for (String id : g.getString("skillsid").split(",")) {
                        JSONObject row = new JSONObject(true);
                        row.put("type", "1");
                        row.put("id", id);
                        row.put("title", skill(b, id).getString("title"));
                        row.put("price", g.getString("price"));
                        row.put("skillgroupid", g.getString("id"));
                        rows.add(row);
                    }
                }
            }
            JSONObject reply = Backend.ok();
            reply.put("skillgroup", rows);
            return reply;
        });
    }

    /** The skill of the catalogue with this id, or null. */
    static JSONObject skill(Backend b, String id) {
        for (Object o : lease(b).getJSONArray("skills")) {
            for (Object s : ((JSONObject) o).getJSONArray("secondlist")) {
                if (((JSONObject) s).getString("id").equals(id)) {
                    return (JSONObject) s;
                }
            }
        }
        return null;
    }

    private static JSONObject lease(Backend b) {
        return b.data.ref.getJSONObject("lease");
    }

    private static String leasetime(JSONObject user) {
        String v = user.getString("leasetime");
        return v == null ? "" : v;
    }

    private static String islease(JSONObject user) {
        String v = user.getString("islease");
        return v == null || v.isEmpty() ? "0" : v;
    }
}
