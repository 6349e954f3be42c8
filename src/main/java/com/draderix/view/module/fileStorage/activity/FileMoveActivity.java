/*
 * Screen where the user picks a destination folder and moves a chosen set of files there,
 * reporting back to the caller through an activity result. The activity is the view for a
 * FileMovePresenter. The presenter reads the launch intent, loads folder listings, creates folders
 * and performs the move, and it answers through the show* callbacks. A FileListFragment displays
 * each listing and calls back through HandleHostHelper when a folder is tapped or more items are
 * needed. The flags mFileMoving and mFileMoveSuccess control whether the user can leave the screen
 * while a move runs and after it ends.
 */
package com.draderix.view.module.fileStorage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.view.R;
import com.draderix.view.module.fileStorage.FileMoveContact;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.presenter.FileMovePresenter;
import com.draderix.view.permission.PermissionChecker2;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.SimpleSubscriber;
import unnamed.ToastUtil;

/**
 * 将选中的文件移动到指定文件夹
 */
public class FileMoveActivity extends FileStorageBaseActivity implements
        FileMoveContact.View,
        FileListFragment.HandleHostHelper {

    /**
     * Assigned only through setPresenter; bindData uses it right after constructing
     * FileMovePresenter, so it must be set by then.
     */
    private FileMoveContact.Presenter mPresenter;

    private TextView mCountTipTv;
    private TextView mCurrentPositionTv;
    private HorizontalScrollView mPositionScrollView;
    private TextView mCreateFolderTv;
    private TextView mMoveTv;
    private FileOptTipLayout mFileOptTipLayout;
    private FileListFragment mListFragment;
    /**
     * Once true, a back press finishes the activity directly instead of asking the presenter.
     */
    private boolean mFileMoveSuccess;
    /**
     * True from the moment the permission is granted until the success or error callback; while
     * true, both the back key and the title back button are ignored.
     */
    private boolean mFileMoving;

    /**
     * startToMe launches with this request code; the caller can check for OPT_SUCCESS_RESULT_CODE,
     * which is set after a folder is created or a move succeeds.
     */
    public static final int REQUEST_CODE = 0x100;
    public static final int OPT_SUCCESS_RESULT_CODE = 0x110;

    public static void startToMe(Activity activity, List<FileStorageBean> files, String fileID, boolean moveByCopy) {
        Intent intent = new Intent(activity, FileMoveActivity.class);
        // The cast requires the list to be an ArrayList at runtime; any other List type throws
        // ClassCastException. Note that fileID is stored under the key "dirName".
        intent.putExtra("files", (ArrayList<FileStorageBean>) files);
        intent.putExtra("dirName", fileID);
        intent.putExtra("moveByCopy", moveByCopy);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
    }

    @Override
    public void findView() {
        super.findView();
        mCountTipTv = findViewById(R.id.kj);
        mFileOptTipLayout = findViewById(R.id.kl);
        mCurrentPositionTv = findViewById(R.id.ki);
        mPositionScrollView = findViewById(R.id.kh);
        mCreateFolderTv = findViewById(R.id.kg);
        mMoveTv = findViewById(R.id.kf);
    }

    @Override
    public void initTitle() {
        setLeftTv(R.string.c4);
        setSearchLayoutGone(false);
    }

    @Override
    public void bindData() {
        // The presenter is built before the base binding runs. The fragment is created and
        // committed next, so getFiles has a fragment to hand results to. initParams must run
        // before getFiles so that the first listing uses the intent's parameters.
        new FileMovePresenter(this);
        super.bindData();
        mListFragment = new FileListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.kk, mListFragment);
        transaction.commit();
        mListFragment.setHostHelper(this);
        mPresenter.initParams(getIntent());
        mPresenter.getFiles();
    }

    @Override
    public void setListener() {
        super.setListener();
        mCreateFolderTv.setOnClickListener(this);
        mMoveTv.setOnClickListener(this);
    }


    @Override
    public void initParams(String dirName, String currentPath, int count) {
        // The root folder name "fileStorage" is swapped for a localized label before it is used in
        // the title and the tip.
        if (dirName.equals("fileStorage")) {
            dirName = getString(R.string.h6);
        }
        setTitleTv(dirName, true);
        mCurrentPositionTv.setText(currentPath);
        // The parts are joined with single spaces; for example, count 3 gives "<d7> 3 <jv>
        // <dirName>".
        String tip = getString(R.string.d7) + " " + count + " " + getString(R.string.jv) + " " + dirName;
        mCountTipTv.setText(tip);
    }

    @Override
    public void showFileList(List<FileStorageBean> fileStorageBeans, boolean hasMore) {
        mListFragment.showFileList(fileStorageBeans, hasMore);
    }

    @Override
    public void showDuplicateFileName() {
        mFileOptTipLayout.setTipIcon(R.drawable.ly);
        mFileOptTipLayout.setTipString(R.string.go);
        mFileOptTipLayout.setTipStringColor(R.color.ae);
        mFileOptTipLayout.setBackgroundColor(getResources().getColor(R.color.an));
        // Passing false keeps the duplicate-name warning on screen instead of auto-hiding it.
        mFileOptTipLayout.hideTip(false);
    }

    @Override
    public void showCreateDirSuccess() {
        showOptSuccessTip(R.string.fw, false);
        setResult(OPT_SUCCESS_RESULT_CODE);
    }

    @Override
    public void showCreateDirError() {
        showOptError(R.string.fu);
    }

    @Override
    public void showMoveSuccessTip() {
        // The tip auto-dismisses, the listing is reloaded to show the moved files, and the move
        // button is disabled so the same files cannot be moved twice.
        showOptSuccessTip(R.string.jx, true);
        mPresenter.getFiles();
        setResult(OPT_SUCCESS_RESULT_CODE);
        mMoveTv.setEnabled(false);
        mFileMoveSuccess = true;
        mFileMoving = false;
    }

    @Override
    public void showMoveErrorTip() {
        // The flag is cleared so the user can leave or retry after a failed move.
        mFileMoving = false;
        showOptError(R.string.jw);
    }

    @Override
    public void enterFolder(String path, boolean openFolder) {
        // Both branches close this screen; openFolder first opens FileListActivity at the given
        // path.
        if (openFolder) {
            FileListActivity.startToMe(this, path, false, false, false);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter's pending work each time the screen stops.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }

    @Override
    public void itemDirClick(String path) {
        // The current path is changed before reloading, so the listing and later moves use the
        // tapped folder.
        mPresenter.setCurrentPath(path);
        mPresenter.getFiles();
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMoreData();
    }


    @Override
    public void onEditFolder(String folderName, boolean updateContent) {
        mPresenter.createNewFolder(folderName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title back button is blocked while a move is in progress.
            case R.id.a9j:
                //如果文件正在移动就禁止退出
                if (!mFileMoving) {
                    finish();
                }
                break;
            case R.id.kf:
                moveFiles();
                break;
            case R.id.kg:
                // The same string serves as both the dialog title and its second text argument.
                showEditFolderDialog(getString(R.string.l0), getString(R.string.l0), null, false);
                break;
            default:
                break;
        }
    }

    /**
     * 移动文件
     */
    private void moveFiles() {
        //检测写入存储权限
        PermissionChecker2.with(this)
                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        // A denial here shows a dialog, while the re-check after returning from
                        // settings shows only a toast.
                        if (granted) {
                            permissionResultSuccess();
                        } else {
                            initPermissionError();
                        }
                    }
                });
    }

    /**
     * 权限不通过提示
     */
    private void initPermissionError() {
        // Shown as a dialog rather than a toast, because this is the first refusal seen while the
        // user is on the screen.
        DialogUtils.showMessage(this, getString(R.string.dl));
    }

    /**
     * 操作不成功之后显示的文案
     */
    private void showOptError(int resId) {
        mFileOptTipLayout.setTipIcon(R.drawable.lz);
        mFileOptTipLayout.setTipString(resId);
        mFileOptTipLayout.setTipStringColor(R.color.b2);
        mFileOptTipLayout.setBackgroundColor(getResources().getColor(R.color.ae));
        mFileOptTipLayout.hideTip(false);
    }

    /**
     * 操作成功之后显示的文案
     */
    private void showOptSuccessTip(int resId, boolean autoDismiss) {
        mFileOptTipLayout.setTipIcon(R.drawable.m1);
        mFileOptTipLayout.setTipString(resId);
        mFileOptTipLayout.setTipStringColor(R.color.b2);
        mFileOptTipLayout.setBackgroundColor(getResources().getColor(R.color.b0));
        // autoDismiss is passed straight to hideTip; a move success passes true and folder
        // creation passes false.
        mFileOptTipLayout.hideTip(autoDismiss);
    }

    /**
     * 显示移动中的文案
     */
    public void showMovingTip() {
        mFileOptTipLayout.setTipIcon(R.drawable.nr);
        mFileOptTipLayout.setTipString(R.string.jy);
        mFileOptTipLayout.setTipStringColor(R.color.b2);
        mFileOptTipLayout.setBackgroundColor(getResources().getColor(R.color.ab));
        // The moving tip hides itself, and the success or error tip replaces it when the move
        // ends.
        mFileOptTipLayout.hideTip(true);
    }


    @Override
    public void setPresenter(FileMoveContact.Presenter presenter) {
        mPresenter = presenter;
    }

    private void permissionResultSuccess() {
        // The flag is set before the move starts, so back presses are blocked for the whole move.
        mFileMoving = true;
        showMovingTip();
        // The presenter reports the outcome through showMoveSuccessTip or showMoveErrorTip, which
        // clear the flag.
        mPresenter.moveFiles();
    }

    private void permissionResultError() {
        // The same message as initPermissionError, shown as a toast after returning from the
        // settings screen.
        ToastUtil.show(R.string.dl);
    }


    private void checkPermissionResult() {
        //检测写入存储权限
        PermissionChecker2.with(this)
                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            permissionResultSuccess();
                        } else {
                            permissionResultError();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 从权限设置页返回
            case 119:
                // Returning with request code 119 asks for the permission again, and a grant
                // starts the move without another tap.
                checkPermissionResult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while files are being moved.
        if (mFileMoving) {
            return;
        }
        if (mFileMoveSuccess) {
            super.onBackPressed();
            return;
        }
        // The activity closes only when the presenter's backPressed returns true; otherwise the
        // presenter handles the press itself.
        if (mPresenter.backPressed()) {
            super.onBackPressed();
        }
    }
}
