package android.app.smdt;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Starts SmdtManager as an app on the board would: the host registers the "smdt" service, then
 * the app asks for the manager and uses it. Run it with: mvn -B -q test -Dtest=SmdtManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class SmdtManagerExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // the host's part: the board's "smdt" system service
        ShadowServiceManager.addBinderService("smdt", ISmdtManager.class, new SmdtService(context));

        SmdtManager smdt = SmdtManager.create(context);
        // create answers null when no "smdt" service is registered, so the example logs and stops
        // instead of failing on the first call.
        if (smdt == null) {
            Log.e(SmdtManager.TAG, "no smdt service");
            return;
        }
        smdt.smdtSetGpioValue(1, true);
        smdt.smdtSetGpioValue(2, false);
        System.out.println("GPIO 1: " + smdt.smdtReadGpioValue(1) + ", GPIO 2: " + smdt.smdtReadGpioValue(2));

        smdt.smdtSetLcdBackLight(1);
        System.out.println("LCD backlight: " + smdt.smdtGetLcdLightStatus());

        smdt.setNtpServer("pool.ntp.org");
        System.out.println("NTP server: " + smdt.getNtpServer());

        // The read names the same device, area, start address and length as the write, so it
        // should print these four bytes back.
        byte[] data = {0x12, 0x34, 0x56, 0x78};
        System.out.println("EEPROM write: " + smdt.smdtWriteExtROM(0, 0, 16, data.length, data)
                + ", read back: " + Arrays.toString(smdt.smdtReadExtROM(0, 0, 16, data.length)));
    }
}
