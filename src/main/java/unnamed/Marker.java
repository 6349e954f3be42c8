package unnamed;

/**
 * Tag interface of the push SDK; it declares nothing.
 */
public interface Marker {
}
