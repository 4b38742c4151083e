/*
 * Describes one e-paper screen model: size, colour type, data transfer mode, BUSY pin levels and
 * durations, power profile, drive script and the list of dither palettes. Most fields are final;
 * the mutable parts are the active palette index and the drive script. getRealWidth and
 * getRealHeight swap the stored dimensions for model E040A01_A0 only, and setActivePalette checks
 * the index against the palette list size before storing it.
 */
package com.velrifen.driver.bean;

import epd.EpdDriverScript;

import com.velrifen.ImageProcess.DitherPalette;

import java.util.ArrayList;

public class EPDInfo {
    /**
     * Type, BUSY level and transfer constants are separate groups whose values overlap, e.g.
     * EPD_TYPE_UNKNOWN and EPD_BUSY_H are both 0, so compare each only against its own field.
     */
    public static final int EPD_TYPE_UNKNOWN = 0;
    public static final int EPD_BUSY_H = 0;
    public static final int EPD_BUSY_L = 1;

    public static final int EPD_TYPE_BWR = 2;
    public static final int EPD_TYPE_BWY = 3;
    public static final int EPD_TYPE_BWRY = 4;
    public static final int EPD_TYPE_BW = 1;
    public static final int EPD_TYPE_SPECTRA6 = 6;
    public static final int EPD_TYPE_ACeP = 7;

    public static final int DATA_TX_TYPE_UNIFIED = 0;
    public static final int DATA_TX_TYPE_2SECTION = 1;

    //当前使用的调色板序号
    private int usePaletteID = 0;
    /**
     * The list passed to the constructor is stored by reference, not copied.
     */
    public final ArrayList<DitherPalette> palette;
    public final String model;
    public final int type;
    public final int dataTxType;
    public final int width;
    public final int height;
    public final boolean isCheckElectricForRefresh;
    public final int busy;//BUSY满电引脚电平
    public final long busyDurationNormal;//BUSY在空闲时的持续时间
    public final long busyDurationRefresh;//BUSY在刷新时的持续时间
    public final PowerProfileData powerProfileData;
    /**
     * Not final, so it can be reassigned after construction.
     */
    public EpdDriverScript epdDriverScript;

    public EPDInfo(String model, int type, ArrayList<DitherPalette> palette, int dataTxType, int width, int height, boolean isCheckElectricForRefresh, int busy, long busyDurationNormal, long busyDurationRefresh, PowerProfileData powerProfileData, EpdDriverScript epdDriverScript) {
        this.model = model;
        this.type = type;
        this.width = width;
        this.height = height;
        this.busy = busy;
        this.isCheckElectricForRefresh = isCheckElectricForRefresh;
        this.busyDurationNormal = busyDurationNormal;
        this.busyDurationRefresh = busyDurationRefresh;
        this.powerProfileData = powerProfileData;
        this.epdDriverScript = epdDriverScript;
        this.palette = palette;
        this.dataTxType = dataTxType;
    }

    /**
     * E040A01_A0 型号的宽高互换，其余型号按原宽高返回
     * */
    public int getRealWidth(){
        // The literal is the receiver, so a null model yields false instead of throwing; a 400 by
        // 600 E040A01_A0 reports real width 600.
        return "E040A01_A0".equals(model)?height:width;
    }

    public int getRealHeight(){
        return "E040A01_A0".equals(model)?width:height;
    }

    public int getActivePalette() {
        return usePaletteID;
    }

    public void setActivePalette(int usePaletteID) {
        // With 3 palettes, 2 is accepted while 3 is ignored and the previous index stays.
        if (usePaletteID < palette.size()) {
            this.usePaletteID = usePaletteID;
        }
    }

    @Override
    public String toString() {
        // Calls toString on powerProfileData directly, so a null profile throws
        // NullPointerException.
        return "EPDInfoBean{" +
                "model='" + model + '\'' +
                ", type=" + type +
                ", width=" + width +
                ", height=" + height +
                ", powerProfile=" + powerProfileData.toString() +
                '}';
    }
}
