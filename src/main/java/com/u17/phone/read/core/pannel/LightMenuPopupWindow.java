/*
 * Brightness panel of the reader: a seek bar and two check boxes choose among three exclusive
 * modes, system, night and custom. The modes are stored as booleans in one preference file
 * together with the last custom level. initWindow, called from the base constructor, restores the
 * bar and boxes from preferences. Only afterwards does the constructor attach the listeners, so
 * restoring triggers no writes. The toolbar reuses the base share and favourite buttons, and the
 * top bar does not slide in because its animation stays off until the blank area is tapped.
 */
package com.u17.phone.read.core.pannel;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.configs.SPHelper;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.read.core.R;
import com.u17.utils.BrightnessUtil;

public class LightMenuPopupWindow extends BaseMenuPopupWindow implements View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{


    private static final String PREF_NAME 		= "com.u17.reader";
    private static final String KEY_NIGHT_MODE 	= "night_mode";
    private static final String KEY_CUSTOM_MODE = "custom_mode";
    private static final String KEY_SYSTEM_MODE = "system_mode";

    private static final String KEY_NIGHT_MODE_VALUE 	= "night_mode_value";
    /**
     * Stored as a decimal string and read back with Integer.parseInt.
     */
    private static final String KEY_CUSTOM_MODE_VALUE 	= "custom_mode_value";

    public static final int UNSET_VALUE = -1;

    private View toolbarView,bottomView;
    private SeekBar brightnessBar;
    private CheckBox systemModeCheck, nightModeCheck;


    public LightMenuPopupWindow(ComicReadActivity activity, View content) {
        super(activity, content);
        // With the top animation off the toolbar appears in place; tapping the blank area turns
        // the animation back on before dismissing.
        setTopAnimationEnabled(false);
        // This private animateShow only registers listeners. It runs after initWindow has set the
        // restored values, so those setProgress and setChecked calls never reach the handlers.
        animateShow();
    }

    @Override
    protected void initWindow() {
        super.initWindow();

        // The base initWindow has already applied the window settings; without content there are
        // no views to restore.
        if(rootView == null ){
            return ;
        }

        brightnessBar = (SeekBar)rootView.findViewById(R.id.skBrightness);
        systemModeCheck = (CheckBox)rootView.findViewById(R.id.ckSystemMode);
        nightModeCheck = (CheckBox)rootView.findViewById(R.id.ckNightMode);
        bottomView = rootView.findViewById(R.id.bottom);

        String brightnessValue = null;
        // Priority: custom mode uses its stored level, night mode a fixed 10, and otherwise the
        // current screen brightness is used.
        if (SPHelper.readBoolean(PREF_NAME, KEY_CUSTOM_MODE,false)) {
            brightnessValue = SPHelper.readString(PREF_NAME, KEY_CUSTOM_MODE_VALUE,null);
        } else if (SPHelper.readBoolean(PREF_NAME, KEY_NIGHT_MODE,false)) {
            brightnessValue = "10";
        } else {
            brightnessValue = BrightnessUtil.getScreenBrightness(getActivity())+"";
        }
        if (!TextUtils.isEmpty(brightnessValue)) {
            brightnessBar.setProgress(Integer.parseInt(brightnessValue));
        } else {
            brightnessBar.setProgress(Integer.parseInt(SPHelper.readString(PREF_NAME, KEY_CUSTOM_MODE_VALUE,"125")));
        }
        // When nothing is stored, system mode starts checked and night mode unchecked.
        systemModeCheck.setChecked(SPHelper.readBoolean(PREF_NAME, KEY_SYSTEM_MODE,true));
        nightModeCheck.setChecked(SPHelper.readBoolean(PREF_NAME, KEY_NIGHT_MODE,false));

        bindViews(rootView);
    }

    @Override
    public View getTopView() {
        return toolbarView;
    }

    @Override
    public View getBottomView() {
        return bottomView;
    }

