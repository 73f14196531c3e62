/*
 * Gives RecyclerView items spacing offsets and paints divider strips into that spacing.
 * getItemOffsets reserves `spacing` pixels above each item and splits the horizontal space by
 * whether the adapter position is even or odd. onDraw then goes over the laid-out children and
 * paints a strip below each one and another to its right. Painting happens only when the
 * constructor received a non-zero colour, which creates the fill Paint; otherwise the decoration
 * only adds gaps.
 */
package org.cyritra.bloc.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable dividerDrawable;
	private Paint dividerPaint;
	/**
	 * Pixel size used both for the item offsets and for the thickness of each painted strip.
	 */
	private int spacing = 0;
	/**
	 * Overwritten on every getItemOffsets call, so it holds only the position of the view measured
	 * last.
	 */
	private int childPosition;

	public DividerDecoration(int dividerSpacing, int dividerColor) {
		spacing = dividerSpacing;
		// A colour of 0 leaves dividerPaint null, so the spacing is still applied but nothing is
		// painted.
		if (dividerColor == 0) {
			return;
		}
		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.top = spacing;
		childPosition = parent.getChildAdapterPosition(view);

		// Even positions get a full left gap and a half right gap; odd positions get half on both
		// sides. With spacing 20, position 4 gets left 20 and right 10, and position 5 gets left
		// 10 and right 10. RecyclerView.NO_POSITION (-1) gives -1 % 2 == -1 in Java, so neither
		// branch runs and left and right keep the values passed in.
		if(childPosition % 2 == 0){
			outRect.left = spacing;
			outRect.right = spacing / 2;
		}
		if(childPosition % 2 == 1){
			outRect.left = spacing / 2;
			outRect.right = spacing / 2;
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		// Horizontal strips are painted before vertical ones, so where they cross, the vertical
		// strip ends up on top.
		drawHorizontalDividers(c, parent);
		drawVerticalDividers(c, parent);
	}

	private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
		// Each horizontal strip spans the parent's full width inside its padding, not just the
		// child's width.
		final int left = parent.getPaddingLeft();
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The strip starts at the child's bottom plus its bottom margin and is `spacing`
			// pixels tall.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + spacing;

			if (dividerDrawable != null) {
				dividerDrawable.setBounds(left, top, right, bottom);
				dividerDrawable.draw(canvas);
			}
			if (dividerPaint != null) {
				canvas.drawRect(left, top, right, bottom, dividerPaint);
			}
		}
	}

	private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight()
				- parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// Each vertical strip starts at the child's right edge plus its right margin and spans
			// the parent's full padded height.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + spacing;

			if (dividerDrawable != null) {
				dividerDrawable.setBounds(left, top, right, bottom);
				dividerDrawable.draw(canvas);
			}
			if (dividerPaint != null) {
				canvas.drawRect(left, top, right, bottom, dividerPaint);
			}
		}
	}

}
