/*
 * Builds requests for the children-education endpoints and hands each one to RequestManager with a
 * tag string and the caller's RequestCallback, which later receives the reply. Banner, list and
 * detail reads use getString with their parameters appended to the address. Likes, comments, like
 * avatars, hot and all comments, and sharing use postForm with their fields in a map. The class
 * keeps no state besides its lazily created single instance, so its calls can be made in any
 * order.
 */
package com.velvavio.babylisten.hht3_children_education;

import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class CourseApi {
    /**
     * Created on the first getInstance call.
     */
    private static CourseApi instance;

    /**
     * The instance is checked both outside and inside the lock, so only the first calls
     * synchronize and only one instance is built.
     */
    public static CourseApi getInstance() {
        if (instance == null) {
            synchronized (CourseApi.class) {
                if (instance == null) {
                    instance = new CourseApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private CourseApi() {

    }

    /**
     * @param type :获取轮播列表
     */
    public void loadBanner(int type, RequestCallback callback) {
        // Sends the banner type and a fixed os=android parameter; Children3Fragment calls this
        // with type 1.
        RequestManager.getInstance().getString("children_banner",
                "https://cloud.kidsaudio.example/baby/api/t32/getTBannerList?type=" + type + "&os=android",
                callback);
    }

    /**
     * @param type :课程列表类型,1:教育货源,2:孕婴资源
     * @param page :标签页码
     */
    public void loadCourseList(int type, int page, RequestCallback callback) {
        // page is sent as given; the fragments pass 0 for the first page and the last reported
        // page plus one for more.
        RequestManager.getInstance().getString("children_course",
                "https://cloud.kidsaudio.example/baby/api/t32/getTParentingList?type=" + type + "&page=" + page,
                callback);
    }

    /**
     * @param id :课程id,从课程列表查看详情
     */
    //课程详情
    public void loadCargoDetail(int id, RequestCallback callback) {
        // The id is concatenated into the address as a query parameter.
        RequestManager.getInstance().getString("children_cargo_detail",
                "https://cloud.kidsaudio.example/baby/api/t32/getTParenting?id=" + id,
                callback);
    }

    /**
     * @param type  :	课程列表类型,1:教育货源,2:孕婴资源
     * @param articleId  :	课程id,从课程列表查看详情
     * @param token   :	用户token
     */
    //点赞
    public void thumbsUp(int type, int articleId, String token, RequestCallback callback) {
        // Form values are strings, so the integer id and type are turned into text by
        // concatenation; the token is put in unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", "" + articleId);
        map.put("type", "" + type);
        RequestManager.getInstance().postForm("children_thumbs_up",
                "https://cloud.kidsaudio.example/baby/api/t32/dianZan?",
                map,
                callback);
    }

    /**
     * @param type    :课程列表类型,1:教育货源,2:孕婴资源
     * @param articleId    :课程id,从课程列表查看详情
     * @param token      :用户token
     * @param content :评论内容
     */
    //评论
    public void publishComment(int type, int articleId, String token, String content, RequestCallback callback) {
        // Sends the same fields as thumbsUp plus the comment text, all as form fields rather than
        // in the address.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", "" + articleId);
        map.put("type", "" + type);
        map.put("content", content);
        RequestManager.getInstance().postForm("children_publish_comment",
                "https://cloud.kidsaudio.example/baby/api/t32/comment?",
                map,
                callback);
    }

    /**
     * @param articleId :课程id,从课程列表查看详情
     */
    public void loadThumbsUpAvatars(int articleId, RequestCallback callback) {
        // Only the article id is sent, with no type or token.
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        RequestManager.getInstance().postForm("children_thumbs_up_avatar_list",
                "https://cloud.kidsaudio.example/baby/api/t32/getTZanList?",
                map,
                callback);
    }

    /**
     * 获取热评列表
     *
     * @param articleId    :	课程id,从课程列表查看详情
     * @param type    :	课程列表类型,1:教育货源,2:孕婴资源
     */
    public void loadHotComments(int type, int articleId, RequestCallback callback) {
        // Sends id and type; loadAllComments sends the same fields, so the two differ only in
        // their address and tag.
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        map.put("type", "" + type);
        RequestManager.getInstance().postForm("children_hot_comments_list",
                "https://cloud.kidsaudio.example/baby/api/t32/getTHotCommentList?",
                map,
                callback);
    }

    /**
     * @param articleId 		：	课程id,从课程列表查看详情
     * @param type 		：	课程列表类型,1:教育货源,2:孕婴资源
     */
    //获取课程全部评论
    public void loadAllComments(int type, int articleId, RequestCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        map.put("type", "" + type);
        RequestManager.getInstance().postForm("children_all_comments_list",
                "https://cloud.kidsaudio.example/baby/api/t32/getTAllCommentList?",
                map,
                callback);
    }

    /**
     * @param articleId    :课程id,从课程列表查看详情
     */
    //分享文章
    public void shareArticle(int articleId, RequestCallback callback) {
        // Posts only the article id under its own request tag.
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        RequestManager.getInstance().postForm("children_share_artical",
                "https://cloud.kidsaudio.example/baby/api/t32/shareArticle?",
                map,
                callback);
    }



}
