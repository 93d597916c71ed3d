/*
 * Tracks open Activities in one shared, eagerly created instance whose list keeps them in the
 * order they were added, with the last entry treated as the top of the stack. Activities join and
 * leave through addActivity and removeActivity. The exit methods and popUntilActivity pop from the
 * top through popActivity, which removes each entry before finishing it. Lookups scan from the
 * oldest entry. removeAllTask and handleActivityRemain finish activities without taking them out
 * of the list.
 */
package com.cyroza.ecmall.frame.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ActivityTack {
    public static ActivityTack tack = new ActivityTack();
    public List<Activity> activityList = new ArrayList<Activity>();
    public static final String HOMEACTVITY = "com.cyroza.ecmall.homepage.activity.GomePlusHomeActivity";

    /**
     * 单例模式
     */
    private ActivityTack() {

    }

    public static ActivityTack getInstanse() {
        return tack;
    }


    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 从列表移除Activity
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }


    /**
     * 遍历所有Activity并finish 关闭程序
     */
    public void exit(Context context) {
        // Loops until the list is empty; each top entry is removed from the list and then finished.
        while (activityList.size() > 0) {
            popActivity(activityList.get(activityList.size() - 1));
        }
    }


    /**
     * 遍历所有Activity并finish 关闭程序
     */
    public void exit() {
        while (activityList.size() > 0) {
            popActivity(activityList.get(activityList.size() - 1));
        }

    }


    /**
     * Finishes every tracked activity whose class name differs from name and returns the last
     * match found, or null if none; finished entries stay in activityList.
     */
    public Activity removeAllTask(String name) {
        List<Activity> activities = new ArrayList<Activity>();
        Activity activity = null;
        for (Activity task : activityList) {
            if (!task.getClass().getName().equals(name)) {
                activities.add(task);
            } else {
                activity = task;
            }
        }
        for (Activity task : activities) {
            task.finish();
        }
        return activity;
    }


    public void handleActivityRemain(Class<?> classInfo, int num) {
        List<Activity> activities = new ArrayList<Activity>();
        for (Activity activity : activityList) {
            if (classInfo.isInstance(activity)) {
                activities.add(activity);
            }
        }
        // Only the oldest matching entry is finished, so with num 1 and three instances one is
        // closed and two remain; subclass instances count because isInstance is used.
        if (activities.size() > num) {
            activities.get(0).finish();
        }
    }

    public Activity getActivityByClassName(String clsName) {
        for (Activity activity : activityList) {
            // Substring match on the fully qualified name, so the first-added activity whose name
            // contains clsName wins.
            if (activity.getClass().getName().indexOf(clsName) >= 0) {
                return activity;
            }
        }
        return null;
    }

    public Activity getActivityByClass(Class cls) {
        for (Activity activity : activityList) {
            // Exact class only; unlike handleActivityRemain, subclasses do not match.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void popActivity(Activity activity) {
        removeActivity(activity);
        activity.finish();
    }

    /**
     * 从栈顶依次弹出Activity，直到遇到指定类型的Activity
     *
     * @param cls
     */
    public void popUntilActivity(Class... cls) {
        List<Activity> activityStack = new ArrayList<Activity>();
        // Walks from the top down and stops at the first activity of any listed class, which stays
        // open along with everything below it; if none matches or cls is empty, every entry is
        // collected and popped top first.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            boolean finded = false;
            for (int j = 0; j < cls.length; j++) {
                if (activity.getClass().equals(cls[j])) {
                    finded = true;
                }
            }
            if (finded) {
                break;
            }
            activityStack.add(activity);
        }
        for (Activity activity : activityStack) {
            popActivity(activity);
        }
    }
}
