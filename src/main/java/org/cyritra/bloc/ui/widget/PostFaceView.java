/*
 * Shows a paged emoji picker: a ViewPager of face grids with a row of dot indicators beneath it.
 * getChannelData cuts a static table of emoji strings into pages of 15 and hands them, with
 * defaultFaceListener, to VLivePageViewAdapter; initDots builds one dot per page. The constructor
 * must inflate the layout and run findViews before initPager, because initPager uses the pager and
 * the dot row found there. Page changes move the dark dot. Taps travel from the pages through
 * defaultFaceListener to whatever listener setFaceItemListener stored.
 */
package org.cyritra.bloc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.ui.widget.faceview.VLiveDotView;
import org.cyritra.bloc.ui.widget.faceview.VLiveFaceChannel;
import org.cyritra.bloc.ui.widget.faceview.VLiveFaceInfo;
import org.cyritra.bloc.ui.widget.faceview.VLivePageView;
import org.cyritra.bloc.ui.widget.faceview.VLivePageViewAdapter;
import org.cyritra.bloc.utils.ResUtils;
import android.support.v4.view.ViewPager;

/**
 * 表情view
 */
public class PostFaceView extends LinearLayout {

	private Activity activity;
	private List<VLiveFaceChannel> channels;
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	/**
	 * Indexed by page number; initDots fills it with one dot per channel.
	 */
	private List<VLiveDotView> dots = new ArrayList<VLiveDotView>();
	private int currentPage = 0; // 当前页号
	/**
	 * May stay null, in which case defaultFaceListener drops the tap.
	 */
	private VLivePageView.OnFaceItemListener faceItemListener;

	public void setFaceItemListener(VLivePageView.OnFaceItemListener listener) {
		faceItemListener = listener;
	}

	/**
	 * Shared by all instances and filled once by the static block; getChannelData reads it by
	 * index.
	 */
	private static List<String> faceCodes = new ArrayList<String>();
	/** Given to the pages; hands each tapped face on to the listener set, if any. */
	private VLivePageView.OnFaceItemListener defaultFaceListener = new VLivePageView.OnFaceItemListener() {
		@Override
		public void onFaceItemClick(VLiveFaceInfo info) {
			if (faceItemListener != null) {
				faceItemListener.onFaceItemClick(info);
			}
		}
	};

	static {
		// emoji code points U+1F601 .. U+1F63C
		for (int a = 0x1F601; a <= 0x1F63C; a++) {
			// Character.toChars returns a surrogate pair for code points above U+FFFF, so each
			// entry is a two-char String. The range holds 0x3C - 0x01 + 1 = 60 entries.
			faceCodes.add(new String(Character.toChars(a)));
		}
	}


	public PostFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the view is inflated with an Activity context.
		// The activity is later used for resource lookups and for the dot drawables.
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(ResUtils.id(context, R.layout.bloc_post_face_view), this);
		// findViews must run first so that viewPager and dotLayout are non-null when initPager
		// uses them.
		findViews();
		initPager();
	}
	private void initPager() {
		channels = getChannelData();
		viewPager.removeAllViews();
		VLivePageViewAdapter pagerAdapter = new VLivePageViewAdapter(getContext(), channels, defaultFaceListener);

		// Dots are built before the adapter is set, so the dots list already has an entry for
		// every page index that onPageSelected may report.
		initDots(channels.size());
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				// The previously selected dot is lightened before the new one is darkened;
				// currentPage then holds the page just selected.
				dots.get(currentPage).setDotBackground(ResUtils.id(activity, R.drawable.bloc_shape_round_light));
				dots.get(position).setDotBackground(ResUtils.id(activity, R.drawable.bloc_shape_round_black));
				currentPage = position;
			}
			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});


	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Asks the pager to lay itself out again whenever the visibility changes.
		viewPager.requestLayout();
	}

	private void initDots(int count) {
		// Clearing the list keeps its indexes aligned with the new page count.
		if (null == dots) {
			dots = new ArrayList<VLiveDotView>();
		} else {
			dots.clear();
		}
		for (int a = 0; a < count; a++) {
			VLiveDotView dotview = new VLiveDotView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Page 0 starts dark to match the initial currentPage of 0.
			if (a == 0) {
				dotview.setDotBackground(ResUtils.id(activity, R.drawable.bloc_shape_round_black));
			} else {
				dotview.setDotBackground(ResUtils.id(activity, R.drawable.bloc_shape_round_light));
			}
			dots.add(dotview);
			dotLayout.addView(dotview, params);
		}
	}

	private List<VLiveFaceChannel> getChannelData() {
		// A channel list that has already been built and is non-empty is returned as is, so the
		// pages are computed once per instance.
		if (null != channels && channels.size() > 0) {
			return channels;
		}
		int size = faceCodes.size();
		// The page count is a ceiling division by 15. The 60 faces give exactly 4 full pages; 62
		// faces would give 4 + 1 = 5 pages, with 2 faces on the last.
		int pageNumber = size / 15;
		if (size % 15 != 0) {
			pageNumber++;
		}
		List<VLiveFaceChannel> backChannels = new ArrayList<VLiveFaceChannel>();
		for (int a = 0; a < pageNumber; a++) {
			// Only the last page can be short: itemLength = size - (pageNumber - 1) * 15.
			if (size % 15 != 0 && a == pageNumber - 1) {
				int itemLength = size - (pageNumber - 1) * 15;
				VLiveFaceChannel channel = new VLiveFaceChannel();
				List<VLiveFaceInfo> faceInfos = new ArrayList<VLiveFaceInfo>();
				for (int b = 0; b < itemLength; b++) {
					VLiveFaceInfo info = new VLiveFaceInfo();
					// a * 15 + b maps page a, slot b to the flat index; for example, page 2, slot
					// 3 reads faceCodes index 33.
					info.setCode(faceCodes.get(a * 15 + b));
					faceInfos.add(info);
				}
				channel.setFaceInfoList(faceInfos);
				backChannels.add(channel);
			} else {
				VLiveFaceChannel channel = new VLiveFaceChannel();
				List<VLiveFaceInfo> faceInfos = new ArrayList<VLiveFaceInfo>();
				for (int b = 0; b < 15; b++) {
					String faceCode = faceCodes.get(a * 15 + b);
					VLiveFaceInfo info = new VLiveFaceInfo();
					info.setCode(faceCode);
					faceInfos.add(info);
				}
				channel.setFaceInfoList(faceInfos);
				backChannels.add(channel);
			}
		}
		return backChannels;
	}

	private void findViews() {
		viewPager = findViewById(ResUtils.id(activity, R.id.businessView));
		// Only one page on each side of the current one is kept alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(0);
		dotLayout = findViewById(ResUtils.id(activity, R.id.dots_layout));
	}

	/**
	 * 获取底部小点view
	 */
	public LinearLayout getDotLayout() {
		return dotLayout;
	}
}
