/*
 * Shows the notes of one category, passed in the launching intent, and acts as the view half of
 * NoteListContract: taps, swipes, search input and bottom-bar buttons are passed to the presenter,
 * and the presenter calls back into methods such as updateNotes, changeFooterState,
 * showEditingStatus and showSearchResult to redraw. The main list is backed by mData, which
 * NewNoteAdapter also holds, so updates change that list in place and then notify. The screen
 * switches between a normal mode with swipe actions on rows, a batch-editing mode with a bottom
 * tab, and a search mode with its own list and adapter, created on first use. setListener reads
 * mAdapter and mSearchLayout, so findView and bindData must run before it.
 */
package com.draderix.view.module.notebook.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.notebook.NoteListContract;
import com.draderix.view.module.notebook.adapter.NewNoteAdapter;
import com.draderix.view.module.notebook.adapter.NoteAdapter;
import com.draderix.view.module.notebook.p.NoteListPresenter;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.EmptyRecyclerView;
import com.draderix.view.view.MotionEventListener;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.SearchLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BaseRecyclerAdapter;
import unnamed.BottomMenuHelper;
import unnamed.BottomMenuItem;
import unnamed.BroadcastUtils;
import unnamed.DialogUtils;
import unnamed.RecyclerTouchListener;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

public class NoteListActivity extends TitleBarActivity2 implements NoteListContract.View {
    private static final String TAG = "NoteListActivity";
    /**
     * Request codes that tell onActivityResult whether the result came from the note detail screen
     * or the classify screen.
     */
    private static final int REQUEST_NOTE_DETAIL = 1;
    private static final int REQUEST_NOTE_CLASSIFY = 2;

    private EmptyRecyclerView mNotesRv;//所有笔记列表
    private RecyclerView mSearchRv;//搜索列表
    private View mBottomEditTab;//底部批量编辑操作栏
    @BindView(R.id.s3)
    LinearLayout mLlClassification;
    @BindView(R.id.sd)
    LinearLayout mLlStar;
    @BindView(R.id.s5)
    LinearLayout mLlDelete;
    @BindView(R.id.a9l)
    AppCompatTextView mTvClassification;
    @BindView(R.id.sf)
    AppCompatTextView mTvStar;
    @BindView(R.id.a9n)
    AppCompatTextView mTvDelete;
    @BindView(R.id.a9g)
    AppCompatTextView tvWriteNote;
    @BindView(R.id.a9k)
    AppCompatImageView mIvClassification;
    @BindView(R.id.a9m)
    AppCompatImageView mIvStar;
    @BindView(R.id.a9o)
    AppCompatImageView mIvDelete;
    private SearchLayout mSearchLayout;//搜索栏布局
    private ProgressBar bottomProgress;//加载更多圆圈
    private TextView bottomHintTextView;//加载更多的文字
    private RecyclerTouchListener mRecyclerTouchListener;
    private MotionEventListener touchListener;

    private NewNoteAdapter mAdapter;
    private NoteAdapter mSearchAdapter;//搜索笔记适配器
    private TextView mSearchFooter;//搜索列表底部提示
    /**
     * The same list instance is handed to NewNoteAdapter and is never reassigned, so deleteNote
     * and updateNotes must change it in place for the adapter to see the change.
     */
    private List<Notebook> mData = new ArrayList<>();

    private View searchView;
    /**
     * Created in onLoadStart only when the reload view is hidden, and dismissed in onLoadFinish or
     * onLoadError.
     */
    private DialogFragment loadDialog = null;
    private View noNoteView;
    private ReloadView noInternetView;

    private PopupWindow starPw;

