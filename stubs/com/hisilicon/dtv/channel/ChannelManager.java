// Stand-in for the board's DTV channel database (com.hisilicon.dtv.channel.ChannelManager): it holds the
// channel list in memory. An ini file gives one channel a line (blank lines, [sections] and lines
// starting with # or ; are passed over); an exported file is the network type, then the channels.
// Each call returns -1 when it succeeded and 0 when it failed, as DtvPreChannel reads it.
package com.hisilicon.dtv.channel;

import android.util.Log;

import com.hisilicon.dtv.network.EnNetworkType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ChannelManager {
    private static final String TAG = "ChannelManager";
    private static final int OK = -1;
    private static final int FAIL = 0;

    private EnNetworkType mType = EnNetworkType.DTMB;
    private final List<String> mChannels = new ArrayList<>();

    public int importDBFromIniFile(EnNetworkType type, String iniFile) {
        try {
            List<String> channels = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(iniFile), StandardCharsets.UTF_8)) {
                String l = line.trim();
                if (!l.isEmpty() && !l.startsWith("#") && !l.startsWith(";") && !l.startsWith("[")) {
                    channels.add(l);
                }
            }
            load(type, channels);
            Log.i(TAG, "importDBFromIniFile(" + type + ", " + iniFile + "): " + channels.size() + " channels");
            return OK;
        } catch (IOException e) {
            Log.w(TAG, "importDBFromIniFile(" + type + ", " + iniFile + ") failed: " + e);
            return FAIL;
        }
    }

    public int exportDBToFile(String file) {
        List<String> lines = new ArrayList<>();
        lines.add(mType.name());
        lines.addAll(mChannels);
        try {
            Files.write(Paths.get(file), lines, StandardCharsets.UTF_8);
            Log.i(TAG, "exportDBToFile(" + file + "): " + mChannels.size() + " channels");
            return OK;
        } catch (IOException e) {
            Log.w(TAG, "exportDBToFile(" + file + ") failed: " + e);
            return FAIL;
        }
    }

    public int importDBFromFile(String file) {
        try {
            List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
            load(EnNetworkType.valueOf(lines.get(0)), lines.subList(1, lines.size()));
            Log.i(TAG, "importDBFromFile(" + file + "): " + mChannels.size() + " channels");
            return OK;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "importDBFromFile(" + file + ") failed: " + e);
            return FAIL;
        }
    }

    public int deleteAll() {
        Log.i(TAG, "deleteAll()");
        mChannels.clear();
        return OK;
    }

    private void load(EnNetworkType type, List<String> channels) {
        mType = type;
        mChannels.clear();
        mChannels.addAll(channels);
    }
}
