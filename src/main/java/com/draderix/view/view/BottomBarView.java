/*
 * A three-tab bottom bar that inflates its own layout, reads each tab's normal icon, active icon
 * and title from XML attributes, and highlights the current tab. Construction runs initViews to
 * look up the nine child views, then initAttributes, which hands each tab's resources to
 * configureItem. bindItem stores the icon pair as the tab's tag and installs a click handler.
 * Clicks and outside calls both go through setCurrentView, which swaps highlight state through
 * updateItemState and applyItemState.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderix.view.R;


public class BottomBarView extends ConstraintLayout {

    private ImageView tabIcon0, tabIcon1, tabIcon2;
    private TextView tabTitle0, tabTitle1, tabTitle2;
    private LinearLayout tabLayout0, tabLayout1, tabLayout2;

    private TabClickListener clickListener;

    /**
     * Index of the highlighted tab; it starts at 0, so the first tab shows as active once
     * construction finishes.
     */
    private int currentIndex = 0;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, because configureItem reads the tab fields it fills; with
        // those fields still null, bindItem would skip every tab.
        initViews(context);
        initAttributes(context, attrs);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttributes(context, attrs);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.c6, this);

        tabLayout0 = findViewById(R.id.a0o);
        tabLayout1 = findViewById(R.id.a0p);
        tabLayout2 = findViewById(R.id.a0q);

        tabIcon0 = findViewById(R.id.a0l);
        tabIcon1 = findViewById(R.id.a0m);
        tabIcon2 = findViewById(R.id.a0n);

        tabTitle0 = findViewById(R.id.a0r);
        tabTitle1 = findViewById(R.id.a0s);
        tabTitle2 = findViewById(R.id.a0t);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBarView);

        // Attribute indices come in groups of three per tab: normal icon, active icon, title. An
        // attribute absent from XML yields resource id 0.
        configureItem(0, typedArray.getResourceId(0, 0), typedArray.getResourceId(1, 0), typedArray.getResourceId(2, 0));
        configureItem(1, typedArray.getResourceId(3, 0), typedArray.getResourceId(4, 0), typedArray.getResourceId(5, 0));
        configureItem(2, typedArray.getResourceId(6, 0), typedArray.getResourceId(7, 0), typedArray.getResourceId(8, 0));

        typedArray.recycle();
    }

    public void setClickListener(TabClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void configureItem(int index, int normalIcon, int activeIcon, int titleRes) {
        TextView title = null;
        ImageView icon = null;
        LinearLayout tab = null;
        switch (index) {
            case 0:
                title = tabTitle0;
                icon = tabIcon0;
                tab = tabLayout0;
                break;
            case 1:
                title = tabTitle1;
                icon = tabIcon1;
                tab = tabLayout1;
                break;
            case 2:
                title = tabTitle2;
                icon = tabIcon2;
                tab = tabLayout2;
                break;
        }
        bindItem(index, title, icon, tab, normalIcon, activeIcon, titleRes);
        // Re-highlights currentIndex after each bind. Once tab 0 is bound it turns active, and
        // binding tabs 1 and 2 keeps it active because the same index is deactivated and then
        // reactivated.
        setCurrentView(currentIndex);
    }

    private void bindItem(final int clickIndex, TextView tabTitle, ImageView
            tabIcon, LinearLayout tabLayout, int normalIcon, int activeIcon, int titleRes) {
        if (tabTitle == null || tabIcon == null || tabLayout == null) {
            return;
        }
        // The [normal, active] pair is kept as the view's tag and read back by applyItemState, so
        // a tab must be bound before its state can change.
        tabLayout.setTag(new int[]{normalIcon, activeIcon});
        tabLayout.setOnClickListener(view -> {
            // Visual state changes before the listener runs, so a listener that inspects the bar
            // already sees the clicked tab as active.
            setCurrentView(clickIndex);
            if (clickListener != null) {
                clickListener.onClickItem(clickIndex);
            }
        });
        tabTitle.setText(titleRes);
        tabIcon.setBackgroundResource(normalIcon);
        setTitleColor(tabTitle, false);
    }

    /**
     * Deactivates the old tab before activating the new one, so passing the current index leaves
     * it active. An index outside 0 to 2 is ignored by updateItemState but still stored, which
     * leaves no tab highlighted.
     */
    public void setCurrentView(int clickIndex) {
        updateItemState(currentIndex, false);
        updateItemState(clickIndex, true);
        currentIndex = clickIndex;
    }

    private void updateItemState(int index, boolean isActive) {
        TextView tabTitle = null;
        ImageView tabIcon = null;
        LinearLayout tabLayout = null;
        switch (index) {
            case 0:
                tabTitle = tabTitle0;
                tabIcon = tabIcon0;
                tabLayout = tabLayout0;
                break;
            case 1:
                tabTitle = tabTitle1;
                tabIcon = tabIcon1;
                tabLayout = tabLayout1;
                break;
            case 2:
                tabTitle = tabTitle2;
                tabIcon = tabIcon2;
                tabLayout = tabLayout2;
                break;
            default:
                return;
        }
        applyItemState(tabTitle, tabIcon, tabLayout, isActive);
    }

    private void applyItemState(TextView tabTitle, ImageView tabIcon, LinearLayout tabLayout, boolean isActive) {
        int[] iconIds = (int[]) tabLayout.getTag();
        int normalIcon = iconIds[0];
        int activeIcon = iconIds[1];
        tabIcon.setBackgroundResource(isActive ? activeIcon : normalIcon);
        setTitleColor(tabTitle, isActive);
    }

    private void setTitleColor(TextView tabTitle, boolean isActive) {
        if (tabTitle == null) {
            return;
        }
        int colorRes = isActive ? R.color.ae : R.color.af;
        tabTitle.setTextColor(tabTitle.getResources().getColor(colorRes));
    }

    public interface TabClickListener {
        void onClickItem(int index);
    }
}
