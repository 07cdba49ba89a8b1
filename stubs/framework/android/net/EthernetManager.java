/*
 * Compile-time stand-in for the board's framework: its EthernetManager has reconnect(String) and
 * disconnect(String), which android-all 15 lacks. It is left out of the built jar, and at run
 * time Robolectric loads android-all's EthernetManager instead.
 */
package android.net;

import android.content.Context;

public class EthernetManager {
    public EthernetManager(Context context, IEthernetManager service) {
    }

    /**
     * Throws; Android's switches Ethernet on or off.
     */
    public void setEthernetEnabled(boolean enabled) {
        throw new UnsupportedOperationException("the board's framework answers this");
    }

    public void reconnect(String iface) {
        throw new UnsupportedOperationException("the board's framework answers this");
    }

    public void disconnect(String iface) {
        throw new UnsupportedOperationException("the board's framework answers this");
    }
}
