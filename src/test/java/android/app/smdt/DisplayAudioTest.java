/*
 * Checks display and audio settings: brightness, LCD and EDP backlights, bars, rotation, keyboard,
 * display parameters, volume, HDMI-in audio, mic volume and the mic array. Some values are read
 * back through Android's own settings and AudioManager, some through SmdtService fields and some
 * through ShadowSmdtManager's state. The range tests set a valid value first, so a refused call
 * can be seen to leave that value in place.
 */
package android.app.smdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.SystemProperties;

import org.junit.Test;

public class DisplayAudioTest extends SmdtTestBase {
    @Test
    public void brightnessAndBacklightsAreSetAndReadBack() {
        smdt.setBrightness(context.getContentResolver(), 120);
        assertEquals(120, smdt.getScreenBrightness(context));
        // For 0 and 1 the expected return equals the value given, even though the device layer's
        // own set returns 0.
        assertEquals(0, smdt.smdtSetLcdBackLight(0));
        assertEquals(0, smdt.smdtGetLcdLightStatus());
        assertEquals(1, smdt.smdtSetLcdBackLight(1));
        assertEquals(1, smdt.smdtGetLcdLightStatus());
        smdt.smdtSetEDPBackLight(1);
        assertEquals(1, smdt.smdtGetEDPBackLight());
        // A value other than 0 or 1 is expected to reach the device as 0.
        smdt.smdtSetEDPBackLight(5);
        assertEquals(0, smdt.smdtGetEDPBackLight());
    }

    @Test
    public void lcdBacklightRefusesValuesOtherThanZeroOrOne() {
        smdt.smdtSetLcdBackLight(1);
        // A value of 2 is refused before it reaches the device, so the earlier 1 is still read
        // back.
        assertEquals(-1, smdt.smdtSetLcdBackLight(2));
        assertEquals(1, smdt.smdtGetLcdLightStatus());
    }

    @Test
    public void barsRotationKeyboardAndDisplayParamsReachTheirHolders() {
        // The status read is the inverse of the flag passed: hiding the bar (false) reads 1, and
        // showing it reads 0.
        assertEquals(0, smdt.smdtSetStatusBar(context, false));
        assertEquals(1, smdt.smdtGetStatusBar(context));
        smdt.smdtSetStatusBar(context, true);
        assertEquals(0, smdt.smdtGetStatusBar(context));
        smdt.setGestureBar(true);
        assertTrue(smdt.getGestureBar());
        smdt.setGestureBar(false);
        assertFalse(smdt.getGestureBar());
        smdt.setRotation("90");
        assertEquals("90", service.rotation);
        smdt.hideSoftKeyboard(true);
        assertTrue(service.softKeyboardHidden);
        // The shadow keeps each value under its key taken as a String, so the two keys stay apart
        // and each is read back by name.
        assertEquals(0, smdt.smdtSetDispParams("lcd_density".getBytes(), "240".getBytes()));
        assertEquals(0, smdt.smdtSetDispParams("lcd_mode".getBytes(), "1920x1080".getBytes()));
        assertEquals("240", smdt.smdtGetDispParams("lcd_density"));
        assertEquals("1920x1080", smdt.smdtGetDispParams("lcd_mode"));
    }

    @Test
    public void audioSettingsReachAndroidTheServiceAndTheDevice() {
        assertTrue(smdt.smdtSetVolume(context, 7));
        assertEquals(7, smdt.smdtGetVolume(context));
        smdt.setVolumeStates(2);
        assertEquals(2, service.volumeStates);
        assertTrue(smdt.setHdmiInAudioEnable(context, true));
        assertEquals("true", shadowOf(context.getSystemService(AudioManager.class)).getParameter("HDMIin_enable"));
        // The value goes to the persist.audio.micvol property, but getmicvol is expected to give 0
        // rather than 64.
        smdt.setmicvol(64);
        assertEquals("64", SystemProperties.get("persist.audio.micvol"));
        assertEquals(0, smdt.getmicvol());
        // The device layer reports no HDMI-in source, so the status is 0.
        assertEquals(0, smdt.getHdmiinStatus());
        // RK3399 has no headset mic switch
        assertEquals(-1, smdt.setHeadsetMicOnOff(1));
    }

    @Test
    public void volumeOutsideZeroToFifteenIsRefused() {
        smdt.smdtSetVolume(context, 5);
        // Only 0 to 15 is accepted. Both 16 and -1 return false and leave the earlier 5 in place.
        assertFalse(smdt.smdtSetVolume(context, 16));
        assertFalse(smdt.smdtSetVolume(context, -1));
        assertEquals(5, smdt.smdtGetVolume(context));
    }

    @Test
    public void micVolumeIsClampedAndHeadsetMicTakesOnlyZeroOrOne() {
        // Values are clamped to 0..127 before they are stored, so 200 becomes "127" and -5 becomes
        // "0".
        smdt.setmicvol(200);
        assertEquals("127", SystemProperties.get("persist.audio.micvol"));
        smdt.setmicvol(-5);
        assertEquals("0", SystemProperties.get("persist.audio.micvol"));
        assertEquals(-1, smdt.setHeadsetMicOnOff(2));
    }

    @Test
    public void micArrayLedsAndAudioReaderWork() {
        // Each LED keeps its own level, so setting LED9 does not change LED1.
        smdt.smdtSetMicArrayLedLevel(SmdtManager.MIC_ARRAY_LED1, 3);
        smdt.smdtSetMicArrayLedLevel(SmdtManager.MIC_ARRAY_LED9, 7);
        assertEquals(3, smdt.smdtGetMicArrayLedLevel(SmdtManager.MIC_ARRAY_LED1));
        assertEquals(7, smdt.smdtGetMicArrayLedLevel(SmdtManager.MIC_ARRAY_LED9));

        SmdtManager.MicArrayAudioReader reader = new SmdtManager.MicArrayAudioReader();
        SmdtManager.MicArrayAudioReader.Params params = new SmdtManager.MicArrayAudioReader.Params();
        assertEquals(0, reader.open(0, params));
        assertSame(params, reader.getParams());
        // 1024 x 2 frames of 2 channels, 2 bytes a sample
        assertEquals(8192, reader.getBufferSizeInByte());
        // The same 8192 bytes, counted in 2-byte shorts (8192 / 2 = 4096) and 4-byte ints (8192 /
        // 4 = 2048).
        assertEquals(4096, reader.getBufferSizeInShort());
        assertEquals(2048, reader.getBufferSizeInInt());
        // A read returns the smaller of the buffer length and the count: 16, then 8, then 4.
        assertEquals(16, reader.read(new byte[16], 16));
        assertEquals(8, reader.read(new short[16], 8));
        assertEquals(4, reader.read(new int[4], 4));
        assertEquals(ShadowSmdtManager.MIC_ARRAY_VERSION, reader.getVersion());
        assertEquals(0, reader.release());
        // release closes the native stream, and a read on a closed stream returns -1.
        assertEquals(-1, reader.read(new byte[16], 16));
    }
}
