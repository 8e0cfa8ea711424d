// Stands in for the app's back end and its file hosts, which can't be had: the files behind the
// URLs the stand-in hands out (/files/audio, /files/video, /files/cover, /files/avatar,
// /files/story, /files/upload, /files/apk) and its web pages (/pages/...).
package standin.server;

final class Files {
    private final StandInServer server;

    Files(StandInServer server) {
        this.server = server;
    }

    private Catalogue cat() {
        return server.catalogue();
    }

    /** "track-1011.mp3" -> 1011 */
    private static int idOf(String name) {
        int dash = name.lastIndexOf('-');
        int dot = name.lastIndexOf('.');
        try {
            return Integer.parseInt(name.substring(dash + 1, dot < 0 ? name.length() : dot));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    Reply file(Req r) {
        String rest = r.path.substring("/files/".length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String dir = rest.substring(0, slash);
        String name = rest.substring(slash + 1);
        switch (dir) {
            case "audio":
                return audio(name);
            case "video": {
                Catalogue.Video v = cat().video(idOf(name));
                return v == null ? null : Reply.bytes("video/mp4", Media.mp4(v.timelong));
            }
            case "cover":
                return name.endsWith(".png") ? Reply.bytes("image/png", Media.png(name)) : null;
            case "avatar": {
                int dash = name.indexOf('-');
                Store.User u = dash < 0 ? null : server.store().user(name.substring(0, dash));
                if (u == null || u.avatar == null || !name.startsWith(u.uid + "-" + u.avatarVersion + ".")) {
                    return null;
                }
                return Reply.bytes(u.avatarType, u.avatar);
            }
            case "story": {
                Store.Story s = server.store().story(idOf("x-" + name));
                return s == null ? null : Reply.bytes(s.contentType.contains("/") ? s.contentType : "audio/mpeg", s.bytes);
            }
            case "upload": {
                Store.Upload u = server.store().upload(idOf("x-" + name));
                return u == null ? null : Reply.bytes(u.contentType, u.bytes);
            }
            case "apk":
                return name.endsWith(".apk")
                        ? Reply.bytes("application/vnd.android.package-archive", Media.apk(cat().version.versionName))
                        : null;
            default:
                return null;
        }
    }

    private Reply audio(String name) {
        int id = idOf(name);
        int length = -1;
        if (name.startsWith("track-")) {
            Catalogue.Track t = cat().track(id);
            length = t == null ? -1 : t.timelength;
        } else if (name.startsWith("programme-")) {
            Catalogue.Programme g = cat().programme(id);
            length = g == null ? -1 : g.timelength;
        } else if (name.startsWith("accompany-")) {
            Catalogue.StoryTrack s = cat().storyTrack(id);
            length = s == null ? -1 : s.timelength;
        } else if (name.startsWith("material-")) {
            Catalogue.Material m = cat().material(id);
            length = m == null ? -1 : m.timelength;
        }
        return length < 0 ? null : Reply.bytes("audio/mpeg", Media.silentMp3(length));
    }

    /** /pages/NAME.html: an article, or a page of the catalogue's "pages". */
    Reply page(Req r) {
        String name = r.path.substring("/pages/".length());
        if (name.endsWith(".html")) {
            name = name.substring(0, name.length() - ".html".length());
        }
        if (name.startsWith("article-")) {
            Catalogue.Article a = cat().article(idOf(name));
            return a == null ? null : Reply.html(a.title, a.body);
        }
        Catalogue.Page p = cat().pages.get(name);
        if (p == null) {
            return null;
        }
        String extra = r.query == null ? "" : " (" + r.query + ")";
        return Reply.html(p.title, p.body + extra);
    }
}
