/*
 * Runs one device operation over a bound transfer link and turns failures into the driver's error
 * types. start() calls the subclass's onPrepare, resets the interface, then calls execute.
 * cancel() may be called from another thread to close the link mid-run. bindInterface must come
 * first, because start resets the interface and every send helper goes through the proxy it
 * creates. The running and cancelled flags are shared between the working thread and cancel().
 */
package app.epd;

import android.nfc.TagLostException;

import com.velrifen.R;
import com.velrifen.driver.exception.BleUnableError;
import com.velrifen.driver.exception.CancelError;
import com.velrifen.driver.exception.CommonError;
import com.velrifen.driver.exception.EPDException;
import com.velrifen.driver.exception.IOError;
import com.velrifen.driver.exception.TagLossError;

import app.transfer.TransferInterface;
import app.transfer.TransferProxy;
import command.Command;
import util.Logger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseController {

    /**
     * Guards against overlapping runs: start proceeds only when it flips this from false to true,
     * and cancel acts only while it is true.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public String name;
    public TransferInterface transferInterface;
    public TransferProxy transferProxy;

    public BaseController(String name) {
        this.name = name;
    }

    public void bindInterface(TransferInterface transferInterface){
        this.transferProxy = new TransferProxy(transferInterface);
        this.transferInterface = transferInterface;
    }

    public abstract void onPrepare();

    public abstract boolean execute() throws BleUnableError, CommonError;

    public void start() throws EPDException {
        // A call made while a run is already in progress returns at once, with no error and no
        // effect.
        if (running.compareAndSet(false, true)) {
            try {
                log(name + ".start");
                cancelled.set(false);
                onPrepare();
                transferInterface.reset();

                boolean success = execute();
                if (cancelled.get()) {
                    throw new CancelError();
                } else if (!success) {
                    // A false result becomes a CommonError, and password verification gets its own
                    // message; like the CancelError above, these pass through the catch below,
                    // which checks cancelled again.
                    if (this instanceof PasswordVerifyController){
                        throw new CommonError("非授权产品", R.string.driver_err_common_suggest);
                    }else {
                        throw new CommonError(name + "失败，请重试", R.string.driver_err_common_suggest);
                    }
                }
            }catch(Exception e){
                // Cancellation is tested first because cancel() closes the interface, so any error
                // raised after that close is reported as a cancel, not as tag loss or I/O.
                if(cancelled.get()){
                    throw new CancelError();
                }else if(e instanceof TagLostException){
                    throw new TagLossError();
                }else if (e instanceof IOException){
                    throw new IOError();
                }else if(e instanceof EPDException){
                    throw (EPDException)e;
                }else{
                    e.printStackTrace();
                    String errorMsg = e.getMessage() != null ? e.getMessage() : e.getLocalizedMessage();
                    throw new CommonError(errorMsg, name + "失败，请重试", R.string.driver_err_common_suggest);
                }
            }finally {
                // Runs on every exit; running is cleared before onFinish, so isRunning checks made
                // during or after onFinish see the run as over.
                running.set(false);

                if (transferProxy != null) {
                    transferProxy.release();
                }

                onFinish();
            }
        }
    }

    public abstract void onFinish();

    public boolean isStopRequested(){
        // True once cancel has fired, so the polling loops in execute stop.
        return cancelled.get();
    }

    public boolean isRunning() {
        return running.get();
    }

    public void cancel() {
        // Acts at most once per run. The interface field is nulled, so bindInterface must be
        // called again before the next start, and onFinish is called again later from start's
        // finally.
        if (isRunning() && cancelled.compareAndSet(false, true)) {
            if (transferInterface != null) {
                transferInterface.close();
            }

            transferInterface = null;
            onFinish();
        }
    }

    public void log(String msg) {
        Logger.logDebugTag("Controller", msg);
    }

    public boolean sendWithRetry(int retry, long delayPerRetry, Command... commands) throws CommonError {
        if (this.transferProxy == null) {
            throw new IllegalArgumentException("transferProxy == null");
        } else {
            return this.transferProxy.transfer(retry, delayPerRetry, commands);
        }
    }

    public boolean sendWithTimeout(long timeoutMillis, Command... commands) throws CommonError {
        if (this.transferProxy == null) {
            throw new IllegalArgumentException("transferProxy == null");
        } else {
            // Turns a time budget into 200 ms retries, plus one: 1000 ms gives 6 tries, 150 ms
            // gives 1.
            return this.sendWithRetry((int)(timeoutMillis / 200L + 1L), 200L, commands);
        }
    }

    public boolean send(Command... commands) throws CommonError {
        return this.sendWithRetry(3, 200L, commands);
    }

    public byte[] transceive(byte[] data, int timeoutMillisPerRetry) {
        if (this.transferProxy == null) {
            throw new IllegalArgumentException("transferProxy == null");
        } else {
            return this.transferProxy.sendWithRetry(data, timeoutMillisPerRetry);
        }
    }
}
