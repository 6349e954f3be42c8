/*
 * Visitor over the message command types, with one visit overload per command class so that each
 * command can dispatch to its own handler. Every overload may throw VisitorException except the
 * one for MessageLocalCommand.
 */
package unnamed;

public interface MessageVisitor
{
    public void visit(MessageCommand message) throws VisitorException;
    public void visit(MessageListCommand messageListCommand) throws VisitorException;
    public void visit(MessageFetchCommand message) throws VisitorException;
    public void visit(MessageDeleteCommand message) throws VisitorException;
    public void visit(MessageMoveCommand message) throws VisitorException;
    public void visit(MessageReadCommand message) throws VisitorException;
    public void visit(MessageSearchCommand message) throws VisitorException;
    public void visit(MessageSubmitCommand messageSubmitCommand) throws VisitorException;
    /**
     * Declared without throws, so implementations cannot throw the checked VisitorException from
     * this overload.
     */
    public void visit(MessageLocalCommand message);
    public void visit(MessageMarkStarCommand messageMarkStarCommand) throws VisitorException;
}
