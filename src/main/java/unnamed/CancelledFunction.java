/*
 * Returns nB.a wrapping a new CancellationException for every input, ignoring the input itself.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancelledFunction implements Func<Object, nB<Object>> {

    CancelledFunction() {
    }

    @Override
    public nB<Object> call(Object o) {
        return nB.a(new CancellationException());
    }
}
