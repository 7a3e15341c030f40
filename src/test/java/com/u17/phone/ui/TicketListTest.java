package com.u17.phone.ui;

import static org.junit.Assert.assertTrue;

import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The older version's monthly-ticket screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class TicketListTest {

    @Test
    public void theBackControlClosesTheScreen() {
        // The older version's screens draw their own bar in the support action bar, so they need a theme with one.
        ActivityController<TicketListActiviy> controller = Robolectric.buildActivity(TicketListActiviy.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        TicketListActiviy activity = controller.setup().get();
        activity.getSupportActionBar().getCustomView().findViewById(R.id.id_action_bar_back_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
