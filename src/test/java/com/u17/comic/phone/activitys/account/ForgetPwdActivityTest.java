/*
 * Drives the forgotten-password activity under Robolectric against a local TestApi. Each test
 * types the account and clicks the send button, then waits for the button to turn disabled as the
 * sign that the code went out. It then types the code and waits for the server's answer. One test
 * checks that a good answer hides the first fragment behind the second and that back shows the
 * first again. The other refuses only the session-key path and checks the toast and the closed
 * loading dialog.
 */
package com.u17.comic.phone.activitys.account;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.forget_pwd.ForgetPwdFragment1;
import com.u17.comic.phone.fragments.forget_pwd.ForgetPwdFragment2;
import com.u17.testsupport.TestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting a forgotten password shows one step at a time; back brings the code step again. The code
 * check's loading dialog closes when the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void codeStepGivesWayToPasswordStep() throws Exception {
        // The single canned reply carries stateCode 1 and a session key, and the test relies on it
        // for both the send call and the code check.
        try (TestApi api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"sesionkey\":\"k1\"}}}")) {
            ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
            // Kept before any click so that the same fragment object can be checked as hidden, and
            // then as shown again after back.
            Fragment code = activity.getSupportFragmentManager().findFragmentByTag(ForgetPwdFragment1.class.getName());
            ((EditText) activity.findViewById(R.id.et_forget_pwd_account)).setText("13800000001");
            activity.findViewById(R.id.btn_forget_pwd).performClick();
            // the code is sent: the button counts down
            idleUntil(() -> !activity.findViewById(R.id.btn_forget_pwd).isEnabled());
            ((EditText) activity.findViewById(R.id.et_forget_pwd_code)).setText("123456");
            // No button is pressed for the check: setting the code text is what the test expects
            // to start it, so it polls until the second fragment exists.
            idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ForgetPwdFragment2.class.getName()) != null);
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ForgetPwdFragment2.class.getName()).isVisible());
            assertTrue(code.isHidden());
            assertFalse(activity.isProgressDialogShowing());
            activity.onBackPressed();
            // Flushes any fragment transaction still queued after back, so the assertion below
            // reads the settled hidden state.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertFalse(code.isHidden());
        }
    }

    @Test
    public void refusedCodeClosesLoadingDialog() throws Exception {
        // Only a path containing passport/sesionkey is refused with -1305. The send-code call
        // still gets stateCode 1, so the countdown starts as in the first test.
        try (TestApi api = new TestApi(exchange -> exchange.getRequestURI().getPath().contains("passport/sesionkey")
                ? "{\"code\":1,\"data\":{\"stateCode\":-1305,\"message\":\"wrong code\"}}"
                : "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}")) {
            ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_forget_pwd_account)).setText("13800000001");
            activity.findViewById(R.id.btn_forget_pwd).performClick();
            idleUntil(() -> !activity.findViewById(R.id.btn_forget_pwd).isEnabled());
            ((EditText) activity.findViewById(R.id.et_forget_pwd_code)).setText("123456");
            // The expected toast is a fixed prefix joined to the server's message, here wrong
            // code. A change to either side breaks both this wait and the assertion after it.
            idleUntil(() -> "验证失败：wrong code".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("验证失败：wrong code", ShadowToast.getTextOfLatestToast());
            // Checked after the toast: the refusal path must close the dialog it opened for the
            // check, not only show the message.
            assertFalse(activity.isProgressDialogShowing());
        }
    }
}
