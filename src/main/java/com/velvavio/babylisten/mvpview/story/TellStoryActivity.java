/*
 * Lists story accompaniments in a pull-to-refresh list, loaded through AccompanyPresenter ten at a
 * time. getData checks the network and asks the presenter for a page, and the presenter answers
 * through onSuccess or onFail. onSuccess stores the page number and total it returns, which
 * onLoadMore uses to decide whether another page exists. Tapping a row records an event and, for a
 * logged-in user, opens TellStoryRealActivity; rows after the first also pass the chosen
 * accompaniment's fields.
 */
package com.velvavio.babylisten.mvpview.story;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.story.TellStoryAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.f.c.AccompanyPresenter;
import com.velvavio.babylisten.f.c.AccompanyPresenterImpl;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TellStoryActivity extends HeaderBaseActivity implements RefreshListView.OnRefreshListener, AccompanyView {

    @BindView(R.id.refreshListview)
    RefreshListView refreshListView;

    /**
     * Backed by list, which onSuccess changes in place, so notifyDataSetChanged is enough to show
     * new rows.
     */
    private TellStoryAdapter tellStoryAdapter;
    private AccompanyPresenter iTellStoryPresent;

    /**当前页*/
    private int page = 0;
    /**每页条数*/
    private int pageSize = 10;
    /**总条数*/
    private int total=0;

    private List<StoryAccompanyBean.StoryAccompany> list;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_tell_story,null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.tell_story_title);

        iTellStoryPresent = new AccompanyPresenterImpl(this);

        list =new ArrayList<>();
        tellStoryAdapter = new TellStoryAdapter(this,list);
        refreshListView.setAdapter(tellStoryAdapter);

        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(tellStoryAdapter==null)return;

                // The event is tracked and the adapter is told of the click before the login
                // check, so both happen even when the user is sent to log in.
                EventTracker.getInstance().trackEnterStory(TellStoryActivity.this);

                if (tellStoryAdapter!=null)
                    tellStoryAdapter.onItemClicked(position);

                // 如果没有登录，跳转登录界面
                if(!MyApp.getInstance().isLogin()){
                    jumpTo(LoginActivity.class,false);
                    return;
                }

                // 讲故事
                int index = position;
                // Position 0 opens the recording screen with no extras; any later position passes
                // that row's accompaniment in a bundle.
                if(index>0){
                    StoryAccompanyBean.StoryAccompany bean = tellStoryAdapter.getAccompany(index);
                    Bundle bundle = new Bundle();
                    bundle.putString("name",bean.name);
                    bundle.putString("lrc",bean.lrc);
                    bundle.putString("cover_path",bean.coverpath);
                    bundle.putString("accompany_path",bean.accompanypath);
                    bundle.putInt("story_id",bean.id);
                    jumpTo(bundle,TellStoryRealActivity.class,false);
                }else{
                    jumpTo(TellStoryRealActivity.class,false);
                }
            }
        });

        page=0;
        getData(page,true);
    }

    private void getData(int page,boolean showLoading) {
        // 网络提示
        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
            // An offline refresh or load-more still ends the list's refresh state; the first load
            // shows the loading dialog instead and has no refresh state to end.
            if(!showLoading)
                refreshListView.onRefreshComplete(true);
            return;
        }

        if(showLoading)
            DialogHelper.showLoadingWithTextRes(this, 0);

        // page is not stored here; it changes only when onSuccess reports the page that was
        // loaded.
        iTellStoryPresent.loadAccompany(page,pageSize);
    }

    @Override
    public void onSuccess(List<StoryAccompanyBean.StoryAccompany> accompanies, int totalCount,int p) {
        total = totalCount;
        // Because page comes from the result, a failed load-more leaves it unchanged and the next
        // attempt asks for the same page.
        page=p;
        refreshListView.onRefreshComplete(true);

        DialogHelper.dismissLoading();

        if(accompanies!=null){
            // Page 0 (a refresh) replaces the contents, a later page is appended. A null result
            // keeps the old items.
            if (p == 0) {
                list.clear();
            }
            list.addAll(accompanies);
        }

        if(tellStoryAdapter!=null){
            tellStoryAdapter.notifyDataSetChanged();
        }else{
            tellStoryAdapter = new TellStoryAdapter(this,list);
            refreshListView.setAdapter(tellStoryAdapter);
        }
    }

    @Override
    public void onFail() {
        DialogHelper.dismissLoading();

        refreshListView.onRefreshComplete(true);
    }

    @Override
    public void onRefresh() {
        page=0;
        getData(page,false);
    }

    @Override
    public void onLoadMore() {
        // 下一页？
        if(total>pageSize*(page+1)){
            getData(page+1,false);
        }else{
            refreshListView.onRefreshComplete(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }
}
