/*
 * Adapts an Observable provider into a Subscription provider by wrapping it in ObservableProvider.
 */
package unnamed;

public final class ObservableFactory {

    static Provider<Subscription<?>> wrap(final Provider<Observable<?>> source) {
        return new ObservableProvider(source);
    }
}
