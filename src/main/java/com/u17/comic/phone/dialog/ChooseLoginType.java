/*
 * Shows a bottom sheet that lets the user pick one of two accounts, each shown with a nickname, a
 * level badge and an avatar, and reports the pick through the base class's dialogClickListener.
 * The constructor stores the raw strings and the image fetcher. onCreate then inflates the layout,
 * sizes the window, looks up the views, copies the stored strings into them and attaches the click
 * listeners; each step reads views that an earlier step found. Radio state is kept in sync by hand
 * in onClick, and the login button passes on the id of whichever radio button is checked.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.U17DialogBase;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.utils.ContextUtil;

/**
 * 两种账号同时登录时选择登录方式的dialog
 *
 */
public class ChooseLoginType extends U17DialogBase {

    private ImageView u17AvatarView; /* 第一个账号的用户头像 */
    private TextView u17LevelView; /* 第一个账号的用户等级 */
    private TextView u17UsernameView; /* 第一个账号的用户昵称 */
    private RadioButton u17Check; /* 选择第一个账号登录的radioBtn */

    private ImageView sdoAvatarView; /* 第二个账号的用户头像 */
    private TextView sdoLevelView; /* 第二个账号的用户等级 */
    private TextView sdoUsernameView; /* 第二个账号的用户昵称 */
    private RadioButton sdoCheck; /* 选择第二个账号登录的radioBtn */

    public static final String FLAG_NONE = "99";

    /**
     * vip标志
     */
    public static final String FLAG_ON = "1";

    public static final String FLAG_OFF = "0";

    private TextView loginButton; /* 登陆的按钮 */
    private String u17Username, u17Level, u17Avatar, u17Vip;
    private String sdoUsername, sdoLevel, sdoAvatar, sdoVip;
    private ImageFetcher imageFetcher;
    private Context context;

    /**
     * Leaves every account string and the image fetcher null; fillData then skips every text and
     * avatar because each field is empty, so the layout's own content shows.
     */
    public ChooseLoginType(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Takes the first account's name, level, avatar URL and VIP flag, then the same four for the
     * second account; a null or empty value leaves that view as the layout defines it.
     */
    public ChooseLoginType(Context context, String u17Username,
                           String u17Level, String u17Avatar, String u17Vip, String sdoUsername,
                           String sdoLevel, String sdoAvatar, String sdoVip,
                           ImageFetcher imageFetcher) {
        super(context);
        this.context = context;
        this.u17Username = u17Username;
        this.u17Level = u17Level;
        this.u17Avatar = u17Avatar;
        this.sdoUsername = sdoUsername;
        this.sdoLevel = sdoLevel;
        this.sdoAvatar = sdoAvatar;
        this.u17Vip = u17Vip;
        this.sdoVip = sdoVip;
        this.imageFetcher = imageFetcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_choose_login);
        configureWindow();

        bindViews();

        fillData();

        bindListeners();
    }

    private void configureWindow() {
        Window window = getWindow();
        // Pins the dialog to the bottom of the screen, clears the decor padding and stretches the
        // width to the full screen so the sheet spans edge to edge.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * 控件初始化
     */
    private void bindViews() {
        loginButton = (TextView) findViewById(R.id.tvLoginEnter_choose);

        u17AvatarView = (ImageView) findViewById(R.id.dialog_both_u17_face);
        u17LevelView = (TextView) findViewById(R.id.dialog_both_u17_level);
        u17UsernameView = (TextView) findViewById(R.id.dialog_both_u17_username);
        u17Check = (RadioButton) findViewById(R.id.dialog_both_u17_check);
        // Starting with the first account checked means the login branch in onClick always has a
        // selection, since it treats "first not checked" as "second chosen".
        u17Check.setChecked(true);// 默认选中第一个账号登录

        sdoAvatarView = (ImageView) findViewById(R.id.dialog_both_sdo_face);
        sdoLevelView = (TextView) findViewById(R.id.dialog_both_sdo_level);
        sdoUsernameView = (TextView) findViewById(R.id.dialog_both_sdo_username);
        sdoCheck = (RadioButton) findViewById(R.id.dialog_both_sdo_check);
    }

    /**
     * 将ui和数据进行绑定
     */
    private void fillData() {
        if (!TextUtils.isEmpty(u17Username)) {
            u17UsernameView.setText(u17Username);
        }
        if (!TextUtils.isEmpty(u17Level)) {
            // The level gets a "V" prefix, e.g. "5" becomes "V5"; the VIP background is used only
            // when the flag equals FLAG_ON ("1"), so "0", FLAG_NONE or null all get the ordinary
            // background.
            u17LevelView.setText("V" + u17Level);
            if (TextUtils.equals(u17Vip, FLAG_ON)) {
                u17LevelView.setBackgroundResource(R.mipmap.comment_vip_bg);
            } else {
                u17LevelView.setBackgroundResource(R.mipmap.comment_user_bg);
            }

        }
        if (!TextUtils.isEmpty(u17Avatar)) {
            // The avatar loads only when a URL was given; otherwise the view keeps its layout
            // image. The size argument is 45dp converted to pixels for the current screen.
            imageFetcher.displayImage(u17Avatar, "/u17phone/cache/lrucache", u17AvatarView, null, R.mipmap.bg_default_potriat,
                    ContextUtil.dpToPx(context, 45.0F), true, true, true);
        }

        if (!TextUtils.isEmpty(sdoUsername)) {
            sdoUsernameView.setText(sdoUsername);
        }
        if (!TextUtils.isEmpty(sdoLevel)) {
            // Same rules as the first account: a "V" prefix, and the VIP background only for a
            // flag of "1".
            sdoLevelView.setText("V" + sdoLevel);
            if (TextUtils.equals(sdoVip, FLAG_ON)) {
                sdoLevelView.setBackgroundResource(R.mipmap.comment_vip_bg);
            } else {
                sdoLevelView.setBackgroundResource(R.mipmap.comment_user_bg);
            }

        }
        if (!TextUtils.isEmpty(sdoAvatar)) {
            imageFetcher.displayImage(sdoAvatar, "/u17phone/cache/lrucache", sdoAvatarView, null, R.mipmap.bg_default_potriat,
                    ContextUtil.dpToPx(context, 45.0F), true, true, true);
        }
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        loginButton.setOnClickListener(this);

        u17Check.setOnClickListener(this);
        sdoCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_both_u17_check: {
                // Clicking a radio button checks it, so this branch unchecks the other one and the
                // two stay mutually exclusive.
                if (u17Check.isChecked()) {
                    sdoCheck.setChecked(false);
                    u17Check.setChecked(true);
                }
                break;
            }
            case R.id.dialog_both_sdo_check: {
                if (sdoCheck.isChecked()) {
                    sdoCheck.setChecked(true);
                    u17Check.setChecked(false);
                }
                break;
            }
            case R.id.tvLoginEnter_choose: {
                if (dialogClickListener != null) {
                    // The chosen radio button's id is passed as the listener's which argument, so
                    // callers compare it against dialog_both_u17_check or dialog_both_sdo_check.
                    int tag = (u17Check.isChecked()) ? R.id.dialog_both_u17_check
                            : R.id.dialog_both_sdo_check;
                    dialogClickListener.onClick(this, tag);
                }
                // Dismisses whether or not a listener was set.
                dismiss();
                break;
            }
        }
    }

    /**
     * Must be called before the login button is clicked for the choice to be delivered.
     */
    public void setOnDialogClickListener(DialogInterface.OnClickListener listener) {
        dialogClickListener = listener;
    }
}
