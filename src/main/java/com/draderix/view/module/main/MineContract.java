package com.draderix.view.module.main;

import android.content.Context;

import com.draderix.view.model.dao.User;

import java.io.File;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

/**
 * 我的界面契约接口
 */
public interface MineContract {
    /**
     * 视图接口
     */
    interface View extends BaseView<Presenter> {
        //显示清理缓存的信息
        void showClearCacheTip( long totalSize,File file, File downloadFile);
        //设置账号信息
        void setAccounts(List<User> userList);
        //返回清理缓存的结果
        void clearCacheReturn(Boolean clearSusse);
    }

    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        //获取缓存的大小
        void  getCacheSize(Context context);

        // 清理缓存
        void startClearCache( Context context, File file, File downloadFile );

        // 获取所有账号
        void getAllAccounts();

        //删除device_token
        void removeDeviceToken();
    }


}
