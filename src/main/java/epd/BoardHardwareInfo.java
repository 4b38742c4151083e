/*
 * Immutable holder of the board's electrical figures: the constructor stores all seven values as
 * given, and toString prints them for logs.
 */
package epd;

/**
 * Electrical figures of the tag's board, used by the energy and voltage estimates in CurveCalc.
 */
public class BoardHardwareInfo {
    public final double capacitance;
    public final double maxVoltage;
    public final double minVoltage;
    public final double outputVoltage;
    public final double efficiency;
    public final double leakageCurrent;
    public final int modelType;

    /**
     * Arguments are stored without any check, so a minimum above the maximum or an efficiency
     * outside 0 to 1 passes through unchanged. Callers must keep the arguments in this order,
     * since six of them are doubles and a swap still compiles.
     */
    public BoardHardwareInfo(double capacitance, double maxVoltage, double minVoltage, double outputVoltage, double efficiency, double leakageCurrent, int modelType) {
        this.capacitance = capacitance;
        this.maxVoltage = maxVoltage;
        this.minVoltage = minVoltage;
        this.outputVoltage = outputVoltage;
        this.efficiency = efficiency;
        this.leakageCurrent = leakageCurrent;
        this.modelType = modelType;
    }

    @Override
    public String toString() {
        return "BoardHardwareInfo{" +
                "capacitance=" + capacitance +
                ", maxVoltage=" + maxVoltage +
                ", minVoltage=" + minVoltage +
                ", outputVoltage=" + outputVoltage +
                ", efficiency=" + efficiency +
                ", leakageCurrent=" + leakageCurrent +
                ", modelType=" + modelType +
                '}';
    }
}
