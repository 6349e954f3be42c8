/*
 * Drives a screen for picking a destination folder and then moving or copying a set of files into
 * it. initParams must run first: it reads the start folder, the files and the copy flag from the
 * Intent and seeds a stack of folder paths. Opening a child folder pushes onto that stack and
 * going back pops it. Listing, paging, folder creation and the move itself all act on the top
 * path. After a successful move, a one-second timer tells the view to open the destination.
 */
package com.draderix.view.module.fileStorage.presenter;

import android.content.Intent;

import com.draderix.view.module.fileStorage.FileMoveContact;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.model.FileMoveModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;
import rx.Observable;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;

public class FileMovePresenter implements FileMoveContact.Presenter {
    private FileMoveContact.View mView;
    private FileMoveModel mModel;
    private CompositeSubscription mSubscription;

    //当前显示的路径
    private List<String> mCurPaths;

    //移动还是复制
    private boolean moveFilesByCopy;

    public FileMovePresenter(FileMoveContact.View view) {
        mView = view;
        mView.setPresenter(this);

        mModel = new FileMoveModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void initParams(Intent intent) {
        if (intent == null) {
            return;
        }

        mCurPaths = new ArrayList<>();
        String rootPath = intent.getStringExtra("dirName");
        List<FileStorageBean> movedFiles = (List<FileStorageBean>) intent.getSerializableExtra("files");
        moveFilesByCopy = intent.getBooleanExtra("moveByCopy", false);

        // Without a start folder the stack stays empty, so getFiles does nothing.
        if (rootPath == null) {
            return;
        }

        mCurPaths.add(rootPath);

        // setCurrentPath reads the moved-file count from the model, so it is skipped until the
        // files are set.
        if (movedFiles == null) {
            return;
        }

        mModel.setMovedFiles(movedFiles);

        setCurrentPath();

    }

    //获取并初始化移动数据，根据路径获取文件列表，调用之前必须先调用initParams
    @Override
    public void getFiles() {
        if (mCurPaths.size() == 0) {
            return;
        }

        // Always lists the deepest folder; isHasLoadAll tells the view whether more pages remain.
        mSubscription.add(mModel.getFiles(mCurPaths.get(mCurPaths.size() - 1)).subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                mView.showFileList(fileStorageBeans, mModel.isHasLoadAll());
            }
        }));
    }


    @Override
    public void loadMoreData() {
        // Unlike getFiles there is no size check here, so the stack must hold at least one path.
        mSubscription.add(mModel.loadMoreFiles(mCurPaths.get(mCurPaths.size() - 1)).subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                mView.showFileList(fileStorageBeans, mModel.isHasLoadAll());
            }
        }));
    }


    @Override
    public void unSubscribe() {
        // clear() cancels pending work, including a queued enterFolder timer, while leaving the
        // composite usable for later calls.
        mSubscription.clear();
    }

    @Override
    public boolean backPressed() {
        // Returning true at the start folder tells the caller to leave the screen rather than go
        // up a level.
        if (mCurPaths.size() <= 1) {
            return true;
        }
        //如果路径大于一，才去移除最后一个path,否则就默认是退出文件移动
        mCurPaths.remove(mCurPaths.size() - 1);

        // The breadcrumb is rebuilt before the parent folder's listing is reloaded.
        setCurrentPath();
        getFiles();
        return false;
    }


    @Override
    public void moveFiles() {
        Observable<Boolean> move;
        if (moveFilesByCopy) {
            move = mModel.copyFiles(mCurPaths.get(mCurPaths.size() - 1));
        } else {
            move = mModel.moveFiles(mCurPaths.get(mCurPaths.size() - 1));
        }
        mSubscription.add(move.subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
                // A false result and an error both end in the same error tip.
                if (success) {
                    mView.showMoveSuccessTip();
                    enterFolderWhenSuccess();
                } else {
                    mView.showMoveErrorTip();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.showMoveErrorTip();
            }
        }));
    }


    @Override
    public void createNewFolder(String name) {
        // A name that already exists in the current folder is rejected before anything is created.
        if (mModel.duplicateFileName(mCurPaths.get(mCurPaths.size() - 1), name)) {
            mView.showDuplicateFileName();
            return;
        }

        if (mModel.createFolder(mCurPaths.get(mCurPaths.size() - 1), name)) {
            mView.showCreateDirSuccess();
            // Reloads the listing so the new folder appears.
            getFiles();
        } else {
            mView.showCreateDirError();
        }
    }


    @Override
    public void setCurrentPath(String childDirPath) {
        mCurPaths.add(childDirPath);
        setCurrentPath();
    }

    /**
     * 设置当前的路径
     */
    private void setCurrentPath() {
        StringBuilder sb = new StringBuilder();

        String title = "";
        // For example, paths ["/sdcard/Docs", "/sdcard/Docs/Work"] give the breadcrumb "Docs >
        // Work" and the title "Work", the last name in the loop.
        for (int i = 0; i < mCurPaths.size(); i++) {
            sb.append(getDirNameFromPath(mCurPaths.get(i)));
            if (i < mCurPaths.size() - 1) {
                sb.append(" > ");
            }
            title = getDirNameFromPath(mCurPaths.get(i));
        }

        mView.initParams(title, sb.toString(), mModel.getMovedFiles().size());
    }


    /**
     * 将路径转换成文件名
     */
    private String getDirNameFromPath(String rootPath) {
        // When the path has no "/", lastIndexOf gives -1, so the whole string is returned.
        return rootPath.substring(rootPath.lastIndexOf("/") + 1);
    }


    /**
     * 移动成功之后，延时一秒进入当前的目标文件夹
     */
    private void enterFolderWhenSuccess() {
        String currentFolderPath = mCurPaths.get(mCurPaths.size() - 1);

        //是否允许进入文件夹，拷贝时总是允许
        boolean canEnterFolder = true;
        if (!moveFilesByCopy) {
            //是移动行为，直接比较父路径就行了
            canEnterFolder = !currentFolderPath.equals(mModel.getMovedFiles().get(0).getFile().getParent());
        }
        final boolean finalCanEnterFolder = canEnterFolder;
        // The timer emits once after 1000 ms and is observed on the main thread so that the view
        // can be touched.
        mSubscription.add(Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(Schedulers.mainThread()).subscribe(new SimpleSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                mView.enterFolder(currentFolderPath, finalCanEnterFolder);
            }
        }));

    }
}
