/*
 * Loads font files from the app's assets and caches each Typeface by file name in a singleton
 * created on first use, so repeated requests for a file reuse one Typeface. setTypeface and
 * setTypefaces load the font once, then apply it to each given TextView.
 */
package com.u17.commonui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.u17.configs.U17AppCfg;

import java.util.HashMap;

public class FontLoader {
    /**
     * Asset file name; asset lookups are case-sensitive, so the upper-case extension must match
     * the file in assets.
     */
    public final static String numbersFontFile = "numbers.TTF";

    private static FontLoader instance = null;
    HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static FontLoader getInstance() {
        if (instance == null)
            instance = new FontLoader();
        return instance;
    }

    public Typeface loadTypeface(String fontFile) {
        Typeface typeface = typefaceCache.get(fontFile);
        // A missing asset makes createFromAsset throw, and nothing is cached for that name.
        if (typeface == null) {
            AssetManager mgr = U17AppCfg.getAppContext().getAssets();
            typeface = Typeface.createFromAsset(mgr, fontFile);
            typefaceCache.put(fontFile, typeface);
        }
        return typeface;
    }

    public void setTypeface(TextView textView, String fontFile) {
        setTypefaces(new TextView[]{textView}, fontFile);
    }

    public void setTypefaces(TextView[] textViews, String fontFile) {
        Typeface typeface = loadTypeface(fontFile);
        for (TextView textView : textViews)
            textView.setTypeface(typeface);
    }
}
