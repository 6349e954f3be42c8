/*
 * Empty view and presenter pair that adds nothing beyond BaseView and BasePresenter.
 */
package com.draderix.view.module.mine;

import unnamed.BasePresenter;
import unnamed.BaseView;

/**
 * 我的部分
 */

public interface MineContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
