/*
 * Part of the stand-in backend: posts and videos (table "videos": a picture post has its pictures in
 * "images" and "resourcesurl" "", a video the reverse), their comments ("comments"), likes
 * ("videolikes"), reports ("reports"), and one's own posts.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class PostApi {
    static void register(Backend b) {
        // a picture post: images are the paths that Login/uploadimages gave
        DiscoverApi.on(b, "Instantvideo/addimagetext", r -> {
            List<String> images = new ArrayList<>();
            for (String path : r.get("images").split(",")) {
                if (!path.trim().isEmpty()) {
                    images.add(Backend.fileUrl(path.trim()));
                }
            }
            if (images.isEmpty()) {
                return Backend.error("请上传图片！");
            }
            JSONObject post = newPost(b, r);
            if (post.containsKey("error")) {
                return post;
            }
            post.put("images", String.join(",", images));
            post.put("resourcesurl", "");
            post.put("coverimgurl", images.get(0));
            b.data.insert("videos", post);
            return Backend.ok();
        });
        // a video (multipart "video"); its cover follows with changecoverimg
        DiscoverApi.on(b, "Instantvideo/createnewvideo", r -> {
            Backend.Upload video = r.files.get("video");
            if (video == null || video.data.length == 0) {
                return Backend.error("请上传视频！");
            }
            JSONObject post = newPost(b, r);
            if (post.containsKey("error")) {
                return post;
            }
            post.put("images", "");
            post.put("resourcesurl", Backend.fileUrl(b.store(video)));
            post.put("coverimgurl", "");
            b.data.insert("videos", post);
            JSONObject reply = Backend.ok();
            reply.put("videoid", post.getString("id"));
            return reply;
        });
        DiscoverApi.on(b, "Instantvideo/changecoverimg", r -> {
            JSONObject post = own(b, r);
            Backend.Upload cover = r.files.get("imageFile");
            if (post == null) {
                return Backend.error("动态不存在");
            }
            if (cover == null) {
                return Backend.error("请选择图片");
            }
            post.put("coverimgurl", Backend.fileUrl(b.store(cover)));
            return Backend.ok();
        });

        // a post with its comments (the newest first), whether the viewer follows its author and likes it
        DiscoverApi.on(b, "Evaluate/evaluatelist", r -> {
            JSONObject post = b.data.find("videos", "id", r.get("videoid"));
            if (post == null) {
                return Backend.error("动态不存在");
            }
            JSONObject reply = Backend.ok();
            reply.put("hadlike", follows(b, r.get("userid"), post.getString("userid")) ? "1" : "0");
            reply.put("videolike", like(b, r.get("userid"), post.getString("id")) != null ? "1" : "0");
            JSONObject info = DiscoverApi.post(b, post, "title", "images", "userid", "seenum", "addtime");
            info.put("fabuavatar", DiscoverApi.text(Records.user(b, post.getString("userid")), "avatar"));
            reply.put("videoinfo", info);
            List<JSONObject> comments = b.data.select("comments", "videoid", post.getString("id"));
            comments.sort(Comparator.comparing(DiscoverApi::id).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject c : comments) {
                JSONObject row = new JSONObject(true);
                row.put("evaluatecontent", c.getString("content"));
                row.put("addtime", c.getString("addtime"));
                row.put("commentatorinfo", DiscoverApi.userinfo(b, c.getString("userid")));
                list.add(row);
            }
            reply.put("evaluatelist", list);
            return reply;
        });
        // a comment, or a reply to the commentator touserid; the author (and the one replied to) get a notice
        DiscoverApi.on(b, "Evaluate/commentvideo", r -> {
            JSONObject post = b.data.find("videos", "id", r.get("videoid"));
            JSONObject user = Records.user(b, r.get("userid"));
            if (post == null || user == null) {
                return Backend.error("参数错误");
            }
            if (r.get("content").isEmpty()) {
                return Backend.error("请输入评论内容！");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("videoid", post.getString("id"));
            comment.put("userid", user.getString("id"));
            comment.put("touserid", r.get("touserid"));
            comment.put("content", r.get("content"));
            comment.put("addtime", Records.now());
            b.data.insert("comments", comment);
            post.put("commentnum", String.valueOf(b.data.select("comments", "videoid", post.getString("id")).size()));
            JSONObject fields = new JSONObject(true);
            fields.put("listtype", "3");
            fields.put("videoid", post.getString("id"));
            fields.put("resourcesurl", post.getString("resourcesurl"));
            fields.put("coverimgurl", post.getString("coverimgurl"));
            if (!post.getString("userid").equals(user.getString("id"))) {
                Records.notice(b, post.getString("userid"), "1", user.getString("nickname") + "评论了你的动态", fields);
            }
            String to = r.get("touserid");
            if (Records.user(b, to) != null && !to.equals(post.getString("userid")) && !to.equals(user.getString("id"))) {
                Records.notice(b, to, "1", user.getString("nickname") + "回复了你的评论", fields);
            }
            return Backend.ok();
        });
        // like or unlike: status "1" now liked, "0" not
        DiscoverApi.on(b, "Videolike/givevideo_like", r -> {
            JSONObject post = b.data.find("videos", "id", r.get("videoid"));
            if (post == null || Records.user(b, r.get("userid")) == null) {
                return Backend.error("参数错误");
            }
            JSONObject like = like(b, r.get("userid"), post.getString("id"));
            JSONObject reply = Backend.ok();
            if (like != null) {
                b.data.table("videolikes").remove(like);
                reply.put("status", "0");
            } else {
                like = new JSONObject(true);
                like.put("videoid", post.getString("id"));
                like.put("userid", r.get("userid"));
                like.put("addtime", Records.now());
                b.data.insert("videolikes", like);
                reply.put("status", "1");
            }
            post.put("praisenum", String.valueOf(b.data.select("videolikes", "videoid", post.getString("id")).size()));
            return reply;
        });

        // type "0" a post, "1" a user; pics are the paths that Login/uploadimages gave
        DiscoverApi.on(b, "Instantvideo/report_interface", r -> {
            String type = r.get("type");
            String objectid = r.get("objectid");
            boolean found = type.equals("0") ? b.data.find("videos", "id", objectid) != null
                    : type.equals("1") && Records.user(b, objectid) != null;
            if (Records.user(b, r.get("userid")) == null || !found) {
                return Backend.error("举报对象不存在");
            }
            if (r.get("cause").isEmpty()) {
                return Backend.error("请选择举报内容！");
            }
            List<String> pics = new ArrayList<>();
            for (String path : r.get("pics").split(",")) {
                if (!path.trim().isEmpty()) {
                    pics.add(Backend.fileUrl(path.trim()));
                }
            }
            JSONObject report = new JSONObject(true);
            report.put("userid", r.get("userid"));
            report.put("type", type);
            report.put("objectid", objectid);
            report.put("cause", r.get("cause"));
            report.put("pics", String.join(",", pics));
            report.put("addtime", Records.now());
            b.data.insert("reports", report);
            return Backend.ok();
        });

        // one's own posts, the newest first
        DiscoverApi.on(b, "Instantvideo/getmyvideolist", r -> {
            List<JSONObject> posts = b.data.select("videos", "userid", r.get("userid"));
            posts.sort(Comparator.comparing(DiscoverApi::id).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject v : DiscoverApi.page(posts, r)) {
                JSONObject row = new JSONObject(true);
                row.put("addtime", v.getString("addtime"));
                row.put("videoinfo", DiscoverApi.post(b, v, "id", "title", "coverimgurl", "resourcesurl"));
                list.add(row);
            }
            JSONObject reply = Backend.ok();
            reply.put("videolist", list);
            return reply;
        });
        DiscoverApi.on(b, "Instantvideo/deletemyvideo", r -> {
            JSONObject post = own(b, r);
            if (post == null) {
                return Backend.error("动态不存在");
            }
            b.data.table("videos").remove(post);
            b.data.table("comments").removeAll(b.data.select("comments", "videoid", post.getString("id")));
            b.data.table("videolikes").removeAll(b.data.select("videolikes", "videoid", post.getString("id")));
            return Backend.ok();
        });
    }

    /** A new post's common fields, or an error reply. */
    private static JSONObject newPost(Backend b, Backend.Request r) {
        JSONObject user = Records.user(b, r.get("userid"));
        if (user == null) {
            return Backend.error("请先登录");
        }
        if (r.get("title").isEmpty()) {
            return Backend.error("请填写标题！");
        }
        if (DiscoverApi.topic(b, r.get("topicid")) == null) {
            return Backend.error("请选择话题！");
        }
        // where it was published: the position sent, else where its author last was
        double[] at = DiscoverApi.here(r, user);
        JSONObject post = new JSONObject(true);
        post.put("userid", user.getString("id"));
        post.put("title", r.get("title"));
        post.put("content", r.get("content"));
        post.put("topicid", r.get("topicid"));
        post.put("longitude", at == null ? "" : String.valueOf(at[0]));
        post.put("latitude", at == null ? "" : String.valueOf(at[1]));
        post.put("addtime", Records.now());
        post.put("seenum", "0");
        post.put("praisenum", "0");
        post.put("commentnum", "0");
        return post;
    }

    /** The post videoid of userid, or null. */
    private static JSONObject own(Backend b, Backend.Request r) {
        JSONObject post = b.data.find("videos", "id", r.get("videoid"));
        return post != null && post.getString("userid").equals(r.get("userid")) ? post : null;
    }

    private static JSONObject like(Backend b, String userid, String videoid) {
        for (JSONObject like : b.data.select("videolikes", "videoid", videoid)) {
            if (like.getString("userid").equals(userid)) {
                return like;
            }
        }
        return null;
    }

    private static boolean follows(Backend b, String userid, String likeid) {
        for (JSONObject f : b.data.select("follows", "userid", userid)) {
            if (f.getString("likeid").equals(likeid)) {
                return true;
            }
        }
        return false;
    }
}
