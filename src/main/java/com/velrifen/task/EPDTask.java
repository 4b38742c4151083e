/*
 * Sends a bitmap to a board's screen through the EpdDriver controller over NFC, and switches the
 * driver to BLE when the firmware reports BLE support. After the base task's firmware read, it
 * queues screen type recognition, signal measurement, password verification, BLE address lookup
 * and the driver. The hooks skip the BLE and measurement steps the firmware lacks, connect BLE
 * once the address is known and rebind the driver to BLE. Driver progress codes become number and
 * text updates for the listener. When BLE is used, start blocks until a runnable posted to the
 * constructor's Handler finishes, so start must not run on that Handler's thread.
 */
package com.velrifen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.nfc.Tag;
import android.os.Handler;
import android.os.SystemClock;

import com.velrifen.ImageProcess.Util;
import com.velrifen.R;
import com.velrifen.callback.ChangeScreenTypeListener;
import com.velrifen.constant.DriverConstant;
import com.velrifen.driver.bean.DeviceInfo;
import com.velrifen.driver.exception.BleUnableError;
import com.velrifen.driver.exception.CancelError;
import com.velrifen.driver.exception.CommonError;
import com.velrifen.driver.screen.ScreenType;
import com.velrifen.task.listener.EPDTaskListener;
import com.velrifen.task.listener.TaskListener;

import app.epd.BaseController;
import app.epd.BleAddressFetcher;
import app.epd.EpdDriver;
import app.epd.PasswordVerifyController;
import app.epd.ScreenTypeRecognizer;
import app.epd.SignalMeasureController;

import app.transfer.BleTransferInterface;
import app.transfer.NfcTransferInterface;
import app.transfer.TransferInterface;

import callback.ProgressListener;

import java.util.Queue;
import java.util.concurrent.CountDownLatch;

public class EPDTask extends BaseTask<EPDTaskListener> {

    private final String textBleConnecting;
    private final String textPwdChecking;
    private final String textBaseInfoReading;
    private String textRefreshing;
    private String textEnergyEnough;

    private Context context;

    protected DeviceInfo deviceInfo;
    /**
     * Reset to the default after every run, so setPassword is needed before each start.
     */
    private String pwd = DriverConstant.DEFAULT_PWD;

    private ScreenType currentScreenType;

    private ChangeScreenTypeListener changeScreenTypeListener;

    /**
     * 1 by default and 2 for the upgrade write type; it is applied to the BLE transfer just before
     * connecting.
     */
    private int writeType = 1;

    private Bitmap bitmap;

    /**
     * Reads the listener field once into a local, so a clear made by another thread between the
     * check and the call cannot cause a null dereference.
     */
    private final SignalMeasureController.SignalCallback signalListener = (signal, voltDiffRate) -> {
        EPDTaskListener listener = EPDTask.this.listener;
        if (listener != null) {
            listener.onSignalUpdate(signal, voltDiffRate);
        }
    };

    /**
     * Bound to the constructing thread's Looper; BLE connects are posted here.
     */
    private final Handler handler;
    private BleTransferInterface bleTransfer;
    /**
     * Remembers the last numeric progress sent, so 99 and 100 are reported as numbers only when
     * they first arrive; it is not reset between runs.
     */
    private int lastProgress = 0;
    private EpdDriver epdController;
    /**
     * Maps driver progress codes: 99 and 100 send their number once and then a waiting or
     * refreshing text, 101 sends the energy text, 200 and above carry a battery level, and any
     * other value is plain numeric progress.
     */
    private final ProgressListener epdListener = (progress, strResId) -> {
        // Like the other branches, a text-id progress is skipped once the listener is cleared.
        if (strResId != 0) {
            updateTextProgress(context.getString(strResId));
        } else {
            EPDTaskListener listener;
            String text;
            // Repeats of 99 send only the waiting text; for example 98, 99, 99 gives number 98,
            // then number 99 plus text, then the text alone.
            if (progress == 99) {
                if (progress != lastProgress) {
                    listener = EPDTask.this.listener;
                    if (listener != null) {
                        listener.onNumberProgress(progress);
                    }
                }
                lastProgress = progress;
                listener = EPDTask.this.listener;
                if (listener == null) {
                    return;
                }
                text = "等待充电完成...";
            } else if (progress == 100) {
                if (progress != lastProgress) {
                    listener = EPDTask.this.listener;
                    if (listener != null) {
                        listener.onNumberProgress(progress);
                    }
                    lastProgress = progress;
                    // Holds the callback for 500 ms on the first 100 only, after the number and
                    // before the refreshing text.
                    SystemClock.sleep(500L);
                }
                lastProgress = progress;
                listener = EPDTask.this.listener;
                if (listener == null) {
                    return;
                }
                text = textRefreshing;
            } else if (progress != 101) {
                // Battery level is encoded above 200: 245 sends the refreshing text with 45%, and
                // lastProgress is left unchanged.
                if (progress >= 200) {
                    int bat = progress - 200;
                    listener = EPDTask.this.listener;
                    if (listener != null) {
                        listener.onTextProgress(textRefreshing + " 能量：" + bat + "%");
                    }
                } else {
                    // Any other value, such as 42 or 150, is sent as a plain number.
                    lastProgress = progress;
                    listener = EPDTask.this.listener;
                    if (listener != null) {
                        listener.onNumberProgress(progress);
                    }
                }
                return;
            } else {
                listener = EPDTask.this.listener;
                if (listener == null) {
                    return;
                }
                text = textEnergyEnough;
            }
            listener.onTextProgress(text);
        }
    };

