package unnamed;

/**
 * Anything that can report its name as a string.
 */
public interface Named {
    String getName();
}
