/*
 * Holds the notebook screens' in-memory state in one lazily created shared instance: categories,
 * notes per day, checked and search selections, which days of each month have notes, and a
 * newest-first list of months. It also wraps the Http calls that load or change that state. Each
 * loading method returns an rx Observable whose map step writes the server result into these
 * fields and usually emits the field itself, so a caller holding a returned list sees later
 * changes. Day notes live in noteMap keyed by date string, note days in noteDates keyed by
 * unpadded year-month, and months in noteTimeline; newNote and the position-based delete path
 * update them together. Most methods first ask PatchProxy.proxy whether a redirect handles the
 * call and, if so, return its result instead of running the body.
 */
package com.draderix.view.module.notebook.m;

import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpResultList;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import androidx.collection.SimpleArrayMap;
import unnamed.DateFormatter;
import rx.functions.Func1;
import unnamed.StringMap;
import rx.Observable;

/**
 * getInstance hands out one shared object, and the list getters return the fields themselves
 * rather than copies, so a caller that edits a returned list edits the cached state.
 */
public class NotesDataHandler {

    /**
     * Redirect handle passed to PatchProxy.proxy at the top of most methods; when the returned
     * PatchProxyResult reports isSupported, its result is returned and the method body is skipped.
     * Each anonymous mapping callback below declares its own field of the same name and checks it
     * the same way.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared instance, created lazily by getInstance and set back to null by release.
     */
    private static NotesDataHandler mHandler;

    // 分类
    private List<NoteCategory> categories = new ArrayList<>();
    // 分类笔记
    private List<Notebook> categoryNotes = new ArrayList<>();
    // 勾选笔记
    private List<Notebook> checkedNotes = new ArrayList<>();
    // 搜索笔记
    private List<Notebook> searchNotes = new ArrayList<>();
    // 有笔记的年月
    private HashMap<String, List<Integer>> noteDates;

    /**
     * Notes per day, keyed by the date string callers pass in; newNote uses DateFormatter.format
     * for today. Stays null until the first getNotes call, and newNote does not cache anything
     * while it is null.
     */
    private HashMap<String, List<Notebook>> noteMap;
    // 有笔记的时间节点
    private List<String> noteTimeline;

    /**
     * Category from the note settings request, fetched once by getDefaultCategory and reused until
     * release drops the instance.
     */
    private NoteCategory defaultCategory;

    /**
     * Nothing in this class writes entries here; release is the only place that touches it,
     * clearing it.
     */
    public HashMap<String, Integer> sClassificationColorMap = new HashMap<>();

    /**
     * 判断是否已经实例化
     */
    public static NotesDataHandler getInstance() {
        // Creates the shared instance when none exists yet or release has dropped it, unless the
        // redirect handles the call.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4076, new Class[0], NotesDataHandler.class);
        if (result.isSupported) {
            return (NotesDataHandler) result.result;
        } else {
            // 若未实例化则new一个否则直接返回
            if (mHandler == null) {
                mHandler = new NotesDataHandler();
            }
            return mHandler;
        }
    }

