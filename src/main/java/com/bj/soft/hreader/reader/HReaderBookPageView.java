/*
 * Draws a horizontal slide page turn between two page bitmaps obtained from HReaderStyleUtils. The
 * only value that drives drawing is the horizontal offset mTouch.x. A drag sets it from the
 * distance between the down and move events. On release or a button-triggered turn, a Scroller
 * animates it, and computeScroll copies the scroller's position into mTouch each frame and
 * redraws. Each onDraw draws the current-page bitmap outside a strip and the next-page bitmap
 * inside that strip, and the strip's edges depend on the sign of mTouch.x.
 */
package com.bj.soft.hreader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.bj.soft.hreader.utils.HReaderLOG;

/**
 * 自定义 自定义翻页效果
 * 
 */
public class HReaderBookPageView extends View {

	/**
	 * Duration in milliseconds passed to every Scroller animation.
	 */
	private final static int ANIMATION_TIME = 500;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Both paths are rebuilt on every draw and reused so that no new objects are created per
	 * frame.
	 */
	private Path mPath0;
	private Path mPath1;
	private Paint mPaint;
	private PointF mTouch = new PointF(); // 拖拽点
	private Scroller mScroller;
	/**
	 * Set only through setScroll and cleared in doTouchUp; drawing never reads it.
	 */
	private boolean mIsScroll = false;

