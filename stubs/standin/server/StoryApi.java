// Stands in for the app's back end, which can't be had: story telling (backing tracks, sound
// materials, each user's uploaded stories) and the activity centre.
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StoryApi extends Api {
    StoryApi(StandInServer server) {
        super(server);
    }

    Reply handle(String api, Req r) {
        switch (api) {
            case "story/storyList":
                return backingTracks(r);
            case "story/materialList":
                return materials(r);
            case "story/mylist":
                return myStories(r);
            case "story/delete":
                return delete(r);
            case "story/release":
                return release(r);
            case "activity/list":
                return activities(r);
            case "activity/detail":
                return activity(r);
            default:
                return null;
        }
    }

    private Reply backingTracks(Req r) {
        return Reply.ok(pageOf(cat().storyTracks, r, "story/storyList", new Entry<Catalogue.StoryTrack>() {
            @Override
            public Object json(Catalogue.StoryTrack t) {
                return Reply.obj(
                        "id", t.id,
                        "name", t.name,
                        "lrc", t.lrc,
                        "coverpath", server.abs("/files/cover/accompany-" + t.id + ".png"),
                        "accompanypath", server.abs("/files/audio/accompany-" + t.id + ".mp3"),
                        "timelength", t.timelength,
                        "size", Media.mp3Size(t.timelength));
            }
        }));
    }

    /** materialList: type 1 background music, 2 sound effects. */
    private Reply materials(Req r) {
        int type = r.getInt("type", 1);
        List<Object> items = new ArrayList<Object>();
        for (Catalogue.Material m : cat().materials) {
            if (m.type == type) {
                items.add(Reply.obj(
                        "id", m.id,
                        "name", m.name,
                        "type", m.type,
                        "status", 1,
                        "timelength", m.timelength,
                        "size", Media.mp3Size(m.timelength),
                        "path", server.abs("/files/audio/material-" + m.id + ".mp3")));
            }
        }
        return Reply.ok(Reply.obj("list", items, "total", items.size()));
    }

    private Map<String, Object> storyJson(Store.Story s) {
        return Reply.obj(
                "id", s.id,
                "name", s.name,
                "filepath", server.abs("/files/story/" + s.id + extension(s.fileName)),
                "lrc", s.lrc,
                "coverpath", s.coverpath,
                "size", s.bytes.length,
                "storyId", s.storyId,
                "createtime", s.time);
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? ".mp3" : fileName.substring(dot).toLowerCase(Locale.US);
    }

    private Reply myStories(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        List<Store.Story> list = store().stories(u.uid);
        Collections.reverse(list);
        return Reply.ok(pageOf(list, r, "story/mylist", new Entry<Store.Story>() {
            @Override
            public Object json(Store.Story s) {
                return storyJson(s);
            }
        }));
    }

    private Reply delete(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        int id = r.getInt("storyid", r.getInt("id", -1));
        for (Iterator<Store.Story> it = store().stories.iterator(); it.hasNext(); ) {
            Store.Story s = it.next();
            if (s.id == id && s.uid.equals(u.uid)) {
                it.remove();
                return Reply.ok("删除成功", Reply.obj("id", id));
            }
        }
        return Reply.fail("故事不存在");
    }

    /**
     * story/release: the recording in a file part of a multipart body, with token, name, lrc,
     * coverpath and the backing track's storyid (or story_id) as fields.
     */
    private Reply release(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        Req.Part part = firstFile(r);
        if (part == null) {
            return Reply.fail("没有上传文件");
        }
        if (part.bytes.length == 0) {
            return Reply.fail("文件为空");
        }
        Store.Story s = new Store.Story();
        s.id = store().nextId();
        s.uid = u.uid;
        String name = r.has("name") ? r.get("name") : r.get("title");
        s.name = name.trim().isEmpty() ? part.filename : name.trim();
        s.lrc = r.get("lrc");
        s.coverpath = r.has("coverpath") ? r.get("coverpath") : r.get("cover_path");
        s.storyId = r.getInt("storyid", r.getInt("story_id", r.getInt("storyId", 0)));
        s.bytes = part.bytes;
        s.fileName = part.filename;
        s.contentType = part.contentType;
        store().stories.add(s);
        return Reply.ok("发布成功", storyJson(s));
    }

    private Map<String, Object> activityJson(Catalogue.Activity a) {
        return Reply.obj(
                "id", a.id,
                "title", a.title,
                "description", a.description,
                "pic", server.abs("/files/cover/activity-" + a.id + ".png"),
                "createtime", a.createtime,
                "linktype", a.linktype,
                "link", views.openLink(a.linktype, a.link),
                "platform", a.platform);
    }

    private Reply activities(Req r) {
        int platform = r.getInt("platform", 1);
        List<Catalogue.Activity> list = new ArrayList<Catalogue.Activity>();
        for (Catalogue.Activity a : cat().activities) {
            if (a.platform == platform) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<Catalogue.Activity>() {
            @Override
            public int compare(Catalogue.Activity a, Catalogue.Activity b) {
                return b.createtime.compareTo(a.createtime);
            }
        });
        return Reply.ok(pageOf(list, r, "activity/list", new Entry<Catalogue.Activity>() {
            @Override
            public Object json(Catalogue.Activity a) {
                return activityJson(a);
            }
        }));
    }

    private Reply activity(Req r) {
        Catalogue.Activity a = cat().activity(r.getInt("id", -1));
        return a == null ? Reply.fail("活动不存在") : Reply.ok(activityJson(a));
    }
}
