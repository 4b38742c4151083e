package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/**
 * Plain stand-in for the BLE side of the e-paper tag's board (a device, not rebuilt here), driven
 * through Robolectric's Bluetooth shadows. It advertises the 6e400001 service under a "TN" name,
 * and answers each frame written to 6e400002 with the board's reply, notified on 6e400003. Data
 * chunks (cd 04, cd 84) are written without a reply, as the app sends them. A disconnect is handed
 * on as a phone's Bluetooth stack does: on its own thread, after disconnect() has returned.
 */
public class EpdBlePeer {
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final EpdTagStandIn board;
    public BluetoothGatt gatt;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    public EpdBlePeer(EpdTagStandIn board) {
        this.board = board;
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
    }

    /** The advertisement the app's scan sees: the board's name and service. */
    public ScanResult advertisement(BluetoothDevice device) {
        byte[] name = "TN-EPD".getBytes();
        byte[] adv = new byte[2 + name.length + 18];
        adv[0] = (byte) (name.length + 1);
        adv[1] = 0x09;                                  // complete local name
        System.arraycopy(name, 0, adv, 2, name.length);
        int i = 2 + name.length;
        adv[i] = 17;
        adv[i + 1] = 0x07;                              // complete list of 128-bit services
        long lsb = SERVICE.getLeastSignificantBits(), msb = SERVICE.getMostSignificantBits();
        for (int k = 0; k < 8; k++) {
            adv[i + 2 + k] = (byte) (lsb >> (8 * k));
            adv[i + 10 + k] = (byte) (msb >> (8 * k));
        }
        return new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0L);
    }

    /** Installs the board on the app's new connection (a gatt connection interceptor). */
    public void attach(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int s, int n) {
                if (n != BluetoothProfile.STATE_DISCONNECTED) {
                    app.onConnectionStateChange(g, s, n);
                    return;
                }
                new Thread(() -> {
                    // the shadow marks the gatt disconnected once this callback has returned
                    try {
                        while (shadow.isConnected()) {
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                    app.onConnectionStateChange(g, s, n);
                }).start();
            }
            @Override public void onMtuChanged(BluetoothGatt g, int m, int s) { app.onMtuChanged(g, m, s); }
            @Override public void onPhyUpdate(BluetoothGatt g, int t, int r, int s) { app.onPhyUpdate(g, t, r, s); }
            @Override public void onPhyRead(BluetoothGatt g, int t, int r, int s) { app.onPhyRead(g, t, r, s); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int s) { app.onServicesDiscovered(g, s); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { app.onDescriptorWrite(g, d, s); }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                byte[] frame = c.getValue();
                byte[] reply = board.answer(frame);
                boolean chunk = frame.length > 3 && (frame[2] & 0xff) == 0xcd
                        && ((frame[3] & 0xff) == 0x04 || (frame[3] & 0xff) == 0x84);
                if (!chunk) {
                    notify.setValue(reply);
                    app.onCharacteristicChanged(g, notify);
                }
            }
        });
    }
}
