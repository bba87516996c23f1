// Stand-in for the board's colour-temperature record (com.hisilicon.android.tvapi.vo.ColorTempInfo).
package com.hisilicon.android.tvapi.vo;

public class ColorTempInfo {
    private int rGain;
    private int gGain;
    private int bGain;
    private int rOffset;
    private int gOffset;
    private int bOffset;

    public void setrGain(int value) {
        rGain = value;
    }

    public void setgGain(int value) {
        gGain = value;
    }

    public void setbGain(int value) {
        bGain = value;
    }

    public void setrOffset(int value) {
        rOffset = value;
    }

    public void setgOffset(int value) {
        gOffset = value;
    }

    public void setbOffset(int value) {
        bOffset = value;
    }

    @Override
    public String toString() {
        return "gain " + rGain + "/" + gGain + "/" + bGain + " offset " + rOffset + "/" + gOffset + "/" + bOffset;
    }
}
