/*
 * Tracks the state of a pull gesture. startTouch and moveTo update a damped translation, and
 * setCurrentIndex records each index together with the one before it, so the predicates can detect
 * the index crossing thresholds such as the content size or the scaled size. The scaled size comes
 * from contentSize and minScale and is recomputed by setContentSize, setMinScale and
 * setScaledSizeFor. startTouch must run before moveTo, because moveTo measures its deltas from the
 * point that startTouch stored.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.NonNull;

public class PullStateTracker {

    private float translateX = 0;
    private float translateY = 0;

    protected int scaledSize = 0;
    private int contentSize;

    private PointF lastPoint = new PointF();
    private int currentIndex = 0;
    private int previousIndex = 0;

    private int pressIndex = 0;
    private float minScale = 1.2f;
    private float maxScale = 1.7f;

    private boolean touching = false;

    /**
     * A negative value means no override, so getSizeOrContent falls back to contentSize.
     */
    private int sizeOverride = -1;

    /**
     * Set only by markMaxReached; isAtMaxIndex compares the current index against it.
     */
    private int maxReachedIndex = 0;

    /**
     * 手指移动时
     *
     * @param x      当前View坐标X
     * @param y      当前View坐标Y
     * @param deltaX 移动到当前点与上一点X差值
     * @param deltaY 移动到当前点与上一点Y差值
     */
    protected void onMove(float x, float y, float deltaX, float deltaY) {
        // Vertical movement is divided by maxScale to damp it, so with the default 1.7 a 17-pixel
        // move gives 10 of translation; horizontal movement passes through unchanged, and each
        // call replaces the translation rather than adding to it.
        setTranslation(deltaX, deltaY / maxScale);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    protected void setTranslation(float translateX, float translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public void setSizeOverride(int override) {
        this.sizeOverride = override;
    }

    /**
     * @return 视图需要缩放到的大小
     */
    public int getScaledSize() {
        return scaledSize;
    }

    /**
     * @return X轴移动距离
     */
    public float getTranslateX() {
        return translateX;
    }

    /**
     * @return Y轴移动距离
     */
    public float getTranslateY() {
        return translateY;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public boolean isAtMaxIndex() {
        return currentIndex >= maxReachedIndex;
    }

    public boolean isPressedAndMoved() {
        // True on the update that brings the index back to zero from a non-zero value.
        return previousIndex != 0 && isAtIndexZero();
    }

    public boolean isAtStartIndex() {
        return previousIndex == 0 && isPastStart();
    }

    public boolean hasCrossedContent() {
        // Crossing checks compare previous and current index, so they hold only for the one update
        // that moves across the threshold, e.g. contentSize 100 with previous 90 and current 105.
        return previousIndex < contentSize && currentIndex >= contentSize;
    }

    public boolean isPastStart() {
        return currentIndex > 0;
    }

    public boolean isIndexChanged() {
        return currentIndex != pressIndex;
    }

    public boolean isAtIndexZero() {
        return currentIndex == 0;
    }

    public boolean isBeyondContent() {
        return currentIndex > getSizeOrContent();
    }

    public boolean isAtScaledSize() {
        return currentIndex >= getScaledSize();
    }

    public boolean isTouching() {
        return touching;
    }

    public void stopTouching() {
        touching = false;
    }

    public void markMaxReached() {
        maxReachedIndex = currentIndex;
    }

    protected void updateScaledSize() {
        // The cast truncates toward zero: contentSize 100 with the default minScale 1.2 gives 120.
        scaledSize = (int) (minScale * contentSize);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        this.scaledSize = (int) (contentSize * minScale);
    }

    public void startTouch(float x, float y) {
        touching = true;
        // The press index lets isIndexChanged report whether the index moved during this touch.
        pressIndex = currentIndex;
        lastPoint.set(x, y);
    }

    public int getSizeOrContent() {
        return sizeOverride < 0 ? contentSize : sizeOverride;
    }

    public void setScaledSizeFor(int scaledSize) {
        // This inverts the ratio: contentSize 100 with scaledSize 120 gives minScale about 0.833.
        // Float division means a zero size yields Infinity or NaN, not an exception.
        this.minScale = contentSize * 1f / scaledSize;
        this.scaledSize = scaledSize;
    }

    public int getPreviousIndex() {
        return this.previousIndex;
    }

    public final void moveTo(float x, float y) {
        onMove(x, y, x - lastPoint.x, y - lastPoint.y);
        lastPoint.set(x, y);
    }

    public void setContentSize(int size) {
        this.contentSize = size;
        updateScaledSize();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int index) {
        // The crossing predicates rely on the old index moving into previousIndex here; setting
        // the same index twice makes previous and current equal.
        previousIndex = currentIndex;
        currentIndex = index;
    }

    public void copyFrom(@NonNull PullStateTracker tracker) {
        // Only the indices and content size are copied; translation, scales, scaledSize and the
        // touch state keep their own values.
        this.currentIndex = tracker.currentIndex;
        this.previousIndex = tracker.previousIndex;
        this.contentSize = tracker.contentSize;
    }

    public boolean isMovedToScaledSize() {
        return previousIndex < getScaledSize() && currentIndex >= getScaledSize();
    }

    public boolean isNegative(int index) {
        return index < 0;
    }

    public boolean isIndexEqual(int index) {
        return currentIndex == index;
    }
}
