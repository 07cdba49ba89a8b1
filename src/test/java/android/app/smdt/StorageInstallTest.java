/*
 * Checks storage paths, app install and uninstall, the install whitelist, logcat saving and root
 * commands. Install and delete callbacks append one line each to results, so a single list check
 * shows both the order and the return codes. Files come from a TemporaryFolder and are removed
 * after each test.
 */
package android.app.smdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageInstallTest extends SmdtTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Lines take the form "<package> installed <code>" or "<package> deleted <code>", in the order
     * the callbacks run.
     */
    private final List<String> results = new ArrayList<>();
    private final SmdtManager.InstallCallback installed = new SmdtManager.InstallCallback() {
        @Override
        public void packageInstalled(String packageName, int returnCode) {
            results.add(packageName + " installed " + returnCode);
        }
    };
    private final SmdtManager.DeleteCallback deleted = new SmdtManager.DeleteCallback() {
        @Override
        public void packageDeleted(String packageName, int returnCode) {
            results.add(packageName + " deleted " + returnCode);
        }
    };

    @Test
    public void storagePathsComeFromTheServiceSettingsAndTheMountTable() {
        assertEquals(Environment.getExternalStorageDirectory().getPath(), smdt.smdtGetSDcardPath(context));
        // The setting holds ';'-separated paths, and the index is 1-based: 1 gives the first entry
        // and 2 the second.
        Settings.System.putString(context.getContentResolver(), "smdt_usb_path",
                "/mnt/usb_storage/USB_DISK1;/mnt/usb_storage/USB_DISK2;/mnt/usb_storage/USB_DISK1;sd");
        assertEquals("/mnt/usb_storage/USB_DISK1", smdt.smdtGetUSBPath(context, 1));
        assertEquals("/mnt/usb_storage/USB_DISK2", smdt.smdtGetUSBPath(context, 2));
        // no fat volume is mounted on this machine
        assertEquals("null", smdt.getSDpath());
        // Like getSDpath, this gives the string "null", not a null reference.
        assertEquals("null", smdt.getUSBpath(1));
        smdt.unmountVolume("/mnt/usb_storage/USB_DISK2", true, false);
        assertEquals("/mnt/usb_storage/USB_DISK2", service.unmountedVolume);
    }

    @Test
    public void usbPathPastTheListOrWithoutTheSettingIsNull() {
        // Without the setting, and for an index past the end of the list, the string "null" is
        // returned.
        assertEquals("null", smdt.smdtGetUSBPath(context, 1));
        Settings.System.putString(context.getContentResolver(), "smdt_usb_path", "/mnt/usb_storage/USB_DISK1");
        assertEquals("null", smdt.smdtGetUSBPath(context, 2));
    }

    @Test
    public void appsAreInstalledAndUninstalledWhileAllowed() throws Exception {
        File apk = folder.newFile("com.example.demo.apk");
        // The callback is expected to name com.example.demo, which matches the file name without
        // ".apk", and to get 1.
        smdt.installApp(apk.getPath(), installed);
        smdt.uninstallApp("com.example.demo", deleted);
        smdt.smdtSilentInstall(folder.newFile("com.example.kiosk.apk").getPath(), context);
        assertTrue(service.installedPackages.contains("com.example.kiosk"));

        // While installing or uninstalling is not allowed, both callbacks still run, but with -1
        // instead of 1.
        smdt.setAllowinstall(false);
        smdt.setAllowUninstall(false);
        assertFalse(smdt.isAllowinstall());
        assertFalse(smdt.isAllowUninstall());
        smdt.installApp(apk.getPath(), installed);
        smdt.uninstallApp("com.example.kiosk", deleted);
        assertEquals(List.of("com.example.demo installed 1", "com.example.demo deleted 1",
                "com.example.demo installed -1", "com.example.kiosk deleted -1"), results);

        smdt.addInstallWhiteList("com.example.demo");
        smdt.addInstallWhiteList("com.example.kiosk");
        // Entries keep the order they were added in.
        assertEquals(List.of("com.example.demo", "com.example.kiosk"), smdt.getInstallWhiteList());
    }

    @Test
    public void whiteListIgnoresNullAndEmptyAndAnswersNullWhenEmpty() {
        smdt.addInstallWhiteList(null);
        smdt.addInstallWhiteList("");
        // When nothing valid was added, the result is null rather than an empty list.
        assertNull(smdt.getInstallWhiteList());
    }

    @Test
    public void systemLogcatIsSavedIntoTheFolder() throws Exception {
        File logs = new File(folder.getRoot(), "logs");
        // The save runs at once on a timer thread and then every minute, so the test polls up to
        // 100 times, 100 ms apart, until a non-empty file shows up.
        smdt.smdtGetSystemLogcat(logs.getPath());
        File[] saved = null;
        for (int i = 0; i < 100 && (saved == null || saved.length == 0 || saved[0].length() == 0); i++) {
            Thread.sleep(100);
            saved = logs.listFiles();
        }
        assertTrue(saved[0].getName().matches("logcat_\\d{8}_\\d{6}\\.log"));
        assertTrue(Files.readString(saved[0].toPath()).contains("logcat -d -v time"));
        // The logcat manager is one instance per process, so two calls give the same object.
        assertSame(smdt.getLogcatInterface(), smdt.getLogcatInterface());
    }

    @Test
    public void rootCommandRunsOnThisMachine() {
        File made = new File(folder.getRoot(), "made by su");
        // The single quotes keep the path, which contains spaces, together as one argument to
        // touch.
        smdt.execSuCmd("touch '" + made.getPath() + "'");
        assertTrue(made.exists());
    }
}
