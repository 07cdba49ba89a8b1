/*
 * Checks the system information the manager reports. Versions come from Build, system properties,
 * SmdtService and ShadowSmdtManager, and CPU, memory and storage figures come from the host.
 * Screen geometry follows Robolectric displays set by qualifiers and ShadowDisplayManager. The
 * screenshot and preview tests check real output bytes and bitmap sizes.
 */
package android.app.smdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

public class SystemInfoTest extends SmdtTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionsComeFromTheSystemTheServiceAndTheDevice() {
        assertEquals(Build.VERSION.RELEASE, smdt.getAndroidVersion());
        assertEquals(Build.DISPLAY, smdt.getAndroidDisplay());
        assertEquals(Build.MODEL, smdt.getAndroidModel());
        assertEquals(Build.BOARD, smdt.getAndroidBoardType());
        assertEquals(System.getProperty("os.version"), smdt.getFormattedKernelVersion());
        assertEquals(SmdtService.MCU_VERSION, smdt.getMCUVersion());
        assertEquals(ShadowSmdtManager.VERSION, smdt.smdtVersion());
        assertEquals("API-V2.0.1-20191218", smdt.smdtGetAPIVersion());
        assertEquals("2.0.0(2019070412)", smdt.getApiplatformVersion());
        // The firmware version is read from the ro.product.firmware property at call time, so an
        // override made here is seen.
        ShadowSystemProperties.override("ro.product.firmware", "FW-1.2");
        assertEquals("FW-1.2", smdt.getFirmwareVersion());
    }

    @Test
    public void cpuMemoryAndStorageFiguresComeFromTheService() {
        String freq = smdt.getCpuFreq();
        // The frequency may be missing on the host, which gives null. Otherwise it is a number
        // followed by " MHz".
        assertTrue(freq == null || freq.endsWith(" MHz"));
        double cpu = smdt.getSystemCpuUsed();
        assertTrue(cpu > 0 && cpu <= 100);
        assertNotNull(smdt.getSystemAvailableMemory());
        assertNotNull(smdt.getRunningMemory());
        assertTrue(smdt.getInternalStorageMemory().contains("/"));
        // The test's own process id must give a positive memory figure.
        assertTrue(smdt.getAppMemory((int) ProcessHandle.current().pid()) > 0);
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-mdpi")
    public void screenGeometryFollowsTheDisplays() {
        // At mdpi, one dp is one pixel, so the qualifier w400dp-h700dp gives 400 × 700 pixels.
        assertEquals(400, smdt.smdtGetScreenWidth(context));
        assertEquals(700, smdt.smdtGetScreenHeight(context));
        assertEquals(4, smdt.getScreenNumber());
        // Width is 0 while there is no second display. After adding one, its 1024 × 600 size is
        // reported.
        assertEquals(0, smdt.getExtendScreenWidth());
        ShadowDisplayManager.addDisplay("w1024dp-h600dp-mdpi");
        assertEquals(1024, smdt.getExtendScreenWidth());
        assertEquals(600, smdt.getExtendScreenHeight());
        // The degree goes down as the display turns: 90 at ROTATION_0 and 0 at ROTATION_90.
        assertEquals(90, smdt.getPreviewDegree(context));
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        shadowOf(display).setRotation(Surface.ROTATION_90);
        assertEquals(0, smdt.getPreviewDegree(context));
    }

    @Test
    public void takeScreenshotWritesAPngThroughScreencap() throws Exception {
        // The folder path ends with a slash and the file name has a space and an apostrophe. The
        // PNG signature check below shows the file was written under that exact name.
        smdt.smdtTakeScreenshot(folder.getRoot() + "/", "shot it's.png", context);
        byte[] png = Files.readAllBytes(new File(folder.getRoot(), "shot it's.png").toPath());
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void previewFrameBecomesABitmapOfThePreviewSize() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(64, 48);
        camera.setParameters(parameters);
        // An NV21 frame takes width × height × 3/2 bytes: 64 × 48 × 3 / 2 = 4608. The bitmap takes
        // its size from the camera's preview size.
        Bitmap bitmap = smdt.onPreview(new byte[64 * 48 * 3 / 2], camera);
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
    }
}
