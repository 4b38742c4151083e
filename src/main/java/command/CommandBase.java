/*
 * Common abstract root that adds nothing to the Command contract.
 */
package command;

public abstract class CommandBase implements Command {
}
