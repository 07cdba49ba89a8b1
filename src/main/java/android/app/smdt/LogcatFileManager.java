package android.app.smdt;

/**
 * The one logcat file manager of the process, handed out by SmdtManager.getLogcatInterface.
 */
public class LogcatFileManager {
    private static LogcatFileManager sInstance;

    /**
     * Synchronized so two threads asking at once cannot each make their own instance.
     */
    public static synchronized LogcatFileManager getInstance() {
        if (sInstance == null) {
            sInstance = new LogcatFileManager();
        }
        return sInstance;
    }
}
