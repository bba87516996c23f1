// Stand-in for the board's picture settings (com.hisilicon.android.tvapi.Picture): it keeps the colour
// temperature and logs each setting.
package com.hisilicon.android.tvapi;

import android.util.Log;

public class Picture {
    private static final String TAG = "Picture";
    private int mColorTemp = 1;

    public int enableDynamicBL(boolean enable) {
        Log.i(TAG, "enableDynamicBL(" + enable + ")");
        return 0;
    }

    public int enableDCI(boolean enable) {
        Log.i(TAG, "enableDCI(" + enable + ")");
        return 0;
    }

    public int setPictureMode(int mode) {
        Log.i(TAG, "setPictureMode(" + mode + ")");
        return 0;
    }

    public int setColorTemp(int colorTemp) {
        Log.i(TAG, "setColorTemp(" + colorTemp + ")");
        mColorTemp = colorTemp;
        return 0;
    }

    public int getColorTemp() {
        return mColorTemp;
    }

    public int setBrightness(int value) {
        Log.i(TAG, "setBrightness(" + value + ")");
        return 0;
    }

    public int setContrast(int value) {
        Log.i(TAG, "setContrast(" + value + ")");
        return 0;
    }

    public int setSaturation(int value) {
        Log.i(TAG, "setSaturation(" + value + ")");
        return 0;
    }

    public int setSharpness(int value) {
        Log.i(TAG, "setSharpness(" + value + ")");
        return 0;
    }

    public int setBacklight(int value) {
        Log.i(TAG, "setBacklight(" + value + ")");
        return 0;
    }
}
