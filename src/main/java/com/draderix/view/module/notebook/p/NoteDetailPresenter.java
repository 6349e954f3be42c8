/*
 * Presenter for a note detail screen that pages through one list of notes using two alternating
 * fragments. handleFrom must run first: it picks the list by source and shows the note at the
 * given position, and every other method reads that list. next, previous and delete move
 * mNoteIndex and flip mCurrentFragment between 0 and 1, so each new note lands in the other
 * fragment. star and delete run their data-handler calls inside mSubscription, which unSubscribe
 * cancels.
 */
package com.draderix.view.module.notebook.p;

import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.notebook.NoteDetailContract;
import com.draderix.view.module.notebook.m.NotesDataHandler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.functions.Func1;
import rx.Observable;
import unnamed.AppLogger;
import unnamed.SimpleSubscriber;

public class NoteDetailPresenter implements NoteDetailContract.Presenter{

    /**
     * Source codes for handleFrom; any value other than these two loads the search results.
     */
    private static final int FROM_CALENDAR = 0;
    private static final int FROM_LIST = 1;

    /**
     * 决定当前显示哪个Fragment
     */
    private int mCurrentFragment = 0;

    private NoteDetailContract.View mView;
    private NotesDataHandler mDataHandler;
    private CompositeSubscription mSubscription;
    /**
     * Null until handleFrom runs, and not reassigned by any other method.
     */
    private List<Notebook> mNotebooks;
    private int mNoteIndex;

    public NoteDetailPresenter(NoteDetailContract.View view) {
        mView = view;
        mDataHandler = NotesDataHandler.getInstance();
        mView.setPresenter(this);
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void handleFrom(int from, String date, int pos) {
        AppLogger.debug2("Note","from : " + from + "; date : " + date + "; pos : " + pos);
        if (from == FROM_CALENDAR) {
            mNotebooks = mDataHandler.getNotes(date);
        } else if (from == FROM_LIST) {
            mNotebooks = mDataHandler.getCategoryNotes();
        } else {
            mNotebooks = mDataHandler.getSearchNotes();
        }
        // A missing or empty list closes the screen before mNoteIndex is set, so no note is ever
        // shown.
        if (mNotebooks == null || mNotebooks.size() == 0) {
            mView.close();
            return;
        }

        mNoteIndex = pos;
        switchFragment();
    }

    @Override
    public void handleModify(Notebook notebook) {
        // Copies the edited fields onto the object held in the list, so paging away and back shows
        // the edits.
        Notebook n = mNotebooks.get(mNoteIndex);
        n.setCategoryName(notebook.getCategoryName());
        n.setCategoryId(notebook.getCategoryId());
        n.setBody(notebook.getBody());
        n.setDigest(notebook.getDigest());
        n.setSubject(notebook.getSubject());
        mView.showNote(mCurrentFragment, n);
    }

    /**
     * Shows the note without a slide direction, then refreshes the previous/next buttons.
     */
    private void switchFragment() {
        mView.setCurrentFragment(mCurrentFragment);
        mView.showNote(mCurrentFragment,mNotebooks.get(mNoteIndex));
        checkIndex();
    }

    // 根据当前位置设置上一篇/下一篇是否可点击
    private void checkIndex() {
        // Both buttons are enabled first and each end then disables one; with a single note both
        // end up disabled.
        mView.setPreClickable(true);
        mView.setNextClickable(true);
        if (mNoteIndex == 0) {
            mView.setPreClickable(false);
        }
        if (mNoteIndex == mNotebooks.size() - 1) {
            mView.setNextClickable(false);
        }
    }

    /**
     * Does not touch the buttons; next and previous instead guard the ends with a toast.
     */
    private void switchFragment(boolean pre) {
        mView.setCurrentFragment(mCurrentFragment,pre);
        mView.showNote(mCurrentFragment,mNotebooks.get(mNoteIndex));
    }

    @Override
    public void next() {
        if (mNoteIndex == mNotebooks.size() - 1) {
            mView.showShort("没有更多了");
            return;
        }
        // Toggles 0↔1, for example 0 becomes 1, so the incoming note is drawn in the fragment not
        // on screen.
        mCurrentFragment = 1 - mCurrentFragment;
        mNoteIndex++;
        switchFragment(false);
    }

    @Override
    public void previous() {
        if (mNoteIndex == 0) {
            mView.showShort("没有更多了");
            return;
        }
        mCurrentFragment = 1 - mCurrentFragment;
        mNoteIndex--;
        switchFragment(true);
    }

    @Override
    public void star() {

        if (mNoteIndex >= mNotebooks.size()) return;

        final Notebook notebook = mNotebooks.get(mNoteIndex);
        int currentStatus = notebook.getStatus();
        // Status 1 becomes 2 and any other value becomes 1; the view treats 2 as starred.
        int status = currentStatus == 1 ? 2 : 1;
        mSubscription.add(mDataHandler
        .starNote(notebook.getId(),status)
        .subscribe(new SimpleSubscriber<Object>(){
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // The local status changes only on success, so a failed request leaves the note as
                // it was.
                notebook.setStatus(status);
                mView.updateStarStatus(mCurrentFragment,status==2?true:false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));

    }

    @Override
    public void delete() {
        // 删除前一页要显示下一页
        if (mNotebooks.size() > 1) {
            // The animation runs only when another note remains to be shown.
            mView.showDeleteAnim();
        }
        // Captured before the 700 ms wait, so it describes the note that was on screen when delete
        // was pressed.
        final boolean close = mNoteIndex == mNotebooks.size() - 1;
        mSubscription.add(Observable.timer(700,
                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        // Saved before the index advances so the deleted note is the one that was
                        // on screen; at index 2 of 5 the view moves to 3 while note 2 is deleted.
                        int delPos = mNoteIndex;
                        if (!close) {
                            mNoteIndex++;
                            mCurrentFragment = 1 - mCurrentFragment;
                            switchFragment();
                        }
                        return mDataHandler.deleteNote(mNotebooks.get(delPos).getId());
                    }
                })
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // 删除前一页数据，当前位置还为前一页
                        if (!close) {
                            // Removing the earlier note shifts the shown note down one, so index 3
                            // becomes 2 and the removal happens at 2.
                            mNoteIndex--;
                        }
                        mNotebooks.remove(mNoteIndex);
                        if (!close) checkIndex();
                        // Deleting the last note, or the only one, closes the screen instead of
                        // showing a neighbour.
                        if (mNotebooks.isEmpty() || close) mView.close();
                    }
                })
        );

    }

    @Override
    public void unSubscribe() {
        // In RxJava, anything added to a CompositeSubscription after this point is unsubscribed at
        // once.
        mSubscription.unsubscribe();
    }

    @Override
    public Notebook getCurrentNote() {
        return mNotebooks.get(mNoteIndex);
    }
}
