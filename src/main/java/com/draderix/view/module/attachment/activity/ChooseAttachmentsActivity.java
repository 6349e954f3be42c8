/*
 * Shows a bottom-sheet style screen that lists attachments, lets the user tick some and returns
 * the ticked ones to the caller. Loading, selection, limits and search are left to a
 * ChooseAttachesContract presenter, which reports back through initAdapter, changeItemStatus,
 * showSearchResults, clearSearchView and the preview methods. mPresenter is assigned only through
 * setPresenter, so bindData relies on the presenter's constructor calling it before getAttaches
 * runs. A search overlay list sits over the main list, and the two share the same click and
 * long-click handlers.
 */
package com.draderix.view.module.attachment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.attachment.ChooseAttachesContract;
import com.draderix.view.module.attachment.p.ChooseAttachesPresenter;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.adapter.AttachmentAdapter;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.EmptyRecyclerView;
import com.draderix.view.view.SearchLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BaseRecyclerAdapter;
import unnamed.DialogUtils;
import android.animation.ObjectAnimator;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

public class ChooseAttachmentsActivity extends TitleBarActivity2 implements ChooseAttachesContract.View, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {
    /**
     * Both request codes lead to a reload of the attachment list in onActivityResult when the
     * preview returns RESULT_OK.
     */
    private static final int REQUEST_PIC = 0x1;
    private static final int REQUEST_FILE = 0x2;

    private EmptyRecyclerView attachmentRv;
    private View noDataView;
    private TextView sendTv;
    private SearchLayout searchBar;
    private RecyclerView searchAttachmentRv;
    private TextView noDataTip;

    private ChooseAttachesContract.Presenter mPresenter;

    private AttachmentAdapter adapter;
    private AttachmentAdapter searchAdapter;

    /**
     * Read once from the launching intent, defaulting to -1 when absent, and passed unchanged to
     * the presenter on every item click.
     */
    private int selectedCount;
    private int limitedCount;
    /**
     * Forwarded as-is to the picture and file preview screens.
     */
    private int currentActivity;
    /**
     * Base label of the send button; changeItemStatus appends the selection count to it.
     */
    private String btnText = "添加到邮箱";

    //0是邮箱，1是记事本
    private int from = 0;

    @Override
    public void findView() {
        super.findView();
        attachmentRv = findViewById(R.id.d4);
        sendTv = findViewById(R.id.d8);
        searchBar = findViewById(R.id.d7);
        searchBar.setRightBtnVisible(false);
        searchAttachmentRv = findViewById(R.id.d5);
        noDataTip = findViewById(R.id.a11);
        noDataView = findViewById(R.id.wq);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        openFromBottomAnim();
    }

    @Override
    public void bindData() {
        super.bindData();
        attachmentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAttachmentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The returned object is not kept here; the reference arrives through setPresenter.
        new ChooseAttachesPresenter(this);
        Intent intent = getIntent();
        selectedCount = intent.getIntExtra("selectedCount", -1);
        limitedCount = intent.getIntExtra("limitedCount", -1);
        currentActivity = intent.getIntExtra("currentActivity", -1);
        from = intent.getIntExtra("from", 0);
        // Any value other than 1 keeps the default label, matching the 0/1 meaning noted on the
        // field.
        if (from == 1) {
            btnText = "添加到记事本";
        }
        sendTv.setText(btnText);
        // The loaded list is expected back through initAdapter.
        mPresenter.getAttaches(from);
    }

