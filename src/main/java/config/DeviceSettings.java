package config;

/**
 * Public mutable fields with defaults. The getters return these fields directly, including the
 * version array itself.
 */
public class DeviceSettings {
    public int brightness = 100;
    public int contrast = 100;
    public int threshold = 70;
    public int readTimeout = 0x27;
    public int writeTimeout = 0x27;
    public boolean inverted = false;
    public long idleTimeoutMs = 10000L;
    public int retryCount = 10;
    /**
     * Callers receive this same array, so writing into it changes the settings.
     */
    public byte[] versionBytes = new byte[]{0x01, 0x06, 0x00};
    public long refreshTimeoutMs = 0x186a0L;
    public long busyTimeoutMs = 0x7530L;
    public float dimFactor = 0.9f;
    public boolean debugMode = false;

    public byte[] getVersionBytes() { return versionBytes; }
    public int getContrast() { return contrast; }
    public int getBrightness() { return brightness; }
    public long getBusyTimeoutMs() { return busyTimeoutMs; }
    public long getRefreshTimeoutMs() { return refreshTimeoutMs; }
    public float getDimFactor() { return dimFactor; }
    public int getRetryCount() { return retryCount; }
    public int getWriteTimeout() { return writeTimeout; }
    public int getThreshold() { return threshold; }
    public long getIdleTimeoutMs() { return idleTimeoutMs; }
    public int getReadTimeout() { return readTimeout; }
    public boolean isDebugMode() { return debugMode; }
    public boolean isInverted() { return inverted; }
}