    /**
     * Empties the day, category, checked, date, timeline and color collections before dropping the
     * instance, so lists already handed to callers end up empty rather than stale. The next
     * getInstance then starts from a fresh object.
     */
    public static void release() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4100, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mHandler != null) {
            if (mHandler.noteDates != null && !mHandler.noteDates.isEmpty()) {
                mHandler.noteDates.clear();
            }
            if (!mHandler.categories.isEmpty()) {
                mHandler.categories.clear();
            }
            if (!mHandler.categoryNotes.isEmpty()) {
                mHandler.categoryNotes.clear();
            }
            if (!mHandler.checkedNotes.isEmpty()) {
                mHandler.checkedNotes.clear();
            }
            if (mHandler.noteMap != null && !mHandler.noteMap.isEmpty()) {
                mHandler.noteMap.clear();
            }
            List<String> timeline = mHandler.noteTimeline;
            if (timeline != null && !timeline.isEmpty()) {
                mHandler.noteTimeline.clear();
            }
            if (mHandler.sClassificationColorMap != null) {
                mHandler.sClassificationColorMap.clear();
            }
            // Dropping the reference also discards defaultCategory and searchNotes along with the
            // instance.
            mHandler = null;
        }
    }

    /**
     * Meant for a day that has just lost its last note. It removes that day from its month in
     * noteDates; if the month is then empty, it drops the month key and, in most cases, its
     * noteTimeline entry. Expects date as yyyy-MM-dd, and does nothing until loadNotesDate or
     * newNote has created noteDates.
     */
    public void checkNoteTimeline(String date) {
        if (PatchProxy.proxy(new Object[]{date}, this, changeQuickRedirect, false, 4086, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (noteDates == null) {
            return;
        }
        // Worked case: "2023-03-05" parses to year 2023, month 3 and day 5. The lookup key is
        // therefore "2023-3" with no month padding, the same form loadNotesDate and newNote store.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8));
        List<Integer> dates = noteDates.get(year + "-" + month);
        if (dates != null && !dates.isEmpty()) {
            // The cast makes remove look for the value 5 rather than delete the element at index
            // 5.
            dates.remove((Integer) day);
            if (dates.isEmpty()) {
                noteDates.remove(year + "-" + month);
                if (noteTimeline != null) {
                    // The current year and month keep their timeline entry even when no day in
                    // them has notes left.
                    if (year != DateFormatter.getYear() || month != DateFormatter.getMonth()) {
                        // The first seven characters, "2023-03" in the example, match the yyyy-MM
                        // form of the timeline entries.
                        String time = date.substring(0, 7);
                        noteTimeline.remove(time);
                    }
                }
            }
        }
    }

    /**
     * With the map emptied, the next getNotes call for any date goes back to the server.
     */
    public void clearAllDayNotes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4102, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (noteMap != null) {
            noteMap.clear();
        }
    }

    public void clearCheckedNotes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4096, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Resets each note's selected flag before the list is emptied, so the Notebook objects no
        // longer report being selected.
        for (Notebook note : checkedNotes) {
            note.setSelected(false);
        }
        checkedNotes.clear();
    }

    public void clearSearchResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4097, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Search results pile up across searchNotes calls; clearing here is what lets a new search
        // start from an empty list.
        if (searchNotes != null) {
            searchNotes.clear();
        }
    }

    /**
     * Deletes the note at position in today's cached list through the id-based deleteNote, then
     * removes it from the cache once the server answers. getNotes must already have cached that
     * day, because the list and the id are read before the request. The emitted value is the
     * cached day list itself.
     */
    public Observable<List<Notebook>> deleteNote(final String today, final int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{today, new Integer(position)}, this, changeQuickRedirect, false, 4085, new Class[]{String.class, Integer.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            final List<Notebook> notes = noteMap.get(today);
            return deleteNote(notes.get(position).getId())
                    .map(new Func1<String, List<Notebook>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<Notebook> call(String s) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4111, new Class[]{String.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            }
                            // The removal by index happens only in the success path of the
                            // request, so a failed delete leaves the cache unchanged.
                            notes.remove(position);
                            // When the day has no notes left, it is dropped from noteMap and
                            // checkNoteTimeline updates the month data for it.
                            if (notes.isEmpty()) {
                                noteMap.remove(today);
                                checkNoteTimeline(today);
                            }
                            return notes;
                        }
                    });
        }
    }

    /**
     * The cast holds because the field is created as an ArrayList and is only ever cleared and
     * refilled, never reassigned.
     */
    public ArrayList<NoteCategory> getCategories() {
        return (ArrayList<NoteCategory>) categories;
    }

    public List<Notebook> getCategoryNotes() {
        return categoryNotes;
    }

    /**
     * Joins the ids of the checked notes with a comma after each one. Ids a and b give "a,b," with
     * a trailing comma, and no checked notes give an empty string.
     */
    public String getCheckedIds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4099, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            StringBuilder sB = new StringBuilder();
            for (Notebook note : checkedNotes) {
                sB.append(note.getId()).append(',');
            }
            return sB.toString();
        }
    }

    public List<Notebook> getCheckedNotes() {
        return checkedNotes;
    }

    /**
     * Fetches the default category once and caches it in the map step; after that, calls emit the
     * cached value without a request. Until a first fetch has been subscribed to and has
     * succeeded, each call builds a new request.
     */
    public Observable<NoteCategory> getDefaultCategory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4101, new Class[0], Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            if (defaultCategory == null) {
                return Http.build().getNoteSettings()
                        .map(new Func1<NoteCategory, NoteCategory>() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public NoteCategory call(NoteCategory category) {
                                PatchProxyResult result1 = PatchProxy.proxy(new Object[]{category}, this, changeQuickRedirect, false, 4106, new Class[]{NoteCategory.class}, NoteCategory.class);
                                if (result1.isSupported) {
                                    return (NoteCategory) result1.result;
                                } else {
                                    defaultCategory = category;
                                    return category;
                                }
                            }
                        });
            } else {
                return Observable.just(defaultCategory);
            }
        }
    }

    /**
     * Returns the timeline month at index, where 0 is the newest entry. Returns null when the
     * timeline is not loaded yet or index is past its end.
     */
    public String getMonth(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 4079, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            if (noteTimeline == null || index >= noteTimeline.size()) {
                return null;
            }
            return noteTimeline.get(index);
        }
    }

    /**
     * Reads straight from the per-day cache. The day must already be cached by getNotes, and
     * position must lie within its list.
     */
    public Notebook getNote(String today, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{today, new Integer(position)}, this, changeQuickRedirect, false, 4090, new Class[]{String.class, Integer.TYPE}, Notebook.class);
        if (result.isSupported) {
            return (Notebook) result.result;
        } else {
            return noteMap.get(today).get(position);
        }
    }

    /**
     * Returns one day's notes. They come from noteMap when refresh is false and the day is cached,
     * otherwise from the server. date is the cache key and should name the same day as year, month
     * and day.
     */
    public Observable<List<Notebook>> getNotes(int year, int month, int day, final String date, final boolean refresh) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(year), new Integer(month), new Integer(day), date, new Byte(refresh ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4081, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class, Boolean.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            // The first call creates the map and always fetches, since nothing can be cached yet.
            if (noteMap == null) {
                noteMap = new HashMap<>();
            } else {
                if (!refresh && !noteMap.isEmpty() && noteMap.get(date) != null) {
                    return Observable.just(noteMap.get(date));
                }
            }
            return Http.build().getNotebooks(year, month, day)
                    .map(new Func1<List<Notebook>, List<Notebook>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<Notebook> call(List<Notebook> list) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4108, new Class[]{List.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else if (list != null && !list.isEmpty()) {
                                noteMap.put(date, list);
                                return list;
                            } else {
                                return null;
                            }
                        }
                    });
        }
    }

    public List<Notebook> getSearchNotes() {
        return searchNotes;
    }

    /**
     * True when an entry exists after index. Because the timeline runs newest first, that entry is
     * an earlier month. With three entries, index 1 gives true and index 2 gives false.
     */
    public boolean hasPreMonth(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 4080, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            return noteTimeline != null && index < noteTimeline.size() - 1;
        }
    }

    /**
     * Loads the first page of a category into categoryNotes, replacing what was there. "star" and
     * "all" are sent as an empty category.
     */
    public Observable<List<Notebook>> loadCategoryNotes(String category, int start) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{category, new Integer(start)}, this, changeQuickRedirect, false, 4094, new Class[]{String.class, Integer.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            if (category.equals("star") || category.equals("all")) {
                category = "";
            }
            return Http.build().getNotebooks(start, category)
                    .map(new Func1<HttpResultList<Notebook>, List<Notebook>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<Notebook> call(HttpResultList<Notebook> notebookHttpResultList) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{notebookHttpResultList}, this, changeQuickRedirect, false, 4114, new Class[]{HttpResultList.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else {
                                // A null page keeps the previous contents; the emitted object is
                                // the categoryNotes field either way.
                                if (notebookHttpResultList.list != null) {
                                    categoryNotes.clear();
                                    categoryNotes.addAll(notebookHttpResultList.list);
                                }
                                return categoryNotes;
                            }
                        }
                    });
        }
    }

    /**
     * Appends the next page to categoryNotes. Besides start and pageSize, it sends the creation
     * time of the current last note as the cursor. categoryNotes must hold at least one note, so
     * loadCategoryNotes has to run first.
     */
    public Observable<List<Notebook>> loadCategoryNotesMore(String category, int start, int pageSize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{category, new Integer(start), new Integer(pageSize)}, this, changeQuickRedirect, false, 4095, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            if (category.equals("star") || category.equals("all")) {
                category = "";
            }
            return Http.build().getNotebooks(start, category, pageSize, categoryNotes.get(categoryNotes.size() - 1).getCreateTime())
                    .map(new Func1<HttpResultList<Notebook>, List<Notebook>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<Notebook> call(HttpResultList<Notebook> notebookHttpResultList) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{notebookHttpResultList}, this, changeQuickRedirect, false, 4104, new Class[]{HttpResultList.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else {
                                if (notebookHttpResultList.list != null) {
                                    categoryNotes.addAll(notebookHttpResultList.list);
                                }
                                return categoryNotes;
                            }
                        }
                    });
        }
    }

    /**
     * Splits a yyyy-MM-dd date, so "2023-03-05" becomes 2023, 3 and 5, and requests that day's
     * notes with the fixed value 2 and minCreateTime. The page is returned as-is; noteMap is not
     * touched.
     */
    public Observable<List<Notebook>> loadMoreNotes(String date, long minCreateTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{date, new Long(minCreateTime)}, this, changeQuickRedirect, false, 4092, new Class[]{String.class, Long.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            String[] split = date.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            return Http.build().getNotebooks(year, month, day, 2, minCreateTime)
                    .map(new Func1<HttpResultList<Notebook>, List<Notebook>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<Notebook> call(HttpResultList<Notebook> notebookHttpResultList) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{notebookHttpResultList}, this, changeQuickRedirect, false, 4113, new Class[]{HttpResultList.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else if (notebookHttpResultList != null && notebookHttpResultList.list != null && !notebookHttpResultList.list.isEmpty()) {
                                return notebookHttpResultList.list;
                            } else {
                                return null;
                            }
                        }
                    });
        }
    }

    /**
     * Reloads categories from the server into the categories field, moving any category named 无分类
     * to the front.
     */
    public Observable<List<NoteCategory>> loadNoteCategory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4084, new Class[0], Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            return Http.build().getCategories()
                    .map(new Func1<List<NoteCategory>, List<NoteCategory>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<NoteCategory> call(List<NoteCategory> list) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4110, new Class[]{List.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else if (list == null || list.isEmpty()) {
                                return categories;
                            } else {
                                categories.clear();
                                for (NoteCategory category : list) {
                                    if (category.getName().equals("无分类")) {
                                        // Inserting at index 0 puts this category ahead of every
                                        // category already added and of those added later.
                                        categories.add(0, category);
                                    } else {
                                        categories.add(category);
                                    }
                                }
                                return categories;
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds noteTimeline from a year-to-months response. Each month key under each year yields
     * a "year-month" string, with the month passed through DateFormatter.pad with width 2. The
     * list is cleared first, even when the response is empty.
     */
    public Observable<List<String>> loadNoteTimeline() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4078, new Class[0], Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            return Http.build().getTimeline()
                    .map(new Func1<StringMap<String, StringMap<String, Integer>>, List<String>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<String> call(StringMap<String, StringMap<String, Integer>> monthsByYear) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{monthsByYear}, this, changeQuickRedirect, false, 4107, new Class[]{StringMap.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else {
                                if (noteTimeline == null) {
                                    noteTimeline = new ArrayList<>();
                                }
                                noteTimeline.clear();
                                if (monthsByYear != null && !monthsByYear.isEmpty()) {
                                    for (int i = 0; i < monthsByYear.size(); i++) {
                                        String year = monthsByYear.keyAt(i);
                                        SimpleArrayMap<String, Integer> monthMap = monthsByYear.get(year);
                                        if (monthMap != null && !monthMap.isEmpty()) {
                                            for (int j = 0; j < monthMap.size(); j++) {
                                                noteTimeline.add(year + "-" + DateFormatter.pad(Integer.parseInt(monthMap.keyAt(j)), 2));
                                            }
                                        }
                                    }
                                }
                                // Reverse string order. For equal-width yyyy-MM entries this puts
                                // the newest month first, for example "2023-11", "2023-03",
                                // "2022-12". getMonth and hasPreMonth index into this order.
                                Collections.sort(noteTimeline, Collections.reverseOrder());
                                return noteTimeline;
                            }
                        }
                    });
        }
    }

    /**
     * Emits the whole day map, not just one month. If the month key, e.g. "2023-3", is already
     * present, the cached map is emitted without a request and clear has no effect.
     */
    public Observable<HashMap<String, List<Integer>>> loadNotesDate(final int year, final int month, final boolean clear) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(year), new Integer(month), new Byte(clear ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4077, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            if (noteDates != null && noteDates.get(year + "-" + month) != null) {
                return Observable.just(noteDates);
            }
            return Http.build().getCertainMonthNotes(year, month)
                    .map(new Func1<List<Integer>, HashMap<String, List<Integer>>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public HashMap<String, List<Integer>> call(List<Integer> dates) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{dates}, this, changeQuickRedirect, false, 4103, new Class[]{List.class}, HashMap.class);
                            if (result1.isSupported) {
                                return (HashMap) result1.result;
                            } else {
                                // The LinkedHashMap keeps months in insertion order. clear only
                                // empties a map that already exists, and it does so before the new
                                // month is added.
                                if (noteDates == null) {
                                    noteDates = new LinkedHashMap<>();
                                } else if (clear) {
                                    noteDates.clear();
                                }
                                // A month with no note days is not stored, so the next call for
                                // that month requests it again.
                                if (dates != null && !dates.isEmpty()) {
                                    noteDates.put(year + "-" + month, dates);
                                }
                                return noteDates;
                            }
                        }
                    });
        }
    }

    /**
     * Creates a note on the server, sending content as both the first and second argument and an
     * empty third. It then caches the returned note under today and emits today's date string.
     */
    public Observable<String> newNote(final String content) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 4082, new Class[]{String.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            return Http.build().newNotebook(content, content, "")
                    .map(new Func1<Notebook, String>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public String call(Notebook notebook) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{notebook}, this, changeQuickRedirect, false, 4109, new Class[]{Notebook.class}, String.class);
                            if (result1.isSupported) {
                                return (String) result1.result;
                            } else {
                                // Delegates to newNote(Notebook), so a null note still emits
                                // today's date.
                                return newNote(notebook);
                            }
                        }
                    });
        }
    }

    /**
     * Requests one page of matches and appends it to searchNotes. Pages from earlier calls stay in
     * the list until clearSearchResult is called. "star" and "all" become an empty category, as in
     * the category loaders.
     */
    public Observable<List<Notebook>> searchNotes(String keyword, String category, int start) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyword, category, new Integer(start)}, this, changeQuickRedirect, false, 4098, new Class[]{String.class, String.class, Integer.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            if (category.equals("star") || category.equals("all")) {
                category = "";
            }
            return Http.build().searchNotes(keyword, category, start)
                    .map(new Func1<HttpResultList<Notebook>, List<Notebook>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<Notebook> call(HttpResultList<Notebook> notebookHttpResultList) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{notebookHttpResultList}, this, changeQuickRedirect, false, 4105, new Class[]{HttpResultList.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else {
                                if (notebookHttpResultList.list != null) {
                                    searchNotes.addAll(notebookHttpResultList.list);
                                }
                                return searchNotes;
                            }
                        }
                    });
        }
    }

    /**
     * Copies categories into the field with 无分类 first, but only when its size differs from the
     * current list. A list of the same size is ignored even if its entries differ.
     */
    public void setCategories(List<NoteCategory> categories) {
        if (PatchProxy.proxy(new Object[]{categories}, this, changeQuickRedirect, false, 4091, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.categories.size() != categories.size()) {
            this.categories.clear();
            for (NoteCategory category : categories) {
                if (category.getName().equals("无分类")) {
                    this.categories.add(0, category);
                } else {
                    this.categories.add(category);
                }
            }
        }
    }

    /**
     * Toggles the status of the cached note at position for day today: status 1 becomes 2, and any
     * other value becomes 1. The local note changes only after the server request succeeds, and
     * the emitted value is the day's cached list.
     */
    public Observable<List<Notebook>> starDateNote(final String today, final int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{today, new Integer(position)}, this, changeQuickRedirect, false, 4088, new Class[]{String.class, Integer.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            final List<Notebook> notes = noteMap.get(today);
            final Notebook notebook = notes.get(position);
            final int status = notebook.getStatus() == 1 ? 2 : 1;
            return Http.build()
                    .setNoteStatus(notebook.getId(), status)
                    .map(new Func1<Object, List<Notebook>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<Notebook> call(Object o) {
                            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4112, new Class[]{Object.class}, List.class);
                            if (result1.isSupported) {
                                return (List) result1.result;
                            } else {
                                notebook.setStatus(status);
                                return notes;
                            }
                        }
                    });
        }
    }

    /**
     * Sends a status change for any note id without touching the cached lists, so callers must
     * update their own copies.
     */
    public Observable<Object> starNote(String id, int status) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id, new Integer(status)}, this, changeQuickRedirect, false, 4089, new Class[]{String.class, Integer.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            return Http.build().setNoteStatus(id, status);
        }
    }

    /**
     * Adds a newly created note to today's cache and returns today's date string from
     * DateFormatter.format. With a null note, or before getNotes has created noteMap, it only
     * returns the date.
     */
    public String newNote(Notebook item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 4083, new Class[]{Notebook.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            int year = DateFormatter.getYear();
            int month = DateFormatter.getMonth();
            int day = DateFormatter.getDay();
            String today = DateFormatter.format(year, month, day);
            if (item == null || noteMap == null) {
                return today;
            }
            List<Notebook> list = noteMap.get(today);
            // 添加笔记
            if (list != null) {
                // New notes go to the head of the day's list.
                list.add(0, item);
            } else {
                // First note of the day. Besides the new day list, today's day number is
                // registered under the unpadded year-month key, e.g. "2023-3" gets day 5, without
                // adding a duplicate.
                List<Notebook> dayNotes = new ArrayList<>();
                dayNotes.add(item);
                noteMap.put(today, dayNotes);
                if (noteDates == null) {
                    noteDates = new LinkedHashMap<>();
                }
                String yearMonth = year + "-" + month;
                List<Integer> dates = noteDates.get(yearMonth);
                if (dates == null) {
                    dates = new ArrayList<>();
                }
                if (!dates.contains(day)) {
                    dates.add(day);
                }
                // The put stores a newly created day list and is harmless when the month's list
                // already existed.
                noteDates.put(yearMonth, dates);
            }
            return today;
        }
    }

    /**
     * Deletes the notes named by id on the server only; the position-based deleteNote is the one
     * that also updates the cache.
     */
    public Observable<String> deleteNote(String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 4087, new Class[]{String.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        } else {
            return Http.build().deleteNotes(id);
        }
    }

    /**
     * Returns the cached notes for date, or null when that day or the whole map is not loaded; it
     * never sends a request.
     */
    public List<Notebook> getNotes(String date) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{date}, this, changeQuickRedirect, false, 4093, new Class[]{String.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (noteMap == null) {
            return null;
        }
        return noteMap.get(date);
    }
}
