/*
 * Shows a bitmap through a transform matrix that the user can drag, pinch-zoom and tap-zoom, and
 * cuts out the part that lies under a fixed square crop area. Each touch event rebuilds st from
 * the snapshot sr taken when the gesture began, applies the drag offset or pinch scale, pushes st
 * to the view, and then lets fixScale clamp it. Taps go through resizeAtPoint to the zoom tasks.
 * The applyZoomStep variants set st for a given absolute scale relative to sr. getCutBitmap reads
 * st to turn the crop bounds into bitmap pixels.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zallarix.res.DimenRes;
import com.zallarix.lib.utils.BitmapUtils;

public class CutZoomImageView extends ImageView{

	/**
	 * Matrix shown on screen. Touch code changes it and hands it to setImageMatrix.
	 */
	Matrix st=new Matrix();
	/**
	 * Snapshot of st taken at DOWN, at POINTER_DOWN and by each zoom step. Drag and pinch rebuild
	 * st from it on every move, so per-event deltas do not compound.
	 */
	Matrix sr=new Matrix();
	Bitmap bm=null;        
	int w=0,h=0;
	int sw=0,sh=0;
	/**
	 * Lower scale limit. A pinch that ends below it resets st to this uniform scale and centers
	 * the image.
	 */
	float minScaleR=1f;
	/**
	 * A pinch step past this is dropped. Tap zoom-in aims at the midpoint, so with minScaleR 1 it
	 * aims at 4.5.
	 */
	static final float MAX_SCALE=8f;

	
	
	static final int NONE=0;
	static final int DRAG=1;
	static final int ZOOM=2;
	int mode=NONE;
	PointF prev=new PointF();
	PointF mid=new PointF();
	/**
	 * Finger distance at POINTER_DOWN. The pinch scale is the current distance divided by this.
	 */
	float dist=1f;
	private int boundRight;
	private int boundBottom;
	private int boundTop;
	private int boundLeft;

	double oneClick = 0.0001;
	float left = 0f;
	float top = 0f;
	float curX = 0f;
	float curY = 0f;
	float lastX = 0f;
	float lastY = 0f;
	/**
	 * Total drag offset since DOWN, added to sr on every move and reset on release.
	 */
	float dx = 0f;
	float dy = 0f;
	float dxTmp = 0f;

	/**
	 * Crop size in view pixels. initSize sets it and cropHeight from the same dimension, so the
	 * crop is square.
	 */
	private int cropWidth;

	private int cropHeight;

	/**
	 * Stays true from DOWN until a finger moves more than 15px or a pinch starts.
	 */
	private boolean tapPending;

	private long downTimeMillis;
	private boolean ableZoom = false;

	private boolean mostLeft = false;
	private boolean mostRight = false;

	OnImageClickListener onImageClickListener = null;
	/**
	 * Two-tap state. The first tap stores the point and clears firstTap, and a matching second tap
	 * sets firstTap again.
	 */
	PointF lastClickPoint = null;
	boolean doubleTapFlag = false;
	boolean firstTap = true;
	
	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}
	
	public CutZoomImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initSize(context);

	}
	public CutZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSize(context);
	}
	public CutZoomImageView(Context context) {
		super(context);
		initSize(context);
	}
	/**
	 * Needs at least two pointers and uses only indices 0 and 1.
	 */
	private float distance(MotionEvent e) {
		float x=e.getX(0)-e.getX(1);
		float y=e.getY(0)-e.getY(1);
		
		return (float)Math.sqrt(x*x+y*y);
	}
	/**
	 * Runs after each handled event. Only in ZOOM mode does it enforce the scale limits, and those
	 * branches return before the translation check.
	 */
	private void fixScale() {
		float p[]=new float[9];
		st.getValues(p);
		if(mode==ZOOM) {
			if(p[Matrix.MSCALE_X]<minScaleR) {
				st=new Matrix();
				st.setScale(minScaleR, minScaleR);
				centerImage();
				return;
			} else if(p[Matrix.MSCALE_X]>MAX_SCALE) {
				st.set(sr);
				setImageMatrix(st);
				return;
			}
		}
		fixTranslation();
	}

	/**
	 * A scale above minScaleR zooms back out. A scale at or below it zooms in, so a fitted image
	 * always zooms in.
	 */
	private void resizeAtPoint(float x, float y) {
		float p[]=new float[9];
		st.getValues(p);
		if(p[Matrix.MSCALE_X]>minScaleR){
			animateFit(x,y);
		}else{
			animateZoom(x,y);
		}
	}

	/**
	 * Scales sr about the pivot to the absolute scale _scaleR, using ratio _scaleR / current scale
	 * (2 to 3 gives 1.5), and saves the result in sr before translating. The offset therefore
	 * never accumulates across steps. The translation puts the image's top-left at rect's top-left
	 * plus the last offsets: scaled left 40, rect.left 10 and _lastdx 5 give a shift of -25,
	 * ending at 15.
	 */
	final void applyZoomStep(float _scaleR, float _midX, float _midY, float _lastdx , float _lastdy , RectF rect) {
		float p[] = new float[9];
		sr.getValues(p);
		float curScaleRatio = _scaleR / p[0];
		st.set(sr);
		st.postScale(curScaleRatio, curScaleRatio, _midX, _midY);
		sr.set(st);

		RectF bound = new RectF(0, 0, w, h);
		st.mapRect(bound);

		float _dy = (bound.top - rect.top);
		float _dx = (bound.left - rect.left);
		st.postTranslate(_lastdx - _dx , _lastdy - _dy);
		setImageMatrix(st);
	}

	private void initSize(Context context) {
		cropHeight = cropWidth = context.getResources().getDimensionPixelSize(DimenRes.cut_image_layout_square_width);
	}

	/**
	 * Pivot for the pinch, the average of the first two pointers.
	 */
	private void setMidPoint(PointF pf,MotionEvent e) {
		float x=e.getX(0)+e.getX(1);
		float y=e.getY(0)+e.getY(1);
		pf.set(x/2, y/2);
	}

	/**
	 * Only corrects an image that has left the crop bounds entirely. An image partly inside is
	 * left alone. Example: bottom at 80 with the crop top at 100 shifts it down by 20.
	 */
	private void fixTranslation() {

		float tranX,tranY;
		tranY=0;
		tranX=0;
		Matrix current=new Matrix();
		current.set(st);

		RectF bound = new RectF(0, 0, w, h);
		current.mapRect(bound);

		if(bound.bottom<CropBounds.top) tranY=CropBounds.top-bound.bottom;
		else if(bound.top>CropBounds.bottom) tranY=CropBounds.bottom-bound.top;
		if(bound.right<CropBounds.left) tranX=CropBounds.left-bound.right;
		else if(bound.left>CropBounds.right) tranX=CropBounds.right-bound.left;
		st.postTranslate(tranX, tranY);
	}

	private void animateZoom(float focusX, float focusY){
		RectF rect = new RectF(0, 0, w, h);
		st.mapRect(rect);
		// keep the focus point inside the displayed image
		if(focusY <= rect.top){
			focusY = rect.top + 1f;
		}else if(focusY >= rect.bottom){
			focusY = rect.bottom - 1f;
		}
		if(focusX <= rect.left){
			focusX = rect.left + 1f;
		}else if(focusX >= rect.right){
			focusX = rect.right - 1f;
		}
		// Offset that would close a gap at the edge on the focus's half of the view. rect.top 50
		// with the focus in the upper half gives -50.
		float lastdy = 0f;
		float lastdx = 0f;
		if(rect.top > 0 && focusY <= sh/2f){
			lastdy = - rect.top;
		}else if(rect.bottom < sh && focusY >= sh/2f){
			lastdy = sh - rect.bottom;
		}
		if(rect.left > 0 && focusX <= sw/2f){
			lastdx = -rect.left;
		}else if(rect.right < sw && focusX >= sw/2f){
			lastdx = sw - rect.right;
		}

		float p[]=new float[9];
		st.getValues(p);
		new ZoomInTask(this, p[Matrix.MSCALE_X],(minScaleR + MAX_SCALE)/2, focusX, focusY , lastdx , lastdy , rect).execute((Void) null);
	}


	/**
	 * Scales like applyZoomStep, but shifts only an axis whose scaled image shows a gap at the
	 * edge facing the pivot. Example: rect.top 50, scaled top 30 and _lastdy -50 give 20 - 50 =
	 * -30, so the top lands at 0. The cap at 0 keeps that shift upward only.
	 */
	final void applyZoomStepWithEdges(float _scaleR, float _midX, float _midY, float _lastdx , float _lastdy , RectF rect) {
		float p[] = new float[9];
		sr.getValues(p);
		float curScaleRatio = _scaleR / p[0];
		st.set(sr);
		st.postScale(curScaleRatio, curScaleRatio, _midX, _midY);
		sr.set(st);

		RectF bound = new RectF(0, 0, w, h);

		st.mapRect(bound);

		float _dy = 0;
		float _dx = 0;
		if(bound.top > 0 && bound.bottom >= sh && _midY <= sh/2f){
			_dy = rect.top - bound.top ;
			_dy += _lastdy;
			if(_dy > 0) _dy = 0;
		}else if(bound.bottom < sh && bound.top <= 0 && _midY >= sh/2f){
			_dy = bound.bottom - rect.bottom;
			_dy = _lastdy - _dy;
			if(_dy < 0) _dy = 0;
		}
		if(bound.left > 0 && bound.right >= sw && _midX <= sw/2f){
			_dx = rect.left - bound.left;
			_dx += _lastdx;
			if(_dx > 0) _dx = 0;
		}else if(bound.right < sw && bound.left <= 0 && _midX >= sw/2f){
			_dx = bound.right - rect.right;
			_dx = _lastdx - _dx;
			if(_dx < 0) _dx = 0;
		}
		st.postTranslate(_dx , _dy);
		setImageMatrix(st);
	}

	final void centerImage() {
		constrainTranslation(true, true);
	}

	/**
	 * Aims the image's top-left at (left, top) and passes the ZoomOutTask a target of minScaleR.
	 */
	private void animateFit(float focusX, float focusY){
		RectF rect = new RectF(0, 0, w, h);
		st.mapRect(rect);
		if(focusY <= rect.top){
			focusY = rect.top + 1f;
		}else if(focusY >= rect.bottom){
			focusY = rect.bottom - 1f;
		}
		if(focusX <= rect.left){
			focusX = rect.left + 1f;
		}else if(focusX >= rect.right){
			focusX = rect.right - 1f;
		}


		float lastdy = top - rect.top;
		float lastdx = left - rect.left;

		float p[]=new float[9];
		st.getValues(p);

		new ZoomOutTask(this, p[Matrix.MSCALE_X], minScaleR, focusX, focusY , lastdx , lastdy , rect).execute((Void) null);
	}

	private void setAbleZoom(boolean able){
		ableZoom = able;
	}

	/**
	 * Works per axis and changes only st. An image height of 400 in sh 1000 with top 100 gives ty
	 * = 300 - 100 = 200. A larger image closes a top or left gap before a bottom or right one.
	 */
	protected void constrainTranslation(boolean horizontal, boolean vertical) {
		float tx = 0f;
		float ty = 0f;

		Matrix matrix = new Matrix();
		matrix.set(st);

		RectF rect = new RectF(0, 0, w, h);
		matrix.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		// center the image when smaller than the view, otherwise close gaps at the edges
		if (vertical) {
			int viewHeight = sh;
			if (height < viewHeight) {
				ty = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				ty = -rect.top;
			} else if (rect.bottom < viewHeight) {
				ty = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = sw;
			if (width < viewWidth) {
				tx = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				tx = -rect.left;
			} else if (rect.right < viewWidth) {
				tx = viewWidth - rect.right;
			}
		}
		st.postTranslate(tx, ty);
	}

	/**
	 * Maps the crop bounds (CropBounds, as the drag uses them) from view coordinates to bitmap
	 * pixels by dividing by the scale. Scale 2, crop left 100 and image left -300 give a bitmap x
	 * of 200. MSCALE_X is used for both axes, so the scale is assumed uniform. Returns null when
	 * the region is 1px or less, which includes crop bounds starting beyond the image.
	 */
	public byte[] getCutBitmap() {
		RectF rect = new RectF(0, 0, w, h);
		st.mapRect(rect);

		float p[]=new float[9];
		st.getValues(p);
		int left = (int) ((float)(CropBounds.left - rect.left) / p[Matrix.MSCALE_X]);
		int top = (int) ((float)(CropBounds.top - rect.top) / p[Matrix.MSCALE_X]);
		if(left < 0) left = 0;
		if(top < 0) top = 0;
		// Crop side in bitmap pixels, trimmed so it stays inside the bitmap from left.
		int cutWidth = (int) (cropWidth / p[Matrix.MSCALE_X]);
		cutWidth = Math.min(cutWidth, w - left);
		int cutHeight = (int) (cropHeight / p[Matrix.MSCALE_X]);
		cutHeight = Math.min(cutHeight, h - top);
		if(cutWidth <= 1 || cutHeight <= 1) return null;
		Bitmap cutBitmap = Bitmap.createBitmap(bm, left, top, cutWidth, cutHeight);
		// The output is always 980 by 980, whatever size the region had.
		cutBitmap = Bitmap.createScaledBitmap(cutBitmap, 980, 980, true);
		return BitmapUtils.compressBitmap(cutBitmap,350);
	}

	/**
	 * Falls back to ImageView until zoom is enabled and a bitmap is set. Otherwise it consumes
	 * every event. The tap and over-scale exits return before the matrix is pushed and clamped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(!ableZoom || bm == null) {
			return super.onTouchEvent(e);
		}
		switch(e.getAction()&MotionEvent.ACTION_MASK) {
			// dist is stored in every case, but ZOOM starts only when the fingers are more than
			// 15px apart.
			case MotionEvent.ACTION_POINTER_DOWN: {
				dist=distance(e);
				if(distance(e)>15f) {
					tapPending = false;
					sr.set(st);
					setMidPoint(mid,e);
					mode=ZOOM;
				}
				break;
			}

			case MotionEvent.ACTION_DOWN: {
				tapPending = true;
				downTimeMillis = System.currentTimeMillis();
				sr.set(st);
				lastX = e.getX();
				lastY = e.getY();
				prev.set(e.getX(), e.getY());
				mode = DRAG;
				break;
			}

			case MotionEvent.ACTION_UP:
				// short tap without movement: first tap arms, a second nearby tap zooms
				if (tapPending && Math.abs(e.getY() - prev.y) <= 15f
						&& Math.abs(e.getX() - prev.x) <= 15f
						&& System.currentTimeMillis() - downTimeMillis < 1000) {
					float p[]=new float[9];
					st.getValues(p);
						mode = NONE;
						// The first tap only records the point and starts the InitialZoomTask.
						if(firstTap){
							lastClickPoint = new PointF(prev.x, prev.y);
							doubleTapFlag = false;
							firstTap = false;
							new InitialZoomTask(this).execute((Void) null);
						}else{
							// A second tap more than 40px away does nothing and keeps the first
							// point. There is no time limit between the two taps.
							if(lastClickPoint != null && Math.abs(lastClickPoint.x - prev.x) <= 40f &&
									Math.abs(lastClickPoint.y - prev.y) <= 40f){
								doubleTapFlag = true;
								lastClickPoint = null;
								firstTap = true;
								resizeAtPoint(prev.x, prev.y);
							}
						}
					dy = 0f;
					dx = 0f;
					return true;
				}
				// A release that is not a tap ends the gesture and clears the drag offset.
				mode = NONE;
				curY = 0f;
				curX = 0f;
				dy = 0f;
				dx = 0f;
				break;
			// The finger that stays down moves nothing until a new DOWN starts a drag.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(e.getY() - prev.y) > 15f
						|| Math.abs(e.getX() - prev.x) > 15f) {
					tapPending = false;
				}
				// p holds st from the previous event, read before st is reset to sr.
				if (mode == DRAG) {
					float p[] = new float[9];
					st.getValues(p);
					st.set(sr);
					curX = e.getX();
					curY = e.getY();
					float tempX = curX - lastX;
					float tempY = curY - lastY;
					lastX = e.getX();
					lastY = e.getY();
					// keep the image covering the crop bounds while dragging
					if (p[Matrix.MTRANS_X] + tempX < CropBounds.left
							&& p[Matrix.MTRANS_X] + p[Matrix.MSCALE_X]
							* getDrawable().getIntrinsicWidth() + tempX >= CropBounds
							.right) {

						dx = dx + tempX;
					} else if (tempX + p[Matrix.MTRANS_X] < CropBounds
							.left){
						dx = dx + (CropBounds.right - p[Matrix.MTRANS_X] - p[Matrix.MSCALE_X]
								* getDrawable().getIntrinsicWidth());
					} else {
						dx = dx + (CropBounds.left - p[Matrix.MTRANS_X]);
					}

					if (p[Matrix.MTRANS_Y] + tempY < CropBounds.top
							&& p[Matrix.MTRANS_Y] + p[Matrix.MSCALE_Y]
							* getDrawable().getIntrinsicHeight() + tempY >= CropBounds
							.bottom) {
						dy = dy + tempY;
					} else if (tempY + p[Matrix.MTRANS_Y] < CropBounds.top){
						dy = dy + (CropBounds.bottom - p[Matrix.MTRANS_Y] - p[Matrix.MSCALE_Y]
								* getDrawable().getIntrinsicHeight());
					} else {
						dy = dy + (CropBounds.top - p[Matrix.MTRANS_Y]);
					}

					st.postTranslate(dx, dy);

					RectF bound = new RectF(0, 0, w, h);
					st.mapRect(bound);
					// At a view edge, the parent may take the gesture unless mostLeft or mostRight
					// is set for that side. Away from the edges it is always blocked.
					if (bound.left >= 0 || bound.right <= sw) {
						if ((bound.left >= 0 && mostLeft)
								|| (bound.right <= sw && mostRight)) {
							getParent().requestDisallowInterceptTouchEvent(true);
						} else {
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					} else {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}else if(mode==ZOOM) {

					// Scales sr about mid. Example: dist 100 and newDist 150 give 1.5. An sr scale
					// of 6 would then reach 9 > 8, so the event is ignored.
					float newDist=distance(e);
					if(newDist>15f) {
						float tScaleR=newDist/dist;

						float p[]=new float[9];
						sr.getValues(p);
						if(tScaleR*p[Matrix.MSCALE_X]>MAX_SCALE){
							return true;
						}
						st.set(sr);
						st.postScale(tScaleR, tScaleR,mid.x,mid.y);
					}
				}
				break;
		}
		// Pushes st, then fixScale clamps it.
		setImageMatrix(st);
		fixScale();
		return true;
	}

	public void setMostLeft(boolean mostLeft) {
		this.mostLeft = mostLeft;
	}

	public void setMostRight(boolean mostRight) {
		this.mostRight = mostRight;
	}

}
