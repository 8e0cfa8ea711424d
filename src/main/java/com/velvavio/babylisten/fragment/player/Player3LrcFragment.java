/*
 * Shows the lyrics of the current track or, when it has none, a notice with a tappable part that
 * reports the missing lyrics. The track id and name come from the arguments in onCreate or from
 * setData. initData and setData both post the id through getLrcRequest, and parseLrcData then
 * fills the scroll view or switches to the notice panel. Tapping the notice sends the name through
 * WordsApi, and parseLrcFeedbackData confirms an accepted report with a tips dialog.
 */
package com.velvavio.babylisten.fragment.player;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.WordsApi;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.LrcBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌词
 */
public class Player3LrcFragment extends ClassifyBaseFragment {

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    /**
     * Stays 0 when the arguments lack the id, and 0 is then what gets posted.
     */
    private int musicId;
    private String musicName;
    private ScrollView svWords;
    private TextView tvLrcWords;
    private LinearLayout tvNoLrcView;
    private TextView tvDesc;
    /**
     * One span instance is reused for every no-lyrics render; it reads musicName at tap time, so
     * after setData it reports the new track.
     */
    private LrcClickableSpan clickable = new LrcClickableSpan(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WordsApi.sendWordsFeedback(musicName, new RequestCallback() {
                @Override
                public void onSuccess(JsonUtils.ResponseData responseData) {
                    parseLrcFeedbackData(responseData);
                }

                @Override
                public void onFail(int errorCode, String msg) {

                }
            });
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_ID)) {
            musicId = bundle.getInt(KEY_ID);
        }
        if (bundle != null && bundle.containsKey(KEY_NAME)) {
            musicName = bundle.getString(KEY_NAME);
        }
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_audio_player3_lrc, container, false);
    }

    @Override
    public void initView() {
        svWords = (ScrollView) mRootView.findViewById(R.id.sv_lrc);
        tvLrcWords = (TextView) mRootView.findViewById(R.id.tv_lrc_song_lrc);
        tvNoLrcView = (LinearLayout) mRootView.findViewById(R.id.ll_no_lrc);
        tvDesc = (TextView) mRootView.findViewById(R.id.tv_desc);
        // The notice panel starts hidden and is shown only by switchVisibility once a response
        // says there are no lyrics.
        tvDesc.setText(R.string.lrc_no_word);
        tvNoLrcView.setVisibility(View.GONE);
        tvDesc.setTypeface(FontUtil.getDefaultTypeface(mActivity));
        tvLrcWords.setTypeface(FontUtil.getDefaultTypeface(mActivity));
    }

    /**
     * 设置可见性
     * @param isHasWords 是否有歌词
     */
    private void switchVisibility(boolean isHasWords) {
        // Does nothing if called before initView has found both containers.
        if (tvNoLrcView == null || svWords == null) {
            return;
        }
        // The two containers are kept mutually exclusive, and each is touched only when its
        // visibility actually differs.
        if (isHasWords) {
            if (tvNoLrcView.getVisibility() == View.VISIBLE) {
                tvNoLrcView.setVisibility(View.GONE);
            }
            if (svWords.getVisibility() != View.VISIBLE) {
                svWords.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvNoLrcView.getVisibility() != View.VISIBLE) {
                tvNoLrcView.setVisibility(View.VISIBLE);
            }
            if (svWords.getVisibility() == View.VISIBLE) {
                svWords.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Only onSuccess is handled, so a failed request keeps whatever the views showed before.
        getLrcRequest(musicId, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseLrcData(responseData);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    public static Player3LrcFragment newInstance(int id,String name) {
        Player3LrcFragment fragment = new Player3LrcFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putString(KEY_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both fields are updated before the request, so the feedback span and any later initData use
     * the new track.
     */
    public void setData(int id,String name) {
        this.musicId = id;
        this.musicName = name;
        getLrcRequest(musicId, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseLrcData(responseData);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    public void getLrcRequest(int musicId, RequestCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The id is sent as its decimal string, for example 42 becomes "42".
        paramsMap.put("music_id", musicId + "");
        RequestManager.getInstance().postString("https://cloud.kidsaudio.example/baby/api/t32/getMusicWords?",
                "https://cloud.kidsaudio.example/baby/api/t32/getMusicWords?",
                paramsMap, callback);
    }

    private void parseLrcData(JsonUtils.ResponseData responseData) {
        if (responseData == null || responseData.body == null) {
            return;
        }
        LrcBean lrcBean = JsonUtils.fromJson2(responseData.body, LrcBean.class);
        // A result flagged as failed is ignored, leaving the previous lyrics or notice on screen.
        if (JsonUtils.isResultFailed(lrcBean)) {
            //数据无效时不处理
        } else if (lrcBean.content.isWords == 1) {
            switchVisibility(true);
            String compose = mActivity.getString(R.string.lrc_song) + lrcBean.content.compose;
            String words = (mActivity.getString(R.string.lrc_word) + lrcBean.content.words);
            // The text is the words line, a blank line, the compose line, a blank line, then the
            // lrc body, with "\r\n\r\n" between each part.
            String content = words.concat("\r\n\r\n" + compose + "\r\n\r\n" + lrcBean.content.lrc);
            if(tvLrcWords != null) {
                tvLrcWords.setText(content);
            }
        } else {
            switchVisibility(false);
            String text = mActivity.getString(R.string.lrc_no_word);
            SpannableString ss = new SpannableString(text);
            // The first five characters are drawn white, and everything from index 5 to the end is
            // underlined and clickable. The string resource must therefore be at least five
            // characters long, or setSpan throws.
            ss.setSpan(new UnderlineSpan(),5, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clickable, 5, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvDesc.setText(ss);
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
            if(tvLrcWords != null) {
                // Clears the lyrics of a previous track so they cannot reappear if the scroll view
                // is shown again.
                tvLrcWords.setText("");
            }
        }
    }

    private void parseLrcFeedbackData(JsonUtils.ResponseData responseData) {
        if (responseData == null || responseData.body == null) {
            return;
        }
        AddOrDelBean addOrDelBean = JsonUtils.fromJson2(responseData.body, AddOrDelBean.class);
        // The confirmation dialog appears only for a parsed reply whose ret is an OK status; any
        // other reply is silent.
        if (addOrDelBean != null && JsonUtils.isStatusOk(addOrDelBean.ret)) {
            DialogHelper.showTipsDialog(mActivity, R.string.lrc_dialog_desc, null);
        }
    }

    class LrcClickableSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public LrcClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        /**
         * The empty body skips ClickableSpan's default link colour and underline, so the look of
         * this range comes only from the other spans set on it.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
        }
    }
}
