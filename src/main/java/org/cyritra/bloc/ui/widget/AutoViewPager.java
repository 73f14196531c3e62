/*
 * Makes a ViewPager size its height to its first child when the height spec is not EXACTLY.
 * onMeasure measures normally, measures the first child again with the pager's own specs, then
 * replaces the measured height with computeHeight.
 */
package org.cyritra.bloc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;

public class AutoViewPager extends ViewPager {


	public AutoViewPager(Context context) {
		super(context);
	}

	public AutoViewPager(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View firstChild = getChildAt(0);
		if (firstChild != null) {
			firstChild.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(getMeasuredWidth(),
				computeHeight(heightMeasureSpec, firstChild));
	}

	/**
	 * EXACTLY returns the spec size; otherwise it returns the child's height, capped by the size
	 * under AT_MOST. For example AT_MOST 500 gives 320 for a 320 child and 500 for a 600 child;
	 * with no child it is 0.
	 */
	private int computeHeight(int heightMeasureSpec, View firstChild)
	{
		int result;
		int mode = View.MeasureSpec.getMode(heightMeasureSpec);
		int size = View.MeasureSpec.getSize(heightMeasureSpec);
		if (mode == View.MeasureSpec.EXACTLY)
		{
			result = size;
		} else
		{
			result = 0;
			if (firstChild != null)
			{
				result = firstChild.getMeasuredHeight();
			}
			if (mode == View.MeasureSpec.AT_MOST)
			{
				result = Math.min(result, size);
			}
		}
		return result;
	}
}
