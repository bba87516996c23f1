// Stand-in for the board's DTV network manager (com.hisilicon.dtv.network.NetworkManager): the current
// network type, DTMB on a new board, kept as it is set.
package com.hisilicon.dtv.network;

import android.util.Log;

public class NetworkManager {
    private static final String TAG = "NetworkManager";
    private EnNetworkType mType = EnNetworkType.DTMB;

    public EnNetworkType getCurrentNetworkType() {
        return mType;
    }

    public int setCurrentNetworkType(EnNetworkType type) {
        Log.i(TAG, "setCurrentNetworkType(" + type + ")");
        mType = type;
        return 0;
    }
}
