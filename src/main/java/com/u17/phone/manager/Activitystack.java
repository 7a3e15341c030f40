/*
 * Keeps one shared stack of open activities, with the most recently pushed one on top, so they can
 * be finished one by one or all at once when the app exits.
 */
package com.u17.phone.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用管理activity的工具类，app退出的时候，需要将所有资源清空;
 * 把所有activity活动用一个堆栈来装起来，退出的时候，把所有activity挨个finish()
 */

public class Activitystack {
    private static Activitystack mActivityManager;
    /**
     * Static, and created by the private constructor, so it exists once getInstance has been
     * called.
     */
    private static Stack activityStack;

    private Activitystack() {
        activityStack = new Stack();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Activitystack getInstance() {
        if (mActivityManager == null) {
            mActivityManager = new Activitystack();
        }
        return mActivityManager;
    }

    public Activity currentActivity() {

        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        Activity activity = (Activity) activityStack.lastElement();
        return activity;
    }

    /**
     * 获取当前栈中Activity 的个数
     */

    public int getActivityStackNum() {
        return activityStack.size();
    }

    /**
     * 将当前Activity推入栈中
     */
    public void pushActivity(Activity activity) {
        // Finishes and drops stacked activities of the same class first, so the new one sits on
        // top in their place.
        removeIterationActivity(activity);
        activityStack.push(activity);
    }

    /**
     * 将顶部Activity移出栈中
     */

    public void removeActivity() {
        // The stack must not be empty here, since lastElement throws otherwise.
        Activity activity = (Activity) activityStack.lastElement();
        removeActivity(activity);
    }

    /**
     * 将指定Activity移出栈中
     */
    public void removeActivity(Activity activity) {
        // Finishes the activity only if it is not already finishing, then removes its entry either
        // way.
        if (!activity.isFinishing()) {
            activity.finish();
        }
        activityStack.remove(activity);
    }

    /**
     * 将所有Activity移出栈中
     */
    public void removeAllActivity() {
        // Each pass removes the current top, so the loop ends once every entry is gone.
        while (!activityStack.isEmpty()) {
            Activity activity = currentActivity();
            removeActivity(activity);
        }
    }

    /**
     * 将与传入Activity同类的Activity移出栈中
     */
    public void removeIterationActivity(Activity target) {
        Activity activity = null;
        for (int i = 0; i < activityStack.size(); i++) {
            activity = (Activity) activityStack.get(i);
            if (activity != null && target != null && activity.getClass() == target.getClass()) {
                removeActivity(activity);
            }
        }
    }
}
