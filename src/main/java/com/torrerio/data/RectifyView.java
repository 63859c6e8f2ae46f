/*
 * A layout that shows two maps separated by a draggable split bar, each map holding numbered
 * control points drawn as callouts. Dragging the bar feeds a gesture detector whose scroll
 * callback calls pan. Pan clamps the split fraction and moves only the bar; the finger's release
 * then calls updateView again to resize both maps. In either map, a qualifying release adds a
 * control point, or moves the selected one. Public methods send rectify, original and source calls
 * to the first manager, and refer and target calls to the second, keeping point indexes shared
 * between them.
 */
package com.torrerio.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrerio.mapping.CallOut;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.MapViewGroup;

import java.util.List;

public class RectifyView extends RelativeLayout {
	/**
	 * Holds the rectify datasets and the original control points, and owns the map placed top or
	 * left of the bar.
	 */
	private RectifyManager m_1Manager;
	/**
	 * Holds the refer datasets and the target control points, and owns the map placed bottom or
	 * right of the bar.
	 */
	private RectifyManager m_2Manager;
	private RectifySplitView m_splitView;
	/**
	 * Points at this view so the inner classes can reach its Context and invalidate it; each
	 * manager's dispose sets it to null.
	 */
	private RectifyView mRectifyView;
	private MapViewGroup mapViewGroup;
	private final int Split_Tolerance = 10;
	private final float Split_Min_Size = 0.2f;
	private final float Split_Max_Szie = 0.8f;
	/**
	 * Position of the bar's centre as a fraction of the height, or of the width when the maps sit
	 * side by side. It starts at 0.5, and pan keeps it within 0.2 to 0.8.
	 */
	float m_dSplit;
	/**
	 * Bar thickness in dp before the fixed 20 dp that updateView always adds to it.
	 */
	float m_dSplitSize;
	/**
	 * Last size reported by onSizeChanged; it stays 0 until the first size change. The touch
	 * handler and setSplit lay out with these values.
	 */
	int width;
	int height;
	/**
	 * -1 means no control point is selected; setCurrentControlPointIndex copies this value into
	 * both managers.
	 */
	int m_nCurrentIndex;
	boolean m_bAssociate;

