/*
 * Contract for the story presenter: calls for querying, clearing and loading records and checking
 * playability, plus callbacks that carry record lists and request results or failures tagged by a
 * request code. StoryType holds the two type constants, record 1 and material 2.
 */
package com.velvavio.babylisten.f.c;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.f.BasePresenter;

import java.util.List;

public interface StoryPresenter extends BasePresenter {

    void queryRecords(int type, int page, int pageSize);

    void clearRecords();

    void loadPage( int storyId );

    class StoryType {
        /**
         * 类型 - 录音
         */
        public static final int TYPE_RECORD = 1;
        /**
         * 类型 - 素材
         */
        public static final int TYPE_MATERIAL = 2;
    }

    boolean isPlayable( MusicDetail detail );

    void onRecordList(List<RecordBean> list);
    void onRequestSuccess(String result, int requestCode);

    void onRequestFail(String result, int requestCode);
}