	public HReaderBookPageView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mPath0 = new Path();
		mPath1 = new Path();
		mPaint = new Paint();
		// 设置画笔风格 为填充
		mPaint.setStyle(Paint.Style.FILL);
		// 设置抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mScroller = new Scroller(getContext());
		// Starts slightly positive so the first draw takes the x >= 0 branch, which places the
		// current bitmap almost fully off screen and shows the next page across nearly the whole
		// view.
		mTouch.x = 0.01f;
		mTouch.y = 
				0.01f;
	}

	/**
	 * down点 move点
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public boolean doTouchEvent(MotionEvent start, MotionEvent end) {
		HReaderLOG.E("dalongTest", "doTouchEvent---------");
		// Only the horizontal drag distance is used. For example, a finger moved from 900 to 600
		// gives -300, which takes the negative branch when drawing.
		mTouch.x = end.getX() - start.getX();
		postInvalidate();
		return true;
	}

	/**
	 * 鼠标抬起
	 */
	public void doTouchUp() {
		HReaderLOG.E("dalongTest", "doTouchUp---------");
		startAnimation();
		postInvalidate();
		mIsScroll = false;
	}
	

	/**
	 * 点击按钮
	 */
	public boolean doVoiceEvent(Boolean isleft) {
		HReaderLOG.E("dalongTest", "doVoiceEvent------------");
		if (isleft) {
			// Animates from 0 to -mWidth (left) or +mWidth, overwriting mTouch through
			// computeScroll, whatever the current offset is.
			mScroller.startScroll(0, 0, -mWidth, 0, ANIMATION_TIME);
		} else {
			mScroller.startScroll(0, 0, mWidth, 0, ANIMATION_TIME);
		}
		postInvalidate();
		return true;
	}
	
	
	public void abortAnimation()
	{
		HReaderLOG.E("dalongTest", "abortAnimation------------");
		if(!mScroller.isFinished())
		{
			mScroller.abortAnimation();
		}
	}
	
	public boolean isScrollFinsh()
	{
		boolean isFinish = mScroller.isFinished();
		HReaderLOG.E("dalongTest", "isScrollFinsh----:"+isFinish);
		return isFinish;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawCurrentPageArea(canvas, HReaderStyleUtils.getCurPageBitmap(mWidth,mHeight),
				mPath0);
		drawNextPageArea(canvas, HReaderStyleUtils.getNextPageBitmap(mWidth,mHeight), mPath0,
				mPath1);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Keeps reinvalidating while the scroller runs, so each frame calls computeScroll again
		// until the animation ends. y is always 0 because every startScroll uses a zero vertical
		// offset.
		if (mScroller.computeScrollOffset()) {
			float x = mScroller.getCurrX();
			float y = mScroller.getCurrY();
			mTouch.x = x;
			mTouch.y = y;
			postInvalidate();
		}
	}


	/**
	 * 绘制当前页及左部分bitmap
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param path0
	 */
	private void drawCurrentPageArea(Canvas canvas, Bitmap bitmap, Path path0) {
		// With mWidth 1080 and x 300, the current bitmap is drawn at -780 and clipped to 0..300,
		// so its right 300 pixels show.
		if (Float.valueOf(mTouch.x) >= 0) {
			path0.reset();
			path0.moveTo(mTouch.x, 0);
			path0.lineTo(mTouch.x, mHeight);
			path0.lineTo(mWidth, mHeight);
			path0.lineTo(mWidth, 0);
			path0.close();
			canvas.save();
			// An XOR with the full view clip leaves the view minus path0. This relies on the
			// canvas clip covering the whole view when onDraw starts.
			canvas.clipPath(path0, Region.Op.XOR);
			canvas.drawBitmap(bitmap, -mWidth+mTouch.x, 0, null);
			canvas.restore();
		} else {
			// With x -300, path0 covers 780..1080 and the current bitmap, shifted left by 300,
			// shows in 0..780.
			path0.reset();
			path0.moveTo( mWidth + mTouch.x, 0);
			path0.lineTo( mWidth + mTouch.x, mHeight);
			path0.lineTo(mWidth, mHeight);
			path0.lineTo(mWidth, 0);
			path0.close();
			canvas.save();
			canvas.clipPath(path0, Region.Op.XOR);
			canvas.drawBitmap(bitmap, mTouch.x, 0, null);
			canvas.restore();
		}
	}

	/**
	 * 绘制下一页的可见部分bitmap
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param path0
	 * @param path1
	 */
	private void drawNextPageArea(Canvas canvas, Bitmap bitmap, Path path0,
			Path path1) {
		path1.reset();
		path1.moveTo(mTouch.x, 0);
		path1.lineTo(mTouch.x, mHeight);
		path1.lineTo(mWidth, mHeight);
		path1.lineTo(mWidth, 0);
		path1.close();
		canvas.save();
		// For x >= 0, path0 and path1 are the same strip x..mWidth. For x < 0, path1 contains
		// path0, so the intersection is mWidth+x..mWidth. In both cases the unshifted next bitmap
		// fills the area that drawCurrentPageArea left out.
		canvas.clipPath(path0);
		canvas.clipPath(path1, Region.Op.INTERSECT);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	}

	/**
	 * 实现翻页的动画
	 */
	private void startAnimation() {
		HReaderLOG.E("dalongTest", "startAnimation------------");
	
		int dx = 0; 
		// A positive offset slides on to mWidth: x 300 with width 1080 gives dx 780. A negative
		// offset slides past -mWidth by mWidth/30: x -300 gives dx -(780+36) = -816, ending at
		// -1116. An offset of exactly 0 leaves dx 0.
		if(mTouch.x >0)
		{
			dx = (int)(mWidth - mTouch.x);
		}else if(mTouch.x < 0){
			dx = - (int)(mWidth + mTouch.x +(mWidth/30));
		}
		mScroller.startScroll((int)mTouch.x, 0, dx, 0,
				ANIMATION_TIME);
		
	}
	
	/**
	 * 实现翻页的动画
	 */
	public void startAnimation2(Boolean isleft) {
		HReaderLOG.E("dalongTest", "startAnimation2------------");
		// Same scroll as doVoiceEvent, but it does not request a redraw.
		if (isleft) {
			mScroller.startScroll(0, 0, -mWidth, 0, ANIMATION_TIME);
		} else {
			mScroller.startScroll(0, 0, mWidth, 0, ANIMATION_TIME);
		}
	}

	public void setTouchX(int x) {
		mTouch.x = x;
	}

	public void refresh() {
		this.postInvalidate();
	}

	public boolean getIsScroll() {
		HReaderLOG.E("dalongTest", "mIsScroll--" + mIsScroll);
		return mIsScroll;
	}

	public void setScroll(boolean isScroll) {
		mIsScroll = isScroll;
	}
}
