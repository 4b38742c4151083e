/*
 * Ack command whose bytes are wrapped as 0xCD 0x03, the length, then the given bytes, and whose
 * reply must start with 00 00.
 */
package command;

public class HeaderCommand extends AckCommand {
    public HeaderCommand(byte[] command) {
        super(command);
        byte [] buffer = new byte[command.length + 3];

        System.arraycopy(
                new byte[] {(byte)0xCD, (byte)0x03, (byte)command.length},
                0, buffer, 0, 3);
        System.arraycopy(command, 0, buffer, 3, command.length);
        this.setCommand(buffer);
    }
}
