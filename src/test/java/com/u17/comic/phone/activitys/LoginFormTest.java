package com.u17.comic.phone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.ExpandLoginForPhoneNumberFragment;
import com.u17.comic.phone.fragments.ExpandLoginFragment;
import com.u17.comic.phone.fragments.login.BaseLoginFragment;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.testsupport.TestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen shows its form on a fresh install, where the phone-state permission is not granted. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {

    @Test
    public void phoneStateDeniedShowsForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(login.findViewById(R.id.iv_login_close));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.ll_login) instanceof BaseLoginFragment);
    }

    /** A user who last logged in by SMS code asks for a new code on the returning-user form. */
    @Test
    public void returningUserGetsCode() throws Exception {
        try (TestApi api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}")) {
            AppConfig.setLoginWay("mobile");
            PreferenceStore.putString(LoginActivity.KEY_USER_PHONE_NUMBER, "13912345678");
            UserManager.getInstance().saveUsername("13912345678", 0, "");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.ll_login) instanceof ExpandLoginForPhoneNumberFragment);
            TextView button = login.getSupportFragmentManager().findFragmentById(R.id.ll_login).getView().findViewById(R.id.btn_login_login);
            button.performClick();
            String sent = login.getString(R.string.find_pwd_phone_prompt);
            for (int i = 0; i < 100 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            assertEquals(sent, ShadowToast.getTextOfLatestToast());
            // the button counts down its 60 seconds before a new code can be asked
            assertFalse(button.isEnabled());
        }
    }

    /** After logout the quick login of the last account leads to the account form, shown alone, with no error yet. */
    @Test
    public void quickLoginReachesAccountForm() {
        AppConfig.setLoginWay("u17");
        PreferenceStore.putString(LoginActivity.KEY_USER_PHONE_NUMBER, "13800000001");
        UserManager.getInstance().saveUsername("reader", 0, "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment quick = login.getSupportFragmentManager().findFragmentById(R.id.ll_login);
        quick.getView().findViewById(R.id.tv_login_third_login).performClick();
        ShadowLooper.idleMainLooper();
        Dialog ways = ShadowDialog.getLatestDialog();
        assertTrue(ways.isShowing());
        // the other ways' first item is the account login
        ((RecyclerView) ways.findViewById(R.id.rv_login)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Fragment account = login.getSupportFragmentManager().findFragmentByTag(ExpandLoginFragment.class.getName());
        assertTrue(account.isVisible());
        assertTrue(quick.isHidden());
        assertEquals(View.GONE, account.getView().findViewById(R.id.tv_login_error_msg).getVisibility());
        // it shows its own two inputs, each with a hint, and none that only the older login screen reads
        assertEquals("请输入账号或手机号 请输入密码 ", hints(account.getView()));
    }

    /** On the account form a user taps the toggle beside the password input to read what was typed, and again to hide it. */
    @Test
    public void showPasswordToggle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        login.getSupportFragmentManager().findFragmentById(R.id.ll_login).getView().findViewById(R.id.tv_login_third_login).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_login)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        View form = login.getSupportFragmentManager().findFragmentByTag(ExpandLoginFragment.class.getName()).getView();
        EditText pwd = form.findViewById(R.id.et_login_pwd);
        ImageView toggle = form.findViewById(R.id.iv_login_show_pwd);
        pwd.setText("reader123");
        assertTrue(toggle.isShown() && toggle.getWidth() > 0 && toggle.getHeight() > 0 && toggle.getDrawable() != null);
        assertEquals("•••••••••", shown(pwd));
        toggle.performClick();
        assertEquals("reader123", shown(pwd));
        toggle.performClick();
        assertEquals("•••••••••", shown(pwd));
    }

    private static String shown(EditText e) {
        return e.getTransformationMethod() == null ? e.getText().toString() : e.getTransformationMethod().getTransformation(e.getText(), e).toString();
    }

    private static String hints(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof EditText) return ((EditText) v).getHint() + " ";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(hints(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
