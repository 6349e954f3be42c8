package unnamed;

/**
 * An Executable whose entry point takes no arguments and returns nothing.
 */
public interface Action extends Executable, rx.functions.Action0 {
    
    /**
     * Calls this {@link Action} instance.
     */
    void call();
}
