// Stands in for the app's back end, which can't be had: the stand-in server's catalogue (albums,
// tracks, podcasts, videos, banners, articles, labels, story material...), read from
// catalogue.json on the class path.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The catalogue as Gson reads it from catalogue.json. A fresh copy is loaded for every server/reset. */
public final class Catalogue {

    public static final class Version {
        public String versionName;
        public int versionCode;
        public String description;
        public String apk;
    }

    public static final class Category {
        public int id;
        public String name;
    }

    /** An age (type 1), scene (type 2) or early-education (type 3) property. */
    public static final class Property {
        public int id;
        public int type;
        public String name;
        public int sort;
    }

    public static final class Track {
        public int id;
        public String name;
        public String nameEn;
        public int timelength;
        public String tag;
        public String words;
        public String compose;
        public String lrc;
        public transient Album album;
    }

    public static final class Album {
        public int id;
        public int classid;
        public String name;
        public String nameEn;
        public List<String> zones = new ArrayList<String>();
        public int ageId;
        public int sceneId;
        public int earlyId;
        public int browse;
        public int rsort;
        public String edittime;
        public String reader;
        public String description;
        public List<Track> tracks = new ArrayList<Track>();
    }

    public static final class Programme {
        public int id;
        public String name;
        public int timelength;
        public transient Podcast podcast;
    }

    public static final class Podcast {
        public int id;
        public int type;
        public String name;
        public String description;
        public int ageId;
        public int sceneId;
        public int earlyId;
        public int rsort;
        public List<Programme> programmes = new ArrayList<Programme>();
    }

    public static final class Video {
        public int id;
        public String name;
        public String description;
        public int timelong;
        public int browse;
        public transient VideoAlbum album;
    }

    public static final class VideoAlbum {
        public int id;
        /** 1: a video album, 2: a web page (link). */
        public int type;
        public int categoryid;
        public String name;
        public String description;
        public int orders;
        public String createtime;
        public String link;
        public List<Video> videos = new ArrayList<Video>();
    }

    /** A catalogue entry of a type, listed in its sort order (banners, articles). */
    public static class Sorted {
        public int type;
        public int sort;
    }

    public static final class Banner extends Sorted {
        public int id;
        public int platform;
        public String name;
        public int linktype;
        public String link;
        public String createtime;
    }

    public static final class Ad {
        public int id;
        public int type;
        public int platform;
        public String title;
        public String description;
        public int linktype;
        public String link;
        /** yyyyMMddHHmmss, compared with the read and close times the app sends. */
        public String publishtime;
    }

    public static final class Article extends Sorted {
        public int id;
        public String title;
        public String description;
        public String createtime;
        public String body;
    }

    public static final class Comment {
        public int id;
        public int articleId;
        public String uname;
        public String photo;
        public String content;
        public int zan;
        public String createtime;
    }

    public static final class Label {
        public int type;
        public String name;
    }

    public static final class Topic {
        public String id;
        public String name;
    }

    public static final class StoryTrack {
        public int id;
        public String name;
        public int timelength;
        public String lrc;
    }

    public static final class Material {
        public int id;
        public int type;
        public String name;
        public int timelength;
    }

    public static final class Activity {
        public int id;
        public int platform;
        public String title;
        public String description;
        public String createtime;
        public int linktype;
        public String link;
    }

    public static final class Page {
        public String title;
        public String body;
    }

    public static final class Place {
        public String bssid;
        public int mcc;
        public int mnc;
        public int lac;
        public String name;
        public String building;
        public int floor;
        public String city;
        public String cityCode;
        public String region;
        public String regionId;
        public String area;
        public String areaCode;
        public String industry;
        public String industryCode;
        public String brand;
        public String cpCode;
        public String cpTypeCode;
        public String tag;
    }

    public static final class SceneApp {
        public String appKey;
        public String packageName;
    }

    public static final class Scene {
        public List<SceneApp> apps = new ArrayList<SceneApp>();
        public JsonObject switchConfig;
        public List<Place> places = new ArrayList<Place>();
        public List<Place> cells = new ArrayList<Place>();
        public Place fallback;
    }

    public static final class SeedUser {
        public String uid;
        public String username;
        public String password;
        public String mobile;
        public String email;
        public String nickname;
        public String sex;
        public String birthday;
        public String city;
    }

