/*
 * Draws a background bitmap with three stroked wave lines over it. The bitmap comes from the
 * WaveView styled attributes, with count_bg as the fallback, and its size becomes the view's
 * measured size. startAnimation posts a runnable that every 150 ms rebuilds the three paths with
 * random wavelength and amplitude and then invalidates. onDraw paints the bitmap and then the
 * three paths. stopAnimation removes the pending runnable, which ends the loop.
 */
package com.telvifen.qingdaopaper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calbebex.HZDailyqd.R;

public class WaveView extends View {
	
    private Paint paint;
    private int backgroundwidth;
    // 背景图片高度
    private int backgroundHeight;
    // 背景图片
    private Bitmap circleBitmap;
    // 波
    private Path wavePath1 = new Path();
    private Path wavePath2 = new Path();
    private Path wavePath3 = new Path();
    private Path mPath = new Path();
    // 波画笔
    private Paint wavePaint1 = new Paint();
    private Paint wavePaint2 = new Paint();
    private Paint wavePaint3 = new Paint();
    // 波透明度
    private final int wave_alpha_1 = 100;
    private final int wave_alpha_2 = 100;
    private final int wave_alpha_3 = 100;
    // 波颜色
    private final int wave_color_1 = 0xd15e95;
    private final int wave_color_2 = 0xffea5f;
    private final int wave_color_3 = 0xffffff;
    // 波长
    private final int x_zoom_1 = 60;
    private final int x_zoom_2 = 50;
    private final int x_zoom_3 = 40;
    private final int x_zoom_4 = 30;
    // 波高
    private final int y_zoom_1 = 70;
    private final int y_zoom_2 = 50;
    private final int y_zoom_3 = 40;
    private final int y_zoom_4 = 20;
    private final float offset = 0.5f;
    private float aboveOffset = 0.0f;
    private float blowOffset = 4.0f;
    private float animOffset = 0.15f;
    
