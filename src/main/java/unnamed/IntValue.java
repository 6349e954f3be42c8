package unnamed;

/**
 * Wrapper class for an integer value
 */
public class IntValue extends ResultHandler {
    private final int value;
    
    /**
     * Constructor 
     *
     * @param value  the wrapped value
     */
    public IntValue(int value) {
        this.value = value;
    }
    
    /**
     * Access the wrapped int value.
     *
     * @return the value of the wrapped int
     */
    public int getValue() {
        return value;
    }

    @Override
    public void handleResult(MessageVisitor visitor) throws VisitorException {
        // The visit overload is chosen at compile time for IntValue.
        visitor.visit(this);
    }

    public String toString() {
        // For example, a value of 42 prints as "[42]".
        StringBuffer buffer = new StringBuffer( "[" );
        buffer.append( value );
        buffer.append( "]" );
        return buffer.toString();
    }
}
