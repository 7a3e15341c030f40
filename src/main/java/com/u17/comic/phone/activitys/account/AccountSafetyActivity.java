/*
 * Shows the account-and-security screen, where a user binds a phone, sets or changes a password,
 * manages login devices and starts account deletion. onCreate first renders the locally cached
 * user in refreshAccountInfo. It then asks the server for fresh user data in refreshUserData,
 * which logs the user in again and re-renders. Every click handler re-reads
 * UserManager.getCurrentUser(). Bind-phone pages are opened for a result, and onActivityResult
 * uses the request code to choose what follows: code 0 offers to make this device the master
 * device, while codes 297 and 1 only refresh. The deletion flow fetches a server check into
 * unregistionInfo, which the dialogs that come after it read.
 */
package com.u17.comic.phone.activitys.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.DeviceManagerActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.unregistion.activity.UnregistionProcessActivity;
import com.u17.commonui.ToolbarActivity;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.ComicStatusLoader;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.loader.entitys.UnregistionCheckEntity;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;

import app.dialog2.UnregisterAccountDialog;
import app.dialog2.UnregisterHintDialog;
import app.listener.UnregisterTypeListener;

public class AccountSafetyActivity extends ToolbarActivity implements View.OnClickListener {

    private RelativeLayout mobileLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout deviceLayout;
    private RelativeLayout unregisterLayout;

    private TextView mobileText;
    private TextView passwordText;
    private TextView mobileMsgText;
    private TextView deviceMsgText;
    private View deviceDivider;

    private static final int UNREGISTER_TYPE_PHONE = 0;
    private static final int UNREGISTER_TYPE_EMAIL = 1;

