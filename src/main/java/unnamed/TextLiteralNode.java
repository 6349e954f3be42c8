/*
 * Holds text normalized by TextUtil.normalize at construction and returns it from getText and
 * toString; accept passes the node itself to the visitor.
 */
package unnamed;

public class TextLiteralNode extends Node {
    private final String text;

    TextLiteralNode(String text) {
        this.text = TextUtil.normalize(text);
    }

    @Override
    public void accept(SnapshotStore visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
