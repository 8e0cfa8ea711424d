/*
 * Holds string tags in two groups: recommend_ values for the home page and children_ values for
 * the parenting centre. Every value is distinct, so each tag can act as a key for one kind of
 * result.
 */
package com.velvavio.babylisten.constants;

public class RecommendTags {

    /**
     * 首页标签
     */
    public static final String recommendBanner = "recommend_banner";
    public static final String recommendRecommendation = "recommend_recommendation";
    public static final String recommendOriginalVideoAlbum = "recommend_original_video_album";
    public static final String recommendSleepZone = "recommend_sleep_zone";
    public static final String recommendCharacterTraining = "recommend_character_training";
    public static final String recommendHotPodcast = "recommend_hot_podcast";
    public static final String recommendAllListening = "recommend_all_listening";
    /**
     * This value starts with the recommendHotPodcast value, so a startsWith test on the shorter
     * tag would also match it.
     */
    public static final String recommendHotPodcastDetail = "recommend_hot_podcast_detail";

    /**
     * 育儿中心标签
     */
    public static final String childrenBanner = "children_banner";
    public static final String childrenCourse = "children_course";
    public static final String childrenCargoDetail = "children_cargo_detail";
    public static final String childrenThumbsUp = "children_thumbs_up";
    public static final String childrenPublishComment = "children_publish_comment";
    public static final String childrenThumbsUpAvatarList = "children_thumbs_up_avatar_list";
    public static final String childrenHotCommentsList = "children_hot_comments_list";
    public static final String childrenAllCommentsList = "children_all_comments_list";
    /**
     * The value is spelled differently from the field name; code that matches the string must use
     * the value as written.
     */
    public static final String childrenShareArticle = "children_share_artical";

}
