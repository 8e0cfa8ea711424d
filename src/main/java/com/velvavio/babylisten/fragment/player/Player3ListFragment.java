/*
 * Shows the current play queue as a list and forwards taps to the player screen. The list travels
 * as a parcelable ArrayList in the arguments built by newInstance and is read back in onCreate.
 * initData wraps it in a PlayerListAdapter, and the position of each tapped row is passed to
 * Play3Activity.play when the fragment sits in that activity.
 */
package com.velvavio.babylisten.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.Play3Activity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.PlayerListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.utils.FontUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表
 */
public class Player3ListFragment extends ClassifyBaseFragment {

    private ListView listView;
    private TextView tvEmpty;
    public static final String KEY_MUSIC_LIST = "music_list";
    private List<MusicDetail> musicList;
    private PlayerListAdapter player3ListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // If the key is absent, musicList stays null, and that null is handed to the adapter in
        // initData.
        if (bundle.containsKey(KEY_MUSIC_LIST)) {
            musicList = bundle.getParcelableArrayList(KEY_MUSIC_LIST);
        }
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_audio_player3_list, container, false);
    }

    @Override
    public void initView() {
        listView = (ListView) mRootView.findViewById(R.id.list_view);
        tvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
        tvEmpty.setTypeface(FontUtil.getDefaultTypeface(mActivity));
    }

    @Override
    public void initData() {
        // The cast holds because musicList is only ever assigned from getParcelableArrayList,
        // which returns an ArrayList.
        player3ListAdapter = new PlayerListAdapter(mActivity, (ArrayList<MusicDetail>) musicList);
        if (listView != null) {
            listView.setAdapter(player3ListAdapter);
        }
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed unchanged to play; host activities other than
                // Play3Activity ignore taps.
                if (mActivity instanceof Play3Activity) {
                    ((Play3Activity) mActivity).play(position);
                }
            }

        });
    }

    public static Player3ListFragment newInstance(List<MusicDetail> list) {
        Player3ListFragment fragment = new Player3ListFragment();
        Bundle bundle = new Bundle();
        // Callers must pass an ArrayList, otherwise this cast throws ClassCastException before the
        // fragment is built.
        bundle.putParcelableArrayList(KEY_MUSIC_LIST, (ArrayList<MusicDetail>) list);
        fragment.setArguments(bundle);
        return fragment;
    }

}
