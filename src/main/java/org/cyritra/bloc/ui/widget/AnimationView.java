/*
 * Builds a fan-out menu inside a RelativeLayout. It has a main item that rotates, further items
 * that slide along an arc around it, a button and close label shown only while open, and a red dot
 * on the second item. setupItems must run before toggle or setOffset does anything, since it fills
 * itemViews and adds the button with id 1121212 that the close label sits below. Each toggle call
 * flips isExtended: opening tints parentView and slides items out by ArcMath offsets; closing
 * saves the main item's screen position in AppConfig and slides them back. Each slide's end
 * listener fixes the item's final margins and calls the ToggleListener.
 */
package org.cyritra.bloc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.R;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.utils.DisplayUtils;
import org.cyritra.bloc.utils.ResUtils;

public class AnimationView extends RelativeLayout {
	private int offsetX, offsetY;
	/**
	 * Handed to every item in setupItems (wrap content, left aligned); each slide end replaces
	 * this field with a fresh object.
	 */
	private RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(0, 0);
	private Activity activity;
	/**
	 * Set in setupItems; toggle resizes it and changes its background, and it may be this same
	 * view.
	 */
	private AnimationView parentView;
	private RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams extraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private FrameLayout.LayoutParams redPointParams;
	/**
	 * Flipped by toggle synchronously, before any animation ends, so the end listeners already see
	 * the new state.
	 */
	private Boolean isExtended = false;
	private Map<String, View> viewMap = new HashMap<String, View>();
	/**
	 * Index 0 is the main item, index 1 is badgeContainer wrapping the second supplied view, and
	 * later entries are the remaining views in order.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private RelativeLayout container;
	private View mainButton;
	private TextView closeText;
	private FrameLayout badgeContainer;
	private View redPoint;
	private ToggleListener listener;
	/**
	 * Indexed by arc item index minus one while collapsing.
	 */
	private int[] bgColors = new int[]{R.color.half_trans_bg_1, R.color.half_trans_bg_2, R.color.half_trans_bg_3, R.color.half_trans_bg_4};

