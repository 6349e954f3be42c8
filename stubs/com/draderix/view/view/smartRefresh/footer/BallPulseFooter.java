// Stand-in for SmartRefreshLayout 1.x BallPulseFooter (not served here; the app carries the library
// under view.smartRefresh): three dots under the list that pulse while more is loading.
package com.draderix.view.view.smartRefresh.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.draderix.view.view.smartRefresh.api.RefreshFooter;
import com.draderix.view.view.smartRefresh.constant.RefreshState;

import unnamed.RefreshLayout;

/**
 * Draws three gray dots that pulse by redrawing every 50 ms while the state is Loading; this stub
 * ignores the library's colour attributes in attrs and always paints gray.
 */
public class BallPulseFooter extends View implements RefreshFooter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loading;
    private long startTime;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (60 * context.getResources().getDisplayMetrics().density)));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        loading = newState == RefreshState.Loading;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        loading = false;
        invalidate();
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        float gap = radius * 3;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        long time = System.currentTimeMillis() - startTime;
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (loading) {
                double phase = ((time + i * 120) % 750) / 750.0;
                scale = (float) (0.3 + 0.7 * Math.abs(Math.cos(phase * Math.PI)));
            }
            canvas.drawCircle(cx + (i - 1) * gap, cy, radius * scale, paint);
        }
        if (loading) {
            postInvalidateDelayed(50);
        }
    }
}
