/*
 * Drives the reader's pop-up menu: page seek bar, brightness slider, image quality choice, screen
 * and reading direction buttons, night mode, a danmu text input and a settings sub-panel that
 * swaps with the normal bottom bar. The constructor registers the panel with ComicReadActivity as
 * its data listener and wires click listeners. setupWindow looks up the views, restores
 * brightness, quality and toggle states from PreferenceStore and AppConfig, then hands over to the
 * parent popup. A single onClick routes by view id and passes unknown ids up to ReaderMenuPopup.
 * Closing is staged: canDismiss and dismiss first undo editor focus, hidden bars or the open
 * settings sub-panel before the popup really closes.
 */
package com.u17.phone.read.core.pannel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.ReadDataListener;
import com.u17.phone.read.core.danmu.ImeEditView;
import com.u17.read.core.R;
import com.u17.utils.BrightnessUtils;
import com.u17.utils.DensityUtils;
import app.layout.BaseReadPresenter;
import app.layout.ReadPosition;

public class ReaderMenuPanel extends ReaderMenuPopup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ReadDataListener {

    /**
     * Preference file and keys shared by the brightness and night-mode code. KEY_CUSTOM_MODE_VALUE
     * stores the brightness as a decimal string.
     */
    private static final String PREFS_NAME = "com.u17.reader";
    private static final String KEY_NIGHT_MODE = "night_mode";
    /**
     * 是否是自定义亮度，和亮度的参数
     */
    private static final String KEY_CUSTOM_MODE = "custom_mode";
    private static final String KEY_CUSTOM_MODE_VALUE = "custom_mode_value";

    /**
     * Minimum gap in milliseconds between two submitDanmu attempts that get past the throttle.
     */
    private static final int SUBMIT_INTERVAL = 500;
    /**
     * 亮度进度条
     */
    private SeekBar brightnessBar;

    private ImeEditView editView;
    private TextView commitButton;
    /**
     * Time of the last submit attempt. It is updated even when the attempt is then rejected by a
     * later check.
     */
    private long lastSubmitTime;
    private LinearLayout catalogButton, readModeButton, screenOrientationButton, settingButton;
    private SeekBar progressBar;
    private TextView readModeText;
    private TextView speedQualityText;
    private TextView hdQualityText;
    private TextView smartQualityText;
    private TextView detailsQualityText;
    private TextView tucaoCount;
    private ImageView screenIcon;
    private TextView screenText;
    private ImageView readModeIcon, audioChangePageIcon, infoVisibilityIcon;

    private ImageView ventVisibility, pageBackIcon, pageFrontIcon;

    private LinearLayout bottomMenu;
    private LinearLayout tucaoInfoBar;

    private LinearLayout pageLayout;

    private int progress; // 当前漫画进度
    private int maxProgress; // 漫画最大值

    private View bottomSetting, bottomNormal;
    private View toolbar;
    private View bottomView;

    /**
     * Registering through setClickedChapterDialogPresenter is what lets onChapterData move the
     * seek bar. setClickListeners dereferences view fields that are assigned in setupWindow, so
     * those must already be set when it runs here.
     */
    public ReaderMenuPanel(ComicReadActivity activity, View parent, boolean lockVisible) {
        super(activity, parent, lockVisible);
        // 监听阅读界面的数据变化
        getReaderActivity().setClickedChapterDialogPresenter(this);
        setClickListeners();
    }

    /**
     * Reads [current, total] from getPagesInfo. A negative value in either means the pages are not
     * known yet, and the bar is left untouched.
     */
    public void bindViews() {
        int[] pagesInfo = getReaderActivity().getPagesInfo();
        progress = pagesInfo[0];
        maxProgress = pagesInfo[1];
        if (maxProgress < 0 || progress < 0) {
            return;
        }
        if (progressBar != null) {
            // The bar spans page indices 0 to total-1; with 20 pages the max is 19. Its progress
            // is later passed straight to jumpToImageIndex.
            progressBar.setMax(maxProgress - 1);
            progressBar.setProgress(progress);
            progressBar.setEnabled(getReaderActivity().isSeekEnabled());
        }
    }

