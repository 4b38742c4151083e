/*
 * Base command that accepts every received packet and leaves the rest to subclasses.
 */
package command;

public abstract class DefaultCommand extends CommandBase {
    @Override
    public boolean onReceive(byte[] packet) {
        return true;
    }
}