	public RectifyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public RectifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public RectifyView(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		mRectifyView = RectifyView.this;
		m_1Manager = new RectifyManager(context);
		m_2Manager = new RectifyManager(context);
		// Children are added in drawing order, so the split bar, added last, is drawn over both
		// maps and receives touches before them.
		this.addView(m_1Manager.m_mapcontrol.getMap().getMapView());
		this.addView(m_2Manager.m_mapcontrol.getMap().getMapView());
		m_splitView = new RectifySplitView(context);
		// Zero-sized until the first onSizeChanged runs updateView and gives the bar its real
		// size.
		LayoutParams params = new LayoutParams(0, 0);
		params.leftMargin = 0;
		params.topMargin = 0;
		m_splitView.setLayoutParams(params);
		this.addView(m_splitView);
		m_dSplit = 0.5f;
		m_dSplitSize = 10.0f;
		// Only onScroll does anything; it hands the down event and the current event to pan, which
		// moves the bar.
		final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Log.i("RectifyView", "onSingleTapUp");
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				Log.i("RectifyView", "onLongPress");
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				pan(e1, e2, distanceX, distanceY);
				Log.i("RectifyView", "onScroll" + distanceX + "**" + distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				Log.i("RectifyView", "onFling" + velocityX + "**" + velocityY);
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onDown(MotionEvent e) {
				Log.i("RectifyView", "onDown");
				return false;
			}

		});
		// Being clickable makes the bar's own onTouchEvent consume ACTION_DOWN, so the MOVE and UP
		// events keep arriving even though onTouch returns false.
		m_splitView.setClickable(true);
		m_splitView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					gestureDetector.onTouchEvent(event);
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Drags only move the bar, so the release resizes both maps to the final
						// split.
						updateView(width, height, false);
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
		mapViewGroup = new MapViewGroup();
		m_nCurrentIndex = -1;
		m_bAssociate = false;

	}

	public void setSplit(float dSplit) {
		m_dSplit = dSplit;
		updateView(width, height, false);
	}

	public void refresh() {
		m_1Manager.m_mapcontrol.getMap().refresh();
		m_2Manager.m_mapcontrol.getMap().refresh();
	}

	/**
	 * Forces a full measure and layout at the view's current bounds.
	 */
	private Runnable measureAndLayout = new Runnable() {
		@Override
		public void run() {
			try {
				measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						getHeight(), MeasureSpec.EXACTLY));
				layout(getLeft(), getTop(), getRight(), getBottom());
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void requestLayout() {
		super.requestLayout();
		// Each layout request also queues measureAndLayout, so the forced pass runs on a later
		// turn of the message loop.
		post(measureAndLayout);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Saved for updateView calls that come from touches and setSplit, which have no size of
		// their own.
		width = w;
		height = h;
		try {
			updateView(w, h, false);
		} catch (Exception e) {
		}

	}

	// Lays out the split bar and, unless bMap is set, both map views around it
	private void updateView(int w, int h, boolean bMap) {
		Log.i("RectifyView", "updateView_onScroll" + m_dSplit + "**" + (int) ((m_dSplit * (h)) - m_dSplitSize / 2.0f - 10.0f));
		// A view wider than tall gets a vertical bar with the maps left and right; otherwise the
		// maps are stacked with a horizontal bar. Equal sides count as stacked.
		m_splitView.isVirtical = h < w;
		if (!m_splitView.isVirtical) {
			LayoutParams pSplitView = new LayoutParams(m_splitView.getLayoutParams());
			pSplitView.width = w;
			pSplitView.height = dip2px(getContext(), m_dSplitSize+20.0f);
			pSplitView.leftMargin = 0;
			// Example: h=1000, m_dSplit 0.5, m_dSplitSize 10 and density 2 give a bar top of 470
			// and a bar height of dip2px(30)=60. Map 1 is 500 tall, and map 2 starts at 530 with a
			// height of 470.
			pSplitView.topMargin = (int) ((m_dSplit * (h)-pSplitView.height/2.0f));
			// Layout changes are posted, so they run on the UI thread after the current event
			// finishes.
			m_splitView.post(new Runnable() {

				@Override
				public void run() {
					m_splitView.setLayoutParams(pSplitView);
					m_splitView.requestLayout();
					m_splitView.invalidate();
					mRectifyView.invalidate();

				}
			});

			// When bMap is set, as it is during a drag, only the bar is repositioned here.
			if (!bMap) {
				LayoutParams p = new LayoutParams(w, (int) (m_dSplit * (h)));
				p.leftMargin = 0;
				p.topMargin = 0;
				final LayoutParams p2 = p;
				m_1Manager.m_mapcontrol.getMap().getMapView().post(new Runnable() {

					@Override
					public void run() {
						m_1Manager.m_mapcontrol.getMap().getMapView().setLayoutParams(p2);
						m_1Manager.m_mapcontrol.getMap().getMapView().requestLayout();
						m_1Manager.m_mapcontrol.getMap().getMapView().invalidate();
						mRectifyView.invalidate();
					}

				});
				p = new LayoutParams(w, (int) ((1 - m_dSplit) * (h))-dip2px(getContext(), m_dSplitSize+20.0f)/2);
				p.leftMargin = 0;
				p.topMargin = (int) (m_dSplit * (h))+dip2px(getContext(), m_dSplitSize+20.0f)/2;
				final LayoutParams p3 = p;
				m_2Manager.m_mapcontrol.getMap().getMapView().post(new Runnable() {

					@Override
					public void run() {
						m_2Manager.m_mapcontrol.getMap().getMapView().setLayoutParams(p3);
						m_2Manager.m_mapcontrol.getMap().getMapView().requestLayout();
						m_2Manager.m_mapcontrol.getMap().getMapView().invalidate();
						mRectifyView.invalidate();
					}

				});
			}
		} else {
			// Example: w=1000, m_dSplit 0.5 and density 2 give a bar 60 px wide at left 470. Map 1
			// is 500 wide, and map 2 starts at 530 with a width of 470.
			final int newSplitSize =  dip2px(getContext(), m_dSplitSize+20.0f);
			LayoutParams pSplitView = new LayoutParams(newSplitSize, h);
			pSplitView.leftMargin = (int) (m_dSplit * (w)-newSplitSize/2.0f);
			pSplitView.topMargin = 0;
			m_splitView.post(new Runnable() {

				@Override
				public void run() {
					m_splitView.setLayoutParams(pSplitView);
				}

			});

			if (!bMap) {
				final LayoutParams p = new LayoutParams((int) (m_dSplit * (w)), h);
				p.leftMargin = 0;
				p.topMargin = 0;
				m_1Manager.m_mapcontrol.getMap().getMapView().post(new Runnable() {

					@Override
					public void run() {
						m_1Manager.m_mapcontrol.getMap().getMapView().setLayoutParams(p);
					}

				});
				final LayoutParams p2 = new LayoutParams((int) ((1 - m_dSplit) * (w))-newSplitSize/2, h);
				p2.leftMargin = (int) (m_dSplit * (w))+newSplitSize/2;
				p2.topMargin = 0;
				m_2Manager.m_mapcontrol.getMap().getMapView().post(new Runnable() {

					@Override
					public void run() {
						m_2Manager.m_mapcontrol.getMap().getMapView().setLayoutParams(p2);
					}

				});

			}
		}
		// Redraws the container now; the posted parameter changes redraw again once applied.
		this.invalidate();
	}

	// Moves the split position by the drag offset, kept between 20% and 80% of the view
	private void pan(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.i("RectifyView", "pan_onScroll" + distanceX + "**" + distanceY);
		// Measures from the gesture's down event, not the previous move, and adds that offset to
		// the stored split. Example: height 1000, m_dSplit 0.5 and offsetY 400 give 900, which is
		// clamped to 800, so m_dSplit becomes 0.8.
		float d = 0;
		if (!m_splitView.isVirtical) {
			float offsetY = e2.getY() - e1.getY();
			// Uses the live height here, while updateView below uses the stored height.
			float size = getHeight();
			float minD = 0.2f * size;
			float maxD = 0.8f * size;
			float curD = m_dSplit * size;
			if (curD + offsetY < minD) {
				d = minD;
			} else if (curD + offsetY > maxD) {
				d = maxD;
			} else {
				d = curD + offsetY;
			}
			if (d - m_dSplit * size != 0) {
				m_dSplit = d / size;
			}
		} else {
			float offsetX = e2.getX() - e1.getX();
			float size = getWidth();
			float minD = 0.2f * size;
			float maxD = 0.8f * size;
			float curD = m_dSplit * size;
			if (curD + offsetX < minD) {
				d = minD;
			} else if (curD + offsetX > maxD) {
				d = maxD;
			} else {
				d = curD + offsetX;
			}
			if (d - m_dSplit * size != 0) {
				m_dSplit = d / size;
			}
		}
		// Passing true moves just the bar; the maps are resized when the finger lifts.
		updateView(width, height, true);

	}

	private class RectifySplitView extends View {
		/**
		 * Set by updateView before layout; chooses which orientation onDraw paints.
		 */
		public boolean isVirtical;

		public RectifySplitView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public RectifySplitView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RectifySplitView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Example: a bar 60 px thick gives size 40, a stroke of 8, a 40 by 160 px handle oval,
			// and white dots 8 px across at the centre and 40 px to either side of it.
			int h = canvas.getHeight();
			int w = canvas.getWidth();
			int color = Color.rgb(68, 102, 255);
			if (isVirtical) {
				// Leaves a 10 px margin on each side of the handle across the bar's thickness.
				float size = w - 20;
				Paint paint = new Paint();
				paint.setStrokeWidth(size/5.0f);
				paint.setAntiAlias(true);
				paint.setColor(color);
				canvas.drawLine(w / 2, 0, w / 2, h, paint);
				RectF rectOval = new RectF(10, h / 2 - size * 4.0f / 2.0f, 10 + size, h / 2 + size * 4.0f / 2.0f);
				canvas.drawOval(rectOval, paint);
				paint.setColor(Color.rgb(255, 255, 255));
				rectOval.set(w / 2 - paint.getStrokeWidth() / 2.0f, h / 2 - size * 4.0f / 4.0f
						- paint.getStrokeWidth() / 2.0f, w / 2 + paint.getStrokeWidth() / 2.0f, h / 2 - size
						* 4.0f / 4.0f + paint.getStrokeWidth() / 2.0f);
				canvas.drawOval(rectOval, paint);
				rectOval.set(w / 2 - paint.getStrokeWidth() / 2.0f, h / 2 - paint.getStrokeWidth() / 2.0f, w / 2
						+ paint.getStrokeWidth() / 2.0f, h / 2 + paint.getStrokeWidth() / 2.0f);
				canvas.drawOval(rectOval, paint);
				rectOval.set(w / 2 - paint.getStrokeWidth() / 2.0f, h / 2 + size * 4.0f / 4.0f
						- paint.getStrokeWidth() / 2.0f, w / 2 + paint.getStrokeWidth() / 2.0f, h / 2 + size
						* 4.0f / 4.0f + paint.getStrokeWidth() / 2.0f);
				canvas.drawOval(rectOval, paint);
			} else {
				float size = h - 20;
				Paint paint = new Paint();
				paint.setStrokeWidth(size/5.0f);
				paint.setAntiAlias(true);
				paint.setColor(color);
				canvas.drawLine(0, h / 2, w, h / 2, paint);
				RectF rectOval = new RectF(w / 2 - size * 4.0f / 2.0f, 10, w / 2 + size * 4.0f / 2.0f, 10 + size);
				canvas.drawOval(rectOval, paint);
				paint.setColor(Color.rgb(255, 255, 255));
				rectOval.set(w / 2 - size * 4.0f / 4.0f - paint.getStrokeWidth() / 2.0f, h / 2
						- paint.getStrokeWidth() / 2.0f, w / 2 - size * 4.0f / 4.0f + paint.getStrokeWidth() / 2.0f,
						h / 2 + paint.getStrokeWidth() / 2.0f);
				canvas.drawOval(rectOval, paint);
				rectOval.set(w / 2 - paint.getStrokeWidth() / 2.0f, h / 2 - paint.getStrokeWidth() / 2.0f, w / 2
						+ paint.getStrokeWidth() / 2.0f, h / 2 + paint.getStrokeWidth() / 2.0f);
				canvas.drawOval(rectOval, paint);
				rectOval.set(w / 2 + size * 4.0f / 4.0f - paint.getStrokeWidth() / 2.0f, h / 2
						- paint.getStrokeWidth() / 2.0f, w / 2 + size * 4.0f / 4.0f + paint.getStrokeWidth() / 2.0f,
						h / 2 + paint.getStrokeWidth() / 2.0f);
				canvas.drawOval(rectOval, paint);
			}
		}
	}

	private class RectifyManager {
		MapControl m_mapcontrol;
		/**
		 * Point i in this list belongs to the callout tagged i+1; the add, remove and move paths
		 * keep both lists in the same order.
		 */
		Point2Ds m_points;
		int m_nCurrentIndex;
		List<Dataset> m_datasets;
		/**
		 * Set by the first onDown and never cleared afterwards; until then, a long press does not
		 * arm point placement.
		 */
		boolean m_bTouched;
		/**
		 * A release places or moves a point only while this is set. It starts set, a long press
		 * sets it, and a scroll or a handled release clears it.
		 */
		boolean m_bLongpress;
		
		/**
		 * Kept so setIsAssociatedView can reattach it after the map leaves the map view group.
		 */
		protected OnTouchListener mOnTouchListener;
		
		public RectifyManager(Context context) {
			init(context);
		}

		private void init(Context context) {
			m_mapcontrol = new MapView(context).getMapControl();
			m_points = new Point2Ds();
			m_datasets = null;
			m_bTouched = false;
			m_bLongpress = true;
			m_nCurrentIndex = -1;
			
			final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					if (!m_bTouched) {
						return;
					}
					m_bLongpress = true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					m_bLongpress = false;
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onDown(MotionEvent e) {
					// The magnifier is shown from touch down until release.
					m_mapcontrol.setMagnifierEnabled(true);
					m_bTouched = true;
					return false;
				}

			});
			m_mapcontrol.setClickable(true);
			mOnTouchListener = new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						gestureDetector.onTouchEvent(event);
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							m_mapcontrol.setMagnifierEnabled(false);
							// A drag or a plain tap after the first placement does nothing here.
							if (!m_bLongpress) {
								return false;
							}
							m_bLongpress = false;
							// With a valid selection, the release moves that point and its callout
							// to the touched spot instead of adding a new one.
							if (m_nCurrentIndex != -1 && m_nCurrentIndex < m_points.getCount()) {
								Point point = new Point((int) event.getX(), (int) event.getY());
								Point2D point2d = m_mapcontrol.getMap().pixelToMap(point);
								m_points.setItem(m_nCurrentIndex,point2d);
								CallOut callOut = m_mapcontrol.getMap().getMapView().getCallouts().get(m_nCurrentIndex);
								callOut.setLocation(point2d.getX(), point2d.getY());
							} else {
								// A new point is taken from the touched pixel shifted right by 18
								// dp and down by 10 dp, then converted to map coordinates.
								Point point = new Point((int) event.getX(), (int) event.getY());
								int offsetX = dip2px(mRectifyView.getContext(), 18);
								int offsetY = dip2px(mRectifyView.getContext(),10);
								point.setX(point.getX() + offsetX);
								point.setY(point.getY() + offsetY);
								Point2D point2d = m_mapcontrol.getMap().pixelToMap(point);
								addPoint(point2d,true);
							}
							break;
						}
					} catch (Exception e) {
					}
					// Returning false leaves the event to the map control's own handling, such as
					// panning.
					return false;
				}
				
			};
			m_mapcontrol.setOnTouchListener(mOnTouchListener);
		}

		public void dispose() {
			// Any exception ends the sequence silently, and later steps in it do not run.
			try {
			m_mapcontrol.getMap().getMapView().removeAllCallOut();
			m_mapcontrol.removeAllViews();
			m_mapcontrol.getMap().close();
			m_mapcontrol.getMap().dispose();			
			m_mapcontrol.dispose();
			m_points.clear();
			// The map view group is shared, so each manager's dispose calls its dispose.
			mapViewGroup.dispose();	
			mRectifyView = null;
			m_mapcontrol = null;
			m_points = null;
			m_datasets = null;
			} catch (Exception e) {
			}
		}

		/**
		 * Placeholders added by padding stay invisible until a real point replaces them. This
		 * returns false while any remain, or when there is no callout list; an empty list gives
		 * true.
		 */
		public boolean isAllPointEffect() {
			int i, count = 0;
			List<CallOut> callouts = m_mapcontrol.getMap().getMapView().getCallouts();
			if (callouts == null) {
				return false;
			}
			count = callouts.size();
			boolean bRet = true;
			for (i = 0; i < count; i++) {
				if (callouts.get(i).getVisibility() == INVISIBLE) {
					bRet = false;
				}
			}
			return bRet;
		}

		public void removePoint(int index) {
			// Points can only be removed once datasets are loaded.
			if (m_datasets == null)
				return;
			if (index >= 0 && index < m_points.getCount()) {
				m_mapcontrol.getMap().getMapView().removeCallOut("" + (index + 1));
				m_points.remove(index);
			} else {
				return;
			}
			List<CallOut> callouts = m_mapcontrol.getMap().getMapView().getCallouts();
			if (callouts == null) {
				return;
			}
			m_mapcontrol.getMap().getMapView().removeAllCallOut();
			// Re-add the remaining callouts renumbered from 1
			for (int i = 0; i < callouts.size(); i++) {
				String tag = "" + (i + 1);
				CallOut callout = callouts.get(i);
				callout.setTag(tag);
				// The content view is rebuilt because CallOutView draws its label from the tag
				// given at construction.
				callout.removeAllViews();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						dip2px(mRectifyView.getContext(), 20), dip2px(mRectifyView.getContext(), 20));
				CallOutView calloutView = new CallOutView(mRectifyView.getContext(), tag);
				calloutView.setLayoutParams(params);
				callout.setCustomize(true);
				callout.addView(calloutView);
				callout.invalidate();
				m_mapcontrol.getMap().getMapView().addCallout(callout, tag);
			}
		}

		public List<Dataset> getDatasets() {
			return m_datasets;
		}

		public void setDatasets(List<Dataset> datasets) {
			// A non-empty list replaces the map and clears every point. Null changes nothing, and
			// an empty list unloads the map.
			if (datasets != null && datasets.size() != 0) {
				m_mapcontrol.getMap().getMapView().removeAllCallOut();
				m_points.clear();
				// Closes the previous map only if one was loaded.
				if (m_datasets != null) {
					m_mapcontrol.getMap().close();
				}
				Workspace workspace = datasets.get(0).getDatasource().getWorkspace();
				m_mapcontrol.getMap().setWorkspace(workspace);
				// All datasets must belong to the workspace of the first one
				boolean bSame = true;
				for (int i = 0; i < datasets.size(); i++) {
					Dataset dataset = datasets.get(i);
					if (dataset.getDatasource().getWorkspace() == workspace) {
						m_mapcontrol.getMap().getLayers().add(dataset, false);

					} else {
						bSame = false;
						break;
					}
				}

				if (bSame) {
					m_datasets = datasets;
					m_mapcontrol.getMap().setDynamicProjection(true);
					m_mapcontrol.getMap().refresh();
				} else {
					// A mixed list loads nothing: the map is closed and the layers already added
					// with it.
					m_mapcontrol.getMap().close();
					m_mapcontrol.getMap().setWorkspace(null);
					m_datasets = null;
					m_mapcontrol.getMap().refresh();
				}
			} else if (datasets == null) {
				return;
			} else {
				m_mapcontrol.getMap().getMapView().removeAllCallOut();
				m_points.clear();
				m_mapcontrol.getMap().close();
				m_mapcontrol.getMap().setWorkspace(null);
				m_datasets = null;
				m_mapcontrol.getMap().refresh();
			}
		}

		public void clear() {
			m_mapcontrol.getMap().getMapView().removeAllCallOut();
			m_points.clear();
		}

		public void addPoint(Point2D point, boolean bEffect) {
			m_points.add(point);
			// The tag is the new point count, so tags run from 1 and match index+1.
			String tag = "" + m_points.getCount();
			CallOut callout = new CallOut(mRectifyView.getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(mRectifyView.getContext(), 20),
					dip2px(mRectifyView.getContext(), 20));
			callout.setLayoutParams(params);
			// Alpha 0 makes the callout background fully transparent, so only the cross shows.
			callout.setBackgroundColor(Color.argb(0, 0, 0, 255));
			callout.setLocation(point.getX(), point.getY());
			CallOutView calloutView = new CallOutView(mRectifyView.getContext(), tag);
			calloutView.setLayoutParams(params);
			callout.setCustomize(true);
			callout.addView(calloutView);
			callout.setTag(tag);
			m_mapcontrol.getMap().getMapView().addCallout(callout, tag);
			// Hidden callouts mark padding placeholders, which isAllPointEffect reports.
			if (!bEffect)
				callout.setVisibility(INVISIBLE);

		}
	}

	/**
	 * Draws a cross through the callout's centre, with its tag number in the upper right.
	 */
	private class CallOutView extends View {
		private String mTag;

		public CallOutView(Context context, String tag) {
			super(context);
			mTag = tag;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int h = canvas.getHeight();
			int w = canvas.getWidth();
			int color = Color.rgb(68, 102, 255);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(dip2px(getContext(), 2));
			canvas.drawLine(0, h / 2, w, h / 2, paint);
			canvas.drawLine(w / 2, 0, w / 2, h, paint);
			// The label uses paint at 7 dp; textPaint is configured but the text is drawn with
			// paint.
			paint.setTextSize(dip2px(getContext(), 7));
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(color);
			textPaint.setTextSize(dip2px(getContext(), 18));
			canvas.drawText(mTag, (float)(w*0.6), (float)(h*0.3), paint);
		}
	}

	public List<Dataset> rectifyDatasets() {
		return m_1Manager.getDatasets();
	}

	public void setRectifyDatasets(List<Dataset> datasets) {
		m_1Manager.setDatasets(datasets);
	}

	public List<Dataset> referDatasets() {
		return m_2Manager.getDatasets();
	}

	public void setReferDatasets(List<Dataset> datasets) {
		m_2Manager.setDatasets(datasets);
	}

	public boolean isAssociatedView() {
		return m_bAssociate;
	}

	/**
	 * Joining both map views to the group makes them move together. Leaving removes them and
	 * reattaches each manager's point-placing touch listener.
	 */
	public void setIsAssociatedView(boolean bAssociated) {
		if (m_bAssociate != bAssociated) {
			if (bAssociated) {
				if (mapViewGroup == null) {
					mapViewGroup = new MapViewGroup();
				}
				Handler handler = new Handler(Looper.getMainLooper()) ; 
				// The group changes are posted to the main thread, while m_bAssociate changes at
				// once, before they run.
				handler.post(new Runnable(){
			        public void run() {
			            try {
							mapViewGroup.addMapView(m_1Manager.m_mapcontrol.getMap().getMapView());
							mapViewGroup.addMapView(m_2Manager.m_mapcontrol.getMap().getMapView());
							m_1Manager.m_mapcontrol.getMap().setAlphaOverlay(false);
							m_2Manager.m_mapcontrol.getMap().setAlphaOverlay(false);
							mapViewGroup.refresh();
			            } catch (Exception e) {
						}
			        }
				});
				
			} else {
				Handler handler = new Handler(Looper.getMainLooper()) ; 
				handler.post(new Runnable(){
			        public void run() {
			            try {
							mapViewGroup.removeMapView(m_1Manager.m_mapcontrol.getMap().getMapView());
							mapViewGroup.removeMapView(m_2Manager.m_mapcontrol.getMap().getMapView());
							m_1Manager.m_mapcontrol.setOnTouchListener(null);
							m_2Manager.m_mapcontrol.setOnTouchListener(null);
							m_1Manager.m_mapcontrol.setOnTouchListener(m_1Manager.mOnTouchListener);
							m_2Manager.m_mapcontrol.setOnTouchListener(m_2Manager.mOnTouchListener);
						} catch (Exception e) {}
			        }
				});
								

			}
			m_bAssociate = bAssociated;
		}
	}

	public int currentControlPointIndex() {
		return m_nCurrentIndex;
	}

	public void setCurrentControlPointIndex(int index) {
		// With a valid index, the next qualifying release in either map moves that point instead
		// of adding one.
		m_nCurrentIndex = index;
		m_1Manager.m_nCurrentIndex = m_nCurrentIndex;
		m_2Manager.m_nCurrentIndex = m_nCurrentIndex;
	}

	public void removeControlPoint(int index) {
		// Removes at the same index in both maps to keep the point pairs aligned.
		m_1Manager.removePoint(index);
		m_2Manager.removePoint(index);
	}

	public Point2D originalControlPoint(int index) {
		Point2D point = null;
		// Returns null for an index out of range.
		if (index >= 0 && index < m_1Manager.m_points.getCount()) {
			point = m_1Manager.m_points.getItem(index);		
		}
		return point;
	}

	// Pads with invisible placeholder points when index lies beyond the current count
	public void setOriginalControlPoint(Point2D point, int index) {
		// An in-range index replaces the point and makes its callout visible, which turns a
		// placeholder into a real point.
		if (index >= 0 && index < m_1Manager.m_points.getCount()) {
			m_1Manager.m_points.setItem(index,point);
			CallOut callOut = m_1Manager.m_mapcontrol.getMap().getMapView().getCallouts().get(index);
			callOut.setVisibility(VISIBLE);
			callOut.setLocation(point.getX(), point.getY());
		} else if (index >= 0) {
			// Example: with 2 points and index 5, hidden placeholders fill indexes 2 to 4, and the
			// point lands at index 5 with tag "6".
			int i, length = index - m_1Manager.m_points.getCount();
			for (i = 0; i < length; i++) {
				m_1Manager.addPoint(new Point2D(0,0),false);
			}
			m_1Manager.addPoint(point,true);
		}
		m_1Manager.m_mapcontrol.getMap().getMapView().refresh();
		m_1Manager.m_mapcontrol.getMap().refresh();
	}

	public Point2D targetControlPoint(int index) {
		Point2D point = null;
		if (index >= 0 && index < m_2Manager.m_points.getCount()) {
			point = m_2Manager.m_points.getItem(index);			
		}
		return point;
	}

	public void setTargetControlPoint(Point2D point, int index) {
		// Same as setOriginalControlPoint, but for the target map.
		if (index >= 0 && index < m_2Manager.m_points.getCount()) {
			m_2Manager.m_points.setItem(index, point);
			CallOut callOut = m_2Manager.m_mapcontrol.getMap().getMapView().getCallouts().get(index);
			callOut.setVisibility(VISIBLE);
			callOut.setLocation(point.getX(), point.getY());
		} else if (index >= 0) {
			int i, length = index - m_2Manager.m_points.getCount();
			for (i = 0; i < length; i++) {
				m_2Manager.addPoint(new Point2D(0, 0), false);
			}
			m_2Manager.addPoint(point, true);
		}
		m_2Manager.m_mapcontrol.getMap().getMapView().refresh();
		m_2Manager.m_mapcontrol.getMap().refresh();
	}

	public Point2Ds originalControlPoints() {
		// Returns a clone, so changes made by the caller do not touch the stored points.
		return m_1Manager.m_points.clone();
	}

	public Point2Ds targetControlPoints() {
		return m_2Manager.m_points.clone();
	}

	public boolean isAllPointEffect() {
		return m_1Manager.isAllPointEffect() && m_2Manager.isAllPointEffect();
	}

	public void dispose() {
		// The managers become null afterwards, so any later call on this view throws.
		m_1Manager.dispose();
		m_1Manager = null;
		m_2Manager.dispose();
		m_2Manager = null;
	}

	public void clear() {
		// Removes points and callouts only; loaded datasets stay.
		m_1Manager.clear();
		m_2Manager.clear();
	}

	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. Example: 30 dp at density 2 gives 60.5, which truncates to
		// 60.
		return (int) (dpValue * scale + 0.5f);
	}

}
