/*
 * Holds default tuning values for BLE timing, signal strength thresholds, EPD start and refresh
 * checks and a protocol API version, as public mutable fields each paired with a getter that
 * returns it unchanged.
 */
package config;

public class DeviceSettings {
    public int bleDelayDiscoverServer = 100;
    public int bleDelaySetPhy = 100;
    /**
     * Set above signalOkMin, so the two minimums mark nested bands; the EPD minimum shares the OK
     * minimum's value of 39.
     */
    public int signalGoodMin = 70;
    public int signalOkMin = 39;
    public int signalEPDMin = 39;
    public boolean limitSignalMeasureTime = false;
    public long signalMeasureLimitTime = 10000L;
    public int minCountForSignalEPDMinWhenMeasure = 10;
    /**
     * Three bytes in major, minor, patch order, the same layout BoardFirmwareInfo reads from a
     * device, where 1.6.0 would fall in its minor 5 or 6 branch.
     */
    public byte[] apiVersion = new byte[]{0x01, 0x06, 0x00};
    public long epdMaxTimeCheckForStart = 100000L;
    public long epdMaxTimeCheckForRefresh = 30000L;
    public float epdMinVoltPercentForRefresh = 0.9f;
    public boolean epdForceRefreshWhenLossPower = false;

    /**
     * Returns the array itself, so a caller that writes into it changes these settings.
     */
    public byte[] getApiVersion() { return apiVersion; }
    public int getBleDelaySetPhy() { return bleDelaySetPhy; }
    public int getBleDelayDiscoverServer() { return bleDelayDiscoverServer; }
    public long getEPDMaxTimeCheckForRefresh() { return epdMaxTimeCheckForRefresh; }
    public long getEPDMaxTimeCheckForStart() { return epdMaxTimeCheckForStart; }
    public float getEPDMinVoltPercentForRefresh() { return epdMinVoltPercentForRefresh; }
    public int getMinCountForSignalEPDMinWhenMeasure() { return minCountForSignalEPDMinWhenMeasure; }
    public int getSignalEPDMin() { return signalEPDMin; }
    public int getSignalGoodMin() { return signalGoodMin; }
    public long getSignalMeasureLimitTime() { return signalMeasureLimitTime; }
    public int getSignalOkMin() { return signalOkMin; }
    public boolean isEPDForceRefreshWhenLossPower() { return epdForceRefreshWhenLossPower; }
    public boolean isLimitSignalMeasureTime() { return limitSignalMeasureTime; }
}
