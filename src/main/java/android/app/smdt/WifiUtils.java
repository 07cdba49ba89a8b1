package android.app.smdt;

import android.content.Context;

/**
 * The Wi-Fi helper handed out by SmdtManager.getWifiInterface.
 */
public class WifiUtils {
    private Context mContext;

    /**
     * The context is stored as given.
     */
    public WifiUtils(Context context) {
        mContext = context;
    }
}
