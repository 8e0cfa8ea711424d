/*
 * Supplies the four top-level pages of the main ViewPager: the recommend, find, children and story
 * fragments. All four are built once, in that order, in the constructor.
 */
package com.velvavio.babylisten.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvavio.babylisten.fragment.ChildrenFragment;
import com.velvavio.babylisten.fragment.FindFragment;
import com.velvavio.babylisten.fragment.RecommendFragment;
import com.velvavio.babylisten.fragment.StoryFragment;

import java.util.ArrayList;

/**
 * Description：MainPager的ViewPager适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter  
{  
      
    private ArrayList<Fragment> mArrayList = new ArrayList<Fragment>();  
      
    public MainPagerAdapter(FragmentManager fm) {  
        super(fm);  
        // The indices fix page order, from RecommendFragment at position 0 to StoryFragment at
        // position 3; getItem hands back these same instances each time.
        mArrayList.add(0, new RecommendFragment());  
        mArrayList.add(1, new FindFragment());  
        mArrayList.add(2,new ChildrenFragment());
        mArrayList.add(3, new StoryFragment());
    }  

    @Override  
    public Fragment getItem(int arg0) {  
        return mArrayList.get(arg0);  
    }  
  
    @Override  
    public int getCount() {  
        return mArrayList.size();  
    }  
      
}
