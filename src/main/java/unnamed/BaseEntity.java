package unnamed;

import java.io.Serializable;

/**
 * Base of the stored and sent entities; it only makes them Serializable.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
