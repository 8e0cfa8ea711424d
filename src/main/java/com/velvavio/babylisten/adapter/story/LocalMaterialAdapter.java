package com.velvavio.babylisten.adapter.story;

import android.content.Context;

import java.util.List;

/**
 * 录故事的音效面板：应用自带的音效（R.raw），选中的一行打勾
 */
public class LocalMaterialAdapter extends BaseMaterialAdapter<LocalMaterialAdapter.LocalMaterialItem> {

    public static class LocalMaterialItem {
        public String name;
        public int resId;
    }

    public LocalMaterialAdapter(Context context, List<LocalMaterialItem> list) {
        super(context, list);
    }

    @Override
    protected String getName(LocalMaterialItem item) {
        return item.name;
    }

    @Override
    protected String getTime(LocalMaterialItem item) {
        return "";
    }
}
