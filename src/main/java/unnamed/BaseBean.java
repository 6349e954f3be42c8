package unnamed;

import java.io.Serializable;

/**
 * Base of the list beans; it only makes them Serializable.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
