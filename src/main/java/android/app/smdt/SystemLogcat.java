package android.app.smdt;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Saves the system log into a folder: at once, and then every minute, what "logcat -d -v time"
 * prints goes into a new file named by the time, such as logcat_20261212_074500.log.
 */
public class SystemLogcat {
    private static final String TAG = "SystemLogcat";
    private static final long PERIOD = 60 * 1000;

    public void setupTimer(final String path) {
        // A daemon timer, so a pending save never keeps the JVM from exiting.
        Timer timer = new Timer("SystemLogcat", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                saveLogcat(path);
            }
        }, 0, PERIOD);
    }

    private void saveLogcat(String path) {
        File dir = new File(path);
        dir.mkdirs();
        // Names go to the second, so two saves in the same second share a name and the later one
        // overwrites.
        String name = "logcat_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".log";
        try {
            Process process = Runtime.getRuntime().exec("logcat -d -v time");
            try (InputStream in = process.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                in.transferTo(out);
            }
            // Waits only after the output is drained; waiting first could block once logcat fills
            // its pipe.
            process.waitFor();
        } catch (Exception e) {
            Log.e(TAG, "saveLogcat failed", e);
        }
    }
}
