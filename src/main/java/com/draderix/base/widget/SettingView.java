/*
 * Settings row that combines an icon, title, description, trailing arrow, divider, split area and
 * switch. All of them are inflated from one layout and set either from XML attributes or through
 * chained setters that each return this. Construction inflates, looks up the children, wires the
 * switch click, then applies attributes, so the setters that attribute parsing calls already have
 * their views. Text and image setters given a 0 id or null string leave the child untouched, while
 * visibility setters always choose VISIBLE or GONE. Switch clicks go to an optional ClickListener
 * with the switch's checked state after the click.
 */
package com.draderix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;
import unnamed.ViewIds;

/**
 * 可设置 图标name 描述 右箭头 分隔区域 右侧开关 的通用控件
 */
public class SettingView extends ConstraintLayout {
    private AppCompatImageView icon;
    private AppCompatTextView titleView;
    private AppCompatTextView descView;
    private AppCompatImageView nextIcon;
    private View dividingLine;
    private View splitArea;
    private Switch switchView;
    /**
     * Null until setClickListener is called; switch clicks are dropped while it is null.
     */
    private ClickListener clickListener;
    /**
     * Stored so init can inflate with this context after the super constructor has returned.
     */
    private Context context;
    private AttributeSet attrs;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
        this.context=context;
        this.attrs=attrs;
        init();
    }

    private void init() {
        View.inflate(context, R.layout.base_setting_view, this);
        bindViews();
        bindSwitchClick();
        applyAttributes();
    }


    private void bindSwitchClick() {
        switchView.setOnClickListener(v -> {
            // Read once into a local, so the null check and the call see the same listener.
            ClickListener listener = this.clickListener;
            if (listener != null) {
                // A Switch toggles before its click listener runs, so isChecked is the new state.
                // setChecked and toggle do not reach this path.
                listener.onClick(this,switchView.isChecked());
            }
        });
    }

    private void applyAttributes() {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseSettingView);
        int titleRes = typedArray.getResourceId(R.styleable.BaseSettingView_base_tv_title, 0);
        int descRes = typedArray.getResourceId(R.styleable.BaseSettingView_base_tv_desc, 0);
        int iconRes = typedArray.getResourceId(R.styleable.BaseSettingView_base_iv_icon, 0);
        int nextRes = typedArray.getResourceId(R.styleable.BaseSettingView_base_iv_next, 0);
        boolean showDividingLine = typedArray.getBoolean(R.styleable.BaseSettingView_base_show_dividing_line, false);
        // getDimension returns pixels, so the fallback is 15 px, not 15 dp, while an XML value
        // such as 15dp comes back scaled (45 px at density 3). The cast below drops any fraction.
        float lineMarginLeft = typedArray.getDimension(R.styleable.BaseSettingView_base_dividing_line_margin_left, 15.0F);
        boolean showSplitArea = typedArray.getBoolean(R.styleable.BaseSettingView_base_show_split_area, false);
        boolean showSwitch = typedArray.getBoolean(R.styleable.BaseSettingView_base_show_right_switch, false);
        boolean showNextIcon = typedArray.getBoolean(R.styleable.BaseSettingView_base_show_iv_next, true);
        ConstraintLayout.LayoutParams lp = (LayoutParams) dividingLine.getLayoutParams();
        //分割线左边距
        lp.leftMargin = (int) lineMarginLeft;
        //标题
        setTitle(titleRes);

        //描述
        setDesc(descRes);

        //图标
        setIcon(iconRes);

        //next图标
        setNextIcon(nextRes);

        //是否显示分割线
        setDividingLineVisible(showDividingLine);
        // Order matters here. setSwitchVisible(true) hides the arrow, but setNextIconVisible runs
        // after it and, with its default of true, shows the arrow again unless base_show_iv_next
        // is false.
        setSplitAreaVisible(showSplitArea);
        setSwitchVisible(showSwitch);
        setNextIconVisible(showNextIcon);

        typedArray.recycle();
    }


    private void bindViews() {
        icon = findViewById(ViewIds.ivIcon);
        titleView = findViewById(ViewIds.tvTitle);
        descView = findViewById(ViewIds.tvDesc);
        nextIcon = findViewById(ViewIds.ivNext);
        dividingLine = findViewById(ViewIds.dividingLine);
        splitArea = findViewById(ViewIds.splitArea);
        switchView = findViewById(ViewIds.widgetSwitch);
    }

    /**
     * 设置标题
     *
     * @param resId 资源id
     */
    public SettingView setTitle(int resId) {
        // With 0, the title keeps its inflated text and visibility.
        if (resId == 0)
            return this;
        titleView.setVisibility(VISIBLE);
        titleView.setText(resId);
        return this;
    }

    public SettingView setTitle(String title) {
        // Here null is the skip case; an empty string still makes the title visible.
        if (title == null)
            return this;
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * 设置描述
     *
     * @param resId 描述资源
     */
    public SettingView setDesc(int resId) {
        // With 0, the description keeps its inflated state.
        if (resId == 0)
            return this;
        descView.setVisibility(VISIBLE);
        descView.setText(resId);
        return this;
    }

    public SettingView setDesc(String desc) {
        if (desc == null)
            return this;
        descView.setVisibility(VISIBLE);
        descView.setText(desc);
        return this;
    }


    /**
     * 设置图标
     *
     * @param resId 图标资源
     */
    public SettingView setIcon(int resId) {
        // With 0, the icon keeps its inflated image and visibility.
        if (resId == 0)
            return this;
        icon.setVisibility(VISIBLE);
        icon.setImageResource(resId);
        return this;
    }

    /**
     * 设置next图标
     *
     * @param resId next资源
     */
    public SettingView setNextIcon(int resId) {
        if (resId == 0)
            return this;
        nextIcon.setVisibility(VISIBLE);
        nextIcon.setImageResource(resId);
        return this;
    }


    /**
     * 设置分割线是否可见
     *
     * @param visible 是否可见
     */
    public SettingView setDividingLineVisible(boolean visible) {
        dividingLine.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }


    /**
     * 设置分割区域是否可见
     *
     * @param visible 是否可见
     */
    public SettingView setSplitAreaVisible(boolean visible) {
        splitArea.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * 获取当前Switch
     *
     * @return 开关按钮
     */
    public Switch getSwitch() {
        // Returns the live child, so calls on it bypass this class; for example,
        // setOnClickListener on it replaces the listener wired in bindSwitchClick.
        return switchView;
    }

    /**
     * 设置开关开启状态
     *
     * @param b 状态 开 关
     */
    public SettingView setChecked(boolean b) {
        switchView.setChecked(b);
        return this;
    }

    /**
     * 设置开关是否可见
     *
     * @param visible 是否可见
     */
    public SettingView setSwitchVisible(boolean visible) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
        // Showing the switch hides the arrow, but hiding the switch does not bring the arrow back.
        if (visible && nextIcon.getVisibility() == VISIBLE) {
            nextIcon.setVisibility(GONE);
        }
        return this;
    }

    /**
     * 当前开关开启状态
     *
     * @return true 开启
     */
    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * 设置开关 反向操作
     */
    public SettingView toggle() {
        // Flips the state without calling the ClickListener, which only real clicks trigger.
        switchView.setChecked(!switchView.isChecked());
        return this;
    }


    /**
     * 设置next图标是否可见
     *
     * @param visible 是否可见
     */
    public SettingView setNextIconVisible(boolean visible) {
        nextIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SettingView setClickListener(ClickListener listener) {
        // Replaces any earlier listener; null stops the callbacks.
        this.clickListener = listener;
        return this;
    }

    public interface ClickListener {
        void onClick(SettingView view,boolean isChecked);
    }
}
