/*
 * Part of the stand-in backend: the Me tab, profiles and their editing, voice and talent video,
 * real name, follows and fans, contribution ranking, invites.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class ProfileApi {
    static void register(Backend b) {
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
    }
}
