package com.draderix.view.module.todo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.module.todo.TodoContract;
import com.draderix.view.module.todo.adapter.TodoAdapter;
import com.draderix.view.module.todo.presenter.TodoPresenter;
import com.draderix.view.view.smartRefresh.SmartRefreshLayout;
import com.draderix.view.view.smartRefresh.header.RefreshHeader2980;

import java.util.List;

import unnamed.AppLogger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.RefreshListener;
import unnamed.RefreshLayout;
import unnamed.RecyclerTouchListener;
import unnamed.TitleBarActivity;
import unnamed.ToastUtil;

public class TodoActivity extends TitleBarActivity implements TodoContract.View,
        RecyclerTouchListener.RestoreListener, RecyclerTouchListener.TriggerListener,
        BaseQuickAdapter.OnItemChildClickListener, RefreshListener {

    private static final String TAG = TodoActivity.class.getSimpleName();
    private RecyclerView mTodoRv;
    private SmartRefreshLayout mRefreshLayout;
    private TodoAdapter mTodoAdapter;
    private ImageView mAddBt;
    private RecyclerTouchListener mItemSwipeListener;
    private TodoContract.Presenter mPresenter;
    private Vibrator mCompletedVibrator;
    private AnimatorSet mAddBtShowAnim;
    private AnimatorSet mAddBtHideAnim;
    private RecyclerView mSearchTodoRv;
    private RecyclerTouchListener mSearchItemSwipeListener;
    private TodoAdapter mSearchTodoAdapter;

    public static void startToMe(Context context, TodoBean todoBean) {
        Intent intent = new Intent(context, TodoActivity.class);
        intent.putExtra("alertTodo" ,todoBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c9);
    }

    @Override
    public void bindData() {
        // Created first so mPresenter is set before getTodoDataList runs below and before any view
        // callback reaches the presenter.
        new TodoPresenter(this);
        super.bindData();
        // Both lists get identically configured swipe listeners, so rows swipe the same way in
        // normal and search mode.
        RecyclerTouchListener swipeListener = new RecyclerTouchListener(mTodoRv);
        swipeListener.setViewIds(R.id.oy, R.id.ov, R.id.ox);
        swipeListener.setSwipeEnabledFlags(false, true);
        swipeListener.setSecondaryViewIds(R.id.ow, 0);
        mItemSwipeListener = swipeListener;
        mItemSwipeListener.setSwipeable(true);

        swipeListener = new RecyclerTouchListener(mSearchTodoRv);
        swipeListener.setViewIds(R.id.oy, R.id.ov, R.id.ox);
        swipeListener.setSwipeEnabledFlags(false, true);
        swipeListener.setSecondaryViewIds(R.id.ow, 0);
        mSearchItemSwipeListener = swipeListener;
        mSearchItemSwipeListener.setSwipeable(true);
        mRefreshLayout.setRefreshHeader(new RefreshHeader2980(this));
        mPresenter.getTodoDataList();

        //右上角菜单
        initRightPopMenu(R.drawable.ey, R.string.nd,
                R.drawable.ex, R.string.i4);

        // Present only when launched through startToMe; the editor opens immediately and the add
        // button hides, as on a normal edit tap, while the list still loads behind it.
        TodoBean todoAlert = (TodoBean) getIntent().getSerializableExtra("alertTodo");
        if (todoAlert != null){
            AppLogger.info2(TAG, "initData: alertId" + todoAlert.getContent());
            AddTodoActivity.editTodo(this, todoAlert);
            hideAddBt();
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches both swipe listeners before normal dispatch, so an open row closes
        // as soon as the user touches outside it.
        if (mItemSwipeListener != null) {
            mItemSwipeListener.closeIfTouchedOutside(ev);
        }

        if (mSearchItemSwipeListener != null) {
            mSearchItemSwipeListener.closeIfTouchedOutside(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Swipe and click callbacks only carry a position, so the position must be resolved against
     * whichever list is currently visible.
     */
    private RecyclerTouchListener getCurItemSwipeListener() {
        if (mPresenter.isSearchState()){
            return mSearchItemSwipeListener;
        }
        return mItemSwipeListener;
    }

    private TodoAdapter getCurStateAdapter() {
        if (mPresenter.isSearchState()){
            return mSearchTodoAdapter;
        }
        return mTodoAdapter;
    }

    @Override
    public void findView() {
        super.findView();
        mTodoRv = findViewById(R.id.a5u);
        mRefreshLayout = findViewById(R.id.a5v);
        mAddBt = findViewById(R.id.a5t);
        mSearchTodoRv = findViewById(R.id.a5w);
    }

    @Override
    public void initTitle() {
        setTitleTv(R.string.o_, true);
        setRightIv(R.drawable.lv);
        setLeftIv(R.drawable.iz);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // These ids come from the title bar, the search bar and the right popup menu, all
            // routed to this one handler.
            case R.id.r0:
                finish();
                break;
            case R.id.r9:  //点击右上角图标
                showFinishVisibleMenu();
                break;
            case R.id.a63:
                showSearchLayout();
                break;
            case R.id.a5z:
                onBackPressed();
                break;
            case R.id.uv: //显示已完成的待办
                mPresenter.showCompletedTodo();
                // After the presenter changes the filter, the matching popup item is highlighted
                // so the menu reflects the current choice.
                selectedFirstPopItem();
                break;
            case R.id.v1: //隐藏已完成的待办
                mPresenter.hideCompletedTodo();
                selectedSecondPopItem();
                break;
            case R.id.a60:
                clearSearchEditText();
                break;
            case R.id.a5t:
                // The button scales out while the editor opens and is shown again in
                // onActivityResult.
                hideAddBt();
               AddTodoActivity.addTodo(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so the list reloads whether the editor saved or was
        // cancelled. In search mode the current query is rerun and the add button stays hidden,
        // because showSearchLayout hid it.
        if (requestCode == AddTodoActivity.REQUEST_CODE) {
            if (mPresenter.isSearchState()){
                mPresenter.searchTodo(searchEditText.getText().toString());
            } else {
                showAddBt();
                mPresenter.getTodoDataList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, back only leaves search and clears the query; the activity finishes only
        // from the normal list.
        if (mPresenter.isSearchState()){
            hideSearchLayout();
            searchEditText.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示已完成的待办菜单
     */
    private void showFinishVisibleMenu() {
        showRightPopupMenu(mPresenter.isShowFinishTodo(), getRightIv());
    }

    @Override
    public void setListener() {
        super.setListener();
        mAddBt.setOnClickListener(this);
        mItemSwipeListener.setRestoreListener(this);
        mItemSwipeListener.setSwipeListener(this);
        mSearchItemSwipeListener.setRestoreListener(this);
        mSearchItemSwipeListener.setSwipeListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void showTodoList(List<TodoBean> todoList) {
        // Ends any pull-to-refresh animation whether this load came from a refresh or not.
        mRefreshLayout.finishRefresh();
        // The adapter is created on the first result and fed new data afterwards; the empty view
        // shows when the list has no items.
        if (mTodoAdapter == null) {
            mTodoRv.setLayoutManager(new LinearLayoutManager(this));
            mTodoAdapter = new TodoAdapter(todoList);
            mTodoAdapter.bindToRecyclerView(mTodoRv);
            mTodoAdapter.setOnItemChildClickListener(this);
            mTodoAdapter.setEmptyView(R.layout.d5);
            mTodoRv.setAdapter(mTodoAdapter);
        }else {
            mTodoAdapter.setNewData(todoList);
        }

    }



    @Override
    public void setPresenter(TodoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onLeftSpecificDistanceTrigger(boolean isExceedPadding, int position) {
        // getViewByPosition can return null when the row is not currently laid out, so both
        // branches bail out in that case.
        View secondaryView = getCurStateAdapter().getViewByPosition(position, R.id.ov);
        if (isExceedPadding) {
            if (secondaryView == null) {
                return;
            }
            // Past the threshold the phone vibrates for 100 ms and the row is tinted by the item's
            // current state: b0 for a done item, ab for one not done. Below the threshold the tint
            // resets to dd.
            getVibrator().vibrate(100);
            TodoBean item = getCurStateAdapter().getData().get(position);
            boolean completed = item.getHasDone();
            secondaryView.setBackgroundColor(getResources().getColor(
                    completed ? R.color.b0 : R.color.ab));
        } else {
            if (secondaryView == null) {
                return;
            }
            secondaryView.setBackgroundColor(getResources().getColor(R.color.dd));
        }
    }

    @Override
    public void onRightSpecificDistanceTrigger(boolean isExceedPadding, int position) {

    }

    @Override
    public void onLeftViewRestoreState(int position) {
        // Fires when a left-swiped row springs back; the presenter updates the item at this
        // position in whichever list is active.
        mPresenter.setTodoCompleted(position);
    }

    @Override
    public void onRightViewRestoreState(int position) {

    }

    public Vibrator getVibrator() {
        // Looked up on first use and cached for later swipes.
        if (mCompletedVibrator == null) {
            mCompletedVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        }
        return mCompletedVibrator;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.oq:
                // When a row in the current list is swiped open, a tap only closes it; the editor
                // opens only when no row is open.
                if (getCurItemSwipeListener().isOpen()) {
                    getCurItemSwipeListener().close();
                } else {
                    hideAddBt();
                    AddTodoActivity.editTodo(this, (TodoBean) adapter.getData().get(position));
                }
                break;
            case R.id.ox:
                // The open row is closed before the presenter deletes the item at this position.
                getCurItemSwipeListener().close();
                mPresenter.deleteTodo(position);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Presenter work is cancelled when the screen stops; data is reloaded later through
        // onActivityResult, refresh or search.
        mPresenter.unSubscribe();
    }

    /**
     * show add button
     */
    private void showAddBt() {
        // Made visible before scaling in, because hideAddBt leaves the button gone when its
        // animation ends.
        setGone(mAddBt, true);
        if (mAddBtShowAnim == null) {
            mAddBtShowAnim = new AnimatorSet();
            ObjectAnimator addBtShowX = ObjectAnimator.ofFloat(mAddBt, View.SCALE_X, 0f, 1f);
            ObjectAnimator addBtShowY = ObjectAnimator.ofFloat(mAddBt, View.SCALE_Y, 0f, 1f);
            mAddBtShowAnim.setDuration(200);
            mAddBtShowAnim.setInterpolator(new DecelerateInterpolator());
            mAddBtShowAnim.playTogether(addBtShowX, addBtShowY);
        }
        mAddBtShowAnim.start();
    }

    /**
     * hide add button
     */
    private void hideAddBt() {
        if (mAddBtHideAnim == null) {
            mAddBtHideAnim = new AnimatorSet();
            ObjectAnimator addBtShowX = ObjectAnimator.ofFloat(mAddBt, View.SCALE_X, 1f, 0f);
            ObjectAnimator addBtShowY = ObjectAnimator.ofFloat(mAddBt, View.SCALE_Y, 1f, 0f);
            mAddBtHideAnim.setDuration(200);
            mAddBtHideAnim.setInterpolator(new DecelerateInterpolator());
            mAddBtHideAnim.playTogether(addBtShowX, addBtShowY);
            mAddBtHideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hidden only after the scale-out finishes, so the shrinking animation stays
                    // visible.
                    setGone(mAddBt, false);
                }
            });
        }
        mAddBtHideAnim.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached only while resumed and removed in onPause, so each resume adds
        // them exactly once.
        if (mTodoRv != null && mItemSwipeListener != null) {
            mTodoRv.addOnItemTouchListener(mItemSwipeListener);
        }
        if (mSearchTodoRv != null && mSearchItemSwipeListener != null){
            mSearchTodoRv.addOnItemTouchListener(mSearchItemSwipeListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTodoRv != null && mItemSwipeListener != null) {
            mTodoRv.removeOnItemTouchListener(mItemSwipeListener);
        }
        if (mSearchTodoRv != null && mSearchItemSwipeListener != null){
            mSearchTodoRv.removeOnItemTouchListener(mSearchItemSwipeListener);
        }
    }

    /**
     * 隐藏搜索布局
     */
    private void hideSearchLayout() {
        // Swaps back to the main list, restores the right menu icon, clears search state and
        // reloads the full list, since items may have been edited, completed or deleted while
        // searching.
        searchToNormal();
        setGone(mSearchTodoRv, false);
        setGone(mTodoRv, true);
        setGone(getRightIv(), true);
        mPresenter.setSearchState(false);
        showAddBt();
        mPresenter.getTodoDataList();
    }

    /**
     * 显示搜索布局
     */
    private void showSearchLayout() {
        // The search list stays empty until onSearchTextChanged delivers the first results.
        setSearchLayout(true, false);
        setGone(mSearchTodoRv, true);
        setGone(mTodoRv, false);
        setGone(getRightIv(), false);
        mPresenter.setSearchState(true);
        hideAddBt();
    }

    /**
     * 搜索成功回调
     * @param searchResultList
     */
    @Override
    public void showSearchResult(List<TodoBean> searchResultList) {
        // Built on the first search result and given new data afterwards; unlike the main list it
        // sets no empty view.
        if (mSearchTodoAdapter == null){
            mSearchTodoAdapter = new TodoAdapter(searchResultList);
            mSearchTodoAdapter.bindToRecyclerView(mSearchTodoRv);
            //为条目子控件设置事件
            mSearchTodoAdapter.setOnItemChildClickListener(this);
            mSearchTodoRv.setLayoutManager(new LinearLayoutManager(this));
            mSearchTodoRv.setAdapter(mSearchTodoAdapter);
        } else {
            mSearchTodoAdapter.setNewData(searchResultList);
        }
    }

    @Override
    public void deleteTodoSuccess(int todoId) {
        // Removes the row from whichever adapter is active, matching the list the delete was
        // started from.
        if (mPresenter.isSearchState()){
            mSearchTodoAdapter.remove(todoId);
        } else{
            mTodoAdapter.remove(todoId);
        }

    }

    @Override
    public void deleteTodoError(int todoId) {
        // Only a toast is shown; the list is left as it was.
        ToastUtil.showToast(R.string.ga);
    }

    /**
     * 刷新完成
     */
    @Override
    public void getTodoListError() {
        // Ends the refresh spinner even though the load failed; the null check covers a call that
        // arrives before findView has run.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * refresh to load data
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the full list, and showTodoList ends the spinner when data
        // arrives.
        mPresenter.getTodoDataList();
    }

    /**
     * search listener callback
     * @param text
     */
    @Override
    public void onSearchTextChanged(String text) {
        // Each change of text starts a new search, and its results arrive in showSearchResult.
        super.onSearchTextChanged(text);
        mPresenter.searchTodo(text);
    }
}
