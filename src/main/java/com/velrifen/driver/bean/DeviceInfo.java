/*
 * Bundles the firmware, hardware and screen descriptions of one device. When the firmware info's
 * second API version byte is 3 or more, the hardware info is rebuilt from the firmware's raw
 * integer fields scaled to physical units, overriding any hardware info passed in; otherwise the
 * passed hardware info is kept. setBoardFirmwareInfo repeats that derivation when firmware info
 * arrives later.
 */
package com.velrifen.driver.bean;

import epd.BoardHardwareInfo;
import epd.BoardFirmwareInfo;

public class DeviceInfo {
    public BoardFirmwareInfo boardFirmwareInfo;
    public BoardHardwareInfo boardHardwareInfo;
    public EPDInfo epdInfo;

    public DeviceInfo(BoardFirmwareInfo boardFirmwareInfo, BoardHardwareInfo boardHardwareInfo, EPDInfo epdInfo) {
        this.boardFirmwareInfo = boardFirmwareInfo;
        // A null boardFirmwareInfo throws NullPointerException here. Scaling example: capacitance
        // 2200000 becomes 2.2, max voltage 55 becomes 5.5, output voltage 330 becomes 3.3,
        // efficiency 8500 becomes 0.85.
        if(boardFirmwareInfo.getApiBytes()[1] >= 3){
            this.boardHardwareInfo = new BoardHardwareInfo(boardFirmwareInfo.getCapacitance() / 1000000.0d, boardFirmwareInfo.getMaxVoltage() / 10.0d, boardFirmwareInfo.getMinVoltage() / 10.0d, boardFirmwareInfo.getOutputVoltage() / 100.0d, boardFirmwareInfo.getEfficiency() / 10000.0d, boardFirmwareInfo.getLeakageCurrent() / 10000.0d, boardFirmwareInfo.getModelType());
        }else {
            // Below version byte 3 the argument is stored as given, even if null.
            this.boardHardwareInfo = boardHardwareInfo;
        }
        this.epdInfo = epdInfo;
    }

    /**
     * Used when no firmware info exists; boardFirmwareInfo stays null until setBoardFirmwareInfo
     * is called.
     */
    public DeviceInfo(BoardHardwareInfo deviceSetting, EPDInfo epdInfo) {
        this.boardFirmwareInfo = null;
        this.boardHardwareInfo = deviceSetting;
        this.epdInfo = epdInfo;
    }

    public void setBoardFirmwareInfo(BoardFirmwareInfo boardFirmwareInfo) {
        this.boardFirmwareInfo = boardFirmwareInfo;
        // Unlike the constructor, a version byte below 3 keeps the current boardHardwareInfo
        // instead of replacing it.
        if(boardFirmwareInfo.getApiBytes()[1] >= 3){
            this.boardHardwareInfo = new BoardHardwareInfo(boardFirmwareInfo.getCapacitance() / 1000000.0d, boardFirmwareInfo.getMaxVoltage() / 10.0d, boardFirmwareInfo.getMinVoltage() / 10.0d, boardFirmwareInfo.getOutputVoltage() / 100.0d, boardFirmwareInfo.getEfficiency() / 10000.0d, boardFirmwareInfo.getLeakageCurrent() / 10000.0d, boardFirmwareInfo.getModelType());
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
