/*
 * Base screen that manages a shared title bar. findView looks up the left, title, right and search
 * views, setListener routes their clicks to this activity's onClick and watches the search field,
 * and bindData calls the subclass's initTitle so it can fill the bar through the setters. The
 * search field switches between a plain label and an editable input with the soft keyboard, and
 * text changes or the search key are forwarded to onSearchTextChanged. An optional two-item
 * drop-down menu is built once by initRightPopMenu and then shown or updated by the other popup
 * methods.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.view.R;

/**
 * 带有titlebar的页面
 */

public abstract class TitleBarActivity extends BaseActivity implements View.OnClickListener {
    public View titlebar;
    private AppCompatImageView leftIv;
    private AppCompatTextView leftTv;
    private AppCompatTextView titleTv;
    private AppCompatImageView rightIv;
    private View searchTextView;
    private View searchLayout;
    protected EditText searchEditText;
    ImageView clearInputIv;
    private View searchCancelTv;
    private PopupWindow mRightPopupWindow;
    private View mPwFirstItem;
    private View mPwSecondItem;
    private AppCompatImageView secondRightIv;
    
    protected void setGone(View view, boolean needShow) {
        // The test reads as (isVisible == needShow), so the call returns early when the view
        // already matches; otherwise GONE removes the view from layout.
        if (view.getVisibility() == View.VISIBLE == needShow) {
            return;
        }
        view.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }
    
    protected void clearSearchEditText() {
        searchEditText.setText("");
    }
    
    protected void setVisibility(View view, boolean needShow) {
        if (view.getVisibility() == View.VISIBLE == needShow) {
            return;
        }
        // Unlike setGone, hiding here uses INVISIBLE, so the view keeps its space in the bar.
        view.setVisibility(needShow ? View.VISIBLE : View.INVISIBLE);
    }
    
    protected void setSearchLayout(boolean showSearch, boolean hideSearchLayout) {
        if (showSearch) {
            showSearchLayout();
        }
        // This flag only hides the layout; passing false does not show it again.
        if (hideSearchLayout) {
            setSearchLayoutGone(false);
        }
    }
    
    private void showSearchLayout() {
        setGone(searchCancelTv, true);
        setGone(searchTextView, false);
        setGone(searchEditText, true);
        // The input is made visible before the keyboard is requested for it.
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(searchEditText);
    }
    
    protected void setSearchLayoutGone(boolean needShow) {
        setGone(searchLayout, needShow);
    }
    
    protected void searchToNormal() {
        setGone(searchCancelTv, false);
        setGone(searchTextView, true);
        setGone(searchEditText, false);
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(searchEditText);
    }
    
