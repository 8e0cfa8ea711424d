/*
 * Base for RecyclerView adapters over a List<T> that the adapter holds by reference. Subclasses
 * supply onCreateViewHolderImpl and onBindViewHolderImpl. On every bind, onBindViewHolder also
 * attaches click and long-click listeners to the row. Those listeners forward the row's position
 * at click time to any listeners registered through setOnItemClickLinster and
 * setOnItemLongClickLinster. The mutators edit dataSet and then send either a precise insert
 * notice or a full data-set change.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.babylisten.utils.LogUtils;

import java.util.List;

/**
 * Describe: RecyclerView的Adapter
 */

public abstract class MyBaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater layoutInflater;
    public List<T> dataSet;
    public String TAG = getClass().getSimpleName() + "--->";
    /**
     * Either listener may be null. The row handlers check this at click time, so a listener can be
     * set after rows are bound.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickLinster;
    public Context context;

    public MyBaseRecyclerAdapter(Context context, List<T> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolderImpl(parent, viewType);
    }

    /**
     * 绑定控件与数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The subclass binds data first. The item listeners are then set on itemView, replacing
        // any listener the subclass put on that same view.
        onBindViewHolderImpl(holder, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebug(TAG + "setOnClickListener");
                if (onItemClickListener != null) {

                    // The position is read when the click happens, not captured at bind time, so
                    // it follows rows that have moved since binding.
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.logDebug(TAG + "setOnLongClickListener");
                if (onItemLongClickLinster != null) {
                    int position = holder.getLayoutPosition();
                    onItemLongClickLinster.onItemLongClick(holder.itemView, position);
                    return true;
                }
                // Without a long-click listener the long press is reported as not consumed, so the
                // view may still deliver a normal click when the touch ends.
                return false;
            }
        });
    }

    /**
     * 创建View
     *
     * @param parent
     * @param viewType
     * @return
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType);

    /**
     * 绑定控件与数据
     *
     * @param holder
     * @param position
     */
    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setOnItemClickLinster(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickLinster(OnItemLongClickListener onItemLongClickLinster) {
        this.onItemLongClickLinster = onItemLongClickLinster;
    }

    /**
     * 增加一条数据
     *
     * @param position
     * @param data
     */
    public void addData(T data, int position) {
        // position must lie between 0 and the current size, and only that single insertion is
        // announced.
        dataSet.add(position, data);
        notifyItemInserted(position);
    }

    public void addDataList(List<T> list) {
        // The old size is the index where the appended block starts. Example: with 5 items and 3
        // added, notifyItemRangeInserted(5, 3) is sent.
        int currentPosition = dataSet.size();
        // addAll returns false for an empty list, so no notice is sent in that case.
        if (dataSet.addAll(list)) {
            notifyItemRangeInserted(currentPosition, list.size());
        }
    }

    /**
     * 删除一条数据
     *
     * @param position
     */
    public void deleteData(int position) {

        // A position at or past the end is ignored, and the full data set is then refreshed rather
        // than a single removal.
        if (position >= dataSet.size()) return;
        dataSet.remove(position);
        notifyDataSetChanged();
    }

    /**
     * isClear chooses between replacing and appending, and every call redraws the whole list.
     */
    public void addAll(List<T> list, boolean isClear) {
        if (isClear) {
            dataSet.clear();
        }
        dataSet.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Page 0 replaces the current data, other pages are appended.
     */
    public void addAll(int page, List<T> list) {
        if (page == 0) {
            dataSet.clear();
        }
        dataSet.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 单击事件的监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the clicked row's view and its current layout position.
         */
        public void onItemClick(View view, int position);
    }

    /**
     * 长按事件的监听器
     */
    public interface OnItemLongClickListener {
        /**
         * Called only when a long-click listener is set, and the long press is then consumed.
         */
        public void onItemLongClick(View view, int position);
    }

}
