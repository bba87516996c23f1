/*
 * Opens one serial device twice on the same path, once for reading and once for writing, and hands
 * out both streams. Callers read and write through them directly, and close shuts both.
 */
package com.jaldeza.lserialservice;

import android.os.SystemProperties;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The board's serial device, opened for reading and writing. The system property DEVICE_PROPERTY
 * names the device; without it the board's UART is used.
 */
public class SerialPort {
    private static final String TAG = "SerialPort";
    public static final String DEVICE_PROPERTY = "sys.jaldeza.serial.device";
    private static final String DEFAULT_DEVICE = "/dev/ttyAMA0";

    private final FileInputStream mInputStream;
    private final FileOutputStream mOutputStream;

    public SerialPort() throws SecurityException, IOException {
        // Tests point this property at a pseudo-terminal link instead of the UART; Board does so
        // before starting the service.
        String device = SystemProperties.get(DEVICE_PROPERTY, DEFAULT_DEVICE);
        Log.d(TAG, "open " + device);
        mInputStream = new FileInputStream(device);
        try {
            mOutputStream = new FileOutputStream(device);
        } catch (IOException e) {
            mInputStream.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public void close() {
        // Failures are logged, not thrown, so callers can close without handling IOException.
        try {
            mInputStream.close();
            mOutputStream.close();
        } catch (IOException e) {
            Log.w(TAG, "close: " + e);
        }
    }
}
