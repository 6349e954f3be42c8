/*
 * Supplies a base activity whose layout has a title bar with the id titlebar. findView looks the
 * bar up, setListener registers this activity as the click listener for the bar's back, right-icon
 * and right-text buttons, and onClick sends each click to an empty hook that subclasses override.
 * findView has to run before setListener, because registration is skipped while titleBar is still
 * null.
 */
package com.zallarix.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderix.view.R;
import com.zallarix.lib.ui.BaseTitlebarView;

public class TitleBarActivity extends BaseActivity implements
        View.OnClickListener {

    public BaseTitlebarView titleBar;

    /**
     * Runs the normal back handling first and then the base class's backAnim.
     */
    protected void onBackClick() {
        onBackPressed();
        backAnim();
    }

    protected void onRightIconTapped() {

    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    protected void onRightIconClick(View v) {

    }

    protected void onRightTextClick() {

    }

    protected void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    @Override
    protected void findView() {
        super.findView();
        titleBar = findViewById(R.id.titlebar);
    }


    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }


    /**
     * Clicks are matched by view id. A right_iv click calls both icon hooks in turn, so a subclass
     * can override either one. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_ll) {
            onBackClick();
        } else if (id == R.id.right_iv) {
            onRightIconTapped();
            onRightIconClick(v);
        } else if (id == R.id.right_tv) {
            onRightTextClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setListener() {
        super.setListener();
        // findViewById returns null when the layout has no titlebar view. In that case no button
        // listeners are registered.
        if (titleBar != null) {
            titleBar.setLeftButtonClickListener(this);
            titleBar.setRightButtonClickListener(this);
            titleBar.setRightTextButtonClickListener(this);
        }

    }
}
