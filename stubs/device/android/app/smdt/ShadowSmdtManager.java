/*
 * Stand-in for the board's native device layer: a Robolectric shadow that answers SmdtManager's
 * native methods and keeps the board's state in memory (backlights, watchdog, control switches,
 * USB power, GPIO, EEPROM, display params, mic array, PWM, power timing, the MCU device).
 * robolectric.properties registers it; the state starts anew for each test.
 */
package android.app.smdt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = SmdtManager.class, isInAndroidSdk = false)
public class ShadowSmdtManager {
    static final String VERSION = "smdt-device-standin-1.0";
    static final int FIRMWARE_VERSION = 100;
    static final int MIC_ARRAY_VERSION = 1;
    static final int EEPROM_AREA_SIZE = 256;
    private static final int MCU_FD = 3;

    static int lcdBackLight;
    static int edpBackLight;
    static boolean watchDogEnabled;
    static Map<Integer, Integer> controls = new HashMap<>();
    static Map<String, Integer> usbPower = new HashMap<>();
    static Map<Integer, Integer> gpioValues = new HashMap<>();
    static Map<Integer, Integer> gpioDirections = new HashMap<>();
    static Map<Integer, Integer> xrm117xValues = new HashMap<>();
    static Map<Integer, Integer> xrm117xDirections = new HashMap<>();
    static Map<String, byte[]> eeprom = new HashMap<>();
    static Map<String, byte[]> dispParams = new HashMap<>();
    static Map<Integer, Integer> micArrayLeds = new HashMap<>();
    static int pwmFrequency;
    static int pwmRatio;
    static int[] powerOnOff;
    static int[] powerOn;
    static int[] utcPowerOnOff;
    static byte[] mcuData = new byte[0];
    static int mcuPosition;
    static int mcuDirection;
    static int mcuIoctlValue;
    static int[] mcuCommand;
    static int exitStatus = -1;
    static boolean micArrayOpen;
    static int[] micArrayParams;

    @Resetter
    public static void reset() {
        lcdBackLight = edpBackLight = 0;
        watchDogEnabled = micArrayOpen = false;
        for (Map<?, ?> map : Arrays.asList(controls, usbPower, gpioValues, gpioDirections,
                xrm117xValues, xrm117xDirections, eeprom, dispParams, micArrayLeds)) {
            map.clear();
        }
        pwmFrequency = pwmRatio = mcuPosition = mcuDirection = mcuIoctlValue = 0;
        powerOnOff = powerOn = utcPowerOnOff = mcuCommand = micArrayParams = null;
        mcuData = new byte[0];
        exitStatus = -1;
    }

    @Implementation
    protected static int setBackLight(int value) {
        lcdBackLight = value;
        return 0;
    }

    @Implementation
    protected static int getLcdLight() {
        return lcdBackLight;
    }

    @Implementation
    protected static int setEDPBackLightStatus(int value) {
        edpBackLight = value;
        return 0;
    }

    @Implementation
    protected static int getEDPBackLightStatus() {
        return edpBackLight;
    }

    @Implementation
    protected static int watchDogEnable(char enable) {
        watchDogEnabled = enable != 0;
        return 0;
    }

    /** A watchdog that is not enabled cannot be fed. */
    @Implementation
    protected static int watchDogFeed() {
        return watchDogEnabled ? 0 : -1;
    }

    /** No HDMI-in source is connected to this board. */
    @Implementation
    protected static int getHdmiinDDCPowerStatus() {
        return 0;
    }

    @Implementation
    protected static int setControl(int type, int value) {
        controls.put(type, value);
        return 0;
    }

    @Implementation
    protected static int getControl(int type) {
        return controls.getOrDefault(type, 0);
    }

    @Implementation
    protected static int setUSBPower(int type, int num, int value) {
        usbPower.put(type + ":" + num, value);
        return 0;
    }

    @Implementation
    protected static int setGpioValue(int gpioNumber, int value) {
        gpioValues.put(gpioNumber, value);
        return 0;
    }

