/*
 * Shows search results in three tabs (special, audio, video), each a SearchDetailFragment page in
 * a ViewPager, with a RadioGroup kept in step with the pager both ways. The keyword from the
 * extras fills the edit field, and the fragments are created with that text and the types 1 to 3.
 * startSearch checks the new text, resets the empty flags, shows the results area and pushes the
 * keyword to every fragment. Each fragment's report goes to updateActivityEmptyView; once three
 * reports arrive, the three result counts are sent to EventTracker.
 */
package com.velvavio.babylisten.ui.search;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.SearchDetailAdapter;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description  : 搜索详情页</p>
 */

public class SearchDetailActivity extends HeaderDownloadBaseActivity {

    @BindView(R.id.rg_tab_search_detail)
    RadioGroup rgTab;
    @BindView(R.id.vp_search_detail)
    ViewPager viewPager;
    @BindView(R.id.ib_search_detail)
    ImageButton ibSearch;
    @BindView(R.id.ib_tell_me)
    ImageButton ibTellMe;
    @BindView(R.id.et_search_detail)
    EditText editText;
    @BindView(R.id.iv_delete_search_detail)
    ImageView ivDelete;
    @BindView(R.id.container_empty)
    LinearLayout emptyView;
    @BindView(R.id.ll_data_search_detail)
    LinearLayout llHasData;


