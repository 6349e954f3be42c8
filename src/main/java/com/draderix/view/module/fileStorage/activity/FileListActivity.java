/*
 * Shows the files of one directory or one file category in a paged RecyclerView, with
 * swipe-to-delete on single rows and a multi-select edit mode whose bottom bar moves, deletes,
 * renames or shares the checked files. It is the view side of FileListContract: bindData builds a
 * FileListPresenter around this activity, and the presenter then pushes titles, list pages and
 * operation results back through the overridden View methods. Row taps either toggle selection or
 * open the item: a nested FileListActivity for folders, an image preview, the APK installer or an
 * open-with dialog. Nested lists and the move screen are started for a result, and a success code
 * from any of them makes this screen refresh and report the same code to its own caller, so a
 * change ripples up every level of the stack.
 */
package com.draderix.view.module.fileStorage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.view.R;
import com.draderix.view.module.fileStorage.FileListContract;
import com.draderix.view.module.fileStorage.adapter.FileAdapter;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.draderix.view.module.fileStorage.presenter.FileListPresenter;
import com.draderix.view.module.fileStorage.util.FileStorageManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.RecyclerTouchListener;
import unnamed.ToastUtil;

/**
 * Serves as the list view for the presenter and as the adapter's child-click, child-long-click and
 * load-more listener. Clicks from the operation bar, the title bar and the popup menu all arrive
 * in onClick.
 */
