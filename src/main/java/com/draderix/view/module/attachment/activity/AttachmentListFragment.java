/*
 * Shows the user's downloaded mail attachments as a list and acts as the view half of an
 * attachment-list presenter. The fragment builds its widgets and listeners, then forwards taps,
 * swipes and search input to the presenter. The presenter answers by calling back into the view
 * methods here, which switch the screen between a normal list, an editing mode with a delete/send
 * bar, and a search overlay with its own list. The main adapter is created on the first setData
 * call, and several methods use it without a null check, so they assume data has already arrived.
 * Most methods first let PatchProxy divert the call and return early; otherwise they run their own
 * body.
 */
package com.draderix.view.module.attachment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.attachment.AttachListContract;
import com.draderix.view.module.attachment.p.AttachListPresenter;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.adapter.AttachmentAdapter;
import com.draderix.view.module.mail.send.SendAttachmentActivity;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.view.EmptyRecyclerView;
import com.draderix.view.view.SearchLayout;
import com.draderix.view.view.SwipeMenuTouchListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import unnamed.BaseActivity;
import unnamed.BaseRecyclerAdapter;
import unnamed.BaseTitleFragment;
import unnamed.DialogUtils;
import rx.functions.Func1;
import com.trello.rxlifecycle.android.FragmentEvent;
import rx.Observable;
import android.animation.ObjectAnimator;
import unnamed.Schedulers;
import unnamed.ToastUtil;

public class AttachmentListFragment extends BaseTitleFragment implements AttachListContract.View {
    /**
     * Patch hook passed to each PatchProxy check in this class; when PatchProxy.isSupport reports
     * a patch for the given index, accessDispatch runs it and the method returns that result
     * instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Request codes for the preview activities started by previewPic and previewFile;
     * onActivityResult reloads the list only when one of these two returns RESULT_OK.
     */
    private static final int REQUEST_PIC = 1;
    private static final int REQUEST_FILE = 2;

    /**
     * Main list adapter; it stays null until the first setData call builds it through initAdapter.
     */
    private AttachmentAdapter attachmentAdapter;
    /**
     * Search result adapter; it is built on the first showSearchResults call with needSearchMore
     * true, so other users of it check for null first.
     */
    private AttachmentAdapter searchAdapter;
    /**
     * Main list; showSearchView and hideSearchView move it by 44dp through translationY, and
     * hideSearchViewNoAnim resets it to 0.
     */
    private EmptyRecyclerView attachmentRv;
    /**
     * Overlay list for search results; clearSearchView gives it a dim backdrop and
     * showSearchResults turns it white.
     */
    private RecyclerView searchAttachRv;
    private SearchLayout searchBar;
    private View bottomEditTab;
    /**
     * Search "no result" tip; it is visible only after a search reports needSearchMore false.
     */
    private TextView noDataTip;

    AppCompatImageView mIvDelete;
    AppCompatTextView mTvDelete;
    AppCompatImageView mIvSend;
    AppCompatTextView mTvSend;
    LinearLayout mLlDelete;
    LinearLayout mLlSend;

    /**
     * Swipe-to-reveal menu on the main list; it is attached in onResume and removed in onPause,
     * disabled in editing mode, and checked in itemPerformClick so a tap is ignored while a menu
     * is open.
     */
    private SwipeMenuTouchListener rtListener;

    /**
     * Presenter reference; it is set only through setPresenter and cleared in onDetach, after
     * which canBack treats the screen as free to close.
     */
    private AttachListContract.Presenter mPresenter;
    /**
     * Empty-state view handed to the main list in initAdapter.
     */
    private View noDataView;