    private int circle_bg;

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // The resource at index 4 of the styled array falls back to count_bg when the attribute is
        // absent; the TypedArray is recycled once it has been read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
        circle_bg = a.getResourceId(4, R.drawable.count_bg);
        a.recycle();
        

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 207, 60, 11));
        paint.setTextSize(22);

        initializePainters();
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.save();
        mPath.reset();
        // The bitmap is drawn first so the waves appear on top of it, painted in the order 1, 2,
        // 3.
        canvas.drawBitmap(circleBitmap, 0, 0, paint);
        canvas.drawPath(wavePath1, wavePaint1);
        canvas.drawPath(wavePath2, wavePaint2);
        canvas.drawPath(wavePath3, wavePaint3);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Sets the view to the background bitmap's size whatever the parent's measure specs say.
        setMeasuredDimension(backgroundwidth, backgroundHeight);
    }

    /**
     * helper to get the actual size of this view
     * 
     * @param measureSpec
     *            measureSpec
     * @param isWidth
     *            isWidth
     * @return size
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // EXACTLY returns the given size unchanged. Otherwise the size is the suggested minimum
        // plus padding; under AT_MOST, width is then widened to the spec and height is capped at
        // it.
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() + padding : getSuggestedMinimumHeight() + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                if (isWidth)
                    result = Math.max(result, specSize);
                else
                    result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private void initializePainters() {
        
        wavePaint1.setColor(wave_color_1);
        wavePaint1.setAlpha(wave_alpha_1);
        // STROKE draws each path only as a line, so the closing segments down to the bottom
        // corners are not filled.
        wavePaint1.setStyle(Paint.Style.STROKE);
        wavePaint1.setStrokeWidth(5);
        wavePaint1.setAntiAlias(true);

        wavePaint2.setColor(wave_color_2);
        wavePaint2.setAlpha(wave_alpha_2);
        wavePaint2.setStyle(Paint.Style.STROKE);
        wavePaint2.setStrokeWidth(2);
        wavePaint2.setAntiAlias(true);

        wavePaint3.setColor(wave_color_3);
        wavePaint3.setAlpha(wave_alpha_3);
        wavePaint3.setStyle(Paint.Style.STROKE);
        wavePaint3.setStrokeWidth(2);
        wavePaint3.setAntiAlias(true);

        // Decoded in the constructor, because onMeasure and the path maths read the bitmap's width
        // and height.
        circleBitmap = BitmapFactory.decodeResource(getResources(), circle_bg);

        backgroundHeight = circleBitmap.getHeight();
        backgroundwidth = circleBitmap.getWidth();
    }

    /**
     * The path starts at the bottom-left corner, steps i by 0.5 radians with x = i × x_zoom, and
     * ends at the bottom-right corner. Example: x_zoom 80 and width 300 give i from 0 to 3.5,
     * which is eight wave points from x 0 to x 280. Each y is y_zoom × cos(i) plus half the
     * height, so at i = 0 the line sits y_zoom pixels below the middle.
     */
    private void calculatePath(Path path, float x_zoom, float y_zoom) {
        path.reset();
        getWaveOffset();
        path.moveTo(0, circleBitmap.getHeight());
        for (float i = 0; (i * x_zoom) <= backgroundwidth; i += 0.5) {
            // Cosine wave shifted down by half the view height
            path.lineTo(i * x_zoom, (float) (y_zoom * Math.cos(i)) + backgroundHeight / 2);
        }
        path.lineTo(circleBitmap.getWidth(), circleBitmap.getHeight());
    }

    /**
     * 返回随机值,{x,y}
     * 
     * @return 波的长宽
     */
    private float[] getRandomOffset(float xZoom, float yZoom) {
        // Example: xZoom 60, yZoom 70 and bitmap height 200 give x in [60, 120) and y in [0, 70),
        // since 0.7 × (200 / 2) = 70. The halving is integer division.
        float[] off = { (float) (Math.random() * xZoom + xZoom), // X
                (float) (Math.random() * (yZoom / 100) * (backgroundHeight / 2)) // Y
        };
        return off;

    }

    private class RefreshProgressRunnable implements Runnable {

        public void run() {
            synchronized (WaveView.this) {
                // Wave n uses the pair x_zoom_n and y_zoom_n, so the three lines differ in scale
                // and each tick draws them with fresh random values.
                float[] temp = getRandomOffset(x_zoom_1, y_zoom_1);
                calculatePath(wavePath1, temp[0], temp[1]);
                temp = getRandomOffset(x_zoom_2, y_zoom_2);
                calculatePath(wavePath2, temp[0], temp[1]);
                temp = getRandomOffset(x_zoom_3, y_zoom_3);
                calculatePath(wavePath3, temp[0], temp[1]);

                invalidate();
                // Reposting itself keeps the loop running on the view's message queue until
                // stopAnimation removes it.
                WaveView.this.postDelayed(this, 150);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    boolean isRun = false;
    private RefreshProgressRunnable mRefreshProgressRunnable;

    /**
     * 获取波移动之间的偏离度
     */
    private void getWaveOffset() {
        if (blowOffset > Float.MAX_VALUE) {
            blowOffset = 0;
        } else {
            blowOffset += animOffset;
        }

        if (aboveOffset > Float.MAX_VALUE) {
            aboveOffset = 0;
        } else {
            aboveOffset += animOffset;
        }
    }

    /**
     * startAnimation
     */
    public void startAnimation() {
        // The runnable is created once and reused, so removeCallbacks in stopAnimation can find
        // and cancel it.
        if (mRefreshProgressRunnable == null) {
            mRefreshProgressRunnable = new RefreshProgressRunnable();
        }
        this.post(mRefreshProgressRunnable);
    }

    /**
     * stopAnimation
     */
    public void stopAnimation() {
        isRun = false;
        this.removeCallbacks(mRefreshProgressRunnable);
    }
}
