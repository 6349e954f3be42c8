/*
 * Draws a three-by-three grid of child node views for a pattern-lock gesture and turns the finger
 * path across them into a string of node numbers. initAttrs reads styling and adds nine Node
 * children numbered 1 to 9 in adding order, so a node's child index is its number minus one.
 * onMeasure makes the view square and onLayout places the nodes. Touch events check nodes as the
 * finger reaches them, record them in selectedNodes and redraw, while onDraw draws lines through
 * the selected centers and on to the finger. On lift the numbers are joined, handed to the
 * OnFinishListener and all nodes reset; setPassword shows a given pattern without touch.
 */
package com.draderix.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import com.draderix.view.R;

public class Lock9View extends ViewGroup {

    /**
     * 所有的点按照从左至右,从上至下 1~9的顺序转成字符串得到的密码
     */
    private StringBuilder passwordBuilder;
    /**
     * 点的宽高(必须相等)
     */
    private float nodeSize;
    /**
     * 点的画笔资源
     */
    private Drawable nodeDrawable;
    /**
     * 点被选中的画笔资源
     */
    private Drawable nodeOnDrawable;
    /**
     * 是否允许跳跃连接
     */
    private boolean allowSkip;
    /**
     * 点的拖动误差值
     */
    private float touchSlop;
    /**
     * 选中点的动画资源ID
     */
    private int animResId;
    /**
     * 点的列表
     */
    private List<Node> selectedNodes;
    /**
     * 线最后到的点的x,y
     */
    private float lastX, lastY;
    /**
     * 线的画笔资源
     */
    private Paint linePaint;

    /**
     * 是否使用了线条，使用才给resId
     */
    private boolean trackVisible;
    /**
     * 线的颜色
     */
    private int lineColor;
    /**
     * 线的宽度
     */
    private float lineWidth;
    /**
     * 是否点亮后出现线条
     */
    private boolean toPointLineShow;
    /**
     * 两边的留白区域
     */
    private float paddingX;
    /**
     * 每个节点之间的间距
     */
    private float spacing;
    /**
     * 完成连接是的回调
     */
    private OnFinishListener callback;
    /**
     * 是否开启点亮后的振动效果
     */
    private boolean vibrateEnabled;
    /**
     * 振动的时长，毫秒
     */
    private int vibrateDuration;
    /**
     * 点亮后会振动需要该系统服务
     */
    private Vibrator vibrator;

    /**
     * Each constructor sets the same defaults (empty selection, empty password buffer, finger line
     * shown) and then runs initAttrs; they differ only in the style arguments passed on.
     */
    public Lock9View(Context context) {
        super(context);
        selectedNodes = new ArrayList<>();
        toPointLineShow = true;
        passwordBuilder = new StringBuilder();
        initAttrs(context, null, 0, 0);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedNodes = new ArrayList<>();
        toPointLineShow = true;
        passwordBuilder = new StringBuilder();
        initAttrs(context, attrs, 0, 0);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedNodes = new ArrayList<>();
        toPointLineShow = true;
        passwordBuilder = new StringBuilder();
        initAttrs(context, attrs, defStyle, 0);
    }

