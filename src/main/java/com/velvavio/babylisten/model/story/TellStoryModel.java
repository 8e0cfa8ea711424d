/*
 * Contract for loading one page of the story list.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.model.BaseModel;

public interface TellStoryModel extends BaseModel{

    void loadStoryList(int page, int pageSize);

}
