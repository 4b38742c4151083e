/*
 * Manages one BLE session per process: connect starts a filtered scan with a 15 s timeout, and a
 * scan result with the right name and address opens a GATT connection watched by a retrying 3 s
 * timeout. The GATT callbacks then chain asynchronously, from connection to MTU and PHY requests,
 * PHY update, service discovery, notification enable and a ping handshake, and the ping's reply
 * calls onReady, which answers the stored ConnectCallback. After that, transfer writes to the
 * write characteristic and polls pendingResponse, which the notify callback fills. The working
 * flag, the gatt field and the callback are shared by all these steps, and each outcome hands the
 * callback to exactly one of onSuccess, onCancelled or onInterrupted before clearing it.
 */
package app.transfer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Log;

import com.velrifen.constant.DriverConstant;
import com.velrifen.driver.exception.CancelError;

import packet.Packet;
import packet.PacketHead;
import util.ByteUtil;
import util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide BLE link that scans for one address, connects, negotiates MTU and PHY, discovers
 * the UART-style service, enables notifications and pings before reporting ready; close tears
 * everything down and drops the singleton so the next getInstance builds a fresh one.
 */
public class BleTransferInterface extends TransferInterface {

    /**
     * Delay, in ms, between the connect event and the preferred-PHY request.
     */
    public static final int phyDelayMillis = DriverConstant.getBleDelaySetPhy();
    /**
     * Delay, in ms, before service discovery starts, whether from a PHY update or directly on
     * connect below API 26.
     */
    public static final int serverDiscoverDelayMillis = DriverConstant.getBleDelayDiscoverServer();
    /**
     * Standard Client Characteristic Configuration descriptor, written by enableNotification to
     * turn notifications on or off.
     */
    private static final UUID DESCRIPTOR_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleTransferInterface instance = null;
    private final BluetoothAdapter adapter;
    /**
     * Holds the latest notification payload until waitMessage takes it; a newer notification
     * replaces one not yet read.
     */
    private final AtomicReference<byte[]> pendingResponse = new AtomicReference<>();
    /**
     * Gate for the whole session: set by connect, cleared by close, and checked by every callback
     * so late events after teardown disconnect instead of acting.
     */
    private final AtomicBoolean working = new AtomicBoolean(false);
    /**
     * Each callback checks isWorking first and disconnects when the session is over, so events
     * that arrive late cannot restart a session that has been closed.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Runs 200 ms after discovery on the handler thread and blocks it for up to about 1.5 s
        // while waiting for the reply. Readiness is reported only for a reply that starts with
        // 'p'. In any other case the callback stays pending until connectTimeoutTask reconnects or
        // gives up, and exceptions are ignored.
        private void startHandshake() {
            handler.postDelayed(() -> {
                Logger.logInfo("handshake " + Thread.currentThread().getName());
                try {
                    PacketHead instance = new PacketHead.HeadBuilder().withSeq(0).withSync(1).withDirection(0).withExtend(0).build();
                    byte[] respData = null;
                    byte[] bytes = instance.encode("ping".getBytes());
                    if (writeBytes(bytes)) {
                        respData = instance.decode(waitMessage(1500));
                        // The device answers the ping with a reply starting with 'p'
                        if (respData != null && respData[0] == 'p') {
                            onReady();
                        }
                    }
                    // Logs success for any decoded reply, including one that did not pass the 'p'
                    // check.
                    Logger.logVerbose("EPDBle", "Ping-pong Success=" + (respData != null));
                } catch (Exception e) {
                }
            }, 200);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (isWorking()) {
                byte[] result = characteristic.getValue();
                Logger.logWarn("EPDBle", "onCharacteristicChanged." + Arrays.toString(result));
                // A notification of exactly two 0xFF bytes is logged and not stored, so a
                // waitMessage that is polling keeps waiting.
                if (Arrays.equals(result,new byte[]{(byte)0xFF,(byte)0xFF})) {
                    Logger.logDebugTag("EPDBle","Fatal error revived.");
                    return;
                }
                pendingResponse.getAndSet(result);
            } else {
                Logger.logVerbose("EPDBle", "isWorking == false . Gatt.disconnect");
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Logger.logVerbose("EPDBle", "onCharacteristicWrite.");
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.logVerbose("EPDBle", "Connected to GATT server.");
                if (isWorking()) {
                    // Kept on the instance so writeBytes, waitMessage and close use the live
                    // connection.
                    BleTransferInterface.this.gatt = gatt;
                    // Asynchronous: the return value only reports whether the request was queued.
                    // onMtuChanged is not overridden, so the negotiated size is never read.
                    boolean reqRet = gatt.requestMtu(247);
                    Logger.logVerbose("EPDBle", "Attempting requestMtu:" + reqRet);
                    if (Build.VERSION.SDK_INT >= 26) {
                        Logger.logVerbose("EPDBle", "Attempting to set 2M Phy.");
                        // These values go to setPreferredPhy as the tx and rx PHY masks: 2 selects
                        // 2M when the adapter supports it, otherwise 1 selects 1M. Option 0 means
                        // no coded-PHY preference.
                        int phyMode = 2;
                        if (!adapter.isLe2MPhySupported()) {
                            phyMode = 1;
                        }
                        final int finalPhyMode = phyMode;
                        // The result arrives in onPhyUpdate, which then starts service discovery.
                        handler.postDelayed(() -> gatt.setPreferredPhy(finalPhyMode, finalPhyMode, 0), phyDelayMillis);
                        Logger.logVerbose("EPDBle", "Set Phy to " + finalPhyMode + "M.");
                    } else {
                        // No PHY request, so no PHY update starts the discovery: start it here.
                        handler.postDelayed(() -> gatt.discoverServices(), serverDiscoverDelayMillis);
                    }
                } else {
                    Logger.logVerbose("EPDBle", "isWorking == false . Gatt.disconnect");
                    gatt.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.logVerbose("EPDBle", "DISCONNECTED to GATT server.");
                // Stores the disconnected gatt so close closes that handle before clearing state,
                // then the device reference is dropped.
                BleTransferInterface.this.gatt = gatt;
                // close() does the full teardown here. The pending ConnectCallback gets
                // onInterrupted, working is cleared and the singleton is dropped, so a remote
                // disconnect ends the session for good.
                close();
                device = null;
            }
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
            Logger.logVerbose("EPDBle", "onPhyRead." + txPhy + ", " + rxPhy);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            Logger.logVerbose("EPDBle", "onPhyUpdate." + txPhy + ", " + rxPhy);
            if (isWorking()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    gatt.readPhy();
                }
                // Service discovery is started from the PHY update rather than on connect; below API
                // 26, where no PHY is requested, the connect starts it.
                handler.postDelayed(() -> Logger.logVerbose("EPDBle", "Attempting to start service discovery:" + gatt.discoverServices()), serverDiscoverDelayMillis);
            } else {
                Logger.logVerbose("EPDBle", "isWorking == false . Gatt.disconnect");
                gatt.disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Logger.logVerbose("EPDBle", "onServicesDiscovered.");
            if (isWorking()) {
                BleTransferInterface.this.gatt = gatt;
                BluetoothGattService service;
                // The UUID is the same one the scan filter uses; the characteristic UUIDs below
                // are the write (0002) and notify (0003) characteristics.
                service = BleTransferInterface.this.gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
                writeCharacteristic = service.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
                notifyCharacteristic = service.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
                // writeType takes effect only at this point, so setWriteType has to be called
                // before services are discovered to affect the current connection.
                writeCharacteristic.setWriteType(writeType);
                Logger.logVerbose("EPDBle", "find service." + service.getUuid());
                boolean isEnable = enableNotification(BleTransferInterface.this.gatt, notifyCharacteristic, true);
                Logger.logVerbose("EPDBle", "tx setCharacteristicNotification." + isEnable);
                Logger.logVerbose("EPDBle", "writeType : " + (writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE ? "WRITE_TYPE_NO_RESPONSE" : "WRITE_TYPE_DEFAULT"));
                startHandshake();
            } else {
                Logger.logVerbose("EPDBle", "isWorking == false . Gatt.disconnect");
                gatt.disconnect();
            }
        }
    };
    /**
     * Accepts only results whose advertised name starts with "TN" and whose address exactly equals
     * targetAddress (a case-sensitive String match). A match stops the scan and its timeout, then
     * connects directly (autoConnect false).
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            Logger.logInfo("" + device.getAddress());
            if (BleTransferInterface.this.isWorking()) {
                String advName = device.getName();
                String currAddress = device.getAddress();
                if (advName == null || !advName.startsWith("TN") || !currAddress.equals(targetAddress))
                    return;
                BleTransferInterface.this.device = device;
                scanDevice(false);
                Logger.logVerbose("EPDBle", "find device: " + advName);
                BluetoothGatt gatt1 = device.connectGatt(context, false, gattCallback);
                // setGatt resets the retry count, so every new connection attempt gets three
                // reconnects.
                connectTimeoutTask.setGatt(gatt1);
                handler.postDelayed(connectTimeoutTask, 3000);
            }
        }
    };
    /**
     * Fires 15 s after the scan starts if no device was matched. cancelPending runs before close,
     * so the caller gets onCancelled, and close's interruptPending then finds no callback.
     */
    private final Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isWorking()) {
                Logger.logVerbose("EPDBle", "scanDevice timeout");
                scanning = false;
                scanner.stopScan(scanCallback);
                cancelPending();
                close();
            }
        }
    };
    /**
     * Posted 3 s after the first connect and removed only by onReady. Until the handshake
     * succeeds, each firing closes the watched connection and reconnects. The delays are 3000 +
     * retryCount*1000 ms capped at 5000: after retry 1 it is 4000, after retry 2 it is 5000, and
     * after retry 3 6000 becomes 5000. The next firing gives up with onCancelled.
     */
    private final GattRetryTask connectTimeoutTask = new GattRetryTask() {
        @Override
        public void run() {
            if (BleTransferInterface.this.isWorking()) {
                if (retryCount < 3) {
                    Logger.logDebugTag("EPDBle","重新连接...");
                    retryCount++;
                    try {
                        gatt.disconnect();
                        gatt.close();
                    } catch (Exception e) {
                        // ignore
                    }
                    // Reconnects using the device of the watched gatt, which was just closed, and
                    // watches the new connection, also kept on the instance so close closes it.
                    BleTransferInterface.this.gatt = gatt = gatt.getDevice().connectGatt(context, false, gattCallback);
                    long nextTime = 3000 + retryCount * 1000L;
                    if (nextTime > 5000)
                        nextTime = 5000;
                    handler.postDelayed(connectTimeoutTask, nextTime);
                } else {
                    Logger.logError("EPDBle", "onBleHandshakeTimeout");
                    retryCount = 0;
                    // Inside this subclass, gatt resolves to the inherited GattRetryTask field, so
                    // this clears only the task's reference. close() below still closes the
                    // instance's gatt.
                    gatt = null;
                    cancelPending();
                    close();
                }
            }
        }
    };
    /**
     * Set to null by close, which is one reason a closed instance cannot be reused.
     */
    private Context context;
    private boolean scanning;
    private String targetAddress;
    private ConnectCallback callback;
    /**
     * Created with the no-arg constructor, so it runs on the looper of the thread that builds the
     * instance. The handshake's blocking wait and every delayed task run on that thread.
     */
    private Handler handler;
    private BluetoothLeScanner scanner;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Default write type, applied to the write characteristic when services are discovered.
     */
    private int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
    /**
     * Set by onReady and cleared by close; transfer refuses to run while it is false.
     */
    private boolean ready = false;

    private BleTransferInterface(Context ctx, BluetoothAdapter adapter) {
        this.context = ctx;
        this.adapter = adapter;
        this.handler = new Handler();
        this.scanner = this.adapter.getBluetoothLeScanner();
    }

    /**
     * Uses double-checked locking on the class monitor. It returns null while Bluetooth is missing
     * or disabled and caches nothing in that case, so a later call tries again. After close has
     * cleared the singleton, the next call builds a fresh instance.
     */
    public static BleTransferInterface getInstance(Context context) {
        if (instance == null) {
            synchronized (BleTransferInterface.class) {
                if (instance == null) {
                    BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter ad = manager.getAdapter();
                    if (ad == null) return null;
                    if (!ad.isEnabled()) {
                        return null;
                    }
                    instance = new BleTransferInterface(context.getApplicationContext(), ad);
                }

            }
        }
        return instance;
    }

    /**
     * Posted handler tasks are not removed here. The timeout tasks check isWorking first, so they
     * do nothing once the flag is cleared.
     */
    @Override
    public void close() {
        if (scanning) scanDevice(false);
        interruptPending();
        working.set(false);
        synchronized (BleTransferInterface.class) {
            Logger.logVerbose("EPDBle", "ble destroy connection  ");
            ready = false;
            if (gatt != null) {
                Logger.logVerbose("EPDBle", "gatt.disconnect");
                gatt.disconnect();
                try {
                    gatt.close();
                } catch (Exception e) {
                    // ignore
                }
                gatt = null;
            }
            writeCharacteristic = null;
            notifyCharacteristic = null;
            // Clears the singleton and context, so this object must not be reused after close.
            instance = null;
            context = null;
        }
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    /**
     * Only one session can start, because compareAndSet lets a single caller through. A call made
     * while a session is active is answered at once with onCancelled. The stored callback is
     * answered at most once.
     */
    public void connect(String address, ConnectCallback callback) {
        if (working.compareAndSet(false, true)) {
            if (scanning) {
                callback.onCancelled();
                return;
            }
            this.targetAddress = address;
            this.callback = callback;
            scanDevice(true);
        } else {
            callback.onCancelled();
        }
    }

    /**
     * Any call that is not an enable while working counts as a stop. The stop also removes the
     * scan timeout, so stopping after a match cannot fire a late cancellation.
     */
    private void scanDevice(final boolean enable) {
        Logger.logVerbose("EPDBle", "scanDevice. enable=" + enable);
        if (enable && isWorking()) {
            // The timeout is posted before the scan starts so it is already pending when the first
            // result arrives.
            handler.postDelayed(scanTimeoutTask, 15000L);
            scanning = true;
            scanner.startScan(buildScanFilters(), buildScanSettings(), scanCallback);
        } else {
            handler.removeCallbacks(scanTimeoutTask);
            scanning = false;
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * Returns false when the characteristic has no configuration descriptor; otherwise it returns
     * whether the asynchronous descriptor write was queued. Disabling writes {0, 0}.
     */
    public boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean input) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_CONFIG_UUID);
        if (descriptor == null) return false;
        gatt.setCharacteristicNotification(characteristic, input);
        byte[] value = (input ?
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[]{0, 0});
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * Polls pendingResponse with sleeps that grow by 6 ms each time (6, 12, 18, ...). It stops at
     * the first payload, once the timeout has passed, or when close nulls gatt, and returns null
     * if no reply came. For 500 ms it takes about 13 polls, 6*13*14/2 = 546 ms, so the real wait
     * can overrun by one sleep step.
     */
    private byte[] waitMessage(long timeout) {
        long start = System.currentTimeMillis();
        int count = 0;
        byte[] bytes = null;
        while (gatt != null) {
            count++;
            SystemClock.sleep(count * 6L);
            bytes = pendingResponse.getAndSet(null);
            if (bytes != null) break;
            if (System.currentTimeMillis() - start < timeout) continue;
            break;
        }
        Logger.logInfoTag("EPDBle", "waitMessage <- " + ByteUtil.bytesToHex(bytes));
        return bytes;
    }

    @Override
    public byte[] transceive(byte[] param) {
        return new byte[0];
    }

    /**
     * Needs isReady and working, otherwise it throws IllegalStateException or CancelError; write
     * failures surface as IOException. When a reply is expected it sends up to three times,
     * waiting 500 ms each time. When no reply is expected it writes once and returns null.
     */
    @Override
    public byte[] transfer(Packet packet) throws CancelError, IOException {
        byte[] pendingMessage = null;
        if (!isReady())
            throw new IllegalStateException("Ble not ready");
        if (!isWorking())
            throw new CancelError();
        // Drops any stale notification so an earlier exchange's late reply is not taken as this
        // one.
        pendingResponse.getAndSet(null);
        int count = 0;
        do {
            if (packet.isReplyExpected()) {
                // Rebuild the frame as header, an empty block, then the payload
                byte[] data = packet.getEncoded();
                byte[] dataField = packet.getData();
                byte[] AuthenticationData = new byte[0];
                int mtu = 0;
                byte[] randomData = new byte[mtu];
                // With mtu at zero both extra arrays are empty, so temp is exactly data.length
                // bytes long and the three copies give back the encoded frame.
                byte[] temp = new byte[data.length + mtu + randomData.length];
                System.arraycopy(data, 0, temp, 0, data.length - dataField.length);
                System.arraycopy(AuthenticationData, 0, temp, data.length - dataField.length, AuthenticationData.length);
                System.arraycopy(dataField, 0, temp, data.length - dataField.length + AuthenticationData.length, dataField.length);
                writeWithResponse(temp);
            } else {
                writeNoResponse(packet.getEncoded());
            }
            if (packet.isReplyExpected())
                pendingMessage = waitMessage(500);
            count++;
            if (packet.isReplyExpected() && pendingMessage == null)
                Log.w("EPDBle", "transfer retrying=" + count);
        } while (packet.isReplyExpected() && pendingMessage == null && count < 3);
        if (packet.isReplyExpected() && pendingMessage == null)
            Log.w("EPDBle", "transfer failed");
        return pendingMessage;
    }

    @Override
    public void reset() {

    }

    /**
     * gatt.writeCharacteristic returns false while another GATT operation is still in progress, so
     * the write is retried with sleeps growing by 6 ms for up to 2 s. The value is set once,
     * before the loop. An IOException is thrown if close nulls gatt during the retries.
     */
    private boolean writeBytes(byte[] bytes) throws IOException {
        if (gatt == null || writeCharacteristic == null)
            throw new IOException("Interface not ready");
        boolean isSuccess = false;
        long start = System.currentTimeMillis();
        writeCharacteristic.setValue(bytes);
        int count = 0;
        do {
            if (gatt == null)
                throw new IOException("ble not read");
            isSuccess = gatt.writeCharacteristic(writeCharacteristic);
            count++;
            if (!isSuccess) {
                SystemClock.sleep(count * 6L);
            }
        } while (!isSuccess && System.currentTimeMillis() - start < 2000);
        if (!isSuccess) {
            Logger.logError("EPDTransferInterfaceBle", "writeCharacteristic fail");
        }
        return isSuccess;
    }

    /**
     * This method and writeWithResponse both call writeBytes. The write type set at discovery
     * decides how the data is sent, not the method's name.
     */
    private boolean writeNoResponse(byte[] data) throws IOException {
        return writeBytes(data);
    }

    private boolean writeWithResponse(byte[] data) throws IOException {
        Logger.logInfoTag("EPDBle", "writeWithResponse -> " + ByteUtil.bytesToHex(data));
        return writeBytes(data);
    }

    /**
     * Filters by the service UUID only; the name and address checks happen in onScanResult.
     */
    private List<ScanFilter> buildScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(ParcelUuid.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
        scanFilters.add(builder.build());
        return scanFilters;
    }

    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    public boolean isReady() {
        return ready;
    }

    private boolean isWorking() {
        return this.working.get();
    }

    /**
     * Used by close, so an active caller learns the session was torn down. Like cancelPending, it
     * clears the callback under the class lock so only one outcome is ever delivered.
     */
    private void interruptPending() {
        synchronized (BleTransferInterface.class) {
            if (callback != null) {
                callback.onInterrupted();
                callback = null;
            }
        }
    }

    private void cancelPending() {
        synchronized (BleTransferInterface.class) {
            if (callback != null) {
                callback.onCancelled();
                callback = null;
            }
        }
    }

    /**
     * Called from the handshake on the handler thread. Removing connectTimeoutTask here stops
     * further reconnects for this session.
     */
    private void onReady() {
        Log.i("EPDBle", "onBleReady");
        synchronized (BleTransferInterface.class) {
            ready = true;
            if (callback != null) {
                callback.onSuccess();
                callback = null;
            }
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    /**
     * The methods run on whichever thread produces the outcome: the caller of connect, the handler
     * thread, or the thread delivering a GATT callback that leads to close.
     */
    public interface ConnectCallback {
        void onSuccess();

        void onInterrupted();

        void onCancelled();
    }

    /**
     * Remembers the connection being watched and how many reconnects have been made.
     */
    abstract static class GattRetryTask implements Runnable {
        BluetoothGatt gatt;
        int retryCount = 0;

        void setGatt(BluetoothGatt gatt) {
            this.gatt = gatt;
            this.retryCount = 0;
        }
    }
}
