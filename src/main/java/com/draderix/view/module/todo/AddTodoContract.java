package com.draderix.view.module.todo;

import com.draderix.view.model.dao.TodoBean;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface AddTodoContract {
    interface View extends BaseView<Presenter> {
        void deleteTodoError();
        void saveTodoError();
        void handleTodoSuccess();
    }
    interface Presenter extends BasePresenter {
        void deleteTodo(TodoBean todoBean);

        void saveTodo(TodoBean todoBean);
    }
}
