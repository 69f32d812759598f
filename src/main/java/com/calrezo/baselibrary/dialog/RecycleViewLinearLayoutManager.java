/*
 * A LinearLayoutManager, vertical or horizontal, that measures its RecyclerView as the total of
 * its items rather than the space it is given. onMeasure asks measureScrapChild about each
 * position, but measureScrapChild always measures the first item. The result is item count times
 * the first item's size plus margins, and a shared array carries each measurement back.
 */
package com.calrezo.baselibrary.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class RecycleViewLinearLayoutManager extends LinearLayoutManager{

	/**存放RecycleView显示的条目的宽高**/
	private int[] mMeasuredDimension = new int[2];

	public RecycleViewLinearLayoutManager(Context context) {
		super(context);
	}

	public RecycleViewLinearLayoutManager(Context context, int orientation, boolean reverseLayout){
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec){
		final int widthMode = MeasureSpec.getMode(widthSpec);
		final int heightMode = MeasureSpec.getMode(heightSpec);
		final int widthSize = MeasureSpec.getSize(widthSpec);
		final int heightSize = MeasureSpec.getSize(heightSpec);
		int width = 0;
		int height = 0;
		// Example: a vertical list of 5 items whose first item is 100 px tall with margins gets
		// height 500 and the first item's width. An empty list gets 0 by 0.
		for(int i = 0; i < getItemCount(); i++){
			measureScrapChild(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), mMeasuredDimension);
			if(getOrientation() == RecyclerView.HORIZONTAL){
				width += mMeasuredDimension[0];
				if(i == 0){
					height = mMeasuredDimension[1]; 
				}
			}else{
				height += mMeasuredDimension[1];
				if(i == 0){
					width = mMeasuredDimension[0]; 
				}
			}
		}
		// Only an EXACTLY spec replaces the summed size. AT_MOST and UNSPECIFIED keep the sum,
		// even when it is larger than the AT_MOST limit.
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
		}
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
		}
		setMeasuredDimension(width, height);
	}

	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
		try {
			View view = recycler.getViewForPosition(0);//始终测量第一项
			if (view != null) {
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
				view.measure(childWidthSpec, childHeightSpec);
				measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
				measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
				// The measured view goes back to the recycler for reuse in layout. A failure
				// anywhere is printed and leaves the array as it was.
				recycler.recycleView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
