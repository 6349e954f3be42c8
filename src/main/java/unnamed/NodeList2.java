/*
 * An ordered list that mixes nodes and plain strings. Each node also has an int value, kept in a
 * side table keyed by the node's identity hash code. addNode and addString append in call order,
 * and elements walks the items in that order. getValue reads a node's value, and clear empties
 * both structures together.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NodeList2
{
    /**
     * Shared boxes for 1 to 10, so addNode reuses them instead of allocating a new Integer for
     * each common value.
     */
    private final static Integer ONE = new Integer(1);
    private final static Integer TWO = new Integer(2);
    private final static Integer THREE = new Integer(3);
    private final static Integer FOUR = new Integer(4);
    private final static Integer FIVE = new Integer(5);
    private final static Integer SIX = new Integer(6);
    private final static Integer SEVEN = new Integer(7);
    private final static Integer EIGHT = new Integer(8);
    private final static Integer NINE = new Integer(9);
    private final static Integer TEN = new Integer(10);

    private final Vector items;
    private Hashtable nodeValues;

    NodeList2()
    {
        items = new Vector();
        nodeValues = new Hashtable();
    }
    
    /**
     * Keys come from System.identityHashCode, so lookups ignore any equals or hashCode that Node
     * defines.
     */
    private static Integer identityKey(Node node) 
    {
        return new Integer(System.identityHashCode(node));
    }

    /**
     * Throws NullPointerException for a node that was never added, because the lookup returns null
     * and is then unboxed.
     */
    int getValue(Node node) 
    {
        return ((Integer)nodeValues.get(identityKey(node))).intValue();        
    }

    Enumeration elements() 
    {
        return items.elements();
    }

    /**
     * Adding the same node twice puts it in items twice, but the table keeps only the latest
     * value.
     */
    void addNode(Node node, int value) 
    {
        items.addElement(node);
        Integer v = null;
        switch (value) {
            case 1: v = ONE; break;
            case 2: v = TWO; break;
            case 3: v = THREE; break;
            case 4: v = FOUR; break;
            case 5: v = FIVE; break;
            case 6: v = SIX; break;
            case 7: v = SEVEN; break;
            case 8: v = EIGHT; break;
            case 9: v = NINE; break;
            case 10: v = TEN; break;
            default: v = new Integer(value); break;
        }
        nodeValues.put(identityKey(node), v);
    }
    
    void addString(String str) 
    {
        items.addElement(str);
    }

    void clear() 
    {
        items.removeAllElements();
        nodeValues.clear();
    }

    public String toString()
    {
        try {
            // Example output: "{ String(a) Node(x)[3] }". getName can throw IOException, and in
            // that case the exception's text is returned instead.
            StringBuffer buffer = new StringBuffer("{ ");
            Enumeration enumeration = items.elements();
            while (enumeration.hasMoreElements()) {
                Object item = enumeration.nextElement();
                String str;
                if (item instanceof String) {
                  str = "String("+item+") ";
                } else {
                  Node node = (Node)item;
                  str = "Node("+node.getName()+")["+nodeValues.get(identityKey(node))+"] "; 
                }
                buffer.append(str);
            }
            buffer.append("}");
            return buffer.toString();
        } catch (IOException e) {
            return e.toString();
        }
    }

}
