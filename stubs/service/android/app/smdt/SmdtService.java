/*
 * Stand-in for the board's "smdt" system service, which SmdtManager reaches through ISmdtManager.
 * It keeps what it is told, and answers from that, from Android's settings or from this machine.
 * The host (a test, or SmdtManagerExample) registers it under "smdt".
 */
package android.app.smdt;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmdtService extends ISmdtManager.Stub {
    private static final String TAG = "SmdtService";
    static final String MCU_VERSION = "MCU-STANDIN-1.0";

    private final Context mContext;
    private final ContentResolver mResolver;

    boolean allowInstall = true;
    boolean allowUninstall = true;
    final List<String> installWhiteList = new ArrayList<>();
    final Set<String> installedPackages = new HashSet<>();
    String updatePackage;
    boolean shutdown;
    String ethIpAddress, ethMask, ethGateway, ethDns;
    String unmountedVolume;
    IOnclickListener keyListener;
    boolean keyReject, touchReject, softKeyboardHidden, networkDebug;
    int volumeStates, usbEnable, usbPort, usbMode;
    String rotation, powerOffTime, powerOnTime, timingSwitchEnable;
    int[] time;

    public SmdtService(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    /** Stands for a press of one of the board's keys. */
    public void pressKey(int keyCode) throws RemoteException {
        keyListener.onClick(keyCode);
    }

    @Override
    public void setBrightness(int brightness) {
        Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    @Override
    public int smdtSetStatusBar(boolean enable) {
        String name = SmdtManager.PLATFORM == SmdtManager.Platform.RK3399 ? "immersive_mode" : "systembar_hide";
        Settings.System.putInt(mResolver, name, enable ? 0 : 1);
        return 0;
    }

    @Override
    public void setGestureBar(boolean enable) {
        Settings.System.putInt(mResolver, "gestures_call_systemui", enable ? 1 : 0);
    }

    @Override
    public void setNtpServer(String server) {
        Settings.Global.putString(mResolver, "ntp_server", server);
    }

    @Override
    public String getNtpServer() {
        return Settings.Global.getString(mResolver, "ntp_server");
    }

    @Override
    public boolean setTimeFromNetwork(boolean enable) {
        Settings.Global.putInt(mResolver, Settings.Global.AUTO_TIME, enable ? 1 : 0);
        return true;
    }

    @Override
    public void setUSBDebug(boolean debug) {
        Settings.Global.putInt(mResolver, Settings.Global.ADB_ENABLED, debug ? 1 : 0);
    }

    @Override
    public void reboot(String reason) {
        mContext.getSystemService(PowerManager.class).reboot(reason);
    }

    @Override
    public void smdtRebootRecovery() {
        reboot("recovery");
    }

    @Override
    public void smdtInstallPackage(String filename) {
        updatePackage = filename;
        reboot("recovery");
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public void setAllowinstall(boolean allowed) {
        allowInstall = allowed;
    }

    @Override
    public boolean isAllowinstall() {
        return allowInstall;
    }

    @Override
    public void setAllowUninstall(boolean allowed) {
        allowUninstall = allowed;
    }

    @Override
    public boolean isAllowUninstall() {
        return allowUninstall;
    }

    @Override
    public void addInstallWhiteList(String packageName) {
        installWhiteList.add(packageName);
    }

    @Override
    public String getInstallWhiteList() {
        return installWhiteList.isEmpty() ? null : String.join("@", installWhiteList);
    }

    @Override
    public void installApp(String apkPath, IAppInstallObserver observer, String installerPackageName)
            throws RemoteException {
        observer.packageInstalled(packageName(apkPath), install(apkPath) ? 1 : -1);
    }

    @Override
    public void smdtSilentInstall(String path) {
        install(path);
    }

    private boolean install(String apkPath) {
        File apk = new File(apkPath);
        if (!allowInstall || !apk.isFile()) {
            return false;
        }
        installedPackages.add(packageName(apkPath));
        return true;
    }

    /** An apk's package name here is its file name less ".apk". */
    private static String packageName(String apkPath) {
        return new File(apkPath).getName().replaceAll("\\.apk$", "");
    }

    @Override
    public void uninstallApp(String packageName, IAppDeleteObserver observer) throws RemoteException {
        boolean removed = allowUninstall && installedPackages.remove(packageName);
        observer.packageDeleted(packageName, removed ? 1 : -1);
    }

    @Override
    public void setEthIPAddress(String ipAddress, String mask, String gateway, String dns) {
        ethIpAddress = ipAddress;
        ethMask = mask;
        ethGateway = gateway;
        ethDns = dns;
    }

    @Override
    public String smdtGetEthIPAddress() {
        return ethIpAddress;
    }

    @Override
    public boolean smdtGetEthernetState() {
        try {
            NetworkInterface eth0 = NetworkInterface.getByName("eth0");
            return eth0 != null && eth0.isUp();
        } catch (SocketException e) {
            return false;
        }
    }

    @Override
    public String getCurrentNetType() {
        return smdtGetEthernetState() ? "ETHERNET" : "NONE";
    }

    @Override
    public String getCpuFreq() {
        String khz = readFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        if (khz != null) {
            return Long.parseLong(khz.trim()) / 1000 + " MHz";
        }
        Matcher m = Pattern.compile("cpu MHz\\s*:\\s*([\\d.]+)").matcher(String.valueOf(readFile("/proc/cpuinfo")));
        return m.find() ? m.group(1) + " MHz" : null;
    }

    @Override
    public double getSystemCpuUsed() {
        // the first line of /proc/stat: "cpu user nice system idle iowait ...", in ticks since boot
        String[] ticks = readFile("/proc/stat").split("\n")[0].trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < ticks.length; i++) {
            total += Long.parseLong(ticks[i]);
        }
        long idle = Long.parseLong(ticks[4]) + Long.parseLong(ticks[5]);
        return 100.0 * (total - idle) / total;
    }

    @Override
    public String getSystemAvailableMemory() {
        return Formatter.formatFileSize(mContext, memInfo("MemAvailable"));
    }

    @Override
    public String getRunningMemory() {
        return Formatter.formatFileSize(mContext, memInfo("MemTotal") - memInfo("MemAvailable"));
    }

    @Override
    public double getAppMemory(int pid) {
        // resident memory of the process, in MB
        Matcher m = Pattern.compile("VmRSS:\\s*(\\d+) kB").matcher(String.valueOf(readFile("/proc/" + pid + "/status")));
        return m.find() ? Long.parseLong(m.group(1)) / 1024.0 : 0;
    }

    @Override
    public String getInternalStorageMemory() {
        File root = new File("/");
        return Formatter.formatFileSize(mContext, root.getFreeSpace()) + "/"
                + Formatter.formatFileSize(mContext, root.getTotalSpace());
    }

    @Override
    public String getFormattedKernelVersion() {
        Matcher m = Pattern.compile("Linux version (\\S+)").matcher(String.valueOf(readFile("/proc/version")));
        return m.find() ? m.group(1) : null;
    }

    @Override
    public String getAndroidBoardType() {
        return Build.BOARD;
    }

    @Override
    public String getMCUVersion() {
        return MCU_VERSION;
    }

    @Override
    public String[] getSerialPorts() {
        List<String> ports = new ArrayList<>();
        String[] names = new File("/dev").list();
        for (String name : names == null ? new String[0] : names) {
            if (name.matches("tty(S|USB|ACM)\\d+")) {
                ports.add("/dev/" + name);
            }
        }
        return ports.toArray(new String[0]);
    }

    @Override
    public String getUartPath(String serialPort) {
        return serialPort.startsWith("/") ? serialPort : "/dev/" + serialPort;
    }

    @Override
    public ParcelFileDescriptor openSerialPort(String name) {
        File port = new File(getUartPath(name));
        try {
            return port.exists() ? ParcelFileDescriptor.open(port, ParcelFileDescriptor.MODE_READ_WRITE) : null;
        } catch (IOException e) {
            Log.e(TAG, "openSerialPort " + name, e);
            return null;
        }
    }

    @Override
    public String smdtGetSDcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    public void unmountVolume(String path, boolean force, boolean removeEncryption) {
        unmountedVolume = path;
    }

    @Override
    public void setOnKeyListener(IOnclickListener listener) {
        keyListener = listener;
    }

    @Override
    public void execSuCmd(String cmd) {
        try {
            new ProcessBuilder("sh", "-c", cmd).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "execSuCmd " + cmd, e);
        }
    }

    @Override
    public void setKeyReject(boolean reject) {
        keyReject = reject;
    }

    @Override
    public void setTouchReject(boolean reject) {
        touchReject = reject;
    }

    @Override
    public void hideSoftKeyboard(boolean hide) {
        softKeyboardHidden = hide;
    }

    @Override
    public void setVolumeStates(int flag) {
        volumeStates = flag;
    }

    @Override
    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setNetworkDebug(boolean debug) {
        networkDebug = debug;
    }

    @Override
    public int setUSBEnable(int values) {
        usbEnable = values;
        return 0;
    }

    @Override
    public int setUsbMode(int usb, int mode) {
        usbPort = usb;
        usbMode = mode;
        return 0;
    }

    @Override
    public void setPowerOffOnAlarm(String offTime, String onTime) {
        powerOffTime = offTime;
        powerOnTime = onTime;
    }

    @Override
    public void smdtSetPowerOffOnAlarm(String offTime, String onTime, String enable) {
        setPowerOffOnAlarm(offTime, onTime);
        timingSwitchEnable = enable;
    }

    @Override
    public int setTime(int year, int month, int day, int hourOfDay, int minute) {
        time = new int[] {year, month, day, hourOfDay, minute};
        return 0;
    }

    private long memInfo(String field) {
        Matcher m = Pattern.compile(field + ":\\s*(\\d+) kB").matcher(readFile("/proc/meminfo"));
        return m.find() ? Long.parseLong(m.group(1)) * 1024 : 0;
    }

    private static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return null;
        }
    }
}
