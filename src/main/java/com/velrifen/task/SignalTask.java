/*
 * Runs a single signal measurement over NFC after the base task's firmware read and forwards each
 * reading to the listener. The measurement controller gets a DeviceInfo built from the firmware
 * info plus the board and screen info given at construction, and this task itself is the
 * measurement callback.
 */
package com.velrifen.task;

import android.nfc.Tag;

import epd.BoardHardwareInfo;

import com.velrifen.driver.bean.DeviceInfo;
import com.velrifen.driver.bean.EPDInfo;
import com.velrifen.task.listener.SignalTaskListener;
import com.velrifen.task.listener.TaskListener;

import app.epd.BaseController;
import app.epd.SignalMeasureController;

import app.transfer.NfcTransferInterface;

import java.util.Queue;

public class SignalTask extends BaseTask<SignalTaskListener> implements SignalMeasureController.SignalCallback {

    private BoardHardwareInfo board;
    private EPDInfo epdInfo;

    public SignalTask(BoardHardwareInfo board, EPDInfo epdInfo) {
        this.board = board;
        this.epdInfo = epdInfo;
    }

    @Override
    public void initController(NfcTransferInterface transfer, Queue<BaseController> controllers) {
        SignalMeasureController signalStrengthCommand = new SignalMeasureController();
        // The base loop binds the NFC transfer again before starting it, so this binding is
        // repeated.
        signalStrengthCommand.bindInterface(transfer);
        signalStrengthCommand.setCallback(this);
        controllers.offer(signalStrengthCommand);
    }

    @Override
    public boolean isChildExcuteCountinue(BaseController cur, BaseController next) {
        // The measurement always runs; nothing is skipped.
        return true;
    }

    @Override
    public void onChildExecuteBefore(BaseController controller) {
        if (controller instanceof SignalMeasureController) {
            // A fresh DeviceInfo per run uses firmware info from the reader that the base
            // class always runs first.
            DeviceInfo deviceInfo = new DeviceInfo(getBoardFirmwareInfo(), board, epdInfo);
            ((SignalMeasureController) controller).setDeviceInfo(deviceInfo);
        }
    }

    @Override
    public void onChildExecuteSuccess(BaseController cur, Tag tag) {

    }

    public void setListener(SignalTaskListener listener) {
        this.listener = listener;
    }

    public void setListener(TaskListener listener) {
        // Throws ClassCastException for a listener that is not a SignalTaskListener.
        setListener((SignalTaskListener) listener);
    }

    @Override
    public void update(int signal, int voltDiffRate) {
        if (listener != null) {
            listener.onSignalUpdate(signal, voltDiffRate);
        }
    }
}
