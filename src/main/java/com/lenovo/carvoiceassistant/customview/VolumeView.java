/*
 * Draws a row of vertical bars spreading out from the horizontal center, picks new random bar
 * heights on each draw, and paints the bars nearest the center blue in proportion to the last
 * volume set. setVolume stores the level and posts an invalidate through a Handler made in init,
 * so the next onDraw reads the new value.
 */
package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义volume监听view，根据用户的声音大小刷新当前的数据
 */
public class VolumeView extends View {

    static final int MARGIN_HEIGHT = 20;
    static final int SPACE_X = 40;
    private static final float STROKE_WIDTH = 10f;
    private Paint basePaint;
    private Paint levelPaint;
    int volume = 0;
    Handler handler;

    public VolumeView(Context context) {
        super(context);
        init();
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setVolume(int volume) {
        this.volume = volume;
        // The Handler belongs to the thread that built the view, so a caller on another thread
        // still gets the redraw run on that thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });

    }

    void init() {
        basePaint = new Paint();
        initPaint(basePaint);
        levelPaint = new Paint();
        initPaint(levelPaint);
        levelPaint.setColor(Color.parseColor("#3399ff"));
        handler = new Handler();
    }

    /**
     * 基本paint
     */
    void initPaint(Paint paint) {
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * View在屏幕中的绘制逻辑
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        double factor;
        // Volumes above 50 are clamped to 50, which gives a reach equal to the full view width.
        if (volume > 50) {
            factor = 50;
        } else {
            factor = volume;
        }
        // Reach of the highlight from the center. With a width of 400 and a volume of 10, 10 / 50
        // * 400 = 80, so the bars at 200 and 240 on the right and at 200 and 160 on the left turn
        // blue. A negative volume never highlights a bar.
        int width = (int) (factor / 50 * getWidth());

        int innerHeight = getHeight() - MARGIN_HEIGHT;

        int centerX = getWidth() / 2;
        // Both loops start at the center, so that bar is drawn twice.
        for (int i = getWidth() / 2; i < getWidth(); i = i + SPACE_X) {
            int height = (int) (Math.random() * innerHeight);
            int startY = (innerHeight - height) / 2 + 10;
            int stopY = height;
            canvas.drawLine(i, startY, i, stopY, basePaint);
            if (i < centerX + width) {
                canvas.drawLine(i, startY, i, stopY, levelPaint);
            }
        }
        for (int i = getWidth() / 2; i >0 ; i = i - SPACE_X) {
            int height = (int) (Math.random() * innerHeight);
            int startY = (innerHeight - height) / 2 + 10;
            int stopY = height;
            canvas.drawLine(i, startY, i, stopY, basePaint);
            if (i > centerX - width) {
                canvas.drawLine(i, startY, i, stopY, levelPaint);
            }
        }

    }
}
