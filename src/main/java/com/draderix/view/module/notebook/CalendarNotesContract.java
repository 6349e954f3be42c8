/*
 * Declares the view and presenter interfaces for a calendar of notes, tied together through
 * BaseView and BasePresenter. The presenter moves between months, enables the month buttons, loads
 * a chosen day's notes with paging, and acts on single notes by snapId. The view redraws the
 * calendar with the month's data, shows the day's notes, and reports whether creating a note
 * worked.
 */
package com.draderix.view.module.notebook;

import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class CalendarNotesContract {

    public interface View extends BaseView<CalendarNotesContract.Presenter> {
        void updateCalendar();

        void updateCalendar(int year, int month, List<Integer> list, int shift);

        void setNextEnable(boolean enable);

        void setPreviousEnable(boolean enable);

        void removeDateMark(String date);

        void unfoldCalendar();

        void setDate(int year, int month);

        void showDayNotes(List<Notebook> calendarNotes);

        void changeFooterState(int state);

        /**
         * Needs an ArrayList, while the presenter's handleClassifyResult accepts any List of
         * categories.
         */
        void openClassifyNoteActivity(String noteid, String categoryid, ArrayList<NoteCategory> categories);

        void onNewNoteSuccess();

        void onNewNoteError(Throwable e);
    }

    public interface Presenter extends BasePresenter {
        void nextMonth();

        void previousMonth();

        void checkMonthBtnEnable(boolean isNow);

        void getDayNotes(int year, int month, int day);

        void deleteNote(int snapId);

        void starNote(int snapId);

        void classifyNote(int snapId);

        void handleClassifyResult(String status, String classifyId, String noteId, List<NoteCategory> categories);

        void newNote(String html);

        void handleNewNote(Notebook calendarNote);

        void loadMoreNotes();

        String getToday();
    }
}
