/*
 * Reply-handling command that checks the expected prefix, strips it and hands the remaining
 * payload, together with the start time given at construction, to the subclass.
 */
package command;

import com.velrifen.driver.bean.DeviceInfo;

public abstract class DeviceCommand extends SimpleCommand {
    private DeviceInfo deviceInfo;
    private long startMillis;
    private byte[] replyPrefix;

    protected abstract boolean onPayload(byte[] payload, long startMillis);

    public DeviceCommand(byte[] bytes, byte[] reply, DeviceInfo info, long startMillis) {
        super(bytes, reply);

        this.replyPrefix = reply;
        this.deviceInfo = info;
        this.startMillis = startMillis;
    }

    @Override
    public boolean onReceive(byte[] packet) {
        boolean result = super.onReceive(packet);

        if(result) {
            // Runs only after the prefix check passed, so the packet is at least as long as any
            // prefix.
            byte[] data = new byte[packet.length - (replyPrefix == null ? 0 : replyPrefix.length)];
            System.arraycopy(packet, (replyPrefix == null ? 0 : replyPrefix.length), data, 0, data.length);
            result = this.onPayload(data, this.startMillis);
        }

        return result;
    }
}
