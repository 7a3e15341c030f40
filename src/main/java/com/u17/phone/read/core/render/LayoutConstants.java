/*
 * Fixed layout sizes and aspect ratios. Most sizes are written as a value over 4 in integer
 * arithmetic, which truncates: 25 / 4 gives 6 and 340 / 4 gives 85.
 */
package com.u17.phone.read.core.render;

public interface LayoutConstants {

    public static final int DEFAULT_WIDTH = 600 / 4;
    public static final int SMALL_PADDING = 60 / 4;
    public static final int TINY_PADDING = 20 / 4;
    public static final int MEDIUM_SIZE = 320 / 4;
    public static final int LINE_HEIGHT = 80 / 4;
    public static final int BORDER_WIDTH = 8;
    public static final int TEXT_PADDING = 16;

    public static final int ICON_SIZE = 28;
    public static final int BUTTON_HEIGHT = 82;
    public static final int DIVIDER_HEIGHT = 25 / 4;

    public static final int MARGIN_SMALL = 48 / 4;
    public static final int MARGIN_MEDIUM = 100 / 4;
    public static final int MARGIN_DEFAULT = 60 / 4;

    public static final int HEADER_HEIGHT = 112;
    public static final int FOOTER_HEIGHT = 148;
    public static final int CAPTION_HEIGHT = 340 / 4;

    public static final int BOTTOM_GAP = 160 / 4;

    public static final float PAGE_RATIO = 1.4120603F;
    /**
     * This uses float division, so the ratio is 0.225 rather than 0.
     */
    public static final float TEXT_RATIO = 27f / 120;
    public static final float COVER_RATIO = 1.4177778F;

    public static final int ICON_SMALL = 144 / 4;
    public static final int PANEL_WIDTH = 168;
    public static final int TAB_HEIGHT = 68;
    public static final int LINE_SPACING = 4;
    public static final int ITEM_PADDING = 5;
}
