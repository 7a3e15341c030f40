/*
 * One test that opens FreeFlowWebViewActivity with an order-page URL and a type of 2 in its
 * extras, then checks its key handling: a volume key leaves the page running, and back finishes
 * it.
 */
package com.u17.comic.phone.activitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The carrier free-data order page (unicom), as FreeFlowManager.openFreeFlowPage opens it. */
@RunWith(RobolectricTestRunner.class)
public class FreeFlowPageTest {

    @Test
    public void volumeKeyLeavesThePageOpenAndBackClosesIt() {
        // buildActivity launches the given class whatever the intent names, so the action string
        // only fills the intent's action; the two extras are what the page is opened with.
        Intent intent = new Intent("com.u17.comic.phone.activitys.FreeFlowWebViewActivity")
                .putExtra("free_flow_url", "http://wo.comicsite.example/unicom/order/?phonenum=&timeStamp=1700000000")
                .putExtra("free_flow_type", 2);
        FreeFlowWebViewActivity page = Robolectric.buildActivity(FreeFlowWebViewActivity.class, intent).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // isFinishing is checked because Robolectric does not move the activity through its
        // destroy steps after finish on its own.
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
