package com.draderix.view.module.main;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

/**
 * 应用模块契约接口
 */
public interface AppContract {

    /**
     * 视图接口
     */
    interface View extends BaseView<Presenter> {
        /**
         * 显示广告条
         */
        void showBanner( List<String> list );

        /**
         * 打开产品详情
         */
        void openImageLink( String name, String url);

    }
    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {

        /**
         * banner 点击事件
         */
        void  bannerClick(int position);
        /**
         * 刷新数据
         */
        void update();

    }


}
