/*
 * Base activity for screens that share a custom title bar with title, left, right, second-right
 * and third-right slots plus optional tab views. findView fills the fields from the current
 * layout, bindData calls the subclass's initTitle, and setListener sends clicks on the slot
 * containers to this activity's onClick. Any slot may be missing from a layout, so most setters
 * check their view for null first. The right-slot setters switch between showing an image and
 * showing text. alertTips briefly overlays a small banner under the title bar.
 */
package com.draderix.view.base;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.DisplayUtil;
import com.draderix.view.R;
import com.draderix.view.view.TabIndicator;

import unnamed.LifecycleEvent;
import unnamed.RxTimer;
import unnamed.SimpleSubscriber;

/**
 * The fields stay null when the current layout lacks the matching id; subclasses supply initTitle
 * and handle the container clicks.
 */
public abstract class TitleBarActivity2980 extends BaseActivity2980   implements View.OnClickListener  {
    /**
     * Called from bindData and works through the fields filled in findView, so findView must run
     * before it.
     */
    protected abstract void initTitle();
    public View titlebar;
    public TextView titleTv;
    public ImageView rightIv;
    public ImageView doubleRightIv;
    public ImageView leftIv;
    public ImageView titleIv;
    public TextView rightTv;
    public TextView leftTv;
    public TextView doubleRightTv;
    public ImageView thirdRightIv;
    public TabLayout tabLayout;
    public TabIndicator tabIndicator;

    @Override
    protected void findView() {
        super.findView();
        // findViewById returns null for ids absent from this layout, which the null checks in the
        // setters allow for.
        titlebar = findViewById(R.id.a2l);
        titleTv = ((TextView) findViewById(R.id.a2p));
        titleIv = ((ImageView) findViewById(R.id.a2k));
        rightIv = ((ImageView) findViewById(R.id.va));
        rightTv = (TextView) findViewById(R.id.vd);
        doubleRightIv = (ImageView) findViewById(R.id.h5);
        doubleRightTv = (TextView) findViewById(R.id.h7);
        thirdRightIv = (ImageView) findViewById(R.id.a22);
        leftIv = ((ImageView) findViewById(R.id.nc));
        leftTv = (TextView) findViewById(R.id.ne);
        tabLayout = ((TabLayout) findViewById(R.id.a2m));
        tabIndicator = ((TabIndicator) findViewById(R.id.a2n));
    }

    @Override
    protected void bindData() {
        super.bindData();
        initTitle();
    }



    @Override
    protected void setListener() {
        super.setListener();
        // Listeners go on the container ids nd, vb, h6 and a23, not on the icon or text fields.
        // Each result is used without a null check, so any layout with a title bar must contain
        // all four.
        if(titlebar != null) {
            findViewById(R.id.nd).setOnClickListener(this);
            findViewById(R.id.vb).setOnClickListener(this);
            findViewById(R.id.h6).setOnClickListener(this);
            findViewById(R.id.a23).setOnClickListener(this);
        }
    }

