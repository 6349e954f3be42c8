/*
 * Func that casts its input to Boolean and returns it unchanged. Null passes through, and any
 * non-Boolean input throws ClassCastException.
 */
package unnamed;

public final class BooleanIdentity implements Func {
    BooleanIdentity() {
    }

    @Override
    public Object call(final Object input) {
        final Boolean boolValue = (Boolean) input;
        return identity(boolValue);
    }

    public Boolean identity(final Boolean boolValue) {
        return boolValue;
    }
}
