/*
 * Base fragment giving a fragment the same custom title bar handling as the activity base, but
 * looking views up inside the fragment's root view. It has only title, left and right slots.
 * findView first sizes and shows the status bar placeholder and then fills the title bar fields.
 * bindData calls the subclass's initTitle, and setListener sends left and right container clicks
 * to onClick, which is empty here. Colors passed to the setters are ARGB values, and
 * setTitlebarColor paints the title bar and the status bar placeholder together.
 */
package com.draderix.view.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.DisplayUtil;
import com.draderix.view.R;
import com.draderix.view.view.TabIndicator;

public abstract class TitleBarFragment extends BaseFragment2980 implements View.OnClickListener {
    /**
     * A host can register this callback through setOnFragmentInteractionListener, and the fragment
     * keeps it in the protected listener field.
     */
    public interface  OnFragmentInteractionListener{
        void onFragmentInteraction();
    }

    protected abstract void initTitle();
    public View titlebar;
    public TextView titleTv;
    public ImageView rightIv;
    public ImageView leftIv;
    public ImageView titleIv;
    public TextView rightTv;
    public TextView leftTv;
    public TabLayout tabLayout;
    public TabIndicator tabIndicator;
    protected OnFragmentInteractionListener listener;
    /**
     * Status bar placeholder. It stays null before KITKAT or when the layout has no a02 view, and
     * the color setters then skip it.
     */
    public View statusbar;

    @Override
    protected void findView(View view) {
        super.findView(view);
        // Runs before the title bar lookups and sets statusbar, which setTitlebarColor and
        // setStatusbarColor read.
        setStatusBar(view);
        titlebar = view.findViewById(R.id.a2l);
        titleTv = ((TextView) view.findViewById(R.id.a2p));
        titleIv = ((ImageView) view.findViewById(R.id.a2k));
        rightIv = ((ImageView) view.findViewById(R.id.va));
        rightTv = (TextView) view.findViewById(R.id.vd);
        leftIv = ((ImageView) view.findViewById(R.id.nc));
        leftTv = (TextView) view.findViewById(R.id.ne);
        tabLayout = ((TabLayout) view.findViewById(R.id.a2m));
        tabIndicator = ((TabIndicator) view.findViewById(R.id.a2n));
    }

    @Override
    protected void bindData() {
        // Calls only initTitle, and findView must already have filled the fields.
        initTitle();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Both container ids are looked up inside titlebar and used without a null check, so a
        // title bar layout must contain nd and vb.
        if(titlebar != null) {
            titlebar.findViewById(R.id.nd).setOnClickListener(this);
            titlebar.findViewById(R.id.vb).setOnClickListener(this);
        }
    }

