package com.draderix.view.module.todo.presenter;

import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.module.todo.AddTodoContract;
import com.draderix.view.module.todo.model.TodoModel;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;

/**
 * 添加/修改待办页面Presenter
 */
public class AddTodoPresenter implements AddTodoContract.Presenter{
    private AddTodoContract.View mView;
    private TodoModel mModel;
    private CompositeSubscription mSubscription;

    public AddTodoPresenter(AddTodoContract.View view) {
        mView = view;
        // mModel is still null while setPresenter runs, so the view cannot reach the model from
        // inside that call.
        mView.setPresenter(this);
        mModel = new TodoModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void deleteTodo(TodoBean todoBean) {
        mSubscription.add(
                mModel.deleteTodo(todoBean)
                        .subscribe(new SimpleSubscriber<Boolean>(){
                            @Override
                            public void onNext(Boolean success) {
                                super.onNext(success);
                                if (success) {
                                    mView.handleTodoSuccess();
                                } else {
                                    mView.deleteTodoError();
                                }
                            }
                        }));
    }

    @Override
    public void saveTodo(TodoBean todoBean) {
        mSubscription.add(
                mModel.saveTodo(todoBean)
                        .subscribe(new SimpleSubscriber<Boolean>(){
                            @Override
                            public void onNext(Boolean success) {
                                super.onNext(success);
                                // Save and delete share handleTodoSuccess; only their failure
                                // callbacks differ.
                                if (success) {
                                    mView.handleTodoSuccess();
                                } else {
                                    mView.saveTodoError();
                                }
                            }
                        })
        );
    }

    @Override
    public void unSubscribe() {
        // CompositeSubscription.unsubscribe also unsubscribes anything added later, so this
        // presenter's calls do nothing useful after it.
        mSubscription.unsubscribe();
    }

    @Override
    public void start() {

    }
}
