package app.transfer;

import com.velrifen.driver.exception.CancelError;

import packet.Packet;

import java.io.IOException;

/**
 * Transport-neutral contract shared by the BLE and NFC links; callers send raw bytes or whole
 * packets and must call close when done.
 */
public abstract class TransferInterface {
    public abstract byte[] transceive(byte[] param) ;

    public abstract byte[] transfer(Packet packet)throws CancelError, IOException ;

    public abstract void reset();

    public abstract void close();
}
