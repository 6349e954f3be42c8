/*
 * Given the last lifecycle event a fragment has emitted, returns the event at which a binding
 * should end: attach, create, create-view, start and resume map to their paired teardown events,
 * while pause, stop, destroy-view and destroy map to the next teardown step.
 */
package unnamed;

public final class FragmentLifecycleMapper
        implements Func1<LifecycleEvent2, LifecycleEvent2> {

    FragmentLifecycleMapper() {
    }

    @Override
    public LifecycleEvent2 call(LifecycleEvent2 lastEvent) {
        switch (lastEvent) {

            case ATTACH:
                return LifecycleEvent2.DETACH;

            case CREATE:
                return LifecycleEvent2.DESTROY;

            case CREATE_VIEW:
                return LifecycleEvent2.DESTROY_VIEW;

            case START:
                return LifecycleEvent2.STOP;

            case RESUME:
                return LifecycleEvent2.PAUSE;

            case PAUSE:
                return LifecycleEvent2.STOP;

            case STOP:
                return LifecycleEvent2.DESTROY_VIEW;

            case DESTROY_VIEW:
                return LifecycleEvent2.DESTROY;

            case DESTROY:
                return LifecycleEvent2.DETACH;

            // Detach has no later event to bind to, so it throws instead of returning.
            case DETACH:
                throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");

            default:
                throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
        }
    }
}