    public EPDTask(Context context) {
        // The constructor is the only place that assigns bleTransfer, and onTaskComplete sets it
        // to null.
        bleTransfer = BleTransferInterface.getInstance(context);
        textBleConnecting = context.getString(R.string.driver_ble_connecting);
        textPwdChecking = context.getString(R.string.driver_pwd_checking);
        textBaseInfoReading = context.getString(R.string.driver_base_info_reading);
        textRefreshing = context.getString(R.string.driver_screen_refreshing);
        textEnergyEnough = context.getString(R.string.driver_energy_enough);
        this.context = context;
        // new Handler() binds to the calling thread's Looper, so the task must be created on a
        // thread that has one.
        handler = new Handler();
    }

    private EPDTask setBleWriteType(boolean writeTypeUpgrade) {
        this.writeType = writeTypeUpgrade ? 2 : 1;
        return this;
    }

    @Override
    public void cancel() {
        // Closes BLE only on the first cancel of a run, before the base class cancels the
        // controllers.
        if (!isCanceled() && bleTransfer != null) {
            bleTransfer.close();
        }
        super.cancel();
    }

    @Override
    public TransferInterface[] getTransferArray() {
        TransferInterface[] trans = super.getTransferArray();
        // NFC comes first, then BLE; the BLE entry is null once onTaskComplete has run.
        return new TransferInterface[]{trans[0], bleTransfer};
    }

    @Override
    public void initController(NfcTransferInterface transfer, Queue<BaseController> controllers) {
        // Built fresh for each run; currentScreenType and changeScreenTypeListener are read now,
        // so set them before start.
        ScreenTypeRecognizer screenTypeC = new ScreenTypeRecognizer(
                "", currentScreenType,
                changeScreenTypeListener
        );
        controllers.offer(screenTypeC);

        SignalMeasureController measureController = new SignalMeasureController();
        measureController.setCallback(signalListener);
        measureController.setEnabled(true);
        controllers.offer(measureController);

        PasswordVerifyController pwdController = new PasswordVerifyController(pwd);
        controllers.offer(pwdController);

        BleAddressFetcher bleGetController = new BleAddressFetcher();
        controllers.offer(bleGetController);

        // deviceInfo and bitmap are read at this point, so setDeviceInfo and setBitmap must come
        // before start.
        epdController = new EpdDriver(deviceInfo);
        epdController.setProgressListener(epdListener);
        epdController.setBitmap(bitmap);
        controllers.offer(epdController);
    }

    @Override
    public boolean isChildExcuteCountinue(BaseController cur, BaseController next) {
        // Without BLE the address step is skipped, so no connection is made and the driver keeps
        // the NFC binding.
        if (next instanceof BleAddressFetcher) {
            return getBoardFirmwareInfo().hasBle();
        }
        if (next instanceof SignalMeasureController) {
            // Stored before the hasMeasure check, so deviceInfo carries the firmware info even
            // when measurement is skipped; a null deviceInfo throws here.
            deviceInfo.setBoardFirmwareInfo(getBoardFirmwareInfo());
            return getBoardFirmwareInfo().hasMeasure();
        }
        return true;

    }

    @Override
    public void onChildExecuteBefore(BaseController controller) {
        if (controller instanceof PasswordVerifyController) {
            updateTextProgress(textPwdChecking);
        } else if (controller instanceof BleAddressFetcher) {
            updateTextProgress(textBaseInfoReading);
        } else if (controller instanceof EpdDriver) {
            // This hook runs after the base class bound NFC, so this binding replaces it for the
            // driver.
            if (getBoardFirmwareInfo().hasBle()) {
                controller.bindInterface(bleTransfer);
            }
        } else if (controller instanceof SignalMeasureController) {
            deviceInfo.setBoardFirmwareInfo(getBoardFirmwareInfo());
            ((SignalMeasureController) controller).setDeviceInfo(deviceInfo);
        }
    }