public class FileListActivity extends FileStorageBaseActivity implements FileListContract.View,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Log tag used only in handleItemClick; filter logcat by this exact text, which differs from
     * the class name.
     */
    private static final String TAG = "FileStorageActivity";
    /**
     * Static hook read by every PatchProxy.proxy guard below. When the guard's result reports
     * isSupported, the method returns at once (or returns the proxied value) and its own body
     * never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Child indices inside mFileOptLayout; setListener and changeFileOptLayoutState reach the four
     * buttons only through these, so they must follow the children's order in the layout.
     */
    private final int OPT_MOVE_VIEW_POSITION = 0;
    private final int OPT_DELETE_VIEW_POSITION = 1;
    private final int OPT_RENAME_VIEW_POSITION = 2;
    private final int OPT_SHARE_VIEW_POSITION = 3;

    /**
     * Assigned only in setPresenter. It stays null until bindData constructs the presenter, which
     * is why onStop checks it.
     */
    private FileListContract.Presenter mPresenter;
    private RecyclerView mFileListRv;
    private FileOptTipLayout mTipLayout;
    private ViewGroup mFileOptLayout;
    /**
     * Created lazily on the first showFileList call and reused after that; onBackPressed checks it
     * for null because a back press can come before the first page arrives.
     */
    private FileAdapter mFileAdapter;
    /**
     * Built in bindData, detached in onPause and attached again in onResume; swiping is switched
     * off while edit mode is on.
     */
    private RecyclerTouchListener mItemSwipeListener;
    private TextView mSearchCountTv;


    /**
     * Request code for nested FileListActivity launches; onActivityResult tells it apart from
     * FileMoveActivity.REQUEST_CODE.
     */
    public static final int REQUEST_CODE = 16;
    /**
     * Set as this activity's result whenever files changed. Example: a rename two levels down sets
     * it in the child; the parent's onActivityResult then refreshes and sets it too, and so on up
     * the stack.
     */
    public static final int OPT_SUCCESS_RESULT_CODE = 256;


    /**
     * The presenter is created before super.bindData and before the steps below, all of which
     * dereference mPresenter. That works only because the presenter constructor hands itself back
     * through setPresenter.
     */
    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1383, new Class[]{}, Void.TYPE).isSupported)
            return;
        new FileListPresenter(this);
        super.bindData();

        // The third id given to setViewIds is the one onItemChildClick treats as single-row
        // delete.
        RecyclerTouchListener listener = new RecyclerTouchListener(mFileListRv);
        listener.setViewIds(R.id.gy, 0, R.id.gs);
        mItemSwipeListener = listener;
        mItemSwipeListener.setSwipeable(true);
        mFileListRv.addOnItemTouchListener(listener);

        initRightPopMenu(R.drawable.er, R.string.nk, R.drawable.ei, R.string.nj);

        // Search screens start empty; their rows come from searchFiles on each text change.
        if (!mPresenter.currentIsSearch()) {
            //获取文件列表
            mPresenter.getFiles();
        }
    }


    /**
     * The views found here are used by bindData (mFileListRv feeds the swipe listener), so this
     * must run before it.
     */
    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1382, new Class[]{}, Void.TYPE).isSupported)
            return;
        super.findView();
        mFileListRv = findViewById(R.id.kc);
        mTipLayout = findViewById(R.id.kb);
        mFileOptLayout = findViewById(R.id.kp);
        mSearchCountTv = findViewById(R.id.kd);
    }

    /**
     * Hands the launch intent, with the extras written by startToMe, to the presenter before
     * currentIsSearch is asked. Search screens get no right icon, which showSortMethodMenu uses as
     * its anchor.
     */
    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1385, new Class[]{}, Void.TYPE).isSupported)
            return;
        Intent intent = getIntent();
        mPresenter.initParams(intent);
        setLeftIv(R.drawable.iz);
        if (!mPresenter.currentIsSearch()) {
            setRightIv(R.drawable.lv);
        }
    }

    /**
     * Title for directory screens; dirName must be non-null because equals is called on it. A
     * directory named exactly "fileStorage" is shown under the string resource instead of its raw
     * name.
     */
    @Override
    public void initTitle(String dirName, boolean currentIsSearch, boolean fromSearch) {
        if (PatchProxy.proxy(new Object[]{dirName, currentIsSearch ? (byte) 1 : (byte) 0, fromSearch ? (byte) 1 : (byte) 0}, FileListActivity.this, changeQuickRedirect, false, 1387, new Class[]{String.class, boolean.class, boolean.class}, Void.TYPE).isSupported)
            return;
        if (dirName.equals("fileStorage")) {
            dirName = getString(R.string.h6);
        }

        // The second right icon is added only outside search mode.
        if (!currentIsSearch) {
            setSecondRightIv(R.drawable.lp);
        }

        setTitleTv(dirName, true);
        setSearchLayout(currentIsSearch, fromSearch);
    }

    /**
     * Title for category screens, taken from the file util's name for the type; unlike the
     * directory overload, no second right icon is set.
     */
    @Override
    public void initTitle(FileType fileType, boolean currentIsSearch, boolean fromSearch) {
        if (PatchProxy.proxy(new Object[]{fileType, currentIsSearch ? (byte) 1 : (byte) 0, fromSearch ? (byte) 1 : (byte) 0}, FileListActivity.this, changeQuickRedirect, false, 1386, new Class[]{FileType.class, boolean.class, boolean.class}, Void.TYPE).isSupported)
            return;
        setTitleTv(FileStorageManager.getInstance().getFileUtil().getNameByFileType(this, fileType), true);
        setSearchLayout(currentIsSearch, fromSearch);
    }

    /**
     * The content view is set right after super.onCreate; findView's findViewById calls need this
     * layout in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, FileListActivity.this, changeQuickRedirect, false, 1381, new Class[]{Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
    }


    /**
     * The four bar buttons route to onClick, where their ids pick the action; getChildAt returns
     * null past the last child, so the layout needs at least four.
     */
    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1384, new Class[]{}, Void.TYPE).isSupported)
            return;
        super.setListener();
        mFileOptLayout.getChildAt(OPT_MOVE_VIEW_POSITION).setOnClickListener(this);
        mFileOptLayout.getChildAt(OPT_DELETE_VIEW_POSITION).setOnClickListener(this);
        mFileOptLayout.getChildAt(OPT_RENAME_VIEW_POSITION).setOnClickListener(this);
        mFileOptLayout.getChildAt(OPT_SHARE_VIEW_POSITION).setOnClickListener(this);
    }

    /**
     * Parameter order (rename, move, delete, share) differs from the child order (move, delete,
     * rename, share), so each flag is mapped by its named index. Selected and enabled are set as a
     * pair so the look and the clickability never disagree.
     */
    @Override
    public void changeFileOptLayoutState(boolean renameEnable, boolean moveEnable, boolean deleteEnable, boolean shareEnabled) {
        if (PatchProxy.proxy(new Object[]{renameEnable ? (byte) 1 : (byte) 0, moveEnable ? (byte) 1 : (byte) 0, deleteEnable ? (byte) 1 : (byte) 0, shareEnabled ? (byte) 1 : (byte) 0}, FileListActivity.this, changeQuickRedirect, false, 1390, new Class[]{boolean.class, boolean.class, boolean.class, boolean.class}, Void.TYPE).isSupported)
            return;
        mFileOptLayout.getChildAt(OPT_RENAME_VIEW_POSITION).setSelected(renameEnable);
        mFileOptLayout.getChildAt(OPT_RENAME_VIEW_POSITION).setEnabled(renameEnable);
        mFileOptLayout.getChildAt(OPT_MOVE_VIEW_POSITION).setSelected(moveEnable);
        mFileOptLayout.getChildAt(OPT_MOVE_VIEW_POSITION).setEnabled(moveEnable);
        mFileOptLayout.getChildAt(OPT_DELETE_VIEW_POSITION).setSelected(deleteEnable);
        mFileOptLayout.getChildAt(OPT_DELETE_VIEW_POSITION).setEnabled(deleteEnable);
        mFileOptLayout.getChildAt(OPT_SHARE_VIEW_POSITION).setSelected(shareEnabled);
        mFileOptLayout.getChildAt(OPT_SHARE_VIEW_POSITION).setEnabled(shareEnabled);
    }

    /**
     * Expects at least one checked file, since get(0) throws on an empty list; only the first
     * checked file is renamed. Its current name is both the dialog text and the hint, and true is
     * the isRename flag that onEditFolder branches on.
     */
    private void renameFile() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1402, new Class[]{}, Void.TYPE).isSupported)
            return;
        FileStorageBean fileBean = mPresenter.getCheckedFiles().get(0);
        String fileName = fileBean.getFileName();
        String hintText = fileName;
        showEditFolderDialog(getString(R.string.dy), fileName, hintText, true);
    }


    /**
     * A null or empty selection does nothing. The move screen is handed the checked files and the
     * storage root, and a successful move is handled in onActivityResult's FileMoveActivity case.
     */
    private void moveFiles() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1405, new Class[]{}, Void.TYPE).isSupported)
            return;
        List<FileStorageBean> files = mPresenter.getCheckedFiles();
        if (files == null || files.size() == 0) return;
        String rootFolderPath = FileStorageManager.getInstance().getRootPath();
        FileMoveActivity.startToMe(this, files, rootFolderPath, false);
    }

    /**
     * Nothing is deleted until the user confirms; the presenter then deletes the checked files,
     * and rows leave the list in deleteFileResult.
     */
    private void deleteFiles() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1403, new Class[]{}, Void.TYPE).isSupported)
            return;
        if (mPresenter.getCheckedFiles() == null || mPresenter.getCheckedFiles().size() == 0) return;
        String uploadTitle = getString(R.string.g3);
        String content = getString(R.string.g_);
        DialogUtils.showDeleteConfirmDialog(this, uploadTitle, content, null, new DialogUtils.EmptyOkCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOkClick() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1425, new Class[0], Void.TYPE).isSupported)
                    return;
                super.onOkClick();
                mPresenter.deleteFiles();
            }
        });
    }

    /**
     * The presenter handles the sharing; shareFileStart and showShareDialog are the view callbacks
     * for it.
     */
    private void shareFiles() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1401, new Class[]{}, Void.TYPE).isSupported)
            return;
        mPresenter.shareFiles();
    }

    @Override
    public void showShareDialog(List<File> shareFiles) {
        if (PatchProxy.proxy(new Object[]{shareFiles}, FileListActivity.this, changeQuickRedirect, false, 1396, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        DialogUtils.showFileListDialog(this, shareFiles);
    }

    /**
     * Only the files reported as deleted are removed from the adapter's backing list, so failures
     * stay visible. The list is changed directly without a notify; the redraw comes from
     * hideFileOptLayout(true).
     */
    @Override
    public void deleteFileResult(List<FileStorageBean> successDeleteList) {
        if (PatchProxy.proxy(new Object[]{successDeleteList}, FileListActivity.this, changeQuickRedirect, false, 1393, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        mFileAdapter.getData().removeAll(successDeleteList);
        hideFileOptLayout(true);
        setResult(OPT_SUCCESS_RESULT_CODE);
    }

    /**
     * Edit mode is left without a full redraw; the success result code is set only when the rename
     * worked.
     */
    @Override
    public void renameResult(boolean isSuccess) {
        if (PatchProxy.proxy(new Object[]{isSuccess ? (byte) 1 : (byte) 0}, FileListActivity.this, changeQuickRedirect, false, 1391, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;
        hideFileOptLayout(false);
        if (isSuccess) {
            showOptSuccessTip(R.string.mn);
            setResult(OPT_SUCCESS_RESULT_CODE);
        } else {
            showOptRenameErrorTip();
        }
    }

    /**
     * isSuccess is unboxed, so it must be non-null. On success the whole list is reloaded with
     * getFiles so the new folder appears; a failure reuses the rename error tip.
     */
    @Override
    public void showCreateFolderResult(Boolean isSuccess) {
        if (PatchProxy.proxy(new Object[]{isSuccess}, FileListActivity.this, changeQuickRedirect, false, 1392, new Class[]{Boolean.class}, Void.TYPE).isSupported)
            return;
        if (isSuccess) {
            showOptSuccessTip(R.string.fw);
            //更新文件数据
            mPresenter.getFiles();
            setResult(OPT_SUCCESS_RESULT_CODE);
        } else {
            showOptRenameErrorTip();
        }
    }

    /**
     * The result code is set as soon as sharing starts, before any outcome is known.
     */
    @Override
    public void shareFileStart() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1394, new Class[]{}, Void.TYPE).isSupported)
            return;
        showOptingTip(R.string.m8);
        setResult(OPT_SUCCESS_RESULT_CODE);
    }

    /**
     * Shared callback of the edit dialog. Renames show a progress tip first; folder creation shows
     * none and reports through showCreateFolderResult.
     */
    @Override
    public void onEditFolder(String editString, boolean isRename) {
        if (PatchProxy.proxy(new Object[]{editString, isRename ? (byte) 1 : (byte) 0}, FileListActivity.this, changeQuickRedirect, false, 1397, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported)
            return;
        if (isRename) {
            showOptingTip(R.string.mo);
            mPresenter.renameFile(editString);
        } else {
            mPresenter.createFolder(editString);
        }
    }

    /**
     * Single dispatch for bar buttons, title icons, popup items and dialog controls, all keyed by
     * view id.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, FileListActivity.this, changeQuickRedirect, false, 1399, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        switch (v.getId()) {
            case R.id.ko:
                deleteFiles();
                break;
            case R.id.kq:
                moveFiles();
                break;
            case R.id.kr:
                renameFile();
                break;
            case R.id.ks:
                shareFiles();
                break;
            case R.id.r0:
                onBackPressed();
                break;
            case R.id.r9:
                // The current sort type picks which popup item shows as chosen; see
                // showSortMethodMenu.
                showSortMethodMenu(mPresenter.getSortType(), getRightIv());
                break;
            case R.id.r_:
                // Create-folder dialog: the same string is its title and initial text, there is no
                // hint, and false marks it as a create in onEditFolder.
                showEditFolderDialog(getString(R.string.l0), getString(R.string.l0), null, false);
                break;
            case R.id.uv:
                // Sort type 0 pairs with the first popup item and 1 with the second;
                // showSortMethodMenu relies on the same pairing.
                mPresenter.setSortType(0);
                selectedFirstPopItem();
                break;
            case R.id.v1:
                mPresenter.setSortType(1);
                selectedSecondPopItem();
                break;
            case R.id.a5z:
                onBackPressed();
                break;
            case R.id.a60:
                clearSearchEditText();
                break;
            // Opens a search screen with the same scope as this one: a category search keeps the
            // file type, a directory search keeps the path with editing off. Nothing happens when
            // this screen is already a search.
            case R.id.a63:
                if (!mPresenter.currentIsSearch()) {
                    if (mPresenter.isFileCategoryDir()) {
                        startToMe(this, mPresenter.getFileType(), true, false);
                    } else {
                        startToMe(this, mPresenter.getCurrentDirPath(), false, true, false);
                    }
                }
                break;
            case R.id.i6:
                clearDialogEditText();
                break;
        }
    }

    /**
     * Every text change, empty text included, triggers a new presenter search after the base class
     * has handled it.
     */
    @Override
    public void onSearchTextChanged(String text) {
        if (PatchProxy.proxy(new Object[]{text}, FileListActivity.this, changeQuickRedirect, false, 1398, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        super.onSearchTextChanged(text);
        mPresenter.searchFiles(text);
    }

    /**
     * Only sortFlag 0 marks the first item; any other value, such as 1, shows the second as
     * chosen.
     */
    private void showSortMethodMenu(int sortFlag, View anchor) {
        if (PatchProxy.proxy(new Object[]{sortFlag, anchor}, FileListActivity.this, changeQuickRedirect, false, 1400, new Class[]{int.class, View.class}, Void.TYPE).isSupported)
            return;
        super.showRightPopupMenu(sortFlag == 0, anchor);
    }

    /**
     * Flips the row's checked flag and tells the presenter. A null item is skipped, but the row is
     * still redrawn in edit mode. The single-row notify happens only while editing; the long-click
     * path enables editing just before calling this.
     */
    private void selectedFileItem(FileStorageBean item, int position) {
        if (PatchProxy.proxy(new Object[]{item, position}, FileListActivity.this, changeQuickRedirect, false, 1409, new Class[]{FileStorageBean.class, int.class}, Void.TYPE).isSupported)
            return;
        if (item != null) {
            item.setChecked(!item.isChecked());
            mPresenter.selectedFileItem(item);
        }
        if (mFileAdapter.isEditing()) {
            mFileAdapter.notifyItemChanged(position);
        }
    }

    private void installApp(File file) {
        if (PatchProxy.proxy(new Object[]{file}, FileListActivity.this, changeQuickRedirect, false, 1407, new Class[]{File.class}, Void.TYPE).isSupported)
            return;
        FileStorageManager.getInstance().installApk(this, file);
    }

    private void openFileByOtherApplication(File file) {
        if (PatchProxy.proxy(new Object[]{file}, FileListActivity.this, changeQuickRedirect, false, 1408, new Class[]{File.class}, Void.TYPE).isSupported)
            return;
        DialogUtils.showFileDialog(this, file);
    }


    /**
     * The first call builds the adapter, wires listeners and the empty view, and attaches it;
     * later calls swap in the new rows sorted by the current sort type. isLoadComplete true turns
     * load-more off in both branches.
     */
    @Override
    public void showFileList(List<FileStorageBean> newFileList, boolean isLoadComplete) {
        if (PatchProxy.proxy(new Object[]{newFileList, isLoadComplete ? (byte) 1 : (byte) 0}, FileListActivity.this, changeQuickRedirect, false, 1388, new Class[]{List.class, boolean.class}, Void.TYPE).isSupported)
            return;
        if (mFileAdapter == null) {
            mFileAdapter = new FileAdapter(newFileList);
            mFileListRv.setLayoutManager(new LinearLayoutManager(this));
            mFileAdapter.bindToRecyclerView(mFileListRv);
            mFileAdapter.setOnItemChildClickListener(this);
            mFileAdapter.setOnItemChildLongClickListener(this);
            mFileAdapter.setEmptyView(R.layout.d6);
            // The "isEditing" extra is written only by the path-based startToMe; such screens open
            // in edit mode with every button disabled because nothing is checked yet.
            if (getIntent().getBooleanExtra("isEditing", false)) {
                showFileOptLayout();
                changeFileOptLayoutState(false, false, false, false);
            }
            mFileAdapter.setEnableLoadMore(!isLoadComplete);
            mFileAdapter.setOnLoadMoreListener(this, mFileListRv);
            mFileListRv.setAdapter(mFileAdapter);
            if (isLoadComplete) {
                // With everything already loaded, this also hides the load-more footer when the
                // rows do not fill the screen.
                mFileAdapter.disableLoadMoreIfNotFullPage();
            }
        } else {
            mFileAdapter.setNewData(newFileList, mPresenter.getSortType());
            mFileAdapter.setEnableLoadMore(!isLoadComplete);
            // Ends the loading state started by onLoadMoreRequested; this is the only place it is
            // cleared.
            mFileAdapter.loadMoreComplete();
        }
    }

    /**
     * The count line shows only on a search screen with at least one hit. Example: count 12 gives
     * the first string, " 12 ", then the second string. setGone takes true on the show path and
     * false on the hide path.
     */
    @Override
    public void setTopSearchCountTv(long count) {
        if (PatchProxy.proxy(new Object[]{count}, FileListActivity.this, changeQuickRedirect, false, 1389, new Class[]{long.class}, Void.TYPE).isSupported)
            return;
        if (mPresenter.currentIsSearch() && count > 0) {
            setGone(mSearchCountTv, true);
            String searchCountDesc = getString(R.string.an) + " " + count + " " + getString(R.string.ia);
            mSearchCountTv.setText(searchCountDesc);
        } else {
            setGone(mSearchCountTv, false);
        }
    }

    /**
     * In edit mode a tap only toggles selection. Otherwise the item opens by file type, and only
     * if its file still exists on disk; a missing file is just logged.
     */
    private void handleItemClick(int position) {
        if (PatchProxy.proxy(new Object[]{position}, FileListActivity.this, changeQuickRedirect, false, 1406, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        FileStorageBean item = mFileAdapter.getItem(position);
        if (mFileAdapter.isEditing()) {
            selectedFileItem(item, position);
        } else {
            Log.d(TAG, "handleItemClick: handleItemClick " + position);
            if (item.getFile().isDirectory()) {
                Log.d(TAG, "handleItemClick: handleItemClick 07071157 : " + DaoManager.getInstance().findFilesInDir(item.getFile()).toString());
            }

            if (item != null && item.getFile().exists()) {
                switch (item.getFileType()) {
                    case FILE_TYPE_DIR:
                        // Opening a folder from a search screen, or from any screen entered from a
                        // search, passes that flag on as fromSearch so the nested screen knows its
                        // origin.
                        boolean refreshSearch = mPresenter.currentIsSearch() || mPresenter.isEnterFromSearch();
                        startToMe(this, item.getFile().getAbsolutePath(), false, false, refreshSearch);
                        break;

                    case FILE_TYPE_PIC:
                        //使用自定义预览程序，不衔接其他应用
                        if (item.getFileName().toLowerCase().endsWith(".svg")) {
                            openFileByOtherApplication(item.getFile());

                        } else if (getIntent().getSerializableExtra("fileType") == FileType.FILE_TYPE_PIC) {
                            ImagePreviewActivity.startToMe(this, position);
                        } else {
                            ImagePreviewActivity.startToMe(this, item.getFile());
                        }

                        break;

                    default:
                        // Any name ending in "apk", in any case, goes to the installer.
                        if (item.getFileName().toLowerCase().endsWith("apk")) {
                            installApp(item.getFile());
                        } else {
                            openFileByOtherApplication(item.getFile());
                        }
                }
            } else {
                Log.d(TAG, "handleItemClick: handleItemClick return " + (item == null) + "--- : " + item.getFile().exists());
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, FileListActivity.this, changeQuickRedirect, false, 1419, new Class[]{android.view.MotionEvent.class}, Boolean.TYPE);
        // For methods returning a value, a handled guard returns the proxied value.
        if (result.isSupported)
            return (Boolean) result.result;
        // Each touch first closes any swiped-open row the touch falls outside of; the event is
        // then dispatched as usual, so it is never swallowed here.
        if (mItemSwipeListener != null) {
            mItemSwipeListener.closeIfTouchedOutside(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, view, position}, FileListActivity.this, changeQuickRedirect, false, 1416, new Class[]{BaseQuickAdapter.class, View.class, int.class}, Void.TYPE).isSupported)
            return;
        // A row tap while a swiped row is open only closes it. The swipe-delete action closes the
        // row, then refuses the storage manager's default folder with a toast.
        switch (view.getId()) {
            case R.id.gn:
                if (mItemSwipeListener.isOpen()) {
                    mItemSwipeListener.close();
                } else {
                    handleItemClick(position);
                }
                break;

            case R.id.gs:
                mItemSwipeListener.close();
                FileStorageBean fileStorageBean = mFileAdapter.getData().get(position);
                // the default folder is not deleted
                if (fileStorageBean.getFile().getAbsolutePath().equals(FileStorageManager.getInstance().getDefaultFolderPath())) {
                    ToastUtil.showToast(R.string.ey);
                } else {
                    deleteSingleFile(position);
                }
                break;
        }
    }

    /**
     * Asks for confirmation, then deletes the row's file through the presenter, which answers
     * synchronously. On success the single row is removed from the adapter; on failure an error
     * tip is shown and the row stays.
     */
    private void deleteSingleFile(int position) {
        if (PatchProxy.proxy(new Object[]{position}, FileListActivity.this, changeQuickRedirect, false, 1404, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        String uploadTitle = getString(R.string.g3);
        String content = getString(R.string.g9);
        DialogUtils.showDeleteConfirmDialog(this, uploadTitle, content, null, new DialogUtils.EmptyOkCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOkClick() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1426, new Class[0], Void.TYPE).isSupported)
                    return;
                super.onOkClick();
                if (!mPresenter.deleteFile(mFileAdapter.getData().get(position))) {
                    showOptErrorTip(R.string.g4);
                } else {
                    mFileAdapter.remove(position);
                }
            }
        });
    }

    /**
     * Always returns true, so the long press is consumed even while editing. Outside edit mode it
     * opens the operation bar first and then checks the pressed row, so editing is already on when
     * selectedFileItem runs.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adapter, view, position}, FileListActivity.this, changeQuickRedirect, false, 1417, new Class[]{BaseQuickAdapter.class, View.class, int.class}, Boolean.TYPE);
        if (result.isSupported)
            return (Boolean) result.result;
        if (mFileAdapter.isEditing()) return true;
        showFileOptLayout();
        selectedFileItem((FileStorageBean) adapter.getItem(position), position);
        return true;
    }


    /**
     * The swipe listener is detached while paused so it gets no touches from a hidden list.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1420, new Class[]{}, Void.TYPE).isSupported)
            return;
        super.onPause();
        if (mFileListRv != null && mItemSwipeListener != null) {
            mFileListRv.removeOnItemTouchListener(mItemSwipeListener);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1421, new Class[]{}, Void.TYPE).isSupported)
            return;
        super.onResume();
        // Removing before adding keeps exactly one copy attached. The first resume follows
        // bindData, which already added the listener, so a bare add would register it twice.
        if (mFileListRv != null && mItemSwipeListener != null) {
            mFileListRv.removeOnItemTouchListener(mItemSwipeListener);
            mFileListRv.addOnItemTouchListener(mItemSwipeListener);
        }
    }

    /**
     * Ends the presenter's pending work when the screen stops.
     */
    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1422, new Class[]{}, Void.TYPE).isSupported)
            return;
        super.onStop();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }

    /**
     * In edit mode, back first leaves edit mode with a redraw; only a second back closes the
     * screen. Both title back ids in onClick go through here too.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1418, new Class[]{}, Void.TYPE).isSupported)
            return;
        if (mFileAdapter != null && mFileAdapter.isEditing()) {
            hideFileOptLayout(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Enters edit mode: closes any open swipe and stops swiping, hides the search layout, and
     * redraws every row in its editing form. mFileAdapter must exist, so this runs only after the
     * first showFileList.
     */
    private void showFileOptLayout() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1410, new Class[]{}, Void.TYPE).isSupported)
            return;
        if (mItemSwipeListener != null) {
            mItemSwipeListener.close();
            mItemSwipeListener.setSwipeable(false);
        }
        setSearchLayoutGone(false);
        mFileAdapter.setEditing(true);
        // The create-folder icon is hidden only on plain directory screens; hideFileOptLayout
        // restores it under the same condition.
        if (!mPresenter.currentIsSearch() && !mPresenter.isFileCategoryDir()) {
            //	创建新文件夹
            showCreateFolderIcon(false);
        }
        mFileAdapter.notifyDataSetChanged();
        setGone(mFileOptLayout, true);
    }

    /**
     * Leaves edit mode and clears the presenter's selection. isOptClick decides the full redraw:
     * deleteFileResult, cancelOptLayoutTip and back pass true, while renameResult and
     * onActivityResult pass false.
     */
    private void hideFileOptLayout(boolean isOptClick) {
        if (PatchProxy.proxy(new Object[]{isOptClick ? (byte) 1 : (byte) 0}, FileListActivity.this, changeQuickRedirect, false, 1411, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;
        if (mItemSwipeListener != null) {
            mItemSwipeListener.setSwipeable(true);
        }
        setSearchLayoutGone(true);
        mPresenter.clearSelectedFileItem();
        mFileAdapter.setEditing(false);
        if (!mPresenter.currentIsSearch() && !mPresenter.isFileCategoryDir()) {
            showCreateFolderIcon(true);
        }
        if (isOptClick) mFileAdapter.notifyDataSetChanged();
        setGone(mFileOptLayout, false);
    }

    /**
     * Progress tip; the only tip shown with showTip(true), unlike the error and success tips.
     */
    private void showOptingTip(int tipStringRes) {
        if (PatchProxy.proxy(new Object[]{tipStringRes}, FileListActivity.this, changeQuickRedirect, false, 1412, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        mTipLayout.setTipIcon(R.drawable.nr);
        mTipLayout.setTipString(tipStringRes);
        mTipLayout.setTipStringColor(R.color.b2);
        mTipLayout.setBackgroundColor(getResources().getColor(R.color.ab));
        mTipLayout.showTip(true);
    }

    /**
     * Shared failure tip for renames and for folder creation.
     */
    private void showOptRenameErrorTip() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1413, new Class[]{}, Void.TYPE).isSupported)
            return;
        showOptErrorTip(R.string.go);
    }

    private void showOptErrorTip(int errorStringRes) {
        if (PatchProxy.proxy(new Object[]{errorStringRes}, FileListActivity.this, changeQuickRedirect, false, 1414, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        mTipLayout.setTipIcon(R.drawable.ly);
        mTipLayout.setTipString(errorStringRes);
        mTipLayout.setTipStringColor(R.color.ae);
        mTipLayout.setBackgroundColor(getResources().getColor(R.color.an));
        mTipLayout.showTip(false);
    }

    private void showOptSuccessTip(int successStringRes) {
        if (PatchProxy.proxy(new Object[]{successStringRes}, FileListActivity.this, changeQuickRedirect, false, 1415, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        mTipLayout.setTipIcon(R.drawable.kf);
        mTipLayout.setTipString(successStringRes);
        mTipLayout.setTipStringColor(R.color.b2);
        mTipLayout.setBackgroundColor(getResources().getColor(R.color.b0));
        mTipLayout.showTip(false);
    }

    /**
     * Load-more may still fire after showFileList turned it off, so the flag is checked again; the
     * next page comes back through showFileList.
     */
    @Override
    public void onLoadMoreRequested() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1424, new Class[]{}, Void.TYPE).isSupported)
            return;
        if (mFileAdapter.isLoadMoreEnable()) mPresenter.loadMoreData();
    }

    /**
     * Leaves edit mode with a full redraw, then hides the tip bar.
     */
    @Override
    public void cancelOptLayoutTip() {
        if (PatchProxy.proxy(new Object[]{}, FileListActivity.this, changeQuickRedirect, false, 1395, new Class[]{}, Void.TYPE).isSupported)
            return;
        hideFileOptLayout(true);
        mTipLayout.hideTip(false);
    }


    /**
     * The only place mPresenter is assigned; the presenter is expected to call it during
     * construction in bindData.
     */
    @Override
    public void setPresenter(FileListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Category launch: it writes no "dirPath" and no "isEditing", so such screens never open in
     * edit mode. It is started for a result with REQUEST_CODE, so changes reach the caller's
     * onActivityResult.
     */
    public static void startToMe(Activity activity, FileType fileType, boolean isSearch, boolean fromSearch) {
        if (PatchProxy.proxy(new Object[]{activity, fileType, isSearch ? (byte) 1 : (byte) 0, fromSearch ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 1379, new Class[]{Activity.class, FileType.class, boolean.class, boolean.class}, Void.TYPE).isSupported)
            return;
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra("fileType", fileType);
        intent.putExtra("currentIsSearch", isSearch);
        intent.putExtra("enterFromSearch", fromSearch);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Directory launch: isEditable is stored under "isEditing", the key showFileList reads.
     */
    public static void startToMe(Activity activity, String thisFilePath, boolean isEditable, boolean isSearch, boolean fromSearch) {
        if (PatchProxy.proxy(new Object[]{activity, thisFilePath, isEditable ? (byte) 1 : (byte) 0, isSearch ? (byte) 1 : (byte) 0, fromSearch ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 1380, new Class[]{Activity.class, String.class, boolean.class, boolean.class, boolean.class}, Void.TYPE).isSupported)
            return;
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra("dirPath", thisFilePath);
        intent.putExtra("isEditing", isEditable);
        intent.putExtra("currentIsSearch", isSearch);
        intent.putExtra("enterFromSearch", fromSearch);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Both cases react only to their success code; a plain back with no change does nothing. On
     * success the list is refreshed, edit mode is left without a redraw, and the success code is
     * set again so the caller refreshes too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, FileListActivity.this, changeQuickRedirect, false, 1423, new Class[]{int.class, int.class, android.content.Intent.class}, Void.TYPE).isSupported)
            return;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == OPT_SUCCESS_RESULT_CODE) {
                    //更新文件数据
                    mPresenter.updateFiles();
                    hideFileOptLayout(false);
                    setResult(OPT_SUCCESS_RESULT_CODE);
                }
                break;

            // A successful move gets the same refresh as a nested list.
            case FileMoveActivity.REQUEST_CODE:
                if (resultCode == FileMoveActivity.OPT_SUCCESS_RESULT_CODE) {
                    //更新文件数据
                    mPresenter.updateFiles();
                    hideFileOptLayout(false);
                    setResult(OPT_SUCCESS_RESULT_CODE);

                }
                break;
        }

    }
}
