/*
 * Lays folder tabs out in a horizontal row of equal-width slots, with the tab at centerPosition in
 * the middle of the view, and lets the user drag the row and snap a tab into that middle slot. The
 * children are a transparent padding view, one FolderView per folder, then a second padding view.
 * Dragging scrolls the row. On release or setCurPosition, an overshooting Scroller animates to the
 * target, and computeScroll checks that tab and notifies the TabSelectedListener once the
 * animation ends. Meanwhile onScrollChanged keeps curPosition on the tab nearest the middle and
 * gives it an alpha based on how far off center it is.
 */
package com.draderix.view.view.folder;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.draderix.view.R;
import com.draderix.view.model.dao.Folder;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class ScrollerTabLayout extends LinearLayout {

    /**
     * If Tab is scrollable, then notify listener of the position of current
     * Tab.
     *
     */
    public interface TabSelectedListener {
        /**
         * Called after the snap animation ends, with the index into the folder list.
         */
        void onTabSelected(int position);
    }

    private static final String TAG = "ScrollerTabLayout";

    //整个view的宽度和tab的宽度
    private int viewWidth;
    private int tabWidth;

    // 默认显示5个item 中间的为默认选项
    private int visibleNum = 5;
    // 中间的位置 从0计数
    private int centerPosition = visibleNum / 2;

    private Scroller scroller;
    private TabSelectedListener tabSelectedListener;
    private List<FolderView> folderViews;
    private int curPosition = centerPosition;
    /**
     * Set when a release or setCurPosition starts a snap, consumed by computeScroll when the
     * animation ends, and cleared by a new touch down so an interrupted snap selects nothing.
     */
    private boolean pendingSelect = false;
    /**
     * Raw screen X values: downX is the touch-down point for the slop test, and prevX is the last
     * X applied to a drag.
     */
    private float downX, prevX, lastX;
    private int touchSlop;
    /**
     * Set by getNearestPosition when the scroll passes the first or last tab; either one forces
     * the icon alpha to 0.
     */
    private boolean overScrollLeft = false;
    private boolean overScrollRight = false;
    private int leftEdge;
    private int rightEdge;
    /**
     * -1 until a folder of encrypted type is created; with several, the last one's index wins.
     */
    private int encryptPosition = -1;
    private boolean scrollable = true;
    private Context context;

    public ScrollerTabLayout(Context context) {
        this(context, null);
    }

    public ScrollerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerTabLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);

        // 初始化
        init();
    }

    /**
     * Keeps the trailing padding view last, so that view must already exist, which init ensures.
     * The padding views themselves use the two-argument addView and are not affected.
     */
    @Override
    public void addView(View child) {
        //加在最后一个占位view的前面
        super.addView(child, getChildCount() - 1);
    }

    @Override
    public void computeScroll() {
        //滚动未结束时，scrollTo到当前位置并刷新视图
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } //当scroll不在滑动状态且有未处理的选择项时进行选择处理
        else if (scroller.isFinished()) {
            // curPosition was last set by onScrollChanged or by the release in onTouchEvent, so
            // the tab checked is the one nearest the middle when the animation stopped.
            if (pendingSelect) {
                pendingSelect = false;//选择标识
                folderViews.get(curPosition).setChecked(true);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(curPosition);
                }
                AppLogger.info2(TAG, "computeScroll: current position is" + curPosition);
            }
        }
    }

    public int getCenterPosition() {
        return centerPosition;
    }

    public int getChildViewsCount() {
        return folderViews == null ? 0 : folderViews.size();
    }

    public int getCurPosition() {
        return curPosition;
    }

    public int getEncryptPosition() {
        return encryptPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollable && folderViews != null) {
            //move时与down的起始点距离大于touchSlop则拦截，交由onTouchEvent处理

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    lastX = event.getRawX();
                    float areaLen = Math.abs(lastX - downX);
                    prevX = lastX;
                    // Distance is measured from the down point, not from the previous move. Beyond
                    // touchSlop the gesture is taken from the tabs, so it drags the row instead of
                    // clicking a tab; prevX is kept current so the drag starts from the latest X.
                    if (areaLen > touchSlop) {
                        return true;//true代表截获，即不让下面的view来相应，而是直接让父view相应滑动处理
                    } else {
                        return super.onInterceptTouchEvent(event);
                    }

                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels any selection still waiting for its snap to end.
                    pendingSelect = false;
                    downX = event.getRawX();
                    prevX = lastX;
                    return super.onInterceptTouchEvent(event);
                default:
                    break;
            }
            return super.onInterceptTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Tab k (child k+1) gets the slot k - centerPosition away from the middle; with a 500 px
        // view, 100 px tabs and center 2, tab 0 spans 0 to 100 and tab 2 spans 200 to 300.
        for (int i = 1; i < getChildCount() - 1; ++i) {//第一个和最后一个是用于居中的占位view
            View childView = getChildAt(i);
            childView.layout((viewWidth / 2 - tabWidth / 2)
                            - (centerPosition - (i - 1)) * tabWidth,// 因为child0是padding
                    0,
                    (viewWidth / 2 + tabWidth / 2)
                            - (centerPosition - i + 1) * tabWidth,
                    getMeasuredHeight());
            childView.setClickable(true);
        }

        // With no tabs, leftEdge and rightEdge keep their earlier values, 0 at first.
        if (getChildCount() > 2) {//除去左右的占位view
            leftEdge = getChildAt(1).getLeft();
            rightEdge = getChildAt(getChildCount() - 2).getRight();
        }

        // 布局左右两端的占位view
        layoutEdgeViews();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyWidthSpec(widthMeasureSpec);

        //倒数第一个child不测量
        for (int i = 0; i < getChildCount() - 1; ++i) {
            int widthMeasureSize = MeasureSpec.makeMeasureSpec(tabWidth,
                    MeasureSpec.EXACTLY);
            getChildAt(i).measure(widthMeasureSize, heightMeasureSpec);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the positions saved below; the framework calls this pair only for a view that
        // has an id.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            centerPosition = b.getInt("STATE_CENTER");
            curPosition = b.getInt("STATE_CUR");
            super.onRestoreInstanceState(b.getParcelable("STATE_INSTANCE"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("STATE_INSTANCE", super.onSaveInstanceState());
        b.putInt("STATE_CENTER", centerPosition);
        b.putInt("STATE_CUR", curPosition);
        return b;
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);

        // Runs on every scroll change, from drags and from the snap animation alike.
        if (folderViews != null && scrollable) {
            //获取新的选中位置
            int newPosition = getNearestPosition();
            if (newPosition != curPosition) {//先恢复后改变
                folderViews.get(curPosition).setIconAlpha(0);
            }
            // The nearest tab shows its unchecked icon while the row moves; the checked icon
            // returns only in computeScroll.
            folderViews.get(newPosition).setChecked(false);
            curPosition = newPosition;

            //获取相对于当前位置的，当前scroll值
            float alpha;
            // With 100 px tabs, scrollX 25 or 75 gives 0.5, 50 gives 1 and 100 gives 0; after the
            // inversion below, the value is 1 when a tab sits exactly in the middle and 0 halfway
            // between tabs. Negative scrolls mirror this.
            if (newX > 0) {
                int mod = newX % tabWidth;
                if (mod < tabWidth / 2) {//左
                    alpha = mod * 2.0f / tabWidth;
                } else {//右
                    alpha = 1 - (mod - tabWidth / 2f) * 2 / tabWidth;
                }
            } else if (newX < 0) {
                int mod = newX % tabWidth;
                if (mod > -tabWidth / 2) {//右
                    alpha = mod * 2.0f / -tabWidth;
                } else {//左
                    alpha = 1 + (mod + tabWidth / 2f) * 2 / tabWidth;
                }
            } else {
                alpha = 0f;
            }

            //设置到当前view上，当scroll为0时，为1，scroll达到最大半径时，为0，中间的值为精确值
            alpha = 1f - alpha;
            // Past either end no tab is in the middle, so alpha is 0.
            if (alpha < 0 || overScrollLeft || overScrollRight) {
                alpha = 0f;
            }
            folderViews.get(newPosition).setIconAlpha(alpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollable && getChildViewsCount() > 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    lastX = event.getRawX();
                    // dx is positive when the finger moves left, and the row follows at 60%: 50 px
                    // to the left scrolls 30 px.
                    int dx = (int) (prevX - lastX);//根据touch的位移来滑动，向左为正
                    scrollBy((int) (dx * 0.6), 0);
                    prevX = lastX;
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, snap to the tab nearest the middle and let computeScroll check
                    // it when the animation ends.
                    pendingSelect = true;
                    curPosition = getNearestPosition();
                    //弹回
                    smoothScrollToTab(curPosition);
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void removeAllViews() {
        // Resets the scroll and removes folderViews.size() children after the first padding view,
        // which relies on the tabs being the only children between the two padding views.
        scrollTo(0, 0);
        //保留首位的部分
        super.removeViews(1, folderViews.size());
        folderViews.clear();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (view instanceof FolderView) {
            folderViews.remove(view);
        }
    }

    public void setCenterPosition(int position) {
        // Both values move together, and the layout and scroll math use the new center.
        // populateFolders may lower it if the list is shorter.
        this.centerPosition = this.curPosition = position;
    }

    /**
     * 自定义控制tab的选中
     */
    public void setCurPosition(int position) {
        // Ignored before folders are set, while scrolling is off, or for an index outside the
        // list; with 3 folders, position 3 is ignored.
        if (folderViews == null || !scrollable)
            return;
        if (position < 0)
            return;
        if (position > folderViews.size() - 1)
            return;

        pendingSelect = true;//标识
        smoothScrollToTab(position);//滑动然后才选中tab
    }

    /**
     * 设置tab数据
     */
    public void setFolderViews(List<Folder> data) {
        populateFolders(data);
    }

    /**
     * 控制滚动开关
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * 设置tab选项点击结束时的监听
     */
    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * 设置可以见到的tab数目
     */
    public void setVisibleNum(int visibleNum) {
        // Read only when measuring, where it divides the width, so it must be nonzero;
        // centerPosition is not recomputed from it.
        this.visibleNum = visibleNum;
    }

    /**
     * 滚回到encryptPosition标志的位置，没有就不滚动
     */
    public void scrollToSavedPosition() {
        if (encryptPosition < 0)
            return;
        setCurPosition(encryptPosition);
    }

    //可见view总数确定后，每个view的宽度
    private void applyWidthSpec(int widthMeasureSpec) {
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 500 px with 5 visible gives 100 px slots; integer division drops any remainder.
        this.tabWidth = viewWidth / visibleNum;
    }

    private void populateFolders(List<Folder> values) {
        // Existing tab children are not removed here, so a second call adds more tabs;
        // replaceFolders in ScrollTabGroup removes the old ones first.
        folderViews = new ArrayList<>();
        // With too few folders the center moves to the last index; e.g. 2 folders and center 2
        // gives center 1. An empty list leaves both positions as they are.
        if (!values.isEmpty() && values.size() <= centerPosition) {
            centerPosition = values.size() - 1;
            curPosition = centerPosition;
        }

        for (int i = 0; i < values.size(); ++i) {
            FolderView folderView = createFolderView(values.get(i), i);
            // The center tab starts out checked.
            if (i == centerPosition) {
                folderView.setChecked(true);
            }
            folderViews.add(folderView);
            addView(folderView);
        }
    }

    //在真正的内容前端 和 末端 放置两个透明的view,帮助对准中央
    private void addPaddingViews() {
        View preView = new View(getContext());
        View afterView = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        preView.setLayoutParams(params);
        afterView.setLayoutParams(params);
        // The padding views go explicitly at index 0 and at the end, so every tab added later
        // falls between them.
        addView(preView, 0);//index为0
        addView(afterView, getChildCount());//放在最后
    }

    //将占位视图放在最左侧和最右侧之外
    private void layoutEdgeViews() {
        //第一个
        View edgeChild = getChildAt(0);
        edgeChild.setClickable(true);
        // Each padding view is placed one view width beyond the outermost tab, filling the space
        // shown when the row is scrolled past an end.
        edgeChild.layout(leftEdge - viewWidth, 0, leftEdge, getMeasuredHeight());
        leftEdge = edgeChild.getLeft() / 2;

        //最后一个
        edgeChild = getChildAt(getChildCount() - 1);
        edgeChild.setClickable(true);
        edgeChild.layout(rightEdge, 0, rightEdge + viewWidth, getMeasuredHeight());
        rightEdge = edgeChild.getRight() / 2;
    }

    // 计算离当前滚动位置最近的tab
    private int getNearestPosition() {
        int currScrollerX = getScrollX();
        int comparedScrollerX;
        // Rounds scrollX to whole slots, half away from zero: with 100 px tabs and center 2, 149
        // gives 3, 150 gives 4, -149 gives 1 and 0 gives 2.
        if (currScrollerX > 0) {
            comparedScrollerX = currScrollerX + tabWidth / 2;
            currScrollerX = comparedScrollerX / tabWidth + centerPosition;
        } else {
            comparedScrollerX = currScrollerX - tabWidth / 2;
            currScrollerX = comparedScrollerX / tabWidth + centerPosition;
        }

        // Clamping records which end was passed; both flags clear only when the result is back in
        // range.
        if (currScrollerX < 0) {
            currScrollerX = 0;
            overScrollLeft = true;
        } else if (currScrollerX > folderViews.size() - 1) {
            currScrollerX = folderViews.size() - 1;
            overScrollRight = true;
        } else {//没有越界
            overScrollLeft = false;
            overScrollRight = false;
        }
        return currScrollerX;
    }

    private void init() {
        // 实例化scroller，支持过度动画
        scroller = new Scroller(context, new OvershootInterpolator(), context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        AppLogger.info2(TAG, "scroll min value is " + touchSlop);
        AppLogger.info2(TAG, "width is " + getMeasuredWidth());

        //第一个和最后一个设置成透明视图，帮助中央对齐
        addPaddingViews();
    }

    private FolderView createFolderView(Folder folder, int position) {
        int iconRes;
        int checkedIconRes;

        // Each folder type maps to an unchecked and a checked drawable, and unknown types use the
        // other-mailbox pair; only the encrypted type records its index.
        switch (folder.getFolderType()) {
            case Folder.MAIL_ENCRYPTED:
                this.encryptPosition = position;
                iconRes = R.drawable.ms;
                checkedIconRes = R.drawable.mf;
                break;
            case Folder.MAIL_MARK:
                iconRes = R.drawable.mx;
                checkedIconRes = R.drawable.mk;
                break;
            case Folder.MAIL_OTHER_MAILBOX:
                iconRes = R.drawable.mt;
                checkedIconRes = R.drawable.mg;
                break;
            case Folder.MAIL_STAR:
                iconRes = R.drawable.ll;
                checkedIconRes = R.drawable.jl;
                break;
            case Folder.MAIL_TO_SEND:
                iconRes = R.drawable.my;
                checkedIconRes = R.drawable.ml;
                break;
            case Folder.MAIL_ALL_UNREAD:
                iconRes = R.drawable.n0;
                checkedIconRes = R.drawable.mn;
                break;
            case Folder.MAIL_TODO:
                iconRes = R.drawable.mz;
                checkedIconRes = R.drawable.mm;
                break;
            case Folder.MAIL_INBOX:
                iconRes = R.drawable.mu;
                checkedIconRes = R.drawable.mh;
                break;
            case Folder.MAIL_DRAFT:
                iconRes = R.drawable.mq;
                checkedIconRes = R.drawable.md;
                break;
            case Folder.MAIL_SENT:
                iconRes = R.drawable.mw;
                checkedIconRes = R.drawable.mj;
                break;
            case Folder.MAIL_DELETED:
                iconRes = R.drawable.lb;
                checkedIconRes = R.drawable.ja;
                break;
            case Folder.MAIL_DUSTBIN:
                iconRes = R.drawable.mv;
                checkedIconRes = R.drawable.mi;
                break;
            case Folder.MAIL_ZALLARIX:
                iconRes = R.drawable.mr;
                checkedIconRes = R.drawable.me;
                break;
            default:
                iconRes = R.drawable.mt;
                checkedIconRes = R.drawable.mg;
                break;
        }
        return new FolderView(getContext(), this, iconRes, checkedIconRes, position);

    }

    private void smoothScrollToTab(int position) {
        // The target scrollX is (position - centerPosition) * tabWidth, and duration is 200 ms per
        // whole slot of distance plus 200. With 100 px tabs and center 2, going from 0 to tab 0
        // moves -200 px in 600 ms.
        int dis = getScrollX() - (position - centerPosition) * tabWidth;
        int speed = (Math.abs(dis) / tabWidth + 1) * 200;
        scroller.startScroll(getScrollX(), 0, -dis, 0, speed);
        invalidate();
    }
}