    @Override
    public void setupWindow() {
        // Nothing can be looked up until the parent has inflated rootView.
        if (rootView == null) {
            return;
        }
        // 一系列的初始化view操作
        progressBar = (SeekBar) rootView.findViewById(R.id.id_reader_menu_progress_bar);
        catalogButton = (LinearLayout) rootView.findViewById(R.id.id_reader_menu_catalog);
        screenOrientationButton = (LinearLayout) rootView.findViewById(R.id.id_reader_menu_screen_orientation);
        readModeButton = (LinearLayout) rootView.findViewById(R.id.id_reader_menu_read_mode);
        settingButton = (LinearLayout) rootView.findViewById(R.id.id_reader_menu_setting);
        lightModeView = (ImageView) rootView.findViewById(R.id.id_reader_menu_light_mode);
        screenIcon = (ImageView) rootView.findViewById(R.id.iv_reader_menu_screen_icon);
        readModeIcon = (ImageView) rootView.findViewById(R.id.iv_reader_menu_read_mode_icon);
        screenText = (TextView) rootView.findViewById(R.id.tv_reader_menu_screen_text);
        readModeText = (TextView) rootView.findViewById(R.id.tv_reader_menu_read_mode_text);
        hdQualityText = (TextView) rootView.findViewById(R.id.tv_read_quality_hd);
        speedQualityText = (TextView) rootView.findViewById(R.id.tv_read_quality_speed);
        smartQualityText = (TextView) rootView.findViewById(R.id.tv_read_quality_smart);
        detailsQualityText = (TextView) rootView.findViewById(R.id.tv_read_quality_details);

        toolbar = rootView.findViewById(R.id.include_toolbar);
        bottomView = rootView.findViewById(R.id.bottom);

        bottomSetting = rootView.findViewById(R.id.bottom_setting);
        bottomNormal = rootView.findViewById(R.id.bottom_normal);

        blankView = rootView.findViewById(R.id.id_blank);

        pageBackIcon = (ImageView) rootView.findViewById(R.id.iv_reader_menu_page_back);
        pageFrontIcon = (ImageView) rootView.findViewById(R.id.iv_reader_menu_page_front);

        audioChangePageIcon = (ImageView) rootView.findViewById(R.id.iv_read_menu_audio_change_page);
        infoVisibilityIcon = (ImageView) rootView.findViewById(R.id.iv_read_menu_info_visibility);

        ventVisibility = (ImageView) rootView.findViewById(R.id.iv_vent_visibility);
        tucaoCount = (TextView) rootView.findViewById(R.id.tv_read_menu_tucao_count);
        tucaoInfoBar = (LinearLayout) rootView.findViewById(R.id.id_tucao_info_bar);

        bottomMenu = (LinearLayout) rootView.findViewById(R.id.id_reader_bottom_menu);
        pageLayout = (LinearLayout) rootView.findViewById(R.id.ll_page);
        editView = (ImeEditView) rootView.findViewById(R.id.id_content_editor);
        commitButton = (TextView) rootView.findViewById(R.id.id_content_commit);

        // 亮度进度条
        brightnessBar = (SeekBar) rootView.findViewById(R.id.skBrightness);

        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);

        // 初始化亮度
        String brighness = "";
        // Custom mode and night mode both restore the saved brightness string. Otherwise the
        // current value from BrightnessUtils is shown.
        if (PreferenceStore.getBoolean(PREFS_NAME, KEY_CUSTOM_MODE, false)) {
            brighness = PreferenceStore.getString(PREFS_NAME, KEY_CUSTOM_MODE_VALUE, null);
        } else if (PreferenceStore.getBoolean(PREFS_NAME, KEY_NIGHT_MODE, false)) {
            brighness = PreferenceStore.getString(PREFS_NAME, KEY_CUSTOM_MODE_VALUE, null);
        } else {
            brighness = BrightnessUtils.getBrightness(getReaderActivity()) + "";
        }
        if (!TextUtils.isEmpty(brighness)) {
            brightnessBar.setProgress(Integer.parseInt(brighness));
        } else {
            // When no brightness string is found, the saved value is read again with "125" as its
            // default.
            brightnessBar.setProgress(Integer.parseInt(PreferenceStore.getString(PREFS_NAME, KEY_CUSTOM_MODE_VALUE, "125")));
        }

        infoVisibilityIcon.setSelected(AppConfig.getInstance().isReadTimeInfoShow());
        brightnessBar.setOnSeekBarChangeListener(this);
        commitButton.setOnClickListener(this);

