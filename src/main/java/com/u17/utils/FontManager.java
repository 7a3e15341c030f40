/*
 * Loads one custom typeface from assets and applies it to text views. The first loadTypeface call
 * checks external storage for a marker file, fixes fontEnabled from that check, and caches either
 * the asset font or the default font in static fields for the rest of the process. applyTypeface
 * depends on that flag, so it should run after loadTypeface; before then fontEnabled is still
 * true. getAccessibilityRootView separately climbs to the top accessibility ancestor of a view.
 */
package com.u17.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

/**
 * Typeface管理类，是否开启字体文件
 */
public class FontManager {
    /**
     * When true, getAccessibilityRootView logs every parent it steps through.
     */
    private static final boolean ENABLE_FONT_DEBUG = true;
    private static final String TAG = "FontManager";
    /**
     * Only whether this file exists matters; its contents are never read.
     */
    public static final String DISABLE_FONT_CONFIG_PATH = "/com.u17/disable_font.cfg";


    /**
     * Filled on the first successful loadTypeface and returned unchanged afterwards, whatever path
     * is passed later.
     */
    private static Typeface cachedTypeface = null;
    private static Typeface defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    private static boolean fontEnabled = true;

    /**
     * After the first call, both context and typefacePath are ignored. If createFromAsset throws,
     * nothing is cached, so the next call checks the file again.
     */
    public static Typeface loadTypeface(Context context, String typefacePath) {
        if(null == cachedTypeface) {
            // The leading slash is joined under the external storage root, not treated as a
            // filesystem root.
            File disableFontConfigFile = new File(Environment.getExternalStorageDirectory(), DISABLE_FONT_CONFIG_PATH);
            if(disableFontConfigFile.exists()) {
                fontEnabled = false;
            } else {
                fontEnabled = true;
            }

            if(fontEnabled) {
                cachedTypeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
            } else {
                // The default font is cached too, so the file is checked only once. Adding or
                // removing the marker file has no effect until the process restarts.
                cachedTypeface = getDefaultTypeface();
            }
        }
        return cachedTypeface;
    }

    public static Typeface getDefaultTypeface() {
        return defaultTypeface;
    }

    private FontManager() {}

    /**
     * Below API 16 the view itself is returned. Otherwise the loop keeps replacing root with its
     * accessibility parent until that parent is null.
     */
    public static View getAccessibilityRootView(View view) {
        View root = view;
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ) {
            ViewParent parent;
            do {
                parent = root.getParentForAccessibility();
                if ( parent != null ) {
                    root = (View) parent;
                    if ( ENABLE_FONT_DEBUG ) {
                        Log.i(TAG, "parent = " + parent + " ; root = " + root + " ; instance of " + root.getClass());
                    }
                }
            } while ( parent != null );
        }
        return root;
    }

    /**
     * Does nothing while fontEnabled is false. Nested ViewGroups are walked recursively, so every
     * TextView or Button at any depth gets the typeface.
     */
    public static void applyTypeface(View v, Typeface typeface) {
        if(fontEnabled) {
            if(v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                final int childCount = g.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = g.getChildAt(i);
                    // Button extends TextView, so the cast is valid for both kinds.
                    if (child instanceof TextView || child instanceof Button) {
                        ((TextView) child).setTypeface(typeface);
                    } else if (child instanceof ViewGroup) {
                        applyTypeface(child, typeface);
                    }
                }
            } else if(v instanceof TextView || v instanceof Button) {
                ((TextView) v).setTypeface(typeface);
            }
        }
    }
}
