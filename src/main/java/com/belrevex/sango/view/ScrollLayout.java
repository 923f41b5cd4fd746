/*
 * Lays out its children side by side and pages between them horizontally. Each child is measured
 * to the container's own size. A drag either scrolls the content directly or is left to the
 * children, and on release a Scroller animates to a page boundary. The static mCurScreen is the
 * one page index that layout, computeScroll and snapToScreen all read and write, so every
 * ScrollLayout instance sees the same value. Each page change runs onPageChanged, which uses
 * whitchActivity to pick which panel's static page indicator to update. For panels that build
 * pages lazily, it also asks that panel to build one more page.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belrevex.sango.act.Buy5Give2Activity;
import com.belrevex.sango.panel.ChoiceGeneralsActivity;
import com.belrevex.sango.panel.GeneralPanel;
import com.belrevex.sango.panel.MissionActivity;
import com.belrevex.sango.panel.SangoBlacksmithActivity;
import com.belrevex.sango.panel.SangoMallPanel;
import com.belrevex.sango.panel.SangonBagPanel;
import com.belrevex.sango.panel.TreasureDialog;
import com.belrevex.util.ShowDialogTool;

/**
 * 横向分页容器：每个子View占一整屏，左右滑动翻页。
 * 翻页后按 whitchActivity 更新那个面板的页码点，分批加载的面板再加下一页。
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * REST leaves events to the children; SCROLLING means this layout consumes the gesture.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Fling threshold in raw pixels per second, compared with VelocityTracker output computed over
	 * 1000 ms and not scaled by screen density.
	 */
	private static final int SNAP_VELOCITY = 600;

	public Scroller mScroller;
	/**
	 * 当前页。静态的，面板重建页面前可直接置0。
	 */
	public static int mCurScreen;
	/**
	 * 所在面板：1 背包，2 商城，3 铁匠铺，4 任务，5 宝物，6 武将，7 奖励，8 买五送二，10 选将。
	 */
	public int whitchActivity;

	/**
	 * Created on the first touch event and recycled at ACTION_UP or ACTION_CANCEL, so it is null
	 * between gestures.
	 */
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	/**
	 * Set at ACTION_DOWN by the intercept handler and not updated during its MOVE check, so the
	 * first move that onTouchEvent receives after interception scrolls by the whole distance
	 * travelled since the finger went down.
	 */
	private float mLastMotionX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 每页和容器一样大
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Running x offset: each page starts at the summed widths of the visible pages before it,
		// so a GONE child takes no slot and later pages shift left.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// 页面重建后停在 mCurScreen；手指拖动中或滚动中不动
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
			// Clamps a stale static index without calling onPageChanged: mCurScreen 4 left over
			// from a panel with 5 pages becomes 2 when the rebuilt layout has 3 children.
			if (count > 0 && mCurScreen > count - 1) {
				mCurScreen = count - 1;
			}
			// Uses this layout's own width r - l as the page width, so a 480-pixel layout on page
			// 2 scrolls to x 960.
			scrollTo(mCurScreen * (r - l), 0);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while an animation runs and on the call that ends it; each
		// true call moves the content, and postInvalidate schedules the next frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// 面板用 mScroller.startScroll(0, 0, 0, 0) 回到第一页时页码跟着回去
			if (getWidth() > 0) {
				// Derives the page from the animation's target, not its current position, so
				// mid-animation the index already names the destination: final x 960 at width 480
				// gives page 2. This update never calls onPageChanged.
				mCurScreen = mScroller.getFinalX() / getWidth();
			}
			postInvalidate();
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/**
	 * 滑到离当前位置最近的一页。
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Adding half a width rounds to the nearest page: at width 480, scroll 700 gives (700 +
		// 240) / 480 = 1 and scroll 730 gives 2. The view must already be laid out, because width
		// 0 throws ArithmeticException.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		// With no children the upper bound is -1 and max lifts the target to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != whichScreen * getWidth()) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The animation lasts 2 ms per pixel, so a full 480-pixel page takes 960 ms; snapping
			// to the page already shown starts no animation.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// Notifies only on a real index change, so a drag that settles back on the same page
		// leaves the indicators and lazy loading alone.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			onPageChanged();
		}
	}

	/**
	 * 翻页后：更新页码点，藏起物品提示框，分批加载的面板在到达最后一个已加载页时加下一页。
	 */
	private void onPageChanged() {
		// Cases read static fields of the named panel class, so that panel must have set them
		// before a page change. Any other value, including the default 0, does nothing.
		switch (whitchActivity) {
		case 1:
			SangonBagPanel.tools.setVisibility(View.INVISIBLE);
			SangonBagPanel.pageView.setCurrentPage(mCurScreen);
			if (needNextPage(SangonBagPanel.PageCount)
					&& SangonBagPanel.getInstance() != null) {
				SangonBagPanel.getInstance().TrendsLoad(mCurScreen, getContext());
			}
			break;
		case 2:
			SangoMallPanel.tools.setVisibility(View.INVISIBLE);
			SangoMallPanel.pageView.setCurrentPage(mCurScreen);
			break;
		case 3:
			SangoBlacksmithActivity.pageView.setCurrentPage(mCurScreen);
			if (needNextPage(SangoBlacksmithActivity.PageCount)
					&& SangoBlacksmithActivity.getInstance() != null) {
				SangoBlacksmithActivity.getInstance().TrendsLoad(mCurScreen, getContext());
			}
			break;
		case 4:
			MissionActivity.pageView.setCurrentPage(mCurScreen);
			break;
		case 5:
			TreasureDialog.tools.setVisibility(View.INVISIBLE);
			TreasureDialog.pageView.setCurrentPage(mCurScreen);
			if (needNextPage(TreasureDialog.PageCount)
					&& TreasureDialog.getInstance() != null) {
				TreasureDialog.getInstance().TrendsLoad(mCurScreen, getContext());
			}
			break;
		case 6:
			GeneralPanel.pageView.setCurrentPage(mCurScreen);
			if (needNextPage(GeneralPanel.PageCount)
					&& GeneralPanel.getInstance() != null) {
				GeneralPanel.getInstance().TrendsLoad(mCurScreen, getContext());
			}
			break;
		case 7:
			ShowDialogTool.pageView.setCurrentPage(mCurScreen);
			break;
		case 8:
			Buy5Give2Activity.pageView.setCurrentPage(mCurScreen);
			break;
		case 10:
			ChoiceGeneralsActivity.pageView.setCurrentPage(mCurScreen);
			break;
		}
	}

	/**
	 * TrendsLoad(current) 加的是 current+1 页，所以只在当前页是最后一个已加载页、后面还有页时才要。
	 */
	private boolean needNextPage(int pageCount) {
		// With PageCount 5 and 2 pages built, arriving on page 1 gives 2 < 5 and 2 == 2, so page 2
		// is requested; arriving on page 0 asks for nothing.
		return mCurScreen + 1 < pageCount && getChildCount() == mCurScreen + 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has started, every later move is taken without checking the slop again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过 touch slop 才算翻页，否则点击留给格子
			if (Math.abs(mLastMotionX - x) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch that lands while a snap is still animating is claimed at once, so it stops
			// the pages rather than reaching a child.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent and ACTION_CANCEL to the
		// children.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Aborting freezes the content where it is, and the drag continues from that spot.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is positive when the finger moves left, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_SCROLLING;
			// scrollBy is not clamped, so a drag can pull past the first or last page; the snap on
			// release brings it back into range.
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			// Positive velocity is a rightward fling, which goes back a page; at either end the
			// index guards fall through to snapToDestination.
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// 快速一划翻一页，慢慢拖就停在最近的一页
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Always consumes, so a gesture that starts on empty space still delivers its later events
		// here.
		return true;
	}
}
