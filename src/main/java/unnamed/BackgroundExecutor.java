/*
 * Hands each submitted runnable straight to the shared ThreadPoolManager instance, adapting it to
 * the standard Executor interface.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class BackgroundExecutor
    implements Executor
{
    BackgroundExecutor()
    {
    }

    @Override
    public void execute(Runnable runnable)
    {
        ThreadPoolManager.getInstance().execute(runnable);
    }
}