    /**
     * Public flags read in updateActivityEmptyView; this class only sets them back to false, in
     * resetEmptyView.
     */
    public boolean isAudioEmpty = false;
    public boolean isVideoEmpty = false;
    public boolean isSpecialEmpty = false;
    public int audiolength = 0;
    public int videolength = 0;
    public int speciallength = 0;
    /**
     * Counts calls to updateActivityEmptyView since the last tracking event, and goes back to 0
     * after the third call.
     */
    public int returnNum = 0;
    private String keyword;
    /**
     * Created as three empty slots; only its length is used, as the fragment count and the
     * offscreen page limit.
     */
    private String[] TabTitles;//栏目顶部标签数组
    private List<SearchDetailFragment> mFragmentList;
    private SearchDetailAdapter mSearchDetailAddapter;
    public static final String KEYWORD = "keyword";


    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_search_detail,null);
    }

    @Override
    protected void initData() {
        //获取传递参数
        keyword = getIntent().getExtras().getString(KEYWORD);
        // Fills the search field with the keyword passed in from SearchActivity.
        editText.setText(keyword);
        TabTitles = new String[3];
        mHv.setText(R.string.search_title);
        emptyView.setVisibility(View.GONE);
        ibTellMe.setVisibility(View.VISIBLE);
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);
        // Setting the search IME action makes the keyboard's action key report IME_ACTION_SEARCH
        // to the editor listener.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        Editable etext = editText.getText();
        // Puts the cursor after the prefilled keyword.
        Selection.setSelection(etext, etext.length());
        initViewPager();
    }

    private void initViewPager() {
        mFragmentList = new ArrayList<>();
        initFragmentList();
        mSearchDetailAddapter = new SearchDetailAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(mSearchDetailAddapter);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps every page's fragment alive on both sides of the current one, so
        // startSearch can update all three fragments at once.
        viewPager.setOffscreenPageLimit(TabTitles.length);
    }

    @Override
    protected void initListener() {
        mHv.setLeftListener(this);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked radio id is mapped to a page index by setCurrentViewPagerItem.
                setCurrentViewPagerItem(i);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page-to-radio mapping: 0 special, 1 audio, 2 video, the same order as
                // setCurrentViewPagerItem. Checking the radio triggers setCurrentItem for the page
                // already shown, and ViewPager does not select the same page again, so the two
                // listeners do not loop.
                switch (i) {
                    case 0:
                        rgTab.check(R.id.rb_special_search_detail);
                        break;
                    case 1:
                        rgTab.check(R.id.rb_audio_search_detail);
                        break;
                    case 2:
                        rgTab.check(R.id.rb_video_search_detail);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text made only of whitespace is left in place, because the check runs on the
                // trimmed string.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    editText.setText("");
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Handles both the keyboard search action and a hardware search key; keyEvent can
                // be null for keyboard actions, hence the null check.
                if ((i == EditorInfo.IME_ACTION_SEARCH) || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        ibTellMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(SearchCallbackActivity.class, false);
            }
        });
        ibSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearch();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 点击搜索，验证搜索关键字，更新fragment，重置空页面
     */
    public void startSearch() {
        // A blank keyword shows a toast and leaves the flags, the fragments and the current page
        // untouched.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            DialogHelper.showToast(this, R.string.content_cant_empty);
            return;
        }
        // Flags are reset and the results area is shown before the fragments reload, so an earlier
        // empty page is hidden.
        resetEmptyView();
        updateFragmentEmptyView(true);
        // The trimmed keyword is stored so that tracking in updateActivityEmptyView reports the
        // new search.
        keyword = editText.getText().toString().trim();
        // Fragment index i gets type i + 1, so 0 is special, 1 is audio and 2 is video, the same
        // numbering updateActivityEmptyView switches on.
        for (int i = 0; i < mSearchDetailAddapter.getCount(); i++) {
            mSearchDetailAddapter.getItem(i).updateDataSource(editText.getText().toString().trim(), i + 1);
        }
        // Shows the page of the currently checked tab again; if no radio is checked,
        // getCheckedRadioButtonId returns -1 and the default branch leaves the page unchanged.
        setCurrentViewPagerItem(rgTab.getCheckedRadioButtonId());
    }

    /**
     * 设置viewpager当前显示的界面
     *
     * @param i rb的id
     */
    public void setCurrentViewPagerItem(int i) {
        // Maps radio button ids, not positions, to page indexes 0 to 2, with a smooth scroll;
        // unknown ids are ignored.
        switch (i) {
            case R.id.rb_special_search_detail:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rb_audio_search_detail:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.rb_video_search_detail:
                viewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
    }


    /**
     * fragment初始化
     */
    public void initFragmentList() {
        // The first fragments get the untrimmed field text, unlike startSearch, which trims it.
        for (int i = 0; i < TabTitles.length; i++) {
            mFragmentList.add(SearchDetailFragment.newInstance(editText.getText().toString(), i + 1));
        }
    }

    /**
     * 更新相应界面的空页面，当三个界面都没有数据的时候，显示空页面；
     * 三个界面都返回后，统计搜索结果
     *
     * @param type
     * @param length
     */
    public void updateActivityEmptyView(int type, int length) {
        // The empty check runs before this report is recorded, using the flags as they stand at
        // this call.
        if (isAudioEmpty && isSpecialEmpty && isVideoEmpty) {
            updateFragmentEmptyView(false);
        }
        switch (type) {
            case 1:
                speciallength = length;
                break;
            case 2:
                audiolength = length;
                break;
            case 3:
                videolength = length;
                break;
        }
        // Calls are counted regardless of type. For example, reports of type 1 with 4, type 2 with
        // 0 and type 3 with 2 make the third call track (keyword, 4, 0, 2) and reset the count to
        // 0.
        returnNum++;
        if (returnNum == 3) {
            EventTracker.getInstance().trackSearchResult(this, keyword, speciallength, audiolength, videolength);
            returnNum = 0;
        }

    }

    /**
     * 更新空页面
     *
     * @param hasData
     */
    public void updateFragmentEmptyView(boolean hasData) {
        // true shows the results layout and hides the empty view; false does the opposite.
        if (hasData == true) {
            emptyView.setVisibility(View.GONE);
            llHasData.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            llHasData.setVisibility(View.GONE);
        }
    }

    /**
     * 重置空页面
     */
    public void resetEmptyView() {
        isAudioEmpty = false;
        isSpecialEmpty = false;
        isVideoEmpty = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume report to the analytics agent is matched by an onPause report, which is
        // made before super.onPause runs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
