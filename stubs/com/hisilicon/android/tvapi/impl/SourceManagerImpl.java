// Stand-in for the board's source manager (com.hisilicon.android.tvapi.impl.SourceManagerImpl): the
// board's sources, and the current one, which the TV application selects (selectSource) and keeps.
package com.hisilicon.android.tvapi.impl;

import android.util.Log;

import com.hisilicon.android.tvapi.SourceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class SourceManagerImpl implements SourceManager {
    private static final String TAG = "SourceManager";
    private static SourceManagerImpl sInstance;

    /** ATV, DTV, AV1, AV2, VGA, YPbPr, HDMI1-3 and the Android source. */
    private final ArrayList<Integer> mSources = new ArrayList<>(Arrays.asList(0, 2, 3, 4, 6, 7, 9, 10, 11, 13));
    private int mCurSource = 0;

    public static synchronized SourceManagerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SourceManagerImpl();
        }
        return sInstance;
    }

    @Override
    public int getCurSourceId(int mainWindow) {
        return mCurSource;
    }

    @Override
    public ArrayList<Integer> getSourceList() {
        return new ArrayList<>(mSources);
    }

    public int selectSource(int sourceId, int mainWindow) {
        Log.i(TAG, "selectSource(" + sourceId + ", " + mainWindow + ")");
        mCurSource = sourceId;
        return 0;
    }

    public int deselectSource(int sourceId, boolean stop) {
        Log.i(TAG, "deselectSource(" + sourceId + ", " + stop + ")");
        return 0;
    }
}
