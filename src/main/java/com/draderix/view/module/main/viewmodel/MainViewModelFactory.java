/*
 * Builds a MainViewModel for any requested class, unless a patch handles the call first.
 */
package com.draderix.view.module.main.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MainViewModelFactory implements ViewModelProvider.Factory {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // When the PatchProxy hook reports the call as supported, its result is returned as is;
        // otherwise modelClass is ignored and a MainViewModel is always created.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{modelClass}, this, changeQuickRedirect, false, 3722, new Class[]{Class.class}, ViewModel.class);
        if (result.isSupported) {
            return (T) result.result;
        }
        //noinspection unchecked
        return (T) new MainViewModel();
    }
}
