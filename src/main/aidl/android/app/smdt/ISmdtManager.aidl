package android.app.smdt;

import android.app.smdt.IAppDeleteObserver;
import android.app.smdt.IAppInstallObserver;
import android.app.smdt.IOnclickListener;

/**
 * The Binder interface of the board's "smdt" system service, as SmdtManager calls it.
 */
interface ISmdtManager {
    void smdtInstallPackage(String filename);
    void smdtRebootRecovery();
    String smdtGetEthIPAddress();
    boolean smdtGetEthernetState();
    void setUSBDebug(boolean debug);
    void setNetworkDebug(boolean debug);
    void setGestureBar(boolean enable);
    void setNtpServer(String server);
    String getNtpServer();
    void setKeyReject(boolean reject);
    void setTouchReject(boolean reject);
    void hideSoftKeyboard(boolean hide);
    void installApp(String apkPath, IAppInstallObserver observer, String installerPackageName);
    void uninstallApp(String packageName, IAppDeleteObserver observer);
    void setAllowinstall(boolean allowed);
    boolean isAllowinstall();
    void setAllowUninstall(boolean allowed);
    boolean isAllowUninstall();
    void addInstallWhiteList(String packageName);
    String getInstallWhiteList();
    String getCpuFreq();
    double getSystemCpuUsed();
    String getSystemAvailableMemory();
    double getAppMemory(int pid);
    void setOnKeyListener(IOnclickListener listener);
    void unmountVolume(String path, boolean force, boolean removeEncryption);
    String smdtGetSDcardPath();
    void shutdown();
    String getMCUVersion();
    void smdtSilentInstall(String path);
    String getRunningMemory();
    String getInternalStorageMemory();
    String getFormattedKernelVersion();
    String getUartPath(String serialPort);
    String getCurrentNetType();
    String[] getSerialPorts();
    ParcelFileDescriptor openSerialPort(String name);
    String getAndroidBoardType();
    void setRotation(String rotation);
    void execSuCmd(String cmd);
    void setEthIPAddress(String ipAddress, String mask, String gateway, String dns);
    void reboot(String reason);
    int setUSBEnable(int values);
    int setUsbMode(int usb, int mode);
    void setVolumeStates(int flag);
    boolean setTimeFromNetwork(boolean enable);
    void setPowerOffOnAlarm(String offTime, String onTime);
    void smdtSetPowerOffOnAlarm(String offTime, String onTime, String enable);
    void setBrightness(int brightness);
    int setTime(int year, int month, int day, int hourOfDay, int minute);
    int smdtSetStatusBar(boolean enable);
}
