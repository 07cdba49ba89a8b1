/*
 * Registers a new SmdtService as the "smdt" binder service before each test and builds the manager
 * through create, as an app would. Subclasses assert on both the manager and the service fields.
 */
package android.app.smdt;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/** Registers the "smdt" service stand-in and creates the manager as an app would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SmdtTestBase {
    protected final Application context = RuntimeEnvironment.getApplication();
    protected SmdtService service;
    protected SmdtManager smdt;

    @Before
    public void createManager() {
        // The service is created anew each time, so recorded flags and values never carry over
        // between tests. It must be registered before create, which returns null without it.
        service = new SmdtService(context);
        ShadowServiceManager.addBinderService("smdt", ISmdtManager.class, service);
        smdt = SmdtManager.create(context);
    }
}
