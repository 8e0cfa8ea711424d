/*
 * Holds the app's server endpoint addresses as string constants. Nearly all are built by appending
 * a path to ExtendedApiUrls.baseUrl, and a few are absolute page addresses. Most entries end in
 * '?', so a caller appends key=value query pairs directly. tabListUrl already carries
 * pageSize=6&page=0& and ends in '&', while userUrl ends with no separator at all. Every field is
 * a static final String built only from constants, so each is a compile-time constant and is
 * inlined into the code that uses it. resolve() is the only method: at send time it rewrites an
 * address's scheme and authority from a system property.
 */
package com.velvavio.babylisten.constants;

/**
 * 描述：接口地址常量 <br/>
 */
public class ApiUrls {

    /**
     * 推荐列表
     */
    public static final String recommendListUrl = ExtendedApiUrls.baseUrl + "/getRecommendList?";
    /**
     * 轮播图列表
     */
    public static final String bannerListUrl = ExtendedApiUrls.baseUrl + "/getBannerList?";
    /**
     * 热点音频
     */
    public static final String popularAudioUrl = ExtendedApiUrls.baseUrl + "/popularAudio?";
    /**
     * 推荐专辑
     */
    public static final String recommendSpecialUrl = ExtendedApiUrls.baseUrl + "/recommendSpecial?";
    /**
     * 专辑详细信息
     */
    public static final String specialInfoUrl = ExtendedApiUrls.baseUrl + "/getSpecialInfo?";
    /**
     * 查询歌单列表
     */
    public static final String mySongListUrl = ExtendedApiUrls.baseUrl + "/user/mySongList?";
    /**
     * 查询歌单内音频列表
     */
    public static final String mySongListMusicUrl = ExtendedApiUrls.baseUrl + "/user/mySongListMusic?";
    /**
     * 添加到单个歌单
     */
    public static final String addSongUrl = ExtendedApiUrls.baseUrl + "/user/addSong?";
    /**
     * 删除歌单
     */
    public static final String delSongListUrl = ExtendedApiUrls.baseUrl + "/user/delSongList?";
    /**
     * 重命名歌单
     */
    public static final String renameSongListUrl = ExtendedApiUrls.baseUrl + "/user/renameSongList?";
    /**
     * 删除歌单内音频
     */
    public static final String delSongUrl = ExtendedApiUrls.baseUrl + "/user/delSong?";
    /**
     * 添加到多个歌单
     */
    public static final String addSongListUrl = ExtendedApiUrls.baseUrl + "/user/addSongList?";

