// Stands in for the app's back end, which can't be had: what the stand-in server stores as the app
// sends it (users, tokens, codes, likes, playlists, history, feedback, stories, comments, the
// requests themselves). Kept in memory; all access goes through this object's lock.
package standin.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    public static final class User {
        public String uid;
        public String username;
        /** The password hash exactly as the app sent it (the app sends the MD5 of the password). */
        public String password;
        public String mobile = "";
        public String email = "";
        public String nickname = "";
        public String sex = "0";
        public String birthday = "";
        public String city = "";
        public String wechat = "";
        /** The WeChat open id of a user who came in through user/app_login. */
        public String openId = "";
        public String from = "";
        /** An outside avatar URL (WeChat), used while no avatar was uploaded. */
        public String avatarUrl = "";
        public byte[] avatar;
        public String avatarType = "image/png";
        public int avatarVersion;
        public String channel = "";
        public String model = "";
        public String os = "";
        public long created = System.currentTimeMillis();
    }

    /** A verification code sent to a mobile number (getCode). */
    public static final class Code {
        public String mobile;
        public String code;
        /** 1 register, 2 find password, 3 bind phone. */
        public int type;
        public boolean verified;
        public long time = System.currentTimeMillis();
    }

    /** A password-reset mail the stand-in "sent" (sendMail). */
    public static final class Mail {
        public String email;
        public String uid;
        public String resetCode;
        public long time = System.currentTimeMillis();
    }

    public static final class Likes {
        public final Set<Integer> audio = new LinkedHashSet<Integer>();
        public final Set<Integer> video = new LinkedHashSet<Integer>();
        public final Set<Integer> album = new LinkedHashSet<Integer>();
    }

    public static final class Playlist {
        public int id;
        public String uid;
        public String name;
        public final List<Integer> tracks = new ArrayList<Integer>();
        public long created = System.currentTimeMillis();
    }

    public static final class History {
        public int id;
        public String uid;
        /** 1 audio track, 2 video. */
        public int type;
        public int tid;
        public long time = System.currentTimeMillis();
    }

    /** One text the app posted: feedback, searchFeedback or wordsFeedback. */
    public static final class Feedback {
        public String kind;
        public Map<String, String> params;
        public long time = System.currentTimeMillis();
    }

    /** A story a user uploaded (story/release). */
    public static final class Story {
        public int id;
        public String uid;
        public String name;
        public String lrc = "";
        public String coverpath = "";
        public int storyId;
        public byte[] bytes = new byte[0];
        public String fileName = "";
        public String contentType = "audio/mpeg";
        public long time = System.currentTimeMillis();
    }

    /** A comment on an article, from the catalogue or posted by a user. */
    public static final class ArticleComment {
        public int id;
        public int articleId;
        public int type;
        public String uid = "";
        public String uname;
        public String photo = "";
        public String content;
        public int zan;
        public String createtime;
    }

    /** A file uploaded through the web chat (MedicalActivity). */
    public static final class Upload {
        public int id;
        public String name;
        public String contentType;
        public byte[] bytes;
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new LinkedHashMap<String, String>();
    final Map<String, Code> codes = new LinkedHashMap<String, Code>();
    final List<Mail> mails = new ArrayList<Mail>();
    final Map<String, Likes> likes = new LinkedHashMap<String, Likes>();
    final List<Playlist> playlists = new ArrayList<Playlist>();
    final List<History> history = new ArrayList<History>();
    final List<Feedback> feedback = new ArrayList<Feedback>();
    final List<Story> stories = new ArrayList<Story>();
    final List<ArticleComment> comments = new ArrayList<ArticleComment>();
    /** articleId -> uids who gave a thumbs-up */
    final Map<Integer, Set<String>> articleZan = new LinkedHashMap<Integer, Set<String>>();
    final Map<String, Integer> shares = new LinkedHashMap<String, Integer>();
    final Map<Integer, Integer> labelCursor = new LinkedHashMap<Integer, Integer>();
    final List<Upload> uploads = new ArrayList<Upload>();
    final List<Req> requests = new ArrayList<Req>();
    final List<Req> unanswered = new ArrayList<Req>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 20001;
    private int nextId = 1;

    synchronized int nextId() {
        return nextId++;
    }

    synchronized String nextUid() {
        while (users.containsKey(String.valueOf(nextUid))) {
            nextUid++;
        }
        return String.valueOf(nextUid++);
    }

    synchronized String newToken(String uid) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        String token = sb.toString();
        tokens.put(token, uid);
        return token;
    }

    synchronized String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---- read access for tests and the server ----

    /** Every request received, oldest first. */
    public synchronized List<Req> requests() {
        return new ArrayList<Req>(requests);
    }

    /** The requests of one endpoint (e.g. "getAD", "user/login", "v2/scene/android"). */
    public synchronized List<Req> requests(String api) {
        List<Req> list = new ArrayList<Req>();
        for (Req r : requests) {
            if (r.api.equals(api)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last request of one endpoint, or null. */
    public synchronized Req lastRequest(String api) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).api.equals(api)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Requests the stand-in had no answer for (404). */
    public synchronized List<Req> unanswered() {
        return new ArrayList<Req>(unanswered);
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized User userByName(String name) {
        for (User u : users.values()) {
            if (name != null && name.length() > 0
                    && (name.equals(u.username) || name.equals(u.mobile) || name.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    /** The user a token belongs to, or null when the token is unknown or logged out. */
    public synchronized User userByToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** The last code sent to a mobile number, or null. */
    public synchronized Code code(String mobile) {
        return codes.get(mobile);
    }

    public synchronized List<Mail> mails() {
        return new ArrayList<Mail>(mails);
    }

    /** The likes of a user (created empty on first use). */
    public synchronized Likes likes(String uid) {
        Likes l = likes.get(uid);
        if (l == null) {
            l = new Likes();
            likes.put(uid, l);
        }
        return l;
    }

    public synchronized List<Playlist> playlists(String uid) {
        List<Playlist> list = new ArrayList<Playlist>();
        for (Playlist p : playlists) {
            if (p.uid.equals(uid)) {
                list.add(p);
            }
        }
        return list;
    }

    public synchronized Playlist playlist(String uid, int id) {
        for (Playlist p : playlists) {
            if (p.id == id && p.uid.equals(uid)) {
                return p;
            }
        }
        return null;
    }

    /** The play history of a user, newest first. */
    public synchronized List<History> history(String uid) {
        List<History> list = new ArrayList<History>();
        for (History h : history) {
            if (h.uid.equals(uid)) {
                list.add(h);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The texts posted under one kind ("feedback", "searchFeedback", "wordsFeedback"). */
    public synchronized List<Feedback> feedback(String kind) {
        List<Feedback> list = new ArrayList<Feedback>();
        for (Feedback f : feedback) {
            if (f.kind.equals(kind)) {
                list.add(f);
            }
        }
        return list;
    }

    public synchronized List<Story> stories(String uid) {
        List<Story> list = new ArrayList<Story>();
        for (Story s : stories) {
            if (uid == null || s.uid.equals(uid)) {
                list.add(s);
            }
        }
        return list;
    }

    public synchronized Story story(int id) {
        for (Story s : stories) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public synchronized List<ArticleComment> comments(int articleId) {
        List<ArticleComment> list = new ArrayList<ArticleComment>();
        for (ArticleComment c : comments) {
            if (c.articleId == articleId) {
                list.add(c);
            }
        }
        return list;
    }

    /** The users who gave an article a thumbs-up. */
    public synchronized Set<String> articleZan(int articleId) {
        Set<String> s = articleZan.get(articleId);
        if (s == null) {
            s = new LinkedHashSet<String>();
            articleZan.put(articleId, s);
        }
        return s;
    }

    /** How often a share was reported, by key ("app:uid", "article:id"). */
    public synchronized int shares(String key) {
        Integer n = shares.get(key);
        return n == null ? 0 : n;
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<Upload>(uploads);
    }

    public synchronized Upload upload(int id) {
        for (Upload u : uploads) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** MD5 hex, as the app's Md5Utils sends passwords; for tests that seed or compare hashes. */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(text.getBytes(Reply.UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
