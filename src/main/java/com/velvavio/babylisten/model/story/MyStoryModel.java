/*
 * Contract for listing and deleting the user's stories remotely and locally, and reading stored
 * records.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.model.BaseModel;

public interface MyStoryModel extends BaseModel{

    void loadMyStories(int recordType, int page, int pageSize);
    void deleteStory(int id);
    boolean deleteLocalStory(MusicDetail musicDetail);
    void uploadPendingRecords();

}
