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
        assertNull(SmdtManager.create(context));
    }

    @Test
    public void createAnswersAManagerThatReachesTheService() {
        SmdtService service = new SmdtService(context);
        ShadowServiceManager.addBinderService("smdt", ISmdtManager.class, service);
        SmdtManager smdt = SmdtManager.create(context);
        assertNotNull(smdt);
        smdt.setKeyReject(true);
        assertTrue(service.keyReject);
    }
}
