// Stand-in for the board's customer extension API (com.hisilicon.android.tvapi.CusEx): it keeps the MAC,
// serial, barcode and colour-temperature data it is told, and logs each call. The values
// before any set are a blank board's.
package com.hisilicon.android.tvapi;

import android.os.Build;
import android.util.Log;

import com.hisilicon.android.tvapi.vo.ColorTempInfo;

import java.util.HashMap;
import java.util.Map;

public class CusEx {
    private static final String TAG = "CusEx";

    private String mMac = "00:00:00:00:00:00";
    private String mSnCode = "";
    private String mBarcode = "";
    private final Map<String, ColorTempInfo> mColorTemps = new HashMap<>();

    public int cus_set_atv_ch_preset() {
        Log.i(TAG, "cus_set_atv_ch_preset()");
        return 0;
    }

    public int cus_set_atv_user_ch_preset() {
        Log.i(TAG, "cus_set_atv_user_ch_preset()");
        return 0;
    }

    public int cus_update_tv_status() {
        Log.i(TAG, "cus_update_tv_status()");
        return 0;
    }

    public int cus_set_tcl_colortemp_init() {
        Log.i(TAG, "cus_set_tcl_colortemp_init()");
        mColorTemps.clear();
        return 0;
    }

    public ColorTempInfo cus_get_tcl_colortemp(int level, int source) {
        ColorTempInfo info = mColorTemps.get(level + "/" + source);
        return info != null ? info : new ColorTempInfo();
    }

    public int cus_save_tcl_colortemp(int level, int source, ColorTempInfo info) {
        Log.i(TAG, "cus_save_tcl_colortemp(" + level + ", " + source + ", " + info + ")");
        mColorTemps.put(level + "/" + source, info);
        return 0;
    }

    /** type 0-5: red, green, blue gain, then red, green, blue offset. */
    public int cus_set_tcl_serial_colortemp(int level, int source, int value, int type) {
        ColorTempInfo info = cus_get_tcl_colortemp(level, source);
        switch (type) {
            case 0: info.setrGain(value); break;
            case 1: info.setgGain(value); break;
            case 2: info.setbGain(value); break;
            case 3: info.setrOffset(value); break;
            case 4: info.setgOffset(value); break;
            case 5: info.setbOffset(value); break;
            default: return -1;
        }
        return cus_save_tcl_colortemp(level, source, info);
    }

    public int cus_set_auto_calibration() {
        Log.i(TAG, "cus_set_auto_calibration()");
        return 0;
    }

    public int cus_set_barcode(String barcode) {
        Log.i(TAG, "cus_set_barcode(" + barcode + ")");
        mBarcode = barcode;
        return 0;
    }

    public String cus_get_barcode() {
        return mBarcode;
    }

    public int cus_get_aging_time() {
        return 0;
    }

    public int cus_get_project_id() {
        return 0;
    }

    public int cus_set_hdcp_key(byte[] key, int length) {
        Log.i(TAG, "cus_set_hdcp_key(" + length + " bytes)");
        return 0;
    }

    public int cus_led_on() {
        Log.i(TAG, "cus_led_on()");
        return 0;
    }

    public int cus_led_off() {
        Log.i(TAG, "cus_led_off()");
        return 0;
    }

    public int cus_led_r_on() {
        Log.i(TAG, "cus_led_r_on()");
        return 0;
    }

    public int cus_led_r_off() {
        Log.i(TAG, "cus_led_r_off()");
        return 0;
    }

    public int cus_set_mac_address(String mac) {
        Log.i(TAG, "cus_set_mac_address(" + mac + ")");
        mMac = mac;
        return 0;
    }

    public String cus_get_mac_address() {
        return mMac;
    }

    /** The chip's own id: the board's serial number. */
    public String cus_get_device_id() {
        return Build.SERIAL;
    }

    public int cus_set_sn_code(String sn) {
        Log.i(TAG, "cus_set_sn_code(" + sn + ")");
        mSnCode = sn;
        return 0;
    }

    public String cus_get_sn_code() {
        return mSnCode;
    }

    public int cus_set_lvds_map_no_save(int map) {
        Log.i(TAG, "cus_set_lvds_map_no_save(" + map + ")");
        return 0;
    }

    public int cus_set_lvds_swap_port_no_save(int swap) {
        Log.i(TAG, "cus_set_lvds_swap_port_no_save(" + swap + ")");
        return 0;
    }
}
