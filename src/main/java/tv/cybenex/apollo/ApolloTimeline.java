package tv.cybenex.apollo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The simple UI's small timeline: a bar filled as far as the position has come in the duration.
 */
public class ApolloTimeline extends View {

    long position;
    long duration;
    private Paint paint = new Paint();

    public ApolloTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An unknown (negative) duration leaves the bar empty.
     */
    void setProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (duration > 0) {
            paint.setColor(Color.RED);
            canvas.drawRect(0, 0, getWidth() * Math.min(position, duration) / (float) duration, getHeight(), paint);
        }
    }
}
