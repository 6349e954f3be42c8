/*
 * Declares the view and presenter interfaces of a note list that has normal, editing and search
 * modes. The presenter loads and pages notes, selects notes or checks them all, and deletes, stars
 * or classifies them one by one or in bulk. The view updates the list and footer, switches into
 * and out of editing and search, and reports the start, end and errors of a load.
 */
package com.draderix.view.module.notebook;

import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class NoteListContract {

    public interface View extends BaseView<NoteListContract.Presenter> {
        void updateNotes(List<Notebook> notes);

        void changeFooterState(int state);

        void setCheckAll(boolean isChecked);

        void deleteNote(int position);

        void editingToNormal();

        void showEditingStatus();

        void setBottomTabEnable(boolean enable);

        void hideSearchView();

        void showSearchView();

        void showSearchResult(List<Notebook> calendarNotes);

        /**
         * isLoadMore tells the view whether the failed load was a first page or a further page.
         */
        void onLoadError(Throwable e, boolean isLoadMore);

        void onLoadStart();

        void onLoadFinish();

        void close();

        void openClassifyNoteActivity(String noteid, String categoryid, ArrayList<NoteCategory> categories);

        void showBlankSearchList();

        void showStarMenu(List<Notebook> notes);
    }

    public interface Presenter extends BasePresenter {
        void setCategory(String categoryName);

        void selectNote(Notebook note);

        void deleteNote(int position);

        void classifyNote(int position);

        void editingToNormal();

        void deleteNotes();

        void setNotesStatus(int status);

        void starNote(int position);

        void classifyNotes();

        void checkAllNotes();

        boolean isEditing();

        boolean isNormal();

        boolean isOriginal();

        void changeState();

        /**
         * Unlike the calendar contract's version, this one takes its categories as an ArrayList.
         */
        void handleClassifyResult(String status, String classifyId, String noteId, ArrayList<NoteCategory> categories);

        void handleDetailResult();

        void loadMoreNotes();

        void loadNotes();

        void changeToSearch();

        void searchNotes(String keyword);

        void backPreform();

        void showStarMenu();
    }
}
