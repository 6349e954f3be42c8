/*
 * Base type that is both an Observable of R and an Operator over T, passing its OnSubscribe up to
 * Observable.
 */
package unnamed;

public abstract class AbstractOperator<T, R> extends Observable<R> implements Operator<T> {

    protected AbstractOperator(OnSubscribe<R> f) {
        super(f);
    }

}
