// Stand-in for the board's sound settings (com.hisilicon.android.tvapi.Audio): it logs each setting.
package com.hisilicon.android.tvapi;

import android.util.Log;

public class Audio {
    private static final String TAG = "Audio";

    public int setMute(int channel, boolean mute) {
        Log.i(TAG, "setMute(" + channel + ", " + mute + ")");
        return 0;
    }

    public int setVolume(int channel, int volume) {
        Log.i(TAG, "setVolume(" + channel + ", " + volume + ")");
        return 0;
    }

    public int setSPDIFOutput(int mode) {
        Log.i(TAG, "setSPDIFOutput(" + mode + ")");
        return 0;
    }
}
