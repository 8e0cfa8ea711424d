/*
 * Inflates a layout holding a description label, a "more" label and a RecyclerView into this
 * RelativeLayout, then lets callers fill the label and configure the list. Every constructor runs
 * initLayout, so the child views and stored context exist before any setter is called. The
 * layout-manager and adapter setters return this, so calls can be chained.
 */
package com.velvavio.babylisten.customview.layoutwrap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter;
import com.velvavio.babylisten.utils.FontUtil;

/**
 * 包裹RecyclerView的控件
 */
public class RecommendItemView extends RelativeLayout {

    public static final String TAG = "RecommendItemView";

    private TextView tvDesc;
    private TextView tvMore;
    private RecyclerView rvList;
    /**
     * Kept from construction and used for resource lookups and for building the layout managers.
     */
    private Context context;

    public RecommendItemView(Context context) {
        super(context);
        initLayout(context);
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * Inflating with this as the root attaches the layout's views directly as children of this
     * view, so findViewById can reach them right after.
     */
    private void initLayout(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.recommend2_adapter, this);
        tvDesc = (TextView) findViewById(R.id.tv_recommend_area_desc);
        tvMore = (TextView) findViewById(R.id.tv_recommend_area_more);
        rvList = (RecyclerView) findViewById(R.id.recyclerview_recommend);

        //设置字体
        tvDesc.setTypeface(FontUtil.getBoldTypeface(context));
        tvMore.setTypeface(FontUtil.getDefaultTypeface(context));
    }

    /**
     * 设置tvDesc 文本
     * @param desc
     */
    public void setTextDesc(String desc) {
        // The null guards in these setters make a call do nothing when the inflated layout lacked
        // the expected view id.
        if (tvDesc != null) {
            tvDesc.setText(desc);
        }
    }

    /**
     * 设置tvDesc 文本
     * @param descId
     */
    public void setTextDesc(int descId) {
        if (tvDesc != null) {
            tvDesc.setText(descId);
        }
    }

    /**
     * 设置 tvDesc的左边图片
     * @param drawableId
     */
    public void setTextDrawable(int drawableId) {
        if (tvDesc != null) {
            // Bounds must be set by hand because setCompoundDrawables draws nothing without them;
            // the minimum width and height are used as the size.
            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Only the left slot is filled; passing null for the other three clears any drawables
            // already shown there.
            tvDesc.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置rvList 添加item宫格线
     * @param decoration
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Decorations accumulate, so calling this twice with spacing decorations applies both
        // offsets.
        if(rvList != null){
            rvList.addItemDecoration(decoration);
        }
    }

    /**
     * 在RecyclerView上设置 GridLayoutManager
     * @param spanCount
     * @param isVertical
     * @param isFirstItemSpan
     * @return
     */
    public RecommendItemView setGridLayoutManager(final int spanCount, boolean isVertical, boolean isFirstItemSpan) {
        // A new manager is built on each call and replaces any one set before.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        if (isVertical) {
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        }else{
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        }

        if (isFirstItemSpan) {
            //设置第一个item横向占满
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with spanCount 3 item 0 fills a whole row, and items 1, 2 and 3
                    // share the next row.
                    return position == 0 ? spanCount : 1;
                }
            });
        }
        // If the list view is missing, the manager is discarded but this is still returned, so
        // chained calls keep working.
        if (rvList != null) {
            rvList.setLayoutManager(layoutManager);
        }

        return this;
    }

    /**
     * 在RecyclerView上设置 LinearLayoutManager
     * @param isVertical
     * @return
     */
    public RecommendItemView setLinearLayoutManager(boolean isVertical) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        if (isVertical) {
            // GridLayoutManager inherits these orientation constants from LinearLayoutManager, so
            // they apply here too.
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        }else{
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        }

        if (rvList != null) {
            rvList.setLayoutManager(layoutManager);
        }

        return this;
    }

    /**
     *  在RecyclerView上设置适配器
     * @param adapter
     * @return
     */
    public RecommendItemView setAdapter(MyBaseRecyclerAdapter adapter) {
        if (rvList != null) {
            rvList.setAdapter(adapter);
        }
        return this;
    }
}
