/*
 * Drives FreeFlowManager with SIM operator codes and line numbers set on Robolectric's
 * TelephonyManager shadow, then inspects the service intents it starts through the application
 * shadow. Each test grants READ_PHONE_STATE, forces the static FreeFlowManager.enabled on and
 * AppConfig.freeFlowStatus to 0, and empties the started-service queue. tearDown writes both
 * statics back, since static values outlive a single test in the same JVM. The tests cover a
 * supported SIM with a number, one without, an unsupported SIM that wipes saved state, and the two
 * switches that block start.
 */
package com.u17.core.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.u17.configs.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Carrier free data starts only for a supported SIM, and mobile/unknown SIMs wipe the saved state. */
@RunWith(RobolectricTestRunner.class)
public class FreeFlowManagerTest {

    private Application app;
    /**
     * JUnit makes a new instance per test, so these capture the statics before setUp overwrites
     * them.
     */
    private final boolean savedEnabled = FreeFlowManager.enabled;
    private final int savedStatus = AppConfig.freeFlowStatus;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        FreeFlowManager.enabled = true;
        AppConfig.freeFlowStatus = 0;
        // Empties the started-service queue so getNextStartedService sees only intents started by
        // this test.
        app().clearStartedServices();
    }

    @After
    public void tearDown() {
        FreeFlowManager.enabled = savedEnabled;
        AppConfig.freeFlowStatus = savedStatus;
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the operator code and line number the test feeds to the manager through the telephony
     * service.
     */
    private void sim(String operator, String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }

    @Test
    public void unicomSimAsksForSubscriptionStateWithItsNumber() {
        // The test expects operator code 46001 to be saved as "unicom" and its line number to be
        // kept.
        sim("46001", "18600000000");
        FreeFlowManager manager = new FreeFlowManager(app);
        assertTrue(manager.initFreeFlow());
        assertEquals("unicom", manager.getSavedOperator());
        assertEquals("18600000000", manager.getPhoneNumber());
        Intent request = app().getNextStartedService();
        assertEquals(FreeFlowIntentService.class.getName(), request.getComponent().getClassName());
        assertEquals("unicom", request.getStringExtra(FreeFlowIntentService.FREE_FLOW_TYPE_KEY));
        assertEquals(FreeFlowIntentService.OPERATOR_QUERY, request.getIntExtra(FreeFlowIntentService.OPERATOR_CODE_KEY, -1));
        // Nothing is subscribed yet: no free data, and a mobile network asks again.
        assertFalse(manager.hasActiveFlow());
        // With nothing active, a mobile network type such as "4G" is expected to need a restart
        // and "WIFI" not.
        assertTrue(manager.needsRestart("4G"));
        assertFalse(manager.needsRestart("WIFI"));
    }

    @Test
    public void unicomSimWithoutAnyNumberFetchesProxiesAndAsksForARestart() {
        sim("46001", "");
        FreeFlowManager manager = new FreeFlowManager(app);
        // Clears any saved number as well, so neither the SIM nor storage gives one.
        manager.savePhoneNumber("");
        assertTrue(manager.initFreeFlow());
        Intent request = app().getNextStartedService();
        // With no number, the expected request fetches proxies instead of querying the
        // subscription.
        assertEquals(FreeFlowIntentService.OPERATOR_FETCH_PROXIES, request.getIntExtra(FreeFlowIntentService.OPERATOR_CODE_KEY, -1));
        assertTrue(request.getBooleanExtra(FreeFlowIntentService.IS_RESTART_FREE_FLOW_KEY, false));
        // Default true, so a missing extra fails the assert as well as a true one.
        assertFalse(request.getBooleanExtra(FreeFlowIntentService.IS_ONLY_LOCAL_KEY, true));
    }

    @Test
    public void mobileSimWipesSavedStateAndAsksNothing() {
        FreeFlowManager manager = new FreeFlowManager(app);
        manager.saveOperator("unicom");
        manager.savePhoneNumber("18600000000");
        // Saved state is written before the SIM changes to 46000, which the test expects to clear
        // both values and start nothing.
        sim("46000", "13800000000");
        assertFalse(manager.initFreeFlow());
        assertEquals("", manager.getSavedOperator());
        assertEquals("", manager.getPhoneNumber());
        assertNull(app().getNextStartedService());
    }

    @Test
    public void switchedOffOrDisabledDoesNothing() {
        sim("46001", "18600000000");
        // First a non-zero freeFlowStatus alone must block start, then the enabled switch alone
        // with the status back at 0.
        AppConfig.freeFlowStatus = 1;
        FreeFlowManager manager = new FreeFlowManager(app);
        assertFalse(manager.initFreeFlow());
        FreeFlowManager.enabled = false;
        AppConfig.freeFlowStatus = 0;
        assertFalse(manager.initFreeFlow());
        assertNull(app().getNextStartedService());
        assertFalse(manager.hasActiveFlow());
    }
}