    @Override
    public void onDestroy() {
        // The null check guards a second onDestroy, since the reference is cleared right after
        // unsubscribing.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        setTitle(R.string.au);
        setLeftText(R.string.ew);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls through to finish without setResult, so the caller receives the default
            // cancelled result.
            case R.id.rt://左
                break;

            case R.id.d8://发送
                Intent intent = new Intent();
                // The cast throws ClassCastException if getCheckedAttaches returns a List that is
                // not an ArrayList.
                intent.putExtra("data", (ArrayList<DownloadAttachFileModel>) mPresenter.getCheckedAttaches());
                setResult(RESULT_OK, intent);
                break;
            // Clicks from any other view return early and leave the screen open.
            default:
                return;
        }
        finish();
    }

    @Override
    public void setListener() {
        super.setListener();
        sendTv.setOnClickListener(this);
        searchBar.setOnSearchingListener(new SearchLayout.SearchListener() {

            @Override
            public void onInputBoxClick() {
                showSearchView();
            }

            @Override
            public void onInputChanged(CharSequence key) {
                // Every text change starts a new search; results come back via showSearchResults
                // or clearSearchView.
                mPresenter.searchAttaches(key);
            }

            @Override
            public void onRightBtnClicked() {
                hideSearchView();
            }
        });
        searchAttachmentRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A tap on the overlay while the keyword is empty closes the search and consumes
                // the touch; otherwise the touch reaches the overlay list normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN && TextUtils.isEmpty(searchBar.getKeyword())) {
                    searchBar.cancelSearch(true);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setPresenter(ChooseAttachesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initAdapter(List<DownloadAttachFileModel> list) {
        // The first call builds the adapter, header, divider and empty view; later calls only swap
        // data, so decorations are not added twice.
        if (adapter == null) {
            adapter = new AttachmentAdapter(list, R.layout.g4);
            View view = new View(getContext());
            // A 44dp white header, the same distance the main list is shifted up when the search
            // bar opens.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, ScreenUtil.dpToPxSigned(44.0F)));
            view.setBackgroundColor(Color.WHITE);
            adapter.addHeader(view);

            adapter.isedit = true;
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            adapter.setGlide(Glide.with(this));
            attachmentRv.setAdapter(adapter);
            DividerItemDecoration decoration = new DividerItemDecoration(this, R.drawable.ar, 1);
            decoration.setLeftPadding(SizeUtils.dp2px(15.0F));
            attachmentRv.addItemDecoration(decoration);
            attachmentRv.setEmptyView(noDataView);
        } else {
            adapter.setData(list);
        }

    }

    @Override
    public void onItemClick(BaseRecyclerAdapter<?> parent, View view, int position) {
        // The item is taken from whichever adapter was tapped, so one handler serves both lists.
        DownloadAttachFileModel file = (DownloadAttachFileModel) parent.getItem(position);
        mPresenter.clickItem(file, selectedCount, limitedCount);
    }

    @Override
    public void changeItemStatus(int selectedCount) {
        // While searching, only the overlay list is refreshed; the main list catches up in
        // hideSearchView.
        if (searchBar.isEditing()) {
            searchAdapter.notifyDataSetChanged();
            if (selectedCount > 0) {
                searchBar.setRightText("完成");
            } else {
                searchBar.setRightText("取消");
            }

        } else {
            adapter.notifyDataSetChanged();
        }
        if (selectedCount > 0) {
            // With 3 selected the label becomes the base text followed by 3, and the button is
            // enabled.
            sendTv.setText(String.format(Locale.getDefault(), btnText + "%d", selectedCount));
            sendTv.setTextColor(Color.parseColor("#5673FF"));
            sendTv.setEnabled(true);
        } else {
            sendTv.setEnabled(false);
            sendTv.setTextColor(Color.parseColor("#CFD7FF"));
            sendTv.setText(btnText);
        }
    }

    @Override
    public void showAlertMsg(String msg, boolean isDialog) {
        if (isDialog) {
            DialogUtils.showTip(this, msg);
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void previewPic(List<DownloadAttachFileModel> list, ArrayList<ImageInfo> currentIndex, int startIndex) {
        startActivityForResult(BigPictureActivity.getStartIntent(this, (ArrayList) list, currentIndex, startIndex, "", "",
                currentActivity, 4), REQUEST_PIC);
    }


    @Override
    public void previewFile(DownloadAttachFileModel file) {
        startActivityForResult(FileActivity.toStartMe(this, file, "", "",
                currentActivity, FileActivity.FROM_CHOOSE_ATTACHMENT), REQUEST_FILE);
    }

    @Override
    public boolean onItemLongClick(BaseRecyclerAdapter<?> parent, View view, int position) {
        // Search is closed without animation first, so the main list is back in place before the
        // presenter reacts.
        if (searchBar.isEditing()) {
            hideSearchViewNoAnim();
        }
        DownloadAttachFileModel file = (DownloadAttachFileModel) parent.getItem(position);
        mPresenter.longClickItem(file);
        // Returning true consumes the gesture so a normal click is not also delivered.
        return true;
    }

    @Override
    public void showSearchResults(List<DownloadAttachFileModel> files, boolean modelFind) {
        searchAttachmentRv.setBackgroundColor(Color.WHITE);
        // files is used only when the search adapter is first built; later calls just notify, so
        // new results show only if the presenter changes that same list object.
        if (modelFind) {
            noDataTip.setVisibility(View.GONE);
            if (searchAdapter == null) {
                searchAdapter = new AttachmentAdapter(files, R.layout.g4);
                searchAdapter.isedit = true;
                searchAdapter.setOnItemClickListener(this);
                searchAdapter.setOnItemLongClickListener(this);
                searchAttachmentRv.setAdapter(searchAdapter);
            } else {
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            noDataTip.setVisibility(View.VISIBLE);
            if (searchAdapter != null)
                searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearSearchView() {
        // A translucent dark backdrop when the query is cleared, in contrast to the white
        // background shown with results.
        searchAttachmentRv.setBackgroundColor(Color.parseColor("#99000000"));
        noDataTip.setVisibility(View.GONE);
        if (searchAdapter != null)
            searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FILE || requestCode == REQUEST_PIC)
                //刷新附件列表
                mPresenter.getAttaches(from);
        }
    }

    /**
     * 显示搜索框
     */
    private void showSearchView() {
        // The search bar slides over the title bar while the main list moves up 44dp over 200 ms;
        // hideSearchView runs the reverse.
        searchBar.slideViewsOut(titlebar);
        ObjectAnimator animatorListView = ObjectAnimator.ofFloat(attachmentRv, "translationY", 0, -ScreenUtil.dpToPxSigned(44.0F));
        animatorListView.setDuration(200);
        animatorListView.start();

        searchAttachmentRv.setVisibility(View.VISIBLE);
    }


    /**
     * 显示titlebar
     */
    private void hideSearchView() {
        searchBar.slideViewsIn(titlebar);
        noDataTip.setVisibility(View.GONE);
        // Refreshes the main list because selections made while searching only notified the search
        // adapter.
        adapter.notifyDataSetChanged();

        ObjectAnimator animatorListView = ObjectAnimator.ofFloat(attachmentRv, "translationY", -ScreenUtil.dpToPxSigned(44.0F), 0);
        animatorListView.setDuration(200);
        animatorListView.start();
        searchAttachmentRv.setVisibility(View.GONE);
    }

    /**
     * 显示titlebar
     */
    private void hideSearchViewNoAnim() {
        // Resets every translation set by the animated paths at once, so the layout is immediately
        // back to its resting position.
        searchBar.cancelSearch(true);
        titlebar.setTranslationY(0);
        ((View) searchBar.getParent()).setTranslationY(0);
        searchAttachmentRv.setVisibility(View.GONE);
        attachmentRv.setTranslationY(0);
    }

    @Override
    public void finish() {
        // The exit animation runs on every finish, including after a send or left-button click.
        super.finish();
        backToBottomAnim();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only a second press leaves the screen.
        if (searchBar.isEditing()) {
            searchBar.cancelSearch(true);
        } else {
            super.onBackPressed();
        }
    }
}
