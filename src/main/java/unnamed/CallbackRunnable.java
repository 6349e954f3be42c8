/*
 * Delivers a stored result to the owner's listener when run: first an optional message tag, then
 * the result code and data, both addressed to the owner's target.
 */
package unnamed;

import android.text.TextUtils;

public final class CallbackRunnable
    implements Runnable
{
    final EventDispatchHolder owner;
    final String tag;
    final ResultInfo info;

    CallbackRunnable(EventDispatchHolder owner, String tag, ResultInfo info)
    {
        this.owner = owner;
        this.tag = tag;
        this.info = info;
    }

    @Override
    public final void run()
    {
        // A null or empty tag skips onMessage, but onResult is still called.
        if (!TextUtils.isEmpty(tag))
        {
            EventDispatchHolder holder = owner;
            holder.listener.onMessage(holder.target, tag);
        }
        EventDispatchHolder holder = owner;
        holder.listener.onResult(holder.target, info.getCode(), info.getData());
    }
}
