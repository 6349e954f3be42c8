/*
 * Logs this task's package name, then deletes every push record that PushManager holds for the
 * task's context.
 */
package unnamed;

public final class ClearCacheTask extends BaseTask
{
    ClearCacheTask(TaskContext context) {
        super(context);
    }

    @Override
    protected final void doTask(TaskContext context)
    {
        Logger.d("OnClearCacheTask", "delete push info " + this.context.getPackageName());

        PushManager.get(this.context).deleteAll();
    }
}
