/*
 * Command that sends fixed bytes and accepts any non-null reply, keeping it as the response,
 * because no expected prefix is given.
 */
package command;

public class AwaitCommand extends SimpleCommand {
    public AwaitCommand(byte[] command) {
        super(command, null);
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    @Override
    public boolean onReceive(byte[] packet) {
        this.response = packet;

        if (expectsReply()) {
            if (packet == null) {
                return false;
            }
        }

        return true;
    }
}
