/*
 * Runs a dispatchable right away on the caller's thread when nothing else is running and force is
 * false. Otherwise it posts the dispatchable to a handler on the main looper, which runs it later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A dispatcher of {@link Dispatchable} executions to the main thread.
 */
public class MainThreadDispatcher {

  private final Handler handler;
  private boolean running;

  MainThreadDispatcher() {
    handler = new Handler(Looper.getMainLooper(), new MainThreadCallback());
  }

  /**
   * running is true during a direct run, so a dispatch made from inside it is queued, not nested.
   * synchronized makes a dispatch from another thread wait until the direct run has finished.
   */
  synchronized void dispatch(Dispatchable<?> dispatchable, boolean force) {
    if (running || force) {
      handler.obtainMessage(MainThreadCallback.DISPATCH, dispatchable).sendToTarget();
    } else {
      running = true;
      try {
        dispatchable.execute();
      } finally {
        running = false;
      }
    }
  }

  /**
   * A message callback to execute dispatchables.
   */
  private static final class MainThreadCallback implements Handler.Callback {

    static final int DISPATCH = 1;

    @Override
    public boolean handleMessage(Message message) {
      if (message.what == DISPATCH) {
        Dispatchable<?> dispatchable = (Dispatchable<?>) message.obj;
        dispatchable.execute();
        return true;
      }
      return false;
    }
  }
}
