/*
 * Shows one note at a time and lets the user page between notes, star, delete or edit them, as the
 * view side of NoteDetailContract. bindData passes the launch extras to NoteDetailPresenter, and
 * the View methods here (showNote, updateStarStatus, setCurrentFragment, showDeleteAnim) serve its
 * callbacks. Two NoteDetailFragment instances take turns in one container: one is filled by index
 * while the other is hidden and blanked. Horizontal swipes are caught in dispatchTouchEvent before
 * child views see them, and edits go to NoteEditActivity and return under request code 1.
 */
package com.draderix.view.module.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draderix.view.R;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.notebook.NoteDetailContract;
import com.draderix.view.module.notebook.p.NoteDetailPresenter;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.TitleBarActivity2;
import rx.functions.Action1;
import rx.Observable;
import unnamed.AppLogger;
import com.trello.rxlifecycle.android.ActivityEvent;

public class NoteDetailActivity extends TitleBarActivity2 implements NoteDetailContract.View {

    private static final String TAG = "NoteDetailActivity";
    private FragmentManager mFm;
    /**
     * Holds exactly two fragments once initFragment runs; dir values 0 and 1 index it, and 1 - dir
     * picks the other one.
     */
    private NoteDetailFragment[] mFragments;
    private FloatingActionButton mFab;
    private View mContentView;

    /**
     * Swipe-back is disabled; horizontal drags are read as paging in dispatchTouchEvent instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj);
        setSwipeBackEnable(false);
    }

    @Override
    public void findView() {
        super.findView();
        mFab = findViewById(R.id.k1);
        mContentView = findViewById(R.id.ly);
    }

    /**
     * Any NoteDetailFragment the fragment manager still holds, such as ones restored after the
     * activity was recreated, is removed first; otherwise those copies would stay in the container
     * beside the two new ones made below.
     */
    private void initFragment() {
        mFm = getSupportFragmentManager();
        FragmentTransaction stale = mFm.beginTransaction();
        for (Fragment f : mFm.getFragments()) {
            if (f instanceof NoteDetailFragment) {
                stale.remove(f);
            }
        }
        stale.commit();
        mFragments = new NoteDetailFragment[2];
        mFragments[0] = new NoteDetailFragment();
        mFragments[1] = new NoteDetailFragment();
    }

    /**
     * Copies the three launch extras into the saved state with the same defaults bindData uses (0,
     * null, 0); bindData itself still reads them from the intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intent intent = getIntent();
        int from = intent.getIntExtra("from", 0);
        String date = intent.getStringExtra("date");
        int position = intent.getIntExtra("position", 0);
        outState.putInt("from", from);
        outState.putString("date", date);
        outState.putInt("position", position);
        AppLogger.d("Note", "from : " + from + "; date : " + date + "; pos : " + position);
        super.onSaveInstanceState(outState);
    }

    /**
     * initFragment must run before the presenter starts, because the callbacks it serves use mFm
     * and index mFragments.
     */
    @Override
    public void bindData() {
        super.bindData();
        initFragment();
        mPresenter = new NoteDetailPresenter(this);
        mPresenter.start();
        Intent intent = getIntent();
        mPresenter.handleFrom(intent.getIntExtra("from", 0), intent.getStringExtra("date"),
                intent.getIntExtra("position", 0));
    }

    @Override
    public void setListener() {
        super.setListener();
        titleIv.setOnClickListener(this);
        mFab.setOnClickListener(this);
    }

    /**
     * Drag state in pixels: x is the x of the last ACTION_DOWN and disX the offset of the latest
     * move from it.
     */
    float disX;
    float x;

