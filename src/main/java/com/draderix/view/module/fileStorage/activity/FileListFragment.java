/*
 * Fragment that shows a paged file list in a RecyclerView and forwards directory taps and
 * load-more requests to a host through HandleHostHelper. Its layout comes from the LayoutId
 * annotation, and findView binds the RecyclerView. The first showFileList call builds the adapter,
 * while later calls only swap the data. While no host helper is set, taps and paging requests are
 * dropped.
 */
package com.draderix.view.module.fileStorage.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.lib.base.LayoutId;
import com.draderix.view.R;
import com.draderix.view.module.fileStorage.adapter.FileAdapter;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import com.draderix.view.base.BaseFragment2980;
import com.chad.library.adapter.base.BaseQuickAdapter;

@LayoutId(R.layout.er)
public class FileListFragment extends BaseFragment2980 implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private RecyclerView mFileListRv;
    /**
     * Null until the first showFileList; onLoadMoreRequested reads it without a null check, and
     * that listener is only registered once the adapter exists.
     */
    private FileAdapter mFileAdapter;

    private HandleHostHelper mHostHelper;

    @Override
    public void findView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1427, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.findView(view);
        mFileListRv = view.findViewById(R.id.lz);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Also returns early once the fragment is no longer attached to an activity.
        if (PatchProxy.proxy(new Object[]{adapter, view, new Integer(position)}, this, changeQuickRedirect, false, 1429, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported || getActivity() == null) {
            return;
        }
        FileStorageBean fileStorageBean = mFileAdapter.getItem(position);
        // Rows whose file no longer exists, or that hold a plain file, do nothing; only existing
        // directories reach the host, as absolute paths.
        if (fileStorageBean == null || !fileStorageBean.getFile().exists()) {
            return;
        }
        if (!fileStorageBean.getFile().isDirectory()) {
            return;
        }
        if (mHostHelper != null) {
            mHostHelper.itemDirClick(fileStorageBean.getFile().getAbsolutePath());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1430, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Asks the host for another page only while load-more is still enabled, i.e. the latest
        // showFileList had isLastPage false.
        if (mFileAdapter.isLoadMoreEnable()) {
            if (mHostHelper != null) {
                mHostHelper.loadMoreData();
            }
        }
    }

    public void setHostHelper(HandleHostHelper handleHostHelper) {
        this.mHostHelper = handleHostHelper;
    }

    public void showFileList(List<FileStorageBean> files, boolean isLastPage) {

        if (PatchProxy.proxy(new Object[]{files, new Byte(isLastPage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1428, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The first call needs findView to have run so that mFileListRv is set; it then attaches
        // layout manager, adapter, child-click listener, empty view and load-more listener.
        if (mFileAdapter == null) {
            mFileAdapter = new FileAdapter(files);
            mFileListRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mFileAdapter.bindToRecyclerView(mFileListRv);
            mFileAdapter.setOnItemChildClickListener(this);
            mFileAdapter.setEmptyView(R.layout.d6);
            // isLastPage true turns load-more off, so no further onLoadMoreRequested callbacks
            // arrive; false keeps paging on.
            mFileAdapter.setEnableLoadMore(!isLastPage);
            mFileAdapter.setOnLoadMoreListener(this, mFileListRv);
            mFileListRv.setAdapter(mFileAdapter);
        } else {
            mFileAdapter.setNewData(files);
            mFileAdapter.setEnableLoadMore(!isLastPage);
            // Ends the pending load-more state so the adapter can trigger the next page request.
            mFileAdapter.loadMoreComplete();
        }
    }

    /**
     * Implemented by the host to open a tapped directory by path and to fetch the next page of
     * files.
     */
    public interface HandleHostHelper {
        void itemDirClick(String path);

        void loadMoreData();
    }
}
