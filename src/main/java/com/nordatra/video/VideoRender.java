package com.nordatra.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;

/**
 * The picture of a camera's live video. The video decoder and its GL renderer are not rebuilt:
 * this view shows the frames it is given (showFrame), fitted to its size and centred, on a black
 * background. It keeps the drawing state that the GL video tiles (EseeVideo) read: the zoom and
 * pan of the container, the texture handles of the background and the overlays, and the path of
 * the last captured picture.
 */
public class VideoRender extends View {

    private static final String TAG = "VideoRender";

    /**
     * Reads the media frames of a camera connection and captures its current picture.
     */
    public interface Connector {

        /** The next frame of the connection (a MediaType). */
        Object GetMediaType(int handle);

        /** Writes the connection's current picture to the file. */
        void P_CaptureImage(int handle, String fileName);
    }

    /**
     * The video grid's state: its connector, the handler that plays the audio frames, the list of
     * videos (each {"devid", "channel", "port"}), and the zoom (mScale, around mCenterx/mCentery)
     * and pan (mLastx/mLasty, moved by mLastXStep/mLastYStep and slowing down from the fling
     * speeds mLastSpeedX/mLastSpeedY).
     */
    public static class Container {

        public Connector connector;
        public Handler aHandler;
        public JSONArray mVideoList = new JSONArray();
        public float mScale = 1.0f;
        public float mCenterx = 0.5f;
        public float mCentery = 0.5f;
        public float mLastx = 0.5f;
        public float mLasty = 0.5f;
        public float mLastXStep;
        public float mLastYStep;
        public float mLastSpeedX;
        public float mLastSpeedY;

        /** Keeps the pan inside the picture (0 to 1 on both axes). */
        public void checkmLast() {
            mLastx = Math.max(0.0f, Math.min(1.0f, mLastx));
            mLasty = Math.max(0.0f, Math.min(1.0f, mLasty));
        }
    }

    public Container mContainer = new Container();
    public int mBackgroundTextureHandle;
    public int mConnectFailTextureHandle;
    public int mConnectTimeOutTextureHandle;
    public int mConnectErrorPwdTextureHandle;
    public int[] mTextureAnimationHandle = new int[1];
    public int animationindex;
    public int[] mVideoRecTextureHandle = new int[1];
    public int animationRecIndex;
    /** The border colour of the selected tile (RGBA). */
    public float[] color1 = {0.0f, 0.6f, 1.0f, 1.0f};
    /** The file of the last captured picture. */
    public String fileName;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect target = new Rect();
    private Bitmap frame;

    public VideoRender(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    public VideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    /** Logs each GL error pending after op. */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /** Shows the frame; null clears the picture. */
    public void showFrame(Bitmap frame) {
        this.frame = frame;
        invalidate();
    }

    /** The frame shown, null before the first. */
    public Bitmap getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
        int width = Math.round(frame.getWidth() * scale);
        int height = Math.round(frame.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        target.set(left, top, left + width, top + height);
        canvas.drawBitmap(frame, null, target, paint);
    }
}
