/*
 * Checks the network, serial, input and time calls. Ethernet addresses, NTP and debug flags go to
 * SmdtService fields or Settings.Global, where the tests read them back. Serial ports are opened
 * on real files from a TemporaryFolder. Key presses travel from SmdtService.pressKey to the
 * listener set on the manager.
 */
package android.app.smdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NetworkInputTest extends SmdtTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ethernetAndNetworkSettingsAreKeptAndRead() {
        // The arguments are address, mask, gateway and DNS. The address is read back through the
        // manager, and the gateway is read from the service.
        smdt.smdtSetEthIPAddress("192.0.2.10", "255.255.255.0", "192.0.2.1", "192.0.2.53");
        assertEquals("192.0.2.10", smdt.smdtGetEthIPAddress());
        assertEquals("192.0.2.1", service.ethGateway);
        String mac = smdt.smdtGetEthMacAddress();
        // The MAC depends on the host, so either null or six upper-case hex pairs joined by colons
        // is accepted.
        assertTrue(mac == null || mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals(smdt.smdtGetEthernetState() ? "ETHERNET" : "NONE", smdt.getCurrentNetType());
        assertEquals("255.255.255.0", smdt.interMask2String(24));
        // A prefix of 20 leaves 4 one-bits in the third octet (11110000 = 240), so the mask is
        // 255.255.240.0.
        assertEquals("255.255.240.0", smdt.interMask2String(20));
        assertFalse(smdt.smdtSetMobileDataEnabled(context, true));
        smdt.setNtpServer("ntp1.example.org");
        assertEquals("ntp1.example.org", smdt.getNtpServer());
        smdt.setNtpServer("ntp2.example.org");
        // The last server set is also stored in Settings.Global under "ntp_server".
        assertEquals("ntp2.example.org", Settings.Global.getString(context.getContentResolver(), "ntp_server"));
        smdt.setNetworkDebug(true);
        assertTrue(service.networkDebug);
        assertNotNull(smdt.getWifiInterface(context));
    }

    @Test
    public void ntpServerIgnoresNullAndEmpty() {
        smdt.setNtpServer("ntp1.example.org");
        smdt.setNtpServer(null);
        smdt.setNtpServer("");
        assertEquals("ntp1.example.org", smdt.getNtpServer());
    }

    @Test
    public void serialPortsAreListedAndOpened() throws IOException {
        // An empty list passes too. Each listed name must be a ttyS, ttyUSB or ttyACM device.
        for (String port : smdt.smdtGetSerialPorts()) {
            assertTrue(port, port.matches("/dev/tty(S|USB|ACM)\\d+"));
        }
        assertEquals("/dev/ttyS3", smdt.getUartPath("ttyS3"));
        // The port must be an existing path. A temporary file serves here, and the next test shows
        // that a missing path throws IOException.
        File port = folder.newFile("ttyS9");
        SmdtSerialPort serial = smdt.smdtOpenSerialPort(port.getPath(), 115200);
        assertEquals(port.getPath(), serial.getName());
    }

    @Test
    public void openingAMissingSerialPortThrows() {
        assertThrows(IOException.class, () -> smdt.smdtOpenSerialPort("/dev/ttyS-missing", 9600));
    }

    @Test
    public void keysAndTouchAreRejectedAndKeyPressesReachTheListener() throws Exception {
        smdt.setKeyReject(true);
        smdt.setTouchReject(true);
        assertTrue(service.keyReject);
        assertTrue(service.touchReject);
        List<Integer> pressed = new ArrayList<>();
        smdt.setOnKeyListener(new SmdtManager.OnClickListener() {
            @Override
            public void onClick(int keyCode) {
                pressed.add(keyCode);
            }
        });
        // Keys are delivered to the listener in the order they were pressed.
        service.pressKey(KeyEvent.KEYCODE_F1);
        service.pressKey(KeyEvent.KEYCODE_F2);
        assertEquals(List.of(KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_F2), pressed);
    }

    @Test
    public void timeIsSetByHandOrFromTheNetwork() {
        // The arguments are year, month, day, hour and minute. They are expected to reach the
        // service unchanged, with month 12 still 12.
        assertEquals(0, smdt.setTime(context, 2026, 12, 12, 8, 30));
        assertArrayEquals(new int[] {2026, 12, 12, 8, 30}, service.time);
        assertTrue(smdt.setTimeFromNetwork(true, context));
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, -1));
        smdt.setTimeFromNetwork(false, context);
        assertEquals(0, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, -1));
    }
}
