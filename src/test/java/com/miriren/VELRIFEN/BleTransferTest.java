/*
 * Checks that a tag whose board reports BLE gets its picture over BLE after the NFC tap, using
 * Robolectric's Bluetooth shadows instead of a radio. The test finds the app's scan callback,
 * feeds it the peer's advertisement by hand and completes the GATT connection itself. EpdBlePeer
 * is hooked into every connection the app opens to ADDRESS. Helpers from TagTaps start
 * MainActivity, tap tags and read the task's result.
 */
package com.miriren.VELRIFEN;

import static com.miriren.VELRIFEN.TagTaps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;

import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.EPDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import standin.EpdBlePeer;
import standin.EpdTagStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BleTransferTest {
    /**
     * The board reports this address and the device is fetched by it, so the connection the app
     * opens reaches the peer's interceptor.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /** A board that reports BLE at ADDRESS, whose peer attaches to the app's connection to the device. */
    private static EpdBlePeer blePeer(BluetoothDevice device) {
        EpdTagStandIn board = board(ScreenType.HE0154203Y, "00DP20240001");
        board.ble = true;
        board.bleAddress = ADDRESS;
        EpdBlePeer peer = new EpdBlePeer(board);
        shadowOf(device).setName("TN-EPD");
        // peer.attach receives each GATT connection the app opens to this device; that is how
        // peer.gatt gets set after a scan result.
        shadowOf(device).setGattConnectionInterceptor(peer::attach);
        return peer;
    }

    /** Taps the peer's board and waits for the app's BLE scan; returns the scan's callback. */
    private static ScanCallback tapAndWaitForScan(ActivityController<MainActivity> main, EpdBlePeer peer) {
        tap(main, peer.board.newTag());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter().getBluetoothLeScanner());
        // The scan is registered some time after the tap, so the test polls instead of reading the
        // callbacks at once.
        waitUntil(() -> !scanner.getScanCallbacks().isEmpty());
        return scanner.getScanCallbacks().iterator().next();
    }

    /** The tag's board reports BLE; the picture goes over BLE after the NFC handshake. */
    @Test
    public void pictureGoesOverBle() {
        shadowOf(adapter()).setEnabled(true);
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);
        BluetoothDevice device = adapter().getRemoteDevice(ADDRESS);
        EpdBlePeer peer = blePeer(device);
        EpdTagStandIn board = peer.board;

        ScanCallback scan = tapAndWaitForScan(main, peer);
        Thread task = taskThread();
        // Counted before the scan result, so the later difference counts only frames sent over
        // BLE.
        int nfcFrames = board.frames;
        // The shadow scanner reports nothing on its own; calling the callback is what makes the
        // app connect.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, peer.advertisement(device));
        assertNotNull(peer.gatt);
        // Completes the connection; without this call it stays pending, which is the case the next
        // test relies on.
        shadowOf(peer.gatt).notifyConnection(ADDRESS);

        assertEquals("刷新已完成", result(null));
        assertEquals(100, transferDialog().progressView.getProgress());
        assertEquals(1, board.displays);
        assertTrue("the planes came over BLE", board.frames - nfcFrames > 50);
        assertArrayEquals(pixels(preview(main.get())), shownPixels(board, EPDs.getEPDInfo(ScreenType.HE0154203Y)));
        assertEndedCleanly(task);

        // The BLE connection was closed on completion, so a later NFC write ends the same way.
        assertEquals("刷新已完成", refresh(main, board(ScreenType.HE0154203Y, "00DP20240002")));
    }

    /** A connection that never completes is closed by the connect watchdog, which connects again. */
    @Test
    public void stalledConnectionIsClosedAndRetried() {
        shadowOf(adapter()).setEnabled(true);
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);
        BluetoothDevice device = adapter().getRemoteDevice(ADDRESS);
        EpdBlePeer peer = blePeer(device);
        EpdTagStandIn board = peer.board;

        ScanCallback scan = tapAndWaitForScan(main, peer);
        Thread task = taskThread();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, peer.advertisement(device));
        // Kept so it can still be checked after peer.gatt is replaced by the app's next
        // connection.
        BluetoothGatt stalled = peer.gatt;
        waitUntil(() -> peer.gatt != stalled);
        assertTrue("the stalled connection was closed", shadowOf(stalled).isClosed());
        // Only the retried connection is completed, and the task must still finish with exactly
        // one display.
        shadowOf(peer.gatt).notifyConnection(ADDRESS);

        assertEquals("刷新已完成", result(null));
        assertEquals(1, board.displays);
        assertEndedCleanly(task);
    }

    /** BLE failures: a board without a usable address, and Bluetooth off, end the task with nothing written. */
    @Test
    public void bleFailuresEndTheTask() {
        // Bluetooth is still off when MainActivity starts here; it is switched on only for the
        // first board.
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);
        EpdTagStandIn noAddress = board(ScreenType.HE0154203Y, "00DP20240001");
        // BLE is reported but bleAddress is left unset, so the app has no device to connect to.
        noAddress.ble = true;
        shadowOf(adapter()).setEnabled(true);
        assertEquals("请寻找最佳\n位置并重试", refresh(main, noAddress));
        assertEquals(0, noAddress.displays);

        // Now the address is given but the adapter is off, so this failure comes from the
        // Bluetooth state alone.
        shadowOf(adapter()).setEnabled(false);
        EpdTagStandIn bluetoothOff = board(ScreenType.HE0154203Y, "00DP20240001");
        bluetoothOff.ble = true;
        bluetoothOff.bleAddress = ADDRESS;
        assertEquals("请寻找最佳\n位置并重试", refresh(main, bluetoothOff));
        assertEquals(0, bluetoothOff.displays);
    }
}
