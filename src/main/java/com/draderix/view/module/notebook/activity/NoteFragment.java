/*
 * Runs the notebook screen: a title bar whose tab layout sits over a two-page ViewPager with a
 * calendar notes page and a categories page. findView starts a 250 ms timer that creates both
 * child fragments and wires up the pager and tabs, so mFragments stays null until the timer fires.
 * bindData shows the tabs and fills the NotesDataHandler color map for user categories, loading
 * them first when none are cached. Page scrolls move the tab indicator, showing the fragment again
 * refreshes the calendar page, and writeNote opens the editor through the calendar page.
 */
package com.draderix.view.module.notebook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zallarix.lib.base.BaseFragment;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.module.common.adapter.TabPagerAdapter;
import com.draderix.view.module.notebook.m.NotesDataHandler;
import com.draderix.view.module.notebook.p.CalendarNotesPresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseTitleFragment;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;

public class NoteFragment extends BaseTitleFragment {
    /**
     * Every PatchProxy.proxy call below reads this field, and each method either returns early or
     * returns the proxied result when the call is reported as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewPager noteVp;
    /**
     * Index 0 holds the CalendarNotesFragment and index 1 the CategoriesFragment. It stays null
     * until the delayed tab setup runs, and it stays null for good if the fragment was detached
     * when the timer fired.
     */
    private Fragment[] mFragments;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A supported proxy result supplies the view, and inflation is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 3998, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.f3, viewGroup, false);
    }

    @Override
    public void findView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3999, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.findView(view);
        // setListener adds its page listener to noteVp, so findView has to run before it.
        this.noteVp = view.findViewById(R.id.a26);
        // Build the tabs shortly after the view is created
        RxUtils.timer(250L).subscribe(new SimpleSubscriber<Long>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Long l) {
                if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 4010, new Class[]{Long.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The timer can fire after the fragment is detached, and then no tabs are built.
                // mFragments stays null until this runs, and onHiddenChanged and writeNote do
                // nothing while it is null.
                if (NoteFragment.this.getActivity() != null) {
                    // The order of the two pages must match the two tab titles passed to the
                    // adapter below.
                    NoteFragment.this.mFragments = new BaseFragment[2];
                    CalendarNotesFragment calendarNotesFragment = CalendarNotesFragment.newInstance();
                    NoteFragment.this.mFragments[0] = calendarNotesFragment;
                    // The calendar page gets its presenter before it is handed to the adapter.
                    calendarNotesFragment.setPresenter(new CalendarNotesPresenter(calendarNotesFragment));
                    NoteFragment.this.mFragments[1] = CategoriesFragment.newInstance();
                    // The child fragment manager makes the pages children of this fragment, so
                    // they follow its lifecycle.
                    TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(NoteFragment.this.getChildFragmentManager(), NoteFragment.this.mFragments, new String[]{"日历记事", "记事分类"});
                    NoteFragment.this.noteVp.setAdapter(tabPagerAdapter);
                    // The tabs are linked after setAdapter, so they are built from the adapter's
                    // pages.
                    NoteFragment.this.tabLayout.setupWithViewPager(NoteFragment.this.noteVp);
                    NoteFragment.this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            }
        });
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4000, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        this.noteVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Object[] objArr = {new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)};
                if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 4011, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // One tab spans half the tab layout, and centerOffset centers the indicator within a tab. On
                // page 0 the indicator slides with the offset, and page 1 pins it under the second
                // tab. Example: a 720 px layout with a 40 px indicator gives width 360 and centerOffset 160.
                // Halfway between the pages the left edge is 340, and on page 1 it is 520.
                int width = NoteFragment.this.tabLayout.getWidth() / 2;
                int centerOffset = (width / 2) - (NoteFragment.this.tabIndicator.getDrawWidth() / 2);
                // position is the left page of the scroll. On the last page there is nothing
                // further to slide toward, so positionOffset is ignored.
                if (position == 1) {
                    NoteFragment.this.tabIndicator.setDrawLeft(centerOffset + width);
                    return;
                }
                NoteFragment.this.tabIndicator.setDrawLeft((int) ((width * positionOffset) + centerOffset));
            }
        });
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4001, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // The tab layout is shown here, although the tabs themselves are only added once the
        // delayed setup in findView runs.
        this.tabLayout.setVisibility(View.VISIBLE);
        initCategories();
    }

    /**
     * Builds the list as "all" and "star" followed by the user categories, which puts the user
     * categories at index 2 and up, as initCategoriesColor expects. Cached categories are used
     * when present. Otherwise they are loaded, and bindToLifecycle ends the stream with the
     * fragment, so a late result is not delivered.
     */
    private void initCategories() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4004, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final ArrayList arrayList = new ArrayList();
        arrayList.clear();
        arrayList.add(new NoteCategory("all", null, "全部记事", 0));
        arrayList.add(new NoteCategory("star", null, "星标记事", 0));
        ArrayList<NoteCategory> categories = NotesDataHandler.getInstance().getCategories();
        if (categories == null || categories.isEmpty()) {
            NotesDataHandler.getInstance().loadNoteCategory().compose(bindToLifecycle()).subscribe(new SimpleSubscriber<List<NoteCategory>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNext(List<NoteCategory> list) {
                    if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4012, new Class[]{List.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onNext(list);
                    // A null or empty load leaves the list with only the two fixed entries, and no
                    // colors are assigned.
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    arrayList.addAll(list);
                    NoteFragment.this.initCategoriesColor(arrayList);
                }
            });
            return;
        }
        arrayList.addAll(categories);
        initCategoriesColor(arrayList);
    }

    private void initCategoriesColor(List<NoteCategory> list) {
        // Does nothing for a null or empty list.
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4005, new Class[]{List.class}, Void.TYPE).isSupported || list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            NoteCategory category = list.get(i);
            String id = category.getId();
            // 65535 is the char form of -1 and means the id is neither fixed entry. The hash
            // checks only narrow the match, and equals confirms it, setting 0 for "star" and 1 for
            // "all".
            char c = 65535;
            int hashCode = id.hashCode();
            if (hashCode != 96673) {
                if (hashCode == 3540562 && id.equals("star")) {
                    c = 0;
                }
            } else if (id.equals("all")) {
                c = 1;
            }
            // Only user categories get a color; the two fixed entries come first
            if (c != 0 && c != 1) {
                // Colors cycle every four user categories: index 2 gets the first color, index 5
                // the fourth and index 6 the first again. The map is keyed by name, so of two
                // categories with the same name, the later one's color wins.
                int colorIndex = (i - 2) % 4;
                int[] colors = {Color.parseColor("#5673FF"), Color.parseColor("#0FCE8B"), Color.parseColor("#F38484"), Color.parseColor("#4FB4E2")};
                NotesDataHandler.getInstance().sClassificationColorMap.put(category.getName(), colors[colorIndex]);
            }
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4003, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.oz);
        this.tabIndicator.setVisibility(View.VISIBLE);
        // Sets the starting indicator geometry in dp converted to pixels; onPageScrolled replaces
        // the left edge once the pager scrolls.
        this.tabIndicator.setDrawLeft(ScreenUtil.dpToPxSigned(38.0f));
        this.tabIndicator.setDrawWidth(ScreenUtil.dpToPxSigned(13.0f));
        this.tabIndicator.setRadius(ScreenUtil.dpToPxSigned(1.0f));
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4002, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // R.id.rt notifies the host listener when one is set, R.id.zj opens a note with no
        // category, and any other id is ignored.
        int id = view.getId();
        if (id != R.id.rt) {
            if (id == R.id.zj) {
                writeNote(null);
                return;
            }
            return;
        }
        OnFragmentInteractionListener onFragmentInteractionListener = this.listener;
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onFragmentInteraction();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4007, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        // Continues only when the fragment becomes visible again and the tabs already exist.
        if (hidden || this.mFragments == null) {
            return;
        }
        Fragment[] fragmentArr = this.mFragments;
        // The calendar page reloads its data each time this fragment is shown.
        if (fragmentArr[0] != null) {
            ((CalendarNotesFragment) fragmentArr[0]).initData();
        }
        // When the categories tab is current, its visibility hint is sent again 500 ms later.
        if (this.noteVp.getCurrentItem() == 1) {
            this.noteVp.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4013, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    NoteFragment.this.mFragments[1].setUserVisibleHint(true);
                }
            }, 500L);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4009, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        AppLogger.debug("Note", "NoteFragment destroy");
        // Releases the NotesDataHandler singleton that initCategories and initCategoriesColor use.
        NotesDataHandler.release();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 4008, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onSaveInstanceState(bundle);
        AppLogger.debug("Note", "NoteFragment onSaveInstanceState");
    }

    public static NoteFragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3997, new Class[0], NoteFragment.class);
        if (result.isSupported) {
            return (NoteFragment) result.result;
        }
        // Takes no arguments bundle; all setup happens in the lifecycle methods.
        return new NoteFragment();
    }

    /**
     * Opens NoteEditActivity with from set to 0. A category is passed on only when the incoming
     * intent names one other than "star" or "all". A non-null intent must carry categoryId,
     * because that extra is dereferenced directly.
     */
    public void writeNote(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4006, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent editIntent = new Intent(getActivity(), NoteEditActivity.class);
        editIntent.putExtra("from", 0);
        if (intent != null) {
            String categoryId = intent.getStringExtra("categoryId");
            if (!categoryId.equals("star") && !categoryId.equals("all")) {
                editIntent.putExtra("categoryId", categoryId);
                editIntent.putExtra("category", intent.getStringExtra("category"));
            }
        }
        // Before the delayed tab setup runs, nothing is launched.
        if (this.mFragments == null) {
            return;
        }
        // Starting the editor from the calendar page with request code 3 delivers its result to
        // that child fragment's onActivityResult.
        this.mFragments[0].startActivityForResult(editIntent, 3);
        openFromBottomAnim();
    }
}
