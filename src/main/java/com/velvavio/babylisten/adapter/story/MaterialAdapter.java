package com.velvavio.babylisten.adapter.story;

import android.content.Context;

import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.utils.TimeUtil;

import java.util.List;

/**
 * 录故事的背景音乐面板：名称、时长，选中的一行打勾
 */
public class MaterialAdapter extends BaseMaterialAdapter<StoryMaterialBean.Material> {

    public MaterialAdapter(Context context, List<StoryMaterialBean.Material> list) {
        super(context, list);
    }

    @Override
    protected String getName(StoryMaterialBean.Material material) {
        return material.name;
    }

    @Override
    protected String getTime(StoryMaterialBean.Material material) {
        return TimeUtil.formatDuration(material.timelength * 1000);
    }
}
