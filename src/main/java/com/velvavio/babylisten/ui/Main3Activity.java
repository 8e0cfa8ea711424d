/*
 * Runs the three-tab home screen: a RadioGroup and a ViewPager are kept in step both ways. After
 * the pager is set up, initData requests banner data. When the status is OK and isPop is 1, it
 * shows a banner dialog that records read and dismiss times and opens the banner's link. When the
 * status is not OK, it runs an app update check instead. The back key sends the user to the home
 * launcher rather than closing this screen.
 */
package com.velvavio.babylisten.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.Main3Adapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.BannerBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.hht3_recommend.RecommendModel;
import com.velvavio.babylisten.mvpview.story.TellStoryActivity;
import com.velvavio.babylisten.receiver.JPushReceiver;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.search.SearchActivity;
import com.velvavio.babylisten.utils.AppVersionHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.PlaybackConfig;
import com.velvavio.babylisten.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 第三版主页
 */
public class Main3Activity extends BaseActivity{

    /**
     * Passed to the base class through setFooterView in initView.
     */
    private FooterView footerView;

    private RadioGroup rgTab;

    private ViewPager viewPager;

    private Main3Adapter mMain3Adapter;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_main3);
    }

    @Override
    protected void initView() {
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        footerView = (FooterView) findViewById(R.id.footer_view);
        setFooterView(footerView);
        initTabsTypeface();

    }

    private void initTabsTypeface() {
        // 美丽字体
        RadioButton tvRecommend = (RadioButton) findViewById(R.id.rb_recommend);
        RadioButton tvEducation = (RadioButton) findViewById(R.id.rb_education);
        RadioButton tvPersonal = (RadioButton) findViewById(R.id.rb_personal_center);
        // initData later sets the same typeface again on every child of rgTab.
        tvRecommend.setTypeface(FontUtil.getDefaultTypeface(this));
        tvEducation.setTypeface(FontUtil.getDefaultTypeface(this));
        tvPersonal.setTypeface(FontUtil.getDefaultTypeface(this));
    }

    @Override
    protected void initListener() {
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps tab ids to pages 0–2 with a smooth scroll. Any other id is ignored. This
                // mapping must stay the inverse of the one in onPageSelected.
                switch (checkedId) {
                    case R.id.rb_recommend:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.rb_education:
                        viewPager.setCurrentItem(1, true);
                        break;
                    case R.id.rb_personal_center:
                        viewPager.setCurrentItem(2, true);
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching tab. Positions outside 0–2 leave the tabs unchanged.
                switch (position) {
                    case 0:
                        rgTab.check(R.id.rb_recommend);
                        break;
                    case 1:
                        rgTab.check(R.id.rb_education);
                        break;
                    case 2:
                        rgTab.check(R.id.rb_personal_center);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        for (int i = 0; i < rgTab.getChildCount(); i++) {
            // Every child of rgTab is cast to RadioButton, so any other child view type would
            // throw here.
            RadioButton rb = (RadioButton) rgTab.getChildAt(i);
            rb.setTypeface(FontUtil.getDefaultTypeface(this));
        }
        mMain3Adapter = new Main3Adapter(getSupportFragmentManager());
        viewPager.setAdapter(mMain3Adapter);
        // 预加载3页
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        // 请求轮播图数据，通过isPop控制是否显示
        RecommendModel.getInstance().loadAd(new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData result) {
                parseBannerData(result);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    /**
     * 解析轮播数据
     *
     * @param result
     */
    private void parseBannerData(JsonUtils.ResponseData result) {
        // A null result, null body, failed parse or null content returns silently, with no dialog
        // and no update check.
        if (result == null || result.body == null) return;
        final BannerBean banner = JsonUtils.fromJson2(result.body, BannerBean.class);
        if (banner == null) return;

        // 判断是否成功
        if (JsonUtils.isStatusOk(banner.ret)) {
            if(banner.content == null){
                return;
            }
            int isPop = banner.content.isPop;
            LogUtils.logDebug(TAG + "isPop = " + isPop);
            // Only the value 1 shows the dialog; any other value does nothing.
            if (isPop == 1) {
                final PlaybackConfig config = MyApp.getInstance().getPlaybackConfig();
                Dialog dialog = DialogHelper.showBannerDialog(this, banner.content, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 更新时间
                        config.saveBannerReadTime(TimeUtil.formatDate("yyyyMMddHHmmss", System.currentTimeMillis()));
                        EventTracker.getInstance().trackAdRead(banner.content.title, Main3Activity.this);
                        checkBannerDetail(banner);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button only tracks the close by title; dismissal is handled by
                        // the listener below.
                        EventTracker.getInstance().trackAdClose(banner.content.title,Main3Activity.this);
                    }
                });

                // Runs on every dismissal, including after a read click, so both read and dismiss
                // times can be saved.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 更新时间
                        config.saveBannerDismissTime(TimeUtil.formatDate("yyyyMMddHHmmss", System.currentTimeMillis()));
                    }
                });
            }
        } else {
            //ret不成功，检查更新
            AppVersionHelper helper = new AppVersionHelper(this);
            helper.setListener(new AppVersionHelper.UpdateCallback() {
                @Override
                public void onApkUrl(String apkUrl) {
                    // An empty or null url means no update, so no dialog is shown.
                    if(!TextUtils.isEmpty(apkUrl)){
                        helper.showUpdateDialog(apkUrl);
                    }
                }
            });
            helper.checkVersion();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 点击轮播图做点击
     */
    private void checkBannerDetail(BannerBean bannerBean) {
        // Has no null check of its own. It is reached only from the dialog click, which is created
        // after content was checked to be non-null.
        BannerBean.Content content = bannerBean.content;
        int linkType = content.linktype;
        String link = content.link;
        String title = content.title;
        // A new JPushReceiver instance is created only to call openLink with the type, link and
        // title.
        new JPushReceiver().openLink(this, linkType, link, title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//捕捉返回键， 返回true
        // The activity is not finished; it stays in the back stack behind the launcher.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回Home
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //首页语音输入
    public void enterStory(View view) {
        jumpTo(TellStoryActivity.class, false);

        //进入语音页面
        EventTracker.getInstance().trackVoiceEnter(this,"主页面");
    }

    //搜索入口
    public void enterSearch(View view) {
        // Type 1 and the source label go to SearchActivity in the bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("source", "主页面");
        jumpTo(bundle,SearchActivity.class,false);
    }


}
