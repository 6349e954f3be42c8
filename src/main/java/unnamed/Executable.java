package unnamed;

/**
 * Marker of the function types; Action is the one with no arguments and no result.
 */
public interface Executable {
}
