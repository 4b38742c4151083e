/*
 * Shared command instances; the last two send the same bytes and differ only in the reply prefix
 * they accept.
 */
package command;

public class CommandConstants {
    public static final Command startCommand = new AckCommand(new byte[] {(byte)0xCD, (byte)0x01});
    public static final Command stopCommand = new AckCommand(new byte[] {(byte)0xCD, (byte)0x02});
    public static final Command ack17Command = new SimpleCommand(new byte[] {(byte)0xCD, (byte)0x08}, new byte[] {0x11, 0x11});
    public static final Command ack34Command = new SimpleCommand(new byte[] {(byte)0xCD, (byte)0x08}, new byte[] {0x22, 0x22});
}
