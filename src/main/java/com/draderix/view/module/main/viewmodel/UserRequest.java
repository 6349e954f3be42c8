/*
 * Loads users and folders through MainDataHandler and publishes the results on lazily created
 * LiveData holders. Each of the four getters creates its holder on the first call and returns that
 * same holder afterwards. The request methods subscribe to the handler's streams and post each
 * emission. Both onNext callbacks write to the user and folder fields directly, so the matching
 * getters must be called before a result arrives. Folder results are split into a main list, a
 * personal list and a to-send flag, and each goes to its own holder.
 */
package com.draderix.view.module.main.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.MainDataHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.SimpleSubscriber;

public class UserRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MutableLiveData<List<User>> mUserLiveData;
    private MutableLiveData<List<Folder>> mFolderLiveData;
    private MutableLiveData<List<Folder>> mPersonalFolderLiveData;
    private MutableLiveData<Boolean> mToSendLiveData;

    /**
     * Created once per UserRequest in the constructor and used by both request methods.
     */
    private MainDataHandler mDataHandler;

    public UserRequest() {
        mDataHandler = new MainDataHandler();
    }

    public LiveData<List<User>> getUserLiveData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3723, new Class[0], LiveData.class);
        if (result.isSupported) {
            return (LiveData) result.result;
        }
        // Created on first access; later calls return the same holder, so observers already
        // attached keep receiving posts.
        if (mUserLiveData == null) {
            mUserLiveData = new MutableLiveData<>();
        }

        return mUserLiveData;
    }

    public LiveData<List<Folder>> getFolderLiveData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3724, new Class[0], LiveData.class);
        if (result.isSupported) {
            return (LiveData) result.result;
        }
        if (mFolderLiveData == null) {
            mFolderLiveData = new MutableLiveData<>();
        }

        return mFolderLiveData;
    }

    public LiveData<List<Folder>> getPersonalFolderLiveData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3725, new Class[0], LiveData.class);
        if (result.isSupported) {
            return (LiveData) result.result;
        }
        if (mPersonalFolderLiveData == null) {
            mPersonalFolderLiveData = new MutableLiveData<>();
        }

        return mPersonalFolderLiveData;
    }

    public LiveData<Boolean> getToSendLiveData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3726, new Class[0], LiveData.class);
        if (result.isSupported) {
            return (LiveData) result.result;
        }
        if (mToSendLiveData == null) {
            mToSendLiveData = new MutableLiveData<>();
        }

        return mToSendLiveData;
    }

    public void requestUserListInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3727, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mDataHandler
                .loadUsers(true)
                .subscribe(new SimpleSubscriber<List<User>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onNext(List<User> users) {
                        if (PatchProxy.proxy(new Object[]{users}, this, changeQuickRedirect, false, 3729, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(users);
                        // postValue hands the list to the main thread, so this callback may run on
                        // any thread; if several posts land before delivery, observers see only
                        // the last one.
                        mUserLiveData.postValue(users);
                    }
                });
    }

    public void requestFolderListInfo(int folderId) {
        if (PatchProxy.proxy(new Object[]{folderId}, this, changeQuickRedirect, false, 3728, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int folderType = folderId;
        // Folder id 0 is requested as type 1 for users whose is2980() is false; for example
        // folderId 0 with is2980() false loads getFolders(1), while any other id is passed
        // unchanged.
        if (!AppHelper.getCurrentUser().is2980() && folderId == 0) {
            folderType = 1;
        }
        mDataHandler
                .getFolders(folderType)
                .subscribe(new SimpleSubscriber<List<Folder>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onNext(List<Folder> folders) {
                        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 3730, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(folders);
                        // A null emission replaces both lists with fresh empty ones and leaves the
                        // to-send flag at its previous value.
                        if (folders == null) {
                            Log.d("getFolders", "onNext:  folde null");
                            mFolderLiveData.postValue(new ArrayList<Folder>());
                            mPersonalFolderLiveData.postValue(new ArrayList<Folder>());
                        } else {
                            boolean has_to_send_folder = false;
                            List<Folder> list = new ArrayList<>();
                            List<Folder> folder_list = new ArrayList<>();
                            boolean hasPersonFolder = false;//是否含有私人文件夹
                            for (int i = 0, len = folders.size(); i < len; i++) {
                                Folder t = folders.get(i);
                                // Type 9 only sets the flag and is added to no list. Type -1 goes
                                // to the personal list only when the current user's is2980() is
                                // true; otherwise it stays in the main list with every other type.
                                if (t.getFolderType().intValue() == 9)
                                    has_to_send_folder = true;
                                else if (t.getFolderType().intValue() == -1
                                        && AppHelper.getCurrentUser().is2980()) {
                                    hasPersonFolder = true;
                                    folder_list.add(t);
                                } else list.add(t);

                            }
                            // 创建个人文件夹
                            if (hasPersonFolder) {

                                User user = AppHelper.getCurrentUser();
                                // The added entry's last argument is list.size() read before it is
                                // appended, so with three regular folders it gets 3 and sits at
                                // index 3.
                                list.add(new Folder(user.getUserid() + "个人文件夹",
                                        "个人文件夹",
                                        "个人文件夹",
                                        -1,
                                        0,
                                        user.getUserid(), list.size()));
                            }

                            ((MutableLiveData<Boolean>) getToSendLiveData()).postValue(has_to_send_folder);
                            mFolderLiveData.postValue(list);
                            ((MutableLiveData<List<Folder>>) getPersonalFolderLiveData()).postValue(folder_list);
                        }
                    }
                });
    }
}