        // 如果输入弹幕内容，则将菜单栏隐藏
        editView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the editor still handle the touch itself. canDismiss and
                // onPrepared are what bring the hidden bars back.
                editView.requestFocus();
                pageLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                bottomMenu.setVisibility(View.GONE);
                tucaoInfoBar.setVisibility(View.GONE);
                return false;
            }
        });

        tucaoInfoBar.setOnClickListener(this);

        // 输入法的完成键提交弹幕
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action submits and consumes the event; other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitDanmu();
                    return true;
                }
                return false;
            }
        });
        ventVisibility.setSelected(readerActivity.isPageLoaded());

        setTucaoCount(readerActivity.getPageIndex());

        audioChangePageIcon.setSelected(AppConfig.getInstance().isReadAudioUseChangePage());

        bindViews();
        // 阅读画质的选择
        int readMode = AppConfig.getInstance().getReadMode();
        // A stored read mode of 3 selects the smart option, 0 selects HD, and any other value
        // selects speed.
        if (readMode == 3) {
            selectSmartQuality();
        } else {
            updateQualityOption(readMode == 0);
        }

        // 更新阅读方向按钮
        showGuide(readerActivity.isLandscapeMode());

        // 竖向阅读时隐藏阅读模式按钮
        boolean isVertical = readerActivity.isVerticalMode();
        readModeButton.setVisibility(isVertical ? View.GONE : View.VISIBLE);

        updateLightModeIcon(PreferenceStore.getBoolean(PREFS_NAME, KEY_NIGHT_MODE, false));

        // The parent setup runs only after every view above has been found. The autoHide field
        // then picks the bottom panel: when set, the settings panel shows and the normal bar is
        // hidden.
        super.setupWindow();

        // 检查自动隐藏工具栏
        bottomNormal.setVisibility(autoHide ? View.GONE : View.VISIBLE);
        bottomSetting.setVisibility(autoHide ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts over 999 show "999+" and negative counts show 0; for example, 1234 gives 999+ and -1
     * gives 0.
     */
    public void setTucaoCount(int count) {
        if (count > 999) {
            tucaoCount.setText(readerActivity.getString(R.string.text_tucao0) + " " + "999+");
        } else {
            tucaoCount.setText(readerActivity.getString(R.string.text_tucao0) + " " +  (count >= 0 ? count : 0) + "");
        }
    }

    /**
     * Stores only the custom-brightness flag, which onStopTrackingTouch checks before saving the
     * slider value.
     */
    private void saveCustomMode(boolean isNight, boolean isCustom) {
        PreferenceStore.putBoolean(PREFS_NAME, KEY_CUSTOM_MODE, isCustom);
    }

    /**
     * 更新阅读画质选项
     *
     * @param isQuality 是否高清
     */
    private void updateQualityOption(boolean isQuality) {
        // Exactly one of HD and speed ends up selected and smart is cleared. selectSmartQuality is
        // the counterpart that clears the other two.
        hdQualityText.setSelected(isQuality);
        speedQualityText.setSelected(!isQuality);
        smartQualityText.setSelected(false);
    }

    private void selectSmartQuality() {
        smartQualityText.setSelected(true);
        hdQualityText.setSelected(false);
        speedQualityText.setSelected(false);
    }

    @Override
    public void updateLockView(boolean isLock) {
        super.updateLockView(isLock);
        // 根据功能更新界面显示
        if (isLock) {
            screenIcon.setSelected(false);
            screenText.setText(readerActivity.getString(R.string.text_screen_horizontal));
        } else {
            screenIcon.setSelected(true);
            screenText.setText(readerActivity.getString(R.string.text_screen_vertical));
        }
    }

    /**
     * 更新阅读方向按钮的显示
     *
     * @param isHorizontal 是否横向
     */
    public void showGuide(boolean isHorizontal) {
        if (isHorizontal) {
            readModeIcon.setSelected(false);
            readModeText.setText(readerActivity.getString(R.string.text_read_horizontal));
        } else {
            readModeIcon.setSelected(true);
            readModeText.setText(readerActivity.getString(R.string.text_read_vertical));
        }
    }

    private void setClickListeners() {
        catalogButton.setOnClickListener(this);
        lightModeView.setOnClickListener(this);
        readModeButton.setOnClickListener(this);
        screenOrientationButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        pageBackIcon.setOnClickListener(this);
        pageFrontIcon.setOnClickListener(this);
        hdQualityText.setOnClickListener(this);
        speedQualityText.setOnClickListener(this);
        smartQualityText.setOnClickListener(this);
        detailsQualityText.setOnClickListener(this);
        lightModeView.setOnClickListener(this);
        audioChangePageIcon.setOnClickListener(this);
        infoVisibilityIcon.setOnClickListener(this);
        // The jump happens only when the drag ends, so dragging across many pages loads only the
        // page where the finger lifts.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 更新漫画显示图片,显示第几页
                getReaderActivity().jumpToImageIndex(seekBar.getProgress());
            }
        });

        // 设置界面的退出
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive while the activity is gone or finishing are dropped.
        if (getReaderActivity() == null || getReaderActivity().isFinishing()) {
            return;
        }
        if (view.getId() == R.id.id_content_commit) {
            submitDanmu();
        } else if (view.getId() == R.id.tv_read_quality_details) {
            AlertDialog dialog = DialogUtils.createDialog(readerActivity, "选择智能模式下，将在wifi环境下自动显示高清图片；在移动网络环境下自动显示极速图片",  "确定", null);
            DialogUtils.showDialog(getReaderActivity(), dialog);
        } else if (view.getId() == R.id.tv_read_quality_smart) {
            selectSmartQuality();
            // Smart mode refreshes pages directly. HD and speed instead pass true or false to
            // setTurnDirection.
            getReaderActivity().refreshPages();
        } else if (view.getId() == R.id.tv_read_quality_speed) {
            updateQualityOption(false);
            getReaderActivity().setTurnDirection(false);
        } else if (view.getId() == R.id.iv_read_menu_audio_change_page) {
            view.setSelected(!view.isSelected());
            AppConfig.getInstance().setReadAudioUseChangePage(view.isSelected());
        } else if (view.getId() == R.id.iv_read_menu_info_visibility) {
            view.setSelected(!view.isSelected());
            AppConfig.getInstance().setReadTimeInfoShow(view.isSelected());
        } else if (view.getId() == R.id.tv_read_quality_hd) {
            updateQualityOption(true);
            getReaderActivity().setTurnDirection(true);
        } else if (view.getId() == R.id.id_reader_menu_light_mode) {
            // The icon is selected while night mode is off, so reading it gives the inverse of
            // night mode. Example: selected (day) → the icon is unselected, applyNightMode(false)
            // → setNightMode(true), and true is stored.
            boolean isNightMode = lightModeView.isSelected();
            updateLightModeIcon(isNightMode);
            applyNightMode(!isNightMode);
        } else if (view.getId() == R.id.id_reader_menu_read_mode) {
            // Direction can change only once data is ready. The toggle is refused in landscape
            // when the presenter's view type is 1 or AppConfig reports horizontal reading, each
            // with its own toast.
            final BaseReadPresenter presenter = getReaderActivity().getReadPresenter();
            if (presenter == null || !presenter.isDataReady()) {
                return;
            }
            int type = presenter.getViewType();
            // 横向阅读
            boolean isHorizontal = AppConfig.getInstance().isReadHorizatal();
            boolean isLandscape = readerActivity.isLandscapeMode();
            if (type == 1 && isLandscape) {
                getReaderActivity().showToastRes(R.string.text_can_not_read_horizontal);
                return;
            }
            if (isHorizontal && isLandscape) {
                getReaderActivity().showToastRes(R.string.text_can_not_read_horizontal2);
                return;
            }
            // Toggles in two steps: showGuide flips the icon, then the new icon state goes to
            // setVerticalMode. If the icon was selected, it ends unselected and
            // setVerticalMode(false) is called, so this order must be kept.
            showGuide(readModeIcon.isSelected());
            getReaderActivity().setVerticalMode(readModeIcon.isSelected());
        } else if (view.getId() == R.id.id_reader_menu_setting) {
            // 切换设置界面
            bottomNormal.setVisibility(View.GONE);
            bottomSetting.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.id_tucao_info_bar) {
            // The vent icon is re-read after showNotifyMenu so it shows isPageLoaded as it is at
            // that point.
            readerActivity.showNotifyMenu();
            ventVisibility.setSelected(readerActivity.isPageLoaded());
        } else {
            super.onClick(view);
        }
    }

    /**
     * 是否可以关闭
     */
    @Override
    protected boolean canDismiss() {
        // Each false keeps the menu open and undoes one state per attempt: a focused editor loses
        // focus, an open guide blocks closing, and bars hidden by touching the editor come back.
        // Dismissal is allowed only when none of these apply.
        if (editView.hasFocus()) {
            editView.clearFocus();
            return false;
        } else if (this.guideView != null) {
            return false;
        } else if (toolbar.getVisibility() == View.GONE || bottomMenu.getVisibility() == View.GONE) {
            pageLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.VISIBLE);
            tucaoInfoBar.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onPrepared() {
        // Restores the full menu with the editor unfocused, the same state canDismiss returns to.
        editView.clearFocus();
        toolbar.setVisibility(View.VISIBLE);
        pageLayout.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.VISIBLE);
        tucaoInfoBar.setVisibility(View.VISIBLE);
    }

    private void submitDanmu() {
        long now = System.currentTimeMillis();
        // Throttles attempts: with calls at 1000 ms and 1300 ms, only the first goes through.
        if ((now - lastSubmitTime) < SUBMIT_INTERVAL) {
            return;
        }
        // The time is stamped before the network and content checks, so a rejected attempt still
        // restarts the throttle window.
        lastSubmitTime = System.currentTimeMillis();

        if (!DensityUtils.isNetworkAvailable(readerActivity)) {
            readerActivity.showToast2(readerActivity.getString(R.string.danmu_submit_no_networking));
            return;
        }
        String commmitContent = editView.getText().toString();
        if (TextUtils.isEmpty(commmitContent)) {
            readerActivity.showToast2(readerActivity.getString(R.string.danmu_content_empty));
            return;
        }
        // 内容合法性检查
        if (!CommonUtil.isNotHttpUrl(commmitContent)) {
            readerActivity.showToast2(readerActivity.getString(R.string.comment_not_legal));
            return;
        }
        // The keyboard is closed before either branch, so it does not stay over the next screen.
        hideKeyboard();
        // Without a current user or login key, this starts the activity named by AppConfig with
        // request code 4100 instead of sending. The editor text is left in place.
        if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) { // 未登陆
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(4));
            readerActivity.startActivityForResult(intent, 4100);
        } else {
            readerActivity.jumpToCatalogChapter(commmitContent);
        }
    }

    public void startEntryAnimations() {
        if (editView != null) {
            // Clears any text left in the editor; it is null-checked because setupWindow may not
            // have run yet.
            editView.setText("");
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) readerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }

    private void updateLightModeIcon(boolean isNightMode) {
        lightModeView.setSelected(!isNightMode);
    }

    /**
     * Takes the inverse of the wanted state: applyNightMode(false) turns night mode on and stores
     * true.
     */
    private void applyNightMode(boolean isNightMode) {
        readerActivity.setNightMode(!isNightMode);
        PreferenceStore.putBoolean(PREFS_NAME, KEY_NIGHT_MODE, !isNightMode);
    }

    public boolean isBottomSettingVisible() {
        return bottomSetting != null && bottomSetting.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onChapterData(ReadPosition pos) {
        // pos.page goes straight onto the bar, which uses the same 0-based index that
        // jumpToImageIndex receives.
        progressBar.setProgress(pos.page);
    }

    @Override
    public void onDismiss() {
        // After the parent's handling, the activity's fragment callback is cleared as well.
        super.onDismiss();
        getReaderActivity().clearFragmentCallback();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden either way. While the settings sub-panel is showing, back returns
        // to the normal bar instead of closing the menu.
        hideKeyboard();
        if (bottomNormal.getVisibility() == View.GONE && bottomSetting.getVisibility() == View.VISIBLE) { // 处于设置界面
            bottomNormal.setVisibility(View.VISIBLE);
            bottomSetting.setVisibility(View.GONE);
        } else {
            super.dismiss();
        }
    }

    @Override
    public View getTopBar() {
        return toolbar;
    }

    @Override
    public View getBottomPanel() {
        return bottomView;
    }

    @Override
    public View getLeftHint() {
        return lightModeView;
    }

    @Override
    public View getRightHint() {
        return favoriteView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the brightness and set custom mode. setBrightness moves the bar
        // with fromUser false, so it applies and saves nothing.
        if (fromUser) {
            applyBrightness(progress);
            saveCustomMode(false, true);
        }
    }

    /**
     * 应用亮度
     *
     * @param brightness 亮度值
     */
    private void applyBrightness(int brightness) {
        BrightnessUtils.setBrightness(getReaderActivity(), brightness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 保存亮度设置
        boolean customMode = PreferenceStore.getBoolean(PREFS_NAME, KEY_CUSTOM_MODE, false);
        // Saves the final value only in custom mode. A drag that changed the value has already set
        // that flag in onProgressChanged, so that value is kept.
        if (customMode) {
            PreferenceStore.putString(PREFS_NAME, KEY_CUSTOM_MODE_VALUE, String.valueOf(seekBar.getProgress()));
        }
    }

    public void setBrightness(int brightness) {
        // Moves only the slider; see onProgressChanged for why nothing is applied.
        brightnessBar.setProgress(brightness);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isLock) {
    }
}
