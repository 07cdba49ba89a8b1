package android.app.smdt;

import android.hardware.SerialPort;

/**
 * A serial port of the board, opened by SmdtManager.smdtOpenSerialPort.
 */
public class SmdtSerialPort extends SerialPort {
    /**
     * The name is the port's path, which getName gives back.
     */
    public SmdtSerialPort(String name) {
        super(name);
    }
}
