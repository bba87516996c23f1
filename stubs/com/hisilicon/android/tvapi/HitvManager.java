// Stand-in for the board's HiTV framework entry point (com.hisilicon.android.tvapi), which can't be had
// off the board: it hands out the stand-in managers, each of which keeps what it is told and logs it.
package com.hisilicon.android.tvapi;

import com.hisilicon.android.tvapi.impl.CusExImpl;
import com.hisilicon.android.tvapi.impl.SourceManagerImpl;

public class HitvManager {
    private static HitvManager sInstance;

    private final Factory mFactory = new Factory();
    private final SystemSetting mSystemSetting = new SystemSetting();
    private final Picture mPicture = new Picture();
    private final Audio mAudio = new Audio();
    private final AtvChannel mAtvChannel = new AtvChannel();

    public static synchronized HitvManager getInstance() {
        if (sInstance == null) {
            sInstance = new HitvManager();
        }
        return sInstance;
    }

    public Factory getFactory() {
        return mFactory;
    }

    public SystemSetting getSystemSetting() {
        return mSystemSetting;
    }

    public SourceManager getSourceManager() {
        return SourceManagerImpl.getInstance();
    }

    public Picture getPicture() {
        return mPicture;
    }

    public Audio getAudio() {
        return mAudio;
    }

    public CusEx getCusEx() {
        return CusExImpl.getInstance();
    }

    public AtvChannel getAtvChannel() {
        return mAtvChannel;
    }
}
