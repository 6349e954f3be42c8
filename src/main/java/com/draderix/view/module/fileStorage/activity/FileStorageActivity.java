/*
 * Drives the root storage screen. It shows six category tiles that each open FileListActivity for
 * one file type, and a swipeable list of root entries that the presenter fills through showFolders
 * and load-more requests. Files shared or opened into the app come in through handleShareIntent
 * and are passed to the presenter, and on success the user is sent to FileMoveActivity.
 * needShowDialog links the share handling to onResume, which shows a loading dialog. Successful
 * results from FileListActivity or FileMoveActivity make the presenter reload the root files.
 */
package com.draderix.view.module.fileStorage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.view.R;
import com.draderix.view.module.fileStorage.FileStorageContract;
import com.draderix.view.module.fileStorage.adapter.FileAdapter;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.draderix.view.module.fileStorage.presenter.FileStoragePresenter;
import com.draderix.view.module.fileStorage.util.FileStorageManager;
import com.draderix.view.module.fileStorage.view.CategoryLayout;
import com.draderix.view.view.NestedScrollGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.DialogUtils;
import unnamed.ToastUtil;
import unnamed.RecyclerTouchListener;

/**
 * 文件夹列表.
 */
public class FileStorageActivity extends FileStorageBaseActivity implements
		FileStorageContract.View, BaseQuickAdapter.OnItemChildClickListener,
		BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.RequestLoadMoreListener {

	private static final String TAG = "FileStorageActivity";

	/**
	 * Assigned only in setPresenter. The click, share, load-more and result handlers all call it
	 * without a null check.
	 */
	private FileStorageContract.Presenter mPresenter;

	private CategoryLayout mPicCategoryLayout;
	private CategoryLayout mVideoCategoryLayout;
	private CategoryLayout mMusicCategoryLayout;
	private CategoryLayout mDocCategoryLayout;
	private CategoryLayout mZipCategoryLayout;
	private CategoryLayout mOtherCategoryLayout;

	private View mCreateDirIv;
	private View mMoreIv;

	private RecyclerView mFolderRv;
	private FileAdapter mDirAdapter;
	private RecyclerTouchListener mItemTouchListener;

	private FileOptTipLayout mTipLayout;
	private NestedScrollGroup mScrollView;
	private DialogFragment mGetReceiveLoadingDialog;
	/**
	 * Set when an intent with an action arrives. Cleared when the URI is missing, on presenter
	 * success or failure, and after onResume shows the dialog. If the presenter reports back
	 * before onResume, the flag is already false and no dialog appears.
	 */
	private boolean needShowDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
	}

	@Override
	public void findView() {
		super.findView();
		mPicCategoryLayout = findViewById(R.id.k8);
		mVideoCategoryLayout = findViewById(R.id.k9);
		mMusicCategoryLayout = findViewById(R.id.k6);
		mDocCategoryLayout = findViewById(R.id.k5);
		mZipCategoryLayout = findViewById(R.id.k_);
		mOtherCategoryLayout = findViewById(R.id.k7);

		mCreateDirIv = findViewById(R.id.kz);
		mMoreIv = findViewById(R.id.l4);
		mFolderRv = findViewById(R.id.l1);
		mTipLayout = findViewById(R.id.l6);
		mScrollView = findViewById(R.id.l5);
	}

	@Override
	public void setListener() {
	    super.setListener();
	    mCreateDirIv.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);
		// 分类布局点击事件
        mPicCategoryLayout.setOnClickListener(this);
        mVideoCategoryLayout.setOnClickListener(this);
        mMusicCategoryLayout.setOnClickListener(this);
        mDocCategoryLayout.setOnClickListener(this);
        mZipCategoryLayout.setOnClickListener(this);
        mOtherCategoryLayout.setOnClickListener(this);
	}

	@Override
	public void bindData() {
		super.bindData();
		mScrollView.setSupportFirstScrollTabView(false);
		mItemTouchListener = new RecyclerTouchListener(mFolderRv);
		// R.id.gs is the swipe-revealed delete button, whose clicks reach onItemChildClick.
		mItemTouchListener.setViewIds(R.id.gy, 0, R.id.gs);
		mItemTouchListener.setSwipeable(true);
		mFolderRv.addOnItemTouchListener(mItemTouchListener);
		// Two popup entries, matching the two sort types 0 and 1 that onClick passes to the
		// presenter.
		initRightPopMenu(R.drawable.er, R.string.nk, R.drawable.ei, R.string.nj);
		// Must come before handleShareIntent, which calls mPresenter directly.
		new FileStoragePresenter(this).start();
		// 处理分享到此应用中的文件
		handleShareIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The existing activity is reused for the new intent, so the scroll position is reset to
		// the top before the new share is processed.
		mScrollView.scrollTo(0, 0);
		handleShareIntent(intent);
	}

	/**
	 * The three action checks are separate ifs, but an intent has one action, so at most one
	 * branch runs. Each branch dismisses any loading dialog and clears the flag when the intent
	 * carries no URI.
	 */
	private void handleShareIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		needShowDialog = true;
		Log.i(TAG, "handleShareIntent: " + intent.getType());
		// Multiple shared files arrive as a list under EXTRA_STREAM and go to the presenter in one
		// call.
		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			ArrayList<Uri> uris = intent
					.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (uris == null) {
				if (mGetReceiveLoadingDialog != null) {
					mGetReceiveLoadingDialog.dismiss();
				}
				needShowDialog = false;
				return;
			}
			mPresenter.handleReceiveUris(uris);
		}
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri == null) {
				if (mGetReceiveLoadingDialog != null) {
					mGetReceiveLoadingDialog.dismiss();
				}
				needShowDialog = false;
				return;
			}
			mPresenter.handleReceiveUri(uri);
		}

		// VIEW intents carry their URI in getData rather than in EXTRA_STREAM, but they reuse the
		// single-URI presenter path.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri == null) {
				if (mGetReceiveLoadingDialog != null) {
					mGetReceiveLoadingDialog.dismiss();
				}
				needShowDialog = false;
				return;
			}
			mPresenter.handleReceiveUri(uri);
		}
	}

	@Override
	public void initTitle() {
		setLeftIv(R.drawable.iz);
		setTitleTv(R.string.h6, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r0:
			onBackPressed();
			break;
		case R.id.uv:
			mPresenter
					.setSortType(0);
			selectedFirstPopItem();
			break;
		case R.id.v1:
			mPresenter
					.setSortType(1);
			selectedSecondPopItem();
			break;
		case R.id.k8: // pic
			FileListActivity.startToMe(this, FileType.FILE_TYPE_PIC, false, false);
			break;
		case R.id.k9: // video
			FileListActivity.startToMe(this, FileType.FILE_TYPE_VIDEO, false, false);
			break;
		case R.id.k6: // music
			FileListActivity.startToMe(this, FileType.FILE_TYPE_MUSIC, false, false);
			break;
		case R.id.k5: // doc
			FileListActivity.startToMe(this, FileType.FILE_TYPE_DOC, false, false);
			break;
		case R.id.k_: // zip
			FileListActivity.startToMe(this, FileType.FILE_TYPE_ZIP, false, false);
			break;
		case R.id.k7: // other
			FileListActivity.startToMe(this, FileType.FILE_TYPE_OTHER, false, false);
			break;
		case R.id.kz:
			// The false argument marks a create rather than a rename, so onEditFolder forwards the
			// entered name to createNewFolder.
			showEditFolderDialog(getString(R.string.l0), getString(R.string.l0),
                    null, false);
			break;
		case R.id.l4:
			// The current sort type decides which menu entry is shown as selected. For example,
			// type 0 passes true to showRightPopupMenu.
			showSortMethodMenu(mPresenter.getSortType(), mMoreIv);
			break;
		case R.id.a63:
			FileListActivity.startToMe(this, FileStorageManager.getInstance().getRootPath(), false, true, false);
			break;
		case R.id.i6:
			clearDialogEditText();
			break;
		}
	}

	/**
	 * 显示排序的菜单
	 * 
	 * @param sortType
	 *            排序类型
	 * @param view
	 *            锚点控件
	 */
	private void showSortMethodMenu(int sortType, View view) {
		super.showRightPopupMenu(
				sortType == 0,
				view);
	}

	@Override
	public void handleReceiveUrisFailed() {
		ToastUtil.showToast(R.string.mc);
		if (mGetReceiveLoadingDialog != null) {
			mGetReceiveLoadingDialog.dismiss();
		}
		needShowDialog = false;
	}

	@Override
	public void handleReceiveUrisSucc(List<FileStorageBean> beans) {
		// Clears the flag before dismissing so a later onResume does not reopen the dialog.
		// FileMoveActivity's success result then triggers a root reload in onActivityResult.
		needShowDialog = false;
		if (mGetReceiveLoadingDialog != null) {
			mGetReceiveLoadingDialog.dismiss();
		}
		FileMoveActivity.startToMe(this, beans, FileStorageManager.getInstance().getRootPath(), true);
	}

	@Override
	public void onEditFolder(String name, boolean isEdit) {
		// Only creation is handled here. A call with isEdit true does nothing.
		if (!isEdit) {
			mPresenter.createNewFolder(name);
		}
	}

	@Override
	public void showCreateDirSuccess() {
		showOptSuccess(R.string.fw);
	}

	/**
	 * The success, duplicate-name and error tips differ only in icon, text and colours.
	 * hideTip(false) makes the tip visible.
	 */
	private void showOptSuccess(int stringResId) {
		mTipLayout.setTipIcon(R.drawable.m1);
		mTipLayout.setTipString(stringResId);
		mTipLayout.setTipStringColor(R.color.b2);
		mTipLayout.setBackgroundColor(getResources().getColor(R.color.b0));
		mTipLayout.hideTip(false);
	}

	@Override
	public void showDuplicateFileName() {
		mTipLayout.setTipIcon(R.drawable.ly);
		mTipLayout.setTipString(R.string.go);
		mTipLayout.setTipStringColor(R.color.ae);
		mTipLayout.setBackgroundColor(getResources().getColor(R.color.an));
		mTipLayout.hideTip(false);
	}

	@Override
	public void showCreateDirError() {
		showOptError(R.string.fv);
	}

	public void showOptError(int stringResId) {
		mTipLayout.setTipIcon(R.drawable.lz);
		mTipLayout.setTipString(stringResId);
		mTipLayout.setTipStringColor(R.color.b2);
		mTipLayout.setBackgroundColor(getResources().getColor(R.color.ae));
		mTipLayout.hideTip(false);
	}

	@Override
	public void showFolders(List<FileStorageBean> beans, final boolean noMore) {
		Log.d(TAG, "showFolders: " + beans.size() + "--- : " + noMore);
		if (mDirAdapter == null) {
			mDirAdapter = new FileAdapter(beans);
			mFolderRv.setLayoutManager(new LinearLayoutManager(this));
			mDirAdapter.setOnItemChildClickListener(this);
			mDirAdapter.setOnItemChildLongClickListener(this);
			mDirAdapter.setEnableLoadMore(!noMore);
			mDirAdapter.setOnLoadMoreListener(this, mFolderRv);
			mFolderRv.setAdapter(mDirAdapter);
			if (noMore) {
				// When the first batch is already the last, load-more is also turned off if the
				// list does not fill a page.
				mDirAdapter.disableLoadMoreIfNotFullPage();
			}
		} else {
			mDirAdapter.setNewData(beans, mPresenter.getSortType());
			mDirAdapter.loadMoreComplete();
			mDirAdapter.setEnableLoadMore(!noMore);
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view,
			final int position) {
		switch (view.getId()) {
		case R.id.gn:
			// While a row is swiped open, a tap only closes it instead of opening the entry.
			if (mItemTouchListener.isOpen()) {
				mItemTouchListener.close();
			} else {
				FileStorageBean tempBean = (FileStorageBean) mDirAdapter
						.getData().get(position);
				if (tempBean == null) {
					return;
				}
				// 文件 被删除了
				if (!tempBean.getFile().exists()) {
					DialogUtils.showConfirmDialog(
					        FileStorageActivity.this,
							getString(R.string.g3),
							getString(R.string.h2),
							null,
							new DialogUtils.EmptyOkCancelListener() {
								@Override
								public void onOkClick() {
									super.onOkClick();

									if (!mPresenter
											.deleteFile((FileStorageBean) mDirAdapter
													.getItem(position))) {
										showOptError(R.string.g5);
                                        return;
                                    }
									showOptSuccess(R.string.g6);
									mDirAdapter.remove(position);
								}
							});
				} else {
					handleItemClick(tempBean);
				}
			}
			break;
		case R.id.gs: // 删除
			mItemTouchListener.close();
			// The default folder is recognised by absolute path and cannot be deleted. Tapping
			// delete on it only shows a toast.
			if (((FileStorageBean) mDirAdapter.getData().get(position)).getFile()
                    .getAbsolutePath()
					.equals(FileStorageManager.getInstance().getDefaultFolderPath())) {
				ToastUtil.showToast(R.string.ey);
			} else {
				DialogUtils.showConfirmDialog(this,
						getString(R.string.g3),
						getString(R.string.g9),
						null,
						new DialogUtils.EmptyOkCancelListener() {
							@Override
							public void onOkClick() {
								super.onOkClick();
								if (!mPresenter
										.deleteFile((FileStorageBean) mDirAdapter
												.getItem(position))) {
									showOptError(R.string.g5);
                                    return;
                                }
								showOptSuccess(R.string.g6);
								mDirAdapter.remove(position);
							}
						});

			}
			break;
		}
	}

	private void handleItemClick(FileStorageBean fileBean) {
		// Directories open in FileListActivity. Pictures open in ImagePreviewActivity unless the
		// name ends in ".svg", in which case they go to the file dialog like other files.
		switch (fileBean.getFileType()) {
		case FILE_TYPE_DIR:
			FileListActivity.startToMe(this, fileBean.getFile().getAbsolutePath(), false, false, false);
			break;
		case FILE_TYPE_PIC:
		    if (fileBean.getFileName().toLowerCase().endsWith(".svg")) {
		        openFileByOtherApplication(fileBean.getFile());
            } else {
                ImagePreviewActivity.startToMe(this, fileBean.getFile());
            }
			break;
		default:
			// The suffix test has no dot, so any lower-cased name ending in the letters apk goes
			// to the installer.
			if (fileBean.getFileName().toLowerCase().endsWith("apk")) {
                installApp(fileBean.getFile());
            } else {
                openFileByOtherApplication(fileBean.getFile());
            }
		}
	}

	private void installApp(File file) {
		FileStorageManager.getInstance().installApk(this, file);
	}

    private void openFileByOtherApplication(File file) {
		DialogUtils.showFileDialog(this, file);
    }

    @Override
	public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view,
			int position) {
	    // Long-press ignores position and always opens the root path, with the first flag set to
	    // true.
	    FileListActivity.startToMe(this, FileStorageManager.getInstance().getRootPath(), true, false, false);
		return true;
	}

	@Override
	public void onLoadMoreRequested() {
		// Skips the presenter call when load-more has been disabled, for example after showFolders
		// reported noMore.
		if (mDirAdapter.isLoadMoreEnable()) {
			mPresenter.loadMoreData();
		}
	}

	@Override
	public void setPresenter(FileStorageContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Closes an open swipe row when a touch lands outside it, before normal dispatch. The null
		// check covers touches before bindData has created the listener.
		if (mItemTouchListener != null) {
			mItemTouchListener.closeIfTouchedOutside(ev);
        }
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the success result codes trigger a reload. Other results leave the list as it is.
		case FileListActivity.REQUEST_CODE:
			if (resultCode == FileListActivity.OPT_SUCCESS_RESULT_CODE) {
			    mPresenter.getRootFiles();
			}
			break;
		case FileMoveActivity.REQUEST_CODE:
			if (resultCode == FileMoveActivity.OPT_SUCCESS_RESULT_CODE) {
				mPresenter.getRootFiles(); // 刷新文件列表
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needShowDialog) {
			// Creates the dialog the first time. Later it is shown again only if it is not already
			// added, which avoids adding the same fragment twice.
			if (mGetReceiveLoadingDialog == null) {
				mGetReceiveLoadingDialog = DialogUtils.showSimpleTip(this, getString(R.string.lr));
            } else {
                if (!mGetReceiveLoadingDialog.isAdded()) {
                    mGetReceiveLoadingDialog.show(getSupportFragmentManager(),"");
                }
            }
			needShowDialog = false;
		}
		if (mFolderRv != null && mItemTouchListener != null) {
			// Removing before adding keeps exactly one registration. bindData already added the
			// listener before the first resume, and onPause removes it on every pause.
			mFolderRv.removeOnItemTouchListener(mItemTouchListener);
			mFolderRv.addOnItemTouchListener(mItemTouchListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mFolderRv != null && mItemTouchListener != null) {
			mFolderRv.removeOnItemTouchListener(mItemTouchListener);
		}
	}

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop that happens before the presenter was set.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }
}
