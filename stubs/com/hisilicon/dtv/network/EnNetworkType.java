// Stand-in for the board's DTV network types (com.hisilicon.dtv.network.EnNetworkType).
package com.hisilicon.dtv.network;

public enum EnNetworkType {
    DTMB,
    TERRESTRIAL
}