    protected void setTitle(String title) {
        if(titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    @Override
    public void setTitle(int res) {
        if(titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(res);
        }
    }

    public void setTitleImage(int src) {
        if(titleIv != null) {
             titleIv.setVisibility(View.VISIBLE);
             titleIv.setImageResource(src);
        }
    }

    /**
     * The right slot shows either an image or text: this hides rightTv, and both setRightText
     * overloads hide rightIv.
     */
    public void setRightImage(int src){
        if(rightIv != null){
            if(rightTv != null){
                rightTv.setVisibility(View.GONE);
            }
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(src);
        }
    }

    /**
     * Toggles the vb container, which is the view that receives the right-slot clicks, rather than
     * the image itself.
     */
    public void setRightEnable(boolean enable){
        if(enable){
            findViewById(R.id.vb).setEnabled(true);
        }else{
            findViewById(R.id.vb).setEnabled(false);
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
    /**
     * A res of 0 is not a valid resource id, so the slot is left unchanged instead of calling
     * setText with it.
     */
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
     * color is a color resource id resolved through ContextCompat.getColor, not an ARGB value as
     * in setTitlebarColor.
     */
    protected void setRightTextColor(int color){
        if(rightTv != null){
            rightTv.setTextColor(ContextCompat.getColor(getContext(),color));
        }
    }

    /**
     * Unlike the right slot, the second-right image and text setters do not hide each other.
     */
    public void setDoubleRightImage(int src){
        if(doubleRightIv != null){
            doubleRightIv.setVisibility(View.VISIBLE);
            doubleRightIv.setImageResource(src);
        }
    }

    public void setThirdRightImage(int src){
        if(thirdRightIv != null){
            thirdRightIv.setVisibility(View.VISIBLE);
            thirdRightIv.setImageResource(src);
        }
    }
    /**
     * Toggles the h6 container registered in setListener.
     */
    public void setDoubleRightEnable(boolean enable){
        if(enable){
            findViewById(R.id.h6).setEnabled(true);
        }else{
            findViewById(R.id.h6).setEnabled(false);
        }
    }

    public void setDoubleRightImageVisble(boolean visible){
        if(doubleRightIv != null){
            doubleRightIv.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }

    public void setThirdRightImageVisible(boolean visible){
        if(thirdRightIv != null){
            thirdRightIv.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }

    protected void setDoubleRightText(String text){
        if(doubleRightTv != null){
            doubleRightTv.setVisibility(View.VISIBLE);
            doubleRightTv.setText(text);
        }
    }

    protected void setDoubleRightTextVisible(boolean visible){
        if(doubleRightTv != null){
            doubleRightTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setDoubleRightText(int res){
        if(doubleRightTv != null){
            if(res == 0){
                return;
            }
            doubleRightTv.setVisibility(View.VISIBLE);
            doubleRightTv.setText(res);
        }
    }
    protected void setDoubleRightTextColor(int color){
        if(doubleRightTv!= null){
            doubleRightTv.setTextColor(ContextCompat.getColor(getContext(),color));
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

    protected void setLeftText(String text){
        if(leftTv != null){
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(text);
        }
    }

    protected void setLeftTextVisible(boolean visible){
        if(leftTv!= null){
            leftTv.setVisibility(visible ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Switches the left slot from image to text. The String overload only shows the text and
     * leaves leftIv as it was.
     */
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
            leftTv.setTextColor(ContextCompat.getColor(getContext(),color));
        }
    }

    /**
     * 顶部栏
     */
    public View getTitlebar() {
        return  titlebar;
    }

    /**
     * res is applied directly as an ARGB color, not looked up as a resource.
     */
    public void setTitlebarColor(int res){
        if(titlebar!= null){
            titlebar.setBackgroundColor(res);
        }
    }


    public void setTitleTextVisible(boolean visible){
        if(titleTv != null){
            titleTv.setVisibility( visible ? View.VISIBLE :View.GONE);
        }
    }


    /**
     * statusBar is the inherited field, and the call is ignored while it is null.
     */
    public void setStatusbarColor(int showStatusBarColor) {
        if(statusBar != null){
            statusBar.setBackgroundColor(showStatusBarColor);
        }
    }

    /**
     * Builds a banner of white, centered 12sp text, full width and 20dp tall via
     * DisplayUtil.dpToPx, and adds it to the parent of the a2q view.
     */
    public void alertTips(String text) {
        final TextView tv = new TextView(this);
        tv.setBackgroundColor(getResources().getColor(R.color.ci));
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(20F));
        // The BELOW rule places the banner directly under the a2q view inside their shared parent.
        params.addRule(RelativeLayout.BELOW, R.id.a2q);
        tv.setLayoutParams(params);

        // remove the tip again after a short delay, unless the activity is destroyed first
        RxTimer.timer(300L).compose(bindUntilEvent(LifecycleEvent.DESTROY)).subscribe(new SimpleSubscriber<Long>() {
            @Override
            public void onCompleted() {
                // The parent is looked up again when the timer completes rather than captured.
                // removeView does nothing if tv is no longer a child of it.
                ViewGroup parent = (ViewGroup) TitleBarActivity2980.this.findViewById(R.id.a2q).getParent();
                parent.removeView(tv);
            }
        });

        // Each call adds its own banner, so repeated calls stack separate views, each removed by
        // its own timer.
        ViewGroup parent = (ViewGroup) findViewById(R.id.a2q).getParent();
        parent.addView(tv);
    }

    public void alertTips(int id) {
        // An id of 0 is treated as no message and shows nothing.
        if(id != 0){
            alertTips(getResources().getString(id));
        }
    }

}
