/*
 * Drives a note list screen. It keeps one of three modes (normal, editing with checkboxes,
 * searching), forwards user actions to the NotesDataHandler singleton, and pushes the results back
 * to the view. The handler owns two lists that the actions read and edit in place: the notes of
 * the current category and the checked notes. The presenter keeps those lists and each note's
 * selected flag in step. Every asynchronous request is added to one CompositeSubscription that
 * unSubscribe releases. setCategory must have set mCategory before loading, searching, classifying
 * or starring, since those read its id.
 */
package com.draderix.view.module.notebook.p;

import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.notebook.NoteListContract;
import com.draderix.view.module.notebook.m.NotesDataHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;
import unnamed.ToastUtil;

public class NoteListPresenter implements NoteListContract.Presenter {
    /**
     * Passed to the PatchProxy.proxy guard at the top of most methods. When the returned result
     * reports isSupported, the method returns at once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int STATUS_EDITING = 1;
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_SEARCHING = 2;
    private NoteCategory mCategory;
    private CompositeSubscription mSubscription;
    private NotesDataHandler mDataHandler;
    private NoteListContract.View mView;
    /**
     * Holds one of the three STATUS constants. backPreform, changeState and searchNotes branch on
     * it, and isEditing and isNormal expose it.
     */
    private int status = STATUS_NORMAL;
    /**
     * True when every category note is checked. checkAllNotes toggles it, and selectNote
     * recomputes it after each single check or uncheck.
     */
    private boolean checkAll = false;
    /**
     * Starts true and is cleared by each successful delete, star or classify, and by
     * handleDetailResult. No shown code sets it back to true, and isOriginal reports it.
     */
    private boolean isOriginal = true;

    /**
     * The presenter registers itself with the view before anything else. The data handler is the
     * instance returned by getInstance, so its lists are the same objects other callers of
     * getInstance see.
     */
    public NoteListPresenter(NoteListContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mSubscription = new CompositeSubscription();
        mDataHandler = NotesDataHandler.getInstance();
    }

    /**
     * A count below 25 sets footer state 2, otherwise state 1. For example, a first page of 10
     * notes gives state 2 and a page of 25 gives state 1.
     */
    private void checkCanLoadMore(int count) {

        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 4164, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (count < 25) {
            mView.changeFooterState(2);
        } else {
            mView.changeFooterState(1);
        }
    }

