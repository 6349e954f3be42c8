package com.draderix.view.module.todo.presenter;

import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.module.todo.TodoContract;
import com.draderix.view.module.todo.model.TodoModel;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;

public class TodoPresenter implements TodoContract.Presenter{
	private TodoContract.View mView;
	private TodoModel mModel;
	private CompositeSubscription mSubscription;
	//是否显示已完成的待办
	private boolean mShowFinishTodo = true;
	//是否是搜索状态
	private boolean mIsSearchState;
	/**
	 * Last key given to searchTodo, reused to rerun the search after a to-do is toggled in search
	 * state.
	 */
	private String mSearchKey;

	public TodoPresenter(TodoContract.View view) {
		this.mView = view;
		mView.setPresenter(this);
		mModel = new TodoModel();
		mSubscription = new CompositeSubscription();
	}

	@Override
	public void deleteTodo(final int position) {
		mSubscription.add(
				mModel.deleteTodo(position, mIsSearchState)
						.subscribe(new SimpleSubscriber<Boolean>(){
							@Override
							public void onError(Throwable e) {
								super.onError(e);
								// An error and a false result both report deleteTodoError with the
								// same position.
								mView.deleteTodoError(position);
							}

							@Override
							public void onNext(Boolean success) {
								super.onNext(success);
								if (success) {
									mView.deleteTodoSuccess(position);
								} else {
									mView.deleteTodoError(position);
								}
							}
						}));
	}

	@Override
	public void getTodoDataList() {
		mSubscription.add(
				mModel.getTodoDataList(mShowFinishTodo)
						.subscribe(new SimpleSubscriber<List<TodoBean>>() {
							@Override
							public void onError(Throwable e) {
								super.onError(e);
								mView.getTodoListError();
							}

							@Override
							public void onNext(List<TodoBean> data) {
								super.onNext(data);
								mView.showTodoList(data);
							}
						})
		);
	}

	@Override
	public void hideCompletedTodo() {
		// The guard keeps showCompletedTodo(false) from running twice, because the model's add and
		// remove of the finished entries are not idempotent.
		if (!mShowFinishTodo) {
			return;
		}
		mShowFinishTodo = false;
		mView.showTodoList(mModel.showCompletedTodo(false));
	}

	@Override
	public boolean isSearchState() {
		return mIsSearchState;
	}

	@Override
	public boolean isShowFinishTodo() {
		return mShowFinishTodo;
	}

	@Override
	public void searchTodo(String searchKey) {
		mSearchKey = searchKey;
		mSubscription.add(
				mModel.searchTodo(searchKey)
						.subscribe(new SimpleSubscriber<List<TodoBean>>(){
							@Override
							public void onNext(List<TodoBean> data) {
								super.onNext(data);
								mView.showSearchResult(data);
							}
						})
		);
	}

	@Override
	public void setSearchState(boolean isSearchState) {
		mIsSearchState = isSearchState;
	}

	@Override
	public void setTodoCompleted(final int position) {
		mSubscription.add(
				mModel.setTodoCompleted(position, mIsSearchState)
						.subscribe(new SimpleSubscriber<Boolean>(){
							@Override
							public void onNext(Boolean b) {
								super.onNext(b);
								// Toggling moves the item between the unfinished and finished
								// groups, so the screen is rebuilt from the database whether or
								// not the update succeeded: in search state the search is rerun
								// with mSearchKey, otherwise the full list is reloaded.
								if (mIsSearchState) {
									searchTodo(mSearchKey);
								} else {
									getTodoDataList();
								}
							}
						})
		);
	}

	@Override
	public void showCompletedTodo() {
		// Same guard as in hideCompletedTodo, so the finished entries are appended only once.
		if (mShowFinishTodo) {
			return;
		}
		mShowFinishTodo = true;
		mView.showTodoList(mModel.showCompletedTodo(true));
	}

	@Override
	public void unSubscribe() {
		// clear() unsubscribes current work but keeps the composite usable, so later calls can
		// still add subscriptions.
		mSubscription.clear();
	}

	@Override
	public void start() {

	}
}
