/*
 * Lets the user frame part of a picture and writes that part to a file. onCreate reads the input
 * and output URIs and the aspect ratio from the launching intent, decodes a downsampled bitmap and
 * hands it to CropView. CropView owns the bitmap, the frame rectangle and the scale and offset
 * that map picture pixels to the screen; drags and pinches change them, clamped so the picture
 * always covers the frame. On Done, saveCrop asks CropView for the frame in picture pixels, cuts
 * that part out, shrinks it to at most MAX_SIZE and saves it as a JPEG at the output URI's path.
 */
package com.calrezo.widget.UCropView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calrezo.widget.R;
import com.kevin.crop.UCrop;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started through {@code UCrop.of(source, destination).withTargetActivity(..)}:
 * the picture fills a frame of the requested aspect ratio and can be moved and pinched; "Done"
 * writes the part inside the frame as a JPEG to the destination and finishes with RESULT_OK,
 * "Cancel" finishes with RESULT_CANCELED.
 */
public class WeiChatCropActivity extends Activity implements View.OnClickListener {

    /** Longest side of the picture kept in memory and of the saved result, in pixels. */
    private static final int MAX_SIZE = 1024;

    /**
     * Read once in onCreate; used as the file path in saveCrop and sent back unchanged in the
     * RESULT_OK intent.
     */
    private Uri outputUri;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_crop);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Both ratios default to 1, which gives a square frame when the caller sets no aspect
        // ratio.
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);

        // Null means the picture could not be opened or decoded; the screen then closes at once as
        // cancelled.
        Bitmap bitmap = loadBitmap(inputUri);
        if (bitmap == null) {
            Toast.makeText(this, R.string.widget_crop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            // Returning here keeps the view from being built and the buttons from being wired on a
            // finishing activity.
            return;
        }
        // The aspect is width over height, so a 16:9 request gives about 1.78.
        cropView = new CropView(this, bitmap, ratioX / ratioY);
        ((FrameLayout) findViewById(R.id.widget_crop_container)).addView(cropView);
        findViewById(R.id.widget_crop_cancel).setOnClickListener(this);
        findViewById(R.id.widget_crop_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any other id here is Cancel.
        if (v.getId() == R.id.widget_crop_done) {
            if (saveCrop()) {
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
            } else {
                Toast.makeText(this, R.string.widget_crop_save_failed, Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        // Every branch closes the screen; the result was set just before.
        finish();
    }

    /** Reads the picture, shrunk by a power of two so its longer side is at most 2 x MAX_SIZE. */
    private Bitmap loadBitmap(Uri uri) {
        try {
            // The first pass decodes only the dimensions, so no pixel memory is used to measure
            // the picture.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still leave the longer side at
            // MAX_SIZE or more. For 4000 px: 4000/2 = 2000 goes on to 2, then 4000/4 = 1000 stops,
            // so the picture decodes at about 2000 px.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns true only when the JPEG was fully written; onClick then reports RESULT_OK.
     */
    private boolean saveCrop() {
        Rect area = cropView.cropArea();
        // The rectangle is already in the bitmap's own pixels, so the cut needs no further
        // scaling.
        Bitmap cropped = Bitmap.createBitmap(cropView.bitmap, area.left, area.top, area.width(), area.height());
        // Only large crops shrink: 1500x1000 gives a factor of 1024/1500, about 0.683, and becomes
        // 1024x683. Smaller crops keep factor 1.
        float shrink = Math.min(1f, (float) MAX_SIZE / Math.max(cropped.getWidth(), cropped.getHeight()));
        if (shrink < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * shrink),
                    Math.round(cropped.getHeight() * shrink), true);
        }
        try {
            // The destination is a file the caller reads back by its path.
            OutputStream out = new FileOutputStream(outputUri.getPath());
            // compress returns false when encoding fails, and that value becomes the result.
            boolean written = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return written;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The frame of the requested aspect ratio inside a view of the given size, centred and kept
     * a margin away from the edges.
     */
    static RectF frameFor(int viewWidth, int viewHeight, float aspect, float margin) {
        // Fits the width first. For a 1080x1920 view, margin 48 and aspect 1, the frame is 984
        // square at left 48, top 468.
        float maxW = viewWidth - 2 * margin;
        float maxH = viewHeight - 2 * margin;
        float w = maxW;
        float h = w / aspect;
        // If the width-based height would not fit, the height sets the size and the width follows
        // from it.
        if (h > maxH) {
            h = maxH;
            w = h * aspect;
        }
        float left = (viewWidth - w) / 2f;
        float top = (viewHeight - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * Keeps a picture edge from entering the frame: returns the picture's offset (its left or top
     * on screen) held between frameEnd - imageSize and frameStart.
     */
    static float clampOffset(float offset, float imageSize, float frameStart, float frameEnd) {
        // With imageSize 1500 and frame edges 48 and 1032, the offset stays between -468 and 48,
        // so neither picture edge enters the frame.
        return Math.max(frameEnd - imageSize, Math.min(frameStart, offset));
    }

    /**
     * Shows the picture under a dimmed mask with a clear frame. Drag moves the picture, pinch
     * zooms it; it always covers the frame.
     */
    private static class CropView extends View {

        /**
         * Also read by saveCrop in the activity to cut the result.
         */
        private final Bitmap bitmap;
        private final float aspect;
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path maskPath = new Path();
        private final ScaleGestureDetector scaleDetector;

        /**
         * Empty until onSizeChanged lays it out for the view's size.
         */
        private RectF frame = new RectF();
        /** Screen pixels per picture pixel; never below minScale so the frame stays covered. */
        private float scale;
        /**
         * Smallest scale at which the picture covers the frame in both directions; pinching is
         * capped at four times it.
         */
        private float minScale;
        /**
         * Screen position of the picture's top-left corner; onDraw and cropArea both use it.
         */
        private float offsetX;
        private float offsetY;
        /**
         * Last finger position, so each move adds only the change since the previous event.
         */
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap, float aspect) {
            super(context);
            this.bitmap = bitmap;
            this.aspect = aspect;
            // A translucent black that dims the picture outside the frame.
            maskPaint.setColor(0x99000000);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            // A 2 dp frame line at any screen density.
            framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float newScale = Math.max(minScale, Math.min(minScale * 4, scale * detector.getScaleFactor()));
                    // factor is the ratio actually applied after the clamp, so at either limit the
                    // offsets do not move. The focus point stays still: with focus 500, offset 100
                    // and factor 2, the offset becomes 500 - 400*2 = -300.
                    float factor = newScale / scale;
                    // Zoom around the fingers' focus.
                    offsetX = detector.getFocusX() - (detector.getFocusX() - offsetX) * factor;
                    offsetY = detector.getFocusY() - (detector.getFocusY() - offsetY) * factor;
                    scale = newScale;
                    // Zooming out can pull an edge inside the frame, so the offsets are clamped
                    // again.
                    clamp();
                    invalidate();
                    // Returning true makes the detector measure the next scale factor from this
                    // event instead of from the start of the pinch.
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame keeps a 16 dp margin from the view's edges.
            frame = frameFor(w, h, aspect, 16 * getResources().getDisplayMetrics().density);
            // The larger ratio makes both sides cover the frame. A 2000x1500 picture in a 984
            // frame gets max(0.492, 0.656) = 0.656, or 1312x984 on screen.
            minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            scale = minScale;
            // Centres the picture on the frame; in the example offsetX = 540 - 656 = -116.
            offsetX = frame.centerX() - bitmap.getWidth() * scale / 2f;
            offsetY = frame.centerY() - bitmap.getHeight() * scale / 2f;
            maskPath.reset();
            // Even-odd filling of the view rectangle plus the frame rectangle leaves the frame as
            // a hole, so the mask dims only the outside.
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.addRect(0, 0, w, h, Path.Direction.CW);
            maskPath.addRect(frame, Path.Direction.CW);
        }

        private void clamp() {
            offsetX = clampOffset(offsetX, bitmap.getWidth() * scale, frame.left, frame.right);
            offsetY = clampOffset(offsetY, bitmap.getHeight() * scale, frame.top, frame.bottom);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, so isInProgress is current when a move is
            // handled.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a pinch the finger movement is not applied as a drag, but lastX and
                    // lastY still follow it so the drag resumes without a jump.
                    if (!scaleDetector.isInProgress()) {
                        offsetX += event.getX() - lastX;
                        offsetY += event.getY() - lastY;
                        clamp();
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one finger lifts, tracking moves to another pointer: index 1 if index 0
                    // lifted, otherwise 0. This keeps the next move's delta small.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    break;
                default:
                    break;
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
            // this view.
            return true;
        }

        /** The part of the picture inside the frame, in picture pixels. */
        Rect cropArea() {
            // Reverses screen = offset + pixel * scale. With frame.left 48, offsetX -116 and scale
            // 0.656, left = 164/0.656, about 250.
            int left = Math.round((frame.left - offsetX) / scale);
            int top = Math.round((frame.top - offsetY) / scale);
            // Width is clamped to what remains of the bitmap past left: min(2000 - 250, 1500) =
            // 1500.
            int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() / scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() / scale));
            // At least one pixel in each direction keeps the rectangle valid for
            // Bitmap.createBitmap.
            return new Rect(left, top, left + Math.max(1, width), top + Math.max(1, height));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The transform applies only to the picture, so after restore the mask and frame are
            // drawn in screen coordinates.
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.restore();
            // The mask goes over the picture, then the frame line on top of both.
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
    }
}
