/*
 * Single callback that receives the new skin color as an int.
 */
package com.u17.commonui.skin;

/**
 * 皮肤颜色变化时通知页面(如工具栏颜色)
 */
public interface SkinChangeListener {
    void onSkinColorChanged(int color);
}
