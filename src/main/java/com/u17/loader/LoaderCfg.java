/*
 * Stores the user's image quality choice as an int in PreferenceStore under PREF_NAME and converts
 * it to and from ImageQuality. A missing or unrecognised stored value reads back as Normal.
 */
package com.u17.loader;

import com.u17.configs.PreferenceStore;

public class LoaderCfg {

    public static final String PREF_NAME = "com.u17.loader";


    private static final String QUALITY_KEY = "img_qlt";

    public static ImageQuality getImageQuality(){
        // Uses QUALITY_NORMAL when nothing has been stored.
        int value = PreferenceStore.getInt(PREF_NAME,QUALITY_KEY,QUALITY_NORMAL);
        return ImageQuality.fromInt(value);
    }

    public static void setImageQuality(ImageQuality quality){
        PreferenceStore.putInt(PREF_NAME,QUALITY_KEY,quality.toInt());
    }

    /**
     * These ints are what gets persisted, so changing them would remap settings already saved.
     */
    private static final int QUALITY_HIGH = 3;
    private static final int QUALITY_NORMAL = 2;
    private static final int QUALITY_FLUENCY = 1;

    public enum ImageQuality{
        High,
        Normal,
        Fluency;

        public int toInt(){
            switch (this){
                case Normal:
                    return QUALITY_NORMAL;
                case Fluency:
                    return QUALITY_FLUENCY;
                case High:
                    return QUALITY_HIGH;
            }
            return QUALITY_NORMAL;
        }

        /**
         * Unknown values, such as 0 or 4, fall back to Normal.
         */
        public static ImageQuality fromInt(int value){
            switch (value){
                case QUALITY_FLUENCY:
                    return ImageQuality.Fluency;
                case QUALITY_NORMAL:
                    return ImageQuality.Normal;
                case QUALITY_HIGH:
                    return ImageQuality.High;
            }
            return ImageQuality.Normal;
        }

    }

}