    public void setStatusBar(View v) {
        //小于19的直接不做处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The placeholder gets full width and the status bar height reported by DisplayUtil. The
        // new RelativeLayout params replace whatever the layout declared.
        statusbar  = v.findViewById(R.id.a02);
        if (statusbar != null) {
            statusbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(getActivity())));
            statusbar.setVisibility(View.VISIBLE);
        }
    }


    protected void setTitle(String title) {
        if(titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    protected void setTitle(int res) {
        if(titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(res);
        }
    }

    protected void setTitleImg(int src) {
        if(titleIv != null) {
             titleIv.setVisibility(View.VISIBLE);
             titleIv.setImageResource(src);
        }
    }


    public void setRightImage(int src){
        if(rightIv != null){
            if(rightTv != null){
                rightTv.setVisibility(View.GONE);
            }
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(src);
        }
    }

    public void setRightImageVisble(boolean visible){
        if(rightIv != null){
            rightIv.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }

    protected void setRightText(String text){
        if(rightTv != null){
            if(rightIv != null){
                rightIv.setVisibility(View.GONE);
            }
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
        }
    }
    protected void setRightTextVisible(boolean visible){
        if(rightTv != null){
            rightTv.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }
    protected void setRightText(int res){
        if(rightTv != null){
            if(res == 0){
                return;
            }
            if(rightIv != null){
                rightIv.setVisibility(View.GONE);
            }
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(res);
        }
    }

    /**
     * Takes an ARGB color directly, whereas the activity version resolves a color resource id.
     */
    protected void setRightTextColor(int color){
        if(rightTv != null){

            rightTv.setTextColor(color);
        }
    }



    public void setLeftImage(int src) {
        if (leftIv != null) {
            if (leftTv != null) {
                leftTv.setVisibility(View.GONE);
            }
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setImageResource(src);
        }
    }
    public void setLeftImageVisible(boolean visible){
        if(leftIv != null){
            leftIv.setVisibility(visible ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Unlike the activity overload, this String version also hides leftIv, so both left text
     * setters swap with setLeftImage.
     */
    protected void setLeftText(String text){
        if(leftTv != null){
            leftIv.setVisibility(View.GONE);
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(text);
        }
    }
    protected void setLeftTextVisible(boolean visible){
        if(leftTv!= null){
            leftTv.setVisibility(visible ? View.VISIBLE : View.GONE );
        }
    }
    protected void setLeftText(int res){
        if(leftTv!= null){
            if(res == 0){
                return;
            }
            leftIv.setVisibility(View.GONE);
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(res);
        }
    }
    protected void setLeftTextColor(int color){
        if(leftTv!= null){
            leftTv.setTextColor(color);
        }
    }

    /**
     * 顶部栏
     */
    public View getTitlebar() {
        return  titlebar;
    }

    /**
     * Paints the status bar placeholder with the same color when it exists. Nothing changes
     * without a title bar.
     */
    public void setTitlebarColor(int res){
        if(titlebar!= null){
            if(statusbar != null){
                statusbar.setBackgroundColor(res);
            }
            titlebar.setBackgroundColor(res);
        }
    }

    /**
     * Needs both a title bar and the placeholder; otherwise the call is ignored.
     */
    public void setStatusbarColor(int showStatusBarColor) {
        if(titlebar!= null && statusbar != null){
            statusbar.setBackgroundColor(showStatusBarColor);
        }
    }


    public void setTitleTextVisible(boolean visible){
        if(titleTv != null){
            titleTv.setVisibility( visible ? View.VISIBLE :View.GONE);
        }
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared this way.
     */
    public void setOnFragmentInteractionListener(OnFragmentInteractionListener listener){
        if(listener != null){
            this.listener = listener;
        }
    }

    /**
     * Returns early when the fragment is detached, because the TextView needs the activity as its
     * context.
     */
    public void alertTips(String text) {
        if(getActivity() == null){
            return;
        }
        final TextView tv = new TextView(getActivity());
        tv.setBackgroundColor(getResources().getColor(R.color.ci));
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(20F));
        // The banner is added to the fragment's root view, and the BELOW rule places it under the
        // a2q view within that root.
        params.addRule(RelativeLayout.BELOW, R.id.a2q);
        tv.setLayoutParams(params);

        // a no-op animation used as a timer: the tip is removed when it ends
        ObjectAnimator translationY = ObjectAnimator.ofFloat(tv, "translationY", 0F, 0F).setDuration(3000);
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // getView() is checked again here, since the fragment's view may be gone by the
                // time the animation ends.
                ViewGroup parent = (ViewGroup) getView();
                if(parent != null){
                    parent.removeView(tv);
                }
            }
        });
        translationY.start();

        // Without a root view the banner is never shown. The animator still runs, and its end
        // handler then has nothing to remove.
        ViewGroup parent = (ViewGroup) getView();
        if(parent != null){
            parent.addView(tv);
        }

    }

    public void alertTips(int id) {
        if(id != 0){
            alertTips(getResources().getString(id));
        }
    }

    /**
     * Toggles the clickable vb container. titlebar is dereferenced directly, so call this only
     * when the layout has a title bar.
     */
    public void setRightClickEnable(boolean boo){
        titlebar.findViewById(R.id.vb).setEnabled(boo);
    }
    public void setLeftClickEnable(boolean boo){
        titlebar.findViewById(R.id.nd).setEnabled(boo);
    }

    /**
     * Returns true here, and subclasses can override it.
     */
    public boolean canBack() {
        return true;
    }
}