    @Override
    public void backPreform() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4179, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (status == STATUS_EDITING) {
            editingToNormal();
        } else if (status == STATUS_SEARCHING) {
            changeState();
        } else {
            mView.close();
        }
    }

    @Override
    public void changeState() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4170, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (status == STATUS_NORMAL && !mDataHandler.getCategoryNotes().isEmpty()) {
            status = STATUS_EDITING;
            mView.setBottomTabEnable(mDataHandler.getCheckedNotes().size() > 0);
            mView.showEditingStatus();
            checkAll = false;
            // The checked list is emptied on entry so that a new edit session starts with nothing
            // checked.
            if (mDataHandler.getCheckedNotes().size() > 0) {
                mDataHandler.getCheckedNotes().clear();
            }
        } else if (status == STATUS_SEARCHING) {
            mView.hideSearchView();
            status = STATUS_NORMAL;
        }
    }

    @Override
    public void changeToSearch() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4165, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Switches to searching from whatever mode is current, without touching the checked notes.
        mView.showSearchView();
        status = STATUS_SEARCHING;
    }

    @Override
    public void checkAllNotes() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4168, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Toggles the check-all state. Every category note's selected flag is set to match, and
        // the checked list is rebuilt as all notes or none. For example, going from false to true
        // selects all notes, fills the checked list, calls setCheckAll(false) and enables the
        // bottom tabs.
        checkAll = !checkAll;
        for (Notebook note : mDataHandler.getCategoryNotes()) {
            note.setSelected(checkAll);
        }
        mDataHandler.getCheckedNotes().clear();
        if (checkAll) {
            mDataHandler.getCheckedNotes().addAll(mDataHandler.getCategoryNotes());
        }
        // The view receives the negation of checkAll, the same convention selectNote uses.
        mView.setCheckAll(checkAll ? false : true);
        mView.setBottomTabEnable(checkAll);
        mView.updateNotes(mDataHandler.getCategoryNotes());
    }

    @Override
    public void classifyNote(int position) {

        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4173, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // position indexes the category notes. The classify screen gets that note's id, its own
        // category id and the full category list.
        Notebook note = mDataHandler.getCategoryNotes().get(position);
        mView.openClassifyNoteActivity(note.getId(), note.getCategoryId(), mDataHandler.getCategories());
    }

    @Override
    public void classifyNotes() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4176, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Bulk form: it passes the checked ids together with the id of the category being shown.
        mView.openClassifyNoteActivity(mDataHandler.getCheckedIds(), mCategory.getId(), mDataHandler.getCategories());
    }

    @Override
    public void deleteNote(int position) {

        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4171, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The note id is read at call time. When the result arrives, the same captured position is
        // used to remove the entry from the list and from the view.
        mSubscription.add(mDataHandler.deleteNote(mDataHandler.getCategoryNotes().get(position).getId()).subscribe(new SimpleSubscriber<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4188, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                // Shows a toast message and leaves the list unchanged.
                ToastUtil.show("删除失败");
            }

            @Override
            public void onNext(String notebook) {
                if (PatchProxy.proxy(new Object[]{notebook}, this, changeQuickRedirect, false, 4187, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(notebook);
                isOriginal = false;
                mDataHandler.getCategoryNotes().remove(position);
                mView.deleteNote(position);
            }
        }));
    }

    @Override
    public void deleteNotes() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4177, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // One request carries all checked ids. On success each checked note is removed from the
        // category notes by equality, the list is refreshed and the mode returns to normal.
        mSubscription.add(mDataHandler.deleteNote(mDataHandler.getCheckedIds()).subscribe(new SimpleSubscriber<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4194, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                ToastUtil.show("删除失败");
            }

            @Override
            public void onNext(String id) {
                if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 4193, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(id);
                isOriginal = false;
                for (Notebook note : mDataHandler.getCheckedNotes()) {
                    mDataHandler.getCategoryNotes().remove(note);
                }
                mDataHandler.clearCheckedNotes();
                mView.updateNotes(mDataHandler.getCategoryNotes());
                editingToNormal();
            }
        }));
    }

    @Override
    public void editingToNormal() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4169, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Resets to normal from any mode, including searching, and empties the checked notes.
        // Callers such as deleteNotes rely on this to leave editing after a bulk action.
        status = STATUS_NORMAL;
        mDataHandler.clearCheckedNotes();
        mView.editingToNormal();
    }

    @Override
    public void handleClassifyResult(String id, String categoryId, String categoryName, ArrayList<NoteCategory> categories) {

        if (PatchProxy.proxy(new Object[]{id, categoryId, categoryName, categories}, this, changeQuickRedirect, false, 4178, new Class[]{String.class, String.class, String.class, ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        isOriginal = false;
        // The categories returned by the classify screen replace the handler's list, so later
        // setCategory lookups see them.
        mDataHandler.setCategories(categories);
        // True only for a real category. Moving a note out of a real category removes it from this
        // list. In the "star" and "all" lists the note stays, and only its category fields change.
        boolean deleteFlag = !mCategory.getId().equals("star") && !mCategory.getId().equals("all");
        // The bulk path is taken while editing or whenever notes are checked. Otherwise the single
        // note whose id matches is updated.
        boolean flag = status == STATUS_EDITING || mDataHandler.getCheckedNotes().size() > 0;
        if (flag) {

            Iterator<Notebook> it = mDataHandler.getCheckedNotes().iterator();
            while (it.hasNext()) {
                Notebook note = it.next();
                note.setCategoryId(categoryId);
                note.setCategoryName(categoryName);
                if (deleteFlag) {
                    mDataHandler.getCategoryNotes().remove(note);
                }
            }
            mDataHandler.clearCheckedNotes();
            editingToNormal();
        } else {
            int position = 0;
            // position counts up until the matching id is found. For example, with notes [a, b, c]
            // and id b in a real category, index 1 is removed from both the list and the view.
            for (Notebook note2 : mDataHandler.getCategoryNotes()) {
                if (note2.getId().equals(id)) {
                    note2.setCategoryId(categoryId);
                    note2.setCategoryName(categoryName);
                    if (deleteFlag) {
                        mDataHandler.getCategoryNotes().remove(position);
                        mView.deleteNote(position);
                    }
                    // The loop breaks right after any removal, so the for-each never steps on over
                    // a list that has just shrunk.
                    break;
                } else {
                    position++;
                }
            }
        }
        mView.updateNotes(mDataHandler.getCategoryNotes());
    }

    @Override
    public void handleDetailResult() {
        // Only marks the list as changed. No reload happens here.
        isOriginal = false;
    }

    @Override
    public boolean isEditing() {
        return status == STATUS_EDITING;
    }

    @Override
    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    @Override
    public boolean isOriginal() {
        return isOriginal;
    }

    @Override
    public void loadMoreNotes() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4163, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // "star" maps to categoryType 2 and every other id to 0. loadNotes and searchNotes use the
        // same mapping.
        String categoryId = mCategory.getId();
        int categoryType = 0;
        if (categoryId.equals("star")) {
            categoryType = 2;
        }
        // The third argument, 2, is passed to loadCategoryNotesMore as is.
        mSubscription.add(mDataHandler.loadCategoryNotesMore(categoryId, categoryType, 2).subscribe(new SimpleSubscriber<List<Notebook>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4184, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                // Passing 25 sets footer state 1 after a failure.
                checkCanLoadMore(25);
            }

            @Override
            public void onNext(List<Notebook> notebooks) {
                if (PatchProxy.proxy(new Object[]{notebooks}, this, changeQuickRedirect, false, 4183, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(notebooks);
                // The whole returned list is handed to the view, not just the new part.
                mView.updateNotes(notebooks);
                // The size minus 25 is what gets checked. For example, 40 notes give 15, which
                // sets footer state 2, and 50 notes give 25, which sets footer state 1.
                checkCanLoadMore(notebooks.size() - 25);
            }
        }));
    }

    @Override
    public void loadNotes() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4162, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String categoryId = mCategory.getId();
        int categoryType = 0;
        if (categoryId.equals("star")) {
            categoryType = 2;
        }
        // onLoadStart runs before the request is subscribed, and onLoadFinish or onLoadError runs
        // when it ends.
        mView.onLoadStart();
        mSubscription.add(mDataHandler.loadCategoryNotes(categoryId, categoryType).subscribe(new SimpleSubscriber<List<Notebook>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4182, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                // A count of 0 sets footer state 2 after a failed first load, before the error is
                // reported to the view.
                checkCanLoadMore(0);
                mView.onLoadError(e, false);
            }

            @Override
            public void onNext(List<Notebook> notebooks) {
                if (PatchProxy.proxy(new Object[]{notebooks}, this, changeQuickRedirect, false, 4181, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(notebooks);
                mView.onLoadFinish();
                mView.updateNotes(notebooks);
                // A first page with fewer than 25 notes gives footer state 2.
                checkCanLoadMore(notebooks.size());
            }
        }));
    }

    @Override
    public void searchNotes(String keywords) {

        // Calls made outside searching mode are ignored, for example when the search box changes
        // after search has been closed.
        if (PatchProxy.proxy(new Object[]{keywords}, this, changeQuickRedirect, false, 4166, new Class[]{String.class}, Void.TYPE).isSupported || status != STATUS_SEARCHING) {
            return;
        }
        // The previous results are cleared before every query. An empty keyword therefore shows a
        // blank list without sending a request.
        mDataHandler.clearSearchResult();
        if (keywords.isEmpty()) {
            mView.showBlankSearchList();
            return;
        }
        String categoryId = mCategory.getId();
        int categoryType = 0;
        if (categoryId.equals("star")) {
            categoryType = 2;
        }
        mSubscription.add(mDataHandler.searchNotes(keywords, categoryId, categoryType).subscribe(new SimpleSubscriber<List<Notebook>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4186, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                // Shows a toast message and leaves the earlier results cleared.
                ToastUtil.show("搜索失败");
            }

            @Override
            public void onNext(List<Notebook> notebooks) {
                if (PatchProxy.proxy(new Object[]{notebooks}, this, changeQuickRedirect, false, 4185, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(notebooks);
                mView.showSearchResult(notebooks);
            }
        }));
    }

    @Override
    public void selectNote(Notebook note) {

        if (PatchProxy.proxy(new Object[]{note}, this, changeQuickRedirect, false, 4167, new Class[]{Notebook.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unchecking a note while all were checked drops checkAll and calls setCheckAll(true).
        // Checking a note so that the checked count equals the category count sets checkAll and
        // calls setCheckAll(false).
        if (note.isSelected()) {
            note.setSelected(false);
            mDataHandler.getCheckedNotes().remove(note);
            if (checkAll) {
                checkAll = false;
                mView.setCheckAll(true);
            }
        } else {
            note.setSelected(true);
            mDataHandler.getCheckedNotes().add(note);
            if (mDataHandler.getCheckedNotes().size() == mDataHandler.getCategoryNotes().size()) {
                checkAll = true;
                mView.setCheckAll(false);
            }
        }
        // The bottom tabs are enabled exactly when at least one note is checked.
        mView.updateNotes(mDataHandler.getCategoryNotes());
        mView.setBottomTabEnable(!mDataHandler.getCheckedNotes().isEmpty());
    }

    @Override
    public void setCategory(String id) {

        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 4160, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // "all" and "star" are built from the id alone. Any other id is looked up in the handler's
        // categories, where the first match wins. With no match, mCategory keeps its previous
        // value, which is null before the first call.
        if (id.equals("all") || id.equals("star")) {
            mCategory = new NoteCategory(id);
            return;
        }
        Iterator<NoteCategory> it = mDataHandler.getCategories().iterator();
        while (it.hasNext()) {
            NoteCategory category = it.next();
            if (category.getId().equals(id)) {
                mCategory = category;
                return;
            }
        }
    }

    @Override
    public void setNotesStatus(int starStatus) {

        if (PatchProxy.proxy(new Object[]{new Integer(starStatus)}, this, changeQuickRedirect, false, 4175, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // One request applies starStatus to every checked id. The callback uses the same checked
        // list afterward, so it must not change while the request is pending.
        mSubscription.add(mDataHandler.starNote(mDataHandler.getCheckedIds(), starStatus).subscribe(new SimpleSubscriber<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4192, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // No toast here: the failure is handled only by SimpleSubscriber, and the checked
                // notes and the mode stay as they were.
                super.onError(e);
            }

            @Override
            public void onNext(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4191, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(o);
                isOriginal = false;
                // Status 1 while the "star" list is shown removes the notes from this list.
                // starNote uses the same rule for a single note.
                boolean flag = starStatus == 1 && mCategory.getId().equals("star");
                Iterator<Notebook> it = mDataHandler.getCheckedNotes().iterator();
                while (it.hasNext()) {
                    Notebook note = it.next();
                    note.setStatus(starStatus);
                    if (flag) {
                        mDataHandler.getCategoryNotes().remove(note);
                    }
                }
                mDataHandler.clearCheckedNotes();
                mView.updateNotes(mDataHandler.getCategoryNotes());
                editingToNormal();
            }
        }));
    }

    @Override
    public void showStarMenu() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4174, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The menu opens only when at least one note is checked.
        if (!mDataHandler.getCheckedNotes().isEmpty()) {
            mView.showStarMenu(mDataHandler.getCheckedNotes());
        }
    }

    @Override
    public void starNote(int position) {

        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4172, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Notebook note = mDataHandler.getCategoryNotes().get(position);
        // Toggles between the two values: status 1 becomes 2, and any other value becomes 1. For
        // example, a note with status 2 becomes 1 and, in the "star" list, is removed at its
        // position.
        int newStatus = note.getStatus().intValue() == 1 ? 2 : 1;
        mSubscription.add(mDataHandler.starNote(note.getId(), newStatus).subscribe(new SimpleSubscriber<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4190, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                ToastUtil.show("标记失败");
            }

            @Override
            public void onNext(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4189, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(o);
                isOriginal = false;
                note.setStatus(newStatus);
                // In the "star" list the removed row is deleted from the view directly, so the
                // full refresh below is skipped.
                if (newStatus == 1 && mCategory.getId().equals("star")) {
                    mDataHandler.getCategoryNotes().remove(position);
                    mView.deleteNote(position);
                    return;
                }
                mView.updateNotes(mDataHandler.getCategoryNotes());
            }
        }));
    }

    @Override
    public void start() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4161, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The first load for the category chosen through setCategory.
        loadNotes();
    }

    @Override
    public void unSubscribe() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4180, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels every request added so far. An unsubscribed CompositeSubscription also
        // unsubscribes anything added to it later, as soon as it is added.
        mSubscription.unsubscribe();
    }
}
