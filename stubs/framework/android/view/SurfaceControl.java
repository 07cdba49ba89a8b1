/*
 * Compile-time stand-in for the board's framework: its SurfaceControl has screenshot(int, int),
 * which android-all 15 lacks. It is left out of the built jar, and at run time Robolectric loads
 * android-all's SurfaceControl instead.
 */
package android.view;

import android.graphics.Bitmap;

public final class SurfaceControl {
    public static Bitmap screenshot(int width, int height) {
        throw new UnsupportedOperationException("the board's framework answers this");
    }
}