    /**
     * Example: down at x = 300 and a last move at 450 give disX = 150, above 100, so ACTION_UP
     * calls previous(); a drag from 450 to 300 gives -150 and calls next(). Either way the up
     * event is consumed and both values reset to 0; a drag within 100 pixels falls through to
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d(TAG, "dispatchTouchEvent: ssssssssss");
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: move : --- x : " + event.getX() + "---- y: " + event.getY());
                disX = event.getX() - x;
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: down : --- x : " + event.getX() + "---- y: " + event.getY());
                x = event.getX();
                break;
            case MotionEvent.ACTION_UP: {
                if (disX > 100.0f) {
                    mPresenter.previous();
                    disX = 0.0f;
                    x = 0.0f;
                    return true;
                }

                if (disX < -100.0f) {

                    mPresenter.next();
                    disX = 0.0f;
                    x = 0.0f;
                    return true;
                }
                break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The floating button opens NoteEditActivity with the current note, from = 1 and request code
     * 1, which onActivityResult matches; the other ids pass star and delete to the presenter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rt:
                close();
                break;
            case R.id.k1:
                Intent intent = new Intent(this, NoteEditActivity.class);
                intent.putExtra("note", mPresenter.getCurrentNote());
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1);
                openFromBottomAnim();
                break;
            case R.id.ip:
                mPresenter.star();
                break;
            case R.id.zj:
                mPresenter.delete();
                break;
        }
    }

    @Override
    public void initTitle() {
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.nv);
        setDoubleRightImage(R.drawable.o9);
    }

    /**
     * Only a RESULT_OK reply to request 1 is used; the edited note comes back as the serializable
     * extra "note".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            mPresenter.handleModify((Notebook) data.getSerializableExtra("note"));
        }
    }

    /**
     * RESULT_OK is set before finishing so the caller receives a result.
     */
    @Override
    public void close() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * An added fragment renders the note at once; one not yet added only stores it and renders it
     * from its own bindData once its view is built. A null note changes nothing.
     */
    @Override
    public void showNote(int dir, Notebook note) {
        if (note == null) {
            return;
        }
        if (mFragments[dir].isAdded()) {
            mFragments[dir].showNote(note);
        } else {
            mFragments[dir].setNotebook(note);
        }
    }

    @Override
    public void showShort(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Waits 200 ms on the main thread, then animates the fragment container; binding to DESTROY
     * ends the timer if the activity is destroyed first.
     */
    @Override
    public void showDeleteAnim() {
        Observable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Animation anim = AnimationUtils.loadAnimation(NoteDetailActivity.this, R.anim.an);
                        mContentView.startAnimation(anim);
                    }
                });
    }

    @Override
    public void setPreClickable(boolean clickable) {
    }

    @Override
    public void setNextClickable(boolean clickable) {
    }

    @Override
    public void updateStarStatus(int dir, boolean starVisible) {
        mFragments[dir].setStarVisible(starVisible);
    }

    @Override
    public void setPresenter(NoteDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The presenter's subscriptions are ended and the reference dropped; the null check skips this
     * when no presenter is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
    }

    /**
     * Created in bindData, replaceable through setPresenter, set to null in onDestroy.
     */
    private NoteDetailContract.Presenter mPresenter;

    // The two fragments take turns: the other one is taken off and its web view cleared.
    @Override
    public void setCurrentFragment(int dir, boolean isNext) {
        // Only dir below 2 is acted on. Example: dir = 1 with isNext true hides fragment 0 if it
        // is added, blanks its page, then shows fragment 1 or adds it to the container for the
        // first time, using the forward enter and exit pair; isNext false uses the reverse pair.
        if (dir < mFragments.length) {
            FragmentTransaction transaction = mFm.beginTransaction();
            Fragment fragment = mFragments[dir];
            if (isNext) {
                transaction.setCustomAnimations(R.anim.ap, R.anim.au);
            } else {
                transaction.setCustomAnimations(R.anim.at, R.anim.aq);
            }

            if (mFragments[1 - dir].isAdded()) {
                transaction.hide(mFragments[1 - dir]);
                mFragments[1 - dir].clearWebView();
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.ly, fragment);
            }
            transaction.commit();
        }
    }

    /**
     * Same hide, blank and show-or-add steps as the overload above, without custom animations.
     */
    @Override
    public void setCurrentFragment(int dir) {
        if (dir < mFragments.length) {
            FragmentTransaction transaction = mFm.beginTransaction();
            Fragment fragment = mFragments[dir];
            if (mFragments[1 - dir].isAdded()) {
                transaction.hide(mFragments[1 - dir]);
                mFragments[1 - dir].clearWebView();
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.ly, fragment);
            }
            transaction.commit();
        }
    }
}
