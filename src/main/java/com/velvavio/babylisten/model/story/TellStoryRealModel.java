/*
 * Contract for loading the material list of a given type.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.model.BaseModel;

public interface TellStoryRealModel extends BaseModel {

    /**
     * 请求素材列表
     */
    void loadMaterialList(int materialID);

}
