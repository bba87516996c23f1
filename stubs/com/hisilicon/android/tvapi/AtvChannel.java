// Stand-in for the board's ATV channel object (HitvManager.getAtvChannel()): it keeps the selected program.
package com.hisilicon.android.tvapi;

import android.util.Log;

public class AtvChannel {
    private static final String TAG = "AtvChannel";
    private int mCurProg = 1;

    public int getCurProgNumber() {
        return mCurProg;
    }

    public int selectProg(int prog) {
        Log.i(TAG, "selectProg(" + prog + ")");
        mCurProg = prog;
        return 0;
    }
}
