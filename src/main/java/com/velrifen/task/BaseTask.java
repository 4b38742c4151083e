/*
 * Runs one NFC session as an ordered list of controllers. start opens the transfer and queues the
 * firmware info reader ahead of whatever the subclass adds in initController. It then walks the
 * queue by index: the reader runs without hooks, while each later controller passes through
 * isChildExcuteCountinue, onChildExecuteBefore and onChildExecuteSuccess around its own start.
 * cancel may come from another thread, so the cancel flag and the running controller are held in
 * atomics. Listeners see onStart, then onSuccess or onFail, and onComplete on every exit.
 */
package com.velrifen.task;

import android.nfc.Tag;

import com.velrifen.R;
import com.velrifen.driver.exception.BleUnableError;
import com.velrifen.driver.exception.CancelError;
import com.velrifen.driver.exception.CommonError;
import com.velrifen.driver.exception.EPDException;
import com.velrifen.task.listener.TaskListener;

import app.epd.BaseController;
import app.epd.BoardFirmwareInfoReader;

import app.transfer.NfcTransferInterface;
import app.transfer.TransferInterface;

import epd.BoardFirmwareInfo;

import util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the controller queue; the first entry is always the firmware info reader, whose result
 * feeds getBoardFirmwareInfo.
 */
public abstract class BaseTask<T extends TaskListener> implements Task {

    private BoardFirmwareInfo boardFirmwareInfo;

    /**
     * Shared with initController, walked by index in start and read by cancel; it is cleared in
     * the finally block, so each run rebuilds it.
     */
    private final LinkedList<BaseController> queue = new LinkedList<>();

    /**
     * start sets this to null when it ends, so it has to be set again before each start.
     */
    protected T listener;
    private NfcTransferInterface nfcTransfer;

    /**
     * Only the first cancel of a run acts, because of the compare-and-set; start clears the flag
     * both at its beginning and at its end.
     */
    private volatile AtomicBoolean isCanceled = new AtomicBoolean(false);

    /**
     * Holds the controller that start is running, so a cancel from another thread can reach it; it
     * is null outside a run.
     */
    private volatile AtomicReference<BaseController> currentController = new AtomicReference<>(null);

    /**
     * 取消当前任务
     */
    @Override
    public void cancel() {
        try {
            // Cancels the running controller first, then every queued controller, which covers the
            // running one again and those not yet started; start then throws CancelError at its
            // next check.
            if (isCanceled.compareAndSet(false, true)) {
                BaseController curr = currentController.get();
                if (curr != null) {
                    curr.cancel();
                }
                Iterator<BaseController> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    BaseController controller = iterator.next();
                    controller.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public BoardFirmwareInfo getBoardFirmwareInfo() {
            // Valid only after the firmware info reader has run during start.
            if (boardFirmwareInfo == null) {
                throw new IllegalArgumentException("DeviceInfo == NULL");
            }
            return boardFirmwareInfo;
    }

    public TransferInterface[] getTransferArray() {
        return new TransferInterface[]{nfcTransfer};
    }

    public abstract void initController(NfcTransferInterface transfer, Queue<BaseController> controllers);

    public boolean isCanceled() {
        return isCanceled.get();
    }

    /**
     * Returning false skips next entirely, including its binding and both hooks.
     */
    public abstract boolean isChildExcuteCountinue(BaseController cur, BaseController next);

    public abstract void onChildExecuteBefore(BaseController controller);

    public abstract void onChildExecuteSuccess(BaseController cur, Tag tag) throws BleUnableError, CancelError, CommonError;

    public void onFailTask(EPDException e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }

    public void onTaskComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void onTaskSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 依次执行控制器队列
     */
    @Override
    public void start(Tag tag) {
        nfcTransfer = null;
        try {
            if (listener != null) {
                listener.onStart();
            }
            // A cancel made before this point is discarded, so a run can only be canceled after it
            // has passed here.
            isCanceled.set(false);
            nfcTransfer = NfcTransferInterface.open(tag);
            if (nfcTransfer == null) {
                throw new CommonError("请移开手机重试", R.string.driver_err_common_suggest);
            }
            BoardFirmwareInfoReader boardFirmwareInfoReader = new BoardFirmwareInfoReader();
           queue.offer(boardFirmwareInfoReader);
            initController(nfcTransfer, queue);
            int index = 0;
            BaseController child;
            while (true) {
                child = queue.get(index);
                if (child == null) {
                    break;
                }
                // Checked before each controller, so a cancel ends the run between controllers
                // even when the running one returns normally.
                if (isCanceled.get()) {
                    throw new CancelError();
                }
                // The reader's result must be stored before any later hook calls
                // getBoardFirmwareInfo, which throws while it is null.
                if (child instanceof BoardFirmwareInfoReader) {
                    currentController.set(child);
                    Logger.logInfo("nfcTransfer "+nfcTransfer);
                    child.bindInterface(nfcTransfer);
                    child.start();
                    this.boardFirmwareInfo = ((BoardFirmwareInfoReader) child).getResult();
                } else {
                    currentController.set(child);
                    if (isChildExcuteCountinue(currentController.get(), child)) {
                        // NFC is bound first; onChildExecuteBefore runs afterwards and may rebind
                        // the controller to another transfer.
                        child.bindInterface(nfcTransfer);
                        onChildExecuteBefore(child);
                        child.start();
                        onChildExecuteSuccess(child, tag);
                    }

                }
                index++;
                if (index >= queue.size()) {
                    break;
                }
            }
            onTaskSuccess();
        } catch (EPDException e) {
            e.printStackTrace();
            // Cancellations are not reported as failures; only onComplete follows them.
            if (!isCanceled.get() && !(e instanceof CancelError)) {
                onFailTask(e);
            }
        } finally {
            // Runs on every exit path, including runtime exceptions, so the queue and current
            // controller do not carry into the next start.
            queue.clear();
            currentController.set(null);
            if (nfcTransfer != null) {
                nfcTransfer.close();
            }
            onTaskComplete();
            isCanceled.set(false);
            listener = null;
        }
    }

    public void updateTextProgress(String text) {
        if (listener != null) {
            listener.onTextProgress(text);
        }
    }
}
