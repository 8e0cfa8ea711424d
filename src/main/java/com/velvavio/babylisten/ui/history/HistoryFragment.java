/*
 * Lists one kind of play history, audio or video, chosen by the type argument. onCreate reads the
 * list and type from the arguments. initListView picks AlbumDetailAdapter for type 1 and
 * OriginalVideoListAdapter otherwise, and a tap opens the matching player at the tapped position.
 * isShowEmptyView shows or hides the empty placeholder from the size of musicList.
 * updateFragmentData swaps in a new list and type and pushes them into the adapter already built.
 */
package com.velvavio.babylisten.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.AlbumDetailAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.OriginalVideoListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;

import java.util.ArrayList;
import java.util.List;

//播放历史的音频、视频列表fragment
public class HistoryFragment extends ClassifyBaseFragment {
    public static final String TYPE = "type";
    public static final String MUSICLIST = "musicList";

    @BindView(R.id.lv_like)
    ListView lv;
    @BindView(R.id.container_empty)
    View llEmpty;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    private AlbumDetailAdapter mAudioAdapter;
    private OriginalVideoListAdapter mVideoAdapter;

    private List<MusicDetail> musicList = new ArrayList<>();
    /**
     * Read from the arguments; getInt gives 0 when type is missing, and 0 falls into the video
     * branches.
     */
    private int type;//1是音频 2是视频

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments are required. Both fragments made by HistoryActivity get musicList and
        // type, and a missing musicList leaves the field null.
        musicList = bundle.getParcelableArrayList(MUSICLIST);
        type = bundle.getInt(TYPE);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        return view;
    }

    @Override
    public void initView() {
        // lv, llEmpty and tvDesc stay null until this binding runs against mRootView.
        ButterKnife.bind(this, mRootView);
        lv.setHeaderDividersEnabled(false);
        lv.setFooterDividersEnabled(false);
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//音频
                // Any type other than 1 is treated as video.
                if (type == 1) {
                    jumpToPlayActivity(musicList, true, position);
                } else {//视频
                    jumpToVideoPlayActivity(musicList, position, false, "播放历史");
                }
            }
        });
    }

    @Override
    public void initData() {
        // Hidden up front; isShowEmptyView shows it again once the adapter is set if the list is
        // empty. A null list returns early from initListView and leaves it hidden.
        llEmpty.setVisibility(View.GONE);
        tvDesc.setText(R.string.history_desc);
        initListView();
    }

    public void initListView() {
        if (musicList == null) {
            return;
        }
        if (type == 1) {
            // The cast holds for a list that came through a Bundle as an ArrayList.
            mAudioAdapter = new AlbumDetailAdapter(mActivity, (ArrayList<MusicDetail>) musicList);
            lv.setAdapter(mAudioAdapter);
        } else {
            mVideoAdapter = new OriginalVideoListAdapter(mActivity, musicList);
            lv.setAdapter(mVideoAdapter);
        }
        isShowEmptyView();
    }

    public void notifyDataChange(int type, List<MusicDetail> playHistoryAudios) {
        if (playHistoryAudios != null) {
            // Nothing is updated when the adapter for that type was never built, e.g. type 2 on
            // the audio page. The empty view is still checked again.
            if (type == 1 && mAudioAdapter != null) {
                mAudioAdapter.setDataList(playHistoryAudios, false);
            } else if (type == 2 && mVideoAdapter != null) {
                mVideoAdapter.setDataList(playHistoryAudios, false);
            }
            isShowEmptyView();
        }
    }

    public void isShowEmptyView() {
        if (llEmpty == null) {
            return;
        }
        // Reads the field, not the list given to notifyDataChange; updateFragmentData sets both to
        // the same list before calling.
        if (musicList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }


    public List<MusicDetail> getMusicList() {
        return musicList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void updateFragmentData(int type, List<MusicDetail> musicList) {
        this.type = type;
        // The field is set before notifyDataChange so isShowEmptyView measures the new list. A
        // null list is stored, but the adapter update is skipped.
        this.musicList = musicList;
        notifyDataChange(type,musicList);
    }
}
