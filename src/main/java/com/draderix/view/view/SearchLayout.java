/*
 * A search bar that inflates a layout with an input box, a title, a right button, a clear icon and
 * a fog overlay. Tapping the input box calls the listener, shows the keyboard and slides the title
 * to the left. The right button calls resetSearch, which hides the keyboard, clears the text and
 * slides the title back, then calls the listener shortly after. Typed text is debounced for 150 ms
 * and passed to SearchInputSubscriber on the main thread. The editing flag decides which actions
 * take effect.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import android.animation.ObjectAnimator;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.nineoldandroids.view.ViewHelper;

public class SearchLayout extends FrameLayout implements View.OnClickListener {

    EditText searchEditText;
    ImageView clearIcon;
    TextView searchTextView, rightButton;

    private View fogView;

    /**
     * Saved so resetSearch can restore the right button's visibility after edit mode.
     */
    private boolean rightBtnVisible = true;

    /**
     * While true, taps on the input box are ignored, long-press is allowed, onLayout reapplies the
     * title offset and resetSearch does its work.
     */
    boolean editing = false;

    private String rightText = "编辑";
    /**
     * resetSearch clears it; getKeyword returns it.
     */
    String keyword = "";
    /**
     * onClick ignores every click while this is false.
     */
    private boolean enabled = true;


    public SearchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLayout(@NonNull Context context) {
        this(context, null);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.iq, this, false);
        addView(contentView);
        searchEditText = contentView.findViewById(R.id.a0o);
        searchTextView = contentView.findViewById(R.id.a0q);
        rightButton = contentView.findViewById(R.id.a0n);
        clearIcon = contentView.findViewById(R.id.a0r);
        fogView = contentView.findViewById(R.id.lk);
        rightButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        // Returning true when not editing consumes the long-press, which blocks selection and
        // other long-press actions until editing starts.
        searchEditText.setOnLongClickListener(v -> !editing);
        // Text that changes within 150 ms is merged, so typing "ab" quickly gives one emission of
        // "ab". observeOn brings the result back to the main thread.
        RxTextView.textChanges(searchEditText).debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchInputSubscriber(this));

        // Gaining focus some other way, such as keyboard navigation, goes through the same path as
        // a tap on the input box.
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                searchEditText.performClick();
            }
        });
    }

    public interface SearchListener {
        void onInputBoxClick();
        void onRightBtnClicked();
        void onInputChanged(CharSequence key);
    }

    SearchListener searchListener;

    @Override
    public void onClick(View v) {
        if (!enabled) return;
        switch (v.getId()) {
            case R.id.a0n:
                // The reset runs first. The listener call is posted 10 ms later, so it runs in a
                // later message after resetSearch has returned.
                resetSearch();
                postDelayed(() -> {
                    if (searchListener != null) {
                        searchListener.onRightBtnClicked();
                    }
                }, 10);
                break;
            case R.id.a0o:
                // Taps during editing neither call the listener again nor restart the animation.
                if (editing) return;
                rightButton.setText(R.string.ew);
                if (searchListener != null) {
                    searchListener.onInputBoxClick();
                }
                // Focus is turned back on here because resetSearch makes the input box
                // unfocusable, and requestFocus does nothing on an unfocusable view.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, 0);
                animateTitleAside();
                break;
        }
    }

    private void resetSearch() {
        // Does nothing unless editing. The text is cleared before keyword is reset, and the empty
        // text still goes through the debounced stream.
        if (!editing) return;
        rightButton.setText(rightText);
        setRightBtnVisible(rightBtnVisible);
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchEditText.setText("");
        keyword = "";
        editing = false;
        searchEditText.setFocusable(false);
        animateBackToTitle();
    }


    public String getKeyword() {
        return keyword;
    }

    public void setOnSearchingListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public static class EmptySearchListener implements SearchListener {

        @Override
        public void onInputBoxClick() {
            // Each method throws a NullPointerException (throw null) when called.
            throw null;
        }

        @Override
        public void onRightBtnClicked() {
            throw null;
        }

        @Override
        public void onInputChanged(CharSequence key) {
            throw null;
        }
    }

    public void setRightBtnVisible(boolean visible) {
        this.rightBtnVisible = visible;
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void animateBackToTitle() {
        // The title slides back to no offset over 200 ms.
        clearIcon.setVisibility(View.GONE);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(searchTextView, "translationX", new float[]{0.0F});
        animator.setDuration(200L);
        animator.start();
    }

    private void animateTitleAside() {
        TitleAsideAnimatorListener listener = new TitleAsideAnimatorListener(this);
        // Moves the title so its left edge sits 5 dp from its parent's left. With left 120 px and
        // 5 dp equal to 15 px, offsetX is -105.
        float offsetX = -searchTextView.getLeft() + ScreenUtil.dpToPxSigned(5.0F);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(searchTextView, "translationX", new float[]{offsetX});
        animator.setDuration(100L);
        animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass can change the title's left edge, so the offset is set again here to keep
        // the title 5 dp from the left while editing.
        if (editing) {
            ViewHelper.setTranslationX(searchTextView,
                    -searchTextView.getLeft() + ScreenUtil.dpToPxSigned(5.0F));
        }
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        rightButton.setText(rightText);
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Also changes the right button's clickability and the input box's enabled state, in addition
     * to the flag that onClick checks.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (!enabled) {
            rightButton.setClickable(false);
            searchEditText.setEnabled(false);
        } else {
            rightButton.setClickable(true);
            searchEditText.setEnabled(true);
        }
    }

    public void setFog(boolean fog) {
        // isShown() is also false when an ancestor is hidden, but only this view is made visible
        // here.
        if (!isShown()) {
            setVisibility(VISIBLE);
        }
        fogView.setVisibility(fog ? VISIBLE : GONE);
    }

    public void slideViewsIn(View listView) {
        // Moves the list and this view's parent back to a translationY of 0 over 200 ms. The
        // parent is animated as an Object, so it must be a View for the property to work.
        ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "translationY", new float[]{0.0F});
        animator.setDuration(200L);
        animator.start();
        ObjectAnimator searchAnimate = ObjectAnimator.ofFloat(getParent(), "translationY", new float[]{0.0F});
        searchAnimate.setDuration(200L);
        searchAnimate.start();
    }

    public void slideViewsOut(View listView) {
        // The list's absolute y and the parent's translationY are both set to minus the list
        // height. Example: a 400 px list gives y -400 and translationY -400.
        ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "y", new float[]{-listView.getHeight()});
        animator.setDuration(200L);
        animator.start();
        ObjectAnimator searchAnimate = ObjectAnimator.ofFloat(getParent(), "translationY", new float[]{-listView.getHeight()});
        searchAnimate.setDuration(200L);
        searchAnimate.start();
        // 动画期间右侧按钮不可点击
        rightButton.setClickable(false);
        postDelayed(() -> rightButton.setClickable(true), 200);

    }

    public boolean isEditing() {
        return editing;
    }

    public void cancelSearch(boolean cancel) {
        // Passing false does nothing.
        if (cancel) {
            resetSearch();
        }
    }

    public void clickRightButtonIfEditing() {
        // performClick goes through onClick, so it is ignored while disabled and otherwise resets
        // the search and calls the listener.
        if (editing) {
            rightButton.performClick();
        }
    }
}
