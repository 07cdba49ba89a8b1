/*
 * Checks that the manager's device calls reach the board state and come back unchanged. Most
 * values are kept in ShadowSmdtManager's static maps and fields, while USB enable and mode go to
 * fields of SmdtService. Each test starts from SmdtTestBase's fresh manager and service, and the
 * shadow's resetter clears its maps, so a pin or switch set in one test does not show up in the
 * next.
 */
package android.app.smdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import org.junit.Test;

public class DeviceTest extends SmdtTestBase {
    @Test
    public void gpioValuesAndDirectionsAreSetAndReadBack() {
        // A true value is expected to reach the pin as 1 and false as 0, as the two reads below
        // show.
        assertEquals(0, smdt.smdtSetGpioValue(1, true));
        smdt.smdtSetGpioValue(2, false);
        assertEquals(1, smdt.smdtReadGpioValue(1));
        assertEquals(0, smdt.smdtReadGpioValue(2));
        // ShadowSmdtManager.setGpioDirection stores the direction and then also writes the value,
        // so this call sets pin 3 to 1 as well.
        smdt.smdtSetGpioDirection(3, 1, 1);
        smdt.smdtSetGpioDirection(4, 0, 0);
        assertEquals(1, smdt.smdtGetGpioDirection(3));
        assertEquals(0, smdt.smdtGetGpioDirection(4));
        smdt.smdtSetExtrnalGpioValue(5, true);
        assertEquals(1, smdt.smdtReadExtrnalGpioValue(5));
        // Pin 6 gets direction 1 and value 0 in one call, and pin 7 gets only a value. That is why
        // pin 6 reads 0 below and pin 7 reads 1.
        smdt.smdtSetXrm117xGpioDirection(6, 1, 0);
        smdt.smdtSetXrm117xGpioValue(7, 1);
        assertEquals(1, smdt.smdtGetXrm117xGpioDirection(6));
        assertEquals(0, smdt.smdtGetXrm117xGpioValue(6));
        assertEquals(1, smdt.smdtGetXrm117xGpioValue(7));
    }

    @Test
    public void controlSwitchesAndUsbReachTheDeviceAndTheService() {
        // An accepted control set is expected to return -2, yet the value still reaches the
        // device: the two status reads below give back 1 and 5.
        assertEquals(-2, smdt.smdtSetControl(3, 1));
        assertEquals(-2, smdt.smdtSetControl(16, 5));
        assertEquals(1, smdt.smdtGetControlStatus(3));
        assertEquals(5, smdt.smdtGetControlStatus(16));
        // The shadow keys USB power by "type:num", so the arguments (1, 2, 1) land under "1:2"
        // with value 1.
        assertEquals(0, smdt.smdtSetUsbPower(1, 2, 1));
        assertEquals(Integer.valueOf(1), ShadowSmdtManager.usbPower.get("1:2"));
        assertEquals(0, smdt.smdtSetUSBEnable(1));
        assertEquals(1, service.usbEnable);
        assertEquals(0, smdt.setUsbMode(SmdtManager.USB_PORT_0, SmdtManager.USB_MODE_OTG));
        assertEquals(SmdtManager.USB_MODE_OTG, service.usbMode);
        smdt.setUSBDebug(true);
        // The default of -1 tells "never written" apart from 0. The expected 1 shows that
        // setUSBDebug wrote ADB_ENABLED itself.
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
    }

    @Test
    public void controlTypesOutOfRangeAreRefused() {
        // Types 2 and 18 fall outside the accepted range and get -1, while 3, 16 and 17 are
        // accepted above and below.
        assertEquals(-1, smdt.smdtSetControl(2, 1));
        assertEquals(-1, smdt.smdtSetControl(18, 1));
        // 17 is set on RK3399 but never read back
        assertEquals(-2, smdt.smdtSetControl(17, 1));
        // The read side refuses 17 with -1, even though the set above was accepted.
        assertEquals(-1, smdt.smdtGetControlStatus(17));
        assertEquals(-1, smdt.smdtGetControlStatus(2));
    }

    @Test
    public void pwmAndMcuDeviceKeepWhatTheyAreGiven() {
        assertEquals(0, smdt.smdtSetPwmReg(1000, (char) 50));
        assertEquals(1000, smdt.smdtGetPwmRate());
        assertEquals(50, smdt.smdtGetPwmRatio());
        // The shadow hands out one fixed descriptor and keeps a single byte buffer with a single
        // position, whatever fd is passed.
        int fd = smdt.smdtOpen();
        // Writing "hello" at position 0 leaves the position at 5. The seek from the start then
        // moves it to 1, reading 3 bytes gives "ell", and the seek of 0 from the end returns the
        // length, 5.
        assertEquals(5, smdt.smdtWrite(fd, "hello".getBytes()));
        assertEquals(1, smdt.smdtLseek(fd, 1, 0));
        assertEquals("ell", smdt.smdtRead(fd, 3));
        assertEquals(5, smdt.smdtLseek(fd, 0, 2));
        assertEquals(0, smdt.smdtIoctlDIR(1));
        smdt.smdtIoctlW(0x5a);
        assertEquals(0x5a, smdt.smdtIoctlR());
        assertEquals(0, smdt.smdtMcusetcmd((char) 1, (char) 2, fd));
        // The two char arguments come back as ints, followed by the descriptor.
        assertArrayEquals(new int[] {1, 2, fd}, ShadowSmdtManager.mcuCommand);
        assertEquals(ShadowSmdtManager.FIRMWARE_VERSION, smdt.smdtGetfwver(fd));
        smdt.smdtExit(3);
        // exitStatus is -1 after a reset, so 3 proves that the status reached the device layer.
        assertEquals(3, ShadowSmdtManager.exitStatus);
    }

    @Test
    public void eepromBytesAreWrittenAndReadBackAndMmcBootIsRk3288Only() {
        byte[] data = {1, 2, 3, 4};
        assertEquals(0, smdt.smdtWriteExtROM(0, 1, 10, data.length, data));
        assertEquals(0, smdt.smdtWriteExtROM(0, 2, 10, 2, new byte[] {9, 8}));
        assertArrayEquals(data, smdt.smdtReadExtROM(0, 1, 10, 4));
        // Reading area 2 starts at byte 9, which was never written and so stays 0 because a new
        // area starts zero-filled. The next two bytes, 9 and 8, come from the write at 10.
        assertArrayEquals(new byte[] {0, 9, 8}, smdt.smdtReadExtROM(0, 2, 9, 3));
        assertEquals(-1, SmdtManager.writeDataToMmcBoot(data, data.length, 0));
        assertNull(SmdtManager.readDataFromMmcBoot(4, 0));
    }

    @Test
    public void eepromWriteReportsTheNativeError() {
        byte[] data = new byte[8];
        // Start 252 plus 8 bytes ends at 260, past the 256-byte area, so the native write fails
        // with -1. The manager is expected to report that failure as 1.
        assertEquals(1, smdt.smdtWriteExtROM(0, 1, ShadowSmdtManager.EEPROM_AREA_SIZE - 4, data.length, data));
    }
}