    public static AttachmentListFragment newInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 237, new Class[0], AttachmentListFragment.class)) {
            return (AttachmentListFragment) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 237, new Class[0], AttachmentListFragment.class);
        } else {
            return new AttachmentListFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 238, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 238, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.em, container, false);
        }
    }

    @Override
    public void findView(View rootView) {
        if (PatchProxy.isSupport(new Object[]{rootView}, this, changeQuickRedirect, false, 239, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rootView}, this, changeQuickRedirect, false, 239, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The base class lookup runs first, then the views this fragment owns are looked up once
        // and cached in fields for every later method.
        super.findView(rootView);
        attachmentRv = rootView.findViewById(R.id.d4);
        searchBar = rootView.findViewById(R.id.d7);
        bottomEditTab = rootView.findViewById(R.id.d2);

        searchAttachRv = rootView.findViewById(R.id.d5);
        noDataTip = rootView.findViewById(R.id.a11);
        noDataView = rootView.findViewById(R.id.wq);
    }

    /**
     * Builds a blank white header row 44dp tall for the main list; its height equals the 44dp
     * slide that showSearchView and hideSearchView apply to the list.
     */
    private View getHeadView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 245, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 245, new Class[0], View.class);
        } else {
            View headView = new View(getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPxSigned(44.0F));
            headView.setLayoutParams(params);
            headView.setBackgroundColor(Color.WHITE);
            return headView;
        }
    }

    @Override
    public void bindData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 240, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 240, new Class[0], Void.TYPE);
            return;
        }
        // The presenter is built before mPresenter.start() below, and that call depends on
        // mPresenter already being set through setPresenter.
        new AttachListPresenter(this);
        super.bindData();
        // Both lists get their layout managers before the presenter starts, so an adapter attached
        // later (for example by setData) lands on a RecyclerView that can lay itself out.
        attachmentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAttachRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mPresenter.start();

        mTvSend.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.ac));
        mTvDelete.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.ac));

        // The search bar's right button starts hidden.
        searchBar.setRightBtnVisible(false);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 272, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 272, new Class[0], Void.TYPE);
        } else {
            setTitle(R.string.au);
            // The right title text follows the presenter state: one label when normal, another
            // when editing, and no change in any other state such as searching; hideBottomTab
            // calls this again to restore the label after editing ends.
            if (mPresenter.isNormal()) {
                setRightText(R.string.j6);
            } else if (mPresenter.isEditing()) {
                setRightText(R.string.ca);
            }
            setLeftImage(R.drawable.iz);
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 241, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 241, new Class[0], Void.TYPE);
            return;
        }
        super.setListener();
        // The swipe listener is bound to the main list here but only starts receiving touches when
        // onResume adds it.
        rtListener = new SwipeMenuTouchListener(getActivity(), attachmentRv);
        rtListener.setSwipeOptionViews(new Integer[]{R.id.pu});
        // Pressing the revealed option deletes that row: the swipe position is passed to
        // attachmentAdapter.getItem and then to the presenter together with the position, so the
        // presenter can report it back through onItemRemoved.
        rtListener.setSwipeable(R.id.fk, R.id.fm, new SwipeMenuTouchListener.OnSwipeOptionClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSwipeOptionClicked(int viewID, int position) {
                if (PatchProxy.isSupport(new Object[]{viewID, position}, this, changeQuickRedirect, false, 277, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{viewID, position}, this, changeQuickRedirect, false, 277, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                DownloadAttachFileModel attachFileModel = attachmentAdapter.getItem(position);
                mPresenter.deleteItem(attachFileModel, position);
            }
        });

        searchBar.setOnSearchingListener(new SearchLayout.SearchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onInputBoxClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 280, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 280, new Class[0], Void.TYPE);
                    return;
                }
                // Tapping the input box first moves the presenter into its search state, then
                // slides the overlay in.
                mPresenter.showSearchStatus();
                showSearchView();
            }

            @Override
            public void onInputChanged(CharSequence content) {
                if (PatchProxy.isSupport(new Object[]{content}, this, changeQuickRedirect, false, 279, new Class[]{CharSequence.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{content}, this, changeQuickRedirect, false, 279, new Class[]{CharSequence.class}, Void.TYPE);
                    return;
                }
                // Every change to the text is sent to the presenter, which replies with
                // showSearchResults.
                mPresenter.searchAttaches(content);
            }

            @Override
            public void onRightBtnClicked() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 278, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 278, new Class[0], Void.TYPE);
                    return;
                }
                mPresenter.changeStatus();
            }
        });

        // A touch-down on the overlay while searching with an empty keyword leaves search mode
        // through the bar's right button and consumes the event; for example, keyword "" in search
        // mode returns true, while any typed keyword returns false so the result list scrolls and
        // its rows get clicks.
        searchAttachRv.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 281, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return (boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 281, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        mPresenter.isSearching() &&
                        TextUtils.isEmpty(searchBar.getKeyword())) {
                    searchBar.clickRightButtonIfEditing();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Called only from setData, on its first run; it wires the header, image loader, click
     * handling, empty view and entry animation into the new adapter.
     */
    private void initAdapter(List<DownloadAttachFileModel> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 244, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 244, new Class[]{List.class}, Void.TYPE);
            return;
        }
        attachmentAdapter = new AttachmentAdapter(data, R.layout.g4);
        attachmentAdapter.addHeader(getHeadView());
        attachmentAdapter.setGlide(Glide.with(this));

        attachmentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseRecyclerAdapter<?> adapter, View v, int position) {
                if (PatchProxy.isSupport(new Object[]{adapter, v, position}, this, changeQuickRedirect, false, 282, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{adapter, v, position}, this, changeQuickRedirect, false, 282, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Clicks go through itemPerformClick so that an open swipe menu can block them.
                itemPerformClick(position);
            }
        });

        attachmentRv.setAdapter(attachmentAdapter);
        attachmentRv.setEmptyView(noDataView);

        // Each row runs the loaded animation for 300ms; a controller delay of 0.1 staggers rows by
        // 0.1 × 300 = 30ms each, and the accelerate interpolator spreads those start times out
        // toward the end of the list.
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ab);
        animation.setDuration(300);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setDelay(0.1F);
        controller.setInterpolator(new AccelerateInterpolator());
        attachmentRv.setLayoutAnimation(controller);
    }

    /**
     * The search list has no header row, so the click position goes straight to
     * searchAdapter.getItem.
     */
    private void initSearchAdapter(List<DownloadAttachFileModel> models) {
        if (PatchProxy.isSupport(new Object[]{models}, this, changeQuickRedirect, false, 253, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{models}, this, changeQuickRedirect, false, 253, new Class[]{List.class}, Void.TYPE);
            return;
        }
        searchAdapter = new AttachmentAdapter(models, R.layout.g4);
        searchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseRecyclerAdapter<?> adapter, View v, int position) {
                if (PatchProxy.isSupport(new Object[]{adapter, v, position}, this, changeQuickRedirect, false, 283, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{adapter, v, position}, this, changeQuickRedirect, false, 283, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // The overlay is closed without animation before the presenter gets the item, so
                // whatever the click opens shows above the restored main list.
                hideSearchViewNoAnim();
                DownloadAttachFileModel downloadAttachFileModel = searchAdapter.getItem(position);
                mPresenter.clickSearchItem(downloadAttachFileModel);
            }
        });
        searchAdapter.setGlide(Glide.with(this));
        searchAttachRv.setAdapter(searchAdapter);
    }

    private void itemPerformClick(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 247, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 247, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // A tap while a swipe menu is open does nothing here.
        if (rtListener.isMenuOpen()) return;
        DownloadAttachFileModel attachFileModel = attachmentAdapter.getItem(position);
        mPresenter.clickItem(attachFileModel);
    }

    @Override
    public void onDetach() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 274, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 274, new Class[0], Void.TYPE);
            return;
        }
        // The presenter's subscriptions are dropped and the reference cleared before the base
        // class detaches.
        if (null != mPresenter) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 249, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 249, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Removing the swipe listener on pause pairs with adding it on resume, so it is registered
        // at most once and only while the fragment is resumed.
        attachmentRv.removeOnItemTouchListener(rtListener);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 248, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 248, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        attachmentRv.addOnItemTouchListener(rtListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.isSupport(new Object[]{hidden}, this, changeQuickRedirect, false, 242, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{hidden}, this, changeQuickRedirect, false, 242, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the list is reloaded, here with 150, while
        // onActivityResult reloads with 0.
        if (!hidden) {
            mPresenter.getAttaches(150);
        }
    }

    @Override
    public void setPresenter(AttachListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean canBack() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 273, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 273, new Class[0], Boolean.TYPE);
        } else if (null == mPresenter || mPresenter.onBackPressed()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void clearSearchView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 251, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 251, new Class[0], Void.TYPE);
            return;
        }
        // The overlay gets a translucent black backdrop (ARGB alpha 0x99, about 60%) so the list
        // behind shows through until results arrive.
        searchAttachRv.setBackgroundColor(Color.parseColor("#99000000"));
        noDataTip.setVisibility(View.GONE);
        if (null != searchAdapter) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void editingToNormal() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 262, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 262, new Class[0], Void.TYPE);
            return;
        }
        // Leaving editing slides the bottom bar away, turns swipe menus back on and removes the
        // fog from the search bar.
        hideBottomTab();
        rtListener.setEnabled(true);
        searchBar.setFog(false);
    }

    @Override
    public void hideSearchView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 270, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 270, new Class[0], Void.TYPE);
            return;
        }
        // This undoes showSearchView: the title bar slides back, the list moves from -44dp to 0
        // over 200ms, and the overlay is hidden at once rather than after the animation.
        searchBar.slideViewsIn(titlebar);
        noDataTip.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(attachmentRv,
                "translationY", new float[]{-ScreenUtil.dpToPxSigned(44.0F), 0.0F});
        animator.setDuration(200);
        animator.start();
        searchAttachRv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 257, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 257, new Class[]{View.class}, Void.TYPE);
            return;
        }
        switch (v.getId()) {
            // One title id goes to the presenter's left-click handler; R.id.zj switches normal to
            // the next status or editing back to normal, and clicks from any other view are
            // ignored.
            case R.id.rt:
                mPresenter.onLeftClicked();
                break;
            case R.id.zj:
                if (mPresenter.isNormal()) {
                    mPresenter.changeStatus();
                } else if (mPresenter.isEditing()) {
                    mPresenter.editingToNormal();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 275, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 275, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // Any other result or request code leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PIC || requestCode == REQUEST_FILE) {
                mPresenter.getAttaches(0);
            }
        }
    }

    private void hideBottomTab() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 267, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 267, new Class[0], Void.TYPE);
            return;
        }
        // The bar's buttons are disabled first so nothing on it can be pressed while it slides
        // away.
        setBottomTabEnable(false);
        bottomEditTab.setVisibility(View.VISIBLE);
        // Moves the bar from its resting place down by its own full height over 100ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 284, new Class[]{Animation.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 284, new Class[]{Animation.class}, Void.TYPE);
                    return;
                }
                // Only after the slide ends are the title labels restored, the bar hidden, the
                // adapter's edit flag cleared and the rows redrawn without edit controls.
                initTitle();
                bottomEditTab.setVisibility(View.GONE);
                attachmentAdapter.isedit = false;
                attachmentAdapter.notifyDataSetChanged();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomEditTab.startAnimation(animation);
    }

    /**
     * Enables or disables both bar containers and their labels together, and swaps each icon
     * between its enabled and disabled drawable.
     */
    private void setBottomTabEnable(boolean enable) {
        if (PatchProxy.isSupport(new Object[]{enable}, this, changeQuickRedirect, false, 268, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{enable}, this, changeQuickRedirect, false, 268, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        mLlDelete.setEnabled(enable);
        mLlSend.setEnabled(enable);

        mTvDelete.setEnabled(enable);
        mTvSend.setEnabled(enable);

        mIvDelete.setImageResource(enable ? R.drawable.ja : R.drawable.lb);
        mIvSend.setImageResource(enable ? R.drawable.j5 : R.drawable.l8);
    }

    public void onViewClicked(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 256, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 256, new Class[]{View.class}, Void.TYPE);
            return;
        }
        switch (view.getId()) {
            // Send hands the checked items to the presenter; delete asks the presenter to remove
            // them and then redraws the whole main list.
            case R.id.sb:
                mPresenter.sendAttaches();
                break;
            case R.id.s5:
                mPresenter.deleteAttaches();
                attachmentAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemCheckChanged(boolean checkMode, boolean isAll,
                                   boolean fromUser) {
        if (PatchProxy.isSupport(new Object[]{checkMode, isAll, fromUser}, this, changeQuickRedirect, false, 250, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{checkMode, isAll, fromUser}, this, changeQuickRedirect, false, 250, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The left select-all label changes only when the user made the change; the rows are
        // redrawn and the bottom bar follows checkMode in every case.
        if (fromUser) {
            if (isAll) {
                setLeftText(R.string.f7);
            } else {
                setLeftText(R.string.f6);
            }
        }

        attachmentAdapter.notifyDataSetChanged();

        setBottomTabEnable(checkMode);
    }

    @Override
    public void onItemRemoved(int itemCount, int position) {
        if (PatchProxy.isSupport(new Object[]{itemCount, position}, this, changeQuickRedirect, false, 246, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemCount, position}, this, changeQuickRedirect, false, 246, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The removal animation runs first, then rows are rebound from the first row after the
        // headers; for example, with one header and itemCount 4, positions 1 through 4 are
        // rebound.
        attachmentAdapter.notifyItemRemoved(position);
        // refresh the remaining rows below the header
        attachmentAdapter.notifyItemRangeChanged(attachmentAdapter.getHeadNum(), itemCount);
    }

    @Override
    public void onCheckAllChanged(boolean isAll) {
        if (PatchProxy.isSupport(new Object[]{isAll}, this, changeQuickRedirect, false, 259, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{isAll}, this, changeQuickRedirect, false, 259, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Everything checked shows the second left label and enables the bar; anything else shows
        // the first label and disables the bar.
        if (isAll) {
            setLeftText(R.string.f7);
            setBottomTabEnable(true);
        } else {
            setLeftText(R.string.f6);
            setBottomTabEnable(false);
        }
        attachmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDrawer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 260, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 260, new Class[0], Void.TYPE);
            return;
        }
        // The swipe menu callback is cleared before the host listener, if one is attached, is told
        // to react.
        rtListener.setSwipeMenuCallback(null);
        if (null != listener) {
            listener.onFragmentInteraction();
        }
    }

    @Override
    public void openSendView(List<DownloadAttachFileModel> attachFiles) {
        if (PatchProxy.isSupport(new Object[]{attachFiles}, this, changeQuickRedirect, false, 258, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{attachFiles}, this, changeQuickRedirect, false, 258, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The list goes to the send screen through the app-wide pending store under
        // ATTACHMENT_TO_WRITE rather than through the intent, so the started activity has to read
        // that key.
        AppContext.getInstance().putPending(PendingKey.ATTACHMENT_TO_WRITE, attachFiles);
        SendAttachmentActivity.startToMe(getActivity());
    }

    @Override
    public void setData(List<DownloadAttachFileModel> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 243, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 243, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The first call builds the adapter and reveals the search bar's parent container; later
        // calls only replace the adapter's data.
        if (null == attachmentAdapter) {
            initAdapter(data);
            ((View) searchBar.getParent()).setVisibility(View.VISIBLE);
        } else {
            attachmentAdapter.setData(data);
        }

        // An empty or null list hides the title's right text; a non-empty list shows it again.
        if (data == null || data.size() == 0) {
            setRightTextVisible(false);
        } else {
            setRightTextVisible(true);
        }
    }

    @Override
    public void searchingToNormal() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 263, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 263, new Class[0], Void.TYPE);
            return;
        }
        // Leaves search through the same right-button path the user would tap, so both exits
        // behave the same way.
        searchBar.clickRightButtonIfEditing();
    }

    @Override
    public void showEditingStatus(int selectCount) {
        if (PatchProxy.isSupport(new Object[]{selectCount}, this, changeQuickRedirect, false, 264, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{selectCount}, this, changeQuickRedirect, false, 264, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Right-title clicks are disabled while hideSearchBar switches the list into edit mode,
        // and hideSearchBar enables them again as its last step.
        setRightClickEnable(false);
        hideSearchBar(selectCount);
        setLeftText(R.string.f6);
        setRightText(R.string.gp);
        // Swipe menus are cleared and disabled while editing; editingToNormal enables them again.
        rtListener.setSwipeMenuCallback(null);
        rtListener.setEnabled(false);
    }

    private void hideSearchBar(int selectCount) {
        if (PatchProxy.isSupport(new Object[]{selectCount}, this, changeQuickRedirect, false, 265, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{selectCount}, this, changeQuickRedirect, false, 265, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Fogs the search bar, marks the adapter as editing, redraws the rows, then brings the
        // bottom bar up.
        searchBar.setFog(true);
        attachmentAdapter.isedit = true;
        attachmentAdapter.notifyDataSetChanged();
        showBottomTab(selectCount);
        setRightClickEnable(true);
    }

    private void showBottomTab(int selectCount) {
        if (PatchProxy.isSupport(new Object[]{selectCount}, this, changeQuickRedirect, false, 266, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{selectCount}, this, changeQuickRedirect, false, 266, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The bar's buttons are enabled only when something is selected; for example, selectCount
        // 0 shows the bar with both buttons disabled.
        setBottomTabEnable(selectCount > 0);
        bottomEditTab.setVisibility(View.VISIBLE);
        // Moves the bar from one full height below its place up to rest over 100ms, the reverse of
        // hideBottomTab.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(100);
        bottomEditTab.startAnimation(animation);
    }

    @Override
    public void showSearchResults(List<DownloadAttachFileModel> results, boolean needSearchMore) {
        if (PatchProxy.isSupport(new Object[]{results, needSearchMore}, this, changeQuickRedirect, false, 252, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{results, needSearchMore}, this, changeQuickRedirect, false, 252, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // A white backdrop replaces the dim one set by clearSearchView.
        searchAttachRv.setBackgroundColor(Color.WHITE);

        // With needSearchMore true the tip is hidden and the search adapter is built or refreshed;
        // with false the tip is shown and only an existing adapter is refreshed. After the adapter
        // exists, results is not passed on; only notifyDataSetChanged runs.
        if (needSearchMore) {
            noDataTip.setVisibility(View.GONE);
            if (null == searchAdapter) {
                initSearchAdapter(results);
            } else {
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            noDataTip.setVisibility(View.VISIBLE);

            if (null != searchAdapter) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showSearchView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 269, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 269, new Class[0], Void.TYPE);
            return;
        }
        // The search bar slides out together with the title bar, and the list moves from 0 to
        // -44dp over 200ms, the height of the header row, while the overlay appears at once.
        rtListener.setSwipeMenuCallback(null);
        searchBar.slideViewsOut(titlebar);
        ObjectAnimator animator = ObjectAnimator.ofFloat(attachmentRv,
                "translationY", new float[]{0.0F, -ScreenUtil.dpToPxSigned(44.0F)});
        animator.setDuration(200);
        animator.start();
        searchAttachRv.setVisibility(View.VISIBLE);
    }

    private void hideSearchViewNoAnim() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 271, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 271, new Class[0], Void.TYPE);
            return;
        }
        // Search is cancelled and every translation is reset to 0 directly, with no animation,
        // leaving the title bar, search bar and list where hideSearchView would leave them.
        searchBar.cancelSearch(true);
        titlebar.setTranslationY(0);
        ((View) searchBar.getParent()).setTranslationY(0);
        searchAttachRv.setVisibility(View.GONE);
        attachmentRv.setTranslationY(0);
    }

    @Override
    public void previewFile(DownloadAttachFileModel attachFileModel) {
        if (PatchProxy.isSupport(new Object[]{attachFileModel}, this, changeQuickRedirect, false, 255, new Class[]{DownloadAttachFileModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{attachFileModel}, this, changeQuickRedirect, false, 255, new Class[]{DownloadAttachFileModel.class}, Void.TYPE);
            return;
        }
        // The file screen is opened for a result so that onActivityResult can reload the list when
        // it returns RESULT_OK.
        Intent intent = FileActivity.toStartMe(getActivity(), attachFileModel, "", "", FileActivity.FROM_ATTACHMENT_LIST);
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void previewPic(List<DownloadAttachFileModel> models, ArrayList<ImageInfo> imageInfos, int position) {
        if (PatchProxy.isSupport(new Object[]{models, imageInfos, position}, this, changeQuickRedirect, false, 254, new Class[]{List.class, ArrayList.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{models, imageInfos, position}, this, changeQuickRedirect, false, 254, new Class[]{List.class, ArrayList.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The cast requires models to be an ArrayList at runtime; the picture screen is also
        // opened for a result under REQUEST_PIC.
        Intent intent = BigPictureActivity.getStartIntent(getActivity(), (ArrayList<DownloadAttachFileModel>) models, imageInfos, position, "", "", 3);
        startActivityForResult(intent, REQUEST_PIC);
    }

    @Override
    public void checkPermission(int delay) {
        if (PatchProxy.isSupport(new Object[]{delay}, this, changeQuickRedirect, false, 276, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{delay}, this, changeQuickRedirect, false, 276, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Waits delay milliseconds on the io scheduler, asks for write access to external storage,
        // and takes the answer on the main thread. The subscription is dropped at STOP, so an
        // answer that arrives after the fragment stops shows nothing.
        Observable.just(null)
                .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                .flatMap(new Func1<Object, Observable<Boolean>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Observable<Boolean> call(Object o) {
                        if (PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 286, new Class[]{Object.class}, Observable.class)) {
                            return (Observable<Boolean>) PatchProxy.accessDispatch(new Object[]{o}, this, changeQuickRedirect, false, 286, new Class[]{Object.class}, Observable.class);
                        } else {
                            return PermissionChecker2.with(getActivity()).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.STOP))
                .subscribe(new Action1<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void call(Boolean isGrantedPermission) {
                        if (PatchProxy.isSupport(new Object[]{isGrantedPermission}, this, changeQuickRedirect, false, 285, new Class[]{Boolean.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{isGrantedPermission}, this, changeQuickRedirect, false, 285, new Class[]{Boolean.class}, Void.TYPE);
                            return;
                        }
                        // A denial shows a message dialog over the hosting activity; a grant does
                        // nothing further.
                        if (!isGrantedPermission) {
                            DialogUtils.showMessage((BaseActivity) getActivity(),
                                    "请授予读取存储卡附件夹的权限，否则文件无法预览");
                        }
                    }
                });
    }

    @Override
    public void showAlertMsg(final String msg, boolean alert) {
        if (PatchProxy.isSupport(new Object[]{msg, alert}, this, changeQuickRedirect, false, 261, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg, alert}, this, changeQuickRedirect, false, 261, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // alert true shows the message in a tip dialog; false shows it as a toast.
        if (alert) {
            DialogUtils.showTip((BaseActivity) getActivity(), msg);
        } else {
            ToastUtil.show(msg);
        }
    }
}