    /**
     * Result of the deletion check. It stays null until checkUnregistion succeeds, so
     * showBindPhoneDialog can run before it is set when it is called straight from
     * onUnregisterClick.
     */
    private UnregistionCheckEntity unregistionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_account_safety);
        initViews();
        bindClickListeners();
        // The cached user is rendered before the network refresh, so the screen fills at once and
        // refreshUserData redraws it when the server answers.
        refreshAccountInfo();
        refreshUserData();
    }

    /**
     * Fills the phone, password and device rows from the cached user. With no user it closes the
     * screen and shows a toast asking the user to log in again.
     */
    private void refreshAccountInfo() {
        UserEntity currentUser = UserManager.getCurrentUser();
        if (currentUser == null){
            finish();
            showToast2("账号信息异常，请重新登录");
            return;
        }

        String phoneNumber = currentUser.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)){
            mobileText.setText("手机");
            mobileMsgText.setText(getString(R.string.text_unbind_mobile));
        } else {
            // Masks the middle of the number, so 12345678901 is shown as 123****8901. The number
            // needs at least 11 characters, or substring throws.
            mobileText.setText("手机 "+phoneNumber.substring(0,3)+"****"+phoneNumber.substring(7,11));
            mobileMsgText.setText(getString(R.string.text_bound_mobile));
        }

        // When is_up_pwd() is true the row reads "set password", and changePassword then opens the
        // set-password web page instead of ChangePwdActivity.
        passwordText.setText(currentUser.is_up_pwd() ? "设置密码" : "修改密码");

        // master_device 不为 0 时隐藏设备提示
        boolean isMasterDivece = currentUser.getMaster_device() != 0;
        int deviceMsgVisibility = isMasterDivece ? View.GONE : View.VISIBLE;
        deviceMsgText.setVisibility(deviceMsgVisibility);
        // Reports the visibility change to the GrowingIO SDK, next to the real setVisibility call.
        VdsAgent.onSetViewVisibility(deviceMsgText, deviceMsgVisibility);
    }

    private void bindClickListeners() {
        mobileLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
        unregisterLayout.setOnClickListener(this);
    }

    @Override
    public String getToolbarTitle() {
        return "帐户与安全";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();

        // 帐号注销
        if (id == R.id.rl_unregister_account){
            onUnregisterClick();
        }
        // 管理设备
        else if (id == R.id.rl_account_safety_device){
            manageDevice();
        }
        // 密码
        else if (id == R.id.rl_account_safety_pwd){
            changePassword();
        }
        //绑定手机
        else if (id == R.id.rl_account_safety_mobile){
            // Request code 297 makes onActivityResult refresh the user data after a successful
            // bind.
            U17HtmlActivity.startForResultWithToolbar(this,"", ApiUrls.getBindMobileUrl(this),297);
        }

    }

    /**
     * A user with neither a phone nor an email skips the server check and goes straight to the
     * bind prompt. Otherwise the server decides first, through checkUnregistion.
     */
    private void onUnregisterClick() {
        UserEntity currentUser = UserManager.getCurrentUser();
        if (currentUser != null){
            // 手机号和邮箱都未绑定，直接显示绑定对话框
            if (TextUtils.isEmpty(currentUser.getPhoneNumber()) && TextUtils.isEmpty(currentUser.getEmail())){
                showBindPhoneDialog(UNREGISTER_TYPE_PHONE);
            }else {
                checkUnregistion(currentUser);
            }
        }
    }

    /**
     * Routes on master_device. A value of 1 opens device page 2. A value of 0 or 2 needs a bound
     * phone and then opens page 4 or page 3. Any other value only shows a toast.
     */
    private void manageDevice() {
        UserEntity currentUser = UserManager.getCurrentUser();

        if (currentUser != null){
            int masterDevice = currentUser.getMaster_device();
            if (masterDevice == 0){
                if (TextUtils.isEmpty(currentUser.getPhoneNumber())){
                    DialogUtils.showDialog(this, DialogUtils.createDialog(this,"当前设备未绑定手机号",
                            "请先绑定手机号才可管理登录设备", "立即绑定",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Request code 0 makes onActivityResult ask whether this
                                        // device should become the master device once the bind
                                        // succeeds.
                                        U17HtmlActivity.startForResultWithToolbar(AccountSafetyActivity.this, "", ApiUrls.getBindMobileUrl(AccountSafetyActivity.this), 0);
                                    }
                                }
                            }));
                } else{
                    DeviceManagerActivity.startPage(this, 4);
                }
            }else if (masterDevice == 1){
                DeviceManagerActivity.startPage(this, 2);
            }else if (masterDevice == 2){
                if (TextUtils.isEmpty(currentUser.getPhoneNumber())){
                    DialogUtils.showDialog(this, DialogUtils.createDialog(this,"当前设备未绑定手机号",
                            "请先绑定手机号才可管理登录设备", "立即绑定",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        U17HtmlActivity.startForResultWithToolbar(AccountSafetyActivity.this, "", ApiUrls.getBindMobileUrl(AccountSafetyActivity.this), 0);
                                    }
                                }
                            }));
                } else {
                    DeviceManagerActivity.startPage(this, 3);
                }
            }else {
                showToast2("当前账号异常，请联系客服修改");
            }
        }
    }

    /**
     * The order of checks matters: without a phone, only the bind prompt is offered, even when
     * is_up_pwd() is true.
     */
    private void changePassword() {

        UserEntity currentUser = UserManager.getCurrentUser();

        if (currentUser != null){
            if (TextUtils.isEmpty(currentUser.getPhoneNumber())){

                DialogUtils.showDialog(this,
                        DialogUtils.createDialog(this,
                                "绑定手机后，才可以设置密码哦～",
                                "去绑定",
                                "知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // The same code 297 as the bind-phone row, so
                                            // returning from here also refreshes the user.
                                            U17HtmlActivity.startForResultWithToolbar(AccountSafetyActivity.this, "", ApiUrls.getBindMobileUrl(AccountSafetyActivity.this), 297);
                                        }
                                    }
                                }));

            }
            else if(currentUser.is_up_pwd()){ // 设置密码
                U17HtmlActivity.startForResultWithToolbar(this,"", ApiUrls.getSetPasswordUrl(this),297);
            }
            else { // 修改密码
                ChangePwdActivity.start(this);
            }
        }
    }

    // 检查是否可以注销账号
    private void checkUnregistion(final UserEntity user) {
        // The request is tagged "checkUnregistion". A null result, or a result arriving while the
        // activity is finishing, is dropped without any message.
        ResponseLoaderFactory.createLoader(this, ApiUrls.getUnregistionCheckUrl(this), UnregistionCheckEntity.class)
                .startLoad(new ComicStatusLoader.ObjectLoadCallback<UnregistionCheckEntity>() {
            @Override
            public void onSuccess(UnregistionCheckEntity result) {
                if (CommonUtil.isNull(result) || isFinishing()) {
                    return;
                }

                unregistionInfo = result;
                // The user captured at click time is passed on, so the type checks in the dialog
                // use that object, not one refreshed later.
                showVerifyDialog(user);
            }

            @Override
            public void onError(int errorCode, String message) {
                showToast2(message);
            }
        }, "checkUnregistion");
    }

    // 显示选择验证方式对话框
    private void showVerifyDialog(final UserEntity user) {
        if (CommonUtil.isNull(unregistionInfo)){
            return;
        }

        // Only the email from the check result is passed to the dialog. The chosen type comes back
        // through onTypeClick as UNREGISTER_TYPE_PHONE or UNREGISTER_TYPE_EMAIL.
        final UnregisterAccountDialog dialog = new UnregisterAccountDialog(this, unregistionInfo.email);
        dialog.setListener(new UnregisterTypeListener() {
            @Override
            public void onTypeClick(int unregisterType) {
                switch (unregisterType){
                    case UNREGISTER_TYPE_PHONE:
                        // A type whose contact is missing leads to the bind prompt for that type
                        // instead of the deletion process.
                        if (TextUtils.isEmpty(user.getPhoneNumber())){
                            showBindPhoneDialog(unregisterType);
                        }else {
                            startUnregistration(UNREGISTER_TYPE_PHONE);
                        }
                        break;
                    case UNREGISTER_TYPE_EMAIL:
                        if (TextUtils.isEmpty(user.getEmail())){
                            showBindPhoneDialog(unregisterType);
                        }else {
                            startUnregistration(UNREGISTER_TYPE_EMAIL);
                        }
                        break;

                    default:
                        break;
                }

                // The dialog is dismissed after every click, including an unknown type that does
                // nothing.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 开始注销流程
    private void startUnregistration(int unregisterType) {
        // The bundle always carries the type, but the explanation tips only when the check
        // returned a non-empty list.
        Bundle bundle = new Bundle();
        if (!CommonUtil.isNull(unregistionInfo) && !CommonUtil.isEmptyList(unregistionInfo.tips)){
            bundle.putStringArrayList("unregistion_explain_hint", unregistionInfo.tips);
        }
        bundle.putInt("unregistion_type", unregisterType);
        UnregistionProcessActivity.launch(this, bundle);
    }

    // 显示绑定对话框
    private void showBindPhoneDialog(int unregisterType) {
        final UnregisterHintDialog hintDialog = new UnregisterHintDialog(this, unregisterType);
        // The server's phone_message replaces the default hint only when a check result exists and
        // its phone flag is false.
        if (!CommonUtil.isNull(unregistionInfo) && !unregistionInfo.phone){
            hintDialog.setHintText(unregistionInfo.phone_message);
        }
        hintDialog.setListener(new UnregisterHintDialog.HintClickListener() {
            @Override
            public void onHintClick(View v) {
                if (v.getId() == R.id.tv_binding){
                    // Request code 1 only triggers a user refresh on return.
                    U17HtmlActivity.startForResultWithToolbar(AccountSafetyActivity.this,"绑定手机", ApiUrls.getBindMobileUrl(AccountSafetyActivity.this),1);
                    hintDialog.dismissDialog();
                }
            }
        });
        hintDialog.show();
    }

    private void initViews() {
        mobileLayout = (RelativeLayout) findViewById(R.id.rl_account_safety_mobile);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_account_safety_pwd);
        deviceLayout = (RelativeLayout) findViewById(R.id.rl_account_safety_device);
        unregisterLayout = (RelativeLayout) findViewById(R.id.rl_unregister_account);

        mobileMsgText = (TextView) findViewById(R.id.tv_account_safety_mobile_msg);
        mobileText = (TextView) findViewById(R.id.tv_account_safety_mobile);
        passwordText = (TextView) findViewById(R.id.tv_account_safety_pwd);
        deviceMsgText = (TextView) findViewById(R.id.tv_account_safety_device_msg);

        deviceDivider = findViewById(R.id.v_account_safety_device);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 跳转过去，绑定设备
        if (requestCode == 0 && resultCode == Activity.RESULT_OK){

            //重新刷新用户数据
            refreshUserData();

            DialogUtils.showDialog(this,
                    DialogUtils.createDialog(this, "确定将当前设备设置为账号主设备吗？",
                            "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        bindDevice();
                                    }
                                }
                            }));
        }

        // 绑定 或修改手机
        if ((requestCode == 297 || requestCode == 1) && resultCode == Activity.RESULT_OK){
            refreshUserData();
        }
    }

    /**
     * Shows a progress dialog, then posts the bind request. On success it hides the dialog and
     * refreshes the user. It opens device page 2, the page used when master_device is 1, only when
     * the result carries a non-empty session key.
     */
    private void bindDevice() {
        showDialog2(getString(R.string.find_pwd_progress_dialog_title), getString(R.string.bind_device));

        ResponseLoaderFactory.createLoader(this, ApiUrls.getBindDeviceUrl(this, "", 1), PassportInfoResult.class)
                .startLoad(new ComicStatusLoader.ObjectLoadCallback<PassportInfoResult>() {

            @Override
            public void onSuccess(PassportInfoResult result) {
                // Callbacks can arrive after the screen is closing, so they return before touching
                // any dialog.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                refreshUserData();
                if ((result == null) || (TextUtils.isEmpty(result.getSesionkey()))) {
                    return;
                }
                DeviceManagerActivity.startPage(AccountSafetyActivity.this, 2);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                showToast2("绑定失败：" + message);
            }
        }, this);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, AccountSafetyActivity.class);
        context.startActivity(intent);
    }

    // 更新当前用户的一些信息
    private void refreshUserData() {
        if (TextUtils.isEmpty(UserManager.getLoginKey()) || UserManager.getCurrentUser() == null) {
            return;
        }

        ResponseLoaderFactory.createLoader(this,
                ApiUrls.getUserInfoUrl(this),
                UserReturnData.class)
                .startLoad(new ComicStatusLoader.ObjectLoadCallback<UserReturnData>() {
            @Override
            public void onSuccess(UserReturnData result) {
                if (isFinishing() || result == null)
                    return;
                if(result.userLastRead!=null){
                    AppConfig.setLastRead(result.userLastRead);
                }else{
                    AppConfig.setLastRead((UserLastRead)null);
                }

                if (result.getUser() != null) {
                    UserManager.setLoginKey(result.getSesionkey());
                    UserManager.login(result.getUser());
                    refreshAccountInfo();
                }


            }

            @Override
            public void onError(int errorCode, String message) {
            }
        }, this);
    }


}
