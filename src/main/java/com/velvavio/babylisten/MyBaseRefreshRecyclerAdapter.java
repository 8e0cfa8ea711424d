/*
 * Generic RecyclerView adapter over the list passed to its constructor, which it keeps by
 * reference rather than copying. Subclasses create and bind holders, and the adapter attaches
 * click and long-click handlers to every bound row. The mutation helpers change dataSet and then
 * send the matching notify call, so the RecyclerView stays in step with the list. Click listeners
 * are optional and are read when the event fires, so setting them after rows are bound still takes
 * effect.
 */
package com.velvavio.babylisten;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.babylisten.utils.LogUtils;

import java.util.List;

/**
 * 刷新可用的通用列表适配器
 */
public abstract class MyBaseRefreshRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<T> dataSet;
    public LayoutInflater layoutInflater;
    /**
     * getClass returns the runtime subclass, so each adapter logs under its own class name.
     */
    public String TAG = this.getClass().getSimpleName() + "--->";
    private OnItemLongClickListener onItemLongClickLinster;            //   条目长按监听
    private OnItemClickListener onItemClickListener;                    //  条目点击监听

    public MyBaseRefreshRecyclerAdapter(Context context, List<T> dataSetList) {
        super();
        this.context = context;
        this.dataSet = dataSetList;
        // Kept for subclasses to inflate item layouts in onCreateViewHolderImpl.
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 仅创建
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolderImpl(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Subclass binding runs first, so the two listeners below replace any click or long-click
        // listener it set on itemView.
        onBindViewHolderImpl(holder, position);                   //  条目 View 实现
        // Listeners are attached again on every bind, replacing those left from the holder's
        // previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {             //  条目点击监听事件
            @Override
            public void onClick(View v) {
                LogUtils.logDebug(TAG + "setOnClickListener");
                if (null != onItemClickListener) {                                       //  监听不为空
                    // getLayoutPosition is read at click time instead of capturing the bound
                    // position, so the reported index follows inserts and removals made since the
                    // bind.
                    int pos = holder.getLayoutPosition();                                    //  holder 位置
                    onItemClickListener.onItemClick(holder.itemView, pos);              //  调用条目点击监听
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {              //  条目长按监听事件
            @Override
            public boolean onLongClick(View v) {
                LogUtils.logDebug(TAG + "setOnLongClickListener");
                if (null != onItemLongClickLinster) {                                        //  监听不为空
                    int pos = holder.getLayoutPosition();                               //  holder 位置
                    onItemLongClickLinster.onItemLongClick(holder.itemView, pos);    //  调用条目长按监听
                }
                // The long press is consumed only when a long-click listener handled it; otherwise
                // a normal click can still fire on release.
                return null != onItemLongClickLinster;
            }
        });
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // dataSet must be non-null; the count reads the shared list directly, so outside changes
        // show up here too.
        return dataSet.size();
    }

    /**
     * 长按事件接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int pos);

    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

    }

    /**
     * 长按条目
     */
    public void setOnItemLongClickLinster(OnItemLongClickListener onItemLongClickLinster) {
        this.onItemLongClickLinster = onItemLongClickLinster;
    }

    /**
     * 点击条目
     */
    public void setOnItemClickLinster(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 添加条目
     *
     * @param data 条目
     * @param pos  位置
     */
    public void addData(T data, int pos) {
        // pos must lie between 0 and size inclusive, otherwise List.add throws; inserting at size
        // appends.
        dataSet.add(pos, data);
        notifyItemInserted(pos);
    }

    /**
     * 添加List<T>
     *
     * @param newDatas 添加条目
     */
    public void addDataList(List<T> newDatas) {
        // fp is the first new index: with 5 items and 3 new ones, rows 5 to 7 are announced.
        int fp = dataSet.size();
        boolean f = dataSet.addAll(newDatas);
        // addAll returns false for an empty list, so then no notification is sent.
        if (f)
            notifyItemRangeInserted(fp, newDatas.size());
    }


    /**
     * 删除
     *
     * @param pos 位置
     */
    public void deleteData(int pos) {
        // Positions at or past the end are ignored.
        if (pos >= dataSet.size()) return;
        dataSet.remove(pos);
        // A full refresh redraws every row instead of animating a single removal.
        notifyDataSetChanged();
    }

    /**
     * 全部添加
     *
     * @param datas   条目数据 List<T>
     * @param isClear 是否清空
     */
    public void addAll(List<T> datas, boolean isClear) {
        // With isClear true the list's contents are replaced; with false the items are appended,
        // and both cases trigger a full refresh.
        if (isClear)
            dataSet.clear();
        dataSet.addAll(datas);
        notifyDataSetChanged();
    }

}
