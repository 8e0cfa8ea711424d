/*
 * Model contract for loading one page of the activity list.
 */
package com.velvavio.babylisten.model.activity;

import com.velvavio.babylisten.model.BaseModel;

public interface ActivityCenterModel extends BaseModel{
    void loadActivityList(String url, int page, int pageSize);
}