    private NoteListContract.Presenter mPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl);

        setSwipeBackEnable(false);
    }

    @Override
    public void setPresenter(NoteListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void findView() {
        super.findView();
        mNotesRv = findViewById(R.id.a03);
        mSearchRv = findViewById(R.id.a04);
        mBottomEditTab = findViewById(R.id.se);
        mSearchLayout = findViewById(R.id.a2c);
        searchView = findViewById(R.id.a12);
        noNoteView = findViewById(R.id.wz);
        noInternetView = findViewById(R.id.wu);
    }

    @Override
    public void bindData() {
        // The presenter is created here, before the adapter is built and before setCategory/start,
        // so every later step in this method and every listener relies on bindData having run
        // first.
        mPresenter = new NoteListPresenter(this);
        super.bindData();
        mNotesRv.setLayoutManager(new LinearLayoutManager(this));

        mNotesRv.addItemDecoration(new DividerItemDecoration(this, R.drawable.fe, 1));
        mAdapter = new NewNoteAdapter(R.layout.g9, mData);
        // The header is an invisible 44dp spacer, and the footer holds the load-more progress bar
        // and hint text that changeFooterState drives.
        mAdapter.addHeaderView(buildHeadView());
        mAdapter.addFooterView(buildFootView());
        mNotesRv.setAdapter(mAdapter);

        // Passes the raw "categoryId" extra to the presenter; it is null when the launcher did not
        // set it.
        mPresenter.setCategory(getIntent().getStringExtra("categoryId"));
        mPresenter.start();

        mTvClassification.setTextColor(ContextCompat.getColorStateList(this, R.color.ac));
        mTvStar.setTextColor(ContextCompat.getColorStateList(this, R.color.ac));
        mTvDelete.setTextColor(ContextCompat.getColorStateList(this, R.color.ac));
        mSearchLayout.setRightBtnVisible(false);
    }


    @Override
    public void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap while a row's swipe menu is open is ignored, so closing the menu does not
                // also open the note.
                if (mRecyclerTouchListener.isOpen()) return;
                Notebook note = (Notebook) adapter.getItem(position);
                if (note == null) return;
                Log.d(TAG, "onItemClick: " + position + "---x" + mAdapter.getHeaderLayoutCount() + "------------" + mAdapter.getFooterLayoutCount());
                // In batch editing a tap toggles the note's selection; otherwise the detail screen
                // opens with source 1, meaning the main list.
                if (mPresenter.isEditing()) {
                    mPresenter.selectNote(note);
                } else {
                    readNote(position, 1);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Each swipe action first closes the open row, then passes the tapped position
                    // to the presenter.
                    case R.id.fs://改变状态
                        mRecyclerTouchListener.close();
                        mPresenter.starNote(position);
                        break;
                    case R.id.fm://删除
                        mRecyclerTouchListener.close();
                        // Deletion waits for confirmation, and the position captured at tap time
                        // is the one that gets deleted.
                        DialogUtils.showOkCancelDialog(NoteListActivity.this, "提示", "删除之后将无法恢复，确定删除么？", new DialogUtils.EmptyOkCancelListener() {
                            @Override
                            public void onOkClick() {
                                mPresenter.deleteNote(position);
                            }
                        });
                        break;
                    case R.id.fi://分类
                        mRecyclerTouchListener.close();
                        mPresenter.classifyNote(position);
                        break;
                }
            }
        });

        // Created after the adapter listeners are registered; those listeners only read the field
        // when a click arrives, which happens after this method has finished.
        mRecyclerTouchListener = new RecyclerTouchListener(mNotesRv);
        mRecyclerTouchListener.setViewIds(R.id.g6, R.id.fs, R.id.g4);

        mRecyclerTouchListener.setSwipeable(true);
        mNotesRv.addOnItemTouchListener(mRecyclerTouchListener);

        mSearchLayout.setOnSearchingListener(new SearchLayout.SearchListener() {

            @Override
            public void onInputBoxClick() {
                mPresenter.changeToSearch();
            }

            @Override
            public void onInputChanged(CharSequence s) {
                mPresenter.searchNotes(s.toString());
            }

            @Override
            public void onRightBtnClicked() {
                mPresenter.changeState();
            }
        });
        mSearchRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN with an empty keyword, a touch on the search list leaves search
                // mode and consumes the event; with a keyword present it returns false, so the
                // list scrolls and clicks as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mSearchLayout.getKeyword())) {
                        mSearchLayout.clickRightButtonIfEditing();
                        return true;
                    }
                }
                return false;
            }
        });
        // The activity itself handles the reload button; see the R.id.wu case in onClick.
        noInternetView.setOnLoadBtnClickListener(this);
    }

    /**
     * The spacer is INVISIBLE rather than GONE, so it still takes up its 44dp height at the top of
     * the list.
     */
    private View buildHeadView() {
        View view = new View(this);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxSigned(44.0F));
        view.setLayoutParams(lp);
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    private View buildFootView() {
        // Inflated with the list as parent only to get layout params (attach is false), and it
        // fills the bottomProgress and bottomHintTextView fields that setFooter later changes.
        View footView = LayoutInflater.from(this).inflate(R.layout.jt, mNotesRv, false);
        bottomProgress = footView.findViewById(R.id.dw);
        bottomHintTextView = footView.findViewById(R.id.dx);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = bottomHintTextView.getText().toString();
                // Loading starts only when the hint reads "加载更多" (state 1); switching to state 0
                // first changes the text, so further taps during the load do nothing.
                if (s.equals("加载更多")) {
                    changeFooterState(0);
                    mPresenter.loadMoreNotes();
                }
            }
        });
        return footView;
    }

    /**
     * 更改底部提示的状态
     *
     * @param state 底部提示的状态
     */
    @Override
    public void changeFooterState(int state) {
        // State 0 shows the spinner, 1 offers loading more, 2 means there is no more; any other
        // value leaves the footer unchanged.
        switch (state) {
            case 0:
                setFooter(View.VISIBLE, View.VISIBLE, Color.WHITE, "正在加载...");
                break;
            case 1:
                setFooter(View.GONE, View.VISIBLE, Color.WHITE, "加载更多");
                break;
            case 2:
                setFooter(View.GONE, View.INVISIBLE, Color.TRANSPARENT, "没有更多了");
                break;
        }
    }

    /**
     * The background is set on the hint's parent, so state 2 makes the whole footer row
     * transparent, not just the text.
     */
    private void setFooter(int bottomProgressVisible, int bottomHintTextVisible, int bgColor, String hintText) {
        bottomProgress.setVisibility(bottomProgressVisible);
        bottomHintTextView.setText(hintText);
        bottomHintTextView.setVisibility(bottomHintTextVisible);
        ((View) bottomHintTextView.getParent()).setBackgroundColor(bgColor);
    }

    /**
     * from is 1 for the main list and 2 for search results, and position is an index into the
     * matching list; the result comes back under REQUEST_NOTE_DETAIL.
     */
    private void readNote(int position, int from) {
        Intent intent = new Intent(this, NoteDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_NOTE_DETAIL);
    }



    @Override
    public void onPause() {
        super.onPause();
        // The swipe listener is detached while paused and attached again on resume.
        if (mNotesRv != null && mRecyclerTouchListener != null)
            mNotesRv.removeOnItemTouchListener(mRecyclerTouchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNotesRv != null && mRecyclerTouchListener != null) {
            // Removing before adding keeps the listener from being registered twice, for example
            // on the first resume after setListener has already added it.
            mNotesRv.removeOnItemTouchListener(mRecyclerTouchListener);
            mNotesRv.addOnItemTouchListener(mRecyclerTouchListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check allows onDestroy to run even if bindData never created a presenter;
        // unSubscribe is called before the reference is dropped.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere first lets the swipe listener close an open row when the touch
        // falls outside it; the event is still dispatched as usual.
        if (mRecyclerTouchListener != null) mRecyclerTouchListener.closeIfTouchedOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 显示批量编辑状态
     */
    @Override
    public void showEditingStatus() {
        setTitle("批量编辑");
        titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setRightText(R.string.gp);
        setLeftText(R.string.f6);
        // hideSearchBar also puts the adapter into editing mode and slides the bottom tab in.
        hideSearchBar();
        // Swiping is turned off so rows cannot open their action menu while they are being
        // selected.
        mRecyclerTouchListener.setSwipeable(false);
    }

    /**
     * 从批量编辑状态回到普通状态
     */
    @Override
    public void editingToNormal() {
        // Does nothing while the presenter still reports editing, so the presenter must leave the
        // editing state before calling this.
        if (mPresenter.isEditing()) return;
        initTitle();
        hideBottomTab();
        mSearchLayout.setFog(false);
        mRecyclerTouchListener.setSwipeable(true);
    }

    private void hideBottomTab() {
        // The buttons are disabled first, then the tab slides down by its own height (Y from 0 to
        // 1 of itself) over 100 ms.
        setBottomTabEnable(false);
        mBottomEditTab.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only when the slide ends is the tab set GONE and the adapter taken out of
                // editing, so the rows keep their editing look until the tab is off screen.
                mBottomEditTab.setVisibility(View.GONE);
                mAdapter.setEditing(false);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBottomEditTab.startAnimation(animation);
    }

    private void hideSearchBar() {
        mSearchLayout.setFog(true);
        mAdapter.setEditing(true);
        mAdapter.notifyDataSetChanged();
        showBottomTab();
    }

    private void showBottomTab() {
        mBottomEditTab.setVisibility(View.VISIBLE);
        // The tab starts one full height below its place (1 → 0) and slides up into view over 100
        // ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(100);
        mBottomEditTab.startAnimation(animation);
    }

    /**
     * 显示搜索布局
     */
    @Override
    public void showSearchView() {
        // Moves the list up by the search layout's height over 200 ms, then clears old results in
        // the existing search adapter rather than creating a new one.
        ObjectAnimator.ofFloat(mNotesRv, "translationY", -mSearchLayout.getHeight()).setDuration(200).start();
        mSearchLayout.slideViewsOut(titlebar);
        searchView.setVisibility(View.VISIBLE);
        if (mSearchAdapter != null) {
            mSearchAdapter.getDataList().clear();
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏搜索布局
     */
    @Override
    public void hideSearchView() {
        // Reverses showSearchView, hides the spacer header, and asks the presenter to search for
        // "" so it can reset the results.
        ObjectAnimator.ofFloat(mNotesRv, "translationY", 0).setDuration(200).start();
        mSearchLayout.slideViewsIn(titlebar);
        searchView.setVisibility(View.GONE);
        // 隐藏头部，清空之前的搜索结果
        setHeaderVisible(false);
        mPresenter.searchNotes("");
        if (mSearchFooter != null) mSearchFooter.setVisibility(View.GONE);
    }



    @Override
    public void setCheckAll(boolean isCheckAll) {
        // Chooses between two left-button labels depending on whether every note is checked.
        setLeftText(isCheckAll ? R.string.f6 : R.string.f7);
    }

    /**
     * 显示搜索结果
     *
     * @param resultList 搜索到的笔记列表
     */
    @Override
    public void showSearchResult(List<Notebook> resultList) {
        //将背景变成白色
        mSearchRv.setBackgroundColor(Color.WHITE);
        // Only a non-null list goes past this point, but the background has already turned white.
        if (resultList == null) return;
        // The adapter is built once, around the first result list. Later calls do not pass
        // resultList to it and only notify, so the presenter must keep changing that same list
        // instance.
        if (mSearchAdapter == null) {
            mSearchRv.setLayoutManager(new LinearLayoutManager(this));
            mSearchAdapter = new NoteAdapter(resultList, R.layout.g9);
            initSearchFooter();
            mSearchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position) {
                    // The search adapter counts its headers in position, so with one header a tap
                    // at position 3 opens result 2.
                    int dataPosition = position - adapter.getHeadNum();
                    readNote(dataPosition, 2);
                }
            });
            mSearchRv.setAdapter(mSearchAdapter);
        } else {
            mSearchAdapter.notifyDataSetChanged();
        }

        // mSearchFooter exists here because initSearchFooter runs when the adapter is first
        // created.
        if (resultList.isEmpty()) {
            mSearchFooter.setVisibility(View.VISIBLE);
        } else {
            mSearchFooter.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空白的搜索列表，适用于未点击搜索时
     */
    @Override
    public void showBlankSearchList() {
        //将背景变成透明
        mSearchRv.setBackgroundColor(Color.TRANSPARENT);
        if (mSearchAdapter != null) mSearchAdapter.notifyDataSetChanged();
        if (mSearchFooter != null) mSearchFooter.setVisibility(View.GONE);
    }

    /**
     * 初始化搜索结果列表为空时的提示布局
     */
    private void initSearchFooter() {
        // Built and added to the search adapter once; showSearchResult shows it only when the
        // result list is empty.
        mSearchFooter = new TextView(this);
        int padding = ScreenUtil.dpToPxSigned(25.0F);
        mSearchFooter.setPadding(padding, padding, padding, padding);
        mSearchFooter.setBackgroundColor(Color.WHITE);
        mSearchFooter.setTextColor(getResources().getColor(R.color.hn));
        mSearchFooter.setText("没有您要搜索的内容");
        mSearchFooter.setTextSize(16);
        mSearchFooter.setGravity(Gravity.CENTER);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchFooter.setLayoutParams(lp);
        mSearchAdapter.addFooter(mSearchFooter);
    }

    private void setFooterVisible(boolean isVisible) {
        // getFooterLayout returns null when no footer has been added, so that case returns early.
        // Children are made INVISIBLE rather than GONE, so they keep their space.
        LinearLayout footViews = mAdapter.getFooterLayout();
        if (footViews == null) return;
        for (int i = 0, n = footViews.getChildCount(); i < n; i++) {
            footViews.getChildAt(i).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setHeaderVisible(boolean isVisible) {
        // Works the same way as setFooterVisible, but on the header spacer.
        LinearLayout headViews = mAdapter.getHeaderLayout();
        if (headViews == null) return;
        for (int i = 0, n = headViews.getChildCount(); i < n; i++) {
            headViews.getChildAt(i).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode; otherwise the presenter decides whether to leave editing
        // or close.
        if (mSearchLayout.isEditing()) {
            mSearchLayout.clickRightButtonIfEditing();
        } else {
            mPresenter.backPreform();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void deleteNote(int position) {
        // Positions at or beyond the list size are ignored; the whole list is redrawn after a
        // removal.
        if (position < mData.size()) {
            mData.remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openClassifyNoteActivity(String noteId, String categoryName, ArrayList<NoteCategory> allCategories) {
        // The chosen category comes back through onActivityResult under REQUEST_NOTE_CLASSIFY.
        startActivityForResult(ClassifyNoteActivity.start(this, noteId, categoryName, allCategories, 1), REQUEST_NOTE_CLASSIFY);
    }

    @Override
    public void setBottomTabEnable(boolean isEnable) {
        // The classification layout's enabled flag stands for all three buttons, so nothing is
        // redrawn when the state is already the requested one.
        if (mLlClassification.isEnabled() == isEnable) return;
        mLlClassification.setEnabled(isEnable);
        mLlStar.setEnabled(isEnable);
        mLlDelete.setEnabled(isEnable);
        mTvClassification.setEnabled(isEnable);
        mTvStar.setEnabled(isEnable);
        mTvDelete.setEnabled(isEnable);
        // Each icon switches between its enabled and disabled drawable.
        mIvClassification.setImageResource(isEnable ? R.drawable.j8 : R.drawable.l_);
        mIvStar.setImageResource(isEnable ? R.drawable.jl : R.drawable.ll);
        mIvDelete.setImageResource(isEnable ? R.drawable.ja : R.drawable.lb);
    }

    @Override
    public void showStarMenu(List<Notebook> selectedNotes) {
        // Item 0 sets status 2 and item 1 sets status 1; the option that would change nothing is
        // disabled.
        List<BottomMenuItem> items = new ArrayList<>();
        String finishedText = getString(R.string.jl);
        String notFinishText = getString(R.string.jn);
        items.add(new BottomMenuItem(finishedText, R.drawable.k6));
        items.add(new BottomMenuItem(notFinishText, R.drawable.jx));
        // 已读笔记的数量
        int finishedNoteNum = 0;
        // 计算已读笔记的数量
        for (Notebook selectedNote : selectedNotes) {
            if (selectedNote.getStatus().intValue() == 2) finishedNoteNum++;
        }
        // If all selected notes have status 2, item 0 is disabled; if none do, item 1 is disabled;
        // if they are mixed (for example 2 of 3), both stay enabled. An empty selection gives 0 ==
        // 0, so only item 0 is disabled.
        if (finishedNoteNum == selectedNotes.size()) {
            BottomMenuItem item = items.get(0);
            item.setEnabled(false);
            item.setIcon(R.drawable.k6);
        } else if (finishedNoteNum == 0) {
            BottomMenuItem item = items.get(1);
            item.setEnabled(false);
            item.setIcon(R.drawable.jx);
        }

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
        // The menu divider starts 15dp in from the left edge.
        divider.setLeftPadding(SizeUtils.dp2px(15.0F));
        BottomMenuHelper.show(this, items, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {//设为已读
                    mPresenter.setNotesStatus(2);
                } else if (position == 1) {//设为未读
                    mPresenter.setNotesStatus(1);
                }
            }
        }, divider);
    }

    @Override
    public void initTitle() {
        // The title comes from the "category" extra. The right-button label depends on the mode
        // and stays unchanged when the presenter reports neither normal nor editing.
        setTitle(getIntent().getStringExtra("category"));
        setLeftImage(R.drawable.iz);
        if (mPresenter.isNormal()) {
            setRightText(R.string.j6);
        } else if (mPresenter.isEditing()) {
            setRightText(R.string.ca);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt://左上角的按钮
                // In editing the top-left button toggles select-all; otherwise it closes the
                // screen, first broadcasting ACTION_UPDATE_NOTES when the presenter reports the
                // data is no longer original.
                if (mPresenter.isEditing()) {
                    mPresenter.checkAllNotes();
                } else {
                    if (!mPresenter.isOriginal())
                        BroadcastUtils.send("com.draderix.view.broadcast.ACTION_UPDATE_NOTES");
                    finish();
                }
                break;
            case R.id.zj:
                // The right title button enters editing through changeState from normal mode and
                // leaves it through editingToNormal.
                if (mPresenter.isNormal()) {
                    mPresenter.changeState();
                } else if (mPresenter.isEditing()) {
                    mPresenter.editingToNormal();
                }
                break;
            case R.id.wu:
                // Tapping the reload view retries the load.
                mPresenter.loadNotes();
                break;
        }
    }

    @Override
    public void onLoadStart() {
        // While the error view is showing, a reload runs without the dialog and without hiding the
        // footer or search bar.
        if (noInternetView.getVisibility() != View.VISIBLE) {
            loadDialog = DialogUtils.showSimpleTip(this, "正在加载..");
            setFooterVisible(false);
            //加载时将搜索栏父布局的背景设为白色
            ((View) mSearchLayout.getParent()).setBackgroundColor(Color.WHITE);
            mSearchLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadFinish() {
        if (loadDialog != null) loadDialog.dismiss();
        setFooterVisible(true);
        mSearchLayout.setVisibility(View.VISIBLE);
        ((View) mSearchLayout.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onLoadError(Throwable e, boolean isCanReload) {
        if (loadDialog != null) loadDialog.dismiss();
        ToastUtil.show(e.getMessage());
        // The error view is shown only when isCanReload is false; otherwise only the toast
        // appears.
        if (!isCanReload)
            noInternetView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载成功，更新笔记
     */
    @Override
    public void updateNotes(List<Notebook> notes) {
        // A successful load hides the error view, then replaces mData's contents in place.
        if (noInternetView.getVisibility() == View.VISIBLE) noInternetView.setVisibility(View.GONE);
        mData.clear();
        mData.addAll(notes);
        mAdapter.notifyDataSetChanged();
        // The empty-list placeholder is attached only after a successful load, so noNoteView is
        // not linked to the list before then.
        mNotesRv.setEmptyView(noNoteView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_NOTE_DETAIL:// 笔记编辑或删除请求
                // 刷新列表
                mAdapter.notifyDataSetChanged();
                mPresenter.handleDetailResult();
                break;
            case REQUEST_NOTE_CLASSIFY:// 笔记分类请求
                String noteId = data.getStringExtra("id");
                String categoryId = data.getStringExtra("cid");
                String categoryName = data.getStringExtra("cName");
                // The categories extra is cast without a check, so the classify screen must put an
                // ArrayList of NoteCategory under "categories".
                ArrayList<NoteCategory> allCategories = (ArrayList<NoteCategory>) data.getSerializableExtra("categories");
                mPresenter.handleClassifyResult(noteId, categoryId, categoryName, allCategories);
                break;
        }
    }

    @OnClick({R.id.s3, R.id.sd, R.id.s5, R.id.a9g})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.s3:
                mPresenter.classifyNotes();
                break;
            case R.id.sd:
                mPresenter.showStarMenu();
                break;
            case R.id.s5:
                DialogUtils.showOkCancelDialog(this, "提示", "删除之后将无法恢复，确定删除么？", new DialogUtils.EmptyOkCancelListener() {
                    @Override
                    public void onOkClick() {
                        mPresenter.deleteNotes();
                    }
                });
                break;
            case R.id.a9g://跳转编写笔记页面
                Intent intent = getIntent();
                intent.putExtra("todo", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
