// Stand-in for the board's input source API (com.hisilicon.android.tvapi.SourceManager).
package com.hisilicon.android.tvapi;

import java.util.ArrayList;

public interface SourceManager {
    int getCurSourceId(int mainWindow);

    ArrayList<Integer> getSourceList();
}
