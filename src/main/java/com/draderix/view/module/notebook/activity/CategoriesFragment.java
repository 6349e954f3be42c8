/*
 * Shows note categories in a vertical list: two fixed entries, all notes and starred notes,
 * followed by the user's categories. bindData creates the list, adapter and broadcast receiver,
 * and findView must have set mCategoriesRv first. setListener and setUserVisibleHint use mAdapter
 * and mCategories, so they need bindData to have run. Categories come from the NotesDataHandler
 * cache, or, when that is empty, from a load tied to the fragment's lifecycle. A click opens
 * NoteListActivity for a result, and a created-category broadcast appends to both the list and the
 * cache.
 */
package com.draderix.view.module.notebook.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.draderix.view.R;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.module.notebook.m.NotesDataHandler;
import com.draderix.view.view.EmptyRecyclerView;
import com.draderix.view.view.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import com.draderix.view.base.BaseFragment2980;
import unnamed.BaseRecyclerAdapter;
import unnamed.BroadcastUtils;
import unnamed.RecyclerViewHolder;
import unnamed.SimpleSubscriber;

public class CategoriesFragment extends BaseFragment2980 {
    /**
     * Read by each PatchProxy.proxy call in this class; a call that reports isSupported ends the
     * method early, returning the proxied result where the method has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private EmptyRecyclerView mCategoriesRv;
    private BaseRecyclerAdapter<NoteCategory> mAdapter;
    /**
     * The same list object backs mAdapter: after initCategories, index 0 holds "all", index 1
     * holds "star", and user categories follow from index 2.
     */
    private List<NoteCategory> mCategories;

    private BroadcastReceiver mReceiver;

    /**
     * Rebuilds mCategories: the two fixed entries, then the cached categories if there are any.
     * With a null or empty cache it shows just the fixed entries and starts a load. A non-empty
     * load result replaces everything after index 1, so a late result does not stack onto entries
     * already present.
     */
    private void initCategories() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3881, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Clearing first keeps repeated calls from adding the fixed entries twice.
        mCategories.clear();

        NoteCategory allNotes = new NoteCategory("all", null, "全部记事", 0);
        mCategories.add(allNotes);

        NoteCategory starNotes =
            new NoteCategory("star", null, "星标记事", 0);
        mCategories.add(starNotes);

        ArrayList<NoteCategory> categories =
            NotesDataHandler.getInstance().getCategories();
        if (categories == null || categories.isEmpty()) {
            mAdapter.notifyDataSetChanged();

            NotesDataHandler.getInstance().loadNoteCategory()
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<NoteCategory>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(List<NoteCategory> categories) {
                        if (PatchProxy.proxy(new Object[]{categories}, this, changeQuickRedirect, false, 3887, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(categories);
                        if (categories != null && !categories.isEmpty()) {
                            // subList(2, size).clear() drops only user categories; with size 2 the
                            // range is empty and nothing is removed.
                            mCategories.subList(2, mCategories.size()).clear();
                            mCategories.addAll(categories);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        } else {
            mCategories.addAll(categories);
            mAdapter.notifyDataSetChanged();
        }
    }

    public static CategoriesFragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3876, new Class[0], CategoriesFragment.class);
        if (result.isSupported) {
            return (CategoriesFragment) result.result;
        }
        CategoriesFragment fragment = new CategoriesFragment();
        return fragment;
    }

    /**
     * Creates mCategories and mAdapter, which setListener and setUserVisibleHint dereference, so
     * it must run before them.
     */
    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3879, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        mCategoriesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration =
            new DividerItemDecoration(getContext(), R.drawable.ar, LinearLayout.VERTICAL);
        // Insets the divider 15dp from the left, converted to pixels for the screen density.
        decoration.setLeftPadding(SizeUtils.dp2px(15.0F));
        mCategoriesRv.addItemDecoration(decoration);

        mCategories = new ArrayList<>();
        mAdapter = new BaseRecyclerAdapter<NoteCategory>(mCategories,
            R.layout.im) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBind(RecyclerViewHolder holder,
                                  NoteCategory item, int position) {
                if (PatchProxy.proxy(new Object[]{holder, item, new Integer(position)}, this, changeQuickRedirect, false, 3885, new Class[]{RecyclerViewHolder.class, NoteCategory.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                ImageView image = holder.getView(R.id.qw);
                // The two fixed ids get their own icons; any other id is a user category.
                switch (item.getId()) {
                    case "star":
                        image.setImageResource(R.drawable.nl);
                        break;
                    case "all":
                        image.setImageResource(R.drawable.nk);
                        break;
                    default:
                        // user categories cycle through four icons
                        image.setImageResource(new int[]{R.drawable.ng, R.drawable.nh, R.drawable.ni, R.drawable.nj}[(position - 2) % 4]);
                        break;
                }
                holder.setText(R.id.a6s, item.getName());
            }
        };
        mCategoriesRv.setAdapter(mAdapter);

        // Appends a newly created category to both the shown list and the NotesDataHandler cache.
        // It does nothing while mCategories is still empty, that is, before initCategories has
        // added the fixed entries.
        mReceiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 3886, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                    return;
                }
                NoteCategory category = (NoteCategory) intent.getSerializableExtra("category");
                if (mCategories != null && !mCategories.isEmpty()) {
                    // The new entry is always added unchecked.
                    category.isChecked = false;
                    mCategories.add(category);
                    NotesDataHandler.getInstance().getCategories().add(category);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        // Listens for this action string; onDestroy unregisters the same receiver.
        BroadcastUtils.register(getActivity(), mReceiver,
            "com.draderix.view.broadcast.ACTION_CREATE_NOTE_CATEGORY");
    }

    @Override
    public void findView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 3878, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.findView(rootView);
        mCategoriesRv = rootView.findViewById(R.id.a00);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 3883, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    int todo = data.getIntExtra("todo", -1);
                    if (todo == 1) {
                        ((NoteFragment) getParentFragment()).writeNote(data);
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 3877, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.eo, container, false);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3884, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null check covers a destroy that happens before bindData has created the receiver.
        if (mReceiver != null) {
            BroadcastUtils.unregister(getActivity(), mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3882, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseRecyclerAdapter<?> adapter, View v, int position) {
                if (PatchProxy.proxy(new Object[]{adapter, v, new Integer(position)}, this, changeQuickRedirect, false, 3888, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NoteListActivity.class);
                // Reads from the adapter's own data list, which is mCategories, so the position
                // maps straight to an entry; for the fixed entries the id passed on is "all" or
                // "star".
                NoteCategory category = (NoteCategory) adapter.getDataList().get(position);
                intent.putExtra("category", category.getName());
                intent.putExtra("categoryId", category.getId());
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3880, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page turns visible to the user while the list holds at most the two
        // fixed entries or is still empty. With 2 entries it reloads; with 3 or more it does not,
        // so later visits keep a filled list.
        if (isVisibleToUser && isVisible() && mCategories.size() <= 2) {
            initCategories();
        }
    }
}
