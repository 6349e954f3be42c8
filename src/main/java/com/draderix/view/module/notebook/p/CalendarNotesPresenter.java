/*
 * Drives a calendar notes screen by keeping the shown month as an offset from the current month.
 * It asks NotesDataHandler for that month's marked days, the month timeline and one day's notes,
 * and passes the results to the View. Each data call is an Rx observable whose subscription joins
 * one CompositeSubscription, so unSubscribe cancels them all and drops the handler. start must run
 * before the other calls, since it fetches the handler singleton that they use. The selected day
 * is kept in today as a formatted date string and is the key for the delete, star, classify and
 * load-more calls.
 */
package com.draderix.view.module.notebook.p;

import android.text.TextUtils;

import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.notebook.CalendarNotesContract;
import com.draderix.view.module.notebook.m.NotesDataHandler;

import java.util.HashMap;
import java.util.List;

import unnamed.DateFormatter;
import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;

public class CalendarNotesPresenter implements CalendarNotesContract.Presenter {

    private CalendarNotesContract.View mView;
    private CompositeSubscription mSubscription;
    private NotesDataHandler mDataHandler;
    /**
     * Counts months back from the current month: 0 is the current month, previousMonth adds one
     * and nextMonth subtracts one.
     */
    private int currentMonth = 0;

    /**
     * handleClassifyResult splits this on '-' and expects year, month and day in that order.
     */
    private String today;

