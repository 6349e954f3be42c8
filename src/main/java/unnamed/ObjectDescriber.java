/*
 * Appends a short identity text for an object to the caller's builder. That text is "null" for
 * null, or else the class name, an opening brace and the identity hash in hexadecimal.
 */
package unnamed;

public class ObjectDescriber {

    public static void appendDescription(final Object object, final StringBuilder buffer) {
        if (object == null) {
            buffer.append("null");
        } else {
            String name = object.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the binary name after its last dot
            // is used instead; e.g. a.b.Outer$1 becomes Outer$1.
            if (name == null || name.length() <= 0) {
                name = object.getClass().getName();
                final int index = name.lastIndexOf('.');
                if (index > 0) {
                    name = name.substring(index + 1);
                }
            }
            buffer.append(name);
            buffer.append('{');
            buffer.append(Integer.toHexString(System.identityHashCode(object)));
        }
    }
}