    @Implementation
    protected static int readGpioValue(int gpioNumber) {
        return gpioValues.getOrDefault(gpioNumber, 0);
    }

    @Implementation
    protected static int setGpioValue_3399(int gpioNumber, int value) {
        return setGpioValue(gpioNumber, value);
    }

    @Implementation
    protected static int readGpioValue_3399(int gpioNumber) {
        return readGpioValue(gpioNumber);
    }

    @Implementation
    protected static int setGpioDirection(int gpioNumber, int direction, int value) {
        gpioDirections.put(gpioNumber, direction);
        return setGpioValue(gpioNumber, value);
    }

    @Implementation
    protected static int getGpioDirection(int gpioNumber) {
        return gpioDirections.getOrDefault(gpioNumber, 0);
    }

    @Implementation
    protected static int setXrm117xGpioValue(int gpioNumber, int value) {
        xrm117xValues.put(gpioNumber, value);
        return 0;
    }

    @Implementation
    protected static int getXrm117xGpioValue(int gpioNumber) {
        return xrm117xValues.getOrDefault(gpioNumber, 0);
    }

    @Implementation
    protected static int setXrm117xGpioDirection(int gpioNumber, int direction, int value) {
        xrm117xDirections.put(gpioNumber, direction);
        return setXrm117xGpioValue(gpioNumber, value);
    }

    @Implementation
    protected static int getXrm117xGpioDirection(int gpioNumber) {
        return xrm117xDirections.getOrDefault(gpioNumber, 0);
    }

    /** Each area holds EEPROM_AREA_SIZE bytes; a write that does not fit fails. */
    @Implementation
    protected static int writeEeprom_3399(int deviceId, int areaId, int startAddr, int size, byte[] buf) {
        if (startAddr < 0 || size < 0 || startAddr + size > EEPROM_AREA_SIZE || buf.length < size) {
            return -1;
        }
        byte[] area = eeprom.computeIfAbsent(deviceId + ":" + areaId, key -> new byte[EEPROM_AREA_SIZE]);
        System.arraycopy(buf, 0, area, startAddr, size);
        return 0;
    }

    @Implementation
    protected static byte[] readEeprom_3399(int deviceId, int areaId, int startAddr, int size) {
        if (startAddr < 0 || size < 0 || startAddr + size > EEPROM_AREA_SIZE) {
            return null;
        }
        byte[] area = eeprom.getOrDefault(deviceId + ":" + areaId, new byte[EEPROM_AREA_SIZE]);
        return Arrays.copyOfRange(area, startAddr, startAddr + size);
    }

    @Implementation
    protected static int setDispParams(byte[] key, byte[] value) {
        dispParams.put(new String(key), value.clone());
        return 0;
    }

    @Implementation
    protected static byte[] getDispParams(byte[] key, int keyLength) {
        return dispParams.get(new String(key, 0, keyLength));
    }

    @Implementation
    protected static int setMicArrayLedLevel(int led, int level) {
        micArrayLeds.put(led, level);
        return 0;
    }

    @Implementation
    protected static int getMicArrayLedLevel(int led) {
        return micArrayLeds.getOrDefault(led, 0);
    }

    @Implementation
    protected static int setpwmreg(int frequency, char ratio) {
        pwmFrequency = frequency;
        pwmRatio = ratio;
        return 0;
    }

    @Implementation
    protected static int getpwmrate() {
        return pwmFrequency;
    }

    @Implementation
    protected static int getpwmratio() {
        return pwmRatio;
    }

    @Implementation
    protected static int poweronoff(char offH, char offM, char onH, char onM, char enable) {
        powerOnOff = new int[] {offH, offM, onH, onM, enable};
        return 0;
    }

    @Implementation
    protected static int poweron(char onH, char onM, char enable) {
        powerOn = new int[] {onH, onM, enable};
        return 0;
    }

