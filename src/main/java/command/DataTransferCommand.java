/*
 * Chunked transfer that only swaps in a different two-byte header.
 */
package command;

public class DataTransferCommand extends ChunkedTransferCommand {
    public DataTransferCommand(byte[] data, byte count, int step) {
        super(data, new byte[]{(byte) 0xCD, (byte) 0x15}, count, step);
    }
}
