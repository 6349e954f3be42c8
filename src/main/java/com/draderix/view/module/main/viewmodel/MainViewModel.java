/*
 * View model that exposes one UserRequest for its observers to share.
 */
package com.draderix.view.module.main.viewmodel;

import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
    public final UserRequest userRequest = new UserRequest();

}
