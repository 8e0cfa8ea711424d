// Stands in for the app's back end, which can't be had: the education tab's endpoints (CourseApi):
// banners, the paged parenting articles, an article, thumbs-up, comments and shares. Thumbs-up and
// comments are stored as the app posts them.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EducationApi extends Api {
    EducationApi(StandInServer server) {
        super(server);
    }

    void seedComments() {
        for (Catalogue.Comment c : cat().comments) {
            Store.ArticleComment a = new Store.ArticleComment();
            a.id = store().nextId();
            a.articleId = c.articleId;
            Catalogue.Article article = cat().article(c.articleId);
            a.type = article == null ? 1 : article.type;
            a.uname = c.uname;
            a.photo = server.abs("/files/cover/commenter-" + c.id + ".png");
            a.content = c.content;
            a.zan = c.zan;
            a.createtime = c.createtime;
            store().comments.add(a);
        }
    }

    Reply handle(String api, Req r) {
        switch (api) {
            case "getTBannerList":
                return banners(r);
            case "getTParentingList":
                return articles(r);
            case "getTParenting":
                return article(r);
            case "dianZan":
                return thumbsUp(r);
            case "comment":
                return comment(r);
            case "getTZanList":
                return thumbsUpList(r);
            case "getTHotCommentList":
                return comments(r, true);
            case "getTAllCommentList":
                return comments(r, false);
            case "shareArticle":
                return share(r);
            default:
                return null;
        }
    }

    private Reply banners(Req r) {
        List<Object> items = new ArrayList<Object>();
        for (Catalogue.Banner b : ofType(cat().educationBanners, r.getInt("type", 1))) {
            items.add(Reply.obj(
                    "id", b.id,
                    "name", b.name,
                    "path", server.abs("/files/cover/edubanner-" + b.id + ".png"),
                    "link", b.linktype == 1 || b.linktype == 4 ? server.abs(b.link) : b.link,
                    "linktype", b.linktype,
                    "sort", b.sort));
        }
        return Reply.ok(Reply.obj("bannerList", items));
    }

    private Map<String, Object> articleJson(Catalogue.Article a) {
        return Reply.obj(
                "id", a.id,
                "type", a.type,
                "title", a.title,
                "description", a.description,
                "coverpath", server.abs("/files/cover/article-" + a.id + ".png"),
                "link", server.abs("/pages/article-" + a.id + ".html"),
                "sort", a.sort,
                "createtime", a.createtime,
                "zan", store().articleZan(a.id).size(),
                "commentCount", store().comments(a.id).size());
    }

    private Reply articles(Req r) {
        return Reply.ok(pageOf(ofType(cat().articles, r.getInt("type", 1)), r, "getTParentingList", new Entry<Catalogue.Article>() {
            @Override
            public Object json(Catalogue.Article a) {
                return articleJson(a);
            }
        }));
    }

    private Reply article(Req r) {
        Catalogue.Article a = cat().article(r.getInt("id", -1));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        return Reply.ok(Reply.obj("parenting", articleJson(a)));
    }

    /** dianZan toggles the user's thumbs-up on the article. */
    private Reply thumbsUp(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        Catalogue.Article a = cat().article(r.getInt("id", -1));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        boolean on = store().articleZan(a.id).add(u.uid);
        if (!on) {
            store().articleZan(a.id).remove(u.uid);
        }
        return Reply.ok(on ? "点赞成功" : "已取消点赞", Reply.obj(
                "isZan", on ? 1 : 0,
                "zan", store().articleZan(a.id).size()));
    }

    private Reply comment(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        Catalogue.Article a = cat().article(r.getInt("id", -1));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        String text = r.get("content").trim();
        if (text.isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        Store.ArticleComment c = new Store.ArticleComment();
        c.id = store().nextId();
        c.articleId = a.id;
        c.type = r.getInt("type", a.type);
        c.uid = u.uid;
        c.uname = u.nickname.isEmpty() ? u.username : u.nickname;
        c.photo = AccountApi.avatarUrl(server, u);
        c.content = text;
        c.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        store().comments.add(c);
        return Reply.ok("评论成功", commentJson(c));
    }

    private Map<String, Object> commentJson(Store.ArticleComment c) {
        return Reply.obj("id", c.id, "zan", c.zan, "content", c.content, "uname", c.uname,
                "createtime", c.createtime, "photo", c.photo);
    }

    private Reply thumbsUpList(Req r) {
        int id = r.getInt("id", -1);
        if (cat().article(id) == null) {
            return Reply.fail("文章不存在");
        }
        List<Object> items = new ArrayList<Object>();
        for (String uid : store().articleZan(id)) {
            Store.User u = store().user(uid);
            if (u != null) {
                items.add(Reply.obj("photo", AccountApi.avatarUrl(server, u), "uid", u.uid,
                        "nickname", u.nickname));
            }
        }
        return Reply.ok(Reply.obj("list", items, "total", items.size(), "page", 0, "pageSize", items.size()));
    }

    /** Hot: the three comments with the most thumbs-up (at least one); all: newest first. */
    private Reply comments(Req r, boolean hot) {
        int id = r.getInt("id", -1);
        if (cat().article(id) == null) {
            return Reply.fail("文章不存在");
        }
        List<Store.ArticleComment> list = store().comments(id);
        if (hot) {
            Collections.sort(list, new Comparator<Store.ArticleComment>() {
                @Override
                public int compare(Store.ArticleComment a, Store.ArticleComment b) {
                    return b.zan - a.zan;
                }
            });
        } else {
            Collections.sort(list, new Comparator<Store.ArticleComment>() {
                @Override
                public int compare(Store.ArticleComment a, Store.ArticleComment b) {
                    return b.createtime.compareTo(a.createtime);
                }
            });
        }
        List<Object> items = new ArrayList<Object>();
        for (Store.ArticleComment c : list) {
            if (hot && (c.zan <= 0 || items.size() >= 3)) {
                break;
            }
            items.add(commentJson(c));
        }
        return Reply.ok(Reply.obj("commentList", items, "total", items.size()));
    }

    private Reply share(Req r) {
        Catalogue.Article a = cat().article(r.getInt("id", -1));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        String key = "article:" + a.id;
        store().shares.put(key, store().shares(key) + 1);
        return Reply.ok(Reply.obj("url", server.abs("/pages/article-" + a.id + ".html"), "count", store().shares(key)));
    }
}