    @Override
    public void onChildExecuteSuccess(BaseController cur, Tag tag) throws BleUnableError, CancelError, CommonError {
        if (cur instanceof BleAddressFetcher) {
            // A null address is reported as BleUnableError and ends the run.
            String bleAddress = ((BleAddressFetcher) cur).getAddress();
            if (bleAddress == null) {
                throw new BleUnableError("获取基础数据失败", R.string.driver_err_ble_init_address_get_fail);
            }
            if (bleTransfer == null) {
                throw new CommonError("bleTransfer == null", R.string.driver_err_ble_init_fail);
            }
            updateTextProgress(textBleConnecting);
            bleTransfer.setWriteType(writeType);
            // The connect runs on the handler's thread while this thread blocks on the latch until
            // a connect callback releases it.
            CountDownLatch downLatch = new CountDownLatch(1);
            BleConnectRunnable runnable = new BleConnectRunnable(bleAddress, bleTransfer, downLatch);
            handler.post(runnable);
            try {
                downLatch.await();
            } catch (InterruptedException e) {
                throw new CommonError(e.getMessage(), "请重试", R.string.driver_err_common_suggest);
            }
            int result = runnable.getResult();
            // After a cancel the result is ignored, and the base loop's cancel check ends the run;
            // otherwise 2 (from onCancelled) fails the run, 3 (from onInterrupted) cancels it, and
            // 1 continues.
            if (!isCanceled()) {
                if (result == 2) {
                    throw new CommonError("蓝牙搜索或连接失败", "设备准备失败，请重试", R.string.driver_err_ble_init_fail);
                } else if (result == 3) {
                    throw new CancelError();
                }
            }
        } else if (cur instanceof SignalMeasureController) {
            SystemClock.sleep(10);
        }
    }

    @Override
    public void onTaskComplete() {
        // Called from the base finally block on every exit, before the listener is dropped, so
        // per-run inputs do not carry into another run.
        bitmap = null;
        if (epdController != null) {
            // Detaches epdListener so later driver callbacks no longer reach this task.
            epdController.setProgressListener(null);
        }
        pwd = DriverConstant.DEFAULT_PWD;
        if (bleTransfer != null) {
            bleTransfer.close();
        }
        bleTransfer = null;
        super.onTaskComplete();
    }

    @Override
    public void onTaskSuccess() {
        super.onTaskSuccess();
    }

    public EPDTask setBitmap(Bitmap bitmap) {
        // Reads deviceInfo.epdInfo, so setDeviceInfo must be called first; one specific model is
        // stored rotated by 270 degrees.
        Bitmap bit = Bitmap.createBitmap(bitmap);
        if ("E040A01_A0".equals(deviceInfo.epdInfo.model)) {
            this.bitmap = Util.makeRotate(bit, 270);
        } else {
            this.bitmap = bit;
        }
        return this;
    }

    public EPDTask setChangeScreenTypeListener(ChangeScreenTypeListener changeScreenTypeListener) {
        this.changeScreenTypeListener = changeScreenTypeListener;
        return this;
    }

    public EPDTask setCurrentScreenType(ScreenType currentScreenType) {
        this.currentScreenType = currentScreenType;
        return this;
    }

    public EPDTask setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public void setListener(EPDTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Any listener that is not an EPDTaskListener fails here with ClassCastException.
     */
    public void setListener(TaskListener listener) {
        setListener((EPDTaskListener) listener);
    }

    public EPDTask setPassword(String pwd) {
        this.pwd = pwd;
        return this;
    }

    // Connects to the BLE address on the handler's thread and releases the latch with the result
    public static class BleConnectRunnable implements Runnable {

        public String address;
        public BleTransferInterface bleTransfer;
        /**
         * 0 until a callback fires. The waiting thread reads it after the latch opens, and
         * CountDownLatch makes the callback's write visible to that thread.
         */
        public int result;
        public final CountDownLatch latch;

        public BleConnectRunnable(String address, BleTransferInterface bleTransfer, CountDownLatch latch) {
            this.address = address;
            this.bleTransfer = bleTransfer;
            this.result = 0;
            this.latch = latch;
        }

        public int getResult() {
            return result;
        }

        /**
         * Each callback sets result before calling this, so the count-down publishes the final
         * value; the references are dropped first.
         */
        public final void release() {
            bleTransfer = null;
            address = null;
            latch.countDown();
        }

        @Override
        public void run() {
            result = 0;
            bleTransfer.connect(address, new BleTransferInterface.ConnectCallback() {
                @Override
                public void onSuccess() {
                    result = 1;
                    release();
                }

                @Override
                public void onInterrupted() {
                    result = 3;
                    release();
                }

                @Override
                public void onCancelled() {
                    result = 2;
                    release();
                }
            });
        }
    }
}
