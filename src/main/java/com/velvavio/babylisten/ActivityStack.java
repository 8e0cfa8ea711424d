/*
 * Keeps a process-wide list of activities in the order they were added, so the last one added
 * counts as the top and every instance of a given class can be finished in one call.
 */
package com.velvavio.babylisten;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity堆栈管理类
 *
 */

public class ActivityStack {

    // 把Activity保存在堆栈
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static Activity getTopActivity(){
        if(activities.size() > 0){
          return activities.get(activities.size()-1);
        }else{
            return null;
        }
    }

    /**
     * Matches by simple class name, so same-named classes from different packages both match; an
     * empty list does nothing.
     */
    public static void finishActivitiesOf(Class cls) {
        if(activities.size() > 0){
            for(Activity activity:activities){
                if(activity.getClass().getSimpleName().equals(cls.getSimpleName())){
                    activity.finish();
                }
            }
        }
    }

}