    private void bindViews(View content) {
        // Must be assigned before bindFavoriteButton below, because updateFavoriteIcon resizes
        // getTopView().
        toolbarView = content.findViewById(R.id.include_toolbar);

        ((TextView)content.findViewById(R.id.tvTitleName)).setText(getActivity().getReadPresenter().getComicName());
        content.findViewById(R.id.ivBack).setOnClickListener(this);
        content.findViewById(R.id.id_blank).setOnClickListener(this);

        bindShareButton(content.findViewById(R.id.btShare));
        bindFavoriteButton(content.findViewById(R.id.btFavorite));
    }

    private void animateShow() {
        systemModeCheck.setOnCheckedChangeListener(this);
        nightModeCheck.setOnCheckedChangeListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other, which re-enters this method with false and briefly
        // writes custom mode. The flag writes that follow then overwrite that, so they must stay
        // after the setChecked(false) call.
        if (isChecked) {
            if (buttonView.getId() == R.id.ckSystemMode){
                if (nightModeCheck.isChecked()) {

                    nightModeCheck.setChecked(false);
                }

                brightnessBar.setProgress(BrightnessUtil.getScreenBrightness(getActivity()));
                BrightnessUtil.setScreenBrightness(getActivity(), BrightnessUtil.getScreenBrightness(getActivity()));

                SPHelper.writeBoolean(PREF_NAME, KEY_SYSTEM_MODE, true);
                SPHelper.writeBoolean(PREF_NAME, KEY_NIGHT_MODE, false);
                SPHelper.writeBoolean(PREF_NAME, KEY_CUSTOM_MODE, false);
            } else if (buttonView.getId() == R.id.ckNightMode){
                if (systemModeCheck.isChecked()) {
                    systemModeCheck.setChecked(false);
                }

                brightnessBar.setProgress(10);
                BrightnessUtil.setScreenBrightness(getActivity(), 10);

                SPHelper.writeBoolean(PREF_NAME, KEY_SYSTEM_MODE, false);
                SPHelper.writeBoolean(PREF_NAME, KEY_NIGHT_MODE, true);
                SPHelper.writeBoolean(PREF_NAME, KEY_CUSTOM_MODE, false);
            }
        } else {
            // Unchecking either box selects custom mode. The stored level (125 if none) is applied
            // to the bar and the screen and written back, so the first such switch stores 125.
            SPHelper.writeBoolean(PREF_NAME, KEY_SYSTEM_MODE, false);
            SPHelper.writeBoolean(PREF_NAME, KEY_NIGHT_MODE, false);
            SPHelper.writeBoolean(PREF_NAME, KEY_CUSTOM_MODE, true);

            brightnessBar.setProgress(Integer.parseInt(SPHelper.readString(PREF_NAME, KEY_CUSTOM_MODE_VALUE,"125")));
            BrightnessUtil.setScreenBrightness(getActivity(), Integer.parseInt(SPHelper.readString(PREF_NAME, KEY_CUSTOM_MODE_VALUE,"125")));
            SPHelper.writeString(PREF_NAME, KEY_CUSTOM_MODE_VALUE, brightnessBar.getProgress()+"");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Programmatic setProgress calls pass fromUser as false and are ignored. A drag applies
        // the level at once and unchecks both boxes, which switches to custom mode through
        // onCheckedChanged.
        if (fromUser){
            BrightnessUtil.setScreenBrightness(getActivity(), seekBar.getProgress());
            if (systemModeCheck.isChecked()) {
                systemModeCheck.setChecked(false);
            }
            if (nightModeCheck.isChecked()) {
                nightModeCheck.setChecked(false);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The level is saved only at the end of a drag, and only while custom mode is on.
        if(SPHelper.readBoolean(PREF_NAME, KEY_CUSTOM_MODE,false)){
            SPHelper.writeString(PREF_NAME, KEY_CUSTOM_MODE_VALUE, seekBar.getProgress()+"");
        }
    }

    @Override
    public void onClick(View v) {

        //back
        if (v.getId() == R.id.ivBack) {
            // Closes the menu, then finishes the reading activity.
            dismiss();
            getActivity().finish();
            return;
        }

        if (v.getId() == R.id.id_blank) {
            // Re-enabled so the toolbar slides out together with the bottom bar on this dismiss.
            setTopAnimationEnabled(true);
            dismiss();
            return;
        }

    }
}
