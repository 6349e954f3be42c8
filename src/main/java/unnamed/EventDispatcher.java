/*
 * Passes a non-null event of type 4098 to the callback, if one is given, cast to TypedEvent; all
 * other events are dropped.
 */
package unnamed;

import android.content.Context;

public final class EventDispatcher implements EventHandler {
    @Override
    public final void dispatch(Context context, Event event, EventCallback callback) {
        if (event != null) {
            // only events of type 4098 are forwarded to the callback
            if (event.getType() == 4098) {
                TypedEvent tEvent = (TypedEvent) event;
                if (callback != null) {
                    callback.onEvent(context, tEvent);
                }
            }

        }
    }
}
