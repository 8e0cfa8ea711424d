/*
 * Base for ListView and GridView adapters backed by a List<T> that the adapter holds by reference,
 * so changes made to that list elsewhere show up after the next redraw. getView hands every row to
 * the subclass's buildItemView. The mutators change dataList in place and then call
 * notifyDataSetChanged: setDataList, loadPage, insertItem, addItem and clearData. loadPage is the
 * paging entry point and routes into setDataList.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvavio.babylisten.utils.LogUtils;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public LayoutInflater layoutInflater;
    public List<T> dataList;
    /**
     * Prefix for debug log lines, built from the concrete subclass's simple name.
     */
    public final String logTag = this.getClass().getSimpleName() + "-----";//获取简单类名


    public BaseListAdapter(Context context, List<T> list) {
        this.dataList = list;
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when items are inserted before that row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = buildItemView(position, convertView, parent);
        return convertView;
    }

    //抽象方法 ：重写该抽象方法给子类 即可
    public abstract View buildItemView(int position, View convertView, ViewGroup parent);

    /**
     * With isClear the list contents are replaced, otherwise ts is appended. Logging is skipped
     * for a null ts but addAll still receives it, so callers pass a non-null list. loadPage does
     * this check for them.
     */
    public void setDataList(List<T> ts, boolean isClear) {
        if (ts != null) {
            LogUtils.logDebug(logTag + "list.size = " + ts.size() + ",isClear = " + isClear);
        }
        //清理数据之前的list
        if (dataList != null) {
            LogUtils.logDebug(logTag + "clean before ts.size = " + dataList.size());
        }

        if (isClear) {
            dataList.clear();
        }
        if (dataList != null) {
            LogUtils.logDebug(logTag + "clean after ts.size = " + dataList.size());
        }
        dataList.addAll(ts);
        notifyDataSetChanged();
    }

    /**
     * Page 0 replaces and later pages append. Example: page 0 with 10 items leaves 10 rows, and
     * page 1 with 10 more leaves 20. A null list returns without a redraw.
     */
    public void loadPage(int page, List<T> ts) {
        if (ts == null) {
            return;
        }

        if (page == 0) {
            setDataList(ts, true);
        } else {
            setDataList(ts, false);
        }
    }

    /**
     * A position at or past the end appends. Example: with 3 items, position 5 puts the item at
     * index 3. A null item is not added, but the list still redraws.
     */
    public void insertItem(T item, int position) {
        if (item != null && dataList != null) {
            if (position < dataList.size()) {
                dataList.add(position, item);
            } else {
                dataList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (item != null && dataList != null) {
            dataList.add(item);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * A redraw is requested only when something was actually removed.
     */
    public void clearData(){
        if (dataList != null && dataList.size() > 0){
            dataList.clear();
            notifyDataSetChanged();
        }
    }
}
