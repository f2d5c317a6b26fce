/*
 * Keeps one process-wide static list of live activities so they can be looked up, or finished all
 * together. OnCreateActivity adds an activity only if no equal entry exists. OnDestroyActivity
 * removes one activity and finishes it. OnDestoryAllActivity finishes every entry and then empties
 * the list. GetActivityList returns the field's own list, so a caller's changes alter the
 * registry.
 */
package fy.gzc.baselibrary.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的管理器
 *
 */
public class ActivityManager
{
    private static List<Activity> list = new ArrayList<>();


    /**
     * 当Activity创建
     *
     * @param activity
     */
    public static void OnCreateActivity(Activity activity)
    {
        // The equality check keeps duplicates out, so registering the same activity twice changes
        // nothing.
        for (Activity a : list)
        {
            if (a.equals(activity))
                return;
        }
        list.add(activity);

    }

    /**
     * 当Activity销毁，进行销毁管理
     * @param activity
     */
    public static void OnDestroyActivity(Activity activity)
    {
        list.remove(activity);
        activity.finish();
    }

    /**
     * 销毁所有在管理的Activity
     */
    public static void OnDestoryAllActivity()
    {
        if (list.size() == 0)
            return;

        for (Activity activity : list)
        {
            activity.finish();
        }

        list.clear();
    }

    /**
     * 返回Activity的列表
     * @return
     */
    public static List<Activity> GetActivityList()
    {
        return list;
    }

    /**
     * 获得指定的Activity
     */
    public static Activity GetActivity(Activity activity)
    {

        // Returns the stored entry equal to the argument, or null when none is registered.
        for (Activity a : list)
        {
            if (a.equals(activity))
                return a;
        }
        return null;
    }

    /**
     * 判断指定的Activity是否存在
     * @param activity
     * @return
     */
    public static boolean isExits(Activity activity)
    {
        for (Activity a : list)
        {
            if (a.equals(activity))
                return true;
        }
        return false;
    }

}
