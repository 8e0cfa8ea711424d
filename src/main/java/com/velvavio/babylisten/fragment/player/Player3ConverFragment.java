/*
 * Shows a single cover image, loaded from a URL into a rounded image view. The URL arrives either
 * in the arguments built by newInstance and read in onCreate, or later through setCoverUrl.
 * initData and setCoverUrl both load it, and each skips loading while the image view has not been
 * looked up yet.
 */
package com.velvavio.babylisten.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RoundImageView;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.utils.image.RequestManager;

public class Player3ConverFragment extends ClassifyBaseFragment {

    public static final String KEY_PIC_URL = "pic_url";
    private RoundImageView rivAvatar;
    private String mCoverUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments or without the key, mCoverUrl stays null, and that null is what
        // initData passes to the loader.
        if (bundle != null && bundle.containsKey(KEY_PIC_URL)) {
            mCoverUrl = bundle.getString(KEY_PIC_URL);
        }
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_audio_player3_cover, container, false);
    }

    @Override
    public void initView() {
        rivAvatar = (RoundImageView) mRootView.findViewById(R.id.iv_avatar_player3);
    }

    @Override
    public void initData() {
        if (rivAvatar != null) {
            RequestManager.getInstance().loadImage(mCoverUrl, rivAvatar, 8);
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Always stores the URL, so a later initData uses it, but only starts a load now if initView
     * has already found the image view.
     */
    public void setCoverUrl(String url) {
        mCoverUrl = url;
        if (rivAvatar != null) {
            RequestManager.getInstance().loadImage(mCoverUrl, rivAvatar, 8);
        }
    }

    public static Player3ConverFragment newInstance(String url) {
        Player3ConverFragment fragment = new Player3ConverFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PIC_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }
}
