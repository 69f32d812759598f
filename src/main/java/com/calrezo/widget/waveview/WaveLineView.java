package com.calrezo.widget.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calrezo.widget.R;

/**
 * Sound waves for voice input: a few sine lines whose height follows the microphone volume
 * (0 to 100) while the animation runs, and which settle to a flat line when it stops. Frames are
 * drawn on a background thread while the surface exists and the screen is resumed.
 */
public class WaveLineView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int LINES = 3;
    private static final long FRAME_MS = 16L;
    /** Phase step per frame while animating, in radians. */
    private static final float PHASE_STEP = 0.18f;
    /** Share of the gap to the target height closed per frame. */
    private static final float EASE = 0.2f;

    private int backgroundColor;
    private int lineColor;
    private float lineWidth;

    private volatile boolean animating;
    private volatile int volume;
    private volatile boolean resumed = true;
    private volatile boolean released;

    /** Current wave height as a share of the half height; eased towards targetLevel(). */
    private float level;
    private float phase;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private RenderThread renderThread;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveLineView);
        backgroundColor = a.getColor(R.styleable.WaveLineView_wlvBackgroundColor, Color.WHITE);
        lineColor = a.getColor(R.styleable.WaveLineView_wlvLineColor, Color.parseColor("#1BA7D8"));
        lineWidth = a.getDimension(R.styleable.WaveLineView_wlvLineWidth, 2f * getResources().getDisplayMetrics().density);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    /** Microphone level from 0 to 100; values outside are held at the ends. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void startAnim() {
        animating = true;
    }

    public void stopAnim() {
        animating = false;
    }

    /** Call from the activity's onResume (followed by surfaceCreated) to draw again. */
    public void onResume() {
        resumed = true;
    }

    /** Call from the activity's onPause: stops the drawing thread. */
    public void onPause() {
        resumed = false;
        stopRendering();
    }

    /** Call from the activity's onDestroy: stops drawing for good. */
    public void release() {
        released = true;
        stopRendering();
        getHolder().removeCallback(this);
    }

    /** Height the waves move towards: the volume while animating, flat otherwise. */
    float targetLevel() {
        return animating ? volume / 100f : 0f;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (resumed && !released && renderThread == null) {
            renderThread = new RenderThread();
            renderThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRendering();
    }

    private void stopRendering() {
        RenderThread thread = renderThread;
        renderThread = null;
        if (thread != null) {
            thread.running = false;
            thread.interrupt();
            try {
                thread.join(200L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        level += (targetLevel() - level) * EASE;
        if (animating) {
            phase += PHASE_STEP;
        }
        canvas.drawColor(backgroundColor);
        int width = getWidth();
        float centerY = getHeight() / 2f;
        float maxAmplitude = centerY - lineWidth;
        for (int k = 0; k < LINES; k++) {
            float amplitude = maxAmplitude * level * (1f - k * 0.3f);
            paint.setColor(lineColor);
            paint.setAlpha(255 - k * 70);
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                float t = width == 0 ? 0 : (2f * x / width - 1f);
                // Fades the wave out towards both ends.
                float envelope = (1f - t * t) * (1f - t * t);
                double angle = 2 * Math.PI * 1.5 * x / Math.max(width, 1) + phase + k * 0.9;
                float y = centerY + (float) (amplitude * envelope * Math.sin(angle));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    private class RenderThread extends Thread {
        volatile boolean running = true;

        RenderThread() {
            super("WaveLineView");
            // Never keeps the process alive on its own.
            setDaemon(true);
        }

        @Override
        public void run() {
            SurfaceHolder holder = getHolder();
            while (running) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        drawFrame(canvas);
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
