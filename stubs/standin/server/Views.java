// Stands in for the app's back end, which can't be had: how the stand-in server writes its catalogue
// items as JSON, with the field names the app's beans read (RecommendationListBean,
// ClassifyAlbumDetailBean, OriginalVideoListBean, SearchMusicBean, LikeBean, HistoryBean, ...).
package standin.server;

import java.util.Map;

final class Views {
    private final StandInServer server;

    Views(StandInServer server) {
        this.server = server;
    }

    private Catalogue cat() {
        return server.catalogue();
    }

    private Store.Likes likesOf(String uid) {
        return uid == null || uid.isEmpty() ? null : server.store().likes(uid);
    }

    String albumCover(int id) {
        return server.abs("/files/cover/album-" + id + ".png");
    }

    String categoryName(int classid) {
        Catalogue.Category c = cat().category(classid);
        return c == null ? "" : c.name;
    }

    Map<String, Object> album(Catalogue.Album a, String uid) {
        Store.Likes likes = likesOf(uid);
        String cover = albumCover(a.id);
        return Reply.obj(
                "id", a.id,
                "specialId", a.id,
                "name", a.name,
                "nameEn", a.nameEn,
                "title", a.name,
                "coverpath", cover,
                "pic", cover,
                "picurl", cover,
                "description", a.description,
                "musicCount", a.tracks.size(),
                "count", a.tracks.size(),
                "classid", a.classid,
                "classid2", a.classid,
                "classname", categoryName(a.classid),
                "browse", a.browse,
                "rsort", a.rsort,
                "isFav", likes != null && likes.album.contains(a.id) ? 1 : 0,
                "ageId", a.ageId,
                "sceneId", a.sceneId,
                "earlyId", a.earlyId,
                "reader", a.reader,
                "publishcompany", "兔子听听",
                "area", "中国",
                "language", a.classid == 3 ? "英语" : "中文",
                "download", 1,
                "isrc", "",
                "status", true,
                "edittime", a.edittime,
                "createtime", a.edittime);
    }

    /** The browse count of a track: its share of the album's, so it follows the album's. */
    int trackBrowse(Catalogue.Track t) {
        int n = Math.max(1, t.album.tracks.size());
        return t.album.browse / n + t.album.tracks.indexOf(t);
    }

    Map<String, Object> track(Catalogue.Track t, String uid) {
        Store.Likes likes = likesOf(uid);
        Catalogue.Album a = t.album;
        return Reply.obj(
                "id", t.id,
                "music_id", t.id,
                "name", t.name,
                "nameEn", t.nameEn,
                "tag", t.tag == null ? "" : t.tag,
                "coverpath", albumCover(a.id),
                "path", server.abs("/files/audio/track-" + t.id + ".mp3"),
                "size", Media.mp3Size(t.timelength),
                "timelength", t.timelength,
                "special_id", a.id,
                "specialname", a.name,
                "classid", a.classid,
                "classid2", a.classid,
                "classname", categoryName(a.classid),
                "browse", trackBrowse(t),
                "isFav", likes != null && likes.audio.contains(t.id) ? 1 : 0,
                "ageId", a.ageId,
                "agesectionId", a.ageId,
                "sceneId", a.sceneId,
                "scenceId", a.sceneId,
                "earlyId", a.earlyId,
                "language", a.classid == 3 ? "英语" : "中文",
                "sort", a.tracks.indexOf(t) + 1,
                "edittime", a.edittime,
                "createtime", a.edittime);
    }

    String podcastCover(int id) {
        return server.abs("/files/cover/podcast-" + id + ".png");
    }

