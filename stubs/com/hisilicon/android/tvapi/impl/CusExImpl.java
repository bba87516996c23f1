// Stand-in for the board's CusEx implementation (com.hisilicon.android.tvapi.impl.CusExImpl): the one
// CusEx instance, and the board's real-time clock, read from the system clock.
package com.hisilicon.android.tvapi.impl;

import com.hisilicon.android.tvapi.CusEx;

import java.util.Calendar;

public class CusExImpl extends CusEx {
    private static CusExImpl sInstance;

    public static synchronized CusExImpl getInstance() {
        if (sInstance == null) {
            sInstance = new CusExImpl();
        }
        return sInstance;
    }

    public int cus_get_rtc_time(Calendar calendar) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        return 0;
    }
}