    /**
     * Needs API 21 because the four-argument ViewGroup constructor only exists from that level;
     * the fourth argument is forwarded as the default style resource.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Lock9View(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        selectedNodes = new ArrayList<>();
        toPointLineShow = true;
        passwordBuilder = new StringBuilder();
        initAttrs(context, attrs, defStyle, defStyleAttr);
    }

    /**
     * Attributes are read by position in the Lock9View styleable array, so reordering that array
     * changes which value each field gets. Missing values fall back to zero sizes, a fully
     * transparent line color, no skipping, no vibration and a vibration duration of 20 ms.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Lock9View, defStyleAttr, defStyleRes);
        nodeDrawable = a.getDrawable(8);
        nodeOnDrawable = a.getDrawable(6);
        nodeSize = a.getDimension(7, 0);
        touchSlop = a.getDimension(4, 0);
        animResId = a.getResourceId(5, 0);
        lineColor = a.getColor(2, Color.argb(0, 0, 0, 0));
        lineWidth = a.getDimension(3, 0);
        paddingX = a.getDimension(9, 0);
        spacing = a.getDimension(10, 0);
        allowSkip = a.getBoolean(0, false);
        vibrateEnabled = a.getBoolean(1, false);
        vibrateDuration = a.getInt(11, 20);
        a.recycle();
        // The vibrator is only fetched when vibration is enabled and outside the layout editor;
        // setChecked only uses it under the same vibrateEnabled flag.
        if (vibrateEnabled && !isInEditMode()) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // 连接线的画笔
        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        // 创建点,一共9个点
        for (int i = 0; i < 9; i++) {
            // Numbers run 1 to 9 in adding order, which findMiddleNode and setPassword rely on
            // when they look nodes up by child index.
            Node node = new Node(getContext(), i + 1);
            addView(node);
        }
        // ViewGroup skips onDraw by default; without this the connecting lines would never be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 遍历选中的点并且绘制连接起来的线
        for(int i = 1;i < selectedNodes.size(); i++) {
            // Each segment joins a node to the one selected before it, so the selections 1, 5, 9
            // give two segments.
            Node prevNode = selectedNodes.get(i - 1);
            Node node = selectedNodes.get(i);
            // 线的 起点发x,y 和结束点的x,y 都是按照点的中心点来的
            int prevNodeCenterX = prevNode.getCenterX();
            int prevNodeCenterY = prevNode.getCenterY();
            int nodeCenterX = node.getCenterX();
            int nodeCenterY = node.getCenterY();
            canvas.drawLine(prevNodeCenterX, prevNodeCenterY, nodeCenterX, nodeCenterY, linePaint);
        }
        // The finger line starts at the latest selected node's center and ends at lastX, lastY,
        // the last position stored by onTouchEvent.
        if (selectedNodes.size() > 0) {
            // 当开启了点上的连线配置,才去画连接最后一个点和手指的连线
            if (toPointLineShow) {
                // 如果当前集合还有点,则将最后一个和最手指点的位置进行连接
                final Node lastNode = selectedNodes.get(selectedNodes.size() - 1);
                int lastNodeCenterX = lastNode.getCenterX();
                int lastNodeCenterY = lastNode.getCenterY();
                canvas.drawLine(lastNodeCenterX, lastNodeCenterY, lastX, lastY,
                        linePaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nodes are only positioned when the bounds change; the grid uses the width alone, which
        // equals the height after onMeasure.
        if (changed) {
            if (nodeSize > 0) {
                int width = (r - l);
                // width / 3 is integer division before widening, so a 301 px view gives cells of
                // 100. With nodeSize 60 each node is centered in its cell: column 1 gets left =
                // 100 + (100 - 60) / 2 = 120.
                float split = width / 3;
                // 如果自己设置了宽高
                for(int i = 0; i < 9; i++) {
                    Node node = (Node) getChildAt(i);
                    // row 点这里的行是 0,1,2 列分别为 0,1,2
                    int rowHang = i / 3, colLie = i % 3;
                    int left = (int) (colLie * split + (split - nodeSize) / 2);
                    int top = (int) (rowHang * split + (split - nodeSize) / 2);
                    int right = (int) (left + nodeSize);
                    int bottom = (int) (top + nodeSize);
                    node.layout(left, top, right, bottom);
                }
            } else {
                // Without a node size the nodes fill the width minus two side paddings and two
                // gaps. Example: width 330, paddingX 15, spacing 30 give split 80, and column 2
                // spans 2 * 110 + 15 = 235 to 315, ending 15 px from the right edge.
                float split = (r - l - 2 * paddingX - 2 * spacing) / 3;
                // 如果没有自己定义宽高的话,那么就要切分总宽和间距
                for(int i = 0; i < 9; i++) {
                    Node node = (Node) getChildAt(i);
                    int rowHang = i / 3, colLie = i % 3;
                    int left = (int) (colLie * (split + spacing) + paddingX);
                    // The top offset also uses paddingX, so the grid keeps the same margin above
                    // as at the sides.
                    int top = (int) (rowHang * (split + spacing) + paddingX);
                    int right = (int) (left + split);
                    int bottom = (int) (top + split);
                    node.layout(left, top, right, bottom);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is measured and the result is applied to both sides, keeping the
        // view square.
        int size = measureSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int realSize;
        // EXACTLY and AT_MOST both take the offered size; UNSPECIFIED yields 0, so the view has no
        // size of its own.
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            realSize = measureSize;
        } else {
            realSize = 0;
        }
        return realSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 对move和down事件进行检测
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            // DOWN and MOVE share one path: every position may add a node, so a press directly on
            // a node checks it at once.
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();
                Node node = findNodeAt(lastX, lastY);
                // The touch path never adds a node that is already checked, so a node is added at
                // most once per gesture.
                if (node != null && !node.isChecked()) {
                    // 当前有点而且点没有被push down

                    // 处理两点之间的中间点是否需要push down
                    if (selectedNodes.size() > 0 && allowSkip) {
                        // 计算当前按下的这个点和上一个按下的点之间的中间点
                        Node mid = findMiddleNode(selectedNodes.get(selectedNodes.size() - 1),
                                node);
                        // push down 这样后,这个点就需要添加到@selectedNodes 中
                        if (mid != null && !mid.isChecked()) {
                            // silent=true, so an auto-filled middle node never vibrates.
                            mid.setChecked(true, true);
                            selectedNodes.add(mid);
                        }
                    }
                    // A node reached by the finger is checked non-silently, so it vibrates when
                    // vibration is enabled.
                    node.setChecked(true, false);
                    selectedNodes.add(node);
                }
                // Redraw only once something is selected; moves before the first node is hit draw
                // nothing.
                if (selectedNodes.size() > 0) {
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (selectedNodes.size() > 0) {
                    // The password is built only when a listener is set, but the selection is
                    // reset either way. The path 1, 5, 9 gives "159".
                    if (callback != null) {
                        passwordBuilder.setLength(0);
                        for (Node node : selectedNodes) {
                            passwordBuilder.append(node.getNum());
                        }
                        callback.onFinish(passwordBuilder.toString());
                    }
                    // 清除已选中的点
                    selectedNodes.clear();
                    // 循环控件,恢复为没有选中点的状态
                    for(int i = 0; i < getChildCount(); i++) {
                        // Unchecking never vibrates, since setChecked only vibrates when checking.
                        Node node = (Node) getChildAt(i);
                        node.setChecked(false, false);
                    }
                    // 重绘
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // 手势被取消,不回调,只恢复为没有选中点的状态
                selectedNodes.clear();
                for(int i = 0; i < getChildCount(); i++) {
                    Node node = (Node) getChildAt(i);
                    node.setChecked(false, false);
                }
                invalidate();
                break;
            }
        }
        // Returning true for every action keeps the rest of the gesture's events coming to this
        // view.
        return true;
    }

    /**
     * 当前屏幕上的点ID计算
     */
    private Node findNodeAt(float x, float y) {
        //遍历容器的所有子view
        for(int i = 0; i < getChildCount(); i++) {
            //获取索引为i的子view(在这都是Node)
            Node node = (Node) getChildAt(i);
            // 该点位的范围判断,这里范围放大了
            if ((x >= node.getLeft() - touchSlop && x < node.getRight() + touchSlop) &&
                    (y >= node.getTop() - touchSlop && y < node.getBottom() + touchSlop)) {
                // 如果触摸点包含在当前的node中,那么就返回,否则就继续计算下一个node
                return node;
            }
        }
        // Points outside every enlarged node area give null. Because each area grows by touchSlop
        // on all sides, neighbours can overlap, and then the node with the lower child index wins.
        return null;
    }

