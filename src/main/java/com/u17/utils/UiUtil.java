/*
 * Static helpers that read colors and display metrics from a Context.
 */
package com.u17.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class UiUtil{

	public static int getColorById(Context c, int id) {
		return c.getResources().getColor(id);
	}
	
	public static int dpToPx(Context c, float dp) {
		// Scales by densityDpi / 160 and truncates: 10 dp at 480 dpi gives 30 px, and 1 dp at 240
		// dpi gives 1 (1.5 truncated).
		return (int) (UiUtil.getDensityDpi(c) * (dp / (float) DisplayMetrics.DENSITY_DEFAULT));
	}
	
	/**
     * 屏幕的dpi
     */
    public static int getDensityDpi(Context c) {
		return c.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }
    /**
     * 屏幕宽度和高度
     */
    
    public static int[] getScreenSize(Context c) {
    	DisplayMetrics dm = c.getApplicationContext().getResources().getDisplayMetrics();
    	// Pixel width first and height second, taken from the application context's metrics.
    	return new int[] { dm.widthPixels, dm.heightPixels };
    }
}