    /**
     * 取消点过的歌单
     */
    public static final String cancelSongListUrl = ExtendedApiUrls.baseUrl + "/user/cancelSongList?";
    /**
     * 批量修改听过歌单的接口
     */
    public static final String batchOperationUrl = ExtendedApiUrls.baseUrl + "/user/batchOperation?";
    /**
     * 课程列表
     */
    public static final String classListUrl = ExtendedApiUrls.baseUrl + "/getClassList?";
    /**
     * 根据类型进入课程列表
     */
    public static final String enterClassByTypeUrl = ExtendedApiUrls.baseUrl + "/enterClassByType?";
    /**
     * 获取产品卖点及信息
     */
    public static final String propertyInfoUrl = ExtendedApiUrls.baseUrl + "/propertyinfo?";
    /**
     * 说故事音乐列表
     */
    public static final String storyMusicListUrl = ExtendedApiUrls.baseUrl + "/storyMusicList?";
    /**
     * 登录
     */
    public static final String loginUrl = ExtendedApiUrls.baseUrl + "/user/login?";
    /**
     * 新版登录
     */
    public static final String appLoginUrl = ExtendedApiUrls.baseUrl + "/user/app_login?";
    /**
     * 注册
     */
    public static final String registerUrl = ExtendedApiUrls.baseUrl + "/user/register?";
    /**
     * 新版注册
     */
    public static final String mRegisterUrl = ExtendedApiUrls.baseUrl + "/user/m_register?";
    /**
     * 判断用户名是否存在
     */
    public static final String isUsernameExistUrl = ExtendedApiUrls.baseUrl + "/user/isUsernameExist?";
    /**
     * 判断邮箱是否存在
     */
    public static final String isEmailExistUrl = ExtendedApiUrls.baseUrl + "/user/isEmailExist?";
    /**
     * 获取邮件验证码
     */
    public static final String getCodeUrl = ExtendedApiUrls.baseUrl + "/user/getCode?";
    /**
     * 验证邮箱验证码
     */
    public static final String verifyCodeUrl = ExtendedApiUrls.baseUrl + "/user/verifyCode?";
    /**
     * ResUrl地址
     */
    public static final String baseUrl = ExtendedApiUrls.baseUrl;
    /**
     * 重设用户密码
     */
    public static final String resetPwdUrl = ExtendedApiUrls.baseUrl + "/user/reset_pwd?";
    /***
     * 发送验证码到邮箱
     */
    public static final String sendMailUrl = ExtendedApiUrls.baseUrl + "/user/sendMail?";
    /**
     * 在用户中心修改头像
     */
    public static final String modifyAvatarUrl = ExtendedApiUrls.baseUrl + "/user/modifyAvatar?";
    /**
     * 在用户中心修改资料
     */
    public static final String modifyUserInfoUrl = ExtendedApiUrls.baseUrl + "/user/modifyUserInfo?";
    /**
     * 获取用户信息
     */
    public static final String getUserInfoUrl = ExtendedApiUrls.baseUrl + "/user/getUserInfo?";
    /**
     * 登出 app调用该接口，每次切换用户前，需要调用该接口。登出之后，当前用户的积分统计结束
     */
    public static final String logoutUrl = ExtendedApiUrls.baseUrl + "/user/logout?";
    /**
     * 用户签到
     */
    public static final String signUrl = ExtendedApiUrls.baseUrl + "/user/sign?";
    /**
     * 用户绑定邮箱的验证码
     */
    public static final String bindVerifyCodeUrl = ExtendedApiUrls.baseUrl + "/user/bindVerifyCode?";
    /**
     * 获取商城的地址
     */
    public static final String getMallUrl = ExtendedApiUrls.baseUrl + "/user/getMallURL?";
    /**
     * 检查新版本
     */
    public static final String checkNewVersionUrl = ExtendedApiUrls.baseUrl + "/checkNewVersion?";
    /**
     * 获取广告
     */
    public static final String getAdUrl = ExtendedApiUrls.baseUrl + "/getAD?";
    /**
     * 儿歌歌词
     */
    public static final String musicWordsUrl = ExtendedApiUrls.baseUrl + "/getMusicWords?";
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
     * 故事列表
     */
    public static final String storyListUrl = ExtendedApiUrls.baseUrl + "/story/storyList?";
    /**
     * 故事素材列表
     */
    public static final String materialListUrl = ExtendedApiUrls.baseUrl + "/story/materialList?";
    /**
     * 上传说故事
     */
    public static final String storyReleaseUrl = ExtendedApiUrls.baseUrl + "/story/release?";
    /**
     * 我的故事列表
     */
    public static final String myStoryListUrl = ExtendedApiUrls.baseUrl + "/story/mylist?";
    /**
     * 删除用户的故事
     */
    public static final String storyDeleteUrl = ExtendedApiUrls.baseUrl + "/story/delete?";
    /**
     * 用户接口
     */
    public static final String userUrl = ExtendedApiUrls.baseUrl + "/user";
    /**
     * 第三方页面路径
     */
    public static final String hhtUrl = "http://partner.toyhub.example/";
    /**
     * 关于页面路径
     */
    public static final String aboutUrl = "https://cloud.kidsradio.example/baby/resources/about/home.html";
    /**
     * 积分规则
     */
    public static final String scoreRuleUrl = "http://cloud.kidsradio.example/baby/resources/ScoreRule/index.html";
    /**
     * 分享app
     */
    public static final String shareAppUrl = ExtendedApiUrls.baseUrl + "/user/shareapp?";
    /**
     * 应用下载地址
     */
    public static final String appDownloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velvavio.babylisten";
    /**
     * 满意评价
     */
    public static final String evaluateUrl = ExtendedApiUrls.baseUrl + "/user/evaluate?";
    /**
     * 查询热门关键字等
     */
    public static final String getUsUrl = ExtendedApiUrls.baseUrl + "/user/getUS?";
    /**
     * 分享音频
     */
    public static final String shareAudioUrl = ExtendedApiUrls.baseUrl + "/share/audio?";
    /**
     * 分享视频
     */
    public static final String shareVideoUrl = ExtendedApiUrls.baseUrl + "/share/video?";
    /**
     * 分享专辑
     */
    public static final String shareAlbumUrl = ExtendedApiUrls.baseUrl + "/share/album?";
    /**
     * 分享故事
     */
    public static final String shareStoryUrl = ExtendedApiUrls.baseUrl + "/share/story?";
    /**
     * 请求云端最新收藏
     */
    public static final String requestFavoritesUrl = ExtendedApiUrls.baseUrl + "/user/requestFavorites?";
    /**
     * 接收云端最新收藏
     */
    public static final String receiveFavoritesUrl = ExtendedApiUrls.baseUrl + "/user/receiveFavorites?";
    /**
     * 添加播放历史
     */
    public static final String addPlayHistoryUrl = ExtendedApiUrls.baseUrl + "/user/addPlayHistory?";
    /**
     * 删除播放历史
     */
    public static final String delPlayHistoryUrl = ExtendedApiUrls.baseUrl + "/user/delPlayHistory?";
    /**
     * 删除所有播放历史
     */
    public static final String delAllPlayHistoryUrl = ExtendedApiUrls.baseUrl + "/user/delAllPlayHistory?";
    /**
     * 当前用户播放历史
     */
    public static final String playHistoryListUrl = ExtendedApiUrls.baseUrl + "/user/playHistoryList?";
    /**
     * 每日推荐
     */
    public static final String dailyRecommendUrl = ExtendedApiUrls.baseUrl + "/dailyRecommend?";
    /**
     * 二级分类列表
     */
    public static final String tabListUrl = ExtendedApiUrls.baseUrl + "/tabList?pageSize=6&page=0&";
    /**
     * 搜索
     */
    public static final String searchUrl = ExtendedApiUrls.baseUrl + "/search?";
    /**
     * 搜索第2页或音频列表
     */
    public static final String searchMoreUrl = ExtendedApiUrls.baseUrl + "/searchMore?";
    /**
     * 搜索反馈
     */
    public static final String searchFeedbackUrl = ExtendedApiUrls.baseUrl + "/searchFeedback?";
    /**
     * 热搜反馈
     */
    public static final String hotFeedbackUrl = ExtendedApiUrls.baseUrl + "/hotFeedback?";
    /**
     * Feedback endpoint with no doc of its own; its path matches ExtendedApiUrls.feedbackUrl, so
     * the two strings are equal.
     */
    public static final String feedbackUrl = ExtendedApiUrls.baseUrl + "/feedback?";

    /**
     * 服务器设置：系统属性 babylisten.server（如 "http://127.0.0.1:8080"）有值时，把 http(s) 地址的
     * scheme://host[:port] 换成它，路径和参数不变；未设置时地址原样返回。只在发送请求处调用，
     * 回调里拿到的仍是原地址（RecommendModel、Children3Fragment 按原地址前缀分发结果）。
     */
    public static String resolve(String url) {
        // The property is read on every call rather than cached, so setting or clearing it at
        // runtime changes where the next request goes, with no restart.
        String server = System.getProperty("babylisten.server");
        // An empty property value counts as unset. A null url is passed back as null instead of
        // throwing.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        // Index of the first host character, which equals the length of the scheme prefix
        // including "://" (7 for http, 8 for https).
        int hostStart;
        if (url.startsWith("http://")) {
            hostStart = 7;
        } else if (url.startsWith("https://")) {
            hostStart = 8;
        } else {
            // Relative paths and other schemes have no authority to replace, so they skip the
            // override.
            return url;
        }
        int hostEnd = url.length();
        for (int i = hostStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                hostEnd = i;
                // Without the break, hostEnd would move on to the last terminator and part of the
                // path or query would be dropped.
                break;
            }
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(hostEnd);
    }

}
