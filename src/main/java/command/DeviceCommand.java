package command;

import com.velrifen.driver.bean.DeviceInfo;

public abstract class DeviceCommand extends SimpleCommand {
    private DeviceInfo deviceInfo;
    private long timeout;
    private byte[] replyPrefix;

    protected abstract boolean onPayload(byte[] payload, long timeout);

    public DeviceCommand(byte[] bytes, byte[] reply, DeviceInfo info, long timeout) {
        super(bytes, reply);

        this.replyPrefix = reply;
        this.deviceInfo = info;
        this.timeout = timeout;
    }

    @Override
    public boolean onReceive(byte[] packet) {
        boolean result = super.onReceive(packet);

        if(result) {
            byte[] data = new byte[packet.length - (replyPrefix == null ? 0 : replyPrefix.length)];
            System.arraycopy(packet, (replyPrefix == null ? 0 : replyPrefix.length), data, 0, data.length);
            result = this.onPayload(data, this.timeout);
        }

        return result;
    }
}
