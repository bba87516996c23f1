/*
 * Static helpers that drive the DTV channel database through the ChannelManager of one named
 * plugin instance. They load preset channel lists from ini files, reset to a base list, and save
 * or restore the whole database through a file on the USB mount. Every method logs before and
 * after the call and returns the channel manager's result code unchanged; the log lines label -1
 * as success. preFATChannel and clearPreChannel choose their file by the current network type. No
 * state is kept, and each call looks up the plugin instance again.
 */
package com.jaldeza.lserialservice;

import android.os.SystemProperties;
import android.util.Log;

import com.hisilicon.dtv.DTV;
import com.hisilicon.dtv.channel.ChannelManager;
import com.hisilicon.dtv.network.EnNetworkType;
import com.hisilicon.dtv.network.NetworkManager;

import java.io.File;

public class DtvPreChannel {
    public static final String TAG = "DtvPreChannelInterface";

    /**
     * One fixed path on the first USB mount serves both exportDB and importDB, so importDB reads
     * back exactly what exportDB last wrote there.
     */
    public static final String DTV_DATABASE = "/mnt/sda1/LOCAL_DTV_DATABASE.bin";
    public static final String DTV_PLUGIN_NAME = "dtv-live://plugin.libhidtv_multiroom_plugin.libhidtv_plugin.libhipvr_plugin";

    public static ChannelManager getChannelManager() {
        return DTV.getInstance(DTV_PLUGIN_NAME).getChannelManager();
    }

    /**
     * Loads the factory preset list matching the current network: TERRESTRIAL gets the T file and
     * any other type gets the DTMB file.
     */
    public static int preFATChannel() {
        NetworkManager mNetworkManager = DTV.getInstance(DTV_PLUGIN_NAME).getNetworkManager();
        EnNetworkType mNetWorkType = mNetworkManager.getCurrentNetworkType();
        int value = -1;

        Log.d(TAG, "--preFATChannel() begin");
        if(EnNetworkType.TERRESTRIAL == mNetWorkType) {
            value = getChannelManager().importDBFromIniFile(EnNetworkType.TERRESTRIAL, "/atv/dtv/etc/FAT_PreDATABASE_T.ini");
        } else {
            // Any network type other than TERRESTRIAL is imported as DTMB.
            value = getChannelManager().importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/FAT_PreDATABASE_DTMB.ini");
        }
        Log.d(TAG, "--preFATChannel() end value(-1 is ok) =  " + value);
        return value;
    }

	/**
	 * Returns 0 without importing unless the customer code is DOXTV or KONKA and the KONKA preset
	 * file exists. An exception is printed and swallowed, so the caller still gets the current
	 * value.
	 */
	public static int preUserChannel() {
		int value = 0;
		Log.d(TAG, "--preUserChannel() begin");
		try {
			// The customer code property is read once per comparison; a match on either name leads
			// to the same file.
			if( "DOXTV".equals(SystemProperties.get("ro.product.customer.code")) ||
				"KONKA".equals(SystemProperties.get("ro.product.customer.code")))
            {
				File f = new File("/atv/dtv/etc/FAT_PreDATABASE_DTMB_KONKA.ini");
				if(f.exists()){
					Log.d(TAG, "importDBFromIniFile FAT_PreDATABASE_DTMB_KONKA");
					value = getChannelManager().importDBFromIniFile(EnNetworkType.DTMB,
                "/atv/dtv/etc/FAT_PreDATABASE_DTMB_KONKA.ini");
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

    /**
     * Same branching as preFATChannel, but it imports the CUS_ terrestrial preset or the plain
     * DTMB database, giving the list used as the cleared state.
     */
    public static int clearPreChannel() {
        NetworkManager mNetworkManager = DTV.getInstance(DTV_PLUGIN_NAME).getNetworkManager();
        EnNetworkType mNetWorkType = mNetworkManager.getCurrentNetworkType();
        int value = -1;

        Log.d(TAG, "--clearPreChannel() begin");
        if(EnNetworkType.TERRESTRIAL == mNetWorkType) {
            value = getChannelManager().importDBFromIniFile(EnNetworkType.TERRESTRIAL, "/atv/dtv/etc/CUS_PreDATABASE_T.ini");
        } else {
            value = getChannelManager().importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/DATABASE_DTMB.ini");
        }
        Log.d(TAG, "--clearPreChannel() end value(-1 is ok) =  " + value);
        return value;
    }

    /**
     * Always imports as DTMB, whatever the current network type.
     */
    public static int preCusChannel() {
        int value = -1;

        Log.d(TAG, "--preCusChannel() begin");
        value = getChannelManager().importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/CUS_PreDATABASE_DTMB.ini");
        Log.d(TAG, "--preCusChannel() end value(-1 is ok) =  " + value);
        return value;
    }

    public static int exportDB() {
        int value = -1;

        Log.d(TAG, "--exportDB() begin");
        value = getChannelManager().exportDBToFile(DTV_DATABASE);
        Log.d(TAG, "--exportDB() end value(-1 is ok) =  "+ value);

        return value;
    }

    public static int importDB() {
        int value = -1;

        Log.d(TAG, "--importDB() begin");
        value = getChannelManager().importDBFromFile(DTV_DATABASE);
        Log.d(TAG, "--importDB() end value(-1 is ok) =  "+ value);
        return value;
    }

    /**
     * Empties the channel database with no backup; exportDB must run first if the list is to be
     * restored by importDB.
     */
    public static int deleteAll() {
        int value = -1;

        Log.d(TAG, "--deleteAll() begin");
        value = getChannelManager().deleteAll();
        Log.d(TAG, "--deleteAll() end value(-1 is ok) =  "+ value);
        return value;
    }
}
