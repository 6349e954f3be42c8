package unnamed;

import android.app.Activity;

import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.module.todo.activity.TodoActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class TodoOkClickListener extends DialogUtils.EmptyOkCancelListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final Activity activity;
    final TodoBean todo;

    TodoOkClickListener(Activity activity, TodoBean todo) {
        this.activity = activity;
        this.todo = todo;
    }

    /**
     * 确定
     */
    @Override public void onOkClick() {
		// When the Robust redirect reports this call as handled, the method returns at once, so
		// neither super.onOkClick() nor the screen launch runs.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5414, new Class[0], Void.TYPE).isSupported) {
			return;
		}
        super.onOkClick();
        TodoActivity.startToMe(activity, todo);
    }
}
