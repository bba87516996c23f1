// Stand-in for the board's DTV framework entry point (com.hisilicon.dtv.DTV): one instance per plugin
// name, holding the stand-in channel and network managers.
package com.hisilicon.dtv;

import com.hisilicon.dtv.channel.ChannelManager;
import com.hisilicon.dtv.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class DTV {
    private static final Map<String, DTV> sInstances = new HashMap<>();

    private final ChannelManager mChannelManager = new ChannelManager();
    private final NetworkManager mNetworkManager = new NetworkManager();

    public static synchronized DTV getInstance(String pluginName) {
        DTV dtv = sInstances.get(pluginName);
        if (dtv == null) {
            dtv = new DTV();
            sInstances.put(pluginName, dtv);
        }
        return dtv;
    }

    public ChannelManager getChannelManager() {
        return mChannelManager;
    }

    public NetworkManager getNetworkManager() {
        return mNetworkManager;
    }
}
