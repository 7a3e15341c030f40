/*
 * Keeps the reader's appearance settings. Brightness, font-size index and background index are
 * saved through PreferenceStore under fixed keys, and static lookups turn an index from 0 to 4
 * into a font size in pixels, a background, text or title colour, or a comment icon. Stored values
 * are read back with defaults when nothing has been saved. Each lookup except the comment icon
 * falls back to its default resource for an index outside 0 to 4. Nothing is cached, so each call
 * goes to the preference store or the resources.
 */
package app.reader;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.u17.comic.phone.R;
import com.u17.configs.PreferenceStore;

public class ReaderSettings {
    public static final int SYSTEM_LIGHT_DEFAULT_FLAG = 1;

    public static final int FONT_SIZE_TYPE_A = 1;  //小字体的索引
    public static final int FONT_SIZE_TYPE_B = 3;  //大字体索引


    public static final int BG_COLOR_TYPE_A = 0;
    public static final int BG_COLOR_TYPE_B = 1;
    public static final int BG_COLOR_TYPE_C = 2;
    public static final int BG_COLOR_TYPE_D = 3;


    /**
     * -1 is the same int as 0xffffffff, so as a colour it cannot be told apart from opaque white.
     */
    public static final int COLOR_NONE = -1;
    public static final int COLOR_BLACK_ALT = 0xff666666;
    public static final int COLOR_GRAY_LIGHT = 0xff999999;
    public static final int COLOR_GRAY_DARK = 0xff353535;

    //主题配色值的几种主题配色种类
    public static final int FONT_INDEX_0 = 0;
    /**
     * Indices 0 to 4 are the keys every lookup below switches on, for sizes, colours and icons
     * alike.
     */
    public static final int FONT_INDEX_1 = 1;
    public static final int FONT_INDEX_2 = 2;
    public static final int FONT_INDEX_3 = 3;
    public static final int FONT_INDEX_4 = 4;


    public static final int FONT_SIZE_DEFAULT_INDEX = 2;  //默认普通字体大小
    public static final int BG_COLOR_DEFAULT_INDEX = 0;

    public static final int THEME_INDEX_1 = 1;
    public static final int THEME_INDEX_3 = 3;
    public static final int THEME_INDEX_4 = 4;

    /**
     * Brightness returned when no value has been saved yet.
     */
    public static final int SYSTEM_LIGHT_DEFAULT = 125;


    /**
     * 设置阅读器 系统亮度
     */
    public static void setSystemLight(int lightness) {
        // Stored with no range check, so any int saved here comes back from getSystemLight
        // unchanged.
        PreferenceStore.putInt("bookSystemLight", lightness);
    }

    /**
     * 获取阅读器 系统亮度
     */
    public static int getSystemLight() {
        return PreferenceStore.getInt("bookSystemLight", SYSTEM_LIGHT_DEFAULT);
    }

    /**
     * 设置阅读器 字体大小
     */
    public static void setTextFontSize(int fontSizeIndex) {

        // Saved as an index, not a size; getFontSizePx turns an index into pixels.
        PreferenceStore.putInt("bookTextFontSize", fontSizeIndex);

    }

    /**
     * 获取阅读器 字体大小
     */
    public static int getTextFontSize() {
        // Returns 2, the default size index, until setTextFontSize has been called.
        return PreferenceStore.getInt("bookTextFontSize", FONT_SIZE_DEFAULT_INDEX);
    }

    /**
     * 设置阅读器 背景颜色的索引值
     */
    public static void setBgColorIndex(int colorIndex) {

        // Stores the index as given; the lookups later map an index outside 0 to 4 to the default
        // colours.
        PreferenceStore.putInt("bookBgColor", colorIndex);

    }

    /**
     * 获取阅读器 背景颜色
     */
    public static int getBgColorIndex() {
        return PreferenceStore.getInt("bookBgColor", BG_COLOR_DEFAULT_INDEX);
    }


    /**
     * Resources.getDimension returns pixels with density applied, as a float. Index 2 and any
     * unknown index share the default dimension, so 7 or -1 renders like 2.
     */
    public static float getFontSizePx(Context context, int index) {
        switch (index) {
            case ReaderSettings.FONT_INDEX_0:
                return context.getResources().getDimension(R.dimen.book_reader_font_size_little_more);
            case ReaderSettings.FONT_INDEX_1:
                return context.getResources().getDimension(R.dimen.book_reader_font_size_little);
            case ReaderSettings.FONT_INDEX_2:
                return context.getResources().getDimension(R.dimen.book_reader_font_size_default);
            case ReaderSettings.FONT_INDEX_3:
                return context.getResources().getDimension(R.dimen.book_reader_font_size_big);
            case ReaderSettings.FONT_INDEX_4:
                return context.getResources().getDimension(R.dimen.book_reader_font_size_big_more);
            default:
                return context.getResources().getDimension(R.dimen.book_reader_font_size_default);
        }
    }

