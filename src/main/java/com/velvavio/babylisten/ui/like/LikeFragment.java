/*
 * Lists one kind of liked item, chosen by the integer "type" argument: 1 audio, 2 video, 3
 * playlist. initListView makes a single ArrayList and the one adapter that matches the type. Each
 * onResume, getDataFromServer reads the matching likes from LikeManager. It converts each record
 * to a MusicDetail, clears and refills the same list, tells the matching adapter, and shows or
 * hides the empty view. Item clicks and LikeActivity's batch bar both use this list, which
 * getMusicList hands out.
 */
package com.velvavio.babylisten.ui.like;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.AlbumDetailAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.DetailTabAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.OriginalVideoListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends ClassifyBaseFragment
{

    /**
     * Argument key shared with LikeActivity.initFragment, which writes the value this class reads
     * in onCreate.
     */
    public static final String TYPE = "type";
    @BindView(R.id.lv_like)
    ListView mLv;
    @BindView(R.id.container_empty)
    View mLlEmpty;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.ib_tell_me)
    ImageButton mIbTellme;

    // 1、音频  2、视频  3、播单
    private int type;
    private DetailTabAdapter mAlbum3Adapter;
    private AlbumDetailAdapter mAudioAdapter;
    private OriginalVideoListAdapter mVideoAdapter;
    private LikeManager likeManager;

    /**
     * Created once in initListView and afterwards only cleared and refilled, never replaced with a
     * new list in the shown code.
     */
    private List<MusicDetail> musicList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding TYPE; without them getArguments
        // returns null and this line throws. A missing key gives 0, which matches no branch, so no
        // adapter is set and no data loads.
        this.type = getArguments().getInt(TYPE);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_like, container, false);
    }

    @Override
    public void initListener()
    {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // position indexes the list shown, so the player starts at the tapped item;
                // playlists instead open their detail screen by id.
                switch (type)
                {
                    case 1:
                        jumpToPlayActivity(musicList, true, position);
                        break;
                    case 2:
                        jumpToVideoPlayActivity(musicList, position, false,"喜爱列表");
                        break;
                    case 3:
                        jumpToAlbumDetailActivity(musicList.get(position).id, "喜爱播单", "");
                        break;
                }
            }
        });
    }

    @Override
    public void initView()
    {
        // Binds the annotated views against the inflated root; the fields are null until this
        // runs.
        ButterKnife.bind(this, mRootView);
        mLv.setHeaderDividersEnabled(false);
        mLv.setFooterDividersEnabled(false);
    }

    @Override
    public void initData()
    {
        // The empty container starts hidden and isShowEmptyView decides it once data is loaded;
        // the extra button is always hidden here.
        mLlEmpty.setVisibility(View.GONE);
        mIbTellme.setVisibility(View.GONE);
        mTvDesc.setText(R.string.like_desc);

        initListView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loads again on every resume, so likes changed on another screen show up on return.
        getDataFromServer();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        LogUtils.logDebug(TAG, "type = " + type);
    }

    private void initListView()
    {
        musicList = new ArrayList<>();
        // Only the adapter for this type is created; the other two stay null, so
        // notifyDataSetChanged must be called with this fragment's own type.
        if (type == 3)
        {
            mAlbum3Adapter = new DetailTabAdapter(mActivity, musicList);
            mLv.setAdapter(mAlbum3Adapter);
        }
        else if (type == 1)
        {
            mAudioAdapter = new AlbumDetailAdapter(mActivity, (ArrayList<MusicDetail>) musicList);
            mAudioAdapter.setActionListener(new AlbumDetailAdapter.ItemActionListener()
            {
                @Override
                public void onLikeChanged()
                {
                    //删除收藏音乐后重新获取收藏数据
                    getDataFromServer();
                }
            });
            mLv.setAdapter(mAudioAdapter);
        }
        else if (type == 2)
        {
            mVideoAdapter = new OriginalVideoListAdapter(mActivity, musicList);
            mVideoAdapter.setActionListener(new OriginalVideoListAdapter.ItemActionListener()
            {
                @Override
                public void onLikeChanged()
                {
                    //(本地收藏数据拉取)删除收藏音乐后重新获取收藏数据
                    getDataFromServer();
                }
            });
            mLv.setAdapter(mVideoAdapter);
        }
    }

    public void getDataFromServer()
    {
        LogUtils.logDebug(TAG + "getDataFromServer type = " + type);
        // The manager is fetched lazily on the first load and reused after that.
        if (likeManager == null)
            likeManager = LikeManager.getInstance(mActivity);
        if (type == 1)
        {
            List<DBLikeAudioBean> audioLikes = likeManager.getAudioLikes();
            // A null result leaves the list and the empty view as they were; an empty list clears
            // the list and shows the empty view.
            if (audioLikes != null)
                audioList2MDList(audioLikes);
        }
        else if (type == 2)
        {
            List<DBLikeVideoBean> videoLikes = likeManager.getVideoLikes();
            if (videoLikes != null)
                videoList2MDList(videoLikes);
        }
        else if (type == 3)
        {
            List<DBLikeSpecialBean> specialLikes = likeManager.getSpecialLikes();
            if (specialLikes != null)
                specialList2MDList(specialLikes);
        }
    }

    private void specialList2MDList(List<DBLikeSpecialBean> specialBeanLists)
    {
        // Clears the shared list in place, so holders of getMusicList see the new contents without
        // a new reference.
        musicList.clear();
        for (int i = 0; i < specialBeanLists.size(); i++)
        {
            MusicDetail md = new MusicDetail();
            md.id = specialBeanLists.get(i).id;
            md.count = specialBeanLists.get(i).count;
            md.name = specialBeanLists.get(i).name;
            md.coverpath = specialBeanLists.get(i).coverPath;
            md.specialid = specialBeanLists.get(i).specialId;
            // Tags each item as a playlist, the same code as this fragment's type 3.
            md.type = 3;
            musicList.add(md);
        }
        notifyDataSetChanged(musicList, type);
        isShowEmptyView();
    }
    private void videoList2MDList(List<DBLikeVideoBean> videoBeanLists)
    {
        musicList.clear();
        for (int i = 0; i < videoBeanLists.size(); i++)
        {
            MusicDetail md = new MusicDetail();
            md.id = videoBeanLists.get(i).id;
            md.coverpath = videoBeanLists.get(i).coverPath;
            md.path = videoBeanLists.get(i).path;
            md.name = videoBeanLists.get(i).name;
            md.size = videoBeanLists.get(i).size;
            md.timelength = videoBeanLists.get(i).timeLength;
            // The count is turned into a string for the browse field, for example 12 becomes "12".
            md.browse = "" + videoBeanLists.get(i).count;
            md.size = videoBeanLists.get(i).size;
            md.type = 2;
            musicList.add(md);
        }
        notifyDataSetChanged(musicList, type);
        isShowEmptyView();
    }

    private void audioList2MDList(List<DBLikeAudioBean> audioBeanLists) {
        musicList.clear();
        for (int i = 0; i < audioBeanLists.size(); i++)
        {
            MusicDetail md = new MusicDetail();
            md.id = audioBeanLists.get(i).id;
            md.name = audioBeanLists.get(i).name;
            md.nameEn = audioBeanLists.get(i).nameEn;
            md.path = audioBeanLists.get(i).path;
            md.coverpath = audioBeanLists.get(i).coverPath;
            md.specialname = audioBeanLists.get(i).specialName;
            md.browse = "" + audioBeanLists.get(i).count;
            md.timelength = audioBeanLists.get(i).timeLength;
            md.specialid = audioBeanLists.get(i).specialId;
            md.size = audioBeanLists.get(i).size;
            md.type = 1;
            musicList.add(md);
        }
        notifyDataSetChanged(musicList, type);
        isShowEmptyView();
    }

    public List<MusicDetail> getMusicList()
    {
        return musicList;
    }


    public void isShowEmptyView()
    {
        // Shown only when the list has no items; any item hides it.
        if (musicList.size() == 0)
        {
            mLlEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            mLlEmpty.setVisibility(View.GONE);
        }
    }

    public void notifyDataSetChanged(List<MusicDetail> musicList, int type)
    {
        // A null list is ignored, so the current list and adapter stay as they were.
        if (musicList == null)
        {
            return;
        }
        // The converters pass this same list back, so this assignment keeps the reference
        // unchanged.
        this.musicList = musicList;

        LogUtils.logDebug(TAG + "notifyDataSetChanged musicList = " + musicList.size()+",,,type = "+type);

        // Notifies only the adapter that initListView created for the type; an unknown type
        // notifies none.
        if (type == 3)
        {
            mAlbum3Adapter.notifyDataSetChanged();
        }
        else if (type == 1)
        {
            mAudioAdapter.notifyDataSetChanged();
        }
        else if (type == 2)
        {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

}