	/**
	 * Called from each slide's end, so once per arc item on every toggle, not once per toggle.
	 */
	public interface ToggleListener {
		void onToggle();
	}


	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A 5dp square dot.
		redPointParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 5));
		container = new RelativeLayout(context);
		badgeContainer = new FrameLayout(context);
		itemParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		itemParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeText = new TextView(context);
		closeText.setText("关闭");
		closeText.setTextSize(12);
		closeText.setGravity(Gravity.CENTER);
		closeText.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.bloc_white)));
		redPoint = new View(context);
		redPoint.setBackgroundResource(ResUtils.id(context, R.drawable.bloc_window_float_redpoint));
		redPoint.setVisibility(VISIBLE);
		// 5dp from the top and right with right gravity puts the dot in the top-right corner of
		// badgeContainer, over the second item.
		redPointParams.setMargins(0, DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 5), 0);
		redPointParams.gravity = Gravity.RIGHT;
		redPoint.setLayoutParams(redPointParams);
		// Right aligned, vertically centred and 50dp in from the right edge; toggle later replaces
		// this with a 100px margin.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.setMargins(0, 0, DisplayUtils.dip2px(context, 50), 0);
		closeParams.setMargins(0, 0, DisplayUtils.dip2px(context, 50), 0);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// closeText is added now, but its BELOW rule is only added in setupItems once the button
		// exists.
		addView(container);
		container.addView(closeText);

		SdkLogger.info("AnimationButton", "AnimationButton is creat");
	}

	public void showRedPoint() {
		if (redPoint.getVisibility() != VISIBLE) {
			redPoint.setVisibility(VISIBLE);
		}
	}

	/**
	 * flag is unboxed, so it must not be null.
	 */
	public void setRedPointStatus(Boolean flag) {
		if (flag) {
			showRedPoint();
		} else {
			hideRedPoint();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the dot's slot in the FrameLayout.
	 */
	public void hideRedPoint() {
		if (redPoint.getVisibility() == VISIBLE) {
			redPoint.setVisibility(INVISIBLE);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Stores where the main item appears on the next expand. One shared params object goes to
	 * items from index 1 only, leaving item 0 as it is. Before setupItems the loop does nothing.
	 */
	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		viewParams.leftMargin = x;
		viewParams.topMargin = y;
		for (int i = 1; i < itemViews.size(); i++) {
			itemViews.get(i).setLayoutParams(viewParams);
		}
	}

	public void setupItems(List<View> views, View button, AnimationView parentView) {

		this.parentView = parentView;
		button.setLayoutParams(buttonParams);
		button.setVisibility(View.GONE);
		// The same literal is used by the BELOW rules here and in toggle, so they must stay in
		// sync.
		button.setId(1121212);
		container.addView(button);
		closeText.setVisibility(GONE);
		closeParams.addRule(RelativeLayout.BELOW, 1121212);
		closeText.setLayoutParams(closeParams);
		mainButton = button;
		// With four views, itemViews becomes [v0, badgeContainer holding v1 and the dot, v2, v3].
		// Only v0 stays visible; badgeContainer and v2, v3 are GONE until expanded.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setLayoutParams(itemParams);
			if (i > 1) {
				views.get(i).setVisibility(View.GONE);
			}
			if (i == 1) {
				// The dot is added first and then brought to front, so it draws over the second
				// item.
				badgeContainer.addView(redPoint);
				badgeContainer.addView(views.get(i));
				redPoint.bringToFront();
				badgeContainer.setVisibility(View.GONE);
				itemViews.add(badgeContainer);
				container.addView(badgeContainer);
			} else {
				container.addView(views.get(i));
				itemViews.add(views.get(i));
			}
		}
		// Item 0 is drawn above the others, which start stacked at its position.
		itemViews.get(0).bringToFront();
		requestLayout();
	}


	/**
	 * left false keeps items left aligned with the button at the right and fans them rightward;
	 * true mirrors it. Calls alternate between expanding and collapsing according to isExtended.
	 */
	public void toggle(ToggleListener listener, Boolean left) {
		this.listener = listener;
		int degreeX = 0;
		int distance = 0;
		// Arc items are size minus one. For example size 4 gives distance 180/3 = 60 and degreeX
		// 31, so the angles are 29, 89 and 149 degrees. Sizes not listed leave both at 0, so every
		// arc item moves by (0, 180).
		if (itemViews.size() == 2) {
			distance = Math.round(180 / (itemViews.size() - 1));
			degreeX = 90;
		} else if (itemViews.size() == 3) {
			distance = Math.round(180 / (itemViews.size() - 1));
			degreeX = 45;
		} else if (itemViews.size() == 4) {
			distance = Math.round(180 / (itemViews.size() - 1));
			degreeX = 31;
		} else if (itemViews.size() == 5) {
			distance = Math.round(180 / (itemViews.size() - 1));
			degreeX = 23;
		}
		if (!left) {
			// All items are left aligned; the button and close label move to the right edge with a
			// 100px margin (raw pixels, not dp).
			LayoutParams itemLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			for (int i = 0; i < itemViews.size(); i++) {
				itemViews.get(i).setLayoutParams(itemLayoutParam);
			}
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonParams.setMargins(0, 0, 100, 0);
			mainButton.setLayoutParams(buttonParams);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeParams.setMargins(0, 0, 100, 0);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.addRule(RelativeLayout.BELOW, 1121212);
			closeText.setLayoutParams(closeParams);
			if (!isExtended) {
				// Removing and re-adding makes item 0 the last child, so it draws over the arc
				// items.
				container.removeView(itemViews.get(0));
				LayoutParams superParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// parentView takes this view's layout params and a translucent background while
				// the menu is open.
				parentView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				parentView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				parentView.setLayoutParams(this.getLayoutParams());
				parentView.setBackgroundResource(ResUtils.id(activity, R.color.half_trans_bg));
				container.setLayoutParams(superParams);
				requestLayout();
				// Every arc item starts on item 0's spot at offsetX/offsetY and shares this params
				// object.
				LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				viewParams.leftMargin = offsetX;
				viewParams.topMargin = offsetY;
				viewParams.setMargins(offsetX, offsetY, 0, 0);
				itemViews.get(0).setLayoutParams(viewParams);
				container.addView(itemViews.get(0));
				mainButton.setVisibility(View.VISIBLE);
				closeText.setVisibility(VISIBLE);
				itemViews.get(0).setVisibility(View.VISIBLE);
				// Rotates 45 degrees about its own centre.
				itemViews.get(0).startAnimation(createRotateAnimation(45, .5f, .5f));
				for (int i = 1; i < itemViews.size(); i++) {
					itemViews.get(i).setVisibility(View.VISIBLE);
					itemViews.get(i).setLayoutParams(viewParams);
					// For size 3 and i = 2 the angle is 135 degrees, giving toX ≈ 127.3 and toY ≈
					// −127.3, so the item slides right and up.
					double toX_tmp = ArcMath.sinOffset(distance, i, degreeX);
					double toY_tmp = ArcMath.cosOffset(distance, i, degreeX);
					SdkLogger.info("AnimationButton", "View" + i + "->tox==" + toX_tmp);
					SdkLogger.info("AnimationButton", "View" + i + "->toy==" + toY_tmp);
					SdkLogger.info("AnimationButton", "/n");
					// The float values drive the slide. The truncated ints (127) are what the end
					// listener adds to item 0's left and top as the final margins.
					itemViews.get(i).startAnimation(createTranslateAnimation((float) toX_tmp, (float) toY_tmp, (int) toX_tmp, (int) toY_tmp, itemViews.get(i), 300));
				}
				mainButton.setVisibility(View.VISIBLE);
				isExtended = true;
			} else {
				// Collapsing pins item 0 at its current screen position by margins and saves that
				// position in AppConfig. The last item's slide end applies the saved position
				// again.
				int[] xy = new int[2];
				itemViews.get(0).getLocationOnScreen(xy);
				AppConfig.locationX = xy[0];
				AppConfig.locationY = xy[1];
				LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(xy[0], xy[1], 0, 0);
				itemViews.get(0).setLayoutParams(params);
				itemViews.get(0).startAnimation(createRotateAnimation(-45, .5f, .5f));
				for (int i = 1; i < itemViews.size(); i++) {
					// Each arc item is pinned where it is on screen and slid back by the negated
					// offset. mx and my are 0, so at the end it lands on item 0's position and,
					// with isExtended already false, becomes GONE.
					int[] xyz = new int[2];
					itemViews.get(i).getLocationOnScreen(xyz);
					LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					viewParams.setMargins(xyz[0], xyz[1], 0, 0);
					itemViews.get(i).setLayoutParams(viewParams);
					double toX_tmp = ArcMath.sinOffset(distance, i, degreeX);
					double toY_tmp = ArcMath.cosOffset(distance, i, degreeX);
					itemViews.get(i).startAnimation(createTranslateAnimation((float) (toX_tmp * -1), (float) (toY_tmp * -1), 0, 0, itemViews.get(i), 300));
					// Set on every pass, so the last pass wins; with three arc items that is
					// bgColors[2].
					parentView.setBackgroundResource(ResUtils.id(activity,bgColors[i - 1]));
				}
				mainButton.setVisibility(View.GONE);
				closeText.setVisibility(GONE);
				isExtended = false;
			}
		} else {
			// Mirror of the branch above: items are right aligned, and the button and close label
			// sit at the left with a 100px margin.
			LayoutParams itemLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			for (int i = 0; i < itemViews.size(); i++) {
				itemViews.get(i).setLayoutParams(itemLayoutParam);
			}
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonParams.setMargins(100, 0, 0, 0);
			mainButton.setLayoutParams(buttonParams);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeParams.setMargins(100, 0, 0, 0);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			closeParams.addRule(RelativeLayout.BELOW, 1121212);
			closeText.setLayoutParams(closeParams);
			if (!isExtended) {
				// Here item 0 is hidden and shown again instead of removed and re-added, so its
				// drawing order is unchanged.
				itemViews.get(0).setVisibility(View.GONE);
				LayoutParams superParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				parentView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				parentView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				parentView.setLayoutParams(this.getLayoutParams());
				parentView.setBackgroundResource(ResUtils.id(activity, R.color.half_trans_bg));
				container.setLayoutParams(superParams);
				mainButton.setVisibility(View.VISIBLE);
				closeText.setVisibility(VISIBLE);
				LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				viewParams.setMargins(offsetX, offsetY, 0, 0);
				viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				itemViews.get(0).setLayoutParams(viewParams);
				itemViews.get(0).setVisibility(View.VISIBLE);
				// Rotates the opposite way to the right-side expand; the collapse below undoes it
				// with +45.
				itemViews.get(0).startAnimation(createRotateAnimation(-45, .5f, .5f));
				for (int i = 1; i < itemViews.size(); i++) {
					itemViews.get(i).setVisibility(View.VISIBLE);
					itemViews.get(i).setLayoutParams(viewParams);
					double toX_tmp = ArcMath.sinOffset(distance, i, degreeX);
					double toY_tmp = ArcMath.cosOffset(distance, i, degreeX);
					SdkLogger.info("AnimationButton", "View" + i + "->tox==" + toX_tmp);
					SdkLogger.info("AnimationButton", "View" + i + "->toy==" + toY_tmp);
					SdkLogger.info("AnimationButton", "/n");
					// x is negated so the arc fans leftward. For size 3 and i = 1 the slide is
					// (−127.3, 127.3).
					itemViews.get(i).startAnimation(createTranslateAnimation((float) toX_tmp * -1, (float) toY_tmp, (int) toX_tmp * -1, (int) toY_tmp, itemViews.get(i), 300));
				}
				mainButton.setVisibility(View.VISIBLE);
				isExtended = true;
			} else {
				int[] xy = new int[2];
				itemViews.get(0).getLocationOnScreen(xy);
				AppConfig.locationX = xy[0];
				AppConfig.locationY = xy[1];
				LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(xy[0], xy[1], 0, 0);
				itemViews.get(0).setLayoutParams(params);
				itemViews.get(0).startAnimation(createRotateAnimation(45, .5f, .5f));
				for (int i = 1; i < itemViews.size(); i++) {
					int[] xyz = new int[2];
					itemViews.get(i).getLocationOnScreen(xyz);
					LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					viewParams.setMargins(xyz[0], xyz[1], 0, 0);
					itemViews.get(i).setLayoutParams(viewParams);
					double toX_tmp = ArcMath.sinOffset(distance, i, degreeX);
					double toY_tmp = ArcMath.cosOffset(distance, i, degreeX);
					// Reverses the left-side expand: x goes back positive and y is negated.
					itemViews.get(i).startAnimation(createTranslateAnimation((float) toX_tmp, (float) toY_tmp * -1, 0, 0, itemViews.get(i), 300));
					SdkLogger.info("AnimationButton", "View" + i + "->tox==" + toX_tmp);
					SdkLogger.info("AnimationButton", "View" + i + "->toy==" + toY_tmp);
					SdkLogger.info("AnimationButton", "/n");
				}
				SdkLogger.info("AnimationButton", "isExtend==" + isExtended);
				mainButton.setVisibility(View.GONE);
				closeText.setVisibility(GONE);
				isExtended = false;
			}
		}
	}

	/**
	 * A TranslateAnimation only moves the drawing, so the end listener sets real margins. The view
	 * lands at item 0's current left/top plus mx, my.
	 */
	protected Animation createTranslateAnimation(float xTravel, float yTravel, final int mx, final int my, final View view, long duration) {
		Animation anim = new TranslateAnimation(0, xTravel, 0, yTravel);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				itemParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Reads item 0's left and top at the moment the slide ends, not when it starts.
				itemParams.setMargins(itemViews.get(0).getLeft() + mx, itemViews.get(0).getTop() + my, 0, 0);
				view.setLayoutParams(itemParams);
				if (listener != null) {
					listener.onToggle();
				}
				if (!isExtended) {
					view.setVisibility(View.GONE);
					// Only the last item's end restores item 0 to the saved AppConfig position, so
					// this happens once per collapse.
					if (view == itemViews.get(itemViews.size() - 1)) {
						LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						viewParams.setMargins(AppConfig.locationX, AppConfig.locationY, 0, 0);
						itemViews.get(0).setLayoutParams(viewParams);
					}
				}
				// Drops the finished translation so the view is not drawn shifted again on top of
				// its new margins.
				view.clearAnimation();
			}

		});
		anim.setDuration(duration);
		return (anim);
	}

	/**
	 * The pivot is given as fractions of the view's own size, so 0.5, 0.5 is its centre. The 300ms
	 * duration matches the slides.
	 */
	protected Animation createRotateAnimation(float degree, float x, float y) {
		final RotateAnimation rotateAnimation = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, y);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rotateAnimation.setFillAfter(true);
			}

		});
		rotateAnimation.setDuration(300);
		return rotateAnimation;
	}

	// Offsets of an item placed on an arc of radius 180, angles in degrees
	private static class ArcMath {

		/**
		 * The angle in degrees is distance * num - angleOffset. For distance 90, num 1 and angleOffset
		 * 45 it is 45°, giving 180 * sin(π/4) ≈ 127.3.
		 */
		public static double sinOffset(int distance, int num, int angleOffset) {
			return 180 * Math.sin(Math.PI * (distance * num - angleOffset) / 180);
		}

		/**
		 * Uses the same angle as sinOffset; the cosine gives the vertical part, e.g. 135 degrees
		 * gives ≈ −127.3.
		 */
		public static double cosOffset(int distance, int num, int angleOffset) {
			return 180 * Math.cos(Math.PI * (distance * num - angleOffset) / 180);
		}


	}

}
