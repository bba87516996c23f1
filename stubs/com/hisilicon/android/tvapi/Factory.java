// Stand-in for the board's factory settings (com.hisilicon.android.tvapi.Factory): it logs what it is told.
package com.hisilicon.android.tvapi;

import android.util.Log;

public class Factory {
    private static final String TAG = "Factory";

    public int enableVBOSpread(boolean enable) {
        Log.i(TAG, "enableVBOSpread(" + enable + ")");
        return 0;
    }

    public int enableLvdsSpread(boolean enable) {
        Log.i(TAG, "enableLvdsSpread(" + enable + ")");
        return 0;
    }

    public int enableGmacSpread(boolean enable) {
        Log.i(TAG, "enableGmacSpread(" + enable + ")");
        return 0;
    }

    public int enableUSB3Spread(boolean enable) {
        Log.i(TAG, "enableUSB3Spread(" + enable + ")");
        return 0;
    }

    public int resetNVM() {
        Log.i(TAG, "resetNVM()");
        return 0;
    }

    public int shellExcute(String command) {
        Log.i(TAG, "shellExcute(" + command + ")");
        return 0;
    }

    public int setPoweronMode(int mode) {
        Log.i(TAG, "setPoweronMode(" + mode + ")");
        return 0;
    }

    public int setPanelIndex(int index) {
        Log.i(TAG, "setPanelIndex(" + index + ")");
        return 0;
    }
}