    /**
     * 跳跃连接的中间点计算
     */
    private Node findMiddleNode(Node prevNode, Node currNode) {
        // Ordering the pair by number lets each check below handle only the increasing direction,
        // so 3 to 1 is treated like 1 to 3.
        if (prevNode.getNum() > currNode.getNum()) {
            Node temp = prevNode;
            prevNode = currNode;
            currNode = temp;
        }
        // row 方向就是横向 1,2,3为row1 ,4,5,6 为row2 7,8,9为row3
        if (prevNode.getNum() % 3 == 1 && currNode.getNum() - prevNode.getNum() == 2) { // row
            // Row case: the pair is 1-3, 4-6 or 7-9, and child index prevNum is node prevNum + 1;
            // 4 and 6 give index 4, node 5.
            return (Node) getChildAt(prevNode.getNum());
            // column 方向
        } else if (prevNode.getNum() <= 3 && currNode.getNum() - prevNode.getNum() == 6) { // column
            // Column case: the pair is 1-7, 2-8 or 3-9, and child index prevNum + 2 is node
            // prevNum + 3; 2 and 8 give node 5.
            return (Node) getChildAt(prevNode.getNum() + 2);
        } else if (prevNode.getNum() == 1 && currNode.getNum() == 9 ||  // 倾斜的
                prevNode.getNum() == 3 && currNode.getNum() == 7) { // oblique line
            // Both diagonals cross the center, node 5 at index 4.
            return (Node) getChildAt(4);
        }
        // Any other pair, neighbours included, has no node between them.
        return null;
    }

