package unnamed;

import com.draderix.view.model.dao.TodoBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the loaded todos one by one (DaoManager.todoObservable).
 */
class TodoTransformer implements Func1<List<TodoBean>, Observable<TodoBean>> {

    final DaoManager daoManager;

    TodoTransformer(DaoManager daoManager) {
        this.daoManager = daoManager;
    }

    @Override
    public Observable<TodoBean> call(List<TodoBean> todos) {
        // An empty list gives a stream that completes at once with no items.
        return Observable.from(todos);
    }
}
