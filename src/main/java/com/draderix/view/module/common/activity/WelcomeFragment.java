/*
 * One welcome page, chosen by the "index" argument. Each index shows its own image, and index 3
 * fades in an enter view and makes its image start the app. Visibility comes from two sources,
 * setUserVisibleHint and the fragment's own resume and pause, and the firstFlag and isFirstVisible
 * flags reconcile them so that onFragmentResume and onFragmentPause run only for the page being
 * shown. createView inflates the layout and fills in its views before onCreateView returns it.
 */
package com.draderix.view.module.common.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.draderix.view.R;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.main.activity.MainActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.DaoManager;

public class WelcomeFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View enterIv;
    /**
     * Read from the arguments in onCreate. Values 0 to 3 pick page images, any other value reuses
     * page 0's image, and only 3 gets the enter view and the click handler.
     */
    private int index;
    private boolean isVisibleToUser;
    private ImageView imageView = null;
    protected View fragmentView = null;
    /**
     * Set when the page is shown before its view exists, so the following onResume clears it
     * instead of calling onFragmentResume a second time.
     */
    private boolean isFirstVisible = false;
    /**
     * True until the views have been filled in once; createView clears it, and after that, hiding
     * the page triggers onFragmentPause.
     */
    private boolean firstFlag = true;

    private void startMainPage(User user) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect2, false, 830, new Class[]{User.class}, Void.TYPE).isSupported) {
            return;
        }
        // A stored user becomes AppContext's current user and opens the main screen; without one,
        // the flow goes to mailbox selection.
        if (user != null) {
            AppContext.getInstance().setCurrentUser(user);
            MainActivity.startToMe(getActivity());
        } else {
            startActivity(new Intent(getActivity(), SelectMailActivity.class));
        }
        // The host activity finishes in both cases.
        getActivity().finish();
    }

    public void createView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (!PatchProxy.proxy(new Object[]{inflater, container, new Integer(layoutId)}, this, changeQuickRedirect2, false, 828, new Class[]{LayoutInflater.class, ViewGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // Inflated without attaching to the container, because the view is returned from
            // onCreateView instead.
            this.fragmentView = inflater.inflate(layoutId, container, false);
            setViewsContent();
            setViewsListener();
            this.firstFlag = false;
            // onFragmentResume runs setViewsContent and setViewsListener once more right after
            // creation.
            onFragmentResume();
        }
    }

    public boolean getVisible() {
        return this.isVisibleToUser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 821, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            // Arguments must be present; a Bundle without "index" yields 0, which shows the first
            // page.
            this.index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 822, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        createView(inflater, container, R.layout.f9);
        return this.fragmentView;
    }

    public void onFragmentPause() {
    }

    public void onFragmentResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 825, new Class[0], Void.TYPE).isSupported) {
            setViewsContent();
            setViewsListener();
        }
    }

    @Override
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 826, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
            // onFragmentPause is called only for the page currently shown.
            if (this.isVisibleToUser) {
                onFragmentPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 827, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // Hidden pages ignore resume. A visible page whose hint arrived before its view skips
            // exactly one onFragmentResume, because createView has already run it.
            if (!this.isVisibleToUser) {
                return;
            }
            if (this.isFirstVisible) {
                this.isFirstVisible = false;
            } else {
                onFragmentResume();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect2, false, 824, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // If the view exists, any pending one-time setup is finished and the page resumes. If
            // there is no view yet, the page is remembered so that onResume does not resume it
            // twice.
            if (this.fragmentView != null) {
                if (this.firstFlag) {
                    setViewsContent();
                    setViewsListener();
                    this.firstFlag = false;
                }
                onFragmentResume();
            } else {
                this.isFirstVisible = true;
            }
            // Fade in the enter button on the last page
            if (this.index == 3 && getUserVisibleHint() && this.enterIv.getVisibility() != View.VISIBLE) {
                this.enterIv.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(this.enterIv, "alpha", 0.0f, 1.0f).setDuration(300L).start();
            }
        } else if (!this.firstFlag) {
            onFragmentPause();
        }
    }

    public void setViewsContent() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 823, new Class[0], Void.TYPE).isSupported) {
            this.enterIv = this.fragmentView.findViewById(R.id.a2r);
            this.imageView = this.fragmentView.findViewById(R.id.n7);
            this.imageView.setImageResource(R.drawable.te);
            // For example, index 2 shows drawable rd, while an index of 7 falls to the default and
            // shows rb, the same as index 0.
            switch (this.index) {
                case 0:
                    this.imageView.setImageResource(R.drawable.rb);
                    return;
                case 1:
                    this.imageView.setImageResource(R.drawable.rc);
                    return;
                case 2:
                    this.imageView.setImageResource(R.drawable.rd);
                    return;
                case 3:
                    this.imageView.setImageResource(R.drawable.re);
                    return;
                default:
                    this.imageView.setImageResource(R.drawable.rb);
                    return;
            }
        }
    }

    public void setViewsListener() {
        // Only the last page, index 3, gets a click handler; on the other pages, tapping the image
        // does nothing.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 829, new Class[0], Void.TYPE).isSupported && this.index == 3) {
            this.imageView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 831, new Class[]{View.class}, Void.TYPE).isSupported) {
                        // Mirrors the splash screen's start button: the stored lock record is
                        // attached and the user is marked STATE_UN_LOGIN before entering.
                        User currentUser = DaoManager.getInstance().findCurrentUser();
                        if (currentUser != null) {
                            currentUser.setLock_(DaoManager.getInstance().findLockByUserid(currentUser.getUserid()));
                            currentUser.setLoginState(LoginState.STATE_UN_LOGIN);
                        }
                        WelcomeFragment.this.startMainPage(currentUser);
                    }
                }
            });
        }
    }
}
