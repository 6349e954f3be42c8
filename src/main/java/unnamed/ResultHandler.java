/*
 * Declares a single abstract handleResult step that takes a MessageVisitor and may throw
 * XPathException.
 */
package unnamed;

public abstract class ResultHandler {

  public abstract void handleResult(MessageVisitor namespaceResolver) throws XPathException;
}
