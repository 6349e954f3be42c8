/*
 * Lifecycle events declared in sequence from ATTACH through DETACH.
 */
package unnamed;

public enum LifecycleEvent2 {//生命周期
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
