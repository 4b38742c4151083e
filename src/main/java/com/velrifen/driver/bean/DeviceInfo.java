package com.velrifen.driver.bean;

import epd.BoardHardwareInfo;
import epd.DeviceInfo2;

/**
 * Groups firmware, hardware and panel info for one connected device.
 */
public class DeviceInfo {
    public DeviceInfo2 boardFirmwareInfo;
    public BoardHardwareInfo boardHardwareInfo;
    public EPDInfo epdInfo;

    public DeviceInfo(DeviceInfo2 deviceInfo, BoardHardwareInfo boardHardwareInfo, EPDInfo epdInfo) {
        this.boardFirmwareInfo = deviceInfo;
        // When the second API byte is 3 or more, hardware info is rebuilt from firmware fields
        // scaled down, e.g. voltage 33 becomes 3.3; the passed hardware info is then ignored.
        if(deviceInfo.getApiBytes()[1] >= 3){
            this.boardHardwareInfo = new BoardHardwareInfo(deviceInfo.getWidth() / 1000000.0d, (double) deviceInfo.getVoltage() / 10.0d, (double) deviceInfo.getGamma() / 10.0d, (double) deviceInfo.getPanelType() / 100.0d, (double) deviceInfo.getRotation() / 10000.0d, (double) deviceInfo.getStandbyTime() / 10000.0d, deviceInfo.getLutType());
        }else {
            this.boardHardwareInfo = boardHardwareInfo;
        }
        this.epdInfo = epdInfo;
    }

    /**
     * Leaves boardFirmwareInfo null, so callers must check it before use.
     */
    public DeviceInfo(BoardHardwareInfo deviceSetting, EPDInfo epdInfo) {
        this.boardFirmwareInfo = null;
        this.boardHardwareInfo = deviceSetting;
        this.epdInfo = epdInfo;
    }

    public void setBoardFirmwareInfo(DeviceInfo2 deviceInfo) {
        this.boardFirmwareInfo = deviceInfo;
        // Below API minor 3 the existing hardware info is kept unchanged.
        if(deviceInfo.getApiBytes()[1] >= 3){
            this.boardHardwareInfo = new BoardHardwareInfo(deviceInfo.getWidth() / 1000000.0d, (double) deviceInfo.getVoltage() / 10.0d, (double) deviceInfo.getGamma() / 10.0d, (double) deviceInfo.getPanelType() / 100.0d, (double) deviceInfo.getRotation() / 10000.0d, (double) deviceInfo.getStandbyTime() / 10000.0d, deviceInfo.getLutType());
        }
    }

    @Override
    public String toString() {
        return "DeviceInfoBean{" +
                "boardFirmwareInfo=" + boardFirmwareInfo +
                ", boardHardwareInfo=" + boardHardwareInfo +
                ", epdInfo=" + epdInfo +
                '}';
    }
}
