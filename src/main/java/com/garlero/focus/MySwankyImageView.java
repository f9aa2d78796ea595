package com.garlero.focus;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image page. In ScaleType.MATRIX the image is fitted and centred as CENTER_INSIDE shows it; a
 * pinch zooms about the fingers from that fit up to the max scale times it, and one finger pans
 * while zoomed. A single tap still reaches the click listener.
 */
public class MySwankyImageView extends ImageView implements MySwankyViewBase
{
	private final Matrix m_matrix = new Matrix();
	private float m_maxScale = 1;
	private float m_fitScale = 1;
	private float m_scale    = 1;
	private float m_lastX;
	private float m_lastY;
	private ScaleGestureDetector m_scaleDetector;
	private GestureDetector      m_tapDetector;

	public MySwankyImageView(Context context)
	{
		super(context);
		this.init(context);
	}

	public MySwankyImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context)
	{
		m_scaleDetector = new ScaleGestureDetector(context,
			new ScaleGestureDetector.SimpleOnScaleGestureListener()
			{
				@Override
				public boolean onScale(ScaleGestureDetector detector)
				{
					MySwankyImageView.this.zoomBy(
						detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});

		m_tapDetector = new GestureDetector(context,
			new GestureDetector.SimpleOnGestureListener()
			{
				@Override
				public boolean onSingleTapUp(MotionEvent e)
				{
					return MySwankyImageView.this.performClick();
				}
			});
	}

	/**
	 * The zoom limit, as a multiple of the fitted size.
	 */
	public void setMaxScale(float maxScale)
	{
		m_maxScale = maxScale;
	}

	@Override
	public void setScaleType(ScaleType scaleType)
	{
		super.setScaleType(scaleType);
		this.resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		this.resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_scaleDetector.onTouchEvent(event);
		m_tapDetector.onTouchEvent(event);

		int action = event.getActionMasked();
		if (MotionEvent.ACTION_MOVE == action && 1 == event.getPointerCount() && m_scale > m_fitScale)
		{
			m_matrix.postTranslate(event.getX() - m_lastX, event.getY() - m_lastY);
			this.showMatrix();
		}

		// When the first finger of two lifts, the other one goes on panning from where it is.
		int index = (MotionEvent.ACTION_POINTER_UP == action && 0 == event.getActionIndex()) ? 1 : 0;
		m_lastX = event.getX(index);
		m_lastY = event.getY(index);

		return true;
	}

	/**
	 * While zoomed, a horizontal drag pans up to the image's edge before the pager turns the page.
	 */
	@Override
	public boolean canScrollHorizontally(int direction)
	{
		if (m_scale <= m_fitScale || null == this.getDrawable())
		{
			return false;
		}

		RectF rect = this.getImageRect();
		return (direction > 0) ? rect.right > this.getWidth() : rect.left < 0;
	}

	private void zoomBy(float factor, float focusX, float focusY)
	{
		if (ScaleType.MATRIX != this.getScaleType() || null == this.getDrawable())
		{
			return;
		}

		float scale = Math.max(m_fitScale, Math.min(m_scale * factor, m_fitScale * m_maxScale));
		m_matrix.postScale(scale / m_scale, scale / m_scale, focusX, focusY);
		m_scale = scale;
		this.showMatrix();
	}

	/**
	 * Back to the fitted, centred image.
	 */
	private void resetZoom()
	{
		Drawable drawable = this.getDrawable();
		if (ScaleType.MATRIX != this.getScaleType() || null == drawable ||
			0 >= drawable.getIntrinsicWidth() || 0 >= drawable.getIntrinsicHeight() ||
			0 == this.getWidth() || 0 == this.getHeight())
		{
			return;
		}

		m_fitScale = Math.min(1.0f, Math.min(
			(float)this.getWidth() / drawable.getIntrinsicWidth(),
			(float)this.getHeight() / drawable.getIntrinsicHeight()));
		m_scale = m_fitScale;
		m_matrix.setScale(m_scale, m_scale);
		this.showMatrix();
	}

	/**
	 * Centres the image on each axis where it is smaller than the view, and leaves no gap at the
	 * view's edges where it is larger.
	 */
	private void showMatrix()
	{
		RectF rect = this.getImageRect();
		m_matrix.postTranslate(
			getEdgeOffset(rect.left, rect.right, this.getWidth()),
			getEdgeOffset(rect.top, rect.bottom, this.getHeight()));
		this.setImageMatrix(m_matrix);
	}

	private RectF getImageRect()
	{
		Drawable drawable = this.getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		m_matrix.mapRect(rect);
		return rect;
	}

	private static float getEdgeOffset(float start, float end, int size)
	{
		float offset = 0;
		if (end - start <= size)
		{
			offset = (size - (end - start)) / 2 - start;
		}
		else if (start > 0)
		{
			offset = -start;
		}
		else if (end < size)
		{
			offset = size - end;
		}
		return offset;
	}

//	implement MySwankyViewBase methods
	@Override
	public void onSwipedAway()
	{
		this.resetZoom();
	}

	@Override
	public void onSelected()
	{
	}
//	end MySwankyViewBase methods
}
