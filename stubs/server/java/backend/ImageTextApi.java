/*
 * Part of the stand-in backend: launch image and guide pictures (Imagetext/*).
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
    }
}
