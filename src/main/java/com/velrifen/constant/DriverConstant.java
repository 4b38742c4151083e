/*
 * Exposes driver tuning values as static getters, each forwarding to one DeviceSettings instance
 * created when the class loads. Because driverParam is a public final field also returned by
 * getDriverParam, every caller and every getter here works on that same object, so any state it
 * holds is shared. getApiVersionText turns the version bytes from that object into dotted text.
 */
package com.velrifen.constant;

import config.DeviceSettings;

public class DriverConstant {
    //蓝牙连接延时发现服务
    public static int getBleDelayDiscoverServer() {
        return driverParam.getBleDelayDiscoverServer();
    }

    //蓝牙连接设置Phy速率
    public static int getBleDelaySetPhy() {
        return driverParam.getBleDelaySetPhy();
    }

    //信号不好即极弱
    public static int getSignalEPDMin() {
        return driverParam.getSignalEPDMin();
    }

    //信号中等
    public static int getSignalOkMin() {
        return driverParam.getSignalOkMin();
    }

    //信号良好
    public static int getSignalGoodMin() {
        return driverParam.getSignalGoodMin();
    }

    //信号测量总时长
    public static long getSignalMeasureLimitTime() {
        return driverParam.getSignalMeasureLimitTime();
    }

    //是否限制信号测量的时长
    public static boolean isLimitSignalMeasureTime() {
        return driverParam.isLimitSignalMeasureTime();
    }

    //测量的最少次数
    public static int getMinCountForSignalEPDMinWhenMeasure() {
        return driverParam.getMinCountForSignalEPDMinWhenMeasure();
    }

    //刷新时最小电压数据百分比
    public static float getEPDMinVoltPercentForRefresh() {
        return driverParam.getEPDMinVoltPercentForRefresh();
    }

    //启动刷新时的检查超时
    public static long getEPDMaxTimeCheckForStart() {
        return driverParam.getEPDMaxTimeCheckForStart();
    }

    //等待刷新完成的检查超时
    public static long getEPDMaxTimeCheckForRefresh() {
        return driverParam.getEPDMaxTimeCheckForRefresh();
    }

    //断电时是否强制刷新墨水屏
    public static boolean isEPDForceRefreshWhenLossPower() {
        return driverParam.isEPDForceRefreshWhenLossPower();
    }

    public static final String DEFAULT_PWD = "000000000000000000000000000000";
    /**
     * Built once at class load; all getters in this class read from this one instance.
     */
    public static final DeviceSettings driverParam = new DeviceSettings();

    //API版本
    public static byte[] getApiVersion() {
        return driverParam.getApiVersion();
    }

    public static String getApiVersionText() {
        // Reads indices 0 to 2, so the array must hold at least three bytes or this throws
        // ArrayIndexOutOfBoundsException.
        byte[] apiVersion = getApiVersion();
        // Bytes print as signed decimals, so bytes {1, 2, 3} give "1.2.3".
        return apiVersion[0] + "." + apiVersion[1] + "." + apiVersion[2];
    }

    public static DeviceSettings getDriverParam() {
        return driverParam;
    }
}
