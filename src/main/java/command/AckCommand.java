/*
 * Simple command whose reply must start with two zero bytes.
 */
package command;

public class AckCommand extends SimpleCommand {
    public AckCommand(byte[] command) {
        super(command, new byte[]{ 0x00, 0x00 });
    }
}
