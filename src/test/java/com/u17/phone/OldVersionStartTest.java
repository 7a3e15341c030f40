/*
 * Checks that U17Comic.restoreUser does not bring back a saved user whose id differs from the one
 * in AppSettings. User 7 is saved, the setting is then changed to "5", and the current user is
 * cleared, so restoring must leave no one logged in.
 */
package com.u17.phone;

import static org.junit.Assert.assertNull;

import com.u17.phone.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older version's start, bringing back the saved user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class OldVersionStartTest {

    @Test
    public void aSavedUserOfAnotherIdStaysLoggedOut() {
        U17Comic app = (U17Comic) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserId(7);
        U17Comic.setCurrentUser(user, false);
        app.saveUser();
        // Sets the stored id to "5" so it no longer matches the saved user's id of 7.
        AppSettings.getInstance().setUserId("5");
        U17Comic.setCurrentUser(null, false);
        app.restoreUser();
        assertNull(U17Comic.getCurrentUser());
    }
}
