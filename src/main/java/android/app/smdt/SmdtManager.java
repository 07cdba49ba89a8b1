/*
 * Gives apps one object for controlling this board's hardware and system settings. Most calls go
 * one of three ways: to a binder service looked up under the name "smdt", to static native methods
 * (GPIO, backlight, watchdog, EEPROM, PWM, MCU, mic array), or to sysfs files that are read
 * directly or through a root shell in executer. PLATFORM is computed once when the class loads and
 * picks the branch for many methods. Methods that use mContext work only on instances built with a
 * Context. Most failures are logged and turned into null, false, -1 or a default value rather than
 * thrown. MicArrayAudioReader wraps the native mic-array capture calls: construct it, call open,
 * then read, then release.
 */
package android.app.smdt;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IEthernetManager;
import android.net.IpConfiguration;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;


/**
 * Instances keep only mContext, mService and the display and ethernet objects cached by some
 * calls. The platform choice and the sysfs paths are static and shared by all instances.
 */
public class SmdtManager{
    public static final String TAG = "SmdtManager";
    public static final int USB_PORT_0 = 0;
    public static final int USB_MODE_HOST = 0;
    public static final int USB_MODE_OTG = 1;
    /**
     * Stays null when the single-argument ISmdtManager constructor is used. smdtSetEthernetState,
     * getGestureBar, smdtSetPowerOff, smdtReboot() and the RK3399 branch of the extend-screen
     * getters dereference it.
     */
    private Context mContext;
    /**
     * Looked up by name in every constructor; create() returns null instead of an instance when
     * this lookup gives null.
     */
    ISmdtManager mService;
    /**
     * Intent action that smdtSetPowerOff broadcasts after it stores a new power-off time in
     * Settings.
     */
    private static final String POWER_OFF_UPDATE = "smdt_power_off_update";
    private static final String POWER_OFF_NOW = "smdt_power_off_now";

    /**
     * Looks up the binder by the name "smdt" and leaves mContext null, so methods that need a
     * Context must not be called on an instance built this way.
     */
    public SmdtManager(ISmdtManager service){
        mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
    }

    public SmdtManager(Context context) {
        mContext = context;
        mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
    }

    /**
     * Logging PLATFORM here also forces the static platform detection to run. A null return means
     * the "smdt" service is not registered, so callers can check availability once instead of on
     * every call.
     */
    public static SmdtManager create(Context context){
        Log.i(TAG, "SmdtManger create instance. Platform:"+ PLATFORM);
        SmdtManager sm= new SmdtManager(context);
        return sm.mService != null ? sm : null;
    }

    /**
     * Same lookup as the other constructors, and it also keeps the Context for the methods that
     * need it.
     */
    public SmdtManager(ISmdtManager service,Context context){
        mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
        mContext = context;
    }