    /**
     * Uses the same index mapping as getFontSizePx but for chapter-name dimensions, so body and
     * heading sizes move together.
     */
    public static float getChapterNameFontSizePx(Context context, int index) {
        switch (index) {
            case ReaderSettings.FONT_INDEX_0:
                return context.getResources().getDimension(R.dimen.book_reader_chapter_name_font_size_little_more);
            case ReaderSettings.FONT_INDEX_1:
                return context.getResources().getDimension(R.dimen.book_reader_chapter_name_font_size_little);
            case ReaderSettings.FONT_INDEX_2:
                return context.getResources().getDimension(R.dimen.book_reader_chapter_name_font_size_default);
            case ReaderSettings.FONT_INDEX_3:
                return context.getResources().getDimension(R.dimen.book_reader_chapter_name_font_size_big);
            case ReaderSettings.FONT_INDEX_4:
                return context.getResources().getDimension(R.dimen.book_reader_chapter_name_font_size_big_more);
            default:
                return context.getResources().getDimension(R.dimen.book_reader_chapter_name_font_size_default);
        }
    }


    /**
     * Switches on the FONT_INDEX constants although it picks a background; index 0 and unknown
     * indices both give read_bg_default. BG_COLOR_TYPE_A to D only cover 0 to 3, while this method
     * accepts 4 as well.
     */
    public static int getBackgroundColor(Context context, int index) {
        switch (index) {
            case ReaderSettings.FONT_INDEX_0:
                return ContextCompat.getColor(context, R.color.read_bg_default);
            case ReaderSettings.FONT_INDEX_1:
                return ContextCompat.getColor(context, R.color.read_bg_1);
            case ReaderSettings.FONT_INDEX_2:
                return ContextCompat.getColor(context, R.color.read_bg_2);
            case ReaderSettings.FONT_INDEX_3:
                return ContextCompat.getColor(context, R.color.read_bg_3);
            case ReaderSettings.FONT_INDEX_4:
                return ContextCompat.getColor(context, R.color.read_bg_4);
            default:
                return ContextCompat.getColor(context, R.color.read_bg_default);
        }
    }


    /**
     * Mirrors getBackgroundColor index for index, so a font colour and background chosen with the
     * same index form one pair.
     */
    public static int getFontColor(Context context, int index) {
        switch (index) {
            case ReaderSettings.FONT_INDEX_0:
                return ContextCompat.getColor(context, R.color.read_font_default);
            case ReaderSettings.FONT_INDEX_1:
                return ContextCompat.getColor(context, R.color.read_font_1);
            case ReaderSettings.FONT_INDEX_2:
                return ContextCompat.getColor(context, R.color.read_font_2);
            case ReaderSettings.FONT_INDEX_3:
                return ContextCompat.getColor(context, R.color.read_font_3);
            case ReaderSettings.FONT_INDEX_4:
                return ContextCompat.getColor(context, R.color.read_font_4);
            default:
                return ContextCompat.getColor(context, R.color.read_font_default);
        }
    }

    /**
     * Matches getFontColor except for index 0, which uses colorTitle from the commonui module; an
     * unknown index still gets read_font_default, so it differs from index 0 here.
     */
    public static int getTitleColor(Context context, int index) {
        switch (index) {

            case ReaderSettings.FONT_INDEX_0:
                return ContextCompat.getColor(context, com.u17.commonui.R.color.colorTitle);
            case ReaderSettings.FONT_INDEX_1:
                return ContextCompat.getColor(context, R.color.read_font_1);
            case ReaderSettings.FONT_INDEX_2:
                return ContextCompat.getColor(context, R.color.read_font_2);
            case ReaderSettings.FONT_INDEX_3:
                return ContextCompat.getColor(context, R.color.read_font_3);
            case ReaderSettings.FONT_INDEX_4:
                return ContextCompat.getColor(context, R.color.read_font_4);
            default:
                return ContextCompat.getColor(context, R.color.read_font_default);
        }
    }

    public static int getCommentIcon(boolean isNight, int index) {
        // Stays 0 for an index outside 0 to 4; Android never assigns 0 as a resource id, so a
        // caller must treat it as no icon.
        int commentId = 0;

        if (isNight) {
            switch (index) {

                // In night mode indices 0 and 1 share the same icon.
                case ReaderSettings.FONT_INDEX_0:
                    commentId = R.mipmap.icon_book_comment;
                    break;
                case ReaderSettings.FONT_INDEX_1:
                    commentId = R.mipmap.icon_book_comment;
                    break;
                case ReaderSettings.FONT_INDEX_2:
                    commentId = R.mipmap.icon_book_comment_c2;
                    break;
                case ReaderSettings.FONT_INDEX_3:
                    commentId = R.mipmap.icon_book_comment_c3;
                    break;
                case ReaderSettings.FONT_INDEX_4:
                    commentId = R.mipmap.icon_book_comment_c4;
                    break;
            }
        } else {
            switch (index) {
                // Day mode has a separate icon for every index.
                case ReaderSettings.FONT_INDEX_0:
                    commentId = R.mipmap.icon_book_comment_normal;
                    break;
                case ReaderSettings.FONT_INDEX_1:
                    commentId = R.mipmap.icon_book_comment_normal_c1;
                    break;
                case ReaderSettings.FONT_INDEX_2:
                    commentId = R.mipmap.icon_book_comment_normal_c2;
                    break;
                case ReaderSettings.FONT_INDEX_3:
                    commentId = R.mipmap.icon_book_comment_normal_c3;
                    break;
                case ReaderSettings.FONT_INDEX_4:
                    commentId = R.mipmap.icon_book_comment_normal_c4;
                    break;
            }
        }
        return commentId;
    }
}
