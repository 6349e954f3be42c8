/*
 * Keeps the lists the to-do screens show, and wraps each database read or write in an RxJava
 * Observable whose result is delivered through observeOn(Schedulers.mainThread()). getTodoDataList
 * loads the unfinished and finished lists, and searchTodo fills the search list.
 * deleteTodo(position) and setTodoCompleted index into whichever of these the caller says is on
 * screen, so that list must be loaded before a position into it is used. Writes report success as
 * a Boolean instead of throwing.
 */
package com.draderix.view.module.todo.model;

import android.text.TextUtils;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.TodoBean;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DaoManager;
import rx.functions.Func1;
import rx.Observable;
import unnamed.Schedulers;

/**
 * 待办的Model层，主要处理一些逻辑
 */
public class TodoModel {
    /**
     * Unfinished to-dos, followed by the finished ones while they are shown; null until
     * getTodoDataList has run.
     */
    private List<TodoBean> mTodoList;
    /**
     * Finished to-dos from the last load, kept apart so showCompletedTodo can add or remove
     * exactly these entries without another query.
     */
    private List<TodoBean> mFinishList;
    /**
     * Results of the last non-empty search: unfinished matches first, then finished ones.
     */
    private List<TodoBean> mSearchList;

    /**
     * 获取当前展示的待办列表
     *
     * @param isSearchState 是否是搜索状态
     */
    private List<TodoBean> getCurDataList(boolean isSearchState) {
        // Before any load or search the chosen list is null, and the callers' get(position) then
        // throws.
        return isSearchState ? mSearchList : mTodoList;
    }

    private List<TodoBean> getFinishListFromDB(String userId) {
        return DaoManager.getInstance().findDoneTodos(userId);
    }

    private List<TodoBean> getUnFinishTodoListFromDB(String userId) {
        return DaoManager.getInstance().findUndoneTodos(userId);
    }

    private String getUserId() {
        return AppContext.getInstance().getCurrentUser().getUserid();
    }

    /**
     * 从数据库中搜索待办
     *
     * @param hasDone 是否是已完成待办
     */
    private List<TodoBean> searchTodoFromDB(String searchKey, boolean hasDone) {
        return DaoManager.getInstance().searchTodos(searchKey, hasDone);
    }

    /**
     * 清除搜索数据
     */
    public void clearSearchData() {
        // Empties the list in place, so the list object already returned by searchTodo is emptied
        // too; before the first search this does nothing.
        if (mSearchList != null) {
            mSearchList.clear();
        }
    }

    /**
     * 删除列表中指定位置上的待办
     * @param isSearchState 是否是搜索状态
     */
    public Observable<Boolean> deleteTodo(int position, boolean isSearchState) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Any failure, including a null list or an out-of-range position, becomes false;
                // the alarm is cancelled only after the delete call returns.
                try {
                    //noinspection ConstantConditions
                    TodoBean todoBean = getCurDataList(isSearchState).get(position);
                    DaoManager.getInstance().deleteTodos(todoBean);
                    todoBean.cancelAlert();
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }).observeOn(Schedulers.mainThread());
    }

    public Observable<List<TodoBean>> getTodoDataList(final boolean showFinishTodo) {
        // getUserId() runs here, when the Observable is built, not when it is subscribed.
        return Observable.just(getUserId())
                .map(new Func1<String, List<TodoBean>>() {
                    @Override
                    public List<TodoBean> call(String userId) {
                        // Both lists are replaced on every load, so earlier showCompletedTodo
                        // changes are dropped; with showFinishTodo true, 3 open and 2 done give a
                        // five-item list, open ones first.
                        mTodoList = getUnFinishTodoListFromDB(userId);
                        mFinishList = getFinishListFromDB(userId);
                        if (showFinishTodo) {
                            mTodoList.addAll(mFinishList);
                        }
                        return mTodoList;
                    }
                })
                .observeOn(Schedulers.mainThread());
    }

    public Observable<Boolean> saveTodo(final TodoBean mCurTodoBean) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // The alarm is set only after the save call returns; an exception from either
                    // step yields false.
                    DaoManager.getInstance().saveTodo(mCurTodoBean);
                    mCurTodoBean.setSystemAlert();
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }).observeOn(Schedulers.mainThread());
    }

    /**
     * 搜索待办
     */
    public Observable<List<TodoBean>> searchTodo(final String searchKey) {
        return Observable.just(searchKey)
                .map(new Func1<String, List<TodoBean>>() {
                    @Override
                    public List<TodoBean> call(String s) {
                        // An empty or null key clears and returns the previous search list, which
                        // is still null if no search has run yet.
                        if (TextUtils.isEmpty(s)) {
                            clearSearchData();
                        } else {
                            mSearchList = searchTodoFromDB(s, false);
                            List<TodoBean> finishSearch = searchTodoFromDB(s, true);
                            // One combined list, unfinished matches at the lower positions, so
                            // later positions from the view index into it.
                            mSearchList.addAll(finishSearch);
                        }
                        return mSearchList;
                    }
                })
                .observeOn(Schedulers.mainThread());
    }

    /**
     * 设置待办是否已完成
     *
     * @param isSearchState 是否是搜索状态
     */
    public Observable<Boolean> setTodoCompleted(final int position, final boolean isSearchState) {
        return Observable.just(position)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        //noinspection ConstantConditions
                        TodoBean curBean = getCurDataList(isSearchState).get(position);
                        //获取已完成状态
                        boolean hasDone = curBean.getHasDone();
                        // The alarm is changed before the database write, so a failed update
                        // returns false with the alarm already switched.
                        if (!hasDone) {
                            //新完成的待办改为未提醒状态
                            curBean.setHasReminded(true);
                            curBean.cancelAlert();
                        } else {
                            //恢复已完成待办，重新设置闹钟
                            curBean.setSystemAlert();
                        }
                        curBean.setHasDone(!hasDone);
                        try {
                            DaoManager.getInstance().updateTodo(curBean);
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.mainThread());
    }

    public List<TodoBean> showCompletedTodo(boolean show) {
        // Works only on the cached lists and returns null before the first load; adding twice
        // would duplicate the finished entries, so show and hide must alternate.
        if (mTodoList != null && mFinishList != null) {
            if (show) {
                mTodoList.addAll(mFinishList);
            } else {
                mTodoList.removeAll(mFinishList);
            }
        }
        return mTodoList;
    }

    public Observable<Boolean> deleteTodo(final TodoBean todoBean) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // Deletes by id only; the cached lists still hold this item until the next
                    // load or search.
                    DaoManager.getInstance().deleteTodoById(todoBean.getId());
                    todoBean.cancelAlert();
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }).observeOn(Schedulers.mainThread());
    }
}