    Map<String, Object> podcast(Catalogue.Podcast p, String uid) {
        Store.Likes likes = likesOf(uid);
        StringBuilder ids = new StringBuilder();
        for (Catalogue.Programme g : p.programmes) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(g.id);
        }
        return Reply.obj(
                "id", p.id,
                "name", p.name,
                "description", p.description,
                "coverpath", podcastCover(p.id),
                "musicCount", p.programmes.size(),
                "musicIds", ids.toString(),
                "isFav", likes != null && likes.album.contains(p.id) ? 1 : 0,
                "type", p.type,
                "rsort", p.rsort,
                "ageId", p.ageId,
                "scenceId", p.sceneId,
                "sceneId", p.sceneId,
                "earlyId", p.earlyId);
    }

    Map<String, Object> programme(Catalogue.Programme g, String uid) {
        Store.Likes likes = likesOf(uid);
        Catalogue.Podcast p = g.podcast;
        return Reply.obj(
                "id", g.id,
                "music_id", g.id,
                "name", g.name,
                "nameEn", g.name,
                "coverpath", podcastCover(p.id),
                "path", server.abs("/files/audio/programme-" + g.id + ".mp3"),
                "size", Media.mp3Size(g.timelength),
                "timelength", g.timelength,
                "isFav", likes != null && likes.audio.contains(g.id) ? 1 : 0,
                "special_id", p.id,
                "specialname", p.name,
                "classname", p.name,
                "browse", 0,
                "ageId", p.ageId,
                "scenceId", p.sceneId,
                "sceneId", p.sceneId,
                "earlyId", p.earlyId);
    }

    /** A liked or played audio item: a track or a podcast programme. */
    Map<String, Object> audio(int id, String uid) {
        Catalogue.Track t = cat().track(id);
        if (t != null) {
            return track(t, uid);
        }
        Catalogue.Programme g = cat().programme(id);
        return g == null ? null : programme(g, uid);
    }

    String videoAlbumCover(int id) {
        return server.abs("/files/cover/videoalbum-" + id + ".png");
    }

    Map<String, Object> videoAlbum(Catalogue.VideoAlbum va) {
        String cover = videoAlbumCover(va.id);
        return Reply.obj(
                "id", va.id,
                "name", va.name,
                "description", va.description,
                "picurl", cover,
                "pic", cover,
                "count", va.videos.size(),
                "type", va.type,
                "link", va.type == 2 ? server.abs(va.link) : "",
                "orders", va.orders,
                "categoryid", va.categoryid,
                "createtime", va.createtime);
    }

    Map<String, Object> video(Catalogue.Video v, String uid) {
        Store.Likes likes = likesOf(uid);
        Catalogue.VideoAlbum va = v.album;
        String cover = server.abs("/files/cover/video-" + v.id + ".png");
        return Reply.obj(
                "id", v.id,
                "videoId", v.id,
                "name", v.name,
                "description", v.description,
                "albumid", va.id,
                "albumname", va.name,
                "picurl", cover,
                "pic", cover,
                "videopath", server.abs("/files/video/video-" + v.id + ".mp4"),
                "timelong", v.timelong,
                "browse", v.browse,
                "size", Media.mp4Size(v.timelong),
                "orders", va.videos.indexOf(v) + 1,
                "creatorid", 1,
                "createtime", va.createtime,
                "isFav", likes != null && likes.video.contains(v.id) ? 1 : 0);
    }

    /**
     * The link of an item that JPushReceiver.openLink opens: a page URL for link types 1 and 4,
     * the push payload JSON (JpushMusicBean / JpushVideoBean) of the catalogue's track (3) or
     * video (5), else the link as written (2: an album id).
     */
    String openLink(int linktype, String link) {
        if (linktype == 1 || linktype == 4) {
            return server.abs(link);
        }
        int id;
        try {
            id = Integer.parseInt(link.trim());
        } catch (RuntimeException e) {
            return link;
        }
        if (linktype == 3) {
            Catalogue.Track t = cat().track(id);
            if (t != null) {
                return Reply.GSON.toJson(Reply.obj("ret", Reply.RET_OK, "msg", "", "content", Reply.obj(
                        "music_id", t.id,
                        "music_name", t.name,
                        "music_path", server.abs("/files/audio/track-" + t.id + ".mp3"),
                        "music_pic", albumCover(t.album.id),
                        "music_albumName", t.album.name,
                        "music_browse", trackBrowse(t),
                        "music_timelength", t.timelength)));
            }
        } else if (linktype == 5) {
            Catalogue.Video v = cat().video(id);
            if (v != null) {
                return Reply.GSON.toJson(Reply.obj("ret", Reply.RET_OK, "msg", "", "content", Reply.obj(
                        "video_id", v.id,
                        "video_name", v.name,
                        "video_path", server.abs("/files/video/video-" + v.id + ".mp4"),
                        "video_pic", server.abs("/files/cover/video-" + v.id + ".png"),
                        "video_albumName", v.album.name,
                        "video_browse", v.browse,
                        "video_timelength", v.timelong)));
            }
        }
        return link;
    }

    Map<String, Object> property(Catalogue.Property p) {
        return Reply.obj(
                "id", p.id,
                "name", p.name,
                "type", p.type,
                "mtype", p.type,
                "sort", p.sort,
                "edittime", "2017-01-01 00:00:00",
                "createuid", 1,
                "edituid", 1);
    }
}
