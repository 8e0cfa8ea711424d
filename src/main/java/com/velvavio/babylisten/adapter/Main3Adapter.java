package com.velvavio.babylisten.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvavio.babylisten.fragment.My3Fragment;
import com.velvavio.babylisten.hht3_children_education.Children3Fragment;
import com.velvavio.babylisten.hht3_recommend.mpv_v.Recommend3Fragment;

/**
 * 第三版主页的三个页面：推荐、早教、我的
 */
public class Main3Adapter extends FragmentPagerAdapter {

    public Main3Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Recommend3Fragment();
            case 1:
                return new Children3Fragment();
            default:
                return new My3Fragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
