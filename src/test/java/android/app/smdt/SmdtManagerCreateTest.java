package android.app.smdt;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmdtManagerCreateTest {
    @Test
    public void createAnswersNullWithoutTheService() {
        assertNull(SmdtManager.create(RuntimeEnvironment.getApplication()));
    }
}
