/*
 * Static initialization hooks for an Activity and for the Application; both bodies are empty, so
 * calling them has no effect.
 */
package com.u17.comic.phone;

import android.app.Activity;
import android.app.Application;

public class ComponentInitializer {
    public static void initActivity(Activity activity){
    }

    public static void initApplication(Application application){
    }
}
