/*
 * Checks the reboot, shutdown, install, timed power and watchdog calls. Reboot reasons are read
 * from Robolectric's PowerManager shadow, and the no-argument reboot is read as a started
 * activity. Timed power values are checked in SmdtService, Settings.System and ShadowSmdtManager's
 * arrays. The UTC test switches the default time zone for its duration and restores it in finally.
 */
package android.app.smdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

public class PowerTest extends SmdtTestBase {
    @Test
    public void rebootShutdownAndRecoveryReachPowerManagerAndTheService() throws Exception {
        // The reboot with a reason, the recovery reboot and the package install each add one
        // reboot reason, which gives the list of three checked below. The install also stores the
        // package's canonical path on the service.
        smdt.smdtReboot("update");
        smdt.smdtRebootRecovery();
        File update = File.createTempFile("update", ".zip");
        smdt.smdtInstallPackage(context, update);
        assertEquals(update.getCanonicalPath(), service.updatePackage);
        assertEquals(List.of("update", "recovery", "recovery"),
                shadowOf(context.getSystemService(PowerManager.class)).getRebootReasons());
        smdt.shutDown();
        assertTrue(service.shutdown);

        // The no-argument reboot starts the REBOOT activity instead: no confirmation, and
        // FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from a non-activity
        // context.
        smdt.smdtReboot();
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals("android.intent.action.REBOOT", intent.getAction());
        assertFalse(intent.getBooleanExtra("android.intent.extra.KEY_CONFIRM", true));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void timedPowerOffAndOnReachTheServiceTheDeviceAndSettings() {
        smdt.setPowerOffOnAlarm("22:00", "07:00");
        assertEquals("22:00", service.powerOffTime);
        // The arguments are the off time, the on time and the enable flag. The test checks the on
        // time and the flag on the service.
        smdt.smdtSetTimingSwitchMachine("23:00", "06:30", "1");
        assertEquals("06:30", service.powerOnTime);
        assertEquals("1", service.timingSwitchEnable);
        assertEquals(0, smdt.smdtSetPowerOnOff((char) 22, (char) 0, (char) 7, (char) 30, (char) 1));
        assertArrayEquals(new int[] {22, 0, 7, 30, 1}, ShadowSmdtManager.powerOnOff);
        smdt.smdtSetPowerOn(7, 45, 1);
        assertArrayEquals(new int[] {7, 45, 1}, ShadowSmdtManager.powerOn);

        // With enable 1, 1 h 30 min is 90 min, or 5,400,000 ms, added to the current time and
        // written to "smdt_power_off_time". The "smdt_power_off_update" broadcast is also sent.
        // Robolectric's clock stands still, so an exact match works.
        smdt.smdtSetPowerOff(1, 30, 1);
        assertEquals(String.valueOf(ShadowSystem.currentTimeMillis() + 5_400_000),
                Settings.System.getString(context.getContentResolver(), "smdt_power_off_time"));
        assertEquals("smdt_power_off_update", shadowOf(context).getBroadcastIntents().get(0).getAction());
        // With enable 0, "0" is stored and no second broadcast is sent, so the count stays at 1.
        smdt.smdtSetPowerOff(1, 30, 0);
        assertEquals("0", Settings.System.getString(context.getContentResolver(), "smdt_power_off_time"));
        assertEquals(1, shadowOf(context).getBroadcastIntents().size());
    }

    @Test
    public void utcPowerOnOffSendsMinutesFromTheFirstOfLastMonth() throws Exception {
        // Each field is zero-padded to two digits, the year to four, and seconds are appended as
        // 00.
        assertEquals("20240305070900", SmdtManager.datetostring(new int[] {2024, 3, 5, 7, 9}));
        // In UTC, from March 1 00:00 to March 2 02:03 is 1440 + 120 + 3 = 1563 minutes. In
        // Asia/Shanghai, 8 hours ahead, the result is 480 minutes smaller: 1083.
        assertEquals(1563, SmdtManager.dateParseUtc("UTC", "20240302020300", "20240301000000"));
        assertEquals(1563 - 480, SmdtManager.dateParseUtc("Asia/Shanghai", "20240302020300", "20240301000000"));

        TimeZone zone = TimeZone.getDefault();
        // Both this calendar and the manager's base of the first of last month must use the same
        // zone. The finally block puts the default back so that other tests do not inherit UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Calendar lastMonth = Calendar.getInstance();
            lastMonth.add(Calendar.MONTH, -1);
            int year = lastMonth.get(Calendar.YEAR);
            int month = lastMonth.get(Calendar.MONTH) + 1;
            // off on day 2 at 02:03 is 1563 minutes after the base, on day 3 at 04:05 is 3125
            assertEquals(0, smdt.smdtSetutcPowerOnOff(year, month, 2, 2, 3, year, month, 3, 4, 5, 1));
            // The year goes as an offset from 1970. Each minute count is sent as three two-digit
            // groups: 1563 as 0, 15, 63 and 3125 (2 × 1440 + 4 × 60 + 5) as 0, 31, 25. The enable
            // flag comes last.
            assertArrayEquals(new int[] {year - 1970, month, 0, 15, 63, 0, 31, 25, 1},
                    ShadowSmdtManager.utcPowerOnOff);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void watchdogIsFedOnlyOnceEnabled() {
        // A feed before any enable, or after enable 0, is refused with -1.
        assertEquals(-1, smdt.smdtWatchDogFeed());
        assertEquals(0, smdt.smdtWatchDogEnable((char) 1));
        assertEquals(0, smdt.smdtWatchDogFeed());
        smdt.smdtWatchDogEnable((char) 0);
        assertEquals(-1, smdt.smdtWatchDogFeed());
    }
}
