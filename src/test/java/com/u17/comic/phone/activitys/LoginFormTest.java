package com.u17.comic.phone.activitys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.login.BaseLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job: the login screen shows its form on a fresh install, where the phone-state permission is not granted. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {

    @Test
    public void phoneStateDeniedShowsForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(login.findViewById(R.id.iv_login_close));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.ll_login) instanceof BaseLoginFragment);
    }
}
