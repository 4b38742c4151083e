/*
 * Measures NFC signal strength over and over, turning each reading into a 0–100 percentage that
 * goes to a callback. It stops when readings are stable or a time limit passes. onPrepare resets
 * the counters and, once per instance, builds a firmware-specific command whose onPayload scores
 * each reply; execute sends that command every 50 ms. The scoring state is shared between
 * onPayload and the loop. Callback delivery is serialised with onFinish on the controller's
 * monitor. setDeviceInfo must be called before the first start.
 */
package app.epd;

import android.os.SystemClock;

import com.velrifen.R;
import com.velrifen.constant.DriverConstant;
import com.velrifen.driver.bean.DeviceInfo;
import com.velrifen.driver.bean.PowerProfileData;
import com.velrifen.driver.exception.CommonError;

import calc.CurveCalc;
import command.Command;
import command.ResultCommand;
import util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class SignalMeasureController extends NfcController {

    public Command measureCommand = null;
    public DeviceInfo deviceInfo;
    public SignalCallback callback = null;
    /**
     * Ring buffer of the last scoreWindow percentages, used only by the V1 command; it is
     * allocated once and zeroed on each prepare.
     */
    public List<Integer> scores = null;
    public int scoreIndex = 0;
    public int scoreWindow = 20;
    /**
     * Number of consecutive V2 readings above the signal threshold while enabled; any other
     * reading resets it to 0.
     */
    public int validCount = 0;
    /**
     * Gates stability counting and both exit tests; while it is false, execute never breaks out on
     * its own.
     */
    public boolean enabled = false;
    /**
     * Set once enough good readings arrive, and stays true until the next onPrepare.
     */
    public boolean stable = false;
    public long startTime;

    public interface SignalCallback {

        void update(int signalRate, int voltDiffRate);
    }

    public SignalMeasureController() {
        super("测量信号");
    }

    @Override
    public void onPrepare() {
        this.scoreIndex = 0;
        this.scoreWindow = 20;
        this.validCount = 0;
        this.stable = false;

        if (scores == null) {
            scores = new ArrayList<>();

            for (int i = 0; i < scoreWindow; i++) {
                scores.add(i, 0);
            }
        } else {
            for (int i = 0; i < scoreWindow; i++) {
                scores.set(i, 0);
            }
        }

        // Built only on the first run, so the curve and the best and worst scores captured below
        // come from the deviceInfo present at that time.
        if (measureCommand == null) {
            if (deviceInfo.boardFirmwareInfo.isMeasureV2()) {
                final int worstScore;
                final int bestScore;
                final PowerProfileData data = deviceInfo.epdInfo.powerProfileData;
                final double[] curve = data.getArray();
                if (deviceInfo.boardHardwareInfo.modelType == 0) {
                    // For modelType 0, both reference scores come from the same curve calculation
                    // under two fixed input sets; other models use a single limit and the total
                    // energy.
                    bestScore = CurveCalc.calcMinPowerCurve(curve, 16.0D, 16.0D, 12.8D, 200,
                            deviceInfo.boardHardwareInfo.capacitance, deviceInfo.boardHardwareInfo.minVoltage, deviceInfo.boardHardwareInfo.outputVoltage, deviceInfo.boardHardwareInfo.efficiency, deviceInfo.boardHardwareInfo.leakageCurrent, data.sample_interval);
                    worstScore = CurveCalc.calcMinPowerCurve(curve, 5.0D, 5.0D, 4.0D, 1000,
                            deviceInfo.boardHardwareInfo.capacitance, deviceInfo.boardHardwareInfo.minVoltage, deviceInfo.boardHardwareInfo.outputVoltage, deviceInfo.boardHardwareInfo.efficiency, deviceInfo.boardHardwareInfo.leakageCurrent, data.sample_interval);
                } else {
                    bestScore = CurveCalc.calcSingleLimit(12.0D, deviceInfo.boardHardwareInfo.maxVoltage, deviceInfo.boardHardwareInfo.capacitance, deviceInfo.boardHardwareInfo.minVoltage, data.sample_interval);
                    worstScore = CurveCalc.calcTotalEnergy(curve, deviceInfo.boardHardwareInfo.outputVoltage, deviceInfo.boardHardwareInfo.efficiency, data.sample_interval);
                }

                measureCommand = new ResultCommand(new byte[]{(byte) 0xbd, 0x57}, new byte[]{0x01, 0x01}) {
                    @Override
                    public boolean onPayload(byte[] payload) {
                        // big-endian 16-bit values
                        int Vmax = (payload[1] << 8 & 0xff00) | (payload[2] & 0xff);
                        // Byte 0 and bytes 5–6 are never read. Values are in thousandths, hence
                        // the division by 1000 when they are passed on.
                        int VLoad = (payload[3] << 8 & 0xff00) | (payload[4] & 0xff);
                        int Rrx = (payload[7] << 8 & 0xff00) | (payload[8] & 0xff);
                        int Vcap = (payload[9] << 8 & 0xff00) | (payload[10] & 0xff);

                        // Caps the capacitor reading at the board's maxVoltage; for example,
                        // maxVoltage 5.0 turns 5600 into 5000.
                        if (Vcap / 1000.0D > deviceInfo.boardHardwareInfo.maxVoltage) {
                            Vcap = (int) (deviceInfo.boardHardwareInfo.maxVoltage * 1000.0D);
                        }

                        int measureScore;

                        if (deviceInfo.boardHardwareInfo.modelType == 0) {
                            measureScore = CurveCalc.calcMinPowerCurve(curve,
                                    Vmax / 1000.0D, deviceInfo.boardHardwareInfo.maxVoltage,
                                    Math.max(deviceInfo.boardHardwareInfo.minVoltage + 1.0D, Vcap / 1000.0D), Rrx,
                                    deviceInfo.boardHardwareInfo.capacitance, deviceInfo.boardHardwareInfo.minVoltage, deviceInfo.boardHardwareInfo.outputVoltage,
                                    deviceInfo.boardHardwareInfo.efficiency, deviceInfo.boardHardwareInfo.leakageCurrent, data.sample_interval);
                        } else {
                            measureScore = CurveCalc.calcMinPowerPlan(curve, Vmax / 1000.0D, deviceInfo.boardHardwareInfo.maxVoltage,
                                    Math.max(deviceInfo.boardHardwareInfo.minVoltage + 1.0D, Vcap / 1000.0D), Rrx, deviceInfo.boardHardwareInfo.capacitance,
                                    deviceInfo.boardHardwareInfo.minVoltage, deviceInfo.boardHardwareInfo.outputVoltage, deviceInfo.boardHardwareInfo.efficiency,
                                    deviceInfo.boardHardwareInfo.leakageCurrent, data.sample_interval);
                        }

                        // non-positive scores map below 40%, half the best score reaches 70%
                        int percentage;
                        // With bestScore 1000, a score of 250 gives rate 0.25 and about 55. With
                        // worstScore -500, a score of -250 gives about 0.4 − 0.2, so about 20, and
                        // a score of 0 gives 40.
                        if (measureScore > 0) {
                            double rate = (float) measureScore / bestScore;
                            double percent;
                            if (rate > 0.5) {
                                percent = 0.7 + 0.3 * ((rate - 0.5) / 0.5);
                            } else {
                                percent = 0.4 + 0.3 * (rate / 0.5);
                            }

                            percentage = (int) (percent * 100.0);
                        } else {
                            double rate = (float) measureScore / worstScore * 0.4;
                            percentage = (int) ((0.4 - rate) * 100.0);
                        }

                        log("功率：  Vmax=" + Vmax + "    VLoad=" + VLoad + "   Rrx=" + Rrx + "   Vcap=" + Vcap + "    measure_score=" + measureScore + "     percentage=" + percentage + "     worst_score=" + worstScore + "      best_score=" + bestScore);

                        int delta;
                        // The drop from Vmax to VLoad as a percentage of Vmax: 5000 and 4500 give
                        // 10.
                        delta = (int) (100.0 * Math.abs(Vmax - VLoad) / Vmax);
                        if (percentage > 100) {
                            percentage = 100;
                        }

                        // Any reading at or below the threshold, or any reading taken while
                        // disabled, restarts the run of good readings.
                        if (percentage > DriverConstant.getSignalEPDMin() && enabled) {
                            ++validCount;

                            if (validCount >= DriverConstant.getMinCountForSignalEPDMinWhenMeasure()) {
                                stable = true;
                            }
                        } else {
                            validCount = 0;
                        }

                        // Uses the same monitor as onFinish, and the isRunning check drops
                        // readings that arrive after start has ended.
                        synchronized (SignalMeasureController.this) {
                            if (isRunning() && callback != null) {
                                callback.update(percentage, delta);
                            }
                        }

                        return true;
                    }
                };
            } else if (deviceInfo.boardFirmwareInfo.isMeasureV1()) {
                measureCommand = new ResultCommand(new byte[]{(byte) 0xbd, 0x51}, new byte[]{0x01, 0x01}) {
                    @Override
                    public boolean onPayload(byte[] payload) {
                        // Only bytes 1–2 are kept; the other two reads are discarded.
                        int worstStress = ByteUtil.readUint16BE(new byte[]{payload[1], payload[2]});
                        ByteUtil.readUint16BE(new byte[]{payload[3], payload[4]});
                        ByteUtil.readUint16BE(new byte[]{payload[5], payload[6]});

                        // A reading of 0xFFFF is scored as 0.
                        if (worstStress == '\uffff') {
                            worstStress = 0;
                        }

                        // 15000 maps to 100 and 7500 to 50; larger values are capped.
                        int percentage = (int) (worstStress * 100.0 / 15000);
                        if (percentage > 100) {
                            percentage = 100;
                        }

                        // Overwrites the oldest slot, so the 21st reading lands in slot 0.
                        scores.set(scoreIndex % scoreWindow, percentage);
                        ++scoreIndex;

                        int validCount;
                        synchronized (SignalMeasureController.this) {
                            if (isRunning() && callback != null) {
                                // Unlike V2, the second value here is the raw stress, not a
                                // voltage drop.
                                callback.update(percentage, worstStress);
                            }
                        }

                        // Counts good entries anywhere in the window, not only consecutive ones,
                        // into a local that shadows the field; the field is left as it is.
                        if (scores.size() == scoreWindow && enabled) {
                            validCount = 0;

                            for (int i = scoreWindow - 1; i >= 0; --i) {
                                if (scores.get(i) > DriverConstant.getSignalEPDMin()) {
                                    ++validCount;
                                }
                            }

                            if (validCount >= DriverConstant.getMinCountForSignalEPDMinWhenMeasure()) {
                                stable = true;
                            }
                        }

                        return true;
                    }
                };
            }
        }
    }

    @Override
    public boolean execute() throws CommonError {
        // Firmware without measurement support fails the run before anything is sent.
        if (!deviceInfo.boardFirmwareInfo.hasMeasure()) {
            throw new CommonError("不支持信号测量", R.string.driver_err_can_not_measure_signal);
        } else {
            startTime = System.currentTimeMillis();

            SignalCallback callback = this.callback;
            if (callback != null) {
                // Listeners start from 0,0 before the first reading arrives.
                callback.update(0, 0);
            }

            // running stays true for all of execute, so the loop ends only through a break or an
            // exception from send; send's result is ignored.
            while (isRunning()) {
                send(measureCommand);
                // Exits once readings are stable, or once the time limit has passed since
                // startTime if DriverConstant turns that limit on; both exits need enabled.
                if ((stable && enabled) ||
                        enabled && DriverConstant.isLimitSignalMeasureTime() &&
                                System.currentTimeMillis() - startTime > DriverConstant.getSignalMeasureLimitTime()) {
                    break;
                }

                SystemClock.sleep(50);
            }

            // Clearing the callback here means a completed run keeps its last reading instead of
            // getting the 0,0 reset in onFinish.
            this.callback = null;
        }

        return true;
    }

    @Override
    public synchronized void onFinish() {
        // When the loop ended by cancel or error, listeners receive a final 0,0 reset; holding the
        // lock keeps a reading still in flight from landing after it.
        SignalCallback callback = this.callback;
        if (callback != null) {
            callback.update(0, 0);
        }

        // After a cancel this method runs twice, once from cancel and once from start's finally;
        // the first call clears the callback, so the second sends nothing.
        setCallback(null);
    }

    public void setDeviceInfo(DeviceInfo info) {
        this.deviceInfo = info;
    }

    public void setCallback(SignalCallback callback) {
        this.callback = callback;
    }

    /**
     * May be toggled while the loop runs; onPayload and the exit test both read it on every
     * reading.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