    /**
     * Base sysfs directory for the RK3399 fallbacks in smdtSetLcdBackLight, smdtGetLcdLightStatus
     * and the external GPIO methods. Callers append a device subdirectory to it.
     */
    private static String smdtGlobalClass = "/sys/class/smdt_global/";
    private static String MIPS_DISP = "/sys/devices/virtual/smdt/device/screen_number";
    /**
     * Returns 4 when the value can't be read or parsed. An empty shell output or a missing file
     * ends in a caught exception, and the default is kept.
     */
    public int getScreenNumber() {
        int result = 4;
        // RK3399 reads the file in-process. Other platforms cat a different path through the root
        // shell and parse the trimmed output.
        if (PLATFORM == Platform.RK3399) {
            try{
                result = Integer.parseInt(readLine(MIPS_DISP));
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            try{
                String cmd = "/sys/class/param/smdt_param/screen_number";
                result = Integer.parseInt(executer("cat " + cmd));
            } catch(Exception e){
                Log.e(TAG,"[getScreenNumber] Exception");
            }
        }
        return result;
    }

    /**
     * Off RK3399 it parses the sysfs status through the root shell and falls back to 0. On RK3399
     * the native DDC power status is returned unchanged.
     */
    public int getHdmiinStatus() {
        if (PLATFORM != Platform.RK3399) {
            int result = 0;
            try{
                String cmd = "/sys/class/hdmiin_reg/hdmiin_status";
                result = Integer.parseInt(executer("cat " + cmd));
            } catch(Exception e){
                Log.e(TAG,"[getScreenNumber] Exception");
            }
            return result;
        }

        return getHdmiinDDCPowerStatus();
    }
    public static final int MIC_ARRAY_LED1 = 1;
    public static final int MIC_ARRAY_LED2 = 2;
    public static final int MIC_ARRAY_LED3 = 3;
    public static final int MIC_ARRAY_LED4 = 4;
    public static final int MIC_ARRAY_LED5 = 5;
    public static final int MIC_ARRAY_LED6 = 6;
    public static final int MIC_ARRAY_LED7 = 7;
    public static final int MIC_ARRAY_LED8 = 8;
    public static final int MIC_ARRAY_LED9 = 9;
    /**
     * Returns -1 on non-RK3399 boards without touching the native layer. smdtSetMicArrayLedLevel
     * does the same.
     */
    public int smdtGetMicArrayLedLevel(int led) {
        if (PLATFORM != Platform.RK3399) {
            return -1;
        }
        return getMicArrayLedLevel(led);
    }
    /**
     * Returns null off RK3399, when the native call gives null, or when anything throws; a null
     * key also ends there, because getBytes runs inside the try. The length passed is the key's
     * character count, which matches the byte array only for single-byte characters in the default
     * charset. The reply bytes are decoded with the default charset.
     */
    public String smdtGetDispParams(String key) {
        if (PLATFORM != Platform.RK3399) {
            return null;
        }
        byte[] buffer = null;
        try {
           buffer = getDispParams(key.getBytes(), key.length());
            if (buffer == null)
                return null;
        } catch(Exception e) {
           e.printStackTrace(); 
           return null;
        }
        return new String(buffer);
    }

    /**
     * Logs the request before the platform check, so calls that are refused still show up in the
     * log.
     */
    public int smdtSetMicArrayLedLevel(int led, int level) {
        Log.i(TAG,"smdtSetMicArrayLedLevel, led:"+ led +",level:"+level);
        if (PLATFORM != Platform.RK3399) {
            return -1;
        }
        return setMicArrayLedLevel(led, level);
    }

    /**
     * Reads the raw system brightness setting. When the setting has never been written, it logs
     * the stack trace and returns 0.
     */
    public int getScreenBrightness(Context context) {
        int screen_brightness=0;
        try {
            screen_brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screen_brightness;
    }
    /**
     * Reads one build property and uses null as the fallback. The three getters below follow the
     * same pattern with other keys.
     */
    public String getAndroidVersion(){
        String strAndroid = "ro.build.version.release";
        return SystemProperties.get(strAndroid, null);
    }
    public  String getAndroidDisplay(){
        String strDisplay = "ro.build.display.id";
        return SystemProperties.get(strDisplay, null);
    }
    public  String getAndroidModel(){
        String strModel = "ro.product.model";
        return SystemProperties.get(strModel, null);
    }
    public String getFirmwareVersion(){
        String strFirmware = "ro.product.firmware";
        return SystemProperties.get(strFirmware, null);
    }

    /**
     * Only 0 to 15 is accepted, so 16 or -1 returns false without touching the music stream. Flags
     * 0 asks for no volume UI and no sound.
     */
    public boolean smdtSetVolume(Context context, int volume) {
        Log.i(TAG, "smdtSetVolume, volume:" + volume);

        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        if(volume >=0 && volume < 16) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume, 0);
            return true;
        }

        return false;
    }    
    public int smdtGetVolume(Context context) {
        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }    
    /**
     * Uses reflection to reach ConnectivityManager's private mService binder and call its
     * setMobileDataEnabled(boolean). The result is false on every path, so it does not report
     * success. Checked reflection failures are logged under the local TAG, which hides the class
     * TAG. Unchecked exceptions such as SecurityException are not caught and reach the caller.
     */
    public boolean smdtSetMobileDataEnabled(Context context,boolean enabled) {
        Log.i(TAG, "smdtSetMobileDataEnabled, enabled:" + enabled);
        String TAG = "setMobileDataEnabled";
        ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true); 
            Object iConnectivityManager = iConnectivityManagerField.get(conman);
            Class<?> iConnectivityManagerClass = 
            Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod =
            iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        }catch(ClassNotFoundException e) {
            Log.d(TAG,"ClassNotFoundException");
        }catch(NoSuchFieldException e) {
            Log.d(TAG,"NoSuchFieldException");
        }catch(IllegalArgumentException e) {
            Log.d(TAG,"IllegalArgumentException");
        }catch(IllegalAccessException e) {
            Log.d(TAG,"IllegalAccessException");
        }catch(NoSuchMethodException e) {
            Log.d(TAG,"NoSuchMethodException");
        }catch(InvocationTargetException e) {
            Log.d(TAG,"InvocationTargetException");
        }
        return false;
    }     
    /**
     * The service gets the canonical path, so relative parts and links are resolved on this side.
     * An IOException from resolving the path is thrown to the caller, while binder failures are
     * only logged.
     */
    public void smdtInstallPackage(Context context,File packageFile) throws IOException {
        Log.i(TAG, "smdtInstallPackage, packageFile:"+packageFile);
        try {
            String filename = packageFile.getCanonicalPath();
            mService.smdtInstallPackage(filename);
        } catch (RemoteException e) {
            Log.e(TAG,"RemoteException in smdtInstallPackage",e);
        }
    }


    /**
     * The recovery command and log files that bootCommand rewrites live under this directory.
     */
    private static File RECOVERY_DIR = new File("/cache/recovery");
    private static File COMMAND_FILE = new File(RECOVERY_DIR, "command");
    private static File LOG_FILE = new File(RECOVERY_DIR, "log");

    /**
     * Clears the old command and log so recovery sees only the new arguments. It then writes each
     * non-empty argument on its own line and reboots into recovery. PowerManager.reboot does not
     * return when it succeeds, so the IOException is reached only when the reboot did not happen.
     */
    private static void bootCommand(Context context, String... args) throws IOException {
        RECOVERY_DIR.mkdirs();
        COMMAND_FILE.delete();
        LOG_FILE.delete();

        FileWriter command = new FileWriter(COMMAND_FILE);
        try {
            for (String arg : args) {
                if (!TextUtils.isEmpty(arg)) {
                    Log.d(TAG,"--update_package=arg="+arg);
                    command.write(arg);
                    command.write("\n");
                }
            }
        } finally {
            command.close();
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.reboot("recovery");
        throw new IOException("Reboot failed (no permissions?)");
    }

    /**
     * The service performs the recovery reboot; a binder failure is only logged.
     */
    public void smdtRebootRecovery() {
        Log.i(TAG, "smdtRebootRecovery.");
        try {
            mService.smdtRebootRecovery();
        } catch (RemoteException e) {
            Log.e(TAG,"RemoteException in smdtRebootRecovery",e);
        }
    }

    /**
     * Both screen-size getters and the non-RK3399 screenshot path overwrite these fields, so they
     * hold only the values from the last such call.
     */
    private WindowManager mWindowManager;
    private Display mDisplay;
    private DisplayMetrics mDisplayMetrics;
    /**
     * getRealMetrics reports the whole panel in the current orientation, including areas used by
     * system bars, so a rotated screen swaps width and height.
     */
    public int smdtGetScreenWidth(Context c) {
        mWindowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;

        return width;
    }

    public int smdtGetScreenHeight(Context c) {
        mWindowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(mDisplayMetrics);
        int height = mDisplayMetrics.heightPixels;

        return height;
    }
    public String smdtGetEthIPAddress() {
        try{
            return mService.smdtGetEthIPAddress();
        } catch(RemoteException e){
            Log.e(TAG,"RemoteException in smdtGetEthIPAddress",e);
            return null;
        }
    }    
    /**
     * Upper-cases the contents of eth0's address file and keeps the first 17 characters, six hex
     * pairs with colons, which drops the trailing newline. If the file is shorter, substring
     * throws an unchecked exception that this catch does not handle. A read failure returns null.
     */
    public String smdtGetEthMacAddress() {
        try{
            return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        }catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads the whole file in chunks of up to 1024 characters, keeping every line break. It does
     * not trim like readLine does.
     */
    private static String loadFileAsString(String filePath) throws java.io.IOException{
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead = 0;
        while((numRead = reader.read(buf)) != -1){
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }
     /**
      * Passes straight to the native watchdog. The return code is whatever the native layer
      * reports.
      */
     public int  smdtWatchDogFeed()
    {
        Log.i(TAG,"smdtWatchDogFeed");
        return watchDogFeed();
    }

     public int smdtWatchDogEnable(char enable)
    {
        Log.i(TAG,"smdtWatchDogEnable, enable:" + enable);
        return watchDogEnable(enable);
    }
	
    /**
     * Holds the last screenshot taken by smdtScreenShot; each call replaces it.
     */
    private Bitmap mScreenBitmap;

    private Matrix mDisplayMatrix;
    /**
     * On RK3399 it calls SurfaceControl.screenshot(int, int) through reflection at the real
     * display size. Any reflection failure returns null, and each call prints every public
     * SurfaceControl method to standard output. Other platforms call SurfaceControl directly with
     * the size adjusted for rotation, and that result is returned without a null check.
     */
    public Bitmap smdtScreenShot(Context context){
        Log.i(TAG, "smdtScreenShot");
        if (PLATFORM == Platform.RK3399) {
            mScreenBitmap = null;
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWindowManager.getDefaultDisplay();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplay.getRealMetrics(mDisplayMetrics);
            float[] dims = {mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels };
            try {
                Class<?> surfaceControlClass = Class.forName("android.view.SurfaceControl");
                Method [] methods = surfaceControlClass.getMethods();
                for (int i = 0; i < methods.length; i++) {  
                        System.out.println("method -- >"  + methods[i]);  
                } 
                Method screenshotMethod = surfaceControlClass.getMethod("screenshot", Integer.TYPE, Integer.TYPE);
                mScreenBitmap = (Bitmap) screenshotMethod.invoke(null, (int) dims[0], (int) dims[1]);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
            if (mScreenBitmap == null) {
                return null;
            }
            // Marking the bitmap opaque and calling prepareToDraw gets it ready before it is
            // handed back.
            mScreenBitmap.setHasAlpha(false);
            mScreenBitmap.prepareToDraw();
            return mScreenBitmap;
        }

        mDisplayMatrix = new Matrix();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(mDisplayMetrics);
        float[] dims = {mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels };
        int value = mDisplay.getRotation();
        String hwRotation = SystemProperties.get("persist.sys.hwrotation", "0");
        // A hardware rotation of 90 or 270 shifts the logical rotation one step back. For example,
        // ROTATION_0 (0) becomes (0 + 3) % 4 = 3, which is ROTATION_270.
        if (hwRotation.equals("270") || hwRotation.equals("90")) {
            value = (value + 3) % 4;
        }
        float degrees = getDegreesForRotation(value);
        boolean requiresRotation = (degrees > 0);
        // Rotating the size vector by -degrees swaps the axes for quarter turns. At 90 degrees,
        // (1920, 1080) maps to (1080, -1920), and after abs the capture size is 1080 x 1920; at
        // 180 degrees only the signs flip.
        if (requiresRotation) {
            mDisplayMatrix.reset();
            mDisplayMatrix.preRotate(-degrees);
            mDisplayMatrix.mapPoints(dims);
            dims[0] = Math.abs(dims[0]);
            dims[1] = Math.abs(dims[1]);
        }
        mScreenBitmap = SurfaceControl.screenshot((int) dims[0], (int) dims[1]);
        return mScreenBitmap;
    }

    /**
     * The name is appended to path with no separator, so path must end with one, for example
     * "/sdcard/" and "a.png".
     */
    public void smdtTakeScreenshot(String path, String name, Context context){
        Log.i(TAG, "smdtTakeScreenshot.");
        // quote the target so the file name cannot inject shell commands
        String target = path + name;
        // The replace closes the single-quoted string around any embedded quote. A name like
        // it's.png becomes 'it'\''s.png' inside the shell command.
        executer("screencap -p '" + target.replace("'", "'\\''") + "'");
    }

    
    /**
     * Maps a Surface rotation to the angle that undoes it: 90 gives 270, 180 gives 180, 270 gives
     * 90. ROTATION_0 and unknown values give 0, so no rotation is applied.
     */
    private float getDegreesForRotation(int value) {
        switch (value) {
            case Surface.ROTATION_90:
                return 360f - 90f;
            case Surface.ROTATION_180:
                return 360f - 180f;
            case Surface.ROTATION_270:
                return 360f - 270f;
        }

        return 0f;
    }
    /**
     * Converts the display rotation into a camera preview angle using a fixed table: 0 gives 90,
     * 90 gives 0, 180 gives 270, 270 gives 180. Any other value keeps 0. Only display rotation is
     * used, not the camera's own orientation.
     */
    public int getPreviewDegree(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        int rotation = mDisplay.getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degree = 90; break;
            case Surface.ROTATION_90: degree = 0; break;
            case Surface.ROTATION_180: degree = 270; break;
            case Surface.ROTATION_270: degree = 180; break;
        }
        return degree;
    }
    public LogcatFileManager getLogcatInterface(){
        return LogcatFileManager.getInstance();
    }
	/**
	 * Each call builds a new SystemLogcat and starts its timer on the given path; no reference to
	 * it is kept here.
	 */
	public void smdtGetSystemLogcat(String path){
        Log.i(TAG,"smdtGetSystemLogcat, path:"+path);
        SystemLogcat log = new  SystemLogcat();
		log.setupTimer(path);
	}

	public WifiUtils getWifiInterface(Context context){
		return new WifiUtils(context);
	}
     /**
      * Types 3 to 16 are forwarded on every platform, and type 17 only on RK3399. The native
      * result is dropped, so a forwarded call returns -2 and a refused one -1. For example, type 5
      * calls setControl(5, values) and returns -2, and type 17 on RK3288_7 returns -1.
      */
     public int smdtSetControl(int type, int values) {
        Log.i(TAG,"smdtSetControl, type:"+type+", values:"+values);
        if (type == 3) {
            setControl(3, values);
        } else if (type == 4) {
            setControl(4, values);
        } else if (type == 5) {
            setControl(5, values);
        } else if (type == 6) {
            setControl(6, values);
        } else if (type == 7) {
            setControl(7, values);
        } else if (type == 8) {
            setControl(8, values);
        } else if (type == 9) {
            setControl(9, values);
        } else if (type == 10) {
            setControl(10, values);
        } else if (type == 11) {
            setControl(11, values);
        } else if (type == 12) {
            setControl(12, values);
        } else if (type == 13) {
            setControl(13, values);
        } else if (type == 14) {
            setControl(14, values);
        } else if (type == 15) {
            setControl(15, values);
        } else if (type == 16) {
            setControl(16, values);
        } else if ((type == 17) && (PLATFORM == Platform.RK3399)) {
            setControl(17, values);
        } else {
            return -1;
        }
        return -2;
    }
    public int smdtSetUsbPower(int type, int num, int values){
        Log.i(TAG,"smdtSetUsbPower, type:"+type+", num:"+num+", values:"+values);
        return setUSBPower(type, num, values);
    }
    
    /**
     * Created on the first RK3288_5 call and reused by later ones.
     */
    private EthernetManager ethernetManager;
    private IEthernetManager mIEthernetService;
    /**
     * RK3288_5 builds its own EthernetManager from the ethernet binder and toggles it as a whole.
     * Other platforms get the system EthernetManager through mContext, reconnect or disconnect
     * "eth0", and store the choice as "true" or "false" in persist.sys.eth0switch. Both branches
     * need mContext.
     */
    public void smdtSetEthernetState(boolean enable) {
        Log.i(TAG, "smdtSetEthernetState, enable:"+enable);
        if (PLATFORM == Platform.RK3288_5) {
            IBinder b = ServiceManager.getService(Context.ETHERNET_SERVICE);
            if(mIEthernetService == null){
                mIEthernetService = IEthernetManager.Stub.asInterface(b);
            }
            if(ethernetManager == null){
                ethernetManager = new EthernetManager(mContext,mIEthernetService);
            }
            if(ethernetManager == null){
                Log.i("smdtSetEthernetState==","null");
            } else {
                ethernetManager.setEthernetEnabled(enable);
            }
        } else {
            mEthManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);
            if (enable) {
                mEthManager.reconnect("eth0");
            } else {
                mEthManager.disconnect("eth0");
            }
            SystemProperties.set("persist.sys.eth0switch", ""+enable);
        }

    }

    private EthernetManager mEthManager;
    private IpConfiguration mIpConfiguration;
    private StaticIpConfiguration mStaticIpConfiguration;

    /**
     * The state comes from the service; a binder failure gives false.
     */
    public boolean smdtGetEthernetState() {
        try{
            return mService.smdtGetEthernetState();
        } catch(RemoteException e){
            Log.e(TAG,"RemoteException in smdtGetEthernetState",e);
        }
        return false;
    }

    /**
     * Any value other than 1 turns the eDP backlight off, so 2 or -1 both call
     * setEDPBackLightStatus(0). RK3288_5 is refused with -1, and otherwise the native result is
     * returned.
     */
    public int smdtSetEDPBackLight(int values) {
        if (PLATFORM == Platform.RK3288_5) {
            Log.e(TAG, "smdtSetEDPBackLight failed, do not support.");
            return -1;
        }
        int ret=-1;
        if (values == 1) {
            ret = setEDPBackLightStatus(1);
        } else {
            ret = setEDPBackLightStatus(0);
        }

        return ret;
    }

    public int smdtGetEDPBackLight() {
        if (PLATFORM == Platform.RK3288_5) {
            Log.e(TAG, "smdtGetEDPBackLight failed, do not support.");
            return -1;
        }
        int ret = getEDPBackLightStatus();
        Log.d(TAG, "smdt   smdtGetEDPBackLight ret=" + ret);
        return ret;
    }

    /**
     * Off RK3399 it returns the requested value whatever the native call reports, and -1 for
     * anything other than 0 or 1. On RK3399 a negative native result triggers a second attempt
     * that writes the value into smdt_lvds_bl/smdt_device_state through the root shell. The shell
     * output is ignored, so the requested value is still returned.
     */
    public int smdtSetLcdBackLight(int values) {
        if (PLATFORM != Platform.RK3399) {
            if (values == 1) {
                 setBackLight(1);
                 return 1;
            } else if (values == 0) {
                setBackLight(0);
                return 0;
            } else {
                return -1;
            }
        }

        int ret=0;
        String device = smdtGlobalClass + "smdt_lvds_bl/smdt_device_state";
        String echoCmd = "";
        if (values == 1) {
            ret = setBackLight(1);
        if (ret < 0) { 
                echoCmd = "busybox echo 1 >" + device;
                executer(echoCmd);
                return 1;
            } else {
                return 1;
            }
        } else if (values == 0) {
            ret = setBackLight(0);
            if (ret < 0) {
                echoCmd = "busybox echo 0 >" + device;
                executer(echoCmd);
                return 0;
            } else {
                return 0;
            }
        } else {
            return -1;
        } 
    }
    /**
     * On RK3399 a negative native reading falls back to parsing the sysfs state file. If that read
     * fails, the negative native value is returned.
     */
    public int smdtGetLcdLightStatus() {
        if (PLATFORM != Platform.RK3399) {
            return getLcdLight();
        }
        int ret = getLcdLight();
        try{
            if (ret >= 0)
                return ret;

            String device = smdtGlobalClass + "smdt_lvds_bl/smdt_device_state";
            return Integer.parseInt(readLine(device));
        } catch(Exception e){
            Log.e(TAG,"[smdtGetLcdLightStatus] Exception "+e.toString());
            return ret;
        }
    }
    /**
     * Exceptions from the native call are logged and turned into -1. The other GPIO and Xrm117x
     * wrappers below follow the same pattern.
     */
    public int smdtSetGpioDirection(int gpioNumber, int direction, int value) {
        Log.i(TAG, "smdtSetGpioDirection, gpioNumber:"+gpioNumber+",direction:"+direction+", value:"+value);
        try{
            return setGpioDirection(gpioNumber, direction, value);
        } catch (Exception e){
            Log.e(TAG,"[setValue] Exception:"+e.toString());
            return -1;
        }
    }
    public int smdtGetGpioDirection(int gpioNumber) {
        try{
            return getGpioDirection(gpioNumber);
        } catch (Exception e){
            Log.e(TAG,"[getValue] Exception:"+e.toString());
            return -1;
        }
    }
    /**
     * The extra log under tag "ddd" records every value written, on top of the TAG log line.
     */
    public int smdtSetXrm117xGpioValue(int gpioNumber, int value) {
        Log.i(TAG, "smdtSetXrm117xGpioValue, gpioNumber:"+ gpioNumber +", value:"+value) ;
        try{
            Log.d("ddd", "smdtSetXrm117xGpioValue->>gpioNumber=" + gpioNumber + "  value=" + value);
            return setXrm117xGpioValue(gpioNumber, value);
        } catch (Exception e){
            Log.e(TAG,"[setValue] Exception:"+e.toString());
            return -1;
        }
    }
    public int smdtGetXrm117xGpioValue(int gpioNumber) {
        try{
            Log.d("ddd", "smdtGetXrm117xGpioValue->>gpioNumber=" + gpioNumber);
            return getXrm117xGpioValue(gpioNumber);
        } catch (Exception e){
            Log.e(TAG,"[getValue] Exception:"+e.toString());
            return -1;
        }
    }
    public int smdtSetXrm117xGpioDirection(int gpioNumber, int direction, int value) {
        try{
            Log.d("ddd", "smdtSetXrm117xGpioDirection->>gpioNumber=" + gpioNumber + "  direction=" + direction + "  value=" + value);
            return setXrm117xGpioDirection(gpioNumber, direction, value);
        } catch (Exception e){
            Log.e(TAG,"[setValue] Exception:"+e.toString());
            return -1;
        }
    }
    public int smdtGetXrm117xGpioDirection(int gpioNumber) {
        try{
            Log.d("ddd", "smdtSetXrm117xGpioDirection->>gpioNumber=" + gpioNumber );
            return getXrm117xGpioDirection(gpioNumber);

        } catch (Exception e){
            Log.e(TAG,"[getValue] Exception:"+e.toString());
            return -1;
        }
    }
    /**
     * Only types 3 to 16 are queried; anything else, including the type 17 that smdtSetControl
     * accepts on RK3399, returns -1.
     */
    public int smdtGetControlStatus(int type) {
        int ret = -1;
        if ((type > 2) && (type < 17)) {

            ret = getControl(type);
            return ret;
        } else {
            return ret;
        }

    }
    /**
     * RK3399 uses the _3399 native reader. A thrown exception becomes -1, which callers such as
     * smdtReadExtrnalGpioValue treat as failure.
     */
    public int smdtReadGpioValue(int gpioNumber) {
        try{
            if(PLATFORM == Platform.RK3399){
                return readGpioValue_3399(gpioNumber);
            } else {
                return readGpioValue(gpioNumber);
            }
        } catch (Exception e){
            Log.e(TAG,"[getValue] Exception:"+e.toString());
            return -1;
        }
    }
    /**
     * The boolean is sent as 1 or 0 to the platform's native setter, and an exception becomes -1.
     */
    public int smdtSetGpioValue(int gpioNumber, boolean isTrue) {
        Log.i(TAG, "smdtSetGpioValue, gpioNumber:"+gpioNumber+",isTrue:"+isTrue) ;
        int flag = isTrue ? 1 : 0;

        try{
            if (PLATFORM == Platform.RK3399) {
                return setGpioValue_3399(gpioNumber, flag);
            } else {
                return setGpioValue(gpioNumber, flag);
            }
        } catch (Exception e){
            Log.e(TAG,"[setValue] Exception:"+e.toString());
            return -1;
        }
    }
    /**
     * The five values are passed as chars. String concatenation in the log prints them as
     * characters, not numbers.
     */
    public int smdtSetPowerOnOff(char off_h,char off_m,char on_h,char on_m,char enable) {
        Log.i(TAG,"smdtSetPowerOnOff, off_h:"+off_h+",off_m:"+off_m+", on_h:"+on_h+", on_m:"+on_m+", enable:"+enable) ;
        return poweronoff(off_h, off_m, on_h, on_m, enable);
    }
    /**
     * RK3399 only. Local off and on times are turned into minute offsets from the first day of
     * last month at 00:00 UTC. Each offset is split into decimal digit groups: 12345 minutes
     * becomes {1, 23, 45}. The native call also gets the base year counted from 1970 and the base
     * month.
     */
    public int smdtSetutcPowerOnOff(int off_y,int off_mo, int off_d,int off_h,int off_m,
                                    int on_y,int on_mo, int on_d,int on_h,int on_m, int enable) {
        Log.i(TAG,"smdtSetutcPowerOnOff:"+off_y+"-"+off_mo+"-"+off_d+ " "+off_h+":"+off_m+":00\n"
        +"local_on_date :"+on_y+"-"+on_mo+"-"+on_d+" "+on_h+":"+on_m+":00\n"
            +"enable"+enable+"\n") ;
        if(PLATFORM != Platform.RK3399){
            return -1;
        }
        int[] offutcdate = new int[]{2018,1,1,1,1};
        int[] onutcdate = new int[]{2018,1,1,1,1};
        int[] offch = new int[]{0,0,3};
        int[] onch = new int[]{0,0,6};
        int[] localbaseutcdate = new int[]{1971,2,1,0,0};
        int offdiff = 0;
        int ondiff = 0;

        // GregorianCalendar uses the device's default time zone, so zonecity is the local zone and
        // the times the caller gives are read as local.
        Calendar utccalendar = new GregorianCalendar();
        Calendar scalendar = Calendar.getInstance();
        int mYear = scalendar.get(Calendar.YEAR);
        int mMonth = scalendar.get(Calendar.MONTH) + 1;
        // Steps back one month, wrapping January to December of the previous year. In March,
        // mMonth becomes 2 and the base string is the 1st of February at 00:00.
        if(mMonth-1<1){
            mYear = mYear-1;
            mMonth = 12;
        }else{
            mMonth = mMonth -1;
        }
        localbaseutcdate[0] = mYear;
        localbaseutcdate[1] = mMonth;
        String baseutc = datetostring(localbaseutcdate);
        String zonecity = utccalendar.getTimeZone().getID();
        int[] offtime = new int[]{off_y,off_mo,off_d,off_h,off_m};
        int[] ontime = new int[]{on_y,on_mo,on_d,on_h,on_m};
        String offlocals = datetostring(offtime);
        String onlocals = datetostring(ontime);
        Log.i(TAG, "baseutc:"+baseutc);
        // If parsing fails, the difference stays 0 and the native call gets {0, 0, 0} for that
        // time.
        try{
            offdiff = dateParseUtc(zonecity,offlocals,baseutc);
        } catch(Exception e){
            e.printStackTrace();
        }
        try{
            ondiff = dateParseUtc(zonecity,onlocals,baseutc);
        } catch(Exception e){
            e.printStackTrace();
        }
        // Example: in a UTC+8 zone, an off time of 08:30 local on the base day is 00:30 UTC, a
        // 30-minute difference, so offch becomes {0, 0, 30}.
        offch[0] = (offdiff/10000);
        offch[1] = ((offdiff/100)-offch[0]*100);
        offch[2] = (offdiff-offch[0]*10000-offch[1]*100);
        onch[0] = (ondiff/10000);
        onch[1] = ((ondiff/100)-onch[0]*100);
        onch[2] = (ondiff-onch[0]*10000-onch[1]*100);
        return utcpoweronoff(mYear-1970, mMonth,offch[0],offch[1],offch[2],onch[0],onch[1],onch[2], enable);
    }

   /**
    * Builds the yyyyMMddHHmmss string that dateParseUtc expects from {year, month, day, hour,
    * minute}. Day, hour and minute are packed into one number so the hour and minute each take two
    * digits. Example: {2024, 3, 5, 7, 9} gives dayHourMinute = 50709 and the result
    * "20240305070900".
    */
   public static String datetostring(int[] dateint){
        int dayHourMinute = ((dateint[2]*10000)+(dateint[3]*100)+(dateint[4]));
        StringBuilder date = new StringBuilder(String.valueOf(dateint[0]));
        if(dateint[1]<10) {
            date.append("0");
        }
        date.append(dateint[1]);
        if(dateint[2]<10) {
            date.append("0");
        }
        date.append(dayHourMinute);
        // Seconds are always "00", which makes up the fourteen characters that the yyyyMMddHHmmss
        // parser expects.
        date.append("00");
        return date.toString();
    }
     
    /**
     * Reads strTime in the given zone and nowbaseTime as UTC, and returns the gap in whole
     * minutes. The gap is negative when strTime is earlier, and division truncates toward zero. An
     * unknown zone ID falls back to GMT, and bad text throws ParseException to the caller.
     */
    public static int dateParseUtc(String timeZoneId,  String strTime,String nowbaseTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        Log.i(TAG,"strTime:"+strTime+"timeZoneId:"+timeZoneId);
        Date stime = sdf.parse(strTime);

     SimpleDateFormat utcbdf = new SimpleDateFormat("yyyyMMddHHmmss");
     utcbdf.setTimeZone(TimeZone.getTimeZone("UTC"));
     Date otime = utcbdf.parse(nowbaseTime);
        long diff = (stime.getTime() - otime.getTime());
        int intdiff = (int) (diff / 60000);
       Log.i(TAG,"diff=" + (diff/60000) +"\n");
        return intdiff;
    }
    public int smdtSetPwmReg(int frequency, char ratio) {
         Log.i(TAG,"smdtSetPwmReg, frequency:"+frequency+",ratio:"+ratio) ;
        return setpwmreg(frequency, ratio);
    }

    public int smdtGetPwmRate() {
        return getpwmrate();
    }

    public int smdtGetPwmRatio() {
        return getpwmratio();
    }

    public int smdtMcusetcmd(char cmd, char val, int fd) {
        return mcusetcmd(cmd, val, fd);
    }

    public String smdtVersion() {
        return version();
    }
    public String smdtRead(int fd, int size) {
        return read(fd, size);
    }
    public int smdtWrite(int fd, byte[] buf) {
        return write(fd, buf);
    }

    public  long smdtLseek(int fd, long pos, int whence) {
        return lseek(fd, pos, whence);
    }


    public void smdtExit(int status) {
        exit(status);
    }

    public int smdtGetfwver(int fd) {
        return getfwver(fd);
    }

    public int smdtOpen() {
        return open();
    }

    public int smdtIoctlDIR(int value) {
        return ioctlDIR(value);
    }


    public int smdtIoctlR() {
        return ioctlR();
    }


    public int smdtIoctlW(int value) {
        return ioctlW(value);
    }

    /**
     * RK3288_7 only, otherwise -1. The log prints the array's identity rather than its contents,
     * and a null buf throws in the log line before the platform check.
     */
    public static int  writeDataToMmcBoot (byte[] buf, int len, int offset) {
        Log.i(TAG, "writeDataToMmcBoot, buf:"+buf.toString()+",len:"+len+",offset:"+offset);
        if (PLATFORM == Platform.RK3288_7) {
            return nativeWriteDataToMmcBoot(buf, len, offset);
        }
        return -1;
    }

    public static byte[] readDataFromMmcBoot (int len, int offset) {
        if (PLATFORM == Platform.RK3288_7) {
            return nativeReadDataFromMmcBoot(len, offset);
        }
        return null;
    }

    /**
     * Native entry points. The public wrappers above add platform checks, logging and exception
     * handling around many of them.
     */
    public native static int nativeWriteDataToMmcBoot(byte[] buffer, int len, int offset);
    public native static byte[] nativeReadDataFromMmcBoot(int len, int offset);

    public native static int setBackLight(int value);
    public native static int getEDPBackLightStatus();
	public native static int setEDPBackLightStatus(int value);
    public native static int getLcdLight();
    public native static int watchDogFeed();
    public native static int watchDogEnable(char enable); 
    public native static int setControl(int type, int value);
    public native static int getControl(int type);
    public native static int setUSBPower(int type, int num, int value);
    public native static int utcpoweronoff(int year_offset, int month, int off_d, int off_h, int off_m,
                                                int on_d, int on_h, int on_m, int enable);
    public native static int readGpioValue(int gpioNumber);
    public native static int setGpioValue(int gpioNumber, int set_value);
    public native static int readGpioValue_3399(int gpioNumber);
    public native static int setGpioValue_3399(int gpioNumber, int set_value); 
    public native static int setGpioDirection(int gpioNumber, int direction, int value);
    public native static int getGpioDirection(int gpioNumber);

    public native static int setXrm117xGpioValue(int gpioNumber, int value);
    public native static int getXrm117xGpioValue(int gpioNumber);
    public native static int setXrm117xGpioDirection(int gpioNumber, int direction, int value);
    public native static int getXrm117xGpioDirection(int gpioNumber);

    public native static int writeEeprom (int deviceId, int areaId, int start_addr, int size, byte[] buf);
    public native static byte[] readEeprom (int deviceId, int areaId, int start_addr, int size);
    public native static int writeEeprom_3399(int deviceId, int areaId, int start_addr, int size, byte[] buf);
    public native static byte[] readEeprom_3399(int deviceId, int areaId, int start_addr, int size);
    public native static byte[] getDispParams(byte[] key, int keyLength);
    public native static int setDispParams(byte[] key, byte[] value);
    public native static int getHdmiinDDCPowerStatus();

    public native static int  getMicArrayLedLevel(int led);
    public native static int  setMicArrayLedLevel(int led, int level);

    private native static String version();
    private native static int  write(int fd, byte[] buf);
    private native static String read(int fd, int size);
    private native static long lseek(int fd, long pos, int whence);
    private native static void exit(int status);

    private native static int poweronoff(char off_h,char off_m,char on_h,char on_m,char enable);
    private native static int poweron(char off_h,char off_m,char enable);

    private native static int setpwmreg(int frequency,char ratio);
    private native static int getpwmrate();
    private native static int getpwmratio(); 

    private native static int mcusetcmd(char cmd, char val, int fd);
    private native static int getfwver(int fd);
    private native static int open();
    private native static int ioctlDIR(int value);
    private native static int ioctlR();
    private native static int ioctlW(int value);

    public native static int micArrayAudioNativeInit();

    public native static int micArrayAudioNativeOpen(int device);

    public native static int micArrayAudioNativeSetParams(int channels, int rate, int period_size, int period_count, int pcmformat);

    public native static int micArrayAudioNativeClose();

    public native static int micArrayAudioNativeReadByte(byte[] nativeBuffer, int numBytes);

    public native static int micArrayAudioNativeReadShort(short[] nativeBuffer, int numBytes);

    public native static int micArrayAudioNativeReadInt(int[] nativeBuffer, int numBytes);

    public native static int micArrayAudioNativeGetBufferSize();

    public native static int micArrayAudioNativeGetVersion();



    /**
     * Wraps the static mic-array natives. All instances share one native capture state, so two
     * readers open at once drive the same device.
     */
    public static class MicArrayAudioReader {

        /**
         * Sets default Params on the Java side only; the native side sees no parameters until open
         * or setParams is called.
         */
        public MicArrayAudioReader(){
            mParams = new Params();
            micArrayAudioNativeInit();
        }

        /**
         * Parameters are pushed before the device is opened, so the native open sees them. A
         * nonzero native result is thrown as a RuntimeException, and success returns 0.
         */
        public int open(int micArrayDevice, Params params) throws RuntimeException{

            setParams(params);

            if(micArrayAudioNativeOpen(micArrayDevice) != 0){
                throw new RuntimeException("Unable to open MicArray devicec "+micArrayDevice);
            }
            return 0;
        }

        /**
         * readlen goes unchanged into the native numBytes argument for all three array types.
         */
        public int read(byte[] buffer, int readlen){
            return micArrayAudioNativeReadByte(buffer,readlen);
        }

        public int read(short[] buffer, int readlen){
            return micArrayAudioNativeReadShort(buffer,readlen);
        }

        public int read(int[] buffer, int readlen){
            return micArrayAudioNativeReadInt(buffer,readlen);
        }

        public int getBufferSizeInByte(){
            return micArrayAudioNativeGetBufferSize();
        }

        /**
         * Converts the native byte count into element counts: 8192 bytes gives 4096 shorts here
         * and 2048 ints below.
         */
        public int getBufferSizeInShort(){
            return micArrayAudioNativeGetBufferSize()/2;
        }

        public int getBufferSizeInInt(){
            return micArrayAudioNativeGetBufferSize()/4;
        }

        public int getVersion(){
            return micArrayAudioNativeGetVersion();
        }

        public int release(){
            return micArrayAudioNativeClose();
        }

        /**
         * Stores the caller's object, not a copy. Later edits show up in getParams but reach the
         * native side only when setParams is called again.
         */
        public void setParams(Params params){
            mParams = params;

            // the native side receives the whole buffer as one period, split into four
            int real_period_size = params.period_size*params.period_count;
            int real_period_count = 4;

            // With default Params (1024 x 2), the native call gets period_size 2048 and
            // period_count 4.
            micArrayAudioNativeSetParams(params.channels,params.rate,real_period_size,real_period_count,params.pcmformat);
        }

        public Params getParams(){
            return mParams;
        }

        /**
         * Only defers to Object.finalize, so native capture stays open until release() is called.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        Params mParams = null;

        /**
         * The no-argument constructor gives stereo, 44100 Hz, period_size 1024, period_count 2 and
         * 16-bit little-endian samples.
         */
        public static class Params{
            public Params(){
                channels = 2;
                rate = 44100;
                period_size = 1024;
                period_count = 2;
                pcmformat = PCM_FORMAT_S16_LE;
            }

            public Params(int channels, int rate, int period_size, int period_count, int pcmformat){
                this.channels = channels;
                this.rate = rate;
                this.period_size = period_size;
                this.period_count = period_count;
                this.pcmformat = pcmformat;
            }

            public int channels;
            public int rate;
            public int period_size;
            public int period_count;
            public int pcmformat;

            /**
             * Codes sent as pcmformat to the native setter.
             */
            public static int PCM_FORMAT_INVALID = -1;
            public static int PCM_FORMAT_S16_LE = 0;
            public static int PCM_FORMAT_S32_LE = 1;
            public static int PCM_FORMAT_S8 = 2;
            public static int PCM_FORMAT_S24_LE = 3;
            public static int PCM_FORMAT_S24_3LE = 4;
        }
    }

    /**
     * Returns only the first line, without its line terminator, or null for an empty file.
     */
    private static String readFile(String path) throws IOException {
        return readLine(path);
    }

    /**
     * Overwrites the file. Failures are printed and logged, never thrown, so callers such as
     * setmicvol can't tell whether the write succeeded.
     */
    private void writeFile(String path, String content) {
        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(path);
            if (fileWriter != null) {
                fileWriter.write(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"wxl,writeFile fail!");
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                    Log.d(TAG,"wxl,writeFile ok!");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG,"wxl,writeFile fail!");
            }
        }
    }
    /**
     * Returns 0 when the codec file is missing or does not hold an integer.
     */
    public int getmicvol() {
        int result = 0;
        try {
            result = Integer.parseInt(readFile("/sys/devices/ff660000.i2c/i2c-2/2-001c/mainmicvol"));
        } catch(Exception e){
            Log.e(TAG,"[getmicvol] Exception");
        }

        return  result;
    }
    /**
     * Clamps to 0 to 127, so 200 becomes 127 and -5 becomes 0. The persisted property is set even
     * if the sysfs write failed, because writeFile swallows its errors.
     */
    public void setmicvol(int vol) {
        if(vol > 127){
            vol = 127;
        }
        if(vol < 0){
            vol = 0;
        }
        try {
            writeFile("/sys/devices/ff660000.i2c/i2c-2/2-001c/mainmicvol", ""+vol);
            SystemProperties.set("persist.audio.micvol", ""+vol);
        } catch(Exception e){
            Log.e(TAG,"[setmicvol] Exception");
        }
    }

     /**
      * Each int is narrowed to a 16-bit char, so values outside 0 to 65535 wrap; for example, -1
      * becomes 65535.
      */
     public int smdtSetPowerOn(int off_h,int off_m,int enable) {
        return poweron((char)off_h, (char)off_m, (char)enable);
    }

     /**
      * With enable 1 it stores an absolute epoch time in milliseconds and broadcasts
      * POWER_OFF_UPDATE. For example, 1 h 30 min stores now + 5,400,000. The offset is computed in
      * int before it is added, so it stays correct only below about 596 hours. Any other enable
      * stores "0" with no broadcast.
      */
     public void smdtSetPowerOff(int on_h,int on_m,int enable) {
        if (enable == 1) {
            long millNow = System.currentTimeMillis();
            long ltime = millNow + (on_h * 3600 + on_m * 60) * 1000;
            Log.d("smdtservice","xzj===1=getTimeOffNow="+ltime + "," + millNow);
            Settings.System.putString(mContext.getContentResolver(), "smdt_power_off_time", (ltime) + "");
            mContext.sendBroadcast(new Intent(POWER_OFF_UPDATE));
        } else {
            Settings.System.putString(mContext.getContentResolver(), "smdt_power_off_time", "0");
        }
     }
     public void setUSBDebug(boolean debug) {
        Log.i(TAG, "setUSBDebug: " + debug);
        try{
            mService.setUSBDebug(debug);
        }catch(RemoteException e){
            Log.e(TAG,"RemoteException in setUSBDebuggable",e);
        }
     }

     public void setNetworkDebug(boolean debug) {
        Log.i(TAG, "setNetworkDebug: " + debug);
        try{
            mService.setNetworkDebug(debug);
        }catch(RemoteException e){
            Log.e(TAG,"RemoteException in setNetworkDebug",e);
        }
     }

     public void setGestureBar(boolean enable) {
        Log.i(TAG, "setGestureBar, enable:" + enable);
        try{
            mService.setGestureBar(enable);
        }catch(RemoteException e){
            Log.e(TAG,"RemoteException in setGestureBar",e);
        }
    }
     /**
      * Both branches read the same setting: 1 means enabled, and a missing setting counts as 0,
      * which gives false.
      */
     public boolean getGestureBar() {
        boolean enable = false;
        if (PLATFORM == Platform.RK3399) {
            enable = Settings.System.getInt(mContext.getContentResolver(),
                    "gestures_call_systemui", 0) == 1;
        } else {
            enable = Settings.System.getInt(mContext.getContentResolver(),
                    "gestures_call_systemui", 0) == 1;
        }

        return enable;
     }
     /**
      * Null or empty server names are dropped without contacting the service.
      */
     public void setNtpServer(String server) {
        Log.i(TAG, "setNtpServer, server:" + server);
        if (null == server || "".equals(server)) {
            return ;
        }
        try{
            mService.setNtpServer(server);
        }catch(RemoteException e){
            Log.e(TAG,"RemoteException in setNtpServer",e);
        }

     }

    public String getNtpServer() {
        try {
            return mService.getNtpServer();
        } catch (RemoteException e) {
            Log.e(TAG,"RemoteException in getNtpServer",e);
        }
        return null;
    }
     public void setKeyReject(boolean reject) {
        Log.i(TAG, "setKeyReject, reject:" + reject);
        try{
            mService.setKeyReject(reject);
        }catch(RemoteException e){
            Log.e(TAG,"RemoteException in setKeyReject",e);
        }
     }
     public void setTouchReject(boolean reject) {
        Log.i(TAG, "setTouchReject, reject:" + reject);
        try{
            mService.setTouchReject(reject);
        }catch(RemoteException e){
            Log.e(TAG,"RemoteException in setTouchReject",e);
        }
     }

    public void hideSoftKeyboard(boolean hide){
        Log.i(TAG, "hideSoftKeyboard, reject:"+hide);
        try{
            mService.hideSoftKeyboard(hide);
        }catch(RemoteException e){
            Log.e(TAG,"RemoteException in hideSoftKeyboard",e);
        }
    }

    /**
     * The service gets a fixed third argument, "com.android.test", and reports the outcome through
     * installCallback. Binder failures are only printed.
     */
    public void installApp(String apkPath, InstallCallback installCallback) {
		Log.i(TAG, "installApp, apkPath:" + apkPath);
        try{
	        mService.installApp(apkPath, installCallback, "com.android.test");

    	} catch (RemoteException e) {
    		e.printStackTrace();
   		}	
    }
    
    public void uninstallApp(String packageName, DeleteCallback deleteCallback) {
        Log.i(TAG, "uninstallApp, packageName:" + packageName);
        try{
         mService.uninstallApp(packageName, deleteCallback);
         } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setAllowinstall(boolean allowed){
        Log.i(TAG, "setAllowinstall, allowed:" + allowed);
        try{
            mService.setAllowinstall(allowed);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A binder failure reports installs as allowed. isAllowUninstall below does the same.
     */
    public boolean isAllowinstall(){
        try{
            return mService.isAllowinstall();
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    public void setAllowUninstall(boolean allowed){
        Log.i(TAG, "setAllowUninstall, allowed:" + allowed);
        try{
            mService.setAllowUninstall(allowed);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isAllowUninstall(){
        try{
            return mService.isAllowUninstall();
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Null or empty package names are logged and not sent to the service.
     */
    public void addInstallWhiteList(String packageName){
        Log.i(TAG, "addInstallWhiteList, packageName:" + packageName);
        if (null == packageName || "".equals(packageName)) {
            Log.i(TAG, "addInstallWhiteList, packageName: can't be null ");
            return ;
        }
        try{
            mService.addInstallWhiteList(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    public List<String> getInstallWhiteList(){
        List<String> whiteLists = new ArrayList<>();
        try{
            String result = mService.getInstallWhiteList();
            if (null == result || "".equals(result)) {
                Log.i(TAG, "getInstallWhiteList null ");
                return null;
            }

            // the service returns the entries joined with '@'
            String[] strWhiteLists = result.split("@");
            for (int i=0; i<strWhiteLists.length;i++)
                whiteLists.add(strWhiteLists[i]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return whiteLists;
    }
    public String getCpuFreq(){
        try {
            return mService.getCpuFreq();
        } catch (RemoteException e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Returns 0 on a binder failure. The two methods below catch any Exception, not just
     * RemoteException.
     */
    public double getSystemCpuUsed(){
        try{
            return mService.getSystemCpuUsed();
        }catch (RemoteException e){
            e.printStackTrace();
            return 0;
        }
    }
    public String getSystemAvailableMemory(){
        try{
            return mService.getSystemAvailableMemory();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }            
    }
    public double getAppMemory(int pid){
        try{
            return mService.getAppMemory(pid);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }            
    }

    /**
     * Apps subclass these stubs to implement the callback interfaces, and the service calls them
     * back across the binder.
     */
    public abstract static class InstallCallback extends IAppInstallObserver.Stub{
     }

    public abstract static class DeleteCallback extends IAppDeleteObserver.Stub{
    }
    public abstract static class OnClickListener extends IOnclickListener.Stub{
     }
    /**
     * Any exception from registering the listener is printed and not thrown.
     */
    public void setOnKeyListener(OnClickListener listener)
    {
        try{
            mService.setOnKeyListener(listener);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public enum Platform {
        RK3288_5, RK3288_7, RK3399
    }

    /**
     * A board property of "rk3288" with a release starting with "7" gives RK3288_7, and any other
     * rk3288 release gives RK3288_5. Every other board, including an unset property, is treated as
     * RK3399. For example, rk3288 with release "7.1.2" gives RK3288_7, and rk3288 with "10" gives
     * RK3288_5.
     */
    public static final Platform PLATFORM = "rk3288".equals(SystemProperties.get("ro.board.platform")) ? Build.VERSION.RELEASE
            .startsWith("7") ? Platform.RK3288_7 : Platform.RK3288_5 : Platform.RK3399;

    // runs the command in a root shell and returns its trimmed output
    private String executer(String command) {
        StringBuffer output = new StringBuffer();
        Process process = null;
        DataOutputStream os = null;
        try{
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // Sends the command, then "exit", so the shell ends and waitFor returns. Only standard
            // output is collected, and any failure yields whatever was gathered, often "". Callers
            // that parse the result then throw NumberFormatException and use their defaults.
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while((line = reader.readLine()) != null){
                output.append(line + "\n");
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            try{
                if(os != null) os.close();
                if(process != null) process.destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        
        return output.toString().trim();
    }

        /**
         * RK3288_7 only. Substrings are checked in order, so "eDP" is matched before the plain
         * "DP" case that it also contains. "HDMI" gives the HDMI-A-1 mode file, and the default
         * "noused" gives "", which callers read as no second screen.
         */
        private String getLCDPath(String str) {
        if (PLATFORM != Platform.RK3288_7) {
            return "";
        }
        if (str.contains("HDMI")) {
            str = "/sys/devices/platform/display-subsystem/drm/card0/card0-HDMI-A-1/mode";
        } else if (str.contains("LVDS")) {
            str = "/sys/devices/platform/display-subsystem/drm/card0/card0-LVDS-1/mode";
        } else if (str.contains("eDP")) {
            str = "/sys/devices/platform/display-subsystem/drm/card0/card0-eDP-1/mode";
        } else if (str.contains("DP") && !str.contains("eDP")) {
            str = "/sys/devices/platform/display-subsystem/drm/card0/card0-DP-1/mode";
        } else {
            str = "";
        }
        return str;
    }

    /**
     * RK3288_7 keeps the text before the first 'x' of the mode file, so "1920x1080p60" gives 1920.
     * RK3288_5 takes the text between "xres:" and "\nyres" of fb4's screen_info. RK3399 uses the
     * physical width of the second display, or 0 when there is only one, and needs mContext. Any
     * exception returns 0.
     */
    public int getExtendScreenWidth() {
        int result = 0;
        try {
            if (PLATFORM == Platform.RK3288_7) {
                String lcdPath = getLCDPath(SystemProperties.get("sys.hwc.device.aux", "noused"));
                if ("".equals(lcdPath)) {
                    Log.i(TAG, "No insert secondary screen");
                    return result;
                }
                String width = executer("cat " + lcdPath);
                width = width.substring(0, width.indexOf("x"));
                Log.e(TAG, "===================extend screen width:" + width);
                result = Integer.parseInt(width);
            } else if (PLATFORM == Platform.RK3288_5) {
                String width = executer("cat sys/class/graphics/fb4/screen_info");
                width = width.substring(width.indexOf("xres:") + 5, width.indexOf("\nyres"));
                Log.e(TAG, "===================extend screen width:" + width);
                result = Integer.parseInt(width);
            } else {
                int width = 0;
                DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
                Display[] displays = displayManager.getDisplays();
                if (displays.length > 1)
                    width = displays[1].getMode().getPhysicalWidth();
                return width;
            }
        } catch (Exception e) {
            Log.e(TAG, "[getExtendScreenWidth] Exception");
        }
        return result;
    }

    /**
     * Same sources as the width. On RK3288_7 it takes the text between the first 'x' and the first
     * 'p', so "1920x1080p60" gives 1080, and on RK3288_5 it takes the text between "yres:" and
     * "\nfps".
     */
    public int getExtendScreenHeight() {
        int result = 0;
        try {
            if (PLATFORM == Platform.RK3288_7) {
                String lcdPath = getLCDPath(SystemProperties.get("sys.hwc.device.aux", "noused"));
                if ("".equals(lcdPath)) {
                    Log.i(TAG, "No insert secondary screen");
                    return result;
                }
                String height = executer("cat " + lcdPath);
                height = height.substring(height.indexOf("x") + 1, height.indexOf("p"));
                Log.e(TAG, "===================extend screen height:" + height);
                result = Integer.parseInt(height);
            } else if (PLATFORM == Platform.RK3288_5) {
                String height = executer("cat sys/class/graphics/fb4/screen_info");
                height = height.substring(height.indexOf("yres:") + 5, height.indexOf("\nfps"));
                Log.e(TAG, "===================extend screen height:" + height);
                result = Integer.parseInt(height);
            } else {
                int height = 0;
                DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
                Display[] displays = displayManager.getDisplays();
                if (displays.length > 1)
                    height = displays[1].getMode().getPhysicalHeight();
                return height;
            }
        } catch (Exception e) {
            Log.e(TAG, "[getExtendScreenHeight] Exception");
        }
        return result;
    }

    /**
     * Scans mount output and skips lines containing "secure" or "asec". For lines mentioning
     * "fat", it returns the second space-separated column, the mount point, when it contains "sd".
     * Failure returns the string "null", not a null reference.
     */
    public String getSDpath() {
        Process proc = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("fat")) {
                    // For a line like "/dev/x /mnt/external_sd vfat rw", columns[1] is
                    // "/mnt/external_sd", which contains "sd" and is returned.
                    String[] columns = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        String name = columns[1];
                        if (name.contains("sd")) {
                            return name;
                        }
                    }
                }
            }
            return "null";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "null";
        } catch (IOException e) {
            e.printStackTrace();
            return "null";
        } finally {
            if (proc != null) proc.destroy();
        }
    }

    /**
     * Collects, in mount order, up to six fat mount points whose path contains "usb" or "USB". num
     * is 1-based, so 1 returns the first and 6 the last; 0 also returns the first. Unfilled slots
     * return the string "null".
     */
    public String getUSBpath(int num) {
        String[] usbPaths = new String[] { "null", "null", "null", "null", "null", "null" };
        Process proc = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            int i = 0;

            while ((line = br.readLine()) != null) {
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("fat")) {
                    String[] columns = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        String name = columns[1];
                        Log.d("aaa", "xzj===111name=" + name);
                        if (name.contains("usb") || name.contains("USB")) {
                            usbPaths[i] = name;
                            i++;
                        }
                        Log.d("aaa", "xzj===name=" + name + " is usb? "
                                + (!(name.contains("sd"))));
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (proc != null) proc.destroy();
        }
        if(num<1){
            return usbPaths[num];
        }
        return usbPaths[num - 1];
    }

    public void unmountVolume(String path, boolean force, boolean removeEncryption) {
        Log.i(TAG, "unmountVolume path:" + path + ", force:" + force + ", removeEncryption" + removeEncryption);
        try {
            mService.unmountVolume(path, force, removeEncryption);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in unmountVolume", e);
        }
    }

    /**
     * Only 0 or 1 is accepted, and 0 is written as 2. RK3288_7 writes without checking and returns
     * 0. RK3288_5 writes only when the current status reads 1 or 2, and otherwise falls through to
     * -1. Every other platform gets -1.
     */
    public int setHeadsetMicOnOff(int value) {
        Log.i(TAG, "setHeadsetMicOnOff value:" + value);
        if (value != 0 && value != 1) {
            Log.e(TAG, "[getValue] value is not 0 ro 1");
            return -1;
        }
        if (PLATFORM == Platform.RK3288_7) {
            try {
                String cmd = "/sys/devices/platform/rockchip_headset/mic_status";
                // the driver expects 2 for "off"
                if (value == 0) {
                    value = 2;
                }
                String echoCmd = "echo \"" + value + "\" > " + cmd;
                executer(echoCmd);
                return 0;
            } catch (Exception e) {
                Log.e(TAG, "[getValue] Exception");
                return -1;
            }
        }
        if (PLATFORM == Platform.RK3288_5) {
            try {
                if (value == 0) {
                    value = 2;
                }
                String cmd = "/sys/devices/ff660000.i2c/i2c-2/2-001c/mic_status";
                int result = Integer.parseInt(executer("cat " + cmd));
                String echoCmd = "echo \"" + value + "\" > " + cmd;
                if (result == 1 || result == 2) {
                    executer(echoCmd);
                    return 0;
                }
            } catch (Exception e) {
                Log.e(TAG, "[getValue] Exception");
            }
        }
        Log.e(TAG, "This API is nonsupported,please setting of u_disk(earpiece_mic 0 or 1)!!!");
        return -1;
    }

    private static final String SMDT_PATHS = "smdt_usb_path";
    /**
     * Reads a semicolon-separated list from Settings, dropping duplicates and entries of three
     * characters or fewer. num is a 0-based index into what remains. For example,
     * "/storage/A;/storage/B;/storage/A" gives two entries, and num 1 returns "/storage/B". A
     * missing setting or an out-of-range num gives "null".
     */
    private String getUSBpath(Context context, int num) {
        String paths = Settings.System.getString(context.getContentResolver(), SMDT_PATHS);
        if(paths!=null&&paths !=""){
            Log.d("smdtmanager", "xzj======old paths=" +paths);
        }else{
            return "null";
        }
        String[] arr_paths = paths.split(";");
        List<String> list = new ArrayList<String>();
        for(int i = 0;i < arr_paths.length;i++){
            if(list.contains(arr_paths[i])){
            }else{
                if(arr_paths[i].length()>3){
                    list.add(arr_paths[i]);
                }
            }
        }
        if(list.size()!=0 && list.size() > num && num >=0)
            paths = list.get(num);
        else
            return "null";

        paths = paths.replace(";", "");
        return paths;
    }

    /**
     * RK3399 asks the service and returns null on a binder failure. RK3288_7 returns a fixed mount
     * point, and RK3288_5 scans mount output.
     */
    public String smdtGetSDcardPath(Context context) {
        if (PLATFORM == Platform.RK3399) {
            try {
                return mService.smdtGetSDcardPath();
            } catch (RemoteException e) {
                return null;
            }
        } else if (PLATFORM == Platform.RK3288_7) {
            return "/storage/usbport1";
        } else {
            return getSDpath();
        }

    }

    /**
     * num is 1-based for callers. The Settings-based lookup gets num - 1, so 1 becomes index 0,
     * while the mount scan gets num and subtracts one itself.
     */
    public String smdtGetUSBPath(Context context, int num) {
        if (PLATFORM == Platform.RK3288_7 || PLATFORM == Platform.RK3399) {
            return getUSBpath(context, num - 1);
        } else {
            return getUSBpath(num);
        }
    }

    public void shutDown() {
        Log.i(TAG, "shutDown.");
        try {
            mService.shutdown();
        } catch (RemoteException e) {
            Log.e(TAG, "[getValue] RemoteException");
        }
    }

    public String getMCUVersion(){
        try {
            return mService.getMCUVersion();
        } catch (RemoteException e) {
            Log.e(TAG,"[getValue] RemoteException");            
        }
        return null;
    }

    public void smdtSilentInstall(String path, Context context) {
        Log.i(TAG, "smdtSilentInstall path:" + path);
        try {
            mService.smdtSilentInstall(path);
        } catch (RemoteException e) {
            Log.e(TAG, "[getValue] RemoteException");
        }
    }

    public String getRunningMemory(){
        try{
            return mService.getRunningMemory();
        }catch (RemoteException e) {
            Log.e(TAG,"[getValue] RemoteException");
            return null;
        }

    }
    
    public String getInternalStorageMemory(){
        try{
            return mService.getInternalStorageMemory();
        }catch (RemoteException e) {
            Log.e(TAG,"[getValue] RemoteException");
            return null;
        }

    }

    public String smdtGetAPIVersion() {
        return "API-V2.0.1-20191218";
    }

    public String getApiplatformVersion(){
        return "2.0.0(2019070412)";
    }

    public String getFormattedKernelVersion(){
        try {
            return mService.getFormattedKernelVersion();
        } catch (RemoteException e) {
            Log.e(TAG, "[getValue] RemoteException");
        }
        return null;
    }

    public String getUartPath(String serialPort){
        try {
            return mService.getUartPath(serialPort);
        } catch (RemoteException e) {
            Log.e(TAG,"[getValue] RemoteException");            
        }
        return null;
    }

    public String getCurrentNetType()
    {
       try{
           return mService.getCurrentNetType();
       } catch (RemoteException e) {
           Log.e(TAG,"[getValue] RemoteException");
       }
        return null;
    }

    public String[] smdtGetSerialPorts() {
        try {
            return mService.getSerialPorts();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSerialPorts", e);
        }
        return null;
    }

    /**
     * The service opens the device and returns its descriptor, which a new SmdtSerialPort opens at
     * the requested speed. A null descriptor throws IOException, while a binder failure is logged
     * and returns null.
     */
    public SmdtSerialPort smdtOpenSerialPort(String name, int speed) throws IOException {
        Log.i(TAG, "smdtOpenSerialPort, name:" + name + ", speed:" + speed);
        try {
            ParcelFileDescriptor pfd = mService.openSerialPort(name);
            if (pfd == null) {
                throw new IOException("Could not open serial port " + name);
            }
            SmdtSerialPort port = new SmdtSerialPort(name);
            port.open(pfd, speed);
            return port;
        } catch (RemoteException e) {
            Log.e(TAG, "exception in UsbManager.openDevice", e);
        }
        return null;
    }

    public String getAndroidBoardType() {
        try {
            return mService.getAndroidBoardType();
        } catch (RemoteException e) {
            return null;
        }
    }

    public void setRotation(String str) {
        Log.i(TAG, "setRotation, str:" + str);
        try {
            mService.setRotation(str);
        } catch (RemoteException e) {
            Log.e(TAG, "[getValue] RemoteException");
        }
    }

    public void execSuCmd(String cmd) {
        Log.i(TAG, "execSuCmd, cmd:" + cmd);
        try {
            mService.execSuCmd(cmd);
        } catch (RemoteException e) {
            Log.e(TAG, "[getValue] RemoteException");
        }
    }

    public void smdtSetEthIPAddress(String mIpaddr, String mMask, String mGw, String mDns) {
        Log.i(TAG, "smdtSetEthIPAddress, mIpaddr:" + mIpaddr + ", mMask:" + mMask + ", mGw:" + mGw + ",mDns:" + mDns);
        try {
            mService.setEthIPAddress(mIpaddr, mMask, mGw, mDns);
        } catch (RemoteException e) {
            Log.e(TAG, "[getValue] RemoteException");
        }
    }

    // converts a prefix length such as 24 into a dotted mask such as 255.255.255.0
    public String interMask2String(int prefixLength) {
        Log.i(TAG, "interMask2String, prefixLength:" + prefixLength);
        String netMask = null;
        int part = prefixLength / 8;
        int remainder = prefixLength % 8;
        int sum = 0;
        for (int i = 8; i > 8 - remainder; i--) {
            sum += (int) Math.pow(2.0, i - 1);
        }
        if (part == 0) {
            netMask = sum + ".0.0.0";
        } else if (part == 1) {
            netMask = "255." + sum + ".0.0";
        } else if (part == 2) {
            netMask = "255.255." + sum + ".0";
        } else if (part == 3) {
            netMask = "255.255.255." + sum;
        } else if (part == 4) {
            netMask = "255.255.255.255";
        }
        return netMask;
    }

    // counts the set bits of a dotted mask to get its prefix length
    private int maskStr2InetMask(String maskStr) {
        Log.i(TAG, "maskStr2InetMask, maskStr:" + maskStr);
        int inetmask = 0;
        int count = 0;
        // Accepts either a dotted quad whose octets are 0 to 255 or a bare number from 0 to 32.
        // Anything else is logged and returns 0.
        Pattern pattern = Pattern.compile("(^((\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$)|^(\\d|[1-2]\\d|3[0-2])$");
        if (!pattern.matcher(maskStr).matches()) {
            Log.e(TAG, "subMask is error");
            return 0;
        }
        String[] ipSegment = maskStr.split("\\.");
        for (int n = 0; n < ipSegment.length; n++) {
            StringBuffer sb = new StringBuffer(Integer.toBinaryString(Integer.parseInt(ipSegment[n])));
            String str = sb.reverse().toString();
            count = 0;
            for (int i = 0; i < str.length(); i++) {
                i = str.indexOf("1", i);
                if (i == -1) {
                    break;
                }
                count++;
            }
            inetmask += count;
        }
        return inetmask;
    }

    /**
     * Returns null when the text is not a numeric address (IllegalArgumentException) or parses to
     * a non-IPv4 address (ClassCastException).
     */
    private Inet4Address getIPv4Address(String text) {
        try {
            return (Inet4Address) NetworkUtils.numericToInetAddress(text);
        } catch (IllegalArgumentException | ClassCastException e) {
            return null;
        }
    }
    
    public void smdtReboot(String reason) {
        Log.i(TAG, "smdtReboot reason:" + reason);
        try {
            mService.reboot(reason);
        } catch (RemoteException e) {
            Log.e(TAG,"[getValue] RemoteException");
        }
    }

    /**
     * Starts the system reboot activity with confirmation turned off. FLAG_ACTIVITY_NEW_TASK is
     * required because mContext may not be an Activity.
     */
    public void smdtReboot() {
        Log.i(TAG, "smdtReboot");
        Intent intent = new Intent(Intent.ACTION_REBOOT);
        intent.putExtra(Intent.EXTRA_KEY_CONFIRM, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public int smdtSetUSBEnable(int values) {
        Log.i(TAG, "smdtSetUSBEnable values:"+values);
        try{
            return mService.setUSBEnable(values);
        }catch(RemoteException e){
            Log.e(TAG,"[getValue] RemoteException");
            return -1;
        }
    }

    /**
     * RK3288_5 is refused with -1; other platforms let the service decide, and a binder failure
     * also gives -1.
     */
    public int setUsbMode(int usb, int mode){
        Log.i(TAG, "setUsbMode usb: " + usb + ", mode:" + mode);
        if(PLATFORM == Platform.RK3288_5){
            Log.i(TAG, "setUsbMode failed\uff0c3288 5.1 do not support setUsbMode");
            return -1;
        }
        try{
            return mService.setUsbMode(usb, mode);
        }catch(RemoteException e){
            Log.e(TAG, e.toString());
            return -1;
        }
    }

    public void setVolumeStates(int flag) {
        Log.i(TAG, "setVolumeStates flag:" + flag);
        try{
            mService.setVolumeStates(flag);
        } catch(RemoteException e){
            Log.e(TAG,"[getValue] RemoteException");
        }
    }

    /**
     * RK3399 reads "immersive_mode" and other boards read "systembar_hide". A missing setting
     * leaves 0.
     */
    public int smdtGetStatusBar(Context context) {
        int state = 0;
        try {
            if(PLATFORM == Platform.RK3399){
                state = Settings.System.getInt(context.getContentResolver(), "immersive_mode");
            }else{
                state = Settings.System.getInt(context.getContentResolver(), "systembar_hide");
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Sends an HDMIin_enable key/value string to the audio HAL. The result is true unless the call
     * throws, so it does not show whether the HAL acted on it.
     */
    public boolean setHdmiInAudioEnable(Context context,boolean enable) {
       Log.i(TAG, "setHdmiInAudioEnable enable:" + enable);
        try{
            AudioManager audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (enable) {
                audioManager.setParameters("HDMIin_enable=true;");
            } else {
                audioManager.setParameters("HDMIin_enable=false;");
            }
            return true;
        } catch(Exception e){
            Log.e(TAG,"[setHdmiInAudioEnable] Exception");
            return false;
        }
    }

    public boolean setTimeFromNetwork(boolean autotiestatus,Context context) {
       Log.i(TAG, "setTimeFromNetwork, autotiestatus:" + autotiestatus);
        try{
            return mService.setTimeFromNetwork(autotiestatus);
        } catch(RemoteException e){
            Log.e(TAG,"RemoteException in getSerialPorts",e);
        }
        return false;
    }

    public void setPowerOffOnAlarm(String offTime, String OnTime) {
       Log.i(TAG, "setPowerOffOnAlarm, offTime:" + offTime +", Ontime:" + OnTime);
        try{
            mService.setPowerOffOnAlarm(offTime, OnTime);
        } catch(RemoteException e){
            Log.e(TAG,"[getValue] RemoteException");
        }
    }

    public void smdtSetTimingSwitchMachine(String offTime, String OnTime, String enable) {
        Log.i(TAG, "smdtSetTimingSwitchMachine, offTime:" + offTime + ", OnTime:" + OnTime + ",enable:" + enable);
        try {
            mService.smdtSetPowerOffOnAlarm(offTime, OnTime, enable);
        } catch (Exception e) {
            Log.e(TAG, "[smdtSetTimingSwitchMachine] RemoteException  " + e.toString());
        }
    }

    public void setBrightness(ContentResolver resolver , int brightness){
        Log.i(TAG, "setBrightness, brightness:"+brightness);
        try{
            mService.setBrightness(brightness);
        } catch(RemoteException e){
            Log.e(TAG,"RemoteException in getSerialPorts",e);
        }
    }

    /**
     * Treats the frame as NV21 at the camera's current preview size, compresses the whole frame to
     * JPEG at quality 100, then decodes that into a Bitmap. Returns null if compression fails.
     */
    public Bitmap onPreview(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
        if(!image.compressToJpeg(new Rect(0, 0, width, height), 100, os)){
            return null;
        }
        byte[] tmp = os.toByteArray();
        return BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
    }

    public int setTime(Context context, int year, int month, int day, int hourOfDay, int minute){
        Log.i(TAG,"setTime, year:"+year+",month:"+month+",day:"+day+",hourOfDay:"+hourOfDay+",minute:"+minute);
        try{
            return mService.setTime(year, month, day, hourOfDay, minute);
        } catch(RemoteException e){
            Log.e(TAG, "RemoteException in setTime", e);
        }
        return -1;
    }

    public int smdtSetStatusBar(Context context, boolean enable) {
        Log.i(TAG, "smdtSetStatusBar, enable:" + enable);
        try{
            return mService.smdtSetStatusBar(enable);
        } catch(RemoteException e){
            Log.e(TAG, "RemoteException in smdtSetStatusBar", e);
        }
        return -1;
    }

    /**
     * On RK3399, a -1 from smdtReadGpioValue, whether from the native layer or a caught exception,
     * triggers a sysfs read. GPIO 3, for example, reads smdt_global/xr1172_gpio3/pin_data. A
     * failed fallback returns the original -1.
     */
    public int smdtReadExtrnalGpioValue(int gpioNumber) {
        Log.i(TAG, "smdtReadExtrnalGpioValue gpioNumber:"+gpioNumber);
        if (PLATFORM != Platform.RK3399) {
            return smdtReadGpioValue(gpioNumber);
        }

        int ret=smdtReadGpioValue(gpioNumber);
        try{
            if (ret == -1) {
               String device = smdtGlobalClass + "xr1172_gpio" + gpioNumber + "/pin_data";
               return Integer.parseInt(readLine(device));
            } else {
               return ret;
            }
        } catch(Exception e){
           Log.e(TAG,"[smdtReadExtrnalGpioValue] Exception "+e.toString());
           return ret;
        }

    }

    /**
     * Returns the first line or null for an empty file. Callers pass it to Integer.parseInt, so an
     * empty file becomes a NumberFormatException that they catch.
     */
    private static String readLine(String filename) throws IOException{
        BufferedReader reader = new BufferedReader(new FileReader(filename), 256);
        try{
            return reader.readLine();
        }finally{
            reader.close();
        }
    }

    /**
     * On RK3399, a -1 from the native setter falls back to sysfs. The pin's direction file must
     * read 1, otherwise -1 is returned. The value is then written to pin_data through the root
     * shell and 1 is returned without checking the write.
     */
    public int smdtSetExtrnalGpioValue(int gpioNumber, boolean isTrue) {
        Log.i(TAG, "smdtSetExtrnalGpioValue gpioNumber:"+gpioNumber+", isTrue"+isTrue);
        if(PLATFORM != Platform.RK3399){
            return smdtSetGpioValue(gpioNumber,isTrue);
        }

        int ret=smdtSetGpioValue(gpioNumber,isTrue);
        try{
            if (ret == -1) {
                String device = smdtGlobalClass + "xr1172_gpio" + gpioNumber + "/pin_direction";
                if (1 != Integer.parseInt(readLine(device))) {
                    Log.e(TAG,"===gpio is input======");
                    return -1;
                }
                device = smdtGlobalClass + "xr1172_gpio" + gpioNumber + "/pin_data";
                String echoCmd = "";
                if (isTrue) {
                    echoCmd = "busybox echo 1 >" + device;
                } else {
                    echoCmd = "busybox echo 0 >" + device;
                }
                executer(echoCmd);
                return 1;
            }else
            {
                return ret;
            }
        }catch(Exception e){
            Log.e(TAG,"[smdtSetExtrnalGpioValue] Exception "+e.toString());
        }
        return ret;
    }

    /**
     * RK3399 uses the _3399 native reader. Null from the native layer or a caught exception both
     * give null.
     */
    public byte[] smdtReadExtROM(int deviceId,int areaId,int start_addr,int size)
    {
        byte[] buffer = null;
        try {
            if(PLATFORM == Platform.RK3399){
                buffer = readEeprom_3399(deviceId, areaId, start_addr, size);
            }else{
                buffer = readEeprom(deviceId, areaId, start_addr, size);
            }
            if(buffer == null)
                return null;
        } catch (Exception e) {
           e.printStackTrace();
           return buffer;
        }
        return buffer;
    }

    /**
     * Maps the native result to 0 for a native 0, 1 for any other value, and -1 when an exception
     * is thrown.
     */
    public int smdtWriteExtROM(int deviceId,int areaId,int start_addr,int size,byte[] buf)
    {
        Log.i(TAG, "smdtWriteExtROM, deviceId:"+deviceId+",areaId:"+areaId+",start_addr:"+start_addr+",size:"+size);
        int ret;
        try {
            if(PLATFORM == Platform.RK3399){
                ret = writeEeprom_3399(deviceId, areaId, start_addr, size, buf);
            }else{
                ret = writeEeprom(deviceId, areaId, start_addr, size, buf);
            }
            if (ret != 0) {
                return 1;
            }
            return 0;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * RK3399 only. The native result maps to 0 or 1, and an exception gives -1.
     */
    public int smdtSetDispParams(byte[] key,byte[] value){
        Log.i(TAG, "smdtSetDispParams");
        if(PLATFORM != Platform.RK3399){
            return -1;
        }
        int ret;
        try {            
            ret = setDispParams(key, value);
            if (ret != 0) {
                return 1;
            }
            return 0;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
