/*
 * Stand-in for the VuMeter library's view, which no reachable registry serves. A plain view, not a
 * renderer: resume() shows it active as tall bars in the accent colour, stop() as low grey bars.
 */
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VuMeterView extends View {
    private final Paint paint = new Paint();

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume(boolean animate) {
        setActivated(true);
        invalidate();
    }

    public void stop(boolean withAnimation) {
        setActivated(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isActivated() ? Color.rgb(255, 152, 0) : Color.GRAY);
        float barWidth = getWidth() / 5f;
        float top = isActivated() ? 0 : getHeight() * 0.8f;
        for (int bar = 0; bar < 3; bar++) {
            float left = barWidth * 2 * bar;
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
