/*
 * Adds further server endpoint addresses next to ApiUrls. The entries above baseUrl that need the
 * API prefix take it from ApiUrls.baseUrl, which is itself defined as this class's baseUrl; the
 * entries below use baseUrl directly, so both forms share one prefix. The two classes refer to
 * each other, but every field is a constant expression, so class-initialisation order plays no
 * part. Several entries equal ApiUrls ones, such as searchUrl and specialInfoUrl. Some are
 * prefixes of one another: this tabListUrl prefixes ApiUrls.tabListUrl, and ApiUrls.bannerListUrl
 * prefixes bannerUrl. A few entries are absolute addresses on other hosts.
 */
package com.velvavio.babylisten.constants;

/**
 * 描述：新增接口地址 <br/>
 */
public class ExtendedApiUrls {

    /**
     * 育儿中心文章列表
     */
    public static final String parentingListUrl = ApiUrls.baseUrl + "/getTParentingList?";
    /**
     * 育儿中心文章详情
     */
    public static final String parentingDetailUrl = ApiUrls.baseUrl + "/getTParenting?";
    /**
     * 点赞或取消点赞
     */
    public static final String likeUrl = ApiUrls.baseUrl + "/dianZan?";
    /**
     * 评论
     */
    public static final String commentUrl = ApiUrls.baseUrl + "/comment?";
    /**
     * 点赞列表
     */
    public static final String likeListUrl = ApiUrls.baseUrl + "/getTZanList?";
    /**
     * 热门列表
     */
    public static final String hotCommentsUrl = ApiUrls.baseUrl + "/getTHotCommentList?";
    /**
     * 全部评论
     */
    public static final String allCommentsUrl = ApiUrls.baseUrl + "/getTAllCommentList?";
    /**
     * 文章分享标识
     */
    public static final String shareArticleUrl = ApiUrls.baseUrl + "/shareArticle?";
    /**
     * 下载成功页
     */
    public static final String downloadSuccessUrl = "http://www.kidsradio.example/down/Partner/success.html?";
    /**
     * 下载失败页
     */
    public static final String downloadFailureUrl = "http://www.kidsradio.example/down/Partner/failure.html?";

    /**
     * 第三方登录
     */
    public static final String fxLoginUrl = ApiUrls.baseUrl + "/user/fx_login";

    /**
     * 默认账号
     */
    public static final String defaultAccount = "YOUR_ACCOUNT";
    /**
     * 默认密码
     */
    public static final String defaultPassword = "YOUR_PASSWORD";

    /**
     * 授权地址
     */
    public static final String oauthAuthorizeUrl = "https://member.travelclub.example/youle/index.html#/oauth2/authorize?";

    /**
     * 获取token
     */
    public static final String oauthTokenUrl = "https://member.travelclub.example/ms-youle/travel/auth/token.do?";

    /**
     * 刷新token
     */
    public static final String oauthRefreshUrl = "https://member.travelclub.example/ms-youle/travel/auth/refreshToken.do?";

    /**
     * 获取userId
     */
    public static final String oauthUserInfoUrl = "https://member.travelclub.example/ms-youle/travel/auth/getUserInfo.do?";

    /**
     * 将登录的userId和旅游用户id绑定
     */
    public static final String bandingOutUserRelationUrl = "https://member.travelclub.example/ms-youle/out/member/bandingOutUserRelation?";

    /**
     * Single source of the API prefix for both classes, since ApiUrls.baseUrl is set to this
     * value. It has no trailing slash because every path appended to it begins with '/': baseUrl +
     * "/radios?" ends in "/t32/radios?". ApiUrls.resolve can swap its scheme and host at send time
     * while keeping the /baby/api/t32 path.
     */
    public static final String baseUrl = "https://cloud.kidsradio.example/baby/api/t32";

    /**
     * 权益接口地址
     */
    public static final String rightsUrl = ExtendedApiUrls.baseUrl + "/getRightsURL?";

    /**
     * 会员地址
     */
    public static final String memberBaseUrl = "https://member.travelclub.example";

    /**
     * 首页banner
     */
    public static final String bannerUrl = ExtendedApiUrls.baseUrl + "/getBannerList?platform=1";

    /**
     * 搜索
     */
    public static final String searchUrl = ExtendedApiUrls.baseUrl + "/search?";

    /**
     * 推荐专辑
     */
    public static final String recommendSpecialUrl = ExtendedApiUrls.baseUrl + "/recommendSpecial?";

    /**
     * 动画专辑
     */
    public static final String videoAlbumListUrl = ExtendedApiUrls.baseUrl + "/videoAlbumList?";

    /**
     * 动画列表
     */
    public static final String videoListUrl = ExtendedApiUrls.baseUrl + "/videoList?";

    /**
     * 睡眠音乐
     */
    public static final String sleepZoneUrl = ExtendedApiUrls.baseUrl + "/sleepZone?";

    /**
     * 性格培养
     */
    public static final String characterTrainingUrl = ExtendedApiUrls.baseUrl + "/characterTraining?";

    /**
     * 专辑信息
     */
    public static final String specialInfoUrl = ExtendedApiUrls.baseUrl + "/getSpecialInfo?";

    /**
     * 进入课程频道
     */
    public static final String enterClassUrl = ExtendedApiUrls.baseUrl + "/enterClassByType?";

    /**
     * 电台详细信息
     */
    public static final String radioInfoUrl = ExtendedApiUrls.baseUrl + "/radioInfo?";

    /**
     * 电台列表
     */
    public static final String radiosUrl = ExtendedApiUrls.baseUrl + "/radios?";

    /**
     * 音乐歌词
     */
    public static final String musicWordsUrl = ExtendedApiUrls.baseUrl + "/getMusicWords?";

    /**
     * 全部收听
     */
    public static final String allListeningUrl = ExtendedApiUrls.baseUrl + "/allListening?";

    /**
     * 课程列表
     */
    public static final String classListUrl = ExtendedApiUrls.baseUrl + "/getClassList?";

    /**
     * 标签列表
     */
    public static final String tabListUrl = ExtendedApiUrls.baseUrl + "/tabList?";

    /**
     * 广告
     */
    public static final String adUrl = ExtendedApiUrls.baseUrl + "/getAD?";

    /**
     * 歌词反馈
     */
    public static final String wordsFeedbackUrl = ExtendedApiUrls.baseUrl + "/wordsFeedback?";

    /**
     * 活动列表
     */
    public static final String activityListUrl = ExtendedApiUrls.baseUrl + "/activity/list?";

    /**
     * 活动详细
     */
    public static final String activityDetailUrl = ExtendedApiUrls.baseUrl + "/activity/detail?";

    /**
     * 意见反馈
     */
    public static final String feedbackUrl = ExtendedApiUrls.baseUrl + "/feedback?";

    /**
     * 搜索反馈
     */
    public static final String searchFeedbackUrl = ExtendedApiUrls.baseUrl + "/searchFeedback?";

    /**
     * 获取产品购买链接
     */
    public static final String propertyInfoUrl = ExtendedApiUrls.baseUrl + "/propertyinfo?";

    /**
     * 育儿中心banner
     */
    public static final String parentingBannerUrl = ExtendedApiUrls.baseUrl + "/getTBannerList?";
}
