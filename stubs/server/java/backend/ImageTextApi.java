/*
 * Part of the stand-in backend: launch image and guide pictures, and what a share carries (Imagetext/*).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ImageTextApi {
    static void register(Backend b) {
        // type 3: the launch image ("qidongye") and the guide pictures of a first start
        b.on("Imagetext/getImageList", r -> {
            JSONObject images = b.data.ref.getJSONObject("imageList").getJSONObject(r.get("type"));
            JSONObject reply = Backend.ok();
            if (images != null) {
                reply.put("qidongye", images.getString("qidongye"));
                reply.put("list", images.getJSONArray("list"));
            } else {
                reply.put("list", new JSONArray());
            }
            return reply;
        });
        // type 1 a profile, 2 a post, 3 a withdrawal
        b.on("Imagetext/share", r -> {
            JSONObject share = b.data.ref.getJSONObject("share").getJSONObject(r.get("type"));
            if (share == null) {
                return Backend.error("无分享内容");
            }
            JSONObject reply = Backend.ok();
            reply.putAll(share);
            return reply;
        });
    }
}
