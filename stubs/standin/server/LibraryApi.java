// Stands in for the app's back end, which can't be had: each user's favourites (cloud likes),
// play history and playlists ("my lists"), stored as the app sends them.
package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LibraryApi extends Api {
    LibraryApi(StandInServer server) {
        super(server);
    }

    Reply handle(String api, Req r) {
        switch (api) {
            case "user/requestFavorites":
                return favourites(r);
            case "user/receiveFavorites":
                return receiveFavourites(r);
            case "user/addPlayHistory":
                return addHistory(r);
            case "user/delPlayHistory":
                return deleteHistory(r);
            case "user/playHistoryList":
                return historyList(r);
            default:
                break;
        }
        if (!api.startsWith("user/")) {
            return null;
        }
        String name = api.substring("user/".length());
        if (!name.equals("mySongList") && !name.equals("mySongListMusic") && !name.equals("addSong")
                && !name.equals("delSong") && !name.equals("addSongList") && !name.equals("cancelSongList")
                && !name.equals("delSongList") && !name.equals("renameSongList") && !name.equals("batchOperation")) {
            return null;
        }
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        switch (name) {
            case "mySongList":
                return playlists(u);
            case "mySongListMusic":
                return playlistTracks(u, r.getInt("bid", -1));
            case "addSong":
                return changeTracks(u, r.getInt("sid", -1), ids(r.get("musicId")), true);
            case "delSong":
                return changeTracks(u, r.getInt("sid", -1), ids(r.get("musicId")), false);
            case "addSongList":
                return addList(u, r);
            case "cancelSongList":
                return store().likes(u.uid).album.remove(r.getInt("specialId", -1))
                        ? Reply.ok("已取消收藏", null) : Reply.fail("未收藏该专辑");
            case "delSongList":
                return deleteList(u, r.getInt("id", -1));
            case "renameSongList":
                return renameList(u, r.getInt("id", -1), r.get("name"));
            default:
                return batch(u, r);
        }
    }

    /** Comma-separated ids; pieces that are not numbers are left out. */
    static List<Integer> ids(String csv) {
        List<Integer> list = new ArrayList<Integer>();
        for (String piece : csv.split(",")) {
            try {
                list.add(Integer.parseInt(piece.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return list;
    }

    // ---- favourites ----

    private Map<String, Object> albumLike(int id) {
        Catalogue.Album a = cat().album(id);
        if (a != null) {
            String cover = views.albumCover(a.id);
            return Reply.obj("specialId", a.id, "id", a.id, "name", a.name, "picurl", cover, "coverpath", cover,
                    "musicCount", a.tracks.size());
        }
        Catalogue.Podcast p = cat().podcast(id);
        if (p != null) {
            String cover = views.podcastCover(p.id);
            return Reply.obj("specialId", p.id, "id", p.id, "name", p.name, "picurl", cover, "coverpath", cover,
                    "musicCount", p.programmes.size());
        }
        return null;
    }

    private Reply favourites(Req r) {
        Store.User u = store().user(r.get("uid"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        Store.Likes likes = store().likes(u.uid);
        List<Object> music = new ArrayList<Object>();
        for (int id : likes.audio) {
            Map<String, Object> m = views.audio(id, u.uid);
            if (m != null) {
                music.add(m);
            }
        }
        List<Object> videos = new ArrayList<Object>();
        for (int id : likes.video) {
            Catalogue.Video v = cat().video(id);
            if (v != null) {
                videos.add(views.video(v, u.uid));
            }
        }
        List<Object> albums = new ArrayList<Object>();
        for (int id : likes.album) {
            Map<String, Object> m = albumLike(id);
            if (m != null) {
                albums.add(m);
            }
        }
        return Reply.ok(Reply.obj("musicList", music, "videoList", videos, "specialList", albums));
    }

    /** receiveFavorites: the app's local likes (ids, comma-separated) are added to the stored ones. */
    private Reply receiveFavourites(Req r) {
        Store.User u = store().user(r.get("uid"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        Store.Likes likes = store().likes(u.uid);
        likes.audio.addAll(ids(r.get("music")));
        likes.video.addAll(ids(r.get("video")));
        likes.album.addAll(ids(r.get("album")));
        return Reply.ok("同步成功", Reply.obj("music", likes.audio.size(), "video", likes.video.size(),
                "album", likes.album.size()));
    }

    // ---- history ----

    private Reply addHistory(Req r) {
        Store.User u = store().user(r.get("uid"));
        if (u == null) {
            return Reply.expired();
        }
        int type = r.getInt("type", 1);
        int tid = r.getInt("tid", -1);
        boolean known = type == 2 ? cat().video(tid) != null : views.audio(tid, "") != null;
        if (!known) {
            return Reply.fail("内容不存在");
        }
        for (Iterator<Store.History> it = store().history.iterator(); it.hasNext(); ) {
            Store.History h = it.next();
            if (h.uid.equals(u.uid) && h.type == type && h.tid == tid) {
                it.remove();
            }
        }
        Store.History h = new Store.History();
        h.id = store().nextId();
        h.uid = u.uid;
        h.type = type;
        h.tid = tid;
        store().history.add(h);
        return Reply.ok("添加成功", Reply.obj("id", h.id));
    }

    /** delPlayHistory: one record by id, or all of a user's (uid), optionally of one type. */
    private Reply deleteHistory(Req r) {
        int removed = 0;
        if (r.has("id")) {
            List<Integer> wanted = ids(r.get("id"));
            for (Iterator<Store.History> it = store().history.iterator(); it.hasNext(); ) {
                if (wanted.contains(it.next().id)) {
                    it.remove();
                    removed++;
                }
            }
            return removed > 0 ? Reply.ok("删除成功", Reply.obj("count", removed)) : Reply.fail("记录不存在");
        }
        Store.User u = store().user(r.get("uid"));
        if (u == null) {
            return Reply.expired();
        }
        int type = r.getInt("type", 0);
        for (Iterator<Store.History> it = store().history.iterator(); it.hasNext(); ) {
            Store.History h = it.next();
            if (h.uid.equals(u.uid) && (type == 0 || h.type == type)) {
                it.remove();
                removed++;
            }
        }
        return Reply.ok("删除成功", Reply.obj("count", removed));
    }

    private Reply historyList(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        List<Store.History> audio = new ArrayList<Store.History>();
        List<Store.History> video = new ArrayList<Store.History>();
        for (Store.History h : store().history(u.uid)) {
            (h.type == 2 ? video : audio).add(h);
        }
        int page = r.getInt("page", 0);
        int size = r.getInt("pageSize", cat().pageSize("playHistoryList"));
        Map<String, Object> content = Reply.obj();
        List<Object> audioItems = new ArrayList<Object>();
        for (Store.History h : Reply.page(audio, page, size, Reply.obj())) {
            Map<String, Object> m = views.audio(h.tid, u.uid);
            if (m != null) {
                m.put("id", h.id);
                m.put("music_id", h.tid);
                m.put("playtime", h.time);
                audioItems.add(m);
            }
        }
        List<Object> videoItems = new ArrayList<Object>();
        for (Store.History h : Reply.page(video, page, size, Reply.obj())) {
            Catalogue.Video v = cat().video(h.tid);
            if (v != null) {
                Map<String, Object> m = views.video(v, u.uid);
                m.put("id", h.id);
                m.put("videoId", v.id);
                m.put("playtime", h.time);
                videoItems.add(m);
            }
        }
        content.put("audioList", audioItems);
        content.put("videoList", videoItems);
        content.put("page", page);
        content.put("pageSize", size);
        content.put("total", audio.size() + video.size());
        return Reply.ok(content);
    }

    // ---- playlists ----

    /** The liked tracks act as the list with id -9 ("my favourites"; the app asks for it with -9). */
    private TrackSet tracksOf(Store.User u, int id) {
        if (id == -9) {
            return new TrackSet(store().likes(u.uid).audio, null);
        }
        Store.Playlist p = store().playlist(u.uid, id);
        return p == null ? null : new TrackSet(null, p);
    }

    /** A list of track ids: the favourites set or a playlist. */
    private static final class TrackSet {
        final Set<Integer> favourites;
        final Store.Playlist playlist;

        TrackSet(Set<Integer> favourites, Store.Playlist playlist) {
            this.favourites = favourites;
            this.playlist = playlist;
        }

        List<Integer> ids() {
            return favourites != null ? new ArrayList<Integer>(favourites) : new ArrayList<Integer>(playlist.tracks);
        }

        boolean add(int id) {
            if (favourites != null) {
                return favourites.add(id);
            }
            if (playlist.tracks.contains(id)) {
                return false;
            }
            return playlist.tracks.add(id);
        }

        boolean remove(int id) {
            return favourites != null ? favourites.remove(id) : playlist.tracks.remove(Integer.valueOf(id));
        }
    }

    private Map<String, Object> listJson(Store.Playlist p) {
        String cover = "";
        if (!p.tracks.isEmpty()) {
            Map<String, Object> first = views.audio(p.tracks.get(0), "");
            cover = first == null ? "" : (String) first.get("coverpath");
        }
        return Reply.obj("id", p.id, "name", p.name, "musicCount", p.tracks.size(), "coverpath", cover,
                "createtime", p.created);
    }

    private Reply playlists(Store.User u) {
        return playlists(u, "success");
    }

    private Reply playlists(Store.User u, String msg) {
        List<Object> lists = new ArrayList<Object>();
        for (Store.Playlist p : store().playlists(u.uid)) {
            lists.add(listJson(p));
        }
        return Reply.ok(msg, Reply.obj(
                "myFavSongList", Reply.obj("id", -9, "name", "我喜欢的", "musicCount", store().likes(u.uid).audio.size()),
                "songList", lists));
    }

    private Reply playlistTracks(Store.User u, int id) {
        TrackSet c = tracksOf(u, id);
        if (c == null) {
            return Reply.fail("歌单不存在");
        }
        List<Object> items = new ArrayList<Object>();
        for (int tid : c.ids()) {
            Map<String, Object> m = views.audio(tid, u.uid);
            if (m != null) {
                items.add(m);
            }
        }
        return Reply.ok(Reply.obj("songListMusic", items, "total", items.size()));
    }

    private Reply changeTracks(Store.User u, int listId, List<Integer> ids, boolean add) {
        TrackSet c = tracksOf(u, listId);
        if (c == null) {
            return Reply.fail("歌单不存在");
        }
        if (ids.isEmpty()) {
            return Reply.fail("没有选择歌曲");
        }
        int changed = 0;
        for (int id : ids) {
            if (add && views.audio(id, "") == null) {
                return Reply.fail("歌曲不存在");
            }
            if (add ? c.add(id) : c.remove(id)) {
                changed++;
            }
        }
        if (changed == 0) {
            return Reply.fail(add ? "歌曲已在歌单中" : "歌曲不在歌单中");
        }
        return Reply.ok(add ? "添加成功" : "删除成功", Reply.obj("count", changed));
    }

    /**
     * addSongList: specialId -1 makes a new list with the name (the reply is the whole list, as
     * mySongList); an album id collects that album.
     */
    private Reply addList(Store.User u, Req r) {
        int specialId = r.getInt("specialId", -1);
        if (specialId > 0) {
            if (cat().album(specialId) == null && cat().podcast(specialId) == null) {
                return Reply.fail("专辑不存在");
            }
            return store().likes(u.uid).album.add(specialId) ? Reply.ok("收藏成功", null) : Reply.fail("已收藏该专辑");
        }
        String name = r.get("name").trim();
        if (name.isEmpty()) {
            return Reply.fail("歌单名不能为空");
        }
        for (Store.Playlist p : store().playlists(u.uid)) {
            if (p.name.equals(name)) {
                return Reply.fail("歌单名已存在");
            }
        }
        Store.Playlist p = new Store.Playlist();
        p.id = store().nextId();
        p.uid = u.uid;
        p.name = name;
        store().playlists.add(p);
        // The app reads the reply to a create as the whole list (SpecialListBean).
        return playlists(u, "创建成功");
    }

    private Reply deleteList(Store.User u, int id) {
        Store.Playlist p = store().playlist(u.uid, id);
        if (p == null) {
            return Reply.fail("歌单不存在");
        }
        store().playlists.remove(p);
        return Reply.ok("删除成功", null);
    }

    private Reply renameList(Store.User u, int id, String name) {
        Store.Playlist p = store().playlist(u.uid, id);
        if (p == null) {
            return Reply.fail("歌单不存在");
        }
        String n = name.trim();
        if (n.isEmpty()) {
            return Reply.fail("歌单名不能为空");
        }
        for (Store.Playlist other : store().playlists(u.uid)) {
            if (other != p && other.name.equals(n)) {
                return Reply.fail("歌单名已存在");
            }
        }
        p.name = n;
        return Reply.ok("重命名成功", listJson(p));
    }

    /**
     * batchOperation: bid holds the ids; oper 1 deletes, 2 adds. type 1 and 4: tracks of list sid;
     * 2: liked tracks; 3: collected albums; 5: play-history records.
     */
    private Reply batch(Store.User u, Req r) {
        List<Integer> ids = ids(r.get("bid"));
        if (ids.isEmpty()) {
            return Reply.fail("没有选择内容");
        }
        int type = r.getInt("type", 0);
        boolean add = r.getInt("oper", 1) == 2;
        switch (type) {
            case 1:
            case 4:
                return changeTracks(u, r.getInt("sid", -1), ids, add);
            case 2:
                return changeSet(store().likes(u.uid).audio, ids, add);
            case 3:
                return changeSet(store().likes(u.uid).album, ids, add);
            case 5: {
                if (add) {
                    return Reply.fail("不支持的操作");
                }
                int removed = 0;
                for (Iterator<Store.History> it = store().history.iterator(); it.hasNext(); ) {
                    Store.History h = it.next();
                    if (h.uid.equals(u.uid) && ids.contains(h.id)) {
                        it.remove();
                        removed++;
                    }
                }
                return removed > 0 ? Reply.ok("删除成功", Reply.obj("count", removed)) : Reply.fail("记录不存在");
            }
            default:
                return Reply.fail("不支持的操作");
        }
    }

    private static Reply changeSet(Set<Integer> set, List<Integer> ids, boolean add) {
        Set<Integer> before = new LinkedHashSet<Integer>(set);
        if (add) {
            set.addAll(ids);
        } else {
            set.removeAll(ids);
        }
        int changed = Math.abs(set.size() - before.size());
        return changed > 0 ? Reply.ok(add ? "添加成功" : "删除成功", Reply.obj("count", changed))
                : Reply.fail("没有可修改的内容");
    }
}
