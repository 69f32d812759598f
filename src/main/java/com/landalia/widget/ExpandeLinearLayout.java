/*
 * Hosts an edit image, a delete image and a third child of type scedueView, and animates the
 * layout's own height between 53.5dp and 71dp when the edit image is tapped. The two images sit in
 * a bottom strip of RealImageHeigh height, and the third child fills the area above it.
 * ExpandeState changes only when the animation ends. updateUI then pushes that state to the child
 * and swaps the images. Taps on the delete image and on the child are passed to the listener
 * together with the child's work group.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrezo.ipc.R;
import com.landalia.entity.WorkScheduleGroup;
import com.landalia.utils.Utils;

public class ExpandeLinearLayout extends RelativeLayout implements android.view.View.OnClickListener{
	private ImageView ivEditer,ivDelete;
	private Context context;
	
	private static final int padding=11;
	/**
	 * Set in the constructor to the padding converted to pixels, and used as the left and right
	 * inset of the two images.
	 */
	private int RealPadding;//padding根据不同机型适应调整的大小
	private final static float ImageHeight=35.5f;
	private int RealImageHeigh;//ImageHeight根据不同机型适应调整的大小
	private static final int CLOSE=0;
	private static final int EXPANDE=1;
	private int HighSpace;//编辑删除模式高度与非编辑模式高度差
	
	/**
	 * Keeps its old value while an animation runs; animalListner flips it only when the animation
	 * ends.
	 */
	private int ExpandeState = CLOSE;
	private int viewHeight;
	private int viewWidth;
	private ExpandeLinearLayoutListner listner;
	private scedueView mScedueView;
	private float progress;
	private float EditorimageW = 15.5f;
	private float DeleteimageW = 15.5f;
	
	private ExpandCollapseAnimation anim;
	/**
	 * True from the animation's start to its end; it clamps the child's layout and blocks time
	 * clicks and touches.
	 */
	private boolean isAnimal = false;
	
	public ExpandeLinearLayout(Context context) {
		this(context, null);
	}
	
	public ExpandeLinearLayout(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context=context;
		RealPadding = Utils.dip2px(context, padding);
		RealImageHeigh = Utils.dip2px(context, ImageHeight);
		EditorimageW = Utils.dip2px(context, EditorimageW);
		DeleteimageW = Utils.dip2px(context, DeleteimageW);
		
		ivEditer=new ImageView(context);
		ivEditer.setScaleType(ImageView.ScaleType.CENTER);
		ivDelete=new ImageView(context);
		ivDelete.setScaleType(ImageView.ScaleType.CENTER);
		// These tags are the keys of the onClick switch; the child gets tag 2 in onLayout.
		ivEditer.setTag(0);
		ivDelete.setTag(1);
		ivEditer.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		HighSpace=Utils.dip2px(context, 71.0f)-Utils.dip2px(context, 53.5f);
		// Added first, so the images are children 0 and 1; any child added later, such as one
		// inflated from XML, lands at index 2, where onLayout and onMeasure expect the scedueView.
		addView(ivEditer);
		addView(ivDelete);

	}
	private Animation.AnimationListener animalListner  = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			isAnimal = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			isAnimal = false;
			// The state is toggled here rather than in onClick, so editor clicks during the
			// animation still report the pre-toggle state.
			if (ExpandeState==CLOSE)
				ExpandeState=EXPANDE;
			else
				ExpandeState=CLOSE;
			
			updateUI(ExpandeState);
		} 
	};

	private void UpdateLayoutHight(int Height){
	}
	

	private int getImageWith(int id){
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(this.getResources(), id, options);
	    float px = Utils.px2dp(context, options.outWidth);
	    return Utils.dip2px(context, px);
	}
	private void updateUI(int state) {
		// Dereferences mScedueView, which is only assigned in onLayout, so the first layout must
		// happen before this runs.
		mScedueView.setViewState(state);
		switch (state) {
		case CLOSE:
			if (ivDelete!=null&&ivEditer!=null){
				ivDelete.setVisibility(View.INVISIBLE);
				ivEditer.setImageResource(R.drawable.bg_mode_editor_down);
			}
			break;
		case EXPANDE:
			if (ivDelete!=null&&ivEditer!=null){
				ivDelete.setVisibility(View.VISIBLE);
				ivEditer.setImageResource(R.drawable.bg_mode_editor_up);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (ivEditer!=null){
			ivEditer.setImageResource(R.drawable.bg_mode_editor_down);
		}
		if (ivDelete!=null){
			ivDelete.setImageResource(R.drawable.bg_mode_delete);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is parsed from its string form, so the Integer tags 0, 1 and 2 all map to the
		// cases below.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			if (listner!=null){
				// The listener receives the state from before the toggle, e.g. EXPANDE when the
				// tap starts a collapse.
				listner.onEditorClick(ExpandeState);
			}
			int startHeight = 0;
			int endHeight = 0;
			// An expanded layout shrinks from 71dp to 53.5dp, and a closed one grows from 53.5dp
			// to 71dp.
			if(ExpandeState == EXPANDE){
				startHeight = Utils.dip2px(context, 71.0f);
				endHeight = Utils.dip2px(context, 53.5f);
			}else{
				startHeight = Utils.dip2px(context, 53.5f);
				endHeight = Utils.dip2px(context, 71.0f);
			}
			startExpandCollAnima(startHeight, endHeight);
			break;
		case 1:
			if (listner!=null&&mScedueView!=null){
				 listner.onDeleteClick(mScedueView.getWorkGroup());
			}
			break;		
		case 2:
			Log.d("dxsTest", "isAnimal-->"+isAnimal+"ExpandeState-->"+ExpandeState);
			// Time clicks count only when the layout is expanded and still.
			if (isAnimal==false&&ExpandeState==EXPANDE&&listner!=null){
				Log.d("dxsTest", "isAnimal-->"+isAnimal+"ExpandeState-->"+ExpandeState);
				 listner.onTimeClick(mScedueView.getWorkGroup());
			}
			break;
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		viewWidth=this.getMeasuredWidth();
		viewHeight=this.getMeasuredHeight();

		// Children are fetched again by index on every layout, so the order set in the constructor
		// must hold.
		ivEditer=(ImageView)this.getChildAt(0);
		ivDelete=(ImageView)this.getChildAt(1);
		 
		// Both images span the bottom RealImageHeigh pixels: the edit image is EditorimageW wide
		// at the left padding, and the delete image is DeleteimageW wide, ending at the right
		// padding.
		ivEditer.layout(RealPadding, viewHeight-RealImageHeigh, (int)(EditorimageW + RealPadding), viewHeight);
		ivDelete.layout((int)(viewWidth-DeleteimageW-RealPadding), viewHeight-RealImageHeigh, viewWidth-RealPadding, viewHeight);
		

		
		mScedueView=(scedueView)this.getChildAt(2);
		// While animating, the child is held at RealImageHeigh tall, so it does not stretch with
		// each frame's changing height.
		if (isAnimal){
			mScedueView.layout(0, 0, viewWidth, RealImageHeigh);
		}else {
			mScedueView.layout(0, 0, viewWidth, viewHeight-RealImageHeigh);
		}
		// The tag and click listener are set again on every layout pass, which routes child taps
		// to case 2 of onClick.
		mScedueView.setTag(2);
		mScedueView.setOnClickListener(this);
	
		updateUI(ExpandeState);
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width=View.MeasureSpec.getSize(widthMeasureSpec);
		int height=View.MeasureSpec.getSize(heightMeasureSpec);
		int heightMeasure=View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(heightMeasureSpec));
		int widthMeasure=View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY);
		// The child at index 2 is measured at exactly the full width and the given height minus
		// the image strip.
		int vHeight=height-RealImageHeigh;
		int HeightMeasure=View.MeasureSpec.makeMeasureSpec(vHeight, View.MeasureSpec.EXACTLY);
		if (getChildCount()>2){
			View child=this.getChildAt(2);
			child.measure(widthMeasure, HeightMeasure);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasure);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// The layout's own touch handling consumes events only while the animation runs.
		if(isAnimal){
			return true;
		}		
		return false;
	}
	
	public void setOnExpandeLinearLayoutListner(ExpandeLinearLayoutListner listner) {
		this.listner = listner;
	}

	/**
	 * Creates a new animation on each call.
	 */
	public void startExpandCollAnima(int startHeight, int endHeight){
		anim = new ExpandCollapseAnimation(this, startHeight, endHeight);
		this.startAnimation(anim);
		anim.setAnimationListener(animalListner);
	}
	
	private static class ExpandCollapseAnimation extends Animation {

        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;
        long mAnimationDuration = 250;

        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            mTargetView = view;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(mAnimationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);

            // The height goes linearly from start to end; if dip2px gives 107 and 142, then at
            // t=0.5 it is 107 - (107-142)*0.5 = 124.5, cast to 124. At t=1 it equals the end
            // value, which stays in the layout params.
            mTargetView.getLayoutParams().height = (int) (mStartHeight - (mStartHeight - mEndHeight) * interpolatedTime);
            mTargetView.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

    }
	public interface ExpandeLinearLayoutListner{
		public void onTimeClick(WorkScheduleGroup wsgroup);
		public void onEditorClick(int flag);
		public void onDeleteClick(WorkScheduleGroup wsgroup);
	}

}