    @Override
    protected void setListener() {
        super.setListener();
        leftIv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        clearInputIv.setOnClickListener(this);
        searchCancelTv.setOnClickListener(this);
        secondRightIv.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            CharSequence textBefore;
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stored as a String snapshot, since s may be the same Editable that changes
                // afterwards.
                textBefore = s.toString();
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button changes only on a one-character to empty transition or the
                // reverse; pasting several characters into an empty field leaves it unchanged.
                if (textBefore.length() == 1 && editable.length() == 0) {
                    clearInputIv.setVisibility(View.GONE);
                }
                
                if (textBefore.length() == 0 && editable.length() == 1) {
                    clearInputIv.setVisibility(View.VISIBLE);
                }
                
                // Every edit is forwarded, so onSearchTextChanged sees each intermediate text.
                onSearchTextChanged(editable.toString());
            }
        });
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the search action; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchTextChanged(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Empty hook for subclasses; called from both the text watcher and the search key.
     */
    protected void onSearchTextChanged(String searchText) {
    }
    
    protected void selectedFirstPopItem() {
        // The popup and both items are created by initRightPopMenu, so it must have run before
        // this is called.
        mPwFirstItem.setSelected(true);
        mPwSecondItem.setSelected(false);
        if (mRightPopupWindow.isShowing()) {
            mRightPopupWindow.dismiss();
        }
    }
    
    protected void selectedSecondPopItem() {
        mPwFirstItem.setSelected(false);
        mPwSecondItem.setSelected(true);
        if (mRightPopupWindow.isShowing()) {
            mRightPopupWindow.dismiss();
        }
    }
    
    protected View getRightIv() {
        return rightIv;
    }
    
    protected void setRightIv(@DrawableRes int resourceId) {
        setVisibility(rightIv, true);
        rightIv.setImageResource(resourceId);
    }
    
    protected void setSecondRightIv(@DrawableRes int resourceId) {
        setVisibility(secondRightIv, true);
        secondRightIv.setImageResource(resourceId);
    }
    
    protected void setLeftIv(@DrawableRes int resourceId) {
        setVisibility(leftIv, true);
        setVisibility(leftTv, false);
        leftIv.setImageResource(resourceId);
    }
    
    protected void setLeftTv(@StringRes int messageId) {
        setLeftTv(getString(messageId));
    }
    
    protected void setLeftTv(String message) {
        setVisibility(leftIv, false);
        setVisibility(leftTv, true);
        leftTv.setText(message);
    }
    
    protected void setTitleTv(@StringRes int titleId, boolean needBold) {
        setTitleTv(getString(titleId), needBold);
    }
    
    protected void setTitleTv(String content, boolean isBold) {
        setVisibility(titleTv, true);
        titleTv.setText(content);
        if (isBold) {
            // Bold is only ever turned on; a later call with false leaves the title bold.
            titleTv.getPaint().setFakeBoldText(true);
        }
    }
    
    @Override
    protected void findView() {
        super.findView();
        // Every title-bar field stays null until these lookups run, so the setters and setListener
        // need findView done first.
        leftIv = findViewById(R.id.r0);
        leftTv = findViewById(R.id.a9j);
        titleTv = findViewById(R.id.a9w);
        rightIv = findViewById(R.id.r9);
        searchLayout = findViewById(R.id.a63);
        searchTextView = findViewById(R.id.a65);
        searchEditText = findViewById(R.id.a62);
        clearInputIv = findViewById(R.id.a60);
        searchCancelTv = findViewById(R.id.a5z);
        secondRightIv = findViewById(R.id.r_);
    }
    
    @Override
    protected void bindData() {
        super.bindData();
        initTitle();
    }
    
    
    protected abstract void initTitle();
    
    protected void initRightPopMenu(@DrawableRes int firstIconId, @StringRes int firstTextId,
                                    @DrawableRes int secondIconId, @StringRes int secondTextId) {
        // Built only once: later calls keep the first menu, even when given different icons or
        // texts.
        if (mRightPopupWindow == null) {
            ViewGroup rightPopLayout = (ViewGroup) View.inflate(this, R.layout.cs,
                    null);
            mPwFirstItem = rightPopLayout.findViewById(R.id.uv);
            mPwSecondItem = rightPopLayout.findViewById(R.id.v1);
            TextView tvFirstItem = rightPopLayout.findViewById(R.id.uw);
            TextView tvSecondItem = rightPopLayout.findViewById(R.id.v2);
            tvFirstItem.setText(firstTextId);
            tvSecondItem.setText(secondTextId);
            ImageView ivFirstItem = rightPopLayout.findViewById(R.id.uu);
            ImageView ivSecondItem = rightPopLayout.findViewById(R.id.v0);
            ivFirstItem.setImageResource(firstIconId);
            ivSecondItem.setImageResource(secondIconId);
            mPwFirstItem.setOnClickListener(this);
            mPwSecondItem.setOnClickListener(this);
            // The true flag makes the window focusable, so it takes input focus while shown.
            mRightPopupWindow = new PopupWindow(
                    rightPopLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
        }
    }
    
    protected void showRightPopupMenu(boolean isOne, View anchor) {
        // isOne selects the first item and clears the second; initRightPopMenu must have run, or
        // these fields are null.
        mPwFirstItem.setSelected(isOne);
        mPwSecondItem.setSelected(!isOne);
        mRightPopupWindow.showAsDropDown(anchor);
    }
    
    protected void showCreateFolderIcon(boolean needShow) {
        // Uses GONE so the second right icon frees its space when hidden.
        setGone(secondRightIv, needShow);
    }
    
    /**
     * Receives clicks from all title-bar views and both popup items; it is empty here, so
     * subclasses override it to act on them.
     */
    @Override
    public void onClick(View v) {
    
    }
}
