/*
 * Declares the view and presenter interfaces of a note detail screen that pages through notes.
 * handleFrom tells the presenter where the screen was opened from; previous and next move between
 * notes, and star and delete act on the current note. The view shows a note, toggles the previous
 * and next buttons, sets the page and plays the delete animation.
 */
package com.draderix.view.module.notebook;

import com.draderix.view.model.dao.Notebook;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class NoteDetailContract {

    public interface View extends BaseView<NoteDetailContract.Presenter> {

        void showNote(int type, Notebook calendarNote);

        void close();

        void updateStarStatus(int snapId, boolean status);

        void showDeleteAnim();

        void setPreClickable(boolean clickable);

        void setNextClickable(boolean clickable);

        void setCurrentFragment(int position);

        void setCurrentFragment(int position, boolean clear);

        void showShort(String msg);
    }

    public interface Presenter extends BasePresenter {
        void previous();

        void next();

        void handleModify(Notebook calendarNote);

        void handleFrom(int type, String id, int snapId);

        Notebook getCurrentNote();
        void star();
        void delete();
    }
}
