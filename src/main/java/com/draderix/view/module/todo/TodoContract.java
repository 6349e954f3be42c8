package com.draderix.view.module.todo;

import com.draderix.view.model.dao.TodoBean;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface TodoContract {
    interface View extends BaseView<Presenter> {

        void showTodoList(List<TodoBean> todoBeans);

        void deleteTodoSuccess(int id);

        void deleteTodoError(int id);

        void getTodoListError();

        void showSearchResult(List<TodoBean> todoBeans);
    }

    interface Presenter extends BasePresenter {
        void getTodoDataList();//得到数据源

        void deleteTodo(int id);

        void setTodoCompleted(int id);

        /**
         * Read side of the flag written by setSearchState.
         */
        boolean isSearchState();

        void showCompletedTodo();

        void hideCompletedTodo();

        void searchTodo(String key);

        void setSearchState(boolean searchState);

        /**
         * Read side of the state toggled by showCompletedTodo and hideCompletedTodo.
         */
        boolean isShowFinishTodo();
    }
}
