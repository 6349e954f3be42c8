/*
 * Builds a tree of parse nodes from parser callbacks. pushNode attaches a node under the current
 * one, or as a new root when none is open, then makes it current; popNode moves back to the
 * parent, so pushes and pops must stay balanced. Character data goes into the current node's
 * trailing text node.
 */
package unnamed;

public class DocumentBuilderHandler
    implements DocumentHandler, ParseCallback
{
    
    public DocumentBuilderHandler()
    {
        this(null);
    }
    
    public DocumentBuilderHandler(DefaultDocInfoHolder defaultDocInfo)
    {
        currentNode = null;
        nodes = new NodeList();
        docInfo = null;
        this.defaultInfo = defaultDocInfo == null ? DocInfo.DEFAULT : defaultDocInfo;
    }

    public NodeList getNodes()
    {
        return nodes;
    }

    @Override
    public void popNode(ParseNode node)
    {
        currentNode = currentNode.getParent();
    }

    @Override
    public void setDocInfo(DocInfo docInfo1)
    {
        docInfo = docInfo1;
        nodes.setInfo(docInfo.toString());
    }

    @Override
    public void pushNode(ParseNode node)
    {
        if(currentNode == null)
            nodes.addRoot(node);
        else
            currentNode.addChild(node);
        currentNode = node;
    }

    @Override
    public void characters(char ac[], int i, int j)
    {
        ParseNode node = currentNode;
        
        // Adjacent character chunks extend one TextNode instead of adding several; calling this
        // before any pushNode fails because no node is current.
        if(node.getLastChild() instanceof TextNode)
            ((TextNode)node.getLastChild()).append(ac, i, j);
        else
            node.addText(new TextNode(new String(ac, i, j)));
    }

    @Override
    public void endDocument()
    {
    }

    @Override
    public void startDocument()
    {
    }
    
    @Override
    public String toString()
    {
        // Returns null until setDocInfo has run.
        if(docInfo != null)
            return (new StringBuffer("BuildDoc: ")).append(docInfo.toString()).toString();
        else
            return null;
    }

    private ParseNode currentNode;
    private final NodeList nodes;
    private DocInfo docInfo;
    private final DefaultDocInfoHolder defaultInfo;
}
