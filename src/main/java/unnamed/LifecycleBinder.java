/*
 * Builds lifecycle transformers that end an observable either at one given lifecycle event or at
 * the event that a mapping function pairs with each emitted event. The fixed variant checks both
 * arguments and wraps them directly. The activity and fragment variants pass a static mapper to
 * the mapped variant, which shares the lifecycle stream before wrapping it.
 */
package unnamed;

public class LifecycleBinder
{
    /**
     * Stateless mappers held statically, so every call to the fragment or activity variant reuses
     * the same instance.
     */
    private static final Func<LifecycleEvent, LifecycleEvent> fragmentEvents = new FragmentEventMapper();
    private static final Func<LifecycleEvent2, LifecycleEvent2> activityEvents = new FragmentLifecycleMapper();

    public static <T, R> LifecycleTransformer<T> bindUntilEvent(Observable<R> lifecycle, R event) {
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        return new LifecycleTransformerImpl<>(lifecycle, event);
    }

    public static <T> LifecycleTransformer<T> bindUntilActivityEvent(Observable<LifecycleEvent2> lifecycle) {
        return bindUntilEventMapped(lifecycle, activityEvents);
    }


    public static <T> LifecycleTransformer<T> bindUntilFragmentEvent(Observable<LifecycleEvent> lifecycle) {
        return bindUntilEventMapped(lifecycle, fragmentEvents);
    }

    public static <T, R> LifecycleTransformer<T> bindUntilEventMapped(Observable<R> lifecycle, Func<R, R> correspondingEvents) {
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(correspondingEvents, "correspondingEvents == null");
        // share() lets every subscriber made by the transformer reuse one upstream subscription to
        // the lifecycle stream.
        return new CorrespondingEventsTransformer<>(lifecycle.share(), correspondingEvents);
    }
}