    public Map<String, Integer> paging = new LinkedHashMap<String, Integer>();
    public Version version;
    public List<Category> categories = new ArrayList<Category>();
    public List<Property> properties = new ArrayList<Property>();
    public List<Album> albums = new ArrayList<Album>();
    public List<Podcast> podcasts = new ArrayList<Podcast>();
    public List<VideoAlbum> videoAlbums = new ArrayList<VideoAlbum>();
    public List<Banner> banners = new ArrayList<Banner>();
    public List<Ad> ads = new ArrayList<Ad>();
    public List<Banner> educationBanners = new ArrayList<Banner>();
    public List<Article> articles = new ArrayList<Article>();
    public List<Comment> comments = new ArrayList<Comment>();
    public List<Label> labels = new ArrayList<Label>();
    public List<Topic> hotFeedback = new ArrayList<Topic>();
    public List<StoryTrack> storyTracks = new ArrayList<StoryTrack>();
    public List<Material> materials = new ArrayList<Material>();
    public List<Activity> activities = new ArrayList<Activity>();
    public Map<String, Page> pages = new LinkedHashMap<String, Page>();
    public JsonObject scene;
    public List<SeedUser> users = new ArrayList<SeedUser>();

    /** The scene part, read from the "scene" object ("switch" is a Java keyword). */
    public transient Scene sceneConfig;

    /** Loads catalogue.json next to this class. */
    public static Catalogue load() {
        InputStream in = Catalogue.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            throw new IllegalStateException("standin/server/catalogue.json is not on the class path");
        }
        try {
            Reader reader = new InputStreamReader(in, Reply.UTF8);
            Gson gson = new Gson();
            Catalogue c = gson.fromJson(reader, Catalogue.class);
            c.sceneConfig = c.scene == null ? new Scene() : gson.fromJson(c.scene, Scene.class);
            if (c.scene != null && c.scene.has("switch")) {
                c.sceneConfig.switchConfig = c.scene.getAsJsonObject("switch");
            }
            c.link();
            return c;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void link() {
        for (Album a : albums) {
            for (Track t : a.tracks) {
                t.album = a;
            }
        }
        for (Podcast p : podcasts) {
            for (Programme g : p.programmes) {
                g.podcast = p;
            }
        }
        for (VideoAlbum va : videoAlbums) {
            for (Video v : va.videos) {
                v.album = va;
            }
        }
    }

    /** Page size of an endpoint when the request gives none. */
    public int pageSize(String api) {
        Integer n = paging.get(api);
        if (n == null) {
            n = paging.get("default");
        }
        return n == null ? 10 : n;
    }

    public Album album(int id) {
        for (Album a : albums) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public Track track(int id) {
        for (Album a : albums) {
            for (Track t : a.tracks) {
                if (t.id == id) {
                    return t;
                }
            }
        }
        return null;
    }

    public List<Track> allTracks() {
        List<Track> list = new ArrayList<Track>();
        for (Album a : albums) {
            list.addAll(a.tracks);
        }
        return list;
    }

    public Podcast podcast(int id) {
        for (Podcast p : podcasts) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public Programme programme(int id) {
        for (Podcast p : podcasts) {
            for (Programme g : p.programmes) {
                if (g.id == id) {
                    return g;
                }
            }
        }
        return null;
    }

    public VideoAlbum videoAlbum(int id) {
        for (VideoAlbum va : videoAlbums) {
            if (va.id == id) {
                return va;
            }
        }
        return null;
    }

    public Video video(int id) {
        for (VideoAlbum va : videoAlbums) {
            for (Video v : va.videos) {
                if (v.id == id) {
                    return v;
                }
            }
        }
        return null;
    }

    public List<Video> allVideos() {
        List<Video> list = new ArrayList<Video>();
        for (VideoAlbum va : videoAlbums) {
            list.addAll(va.videos);
        }
        return list;
    }

    public Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Article article(int id) {
        for (Article a : articles) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public StoryTrack storyTrack(int id) {
        for (StoryTrack s : storyTracks) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public Material material(int id) {
        for (Material m : materials) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    public Activity activity(int id) {
        for (Activity a : activities) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public List<Property> properties(int type) {
        List<Property> list = new ArrayList<Property>();
        for (Property p : properties) {
            if (p.type == type) {
                list.add(p);
            }
        }
        return list;
    }
}
