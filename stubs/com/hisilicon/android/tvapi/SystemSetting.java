// Stand-in for the board's system settings (com.hisilicon.android.tvapi.SystemSetting): the board's
// default country, 0.
package com.hisilicon.android.tvapi;

public class SystemSetting {
    private int mCountry = 0;

    public int getCountry() {
        return mCountry;
    }
}
