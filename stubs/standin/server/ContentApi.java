// Stands in for the app's back end, which can't be had: the catalogue endpoints (ad, banners,
// recommend sections, albums, videos, podcasts, categories, search, lyrics, feedback, version).
// Every list is computed from the catalogue and the request's page, type, sort, id and word.
package standin.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContentApi extends Api {
    ContentApi(StandInServer server) {
        super(server);
    }

    /** The user a request names by uid or token, or "". */
    String uidOf(Req r) {
        if (r.has("uid") && store().user(r.get("uid")) != null) {
            return r.get("uid");
        }
        Store.User u = store().userByToken(r.get("token"));
        return u == null ? "" : u.uid;
    }

    Reply handle(String api, Req r) {
        switch (api) {
            case "getAD":
                return ad(r);
            case "getBannerList":
                return banners(r);
            case "recommendSpecial":
                return zone(r, api, "recommend");
            case "sleepZone":
                return zone(r, api, "sleep");
            case "characterTraining":
                return zone(r, api, "character");
            case "allListening":
                return zone(r, api, null);
            case "dailyRecommend":
                return daily(r);
            case "videoAlbumList":
                return videoAlbums(r);
            case "videoList":
                return videos(r);
            case "radioInfo":
                return podcasts(r);
            case "radios":
                return programmes(r);
            case "enterClassByType":
                return classAlbums(r);
            case "getSpecialInfo":
                return albumInfo(r);
            case "getMusicWords":
                return lyrics(r);
            case "tabList":
                return labels(r);
            case "getClassList":
                return classList(r);
            case "propertyinfo":
                return propertyInfo(r);
            case "search":
            case "searchMore":
                return search(r);
            case "wordsFeedback":
            case "searchFeedback":
            case "feedback":
                return feedback(api, r);
            case "hotFeedback":
                return hotFeedback(r);
            case "checkNewVersion":
                return version(r);
            case "getRightsURL":
                return Reply.ok(Reply.obj("url", server.abs("/pages/rights.html?username=" + r.get("username"))));
            case "user/getMallURL":
                return mall(r);
            case "user/shareapp":
                return shareApp(r);
            case "share/audio":
            case "share/video":
            case "share/album":
            case "share/story":
                return sharePage(api.substring("share/".length()), r);
            default:
                return null;
        }
    }

    // ---- ad and banners ----

    private Reply ad(Req r) {
        int type = r.getInt("type", 1);
        int platform = r.getInt("platform", 1);
        String now = String.format(Locale.US, "%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", Calendar.getInstance());
        Catalogue.Ad found = null;
        for (Catalogue.Ad ad : cat().ads) {
            if (ad.type == type && ad.platform == platform && ad.publishtime.compareTo(now) <= 0
                    && (found == null || ad.publishtime.compareTo(found.publishtime) > 0)) {
                found = ad;
            }
        }
        if (found == null) {
            return Reply.fail("暂无广告");
        }
        // The ad pops up until the user read or closed it after it was published.
        String read = r.get("readtime");
        String close = r.get("closetime");
        boolean seen = (!read.isEmpty() && read.compareTo(found.publishtime) >= 0)
                || (!close.isEmpty() && close.compareTo(found.publishtime) >= 0);
        String pic = server.abs("/files/cover/ad-" + found.id + ".png");
        return Reply.ok(Reply.obj(
                "id", found.id,
                "title", found.title,
                "description", found.description,
                "pic", pic,
                "picurl", pic,
                "path", pic,
                "linktype", found.linktype,
                "link", views.openLink(found.linktype, found.link),
                "isPop", seen ? 0 : 1,
                "type", found.type,
                "platform", found.platform,
                "publishtime", found.publishtime));
    }

    private Reply banners(Req r) {
        int platform = r.getInt("platform", 1);
        List<Catalogue.Banner> list = new ArrayList<Catalogue.Banner>();
        for (Catalogue.Banner b : cat().banners) {
            if (b.platform == platform) {
                list.add(b);
            }
        }
        sortBySort(list);
        List<Object> items = new ArrayList<Object>();
        for (Catalogue.Banner b : list) {
            Map<String, Object> m = Reply.obj(
                    "id", b.id,
                    "name", b.name,
                    "path", server.abs("/files/cover/banner-" + b.id + ".png"),
                    "columnId", 0,
                    "linktype", b.linktype,
                    "link", b.linktype == 4 ? server.abs(b.link) : b.link,
                    "sort", b.sort,
                    "createtime", b.createtime,
                    "status", true,
                    "vorder", 0,
                    "vtimelong", 0,
                    "videopath", "",
                    "videoname", "",
                    "videoalbumid", 0);
            if (b.linktype == 5) {
                Catalogue.Video v = cat().video(parse(b.link));
                if (v != null) {
                    m.put("vorder", v.album.videos.indexOf(v) + 1);
                    m.put("vtimelong", v.timelong);
                    m.put("videopath", server.abs("/files/video/video-" + v.id + ".mp4"));
                    m.put("videoname", v.name);
                    m.put("videoalbumid", v.album.id);
                }
            } else if (b.linktype == 6) {
                m.put("videoalbumid", parse(b.link));
            }
            items.add(m);
        }
        return Reply.ok(Reply.obj("bannerList", items));
    }

    // ---- recommend sections ----

    private Reply zone(Req r, String api, String zone) {
        List<Catalogue.Album> list = new ArrayList<Catalogue.Album>();
        for (Catalogue.Album a : cat().albums) {
            if (zone == null || a.zones.contains(zone)) {
                list.add(a);
            }
        }
        if (zone == null) {
            sortByBrowse(list);
        } else {
            Collections.sort(list, new Comparator<Catalogue.Album>() {
                @Override
                public int compare(Catalogue.Album a, Catalogue.Album b) {
                    return a.rsort - b.rsort;
                }
            });
        }
        return albumPage(list, r, api);
    }

    private Reply albumPage(List<Catalogue.Album> list, Req r, String api) {
        final String uid = uidOf(r);
        return Reply.ok(pageOf(list, r, api, new Entry<Catalogue.Album>() {
            @Override
            public Object json(Catalogue.Album a) {
                return views.album(a, uid);
            }
        }));
    }

    private static void sortByBrowse(List<Catalogue.Album> list) {
        Collections.sort(list, new Comparator<Catalogue.Album>() {
            @Override
            public int compare(Catalogue.Album a, Catalogue.Album b) {
                return b.browse - a.browse;
            }
        });
    }

    /** Six tracks a day, taken in turn from the whole catalogue. */
    private Reply daily(Req r) {
        List<Catalogue.Track> all = cat().allTracks();
        String uid = uidOf(r);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < Math.min(6, all.size()); i++) {
            items.add(views.track(all.get((day * 6 + i) % all.size()), uid));
        }
        return Reply.ok(Reply.obj("list", items, "page", 0, "pageSize", items.size(), "total", items.size()));
    }

    // ---- videos and podcasts ----

    private Reply videoAlbums(Req r) {
        List<Catalogue.VideoAlbum> list = new ArrayList<Catalogue.VideoAlbum>(cat().videoAlbums);
        Collections.sort(list, new Comparator<Catalogue.VideoAlbum>() {
            @Override
            public int compare(Catalogue.VideoAlbum a, Catalogue.VideoAlbum b) {
                return a.orders - b.orders;
            }
        });
        return Reply.ok(pageOf(list, r, "videoAlbumList", new Entry<Catalogue.VideoAlbum>() {
            @Override
            public Object json(Catalogue.VideoAlbum va) {
                return views.videoAlbum(va);
            }
        }));
    }

    private Reply videos(Req r) {
        Catalogue.VideoAlbum va = cat().videoAlbum(r.getInt("id", -1));
        if (va == null) {
            return Reply.fail("视频专辑不存在");
        }
        final String uid = uidOf(r);
        Map<String, Object> content = pageOf(va.videos, r, "videoList", new Entry<Catalogue.Video>() {
            @Override
            public Object json(Catalogue.Video v) {
                return views.video(v, uid);
            }
        });
        content.put("info", views.videoAlbum(va));
        return Reply.ok(content);
    }

    private Reply podcasts(Req r) {
        int type = r.getInt("type", 0);
        List<Catalogue.Podcast> list = new ArrayList<Catalogue.Podcast>();
        for (Catalogue.Podcast p : cat().podcasts) {
            if (type <= 0 || p.type == type) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<Catalogue.Podcast>() {
            @Override
            public int compare(Catalogue.Podcast a, Catalogue.Podcast b) {
                return a.rsort - b.rsort;
            }
        });
        final String uid = uidOf(r);
        return Reply.ok(pageOf(list, r, "radioInfo", new Entry<Catalogue.Podcast>() {
            @Override
            public Object json(Catalogue.Podcast p) {
                return views.podcast(p, uid);
            }
        }));
    }

    private Reply programmes(Req r) {
        Catalogue.Podcast p = cat().podcast(r.getInt("rid", -1));
        // The app sends a podcast's musicIds (its programme ids, "2011,2012,...") as rid.
        String first = r.get("rid").split(",")[0].trim();
        for (Catalogue.Podcast c : cat().podcasts) {
            for (Catalogue.Programme g : c.programmes) {
                if (p == null && String.valueOf(g.id).equals(first)) {
                    p = c;
                }
            }
        }
        if (p == null) {
            return Reply.fail("电台不存在");
        }
        final String uid = uidOf(r);
        Map<String, Object> content = pageOf(p.programmes, r, "radios", new Entry<Catalogue.Programme>() {
            @Override
            public Object json(Catalogue.Programme g) {
                return views.programme(g, uid);
            }
        });
        content.put("info", views.podcast(p, uid));
        return Reply.ok(content);
    }

    // ---- categories and albums ----

    /** enterClassByType: type is the category, st the order (1 newest first, 2 most played first). */
    private Reply classAlbums(Req r) {
        int classid = r.getInt("type", 0);
        List<Catalogue.Album> list = new ArrayList<Catalogue.Album>();
        for (Catalogue.Album a : cat().albums) {
            if (a.classid == classid) {
                list.add(a);
            }
        }
        if (r.getInt("st", 1) == 2) {
            sortByBrowse(list);
        } else {
            Collections.sort(list, new Comparator<Catalogue.Album>() {
                @Override
                public int compare(Catalogue.Album a, Catalogue.Album b) {
                    return b.edittime.compareTo(a.edittime);
                }
            });
        }
        return albumPage(list, r, "enterClassByType");
    }

    private Reply albumInfo(Req r) {
        Catalogue.Album a = cat().album(r.getInt("id", -1));
        if (a == null) {
            return Reply.fail("专辑不存在");
        }
        int page = r.getInt("page", 0);
        if (page == 0) {
            a.browse++;
        }
        String uid = uidOf(r);
        Map<String, Object> content = Reply.obj();
        content.put("info", views.album(a, uid));
        List<Object> items = new ArrayList<Object>();
        for (Catalogue.Track t : Reply.page(a.tracks, page, pageSize(r, "getSpecialInfo"), content)) {
            items.add(views.track(t, uid));
        }
        content.put("musicList", items);
        return Reply.ok(content);
    }

    private Reply lyrics(Req r) {
        int id = r.getInt("music_id", -1);
        Catalogue.Track t = cat().track(id);
        if (t == null) {
            if (cat().programme(id) != null) {
                return Reply.ok(Reply.obj("isWords", 0, "music_id", id, "words", "", "compose", "", "lrc", ""));
            }
            return Reply.fail("歌曲不存在");
        }
        boolean has = t.lrc != null && !t.lrc.isEmpty();
        return Reply.ok(Reply.obj(
                "isWords", has ? 1 : 0,
                "music_id", t.id,
                "name", t.name,
                "words", has && t.words != null ? t.words : "",
                "compose", has && t.compose != null ? t.compose : "",
                "lrc", has ? t.lrc : ""));
    }

    /** tabList: a request asks for the next window of labels ("change" gives different ones). */
    private Reply labels(Req r) {
        int type = r.getInt("type", 1);
        List<Catalogue.Label> list = new ArrayList<Catalogue.Label>();
        for (Catalogue.Label l : cat().labels) {
            if (l.type == type) {
                list.add(l);
            }
        }
        int size = r.getInt("pageSize", 6);
        Integer cursor = store().labelCursor.get(type);
        int start = (cursor == null ? 0 : cursor) + r.getInt("page", 0) * size;
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < Math.min(size, list.size()); i++) {
            Catalogue.Label l = list.get((start + i) % list.size());
            items.add(Reply.obj("name", l.name, "type", l.type));
        }
        store().labelCursor.put(type, list.isEmpty() ? 0 : (start + size) % list.size());
        return Reply.ok(Reply.obj("list", items, "page", r.getInt("page", 0), "pageSize", size, "total", list.size()));
    }

    private Reply classList(Req r) {
        return Reply.ok(Reply.obj(
                "ageList", properties(1, r.getInt("agesize", 0)),
                "sceneList", properties(2, r.getInt("scenesize", 0)),
                "earlyList", properties(3, r.getInt("earlysize", 0))));
    }

    private List<Object> properties(int type, int max) {
        List<Object> items = new ArrayList<Object>();
        for (Catalogue.Property p : cat().properties(type)) {
            if (max > 0 && items.size() >= max) {
                break;
            }
            items.add(views.property(p));
        }
        return items;
    }

    /**
     * propertyinfo: type 1 an age (its albums), 2 a scene, 3 an early-education subject (their
     * tracks); the tab list of the type comes along.
     */
    private Reply propertyInfo(Req r) {
        int type = r.getInt("type", 1);
        List<Catalogue.Property> props = cat().properties(type);
        if (props.isEmpty()) {
            return Reply.fail("分类不存在");
        }
        int id = r.getInt("id", 0);
        if (id <= 0) {
            id = props.get(0).id;
        }
        String uid = uidOf(r);
        Map<String, Object> content = Reply.obj();
        List<Object> tabs = properties(type, 0);
        content.put(type == 1 ? "ageList" : type == 2 ? "sceneList" : "earlyList", tabs);
        List<Object> items = new ArrayList<Object>();
        int page = r.getInt("page", 0);
        int size = pageSize(r, "propertyinfo");
        if (type == 1) {
            List<Catalogue.Album> albums = new ArrayList<Catalogue.Album>();
            for (Catalogue.Album a : cat().albums) {
                if (a.ageId == id) {
                    albums.add(a);
                }
            }
            for (Catalogue.Album a : Reply.page(albums, page, size, content)) {
                items.add(views.album(a, uid));
            }
        } else {
            List<Catalogue.Track> tracks = new ArrayList<Catalogue.Track>();
            for (Catalogue.Track t : cat().allTracks()) {
                if ((type == 2 ? t.album.sceneId : t.album.earlyId) == id) {
                    tracks.add(t);
                }
            }
            for (Catalogue.Track t : Reply.page(tracks, page, size, content)) {
                items.add(views.track(t, uid));
            }
        }
        content.put("list", items);
        content.put("id", id);
        content.put("type", type);
        return Reply.ok(content);
    }

    // ---- search ----

    /** search: w is the word, type 1 albums, 2 tracks, 3 videos; matches names, tags and texts. */
    private Reply search(Req r) {
        String w = r.get("w").trim().toLowerCase(Locale.ROOT);
        int type = r.getInt("type", 1);
        String uid = uidOf(r);
        List<Object> found = new ArrayList<Object>();
        if (!w.isEmpty()) {
            if (type == 1) {
                for (Catalogue.Album a : cat().albums) {
                    if (matches(w, a.name, a.nameEn, a.description, a.reader, views.categoryName(a.classid))) {
                        found.add(views.album(a, uid));
                    }
                }
            } else if (type == 2) {
                for (Catalogue.Track t : cat().allTracks()) {
                    if (matches(w, t.name, t.nameEn, t.tag, t.album.name)) {
                        found.add(views.track(t, uid));
                    }
                }
            } else if (type == 3) {
                for (Catalogue.Video v : cat().allVideos()) {
                    if (matches(w, v.name, v.description, v.album.name)) {
                        found.add(views.video(v, uid));
                    }
                }
            }
        }
        Map<String, Object> content = Reply.obj();
        content.put("list", Reply.page(found, r.getInt("page", 0), pageSize(r, "search"), content));
        content.put("w", r.get("w"));
        content.put("type", type);
        return Reply.ok(content);
    }

    private static boolean matches(String word, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    // ---- feedback, version, links ----

    private Reply feedback(String kind, Req r) {
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("反馈内容不能为空");
        }
        Store.Feedback f = new Store.Feedback();
        f.kind = kind;
        f.params = r.params;
        store().feedback.add(f);
        return Reply.ok("反馈成功，谢谢！", Reply.obj("id", store().feedback.size()));
    }

    private Reply hotFeedback(Req r) {
        int size = r.getInt("pageSize", 0);
        List<Object> items = new ArrayList<Object>();
        for (Catalogue.Topic t : cat().hotFeedback) {
            if (size > 0 && items.size() >= size) {
                break;
            }
            items.add(Reply.obj("id", t.id, "name", t.name));
        }
        return Reply.ok(Reply.obj("hotFeedBackList", items));
    }

    /** checkNewVersion: apk is the update's URL when the catalogue's version is newer than the app's, else "". */
    private Reply version(Req r) {
        Catalogue.Version v = cat().version;
        boolean newer = compareVersions(v.versionName, r.get("version")) > 0;
        return Reply.ok(newer ? "发现新版本" : "已是最新版本", Reply.obj(
                "apk", newer ? server.abs(v.apk) : "",
                "version", v.versionName,
                "versionCode", v.versionCode,
                "description", v.description,
                "isNew", newer ? 1 : 0));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private Reply mall(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        return Reply.ok(Reply.obj("MallURL", server.abs("/pages/mall.html?uid=" + u.uid)));
    }

    private Reply shareApp(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        String key = "app:" + u.uid;
        store().shares.put(key, store().shares(key) + 1);
        return Reply.ok(Reply.obj("count", store().shares(key)));
    }

    /** The page a shared link opens: the item's name and what it is. */
    private Reply sharePage(String kind, Req r) {
        int id = r.getInt("id", -1);
        String title = null;
        String body = null;
        if (kind.equals("audio")) {
            Map<String, Object> m = views.audio(id, "");
            if (m != null) {
                title = (String) m.get("name");
                body = m.get("specialname") + " · " + m.get("path");
            }
        } else if (kind.equals("video")) {
            Catalogue.Video v = cat().video(id);
            if (v != null) {
                title = v.name;
                body = v.album.name + " · " + server.abs("/files/video/video-" + v.id + ".mp4");
            }
        } else if (kind.equals("album")) {
            Catalogue.Album a = cat().album(id);
            if (a != null) {
                title = a.name;
                body = a.description + " · " + a.tracks.size() + "首";
            }
        } else {
            Store.Story s = store().story(id);
            Catalogue.StoryTrack t = s == null ? cat().storyTrack(id) : null;
            if (s != null) {
                title = s.name;
                body = s.lrc;
            } else if (t != null) {
                title = t.name;
                body = t.lrc;
            }
        }
        if (title == null) {
            return Reply.notFound(r.path + "?id=" + id);
        }
        return Reply.html(title, body);
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
