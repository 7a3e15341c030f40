package com.u17.comic.phone.activitys.account;

import static com.u17.testsupport.MainLooper.idleUntil;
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

/** Resetting a forgotten password shows one step at a time; back brings the code step again. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void codeStepGivesWayToPasswordStep() throws Exception {
        try (TestApi api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"sesionkey\":\"k1\"}}}")) {
            ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
            Fragment code = activity.getSupportFragmentManager().findFragmentByTag(ForgetPwdFragment1.class.getName());
            ((EditText) activity.findViewById(R.id.et_forget_pwd_account)).setText("13800000001");
            activity.findViewById(R.id.btn_forget_pwd).performClick();
            // the code is sent: the button counts down
            idleUntil(() -> !activity.findViewById(R.id.btn_forget_pwd).isEnabled());
            ((EditText) activity.findViewById(R.id.et_forget_pwd_code)).setText("123456");
            idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ForgetPwdFragment2.class.getName()) != null);
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ForgetPwdFragment2.class.getName()).isVisible());
            assertTrue(code.isHidden());
            activity.onBackPressed();
            activity.getSupportFragmentManager().executePendingTransactions();
            assertFalse(code.isHidden());
        }
    }
}
