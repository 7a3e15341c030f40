/*
 * Shows a full-screen popup over the book reader whose top and bottom bars slide in when it is
 * shown and slide out before it closes, and turns taps and seek-bar drags into calls on the reader
 * activity: page turns, chapter jumps, font size, brightness, background theme, share, catalog and
 * favorite. The constructor finds every view inside the passed view, which becomes the popup's
 * content, then loads the saved font size, brightness and background from ReaderSettings, then
 * registers this object as the listener. The chapter seek bar's position is shared state: the page
 * buttons nudge it, setReadProgress sets it, and isCurrentChapterViewable uses it to pick an entry
 * in the book's catalogue. setDataManager has to run before the comment or setting buttons are
 * tapped, because isCurrentChapterViewable reads dataManager without a null check.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.utils.BrightnessUtils;
import com.u17.utils.DensityUtils;
import app.reader.ReaderSettings;

/**
 * 功能：小说顶部底部阅读菜单弹窗布局
 */

@SuppressWarnings("deprecation")
public class ReaderMenuPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "testmenu";
    /**
     * Length in milliseconds of every slide, and also the delay before the real dismiss, so the
     * window is removed about when the slide-out ends.
     */
    public static final int ANIM_DURATION = 500;
    private BookReaderActivity activity;
    private View rootView;
    private View topMenu, bottomMenu, blankView;
    private View settingButton, pageLayout, bottomMenuLayout, settingLayout, catalogButton;
    private ImageView backButton, prePageButton, nextPageButton;
    private ImageView commentButton, menuButton, collectButton;
    private SeekBar chapterSeekBar, fontSizeSeekBar, brightnessSeekBar;
    private TextView chapterNameText;
    private View bgColor1, bgColor2, bgColor3, bgColor4, bgColor5;
    private TextView restoreButton, fontSizePlus, fontSizeMin;
    /**
     * Both flags start true and nothing in this class sets them false, so animateIn always slides
     * both bars in.
     */
    private boolean animateTop = true;
    private boolean animateBottom = true;
    private boolean settingShown;
    private BookLoadDataManager dataManager;
    private int topMenuOffset;
    /**
     * Grey used for the plus or minus font button once the font seek bar reaches its limit in that
     * direction; normalTextColor is used otherwise.
     */
    private int disabledTextColor;
    private int normalTextColor;
    private int bottomMenuOffset;
    private int strokeWidth;

    public ReaderMenuPopup(BookReaderActivity activity, View parent) {
        super(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.rootView = parent;
        // Distance the top bar slides: 56 dp, converted to pixels for translationY.
        this.topMenuOffset = DensityUtils.dp2px(activity, 56);
        this.strokeWidth = DensityUtils.dp2px(activity, 2);
        // Distance the bottom bar slides: a third of getScreenHeight, passed through dp2px. For
        // example, a screen height of 1920 gives 640 before the conversion.
        this.bottomMenuOffset = DensityUtils.dp2px(activity, DensityUtils.getScreenHeight(activity) / 3);
        setupPopup();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is attached first so the bars exist on screen when their slide-in starts.
        super.showAtLocation(parent, gravity, x, y);
        animateIn();
    }

    private void animateIn() {
        if (animateTop) {
            // The top bar starts topMenuOffset above its resting place and moves down to 0.
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(topMenu, "translationY", -topMenuOffset, 0);
            topAnim.setDuration(ANIM_DURATION);
            topAnim.start();
        }
        if (animateBottom) {
            // The bottom bar starts bottomMenuOffset below its resting place and moves up to 0.
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomMenu, "translationY", bottomMenuOffset, 0);
            bottomAnim.setDuration(ANIM_DURATION);
            bottomAnim.start();
        }
    }

    /**
     * Runs both slide-outs together for the same duration. The listener is attached only to the
     * bottom animation, so it fires once, when both bars have finished moving.
     */
    private void animateOut(Animator.AnimatorListener listener) {
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topMenu, "translationY", 0, -topMenuOffset);
        topAnim.setDuration(ANIM_DURATION);
        topAnim.start();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomMenu, "translationY", 0, bottomMenuOffset);
        bottomAnim.setDuration(ANIM_DURATION);
        if (listener != null) bottomAnim.addListener(listener);
        bottomAnim.start();
    }

    private void setupPopup() {
        setTouchable(true);
        setFocusable(true);
        // PopupWindow needs a background drawable for back-key and outside-touch handling on older
        // platform levels. A transparent one keeps the reader visible underneath.
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_bg));
        setOnDismissListener(this);
        // The popup fills the whole screen, so closing on a tap is done by the blank view between
        // the bars rather than by outside touches.
        setOutsideTouchable(false);
        blankView = rootView.findViewById(R.id.v_blank);
        findTopViews();
        findBottomViews();
        // Must run after the find methods, because it writes to the font seek bar, the plus and
        // minus buttons, the background swatches and the brightness bar.
        initSettings();
        bindListeners();
    }

    private void initSettings() {
        int progress =  ReaderSettings.getTextFontSize();
        fontSizeSeekBar.setProgress(progress);

        disabledTextColor = ContextCompat.getColor(activity, R.color.color_BBBBBB);
        normalTextColor = ContextCompat.getColor(activity, R.color.colorTitle);

        // Greys out the buttons that cannot move any further. For example, with a max of 4, saved
        // size 4 greys plus, and saved size 0 greys minus.
        if (progress == fontSizeSeekBar.getMax()) {
            fontSizePlus.setTextColor(disabledTextColor);
        } else {
            fontSizePlus.setTextColor(normalTextColor);
        }
        if (progress == 0) {
            fontSizeMin.setTextColor(disabledTextColor);
        } else {
            fontSizeMin.setTextColor(normalTextColor);
        }
        updateSelectedBackground();
        int light = ReaderSettings.getSystemLight();
        // Writes the saved value back to ReaderSettings, sets the window brightness and moves the
        // brightness bar to match.
        setBrightness(light);
    }

    private void findTopViews() {
        topMenu = rootView.findViewById(R.id.include_top_menu);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        commentButton = (ImageView) rootView.findViewById(R.id.iv_comment);
        // Starts selected to match the open-comment state. The comment click handler flips this
        // selection and its icon.
        commentButton.setSelected(true);
        menuButton = (ImageView) rootView.findViewById(R.id.iv_menu);
        collectButton = (ImageView) rootView.findViewById(R.id.iv_collect);
        // The favorite button is hidden when isNovelPurchased returns true. setCollectVisible
        // applies the same rule later.
        collectButton.setVisibility(activity.isNovelPurchased() ? View.GONE : View.VISIBLE);
    }

    private void findBottomViews() {
        bottomMenu = rootView.findViewById(R.id.include_bottom_menu);
        settingButton = rootView.findViewById(R.id.ll_reader_menu_setting);
        pageLayout =  rootView.findViewById(R.id.ll_page);
        settingLayout =  rootView.findViewById(R.id.v_bottom_setting);
        bottomMenuLayout =  rootView.findViewById(R.id.ll_reader_bottom_menu);
        chapterSeekBar = (SeekBar) rootView.findViewById(R.id.sb_reader_menu_progress_bar);
        chapterNameText = (TextView) rootView.findViewById(R.id.tv_book_chapter_name);
        prePageButton = (ImageView) rootView.findViewById(R.id.iv_book_pre_page);
        nextPageButton = (ImageView) rootView.findViewById(R.id.iv_book_next_page);
        fontSizeSeekBar = (SeekBar) rootView.findViewById(R.id.sb_font_size);
        brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.sb_brightness);
        brightnessSeekBar.setProgress(ReaderSettings.getSystemLight());
        bgColor1 = rootView.findViewById(R.id.v_bg_color1);
        bgColor2 = rootView.findViewById(R.id.v_bg_color2);
        bgColor3 = rootView.findViewById(R.id.v_bg_color3);
        bgColor4 = rootView.findViewById(R.id.v_bg_color4);
        bgColor5 = rootView.findViewById(R.id.v_bg_color5);
        restoreButton = (TextView) rootView.findViewById(R.id.tv_book_restore);
        catalogButton = rootView.findViewById(R.id.ll_reader_menu_catalog);
        fontSizeMin = (TextView) rootView.findViewById(R.id.tv_read_text_font_size_min);
        fontSizePlus = (TextView) rootView.findViewById(R.id.tv_read_text_font_size_plus);
    }

    /**
     * Outlines the swatch for the saved background index. It gets the select drawable, sets its
     * stroke to the title color for index 0 or to that theme's own color for other indexes, and
     * makes it that swatch's background. If the resource is not a GradientDrawable, nothing
     * changes. An index outside 0 to 4 also changes nothing. Other swatches are not cleared here;
     * clearBgSelection does that.
     */
    public void updateSelectedBackground() {
        int bgIndex = ReaderSettings.getBgColorIndex();
        GradientDrawable backBg = null;
        Drawable bgDrawable = ContextCompat.getDrawable(activity, R.drawable.bg_book_bg_select);
        if (bgDrawable instanceof GradientDrawable) {
            backBg = ((GradientDrawable) bgDrawable);
            int strokeColor;
            if (bgIndex == 0) {
                strokeColor = ContextCompat.getColor(activity, R.color.colorTitle);
            } else {
                strokeColor = ReaderSettings.getBackgroundColor(activity, bgIndex);
            }
            backBg.setStroke(strokeWidth, strokeColor);
        }
        if (backBg == null) return;
        switch (bgIndex) {
            case 0:
                ViewCompat.setBackground(bgColor1, backBg);
                break;
            case 1:
                ViewCompat.setBackground(bgColor2, backBg);
                break;
            case 2:
                ViewCompat.setBackground(bgColor3, backBg);
                break;
            case 3:
                ViewCompat.setBackground(bgColor4, backBg);
                break;
            case 4:
                ViewCompat.setBackground(bgColor5, backBg);
                break;
            default:
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        blankView.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        prePageButton.setOnClickListener(this);
        bgColor1.setOnClickListener(this);
        bgColor2.setOnClickListener(this);
        bgColor3.setOnClickListener(this);
        bgColor4.setOnClickListener(this);
        bgColor5.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        catalogButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        chapterSeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        collectButton.setOnClickListener(this);
        fontSizePlus.setOnClickListener(this);
        fontSizeMin.setOnClickListener(this);
    }

    /**
     * Starts the slide-out, then posts the real PopupWindow dismiss on the content view
     * ANIM_DURATION later. Any exception from that late dismiss is caught and printed, for example
     * when the window is already gone.
     */
    public void dismissWithAnimation(Animator.AnimatorListener listener) {
        animateOut(listener);
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ReaderMenuPopup.super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ANIM_DURATION);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (isActivityAlive()) {
                    activity.finish();
                }
                break;
            // After sliding out, puts the bottom area back to the main menu and page row, so the
            // next show does not open on the settings panel.
            case R.id.v_blank:// dismiss menu
                dismissWithAnimation(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        settingLayout.setVisibility(View.GONE);
                        bottomMenuLayout.setVisibility(View.VISIBLE);
                        pageLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                break;
            case R.id.iv_collect:// 收藏
                if (isActivityAlive()) {
                    // onFavoriteClick runs right away; the menu then slides out without a listener.
                    activity.onFavoriteClick();
                    dismissWithAnimation(null);
                }
                break;
            case R.id.iv_comment: // 评论
                // When the chapter under the seek bar can be viewed, flips the comment toggle,
                // swaps its icon and passes the new state to setAutoPlay. Otherwise the menu
                // closes, and refreshUserInfo runs once the slide-out ends.
                if (isCurrentChapterViewable()) {
                    commentButton.setSelected(!commentButton.isSelected());
                    if (commentButton.isSelected()) {
                        commentButton.setImageResource(R.mipmap.icon_book_open_comment);
                    } else {
                        commentButton.setImageResource(R.mipmap.icon_book_close_comment);
                    }
                    activity.setAutoPlay(commentButton.isSelected());
                } else if (isActivityAlive()) {
                    dismissWithAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.refreshUserInfo();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.iv_menu: // 分享
                if (isActivityAlive()) {
                    dismissWithAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.showShareDialog();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.ll_reader_menu_setting: // 设置
                if (isCurrentChapterViewable()) {
                    // Swaps the bottom menu and page row for the settings panel. It acts only
                    // while the panel is hidden, so a second tap does nothing. A tap on the blank
                    // view swaps them back.
                    if (settingLayout.getVisibility() == View.GONE) {
                        settingLayout.setVisibility(View.VISIBLE);
                        bottomMenuLayout.setVisibility(View.GONE);
                        pageLayout.setVisibility(View.GONE);
                        settingShown = true;
                    }
                } else if (isActivityAlive()) {
                    dismissWithAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.refreshUserInfo();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.ll_reader_menu_catalog: // 目录
                if (isActivityAlive()) {
                    // The catalog opens only after the bars finish sliding out, so the two do not
                    // overlap on screen.
                    dismissWithAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.openCatalog();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.tv_book_restore: // 还原
                restoreDefaults();
                break;
            case R.id.iv_book_pre_page: // 上一页
                if (isActivityAlive()) {
                    // Turns the page, then moves the chapter bar back one step, stopping at 0. For
                    // example, progress 0 stays 0.
                    activity.turnPage(false);
                    int progress = chapterSeekBar.getProgress();
                    if (progress > 0) {
                        chapterSeekBar.setProgress(progress - 1);
                    }
                }
                break;
            case R.id.iv_book_next_page: // 下一页
                if (isActivityAlive()) {
                    // Turns the page forward, then moves the chapter bar one step, stopping at its
                    // max. For example, with max 29, progress 29 stays 29.
                    activity.turnPage(true);
                    int progress = chapterSeekBar.getProgress();
                    if (progress < chapterSeekBar.getMax()) {
                        chapterSeekBar.setProgress(progress + 1);
                    }
                }
                break;
            // Each swatch tap clears every outline, outlines the tapped swatch and calls
            // changeTheme with its index, 0 to 4. Swatch 1 is outlined in the title color, and the
            // others in their own theme color.
            case R.id.v_bg_color1:
                clearBgSelection();
                Drawable drawable1 = ContextCompat.getDrawable(activity, R.drawable.bg_book_bg_select);
                if (drawable1 instanceof GradientDrawable) {
                    GradientDrawable backBg = ((GradientDrawable) drawable1);
                    backBg.setStroke(strokeWidth, ContextCompat.getColor(activity, R.color.colorTitle));
                    ViewCompat.setBackground(bgColor1, backBg);
                }
                activity.changeTheme(0);
                break;
            case R.id.v_bg_color2:
                clearBgSelection();
                Drawable drawable2 = ContextCompat.getDrawable(activity, R.drawable.bg_book_bg_select);
                if (drawable2 instanceof GradientDrawable) {
                    GradientDrawable backBg = ((GradientDrawable) drawable2);
                    backBg.setStroke(strokeWidth, ReaderSettings.getBackgroundColor(activity, 1));
                    ViewCompat.setBackground(bgColor2, backBg);
                }
                activity.changeTheme(1);
                break;
            case R.id.v_bg_color3:
                clearBgSelection();
                Drawable drawable3 = ContextCompat.getDrawable(activity, R.drawable.bg_book_bg_select);
                if (drawable3 instanceof GradientDrawable) {
                    GradientDrawable backBg = ((GradientDrawable) drawable3);
                    backBg.setStroke(strokeWidth, ReaderSettings.getBackgroundColor(activity, 2));
                    ViewCompat.setBackground(bgColor3, backBg);
                }
                activity.changeTheme(2);
                break;
            case R.id.v_bg_color4:
                clearBgSelection();
                Drawable drawable4 = ContextCompat.getDrawable(activity, R.drawable.bg_book_bg_select);
                if (drawable4 instanceof GradientDrawable) {
                    GradientDrawable backBg = ((GradientDrawable) drawable4);
                    backBg.setStroke(strokeWidth, ReaderSettings.getBackgroundColor(activity, 3));
                    ViewCompat.setBackground(bgColor4, backBg);
                }
                activity.changeTheme(3);
                break;
            case R.id.v_bg_color5:
                clearBgSelection();
                Drawable drawable5 = ContextCompat.getDrawable(activity, R.drawable.bg_book_bg_select);
                if (drawable5 instanceof GradientDrawable) {
                    GradientDrawable backBg = ((GradientDrawable) drawable5);
                    backBg.setStroke(strokeWidth, ReaderSettings.getBackgroundColor(activity, 4));
                    ViewCompat.setBackground(bgColor5, backBg);
                }
                bgColor5.setBackgroundResource(R.drawable.bg_book_bg_select);
                activity.changeTheme(4);
                break;
            case R.id.tv_read_text_font_size_min: {
                // One size step down. The new size is applied to the activity and the bar only
                // when it is still 0 or more. For example, 1 becomes 0: the change is applied,
                // minus turns grey and plus turns normal. At 0 the result is -1, so the only
                // effect is that minus is greyed.
                int progress = fontSizeSeekBar.getProgress() - 1;
                if (progress >= 0) {
                    activity.changeFontSize(progress);
                    fontSizeSeekBar.setProgress(progress);
                    if (progress == 0) {
                        fontSizeMin.setTextColor(disabledTextColor);
                    } else {
                        fontSizeMin.setTextColor(normalTextColor);
                    }
                    fontSizePlus.setTextColor(normalTextColor);
                } else {
                    fontSizeMin.setTextColor(disabledTextColor);
                }
                break;
            }
            case R.id.tv_read_text_font_size_plus: {
                // One size step up, mirroring the minus case. For example, with max 4, progress 3
                // becomes 4: the change is applied, plus turns grey and minus turns normal. Past
                // max, plus is only greyed.
                int progress = fontSizeSeekBar.getProgress() + 1;
                if (progress <= fontSizeSeekBar.getMax()) {
                    activity.changeFontSize(progress);
                    fontSizeSeekBar.setProgress(progress);
                    if (progress == fontSizeSeekBar.getMax()) {
                        fontSizePlus.setTextColor(disabledTextColor);
                    } else {
                        fontSizePlus.setTextColor(normalTextColor);
                    }
                    fontSizeMin.setTextColor(normalTextColor);
                } else {
                    fontSizePlus.setTextColor(disabledTextColor);
                }
                break;
            }
        }
    }

    /**
     * Returns the is_view flag of the catalogue entry at the chapter bar's position. It returns
     * true when book info, the catalogue or that entry is null, so those cases never block the
     * comment and setting buttons.
     */
    private boolean isCurrentChapterViewable() {
        if (dataManager.getBookInfo() != null && dataManager.getBookInfo().catalogues != null) {
            int progress = chapterSeekBar.getProgress();
            BookChapterInfoData chapterInfoData = dataManager.getBookInfo().catalogues.get(progress);
            if (chapterInfoData != null) {
                return chapterInfoData.is_view;
            }
        }
        return true;
    }

    /**
     * Resets to the first background swatch, brightness 125 and font step 2, tells the activity
     * about theme 0 and font size 2, and shows a toast. It does nothing while the activity is
     * finishing.
     */
    private void restoreDefaults() {
        if (isActivityAlive()) {
            clearBgSelection();
            Drawable drawable1 = ContextCompat.getDrawable(activity, R.drawable.bg_book_bg_select);
            if (drawable1 instanceof GradientDrawable) {
                GradientDrawable backBg = ((GradientDrawable) drawable1);
                backBg.setStroke(strokeWidth, ContextCompat.getColor(activity, R.color.colorTitle));
                ViewCompat.setBackground(bgColor1, backBg);
            }
            setBrightness(125);
            fontSizeSeekBar.setProgress(2);
            activity.changeTheme(0);
            activity.changeFontSize(2);
            activity.showToast2("还原完成~");
        }
    }

    private void clearBgSelection() {
        // A resource id of 0 removes the background, dropping the selection outline from all five
        // swatches.
        bgColor1.setBackgroundResource(0);
        bgColor2.setBackgroundResource(0);
        bgColor3.setBackgroundResource(0);
        bgColor4.setBackgroundResource(0);
        bgColor5.setBackgroundResource(0);
    }

    /**
     * Sets the chapter bar's max to the catalogue size minus 1, so its progress is a 0-based
     * chapter index. For example, 30 chapters gives a max of 29. A null manager, missing book info
     * or empty catalogue leaves the max unchanged.
     */
    public void setDataManager(BookLoadDataManager manager) {
        this.dataManager = manager;
        if (dataManager != null) {
            BookInfoData bookInfoData = dataManager.getBookInfo();
            if (bookInfoData != null && bookInfoData.catalogues != null) {
                int max = bookInfoData.catalogues.size() - 1;
                if (max >= 0) {
                    chapterSeekBar.setMax(max);
                }
            }
        }
    }

    /**
     * Persists the value first, then applies it to the window and the brightness bar.
     */
    public void setBrightness(int brightness) {
        ReaderSettings.setSystemLight(brightness);
        applyBrightness(brightness);
    }

    private void applyBrightness(int percent) {
        BrightnessUtils.setScreenBrightness(activity, percent);
        // Moving the bar here does not loop back: onProgressChanged ignores the brightness bar,
        // and onStopTrackingTouch only runs when a user drag ends.
        brightnessSeekBar.setProgress(percent);
    }

    public void setReadProgress(int index) {
        // Moves the chapter bar without jumping to a page; gotoPage runs only when a drag ends.
        chapterSeekBar.setProgress(index);
    }

    public void setCollectVisible(boolean collected) {
        // Passing true hides the favorite button, and false shows it.
        collectButton.setVisibility(collected ? View.GONE : View.VISIBLE);
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_reader_menu_progress_bar) {
            if (chapterNameText.getVisibility() == View.VISIBLE) {
                if (dataManager != null && dataManager.getBookInfo() != null && dataManager.getBookInfo().catalogues != null) {
                    BookChapterInfoData bookChapterInfoData = dataManager.getBookInfo().catalogues.get(seekBar.getProgress());
                    chapterNameText.setText(bookChapterInfoData.name);
                } else {
                    chapterNameText.setText("第 " + (seekBar.getProgress() + 1) + " 章");
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Shows the chapter label when a drag on the chapter bar begins and fills it with the name
        // at the current position. Later moves are handled by onProgressChanged.
        if (seekBar.getId() == R.id.sb_reader_menu_progress_bar) {
            if (chapterNameText.getVisibility() == View.GONE) {
                chapterNameText.setVisibility(View.VISIBLE);
                // 初始化上方文本框
                if (dataManager != null && dataManager.getBookInfo() != null && dataManager.getBookInfo().catalogues != null) {
                    BookChapterInfoData bookChapterInfoData = dataManager.getBookInfo().catalogues.get(seekBar.getProgress());
                    chapterNameText.setText(bookChapterInfoData.name);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_reader_menu_progress_bar) {
            if (chapterNameText.getVisibility() == View.VISIBLE) {
                chapterNameText.setVisibility(View.GONE);
            }
            if (isActivityAlive()) {
                activity.gotoPage(seekBar.getProgress());
            }
        } else if (seekBar.getId() == R.id.sb_font_size) { // 字体大小
            if (isActivityAlive()) {
                activity.changeFontSize(seekBar.getProgress());
                if (seekBar.getProgress() == 0) {
                    fontSizeMin.setTextColor(disabledTextColor);
                } else {
                    fontSizeMin.setTextColor(normalTextColor);
                }
                if (seekBar.getProgress() == seekBar.getMax()) {
                    fontSizePlus.setTextColor(disabledTextColor);
                } else {
                    fontSizePlus.setTextColor(normalTextColor);
                }
            }
        } else if (seekBar.getId() == R.id.sb_brightness) {
            setBrightness(seekBar.getProgress());
        }
    }
}
