/*
 * Command that checks its reply prefix, then hands the bytes after it to onPayload, whose return
 * decides acceptance; an empty prefix passes the whole reply.
 */
package command;

public abstract class ResultCommand extends SimpleCommand {
    private byte[] replyPrefix;

    protected abstract boolean onPayload(byte[] payload);

    public ResultCommand(byte[] bytes, byte[] reply) {
        super(bytes, reply);
        this.replyPrefix = reply;
    }

    @Override
    public boolean onReceive(byte[] packet) {
        boolean result = super.onReceive(packet);

        if(result) {
            // The prefix is stored here too because the parent keeps its copy private.
            byte[] data = new byte[packet.length - (replyPrefix == null ? 0 : replyPrefix.length)];
            System.arraycopy(packet, (replyPrefix == null ? 0 : replyPrefix.length), data, 0, data.length);
            result = this.onPayload(data);
        }

        return result;
    }
}
