/*
 * Keeps the logged-in user's likes of audio, video and special items in three local DAOs, chosen
 * by the type codes 1, 2 and 3. toggleLike is the usual entry point: it checks network and login,
 * then uses isLiked to pick addLike or removeLike. Those build a DB bean from a MusicDetail, or
 * look up the stored row, hand it to the matching DAO together with the caller's callback, and
 * then report the change to EventTracker. Every query first refills the shared params map with the
 * current uid, so all reads see only that user's rows. Helpers also set like icons and labels and
 * join liked ids into one string.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.db.LikeAudioDao;
import com.velvavio.babylisten.db.LikeSpecialDao;
import com.velvavio.babylisten.db.LikeVideoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeManager {

    private static final String TAG = "LikeManager";

    public static boolean dataLoaded = false;
    public static long createTime = System.currentTimeMillis();
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 milliseconds, fitting in int arithmetic before it widens to
     * long.
     */
    public static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;

    public @interface LikeTypeModifier {
    }

    public static final class LikeType {
        public static final int AUDIO = 1, VIDEO = 2, SPECIAL = 3;
    }

    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static LikeManager instance;

    public static LikeManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new LikeManager();
        }
        return instance;
    }

    private LikeManager() {
    }

    /**
     * Scratch query map shared by every lookup below; each one clears it and puts only the current
     * "uid" before calling its DAO.
     */
    private Map<String, Object> params = new HashMap<>();

    private final LikeAudioDao audioDao = MyApp.getInstance().getLikeAudioDao();
    private final LikeVideoDao videoDao = MyApp.getInstance().getLikeVideoDao();
    private final LikeSpecialDao specialDao = MyApp.getInstance().getLikeSpecialDao();

    /**
     * Branches on type; a type outside 1 to 3 stores nothing but still fires the tracking event
     * below.
     */
    public void addLike(Context ctx, @LikeTypeModifier int type, MusicDetail musicDetail, LikeCallback callback) {

        if (type == LikeType.AUDIO) {
            DBLikeAudioBean dbLikeAudioBean = toAudioBean(musicDetail);
            if (dbLikeAudioBean != null) {
                audioDao.addLikeAudio(dbLikeAudioBean, callback);
            }
        } else if (type == LikeType.VIDEO) {
            DBLikeVideoBean dbLikeVideoBean = toVideoBean(musicDetail);
            if (dbLikeVideoBean != null) {
                videoDao.addLikeVideo(dbLikeVideoBean, callback);
            }
        } else if (type == LikeType.SPECIAL) {
            DBLikeSpecialBean dbLikeSpecialBean = toSpecialBean(musicDetail);
            if (dbLikeSpecialBean != null) {
                specialDao.addLikeSpecial(dbLikeSpecialBean, callback);
            }
        }

        // Tracking runs after the DAO call is made, whether or not the bean was stored.
        EventTracker.getInstance().trackLove(ctx, MyApp.getInstance().getUserInfo().getUID(), musicDetail, type);
    }

    /**
     * Looks up the stored row by the detail's id for the current user and passes it to the DAO for
     * deletion.
     */
    public void removeLike(Context ctx, @LikeTypeModifier int type, MusicDetail musicDetail, LikeCallback callback) {

        if (type == LikeType.AUDIO) {
            DBLikeAudioBean likeAudioBean = findAudioBean(musicDetail.id);
            audioDao.removeLikeAudio(likeAudioBean, callback);
        } else if (type == LikeType.VIDEO) {
            DBLikeVideoBean likeVideoBean = findVideoBean(musicDetail.id);
            videoDao.removeLikeVideo(likeVideoBean, callback);
        } else if (type == LikeType.SPECIAL) {
            DBLikeSpecialBean likeSpecialBean = findSpecialBean(musicDetail.id);
            specialDao.removeLikeSpecial(likeSpecialBean, callback);
        }

        EventTracker.getInstance().trackCancelLove(ctx, MyApp.getInstance().getUserInfo().getUID(), musicDetail, type);
    }

    /**
     * A null or empty list returns at once, so neither the callback nor any tracking event fires.
     */
    public void removeLikes(Context ctx, @LikeTypeModifier int type, List<MusicDetail> musicDetails, LikeCallback callback) {

        if (musicDetails == null || musicDetails.size() <= 0) {
            return;
        }

        if (type == LikeType.AUDIO) {
            List<DBLikeAudioBean> delDBLikeAudioBeans = new ArrayList<>();

            for (MusicDetail musicDetail : musicDetails) {

                // Every lookup loads all of the user's stored rows, so a batch of n details scans
                // them n times.
                DBLikeAudioBean likeAudioBean = findAudioBean(musicDetail.id);

                if (likeAudioBean != null) {
                    // Copies the stored name onto the caller's detail so the cancel event below
                    // reports the name that was saved.
                    musicDetail.name = likeAudioBean.name;
                }

                if (likeAudioBean != null) {
                    delDBLikeAudioBeans.add(likeAudioBean);
                }

                // Details with no stored row are still tracked, but they are not added to the
                // delete list.
                EventTracker.getInstance().trackCancelLove(ctx, MyApp.getInstance().getUserInfo().getUID(), musicDetail, type);
            }

            // One batch call per type, so the callback is driven by the DAO once for the whole
            // list.
            audioDao.removeLikeAudiosWithCallback(delDBLikeAudioBeans, callback);
        } else if (type == LikeType.VIDEO) {
            List<DBLikeVideoBean> delDBLikeVideoBeans = new ArrayList<>();

            for (MusicDetail musicDetail : musicDetails) {

                DBLikeVideoBean likeVideoBean = findVideoBean(musicDetail.id);

                if (likeVideoBean != null) {
                    musicDetail.name = likeVideoBean.name;
                }

                if (likeVideoBean != null) {
                    delDBLikeVideoBeans.add(likeVideoBean);
                }

                EventTracker.getInstance().trackCancelLove(ctx, MyApp.getInstance().getUserInfo().getUID(), musicDetail, type);
            }

            videoDao.removeLikeVideosWithCallback(delDBLikeVideoBeans, callback);
        } else if (type == LikeType.SPECIAL) {
            List<DBLikeSpecialBean> delDBLikeSpecialBeans = new ArrayList<>();

            for (MusicDetail musicDetail : musicDetails) {

                DBLikeSpecialBean likeSpecialBean = findSpecialBean(musicDetail.id);

                if (likeSpecialBean != null) {
                    musicDetail.name = likeSpecialBean.name;
                }

                if (likeSpecialBean != null) {
                    delDBLikeSpecialBeans.add(likeSpecialBean);
                }

                EventTracker.getInstance().trackCancelLove(ctx, MyApp.getInstance().getUserInfo().getUID(), musicDetail, type);
            }

            specialDao.removeLikeSpecialsWithCallback(delDBLikeSpecialBeans, callback);
        }
    }

    /**
     * The network check comes first, so nothing else runs while offline.
     */
    public void toggleLike(Context context, @LikeTypeModifier int likeType, MusicDetail detail, LikeCallback callback) {

        if (!NetworkUtils.isNetworkAvailableWithToast(context.getApplicationContext())) {
            return;
        }

        if (MyApp.getInstance().isLogin()) {
            if (isDetailValid(detail)) {
                // For an int id such as 42 this gives "42".
                String id = detail.id + "";
                if (isNotEmpty(id)) {
                    // isLiked reloads the user's stored rows, so the choice between add and remove
                    // reflects the DAO's current contents.
                    if (!isLiked(likeType, detail.id)) {
                        addLike(context, likeType, detail, callback);
                    } else {
                        removeLike(context, likeType, detail, callback);
                    }
                }
            }
        } else {
            // A user who is not logged in gets only a toast; no DAO or tracking call is made.
            CustomToast.showToast(R.string.login_first, false);
        }
    }

    /**
     * ia is used for audio and iv for video; any other type leaves the button's image unchanged.
     */
    public void setLikeIcon(int type, ImageButton iconButton, int ia, int iv) {
        if (type == LikeType.AUDIO) {
            iconButton.setImageResource(ia);
        } else if (type == LikeType.VIDEO) {
            iconButton.setImageResource(iv);
        }
    }

    /**
     * relying picks the side for the drawable (1 left, 2 top, 3 right, 4 bottom); any other value
     * attaches none, but text is still set.
     */
    public void setLikeLabel(TextView view, int tipIcon, int text, int relying) {
        if (view != null) {
            Drawable drawable = MyApp.getInstance().getResources().getDrawable(tipIcon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 居左
            if (relying == 1) {
                view.setCompoundDrawables(drawable, null, null, null);
            }
            // 居上
            else if (relying == 2) {
                view.setCompoundDrawables(null, drawable, null, null);
            }
            // 居右
            else if (relying == 3) {
                view.setCompoundDrawables(null, null, drawable, null);
            }
            // 居下
            else if (relying == 4) {
                view.setCompoundDrawables(null, null, null, drawable);
            }
            // A text of 0 keeps the view's current text.
            if (text != 0) {
                view.setText(text);
            }
        }
    }

    /**
     * Any type outside 1 to 3 counts as not liked.
     */
    public boolean isLiked(@LikeTypeModifier int likeType, int id) {
        if (likeType == LikeType.AUDIO) {
            return isAudioLiked(id);
        } else if (likeType == LikeType.VIDEO) {
            return isVideoLiked(id);
        } else if (likeType == LikeType.SPECIAL) {
            return isSpecialLiked(id);
        } else {
            return false;
        }
    }

    /**
     * Linear scan over the current user's rows, matching on id; stops at the first hit.
     */
    public boolean isAudioLiked(int id) {

        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());

        List<DBLikeAudioBean> list = audioDao.queryLikeAudios(params);

        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) return true;
        }
        return false;
    }

    /**
     * Same scan as for audio, over the video rows.
     */
    public boolean isVideoLiked(int id) {

        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());

        List<DBLikeVideoBean> list = videoDao.queryLikeVideos(params);

        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) return true;
        }
        return false;
    }

    /**
     * Same scan as for audio, over the special rows.
     */
    public boolean isSpecialLiked(int id) {

        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());

        List<DBLikeSpecialBean> list = specialDao.queryLikeSpecials(params);

        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) return true;
        }
        return false;
    }

    /**
     * Returns the current user's stored row with this id, or null if there is none.
     */
    public DBLikeAudioBean findAudioBean(int id) {

        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());

        List<DBLikeAudioBean> list = audioDao.queryLikeAudios(params);

        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) return list.get(i);
        }
        return null;
    }

    /**
     * Video counterpart of findAudioBean; it returns the first matching row.
     */
    public DBLikeVideoBean findVideoBean(int id) {

        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());

        List<DBLikeVideoBean> list = videoDao.queryLikeVideos(params);

        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) return list.get(i);
        }
        return null;
    }

    /**
     * Special counterpart of findAudioBean; it returns the first matching row.
     */
    public DBLikeSpecialBean findSpecialBean(int id) {

        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());

        List<DBLikeSpecialBean> list = specialDao.queryLikeSpecials(params);

        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) return list.get(i);
        }
        return null;
    }

    /**
     * Returns whatever the DAO returns for the current uid; callers in this class check it for
     * null.
     */
    public List<DBLikeAudioBean> getAudioLikes() {
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        return audioDao.queryLikeAudios(params);
    }

    public List<DBLikeVideoBean> getVideoLikes() {
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        return videoDao.queryLikeVideos(params);
    }

    public List<DBLikeSpecialBean> getSpecialLikes() {
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        return specialDao.queryLikeSpecials(params);
    }

    /**
     * Maps a detail onto a new audio row stamped with the current user's uid.
     */
    public DBLikeAudioBean toAudioBean(MusicDetail musicDetail) {
        DBLikeAudioBean bean = new DBLikeAudioBean();
        bean.id = musicDetail.id;
        bean.name = musicDetail.name;
        bean.nameEn = musicDetail.nameEn;
        bean.path = musicDetail.path;
        bean.coverPath = musicDetail.coverpath;
        bean.specialName = musicDetail.specialname;
        // browse is a string count; null or empty gives 0 and "120" gives 120, while text that is
        // not a number makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(musicDetail.browse)) {
            bean.count = 0;
        } else {
            bean.count = Integer.parseInt(musicDetail.browse);
        }
        bean.timeLength = musicDetail.timelength;
        bean.specialId = musicDetail.specialid;
        bean.size = musicDetail.size;
        bean.uid = MyApp.getInstance().getUserInfo().getUID();
        return bean;
    }

    /**
     * Video rows keep fewer fields than audio rows, and no special name or special id.
     */
    public DBLikeVideoBean toVideoBean(MusicDetail musicDetail) {
        DBLikeVideoBean bean = new DBLikeVideoBean();
        bean.id = musicDetail.id;
        bean.coverPath = musicDetail.coverpath;
        bean.path = musicDetail.path;
        bean.name = musicDetail.name;
        bean.size = musicDetail.size;
        bean.timeLength = musicDetail.timelength;
        bean.uid = MyApp.getInstance().getUserInfo().getUID();
        if (TextUtils.isEmpty(musicDetail.browse)) {
            bean.count = 0;
        } else {
            bean.count = Integer.parseInt(musicDetail.browse);
        }
        return bean;
    }

    /**
     * Special rows take count directly from the detail's int field instead of parsing browse.
     */
    public DBLikeSpecialBean toSpecialBean(MusicDetail musicDetail) {
        DBLikeSpecialBean bean = new DBLikeSpecialBean();

        bean.id = musicDetail.id;
        bean.count = musicDetail.count;
        bean.name = musicDetail.name;
        bean.coverPath = musicDetail.coverpath;
        bean.specialId = musicDetail.specialid;

        bean.uid = MyApp.getInstance().getUserInfo().getUID();

        return bean;
    }

    public boolean isDetailValid(MusicDetail detail) {
        return detail != null;
    }

    public boolean isNotEmpty(String id) {
        return id != null && id.length() > 0;
    }

    /**
     * Reused between calls and emptied at the start of each one, so the returned String holds only
     * that call's ids.
     */
    private StringBuilder idBuilder;

    /**
     * Joins the current user's liked ids of one type with commas, in DAO order; ids 3, 7 and 9
     * give "3,7,9".
     */
    public String getLikedIdsString(int likeType) {

        if (idBuilder == null) {
            idBuilder = new StringBuilder();
        } else {
            idBuilder.delete(0, idBuilder.length());
        }

        if (likeType == LikeType.AUDIO) {
            List<DBLikeAudioBean> audioData = getAudioLikes();

            if (audioData != null) {
                for (int i = 0; i < audioData.size(); i++) {
                    int id = audioData.get(i).id;
                    // The last element gets no trailing comma; one id 5 gives "5".
                    if (i == audioData.size() - 1) {
                        idBuilder.append(id + "");
                    } else {
                        idBuilder.append(id + ",");
                    }
                }
            }
        }

        if (likeType == LikeType.VIDEO) {
            List<DBLikeVideoBean> videoData = getVideoLikes();

            if (videoData != null) {
                for (int i = 0; i < videoData.size(); i++) {
                    int id = videoData.get(i).id;
                    if (i == videoData.size() - 1) {
                        idBuilder.append(id + "");
                    } else {
                        idBuilder.append(id + ",");
                    }
                }
            }
        }

        if (likeType == LikeType.SPECIAL) {
            List<DBLikeSpecialBean> specialData = getSpecialLikes();

            if (specialData != null) {
                for (int i = 0; i < specialData.size(); i++) {
                    int id = specialData.get(i).id;
                    if (i == specialData.size() - 1) {
                        idBuilder.append(id + "");
                    } else {
                        idBuilder.append(id + ",");
                    }
                }
            }
        }

        // A null or empty list, or a type outside 1 to 3, gives "".
        return idBuilder.toString();
    }

}
