/*
 * Checks how a manager is obtained. create gives null when no "smdt" service is registered. Once
 * SmdtService is registered as ISmdtManager, every constructor form reaches that same service
 * object, which the test shows by reading back one flag per form.
 */
package android.app.smdt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class SmdtManagerCreateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createAnswersNullWithoutTheService() {
        // Robolectric keeps added services for the sandbox: take back any earlier test's
        ShadowServiceManager.setServiceAvailability("smdt", false);
        assertNull(SmdtManager.create(context));
    }

    @Test
    public void createAndEveryConstructorReachTheService() {
        // Every manager built below talks to this one instance, so each flag set through a
        // different constructor can be checked on it.
        SmdtService service = new SmdtService(context);
        ShadowServiceManager.addBinderService("smdt", ISmdtManager.class, service);
        SmdtManager smdt = SmdtManager.create(context);
        assertNotNull(smdt);
        smdt.setKeyReject(true);
        assertTrue(service.keyReject);
        new SmdtManager(context).setTouchReject(true);
        assertTrue(service.touchReject);
        // mService taken from the created manager can build a new manager without a Context, and
        // also together with one on the next call.
        new SmdtManager(smdt.mService).hideSoftKeyboard(true);
        assertTrue(service.softKeyboardHidden);
        new SmdtManager(smdt.mService, context).setNetworkDebug(true);
        assertTrue(service.networkDebug);
    }
}
