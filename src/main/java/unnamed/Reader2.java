package unnamed;

import java.io.IOException;

/**
 * An interface for a type that can be read.
 */
public interface Reader2<T> {
    /**
     * A factory for a type that can produce Readers.
     */
    interface Factory<T> {
        /**
         * Creates a {@link Reader2} for the given value.
         */
        Reader2<T> create(T path);

        /**
         * Gets the class of type which will be read from source.
         */
        Class<T> getType();
    }
    
    /**
     * Read from source.
     */
    T read() throws IOException;

    /**
     * Close source.
     */
    void close();
}
