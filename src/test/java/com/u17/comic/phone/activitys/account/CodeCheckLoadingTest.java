/*
 * Robolectric tests of the SMS code submit on ChangePwdActivity and on DeviceManagerActivity's
 * verify page. Each runs against a TestApi stub that gives one canned answer: REFUSED carries a
 * negative stateCode and a message, while NO_KEY is a success with an empty returnData. A user is
 * logged in before each test and logged out after it. Each test types a code and taps submit,
 * waits for the effect of the answer, then checks that the progress dialog is no longer showing.
 */
package com.u17.comic.phone.activitys.account;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.DeviceManagerActivity;
import com.u17.comic.phone.fragments.device.DeviceListFragment;
import com.u17.commonui.BaseActivity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SMS code checks of the password change and of the device verification close their loading dialog when the server answers. */
@RunWith(RobolectricTestRunner.class)
public class CodeCheckLoadingTest {

    /**
     * A refusal whose message the screens show after 验证失败：, as the toast assertions expect.
     */
    private static final String REFUSED = "{\"code\":1,\"data\":{\"stateCode\":-1305,\"message\":\"wrong code\"}}";
    /**
     * A success whose returnData has no fields at all.
     */
    private static final String NO_KEY = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}";

    @Before
    public void logIn() {
        // The user has an id and a mobile number; logOut clears the user so other tests start
        // logged out.
        UserManager.login(new Gson().fromJson("{\"user_id\":5,\"mobile\":\"13800000001\"}", UserEntity.class));
    }

    @After
    public void logOut() {
        UserManager.login(null);
    }

    /** Types a full code and taps the button, which submits it. */
    private static void submitCode(BaseActivity activity, int codeId, int buttonId) {
        ((EditText) activity.findViewById(codeId)).setText("123456");
        // The code is set before the click, so the click submits the full six-digit value.
        activity.findViewById(buttonId).performClick();
    }

    @Test
    public void changePwdRefusedCode() throws Exception {
        try (TestApi api = new TestApi(REFUSED)) {
            ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
            submitCode(activity, R.id.et_change_pwd_code, R.id.btn_change_pwd);
            // Waits for any toast, then checks that it is the refusal text with the server's
            // message.
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("验证失败：wrong code", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isProgressDialogShowing());
        }
    }

    @Test
    public void changePwdAnswerWithoutKey() throws Exception {
        try (TestApi api = new TestApi(NO_KEY)) {
            ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
            submitCode(activity, R.id.et_change_pwd_code, R.id.btn_change_pwd);
            // No toast is checked here. The wait ends only when the stub has seen exactly one
            // request and the dialog is gone; the assertion below repeats the second condition.
            idleUntil(() -> api.requested.size() == 1 && !activity.isProgressDialogShowing());
            assertFalse(activity.isProgressDialogShowing());
        }
    }

    /**
     * Opens DeviceManagerActivity straight on its verify page through EXTRA_PAGE.
     */
    private static DeviceManagerActivity verifyPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity.class)
                .putExtra(DeviceManagerActivity.EXTRA_PAGE, DeviceManagerActivity.PAGE_VERIFY);
        return Robolectric.buildActivity(DeviceManagerActivity.class, intent).setup().get();
    }

    @Test
    public void deviceVerifyRefusedCode() throws Exception {
        try (TestApi api = new TestApi(REFUSED)) {
            DeviceManagerActivity activity = verifyPage();
            submitCode(activity, R.id.et_device_verifyCode, R.id.btn_device_button);
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("验证失败：wrong code", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isProgressDialogShowing());
        }
    }

    @Test
    public void deviceVerifyAcceptedCode() throws Exception {
        try (TestApi api = new TestApi(NO_KEY)) {
            DeviceManagerActivity activity = verifyPage();
            submitCode(activity, R.id.et_device_verifyCode, R.id.btn_device_button);
            // Success on the verify page shows as the device list fragment being added under its
            // class-name tag.
            idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getName()) != null);
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getName()));
            assertFalse(activity.isProgressDialogShowing());
        }
    }
}