    /**
     * 9个有向圆圈的类
     */
    private class Node extends View {

        /**
         * 点的ID值,从1到9的数字
         */
        private int num;
        /**
         * 是否被选中了
         */
        private boolean selected;

        /**
         * Starts unchecked with the normal drawable as its background.
         */
        public Node(Context context, int num) {
            super(context);
            selected = false;
            this.num = num;
            setBackgroundDrawable(nodeDrawable);
        }

        /**
         * 返回当前点是否被push
         */
        public boolean isChecked() {
            return selected;
        }

        /**
         * @param silent true 表示不振动(自动选中的中间点或回显)
         */
        public void setChecked(boolean checked, boolean silent) {
            // Setting the current state again does nothing, so repeated MOVE events or resets
            // don't restart the animation or vibrate.
            if (selected != checked) {
                selected = checked;
                // 触摸按下后的点的动态变化,都是背景的变化
                if (nodeOnDrawable != null) {
                    // Without an on drawable the background stays as it is, and a checked node
                    // then only shows through the animation, if one is set.
                    setBackgroundDrawable(checked ? nodeOnDrawable : nodeDrawable);
                }
                if (animResId != 0) {
                    if (checked) {
                        startAnimation(AnimationUtils.loadAnimation(
                                getContext(), animResId));
                    } else {
                        clearAnimation();
                    }
                }
                // Vibrates only on checking, and only when silent is false.
                if (vibrateEnabled && !silent && checked) {
                    vibrator.vibrate(vibrateDuration);
                }
            }
        }

        /**
         * 以点的中心点:X坐标
         */
        public int getCenterX() {
            // Integer midpoint of the laid-out bounds: left 120 and right 180 give 150; before
            // layout both are 0.
            return (getLeft() + getRight()) / 2;
        }

        /**
         * 以点的中心点:Y坐标
         */
        public int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        /**
         * 点的自定义ID
         */
        public int getNum() {
            return num;
        }
    }

    /**
     * 完成绘制之后的回调监听
     */
    public interface OnFinishListener {
        void onFinish(String password);
    }

    /**
     * 设置完成手势密码后的回调接口
     */
    public void setCallBack(OnFinishListener onFinishListener) {
        this.callback = onFinishListener;
    }

    /**
     * 动态设置线的颜色
     */
    public void setLineColor(int color) {
        // The color only changes while trackVisible is true; trackVisible starts false and only
        // setTrackVisible changes it.
        if (trackVisible) {
            lineColor = color;
            linePaint.setColor(lineColor);
        }
    }

    /**
     * 动态设置点亮后的颜色
     */
    public void setNodeOnSrc(Drawable nodeOnSrc) {
        // Same condition as setLineColor; the new drawable is used from the next state change of
        // each node on.
        if (trackVisible) {
            this.nodeOnDrawable = nodeOnSrc;
        }
    }

    /**
     * 触摸点后是否画线
     */
    public void setToPointLineShow(boolean isShow) {
        this.toPointLineShow = isShow;
    }

    /**
     * 线是否可见
     */
    public void setTrackVisible(boolean visible) {
        trackVisible = visible;
        // 设置线条不可见
        if (!visible) {
            // Color 0 is fully transparent, so lines are still drawn but can't be seen, and
            // checked nodes keep whatever background they have.
            nodeOnDrawable = null;
            lineColor = 0;
            linePaint.setColor(lineColor);
        }
    }

    /**
     * 获得线是否可见
     */
    public boolean isTrackVisible() {
        return this.trackVisible;
    }

    /**
     * Shows a stored pattern. Each character must be a digit 1 to 9, since its value minus one is
     * used as a child index. With touchStyle true the listed nodes are checked and added to
     * selectedNodes so lines join them, and only the first may vibrate because later ones are
     * silent. With touchStyle false the listed nodes are unchecked and no lines are drawn.
     */
    public void setPassword(String password, boolean touchStyle) {
        selectedNodes.clear();
        for (int i=0; i<password.length(); i++) {
            // 1, 2, 3, 4
            int num = Character.getNumericValue(password.charAt(i));
            Node node = (Node) getChildAt(num - 1);
            node.setChecked(touchStyle, i > 0 && touchStyle);
            if (touchStyle) {
                selectedNodes.add(node);
                invalidate();
            }
        }
        if (!touchStyle) {
            invalidate();
        }
    }
}
