/*
 * Draws one dot, horizontally centred and 7.5dp from the top. It strokes a 4.5dp-radius circle in
 * gallery_circle with a 3dp line, then fills the same circle in white. Each axis measures to 7.5dp
 * under an AT_MOST spec and to the spec size otherwise.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calrezo.ipc.R;
import com.landalia.utils.Utils;

public class GalleryCircleView extends View {
	public static String TAG = "GalleryCircleView";
	private float radius = 4.5f;
	private Paint mPaint;
	private float width, height;
	private Context context;
	private boolean layoutListenerAdded;

	public GalleryCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	protected void onDraw(Canvas canvas) {

		float mWidth = Utils.dip2px(context, 7.5f);
		float mHeight = Utils.dip2px(context, 7.5f);

		// The measured size is read on every draw, which overwrites anything setWidth or setHeight
		// stored in the fields.
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		super.onDraw(canvas);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(this.getResources().getColor(R.color.gallery_circle));
		mPaint.setStyle(Paint.Style.STROKE);

		// The stroke straddles the radius, so after the white fill covers the inside, a 1.5dp ring
		// stays visible out to a 6dp radius.
		mPaint.setStrokeWidth(Utils.dip2px(context, 3));
		float realRadius = Utils.dip2px(context, radius);
		canvas.drawCircle(width / 2, Utils.dip2px(context, 7.5f), realRadius, mPaint);

		
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(this.getResources().getColor(R.color.white));
		canvas.drawCircle(width / 2, Utils.dip2px(context, 7.5f), realRadius, mPaint);

		mPaint.setStrokeWidth(Utils.dip2px(context, 0.5f));
		mPaint.setColor(this.getResources().getColor(R.color.pass_gray));
		
		// onDraw runs on every redraw, so this flag makes sure the listener, which only logs the
		// new bounds, is added just once.
		if (!layoutListenerAdded) {
		layoutListenerAdded = true;
		this.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				Log.d(GalleryCircleView.TAG, "run in onLayout：" + "left:" + left + " top:" + top + " right:" + right
						+ " bottom:" + bottom);
			}
		});
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mWidth = getMeasuredWidth();
		int mHeight = getMeasuredHeight();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST, as with wrap_content, gives 7.5dp; EXACTLY and UNSPECIFIED take the spec size
		// as given.
		if (widthMode == MeasureSpec.AT_MOST) {
			mWidth = Utils.dip2px(context, 7.5f);
		} else {
			mWidth = widthSize;
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			mHeight = Utils.dip2px(context, 7.5f);
		} else {
			mHeight = heightSize;
		}
		setMeasuredDimension(mWidth, mHeight);
	}

	public void setHeight(float height) {
		Log.d(TAG, "run in setHeight");
		// Ignores its argument and stores the fixed 7.5dp in pixels.
		this.height = Utils.dip2px(context, 7.5f);
	}

	public void setWidth(float width) {
		Log.d(TAG, "run in setWidth");
		// Also ignores its argument and writes the fixed 7.5dp value, into height; onDraw replaces
		// it from the measured size.
		this.height = Utils.dip2px(context, 7.5f);
	}

}