    public CalendarNotesPresenter(CalendarNotesContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void checkMonthBtnEnable(boolean isLoading) {
        // Next only works when an earlier month is shown, and both buttons stay off while loading.
        boolean nextEnable = currentMonth != 0 && !isLoading;
        mView.setNextEnable(nextEnable);
        boolean preEnable = mDataHandler.hasPreMonth(currentMonth) && !isLoading;
        mView.setPreviousEnable(preEnable);
    }

    private void checkCanLoadMore(int dataTotalSize) {
        // A page of fewer than 25 notes means there is nothing more to load
        if (dataTotalSize < 25) {
            mView.changeFooterState(2);
        } else {
            mView.changeFooterState(1);
        }
    }

    @Override
    public void classifyNote(int position) {
        // position indexes the list held for today. The view gets the note's ids together with the
        // full category list to choose from.
        Notebook note = mDataHandler.getNote(today, position);
        mView.openClassifyNoteActivity(note.getId(), note.getCategoryId(), mDataHandler.getCategories());
    }

    @Override
    public void deleteNote(final int position) {
        // The date is copied before the async call, so a later change of today by another call
        // cannot move the mark removal to a different day.
        final String date = today;
        mSubscription.add(mDataHandler.deleteNote(date, position)
                .subscribe(new SimpleSubscriber<List<Notebook>>() {
                    @Override
                    public void onNext(List<Notebook> notes) {
                        super.onNext(notes);
                        mView.showDayNotes(notes);
                        // Deleting the last note of the day clears that day's mark on the
                        // calendar.
                        if (notes.isEmpty()) {
                            mView.removeDateMark(date);
                        }
                    }
                }));
    }

    @Override
    public void getDayNotes(int year, int month, int day) {
        getDayNotes(year, month, day, false);
    }

    /**
     * isNeedLoadMore is passed on to NotesDataHandler.getNotes, and only start passes true.
     */
    private void getDayNotes(int year, int month, int day, boolean isNeedLoadMore) {
        today = DateFormatter.formatDate(year, month, day);
        final String date = today;
        mSubscription.add(mDataHandler.getNotes(year, month, day, today, isNeedLoadMore)
                .subscribe(new SimpleSubscriber<List<Notebook>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onNewNoteError(e);
                        // On failure the list is cleared with null, the same value nextMonth and
                        // previousMonth use for an empty list.
                        mView.showDayNotes(null);
                    }

                    @Override
                    public void onNext(List<Notebook> notes) {
                        super.onNext(notes);
                        mView.showDayNotes(notes);
                        if (notes != null) {
                            checkCanLoadMore(notes.size());
                        }
                        // An empty or null day drops its calendar mark and asks the handler to
                        // check the timeline for that date.
                        if (notes == null || notes.isEmpty()) {
                            mView.removeDateMark(date);
                            mDataHandler.checkNoteTimeline(date);
                        }
                    }
                }));
    }

    @Override
    public String getToday() {
        return today;
    }

    @Override
    public void handleClassifyResult(String id, String categoryId, String categoryName, List<NoteCategory> list) {
        mDataHandler.setCategories(list);
        // The selected day is rebuilt from today's three '-' separated parts as year, month and
        // day integers.
        String[] date = today.split("-");
        mSubscription.add(mDataHandler.getNotes(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                Integer.parseInt(date[2]), today, false)
                .subscribe(new SimpleSubscriber<List<Notebook>>() {
                    @Override
                    public void onNext(List<Notebook> notes) {
                        // The reloaded list is patched in memory with the chosen category on the
                        // first note whose id matches, and then shown.
                        for (Notebook note : notes) {
                            if (note.getId().equals(id)) {
                                note.setCategoryId(categoryId);
                                note.setCategoryName(categoryName);
                                break;
                            }
                        }
                        mView.showDayNotes(notes);
                    }
                }));
    }

    @Override
    public void handleNewNote(Notebook note) {
        // This overload returns the date directly. The day list is refreshed only on the current
        // month, because other months have their list cleared by nextMonth and previousMonth.
        String date = mDataHandler.newNote(note);
        mView.onNewNoteSuccess();
        if (currentMonth == 0) {
            mView.unfoldCalendar();
            today = date;
            mView.showDayNotes(mDataHandler.getNotes(date));
        }
    }

    @Override
    public void loadMoreNotes() {
        List<Notebook> notes = mDataHandler.getNotes(today);
        if (notes != null && !notes.isEmpty()) {
            // Paging uses the creation time of the last note already shown as its cursor.
            Long time = notes.get(notes.size() - 1).getCreateTime();
            mSubscription.add(mDataHandler.loadMoreNotes(today, time)
                    .subscribe(new SimpleSubscriber<List<Notebook>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On error the footer is set as if a full page of 25 had arrived, so
                            // loading more stays possible.
                            checkCanLoadMore(25);
                        }

                        @Override
                        public void onNext(List<Notebook> list) {
                            super.onNext(list);
                            if (list != null) {
                                Long createTime = list.get(0).getCreateTime();
                                // A page is appended only when its first note is older than the
                                // cursor. For a cursor of 1000, a page starting at 900 is added
                                // and its size sets the footer; a page starting at 1000 or later
                                // is dropped and the footer stays open.
                                if (createTime < time) {
                                    checkCanLoadMore(list.size());
                                    notes.addAll(list);
                                    mView.showDayNotes(notes);
                                } else {
                                    checkCanLoadMore(25);
                                }
                            }
                        }
                    }));
        } else {
            // With no notes there is nothing to page from, so the footer is set as for a size of
            // 0.
            checkCanLoadMore(0);
        }
    }


    @Override
    public void newNote(String content) {
        // Empty or null text creates no note and sends no view callback.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mSubscription.add(mDataHandler.newNote(content)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onNewNoteError(e);
                    }
                    @Override
                    public void onNext(String date) {
                        super.onNext(date);
                        mView.onNewNoteSuccess();
                        if (currentMonth == 0) {
                            today = date;
                            mView.showDayNotes(mDataHandler.getNotes(date));
                        }
                    }
                }));
    }

    private void loadNoteCategory() {
        // The result is not used here; subscribing only starts the load.
        mSubscription.add(mDataHandler.loadNoteCategory()
                .subscribe(new SimpleSubscriber()));
    }

    private void loadNoteTimeline(final int year, final int month) {
        mSubscription.add(mDataHandler.loadNoteTimeline()
                .subscribe(new SimpleSubscriber<List<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.setPreviousEnable(false);
                    }

                    @Override
                    public void onNext(List<String> list) {
                        super.onNext(list);
                        // An empty timeline leaves previous off.
                        if (list.isEmpty()) {
                            mView.setPreviousEnable(false);
                        } else {
                            String firstMonth = list.get(0);
                            // padZero(month, 2) turns month 3 into 03, so the key matches entries
                            // like year-03.
                            String lastMonth = year + "-" + DateFormatter.padZero(month, 2);
                            // If the first entry is the current month, previous is enabled only
                            // when more months follow. Otherwise the current month is put in
                            // front, and previous is enabled because at least one other month
                            // exists.
                            if (firstMonth.equals(lastMonth)) {
                                boolean canBack = list.size() != 1;
                                mView.setPreviousEnable(canBack);
                            } else {
                                list.add(0, lastMonth);
                                mView.setPreviousEnable(true);
                            }
                        }
                    }
                }));
    }

    private void loadNotesDate(final int year, final int month, int shift) {
        // The handler's flag is true only for start's call, where shift is 0. shift is also passed
        // to updateCalendar: 1 from nextMonth and -1 from previousMonth.
        mSubscription.add(mDataHandler.loadNotesDate(year, month, shift == 0)
                .subscribe(new SimpleSubscriber<HashMap<String, List<Integer>>>() {
                    @Override
                    public void onNext(HashMap<String, List<Integer>> result) {
                        super.onNext(result);
                        // This key has no zero padding, unlike the timeline key, so month 3 is
                        // looked up as year-3. A missing key gives updateCalendar null.
                        String key = year + "-" + month;
                        if (result.isEmpty() ||!result.containsKey(key)) {
                            mView.updateCalendar(year, month, null, shift);
                        } else {
                            mView.updateCalendar(year, month, result.get(key), shift);
                        }
                    }

                }));
    }

    @Override
    public void nextMonth() {
        // Moving forward lowers the offset. Reaching 0 turns next off and reloads today's notes;
        // any other month shows an empty list.
        currentMonth--;
        // getMonth turns the offset into a year-month string, which is split on '-' into two
        // integers.
        String dateStr = mDataHandler.getMonth(currentMonth);
        String[] date = dateStr.split("-");
        loadNotesDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), 1);
        if (currentMonth == 0) {
            mView.setNextEnable(false);
        }
        mView.setPreviousEnable(true);

        if (currentMonth == 0) {
            getDayNotes(DateFormatter.getCurrentYear(), DateFormatter.getCurrentMonth(), DateFormatter.getCurrentDay());
        } else {
            mView.showDayNotes(null);
        }
    }

    @Override
    public void previousMonth() {
        // Going back raises the offset. Previous stays on only while hasPreMonth reports another
        // earlier month, and the day list is cleared.
        currentMonth++;
        String dateStr = mDataHandler.getMonth(currentMonth);
        String[] date = dateStr.split("-");
        loadNotesDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), -1);
        if (!mDataHandler.hasPreMonth(currentMonth)) {
            mView.setPreviousEnable(false);
        }
        mView.setNextEnable(true);

        mView.showDayNotes(null);
    }

    @Override
    public void starNote(int position) {
        mSubscription.add(mDataHandler.starDateNote(today, position)
                .subscribe(new SimpleSubscriber<List<Notebook>>() {
                    @Override
                    public void onNext(List<Notebook> notes) {
                        super.onNext(notes);
                        mView.showDayNotes(notes);
                    }
                }));
    }

    @Override
    public void start() {
        // If the screen was left on another month, the calendar is reset and the offset goes back
        // to 0 before reloading.
        if (currentMonth != 0) {
            mView.updateCalendar();
            currentMonth = 0;
        }
        mDataHandler = NotesDataHandler.getInstance();
        int today_y = DateFormatter.getCurrentYear();
        int today_m = DateFormatter.getCurrentMonth();
        mView.setDate(today_y, today_m);
        // Both buttons start off; loadNoteTimeline turns previous on once the months are known.
        mView.setNextEnable(false);
        mView.setPreviousEnable(false);
        loadNotesDate(today_y, today_m, 0);
        loadNoteTimeline(today_y, today_m);
        // Stored day notes are cleared before today's notes are fetched with loading more enabled.
        mDataHandler.clearAllDayNotes();
        getDayNotes(today_y, today_m, DateFormatter.getCurrentDay(), true);
        loadNoteCategory();
    }

    @Override
    public void unSubscribe() {
        // After this, RxJava unsubscribes anything later added to mSubscription straight away, and
        // mDataHandler stays null until start runs again.
        mSubscription.unsubscribe();
        mDataHandler = null;
    }
}
