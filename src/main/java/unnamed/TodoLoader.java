package unnamed;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.model.dao.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads the current account's todos that are not done yet (DaoManager.todoObservable).
 */
class TodoLoader implements Callable<List<TodoBean>> {

    final DaoManager daoManager;

    TodoLoader(DaoManager daoManager) {
        this.daoManager = daoManager;
    }

    @Override
    public List<TodoBean> call() {
        User user = AppContext.getInstance().getCurrentUser();
        // With no signed-in user it returns a new empty list rather than null, so the caller
        // always gets a list.
        if (user == null) {
            return new ArrayList<TodoBean>();
        }
        return daoManager.findUndoneTodos(user.getUserid());
    }
}
