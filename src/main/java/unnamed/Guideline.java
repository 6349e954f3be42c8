/*
 * Layout widget for a single guide line, horizontal when orientation is 0 (the default) and
 * vertical when it is 1. The line is placed by a begin offset, an end offset or a fraction of the
 * parent's size. One active anchor, the top for horizontal and the left for vertical, is the only
 * entry in mListAnchors and fills every slot of mAnchors. resolve ties resolution nodes to the
 * parent's edges, addToSolver adds the matching equations, and updateFromSolver reads the solved
 * position back and stretches the line across the parent.
 */
package unnamed;

import java.util.ArrayList;

public class Guideline extends ConstraintWidget {

    /**
     * -1 marks each of the three position fields as unset; each setter below clears the other two.
     */
    protected float guidePercent = -1;
    protected int guideBegin = -1;
    protected int guideEnd = -1;
    private ConstraintAnchor anchor = mTop;
    private int orientation = 0;
    private boolean relativePercent = false;
    private int minPosition = 0;
    private Bounds bounds = new Bounds();
    private int boundsSize = 8;

    /**
     * Every anchor slot points at the one active anchor, so a lookup by any slot reaches the same
     * edge.
     */
    public Guideline() {
        mListAnchors.clear();
        mListAnchors.add(anchor);
        final int len = mAnchors.length;
        for (int i = 0; i < len; i++) {
            mAnchors[i] = anchor;
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the active anchor only for sides that run along the line, e.g. TOP or BOTTOM on a
     * horizontal guideline. Asking a horizontal guideline for LEFT or RIGHT, or a vertical one for
     * TOP or BOTTOM, falls out of the switch and throws AssertionError.
     */
    @Override
    public ConstraintAnchor getAnchor(ConstraintAnchor.Type anchorType) {
        switch (anchorType) {
            case LEFT:
            case RIGHT: {
                if (orientation == 1) {
                    return anchor;
                }
                break;
            }
            case TOP:
            case BOTTOM: {
                if (orientation == 0) {
                    return anchor;
                }
                break;
            }
            case BASELINE:
            case CENTER:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return null;
            default:
                break;
        }
        throw new AssertionError(anchorType.name());

    }

    @Override
    public ArrayList<ConstraintAnchor> getAnchors() {
        return mListAnchors;
    }

    @Override
    public void updateFromSolver(LinearSystem system) {
        ConstraintWidget parent = getParent();
        if (parent == null) {
            return;
        }
        // Example: a vertical guideline solved at 120 inside a parent 400 high becomes a box at x
        // 120, y 0, width 0, height 400.
        int min = system.getObjectVariableValue(anchor);
        if (orientation == 1) {
            setX(min);
            setY(0);
            setWidth(0);
            setHeight(parent.getHeight());
        } else {
            setX(0);
            setY(min);
            setHeight(0);
            setWidth(parent.getWidth());
        }
    }

    public void setGuidePercent(float percent) {
        // Any value above -1 is accepted, e.g. 0.25, and clears begin and end so that percent
        // becomes the active mode.
        if (percent > -1) {
            guidePercent = percent;
            guideBegin = -1;
            guideEnd = -1;
        }
    }

    public void setGuideBegin(int begin) {
        if (begin > -1) {
            guidePercent = -1;// 百分比无效
            guideBegin = begin;// 更改开始
            guideEnd = -1;// 结束无效
        }
    }

    public void setGuideEnd(int end) {
        if (end > -1) {
            guidePercent = -1; // 百分比无效
            guideBegin = -1;// begin无效
            guideEnd = end;// 截止边距
        }
    }

    // 设置辅助线方向
    public void setOrientation(int orientation) {
        // The same orientation returns early. Otherwise the active anchor switches between mLeft
        // and mTop, and both anchor collections are rebuilt as in the constructor.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;// 设置方向
        mListAnchors.clear();// 清理锚点列表
        if (this.orientation == 1) {// 垂直方向
            anchor = mLeft;
        } else {// 水平方向
            anchor = mTop;
        }
        mListAnchors.add(anchor);
        final int len = mAnchors.length;
        for (int i = 0; i < len; i++) {
            mAnchors[i] = anchor;
        }
    }

    @Override
    public void resolve(int level) {
        ConstraintWidget parentWidget = getParent();
        if (parentWidget == null) {
            return;
        }
        // Modes are checked in the order begin, end, percent. Percent applies only when the
        // parent's size on that axis is FIXED; if no mode applies, the positioning edges get no
        // dependency here.
        if (getOrientation() == 1) {
            mTop.getResolutionNode().dependsOn(1, parentWidget.mTop.getResolutionNode(), 0);
            mBottom.getResolutionNode().dependsOn(1, parentWidget.mTop.getResolutionNode(), 0);
            if (guideBegin != -1) {// 设置了begin
                mLeft.getResolutionNode().dependsOn(1, parentWidget.mLeft.getResolutionNode(), guideBegin);
                mRight.getResolutionNode().dependsOn(1, parentWidget.mLeft.getResolutionNode(), guideBegin);

            } else if (guideEnd != -1) {// 设置了截止边距
                mLeft.getResolutionNode().dependsOn(1, parentWidget.mRight.getResolutionNode(), -guideEnd);// 负偏移
                mRight.getResolutionNode().dependsOn(1, parentWidget.mRight.getResolutionNode(), -guideEnd);// 负偏移

            } else if (guidePercent != -1 && parentWidget.getHorizontalDimensionBehaviour() == DimensionBehaviour.FIXED) {
                // The cast truncates: width 400 and percent 0.333 give 133.2, so the offset is
                // 133.
                int offset = (int) (parentWidget.width * guidePercent);
                mLeft.getResolutionNode().dependsOn(1, parentWidget.mLeft.getResolutionNode(), offset);
                mRight.getResolutionNode().dependsOn(1, parentWidget.mLeft.getResolutionNode(), offset);
            }
        } else {
            mLeft.getResolutionNode().dependsOn(1, parentWidget.mLeft.getResolutionNode(), 0);
            mRight.getResolutionNode().dependsOn(1, parentWidget.mLeft.getResolutionNode(), 0);
            if (guideBegin != -1) {// 设置了begin
                mTop.getResolutionNode().dependsOn(1, parentWidget.mTop.getResolutionNode(), guideBegin);
                mBottom.getResolutionNode().dependsOn(1, parentWidget.mTop.getResolutionNode(), guideBegin);
            } else if (guideEnd != -1) {// 设置了结束距离
                mTop.getResolutionNode().dependsOn(1, parentWidget.mBottom.getResolutionNode(), -guideEnd);// 设置负偏移
                mBottom.getResolutionNode().dependsOn(1, parentWidget.mBottom.getResolutionNode(), -guideEnd);
            } else if (guidePercent != -1 && parentWidget.getVerticalDimensionBehaviour() == DimensionBehaviour.FIXED) {
                int offset = (int) (parentWidget.height * guidePercent); // 百分比偏移
                mTop.getResolutionNode().dependsOn(1, parentWidget.mTop.getResolutionNode(), offset);
                mBottom.getResolutionNode().dependsOn(1, parentWidget.mTop.getResolutionNode(), offset);
            }

        }
    }

    @Override
    public void addToSolver(LinearSystem system) {
        ConstraintWidgetContainer parent = (ConstraintWidgetContainer) getParent();
        if (parent == null) {
            return;
        }
        ConstraintAnchor left = parent.getAnchor(ConstraintAnchor.Type.LEFT);// 左边距锚点
        ConstraintAnchor right = parent.getAnchor(ConstraintAnchor.Type.RIGHT);// 右边距锚点
        // Starts from the left and right edges and index 0, which serve a vertical guideline; the
        // block below switches to top, bottom and index 1 for a horizontal one.
        boolean isTargetContainer = mParent != null
                && mParent.mListDimensionBehaviors[0] == DimensionBehaviour.WRAP_CONTENT;
        if (orientation == 0) {
            left = parent.getAnchor(ConstraintAnchor.Type.TOP);
            right = parent.getAnchor(ConstraintAnchor.Type.BOTTOM);
            isTargetContainer = mParent != null
                    && mParent.mListDimensionBehaviors[1] == DimensionBehaviour.WRAP_CONTENT;
        }
        if (guideBegin != -1) {
            SolverVariable variable = system.createObjectVariable(anchor);
            // Pins the line guideBegin past the near edge at strength 6. When the parent wraps
            // content on this axis, a weaker strength-5 rule keeps the far edge at or beyond the
            // line.
            system.addEquality(variable, system.createObjectVariable(left), guideBegin, 6);// 添加相等
            if (isTargetContainer) {// 目标容器
                system.addGreaterThan(system.createObjectVariable(right), variable, 0, 5);
            }
        } else if (guideEnd != -1) {
            SolverVariable variable = system.createObjectVariable(anchor);
            SolverVariable end = system.createObjectVariable(right);
            // Places the line guideEnd before the far edge; under wrap content it is also kept
            // between the near and far edges.
            system.addEquality(variable, end, -guideEnd, 6);
            if (isTargetContainer) {// 目标容器
                system.addGreaterThan(variable, system.createObjectVariable(left), 0, 5);
                system.addGreaterThan(end, variable, 0, 5);
            }

        } else if (guidePercent != -1) {
            // Percent mode adds a percent row between the two parent edges, passing
            // relativePercent along.
            system.addConstraint(LinearSystem.createPercentRow(system, system.createObjectVariable(anchor), system.createObjectVariable(left),
                    system.createObjectVariable(right), guidePercent, relativePercent));
        }

    }

    @Override
    public boolean isResolved() {
        return true;
    }

}
