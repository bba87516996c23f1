package com.jaldeza.lserialservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.EthernetManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemProperties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The host's part of the board: the "ethernet" service, a launcher as the top task, Wi-Fi scan results
 * (an empty list, as a board answers when none were found), and a pseudo-terminal pair (socat) whose one
 * end is SerialService's serial port and whose other end is the factory tool's, both in the folder that the system property board.dir names (a new temporary one
 * without it). SerialService is created and given a start command as the board does.
 */
public final class Board implements AutoCloseable {
    private final File mDir;
    private final Process mSocat;
    private final FileInputStream mToolIn;
    private final FileOutputStream mToolOut;
    public final EthernetManager ethernet = new EthernetManager();
    public final ServiceController<SerialService> service;

    public Board() throws Exception {
        String dir = System.getProperty("board.dir");
        mDir = dir != null ? new File(dir) : java.nio.file.Files.createTempDirectory("lserial").toFile();
        mDir.mkdirs();
        File port = new File(mDir, "board");
        File tool = new File(mDir, "tool");
        mSocat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + tool)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 500 && !(port.exists() && tool.exists()); i++) {
            Thread.sleep(10);
        }
        mToolIn = new FileInputStream(tool);
        mToolOut = new FileOutputStream(tool);

        Application app = RuntimeEnvironment.getApplication();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService(Context.ETHERNET_SERVICE, ethernet);
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(launcher));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        SystemProperties.set(SerialPort.DEVICE_PROPERTY, port.getPath());

        service = Robolectric.buildService(SerialService.class).create().startCommand(0, 1);
    }

    public HisiCmd hisiCmd() {
        return ReflectionHelpers.getField(service.get(), "mHisiCmd");
    }

    /** The frame with its two CRC bytes, as HisiCmd computes them. */
    public byte[] frame(int... bytes) {
        int crc = hisiCmd().CRCCalculate(bytes, bytes.length);
        byte[] frame = new byte[bytes.length + 2];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        frame[bytes.length] = (byte) (crc >> 8);
        frame[bytes.length + 1] = (byte) crc;
        return frame;
    }

    /** Sends the frame with its CRC and answers the reply. */
    public String send(int... bytes) throws IOException {
        return sendRaw(frame(bytes));
    }

    /** The frame with its CRC as hex, as a reply reads. */
    public String hex(int... bytes) {
        return hex(frame(bytes));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(hex.length() > 0 ? " " : "").append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** Writes the bytes on the tool's end and answers what came back within 1.5 s. */
    public String sendRaw(byte[] bytes) throws IOException {
        write(bytes);
        return read(1500);
    }

    /** Writes the bytes on the tool's end and serves nothing. */
    public void write(byte[] bytes) throws IOException {
        mToolOut.write(bytes);
    }

    /**
     * Serves the main looper and answers as hex ("AB 05 0A DF 4E") what the tool's end reads, once the
     * line has been quiet for 200 ms after a reply, or after the given time without one.
     */
    public String read(long millis) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        long start = System.currentTimeMillis();
        long last = start;
        while (System.currentTimeMillis() - (reply.size() > 0 ? last : start) < (reply.size() > 0 ? 200 : millis)) {
            serve(10);
            int n = mToolIn.available();
            if (n > 0) {
                byte[] b = new byte[n];
                reply.write(b, 0, mToolIn.read(b));
                last = System.currentTimeMillis();
            }
        }
        return hex(reply.toByteArray());
    }

    /** Runs what is due on the main looper, then waits: the board's time goes on as the host's does. */
    public void serve(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() throws IOException {
        service.destroy();
        mSocat.destroy();
        mToolIn.close();
        mToolOut.close();
        new File(mDir, "board").delete();
        new File(mDir, "tool").delete();
        mDir.delete();
    }
}
