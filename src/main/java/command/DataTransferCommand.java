package command;

public class DataTransferCommand extends ChunkedTransferCommand {
    public DataTransferCommand(byte[] data, byte progress744, int progress228_370) {
        super(data, new byte[]{(byte) 0xCD, (byte) 0x15}, progress744, progress228_370);
    }
}
