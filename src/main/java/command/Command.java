/*
 * Contract for one exchange: producing packets, checking replies and acknowledgements, and
 * resetting before reuse.
 */
package command;

import com.velrifen.driver.exception.CommonError;

public interface Command {
    boolean expectsReply();
    boolean onReceive(byte[] packet);
    byte[] nextPacket(int maxPacketSize);
    void reset();
    boolean onAck(byte[] packet) throws CommonError;
}
