/*
 * Shows the songs of one song list, identified by the id and title passed in the intent extras. On
 * each resume the list's music is fetched, and every server Music item is copied into a
 * MusicDetail in musicList, which the adapter displays. Tapping a row plays from that row, the
 * play button plays from the first song, and the batch button opens AllBatchActivity with the
 * current list. songList2MDList uses musicList and mSpecialAdapter, which initData creates.
 */
package com.velvavio.babylisten.ui.special;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.AlbumDetailAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.special.MySpecialDetailBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.SpecialSongApi;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends HeaderDownloadBaseActivity {
	/**
	 * Extra keys shared with MySpecialActivity.jumpToSpecialDetailActivity.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";

	@BindView(R.id.lv_recomspecial)
    ListView listView;
    @BindView(R.id.batch_view)
    BatchView mBatchView;

	private AlbumDetailAdapter mSpecialAdapter;
	private SpecialSongApi specialManager;
	private int id;
	private String title;
	/**
	 * Cleared and refilled in place rather than replaced, then notifyDataSetChanged is called on
	 * the adapter built with it.
	 */
	private ArrayList<MusicDetail> musicList;

	@Override
	public View initContentView() {
		return mInflater.inflate(R.layout.activity_myspecial_detail, null);
	}

	private void initListView() {
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (musicList != null && musicList.size() > 0) {
                    // The clicked position is passed unchanged as the start index into musicList.
                    jumpToPlayActivity(musicList, true, position);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initListener() {
		mFv.setVisibility(View.VISIBLE);
		setFooterView(mFv);

		initListView();

        mBatchView.setBatchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no songs loaded, a toast is shown and the batch screen is not opened.
                if (musicList==null || musicList.size() == 0) {
                    CustomToast.showToast(R.string.none_play_music, false);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("musicList", musicList);
                // The batch screen receives the current list, the type 41 and this list's id.
                bundle.putInt("type", 41);
                bundle.putInt("id", id);
                jumpTo(bundle, AllBatchActivity.class, false);

            }
        });
        mBatchView.setPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no songs loaded, a toast is shown and nothing plays.
                if (musicList == null || musicList.size() == 0) {
                    CustomToast.showToast(R.string.none_operatate_music, false);
                    return;
                }
                if (musicList != null && musicList.size() > 0) {
                    jumpToPlayActivity(musicList, true, 0);
                }
            }
        });
	}

	@Override
	protected void initData() {
		specialManager = new SpecialSongApi(this);
		musicList = new ArrayList<>();
		getIntentData();
		mHv.setText(title);
		// musicList was assigned just above, so the adapter is always created here.
		if (musicList != null) {
			mSpecialAdapter = new AlbumDetailAdapter(this, musicList);
			listView.setAdapter(mSpecialAdapter);
		}
	}

	private void getSpecialDetail() {
		// The int id is turned into a string by concatenation; for example, -9 becomes "-9".
		specialManager.fetchSpecialMusicList("" + id, new RequestCallback() {
			@Override
			public void onSuccess(JsonUtils.ResponseData response) {
				parseSpecialDetailData(response.body);
			}

			@Override
			public void onFail(int errorCode, String message) {

			}
		});
	}

	private void parseSpecialDetailData(String json) {
		MySpecialDetailBean beans = JsonUtils.fromJson2(json, MySpecialDetailBean.class);
		// If the check fails, or content or songListMusic is null, the previously shown rows stay.
		if (JsonUtils.checkAddResult(this, beans, true)) {
			if (beans.content == null) {
				return;
			}
			List<MySpecialDetailBean.Music> mList = beans.content.songListMusic;
			if (mList != null) {
				songList2MDList(mList);
			}
		}

	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, and getString returns null.
		id = bundle.getInt(ID);
		title = bundle.getString(TITLE);
	}

	private void songList2MDList(List<MySpecialDetailBean.Music> mList) {
		// Clearing first keeps repeated resumes from duplicating rows.
		musicList.clear();
		for (int i = 0; i < mList.size(); i++) {
			MusicDetail m = new MusicDetail();
			m.id = mList.get(i).id;
			m.name = mList.get(i).name;
			m.nameEn = mList.get(i).nameEn;
			m.timelength = mList.get(i).timelength;
			m.path = mList.get(i).path;
			m.coverpath = mList.get(i).coverpath;
			m.classname = mList.get(i).classname;
			m.size = mList.get(i).size;
			// browse is turned into a string by concatenation; for example, 12 becomes "12".
			m.browse = "" + mList.get(i).browse;
			m.specialid = mList.get(i).special_id;
			m.specialname = mList.get(i).specialname;
			m.type = 1;
			musicList.add(m);
		}
		mSpecialAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume so changes made on other screens show up.
		getSpecialDetail();
	}

}
