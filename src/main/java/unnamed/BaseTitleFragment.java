/*
 * Base for fragments with a shared title bar. findView looks up the bar's views: left and right
 * image and text, title text and image, tabs and the status-bar spacer. setListener sends the left
 * and right click targets to this fragment's onClick. bindData calls initTitle so subclasses can
 * fill the bar. The setters switch a side between image and text by hiding the other view, and
 * most of them do nothing when their view was not found. On newer platform levels the window's
 * status bar is also restyled, and alertTips shows a short banner below the bar.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.android.material.tabs.TabLayout;
import com.draderix.view.R;
import com.draderix.view.view.TabIndicator;
import com.draderix.view.base.BaseFragment2980;

public abstract class BaseTitleFragment extends BaseFragment2980 implements View.OnClickListener {


    public TextView leftTv, rightTv, titleTv;
    public ImageView leftIv, rightIv, titleIv;
    public TabIndicator tabIndicator;
    public View titlebar, statusbar;
    public TabLayout tabLayout;
    protected OnFragmentInteractionListener listener;

    /**
     * Builds a full-width banner 20 dp high, placed below the a5p view, and adds it to the
     * fragment's root view. It returns early when the fragment has no activity.
     */
    public void alertTips(String tips) {
        if (getActivity() == null) {
            return;
        }
        TextView tipsView = new TextView(getActivity());
        tipsView.setBackgroundColor(getResources().getColor(R.color.g8));
        tipsView.setText(tips);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextSize(12f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxSigned(20f));
        params.addRule(RelativeLayout.BELOW, R.id.a5p);
        tipsView.setLayoutParams(params);
        // keeps the tips in place for a while; the listener takes care of it afterwards
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipsView, "translationY", 0f, 0f).setDuration(3000L);
        animator.addListener(new AlertTipsAnimatorListener(this, tipsView));
        animator.start();
        // If getView() returns null, the banner is still created and animated but is never added,
        // so it never shows.
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            rootView.addView(tipsView);
        }
    }

    @Override
    protected void bindData() {
        initTitle();
    }

    @Override
    protected void findView(View view) {
        // super.findView runs first and setStatusBar next, so the spacer is sized before the title
        // views are looked up. Any id missing from the layout gives a null field, which is why the
        // setters check for null.
        super.findView(view);
        setStatusBar(view);
        titlebar = view.findViewById(R.id.a5k);
        titleTv = view.findViewById(R.id.a5o);
        titleIv = view.findViewById(R.id.a5j);
        rightIv = view.findViewById(R.id.zi);
        rightTv = view.findViewById(R.id.zl);
        leftIv = view.findViewById(R.id.rs);
        leftTv = view.findViewById(R.id.ru);
        tabLayout = view.findViewById(R.id.a5l);
        tabIndicator = view.findViewById(R.id.a5m);
    }

    public View getTitlebar() {
        return titlebar;
    }

    /**
     * Dereferences titlebar directly, so findView must have found a title bar. rt is the same left
     * target that setListener wires.
     */
    public void setLeftClickEnable(boolean enable) {
        titlebar.findViewById(R.id.rt).setEnabled(enable);
    }

    /**
     * Showing the left image hides the left text, so that side shows one or the other.
     */
    public void setLeftImage(int resId) {
        if (leftIv != null) {
            if (leftTv != null) {
                leftTv.setVisibility(View.GONE);
            }
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setImageResource(resId);
        }
    }

    public void setLeftImageVisible(boolean visible) {
        if (leftIv != null) {
            leftIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setLeftText(String text) {
        if (leftTv != null) {
            leftIv.setVisibility(View.GONE);
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(text);
        }
    }

    protected void setLeftTextColor(int color) {
        if (leftTv != null) {
            leftTv.setTextColor(color);
        }
    }

    protected void setLeftTextVisible(boolean visible) {
        if (leftTv != null) {
            leftTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // Both sides, rt on the left and zj on the right, go to onClick, which is empty here.
        // Nothing is wired when the layout has no title bar.
        super.setListener();
        if (titlebar != null) {
            titlebar.findViewById(R.id.rt).setOnClickListener(this);
            titlebar.findViewById(R.id.zj).setOnClickListener(this);
        }
    }

    /**
     * A null argument is ignored, so an earlier listener stays and cannot be cleared through this
     * method.
     */
    public void setOnFragmentInteractionListener(OnFragmentInteractionListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setRightClickEnable(boolean enable) {
        titlebar.findViewById(R.id.zj).setEnabled(enable);
    }

    /**
     * Mirrors setLeftImage for the right side: it hides the right text and shows the image.
     */
    public void setRightImage(int resId) {
        if (rightIv != null) {
            if (rightTv != null) {
                rightTv.setVisibility(View.GONE);
            }
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(resId);
        }
    }

    public void setRightImageVisble(boolean visible) {
        if (rightIv != null) {
            rightIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setRightText(String text) {
        if (rightTv != null) {
            if (rightIv != null) {
                rightIv.setVisibility(View.GONE);
            }
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
        }
    }

    protected void setRightTextColor(int color) {
        if (rightTv != null) {
            rightTv.setTextColor(color);
        }
    }

    protected void setRightTextVisible(boolean visible) {
        if (rightTv != null) {
            rightTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * From KitKat on, it gives the a35 spacer the status bar's height at full width and makes it
     * visible. From Marshmallow on, the window draws its own bar background, drops the translucent
     * flag, lays out full screen and sets the bar color to b2. getActivity() is dereferenced
     * without a check, so the fragment must be attached.
     */
    public void setStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusbar = view.findViewById(R.id.a35);
            if (statusbar != null) {
                statusbar.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(getActivity())));
                statusbar.setVisibility(View.VISIBLE);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // draw the status bar ourselves, with dark icons on a light background
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.b2));
        }
    }

    /**
     * Colors only the status-bar spacer, and only when a title bar was also found.
     * setTitlebarColor colors both.
     */
    public void setStatusbarColor(int color) {
        if (titlebar != null) {
            if (statusbar != null) {
                statusbar.setBackgroundColor(color);
            }
        }
    }

    protected void setTitle(String title) {
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    protected void setTitleImg(int resId) {
        if (titleIv != null) {
            titleIv.setVisibility(View.VISIBLE);
            titleIv.setImageResource(resId);
        }
    }

    public void setTitleTextVisible(boolean visible) {
        if (titleTv != null) {
            titleTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitlebarColor(int color) {
        if (titlebar != null) {
            if (statusbar != null) {
                statusbar.setBackgroundColor(color);
            }
            titlebar.setBackgroundColor(color);
        }
    }

    /**
     * Same as setTitle(String), but takes a string resource. The int forms of setLeftText and
     * setRightText below also skip a resource id of 0.
     */
    protected void setTitle(int resId) {
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(resId);
        }
    }

    protected void setLeftText(int resId) {
        if (leftTv != null && resId != 0) {
            leftIv.setVisibility(View.GONE);
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(resId);
        }
    }

    protected void setRightText(int resId) {
        if (rightTv != null && resId != 0) {
            if (rightIv != null) {
                rightIv.setVisibility(View.GONE);
            }
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(resId);
        }
    }

    /**
     * A resource id of 0 is skipped, so no banner is shown for it.
     */
    public void alertTips(int resId) {
        if (resId != 0) {
            alertTips(getResources().getString(resId));
        }
    }

    public boolean canBack() {
        return true;
    }

    /**
     * Runs from bindData. Subclasses call the title, image and text setters here.
     */
    protected abstract void initTitle();

    /**
     * Receives clicks from both title-bar sides wired in setListener. It does nothing unless a
     * subclass overrides it.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * A host registers this callback through setOnFragmentInteractionListener. It is kept in the
     * protected listener field for subclasses to call.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
