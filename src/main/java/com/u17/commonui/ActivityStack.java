/*
 * A process-wide registry of live BaseActivity instances, kept in the order they were pushed and
 * reached through a lazily created singleton. The stack field is static but is only created by the
 * private constructor, so getInstance must run before any other method. getStackSize,
 * pushActivity, removeTopActivity and finishAll do not check for a missing stack. Callers push an
 * activity when it starts and remove it when it ends, and the read methods report the newest
 * entry.
 */
package com.u17.commonui;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.Stack;

public class ActivityStack {

    private static Stack<BaseActivity> activityStack;
    private static ActivityStack instance = null;

    private ActivityStack() {
        activityStack = new Stack<BaseActivity>();
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public BaseActivity getTopActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * Returns the newest activity, unless the newest is named FirstActivity. In that case it
     * returns the oldest entry named MainActivity, or null if there is none.
     */
    public BaseActivity getCurrentActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        if ("FirstActivity".equals(activityStack.lastElement().getSimpleClassName())) {
            for (BaseActivity activity : activityStack) {
                if ("MainActivity".equals(activity.getSimpleClassName())) {
                    return activity;
                }
            }
            return null;
        }
        return activityStack.lastElement();
    }

    public int getStackSize() {
        return activityStack.size();
    }

    public void pushActivity(BaseActivity avtivity) {
        activityStack.add(avtivity);
    }

    /**
     * On an empty stack, lastElement throws NoSuchElementException rather than doing nothing.
     */
    public void removeTopActivity() {
        BaseActivity activity = activityStack.lastElement();
        removeActivity(activity);
    }

    /**
     * Removes by equality, so only the first matching entry goes. A null argument is ignored.
     */
    public void removeActivity(BaseActivity act) {
        if (act != null ) {
            activityStack.remove(act);
        }
    }

    public void finishAll() {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                // Every activity still running gets RESULT_CANCELED and finishes its affinity; the
                // stack is cleared afterwards whatever happened.
                activity.setResult(Activity.RESULT_CANCELED);
                ActivityCompat.finishAffinity(activity);
            }

        }
        activityStack.clear();
    }

    /**
     * Finishes and removes only the oldest matching activity that is not already finishing. The
     * break after the removal is required, because continuing the for-each over a modified Stack
     * would throw ConcurrentModificationException.
     */
    public void finishActivityByName(String actName) {
        if (activityStack == null|| activityStack.size() == 0) {
            return ;
        }

        for (BaseActivity activity : activityStack) {
            if (actName.equals(activity.getSimpleClassName()) && !activity.isFinishing()) {
                activity.finish();
                activityStack.remove(activity);
                break;
            }
        }

    }
}