    @Implementation
    protected static int utcpoweronoff(int yearOffset, int month, int offD, int offH, int offM,
                                       int onD, int onH, int onM, int enable) {
        utcPowerOnOff = new int[] {yearOffset, month, offD, offH, offM, onD, onH, onM, enable};
        return 0;
    }

    @Implementation
    protected static String version() {
        return VERSION;
    }

    @Implementation
    protected static void exit(int status) {
        exitStatus = status;
    }

    @Implementation
    protected static int open() {
        return MCU_FD;
    }

    /** Writes at the device's position, growing it as needed. */
    @Implementation
    protected static int write(int fd, byte[] buf) {
        if (mcuPosition + buf.length > mcuData.length) {
            mcuData = Arrays.copyOf(mcuData, mcuPosition + buf.length);
        }
        System.arraycopy(buf, 0, mcuData, mcuPosition, buf.length);
        mcuPosition += buf.length;
        return buf.length;
    }

    @Implementation
    protected static String read(int fd, int size) {
        int end = Math.min(mcuData.length, mcuPosition + size);
        String data = new String(mcuData, mcuPosition, Math.max(0, end - mcuPosition));
        mcuPosition = Math.max(mcuPosition, end);
        return data;
    }

    /** whence as lseek(2): 0 from the start, 1 from the position, 2 from the end. */
    @Implementation
    protected static long lseek(int fd, long pos, int whence) {
        long base = whence == 1 ? mcuPosition : whence == 2 ? mcuData.length : 0;
        mcuPosition = (int) (base + pos);
        return mcuPosition;
    }

    @Implementation
    protected static int ioctlDIR(int value) {
        mcuDirection = value;
        return 0;
    }

    @Implementation
    protected static int ioctlW(int value) {
        mcuIoctlValue = value;
        return 0;
    }

    @Implementation
    protected static int ioctlR() {
        return mcuIoctlValue;
    }

    @Implementation
    protected static int mcusetcmd(char cmd, char val, int fd) {
        mcuCommand = new int[] {cmd, val, fd};
        return 0;
    }

    @Implementation
    protected static int getfwver(int fd) {
        return FIRMWARE_VERSION;
    }

    @Implementation
    protected static int micArrayAudioNativeInit() {
        return 0;
    }

    @Implementation
    protected static int micArrayAudioNativeOpen(int device) {
        micArrayOpen = true;
        return 0;
    }

    @Implementation
    protected static int micArrayAudioNativeSetParams(int channels, int rate, int periodSize, int periodCount, int pcmFormat) {
        micArrayParams = new int[] {channels, rate, periodSize, periodCount, pcmFormat};
        return 0;
    }

    @Implementation
    protected static int micArrayAudioNativeClose() {
        micArrayOpen = false;
        return 0;
    }

    /** periodSize frames of channels samples, each as wide as the PCM format. */
    @Implementation
    protected static int micArrayAudioNativeGetBufferSize() {
        int[] bytesPerSample = {2, 4, 1, 4, 3};
        return micArrayParams[2] * micArrayParams[0] * bytesPerSample[micArrayParams[4]];
    }

    @Implementation
    protected static int micArrayAudioNativeReadByte(byte[] buffer, int count) {
        return readSilence(buffer.length, count, () -> Arrays.fill(buffer, (byte) 0));
    }

    @Implementation
    protected static int micArrayAudioNativeReadShort(short[] buffer, int count) {
        return readSilence(buffer.length, count, () -> Arrays.fill(buffer, (short) 0));
    }

    @Implementation
    protected static int micArrayAudioNativeReadInt(int[] buffer, int count) {
        return readSilence(buffer.length, count, () -> Arrays.fill(buffer, 0));
    }

    @Implementation
    protected static int micArrayAudioNativeGetVersion() {
        return MIC_ARRAY_VERSION;
    }

    private static int readSilence(int length, int count, Runnable fill) {
        if (!micArrayOpen) {
            return -1;
        }
        fill.run();
        return Math.min(length, count);
    }
}
