package com.alvivo.rfm.lib.graph.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import com.alvivo.rfm.lib.graph.model.ACLRValue;
import com.alvivo.rfm.lib.graph.model.GSMLimitMask;
import com.alvivo.rfm.lib.graph.model.PowerVsTimeGate;
import com.alvivo.rfm.lib.graph.model.SEMDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The basic chart renderer, holding the settings shared by all charts.
 */
public class DefaultRenderer implements Serializable {
	/** The default background color. */
	public static final int BACKGROUND_COLOR = Color.BLACK;
	/** A no color value. */
	public static final int NO_COLOR = 0;
	/** The default text color. */
	public static final int TEXT_COLOR = Color.LTGRAY;
	/** The chart title. */
	private String mChartTitle = "";
	/** The chart title text size. */
	private float mChartTitleTextSize = 15;
	/** The renderers for each data series. */
	private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	/** The color to be used to fill the background of the chart. */
	private int mBackgroundColor;
	/** If the background color is different than the default one. */
	private boolean mApplyBackgroundColor;
	/** The color used to display the axes. */
	private int mAxesColor = Color.LTGRAY;
	/** The color used to display the labels. */
	private int mLabelsColor = Color.LTGRAY;
	/** The text size used to display the labels. */
	private float mLabelsTextSize = 10;
	/** If the axes are shown or not. */
	private boolean mShowAxes = true;
	/** If the labels are shown or not. */
	private boolean mShowLabels = true;
	/** If the X labels are shown or not. */
	private boolean mShowXLabels = false;
	/** If the maximum X value label is shown or not. */
	private boolean mShowMaxXLabel = false;
	/** The maximum value of X axis. */
	private double mMaxXValue;
	/** If the horizontal grid is shown or not. */
	private boolean mShowGridX = false;
	/** If the vertical grid is shown or not. */
	private boolean mShowGridY = false;
	/** If the custom text vertical grid is shown or not. */
	private boolean mShowCustomTextGrid = false;
	/** The text typeFace name. */
	private String mTextTypefaceName;
	/** The text typeFace style. */
	private int mTextTypefaceStyle;
	/** The regular text typefont. */
	private static final Typeface REGULAR_TEXT_FONT = Typeface.create(
			Typeface.SERIF, Typeface.NORMAL);
	/** The antialiasing flag. */
	private boolean mAntialiasing = true;
	/** The graphical view margins size. */
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	/** The flag to determine if the chart is drawn within a scrollable view. */
	private boolean mInScroll;
	/** The scale factor for zooming the chart. */
	private float mScale = 1;
	/** The original scale factor. */
	private float mOriginalScale = 1;
	/** The flag to display the pan and zoom option. */

	private boolean mPanEnabled = true;
	/** The flag for the zoom option. */
	private boolean mZoomEnabled = true;
	/** The flag for the zoom buttons options. */
	private boolean mZoomButtonsVisible = false;
	/** The zoom rate. */
	private float mZoomRate = 1.5f;

	/** The flag for the zoom option. */
	private boolean mExternalZoomEnabled = false;

	/** The flag for the click option. */
	private boolean mClickEnabled;
	/** The selectable buffer for the area of point selection. */
	private int selectableBuffer = 5;
	/** The start angle. */
	private float mStartAngle;
	/** Display or not display a option of the legend between a graph. */
	private boolean mShowLegend = false;
	/** Size of legend. */
	private float mLegendTextSize;
	/** Adjust the size between legend and graph. */
	private int mLegendHeight = 0;
	/** Display or not display a Threshold on graph. */
	private boolean mShowThreshold = false;
	/** Display or not display a Unit on graph. */
	private boolean mShowUnit = false;
	private boolean mShowIBW = false;
	private boolean mShowOBW = false;
	/**
	 * These display flags are independent of the value lists further down. Clearing a list leaves
	 * its flag on, and turning a flag off keeps the list.
	 */
	private boolean mShowPVTGate = false;
	private boolean mShowACLRCarrier = false;
	private boolean mShowACLROffset = false;
	private boolean mShowSEMDomain = false;
	private boolean mShowPeak = false;
	/** Display or not display a CenterAxis on graph. */
	private boolean mShowCenterAxes = false;
	/** Display or not draw line between edge and center. */
	private boolean mShowBoundaryLines = false;
	/** Display or not Y Label in Edge. */
	private boolean mShowEdgeYLabel = false;
	/** Display or not X Label in Edge. */
	private boolean mShowEdgeXLabel = false;
	/** Use or not use custom X Label in Edge. */
	private boolean mShowCustomEdgeXLabel = false;
	/** Array using custom Edge Label. */
	private String[] mEdgeXLabels = new String[2];
	/** Display or not display Edge Label in Circum. */
	private boolean mShowBoundaryLabels = false;
	/** Display or not display Center Frequency text in edge Label. */
	private boolean mShowCenterFrequency = false;
	/** Contain a display text of center frequency in graph. */
	private String mCenterFrequency = null;
	/** Show LTE Subcarrier Range */
	private boolean mShowSubcarrierRange = false;
	/** contain x axis start position and end position */
	private float[] mSubcarrierRange;
	/** Contain a array list of PVT gate display value */
	private ArrayList<PowerVsTimeGate> mPVTGates = new ArrayList<PowerVsTimeGate>();
	/** Contain a array list of ACLR Carrier display value */
	private ArrayList<ACLRValue> mACLRCarrier = new ArrayList<ACLRValue>();
	/** Contain a array list of ACLR-offsets display value */
	private ArrayList<ACLRValue> mACLROffsets = new ArrayList<ACLRValue>();
	/** Contain a array list of SEM domain value */
	private ArrayList<SEMDomain> mSEMDomains = new ArrayList<SEMDomain>();
	/** Show a GSMLimit mask Graph */
	private boolean mShowGSMLimitMask = false;
	/** Store a array list of GSM Limit mask Display Value */
	private ArrayList<GSMLimitMask> mGSMLimitMask = new ArrayList<GSMLimitMask>();
	/**
	 * Display or not display reverse a y Axis data (Display text reverse from
	 * top to bottom in graph)
	 */
	private boolean mYReverseGraph = false;

	/** Support a additional Y Grid Count. */
	private int mAdditionalYGridCount = 0;

	/** Display or not display a current marker on graph. */
	private boolean mShowCurrentMarker = false;
	
	
	public DefaultRenderer() {
		// Allocated here with length 2 because setSubcarrierRange writes into it by index without
		// creating it.
		mSubcarrierRange = new float[2];
		// The static typeface is not serialized with the renderer; only this name string and the
		// style are saved with the object.
		mTextTypefaceName = REGULAR_TEXT_FONT.toString();
		mTextTypefaceStyle = Typeface.NORMAL;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	public void setChartTitleTextSize(float textSize) {
		mChartTitleTextSize = textSize;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
		// Inserts at index and shifts later renderers up one place. The index must be from 0 to
		// the current count, or IndexOutOfBoundsException is thrown.
		mRenderers.add(index, renderer);
	}

	public void removeSeriesRenderer(SimpleSeriesRenderer renderer) {
		// Removes only the first entry that matches by equals. The add methods accept duplicates,
		// so a renderer added twice needs two removals.
		mRenderers.remove(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
		return mRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer[] getSeriesRenderers() {
		// Returns a new array on each call, so changing the array leaves the renderer list alone.
		// The renderers in it are the same objects, though.
		return mRenderers.toArray(new SimpleSeriesRenderer[0]);
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	/**
	 * Setting a color does not set mApplyBackgroundColor, which stays false until
	 * setApplyBackgroundColor is called. The color starts at 0, the same as NO_COLOR, not
	 * BACKGROUND_COLOR.
	 */
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public boolean isShowAxes() {
		return mShowAxes;
	}

	public void setShowAxes(boolean showAxes) {
		mShowAxes = showAxes;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setShowLabels(boolean showLabels) {
		mShowLabels = showLabels;
	}

	public boolean isShowXLabels() {
		return mShowXLabels;
	}

	public void setShowXLabels(boolean showLabels) {
		mShowXLabels = showLabels;
	}

	public boolean isShowMaxXLabel() {
		return mShowMaxXLabel;
	}

	/**
	 * Set show maximum X label and set value of maximum X Value
	 * 
	 * @param showMaxXLabel
	 * @param maxXValue
	 */
	public void setShowMaxXLabel(boolean showMaxXLabel, double maxXValue) {
		// The value is stored even when the flag is false, so getMaxXValue reflects the last call
		// either way. It starts at 0.
		mShowMaxXLabel = showMaxXLabel;
		mMaxXValue = maxXValue;
	}

	/**
	 * Get maximum X Value from Renderer
	 * 
	 * @return maximum X Value
	 */
	public double getMaxXValue() {
		return mMaxXValue;
	}

	/**
	 * Set show label for center frequency
	 * 
	 * @param showCenterFreq
	 */
	public void setShowCenterFrequency(boolean showCenterFreq) {
		mShowCenterFrequency = showCenterFreq;
	}

	/**
	 * Boolean value from showing center frequency
	 * 
	 * @return
	 */
	public boolean isShowCenterFrequency() {
		return mShowCenterFrequency;
	}

	/**
	 * Set center frequency text.
	 * 
	 * @param centerFreq
	 */
	public void setCenterFrequency(String centerFreq) {
		// The text is null until set and is kept apart from mShowCenterFrequency, so the flag can
		// be true while no text exists.
		mCenterFrequency = centerFreq;
	}

	/**
	 * Get Center Frequency text
	 * 
	 * @return
	 */
	public String getCenterFrequency() {
		return mCenterFrequency;
	}

	public boolean isShowGridX() {
		return mShowGridX;
	}

	public boolean isShowGridY() {
		return mShowGridY;
	}

	public void setShowGridX(boolean showGrid) {
		mShowGridX = showGrid;
	}

	public void setShowGridY(boolean showGrid) {
		mShowGridY = showGrid;
	}

	/**
	 * Sets both directions to the same value; use the single-axis setters to change only one.
	 */
	public void setShowGrid(boolean showGrid) {
		setShowGridX(showGrid);
		setShowGridY(showGrid);
	}

	public boolean isShowCustomTextGrid() {
		return mShowCustomTextGrid;
	}

	public void setShowCustomTextGrid(boolean showGrid) {
		mShowCustomTextGrid = showGrid;
	}

	public String getTextTypefaceName() {
		return mTextTypefaceName;
	}

	public int getTextTypefaceStyle() {
		return mTextTypefaceStyle;
	}

	public void setTextTypeface(String typefaceName, int style) {
		// Name and style are replaced together, and neither is checked.
		mTextTypefaceName = typefaceName;
		mTextTypefaceStyle = style;
	}

	public boolean isAntialiasing() {
		return mAntialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		mAntialiasing = antialiasing;
	}

	public float getScale() {
		return mScale;
	}

	/**
	 * No method here changes mOriginalScale, so it stays 1 while setScale changes only mScale.
	 */
	public float getOriginalScale() {
		return mOriginalScale;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public boolean isZoomEnabled() {
		return mZoomEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public boolean isZoomButtonsVisible() {
		return mZoomButtonsVisible;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}

	public boolean isExternalZoomEnabled() {
		return mExternalZoomEnabled;
	}

	public void setExternalZoomEnabled(boolean enabled) {
		mExternalZoomEnabled = enabled;
	}

	public float getZoomRate() {
		return mZoomRate;
	}

	public boolean isPanEnabled() {
		return mPanEnabled;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	/**
	 * Stored as given, with no range check on the rate.
	 */
	public void setZoomRate(float rate) {
		mZoomRate = rate;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public int getSelectableBuffer() {
		return selectableBuffer;
	}

	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}

	public int[] getMargins() {
		// Returns the stored array, not a copy, so writes to it change this renderer's margins.
		// The default holds four values: 20, 30, 10, 20.
		return mMargins;
	}

	public void setMargins(int[] margins) {
		// The caller's array is kept by reference, with no check on its length.
		mMargins = margins;
	}

	public boolean isInScroll() {
		return mInScroll;
	}

	public void setInScroll(boolean inScroll) {
		mInScroll = inScroll;
	}

	/**
	 * Return to start angle
	 * 
	 * @return start angle
	 */
	public float getStartAngle() {
		return mStartAngle;
	}

	/**
	 * Set to use start angle
	 * 
	 * @param startAngle
	 */
	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
	}

	/**
	 * Return to show Threshold or not
	 * 
	 * @return True or False
	 */
	public boolean isShowThreshold() {
		return mShowThreshold;
	}

	/**
	 * Set to show Threshold or not
	 * 
	 * @param showThreshold
	 */
	public void setShowThreshold(boolean showThreshold) {
		mShowThreshold = showThreshold;
	}

	/**
	 * Return to show Unit or not
	 * 
	 * @return True or False
	 */
	public boolean isShowUnit() {
		return mShowUnit;
	}

	/**
	 * Set to show Unit or not
	 * 
	 * @param showUnit
	 */
	public void setShowUnit(boolean showUnit) {
		mShowUnit = showUnit;
	}

	/**
	 * Return to show IBW or not
	 * 
	 * @return True or False
	 */
	public boolean isShowIBW() {
		return mShowIBW;
	}

	/**
	 * Set to show IBW or not
	 * 
	 * @param showIBW
	 */
	public void setShowIBW(boolean showIBW) {
		mShowIBW = showIBW;
	}

	/**
	 * Return to show OBW or not
	 * 
	 * @return True or False
	 */
	public boolean isShowOBW() {
		return mShowOBW;
	}

	/**
	 * Set to show OBW or not
	 * 
	 * @param showOBW
	 */
	public void setShowOBW(boolean showOBW) {
		mShowOBW = showOBW;
	}

	/**
	 * Return to show Power Vs Time Gate or not
	 * 
	 * @return True or False
	 */
	public boolean isShowPVTGate() {
		return mShowPVTGate;
	}

	/**
	 * Set to show Power Vs Time Gate or not
	 * 
	 * @param showGate
	 */
	public void setShowPVTGate(boolean showGate) {
		mShowPVTGate = showGate;
	}

	/**
	 * Return to show ACLR Carrier or not
	 * 
	 * @return True or False
	 */
	public boolean isShowACLRCarrier() {
		return mShowACLRCarrier;
	}

	/**
	 * Set to show ACLR Carrier or not
	 * 
	 * @param showOffset
	 */
	public void setShowACLRCarrier(boolean showOffset) {
		mShowACLRCarrier = showOffset;
	}

	/**
	 * Return to show ACLR Offsets or not
	 * 
	 * @return True or False
	 */
	public boolean isShowACLROffset() {
		return mShowACLROffset;
	}

	/**
	 * Set to show ACLR Offsets or not
	 * 
	 * @param showOffset
	 */
	public void setShowACLROffset(boolean showOffset) {
		mShowACLROffset = showOffset;
	}

	/**
	 * Return to show SEM Domain or not
	 * 
	 * @return True or False
	 */
	public boolean isShowSEMDomain() {
		return mShowSEMDomain;
	}

	/**
	 * Set to show SEM Domain or not
	 * 
	 * @param showDomain
	 */
	public void setShowSEMDomain(boolean showDomain) {
		mShowSEMDomain = showDomain;
	}

	/**
	 * Return to show peak of series or not
	 * 
	 * @return True or False
	 */
	public boolean isShowPeak() {
		return mShowPeak;
	}

	/**
	 * Set to show peak of series or not
	 * 
	 * @param showPeak
	 */
	public void setShowPeak(boolean showPeak) {
		mShowPeak = showPeak;
	}

	/**
	 * Return to show center axes or not
	 * 
	 * @return True or False
	 */
	public boolean getShowCenterAxes() {
		return mShowCenterAxes;
	}

	/**
	 * Set to show center axes or not
	 * 
	 * @param showCenterAxes
	 *            True or False
	 */
	public void setShowCenterAxes(boolean showCenterAxes) {
		mShowCenterAxes = showCenterAxes;
	}

	/**
	 * Return to show legend
	 * 
	 * @return True or False
	 */
	public boolean isShowLegend() {
		return mShowLegend;
	}

	/**
	 * Set to show legend
	 * 
	 * @param showLegend
	 *            True or False
	 */
	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	/**
	 * Return to size of legend
	 * 
	 * @return Side of legend
	 */
	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	/**
	 * Get Legend Height.
	 * 
	 * @return Legend height.
	 */
	public int getLegendHeight() {
		return mLegendHeight;
	}

	/**
	 * Set Legend Height.
	 * 
	 * @param height
	 *            Legend Height,
	 */
	public void setLegendHeight(int height) {
		mLegendHeight = height;
	}

	/**
	 * Boolean value from get draw CenterAxis between EndLabel and Graph.
	 * 
	 * @return True or False
	 */
	public boolean isShowBoundaryLines() {
		return mShowBoundaryLines;
	}

	/**
	 * Set to draw or not draw CenterAxis between EndLabel and Graph
	 * 
	 * @param show
	 *            True or False
	 */
	public void setBoundaryLines(boolean show) {
		mShowBoundaryLines = show;
	}

	/**
	 * Boolean value from get show EndLabels
	 * 
	 * @return True or False
	 */
	public boolean isShowBoundaryLabels() {
		return mShowBoundaryLabels;
	}

	/**
	 * Set to display or not display EndLabels.
	 * 
	 * @param show
	 *            True or False
	 */
	public void setBoundaryLabels(boolean show) {
		mShowBoundaryLabels = show;
	}

	/**
	 * Boolean value from show y labels of edge range
	 * 
	 * @return True or False
	 */
	public boolean isShowEdgeYLabel() {
		return mShowEdgeYLabel;
	}

	/**
	 * Set flag to show y labels for the edge range
	 * 
	 * @param show
	 */
	public void setShowEdgeYLabel(boolean show) {
		mShowEdgeYLabel = show;
	}

	/**
	 * Boolean value from show x label for edge range
	 * 
	 * @return
	 */
	public boolean isShowEdgeXLabel() {
		return mShowEdgeXLabel;
	}

	/**
	 * Set flag to show x label for edge range
	 * 
	 * @param show
	 */
	public void setShowEdgeXLabel(boolean show) {
		// This overload always drops custom text. The custom flag goes false and the labels array
		// becomes null, so getCustomEdgeXLabels returns null afterwards instead of the two-element
		// array created with the field.
		this.mShowEdgeXLabel = show;
		this.mShowCustomEdgeXLabel = false;
		this.mEdgeXLabels = null;
	}

	/**
	 * Set flag to show and use custom text for edge range
	 * 
	 * @param show
	 * @param labels
	 */
	public void setShowEdgeXLabel(boolean show, String[] labels) {
		this.mShowEdgeXLabel = show;
		// Custom labels are taken only when exactly two are given. A null or any other length
		// turns custom labels off and nulls the array, while the show flag still follows the
		// argument. With show false and two labels, the labels are copied but the custom flag
		// stays false.
		if (labels != null && labels.length == 2) {
			this.mShowCustomEdgeXLabel = show;
			// the labels array is cleared by the other overload
			if (this.mEdgeXLabels == null) {
				this.mEdgeXLabels = new String[2];
			}
			// Both elements must be non-null, since new String(null) throws NullPointerException,
			// and by then both flags have already been updated. The copies mean later changes to
			// the caller's array do not reach this renderer.
			this.mEdgeXLabels[0] = new String(labels[0]);
			this.mEdgeXLabels[1] = new String(labels[1]);
		} else {
			this.mShowCustomEdgeXLabel = false;
			this.mEdgeXLabels = null;
		}
	}

	/**
	 * Boolean value from check custom X labels for edge range to use
	 * 
	 * @return
	 */
	public boolean isShowCustomEdgeXLabel() {
		return mShowCustomEdgeXLabel;
	}

	/**
	 * Get Edge X Label Texts
	 * 
	 * @return a array of custom text, 2 length of array only
	 */
	public String[] getCustomEdgeXLabels() {
		// Returns the stored array itself, not a copy. It is null after the one-argument
		// setShowEdgeXLabel or after a label array of the wrong length.
		return mEdgeXLabels;
	}

	/**
	 * Boolean value from display subcarrier range
	 * 
	 * @return
	 */
	public boolean isShowLTESubcarrierRange() {
		return mShowSubcarrierRange;
	}

	/**
	 * Set flag to display subcarrier range
	 * 
	 * @param bShow
	 */
	public void setShowLTESubcarrierRange(boolean bShow) {
		mShowSubcarrierRange = bShow;
	}

	/**
	 * Set subcarrier range for x axis
	 * 
	 * @param xStartPos
	 * @param xEndPos
	 */
	public void setSubcarrierRange(float xStartPos, float xEndPos) {
		// Writes into the same two-element array that getSubcarrierRange hands out, so arrays
		// obtained earlier see the new values. No order is enforced, so a start greater than the
		// end is stored as given.
		mSubcarrierRange[0] = xStartPos;
		mSubcarrierRange[1] = xEndPos;
	}

	/**
	 * Get subcarrier range
	 * 
	 * @return
	 */
	public float[] getSubcarrierRange() {
		return mSubcarrierRange;
	}

	/**
	 * Add Power Vs Time Gate In Render.
	 * 
	 * @param value
	 *            PowerVsTimeGate
	 */
	public void addPVTGate(PowerVsTimeGate value) {
		mPVTGates.add(value);
	}

	/**
	 * Remove Power Vs Time Gate In Array List
	 * 
	 */
	public void removeallPVTGate() {
		mPVTGates.clear();
	}

	/**
	 * Get Power Vs Time Gate from array list
	 * 
	 * @return PowerVsTimeGate array
	 */
	public ArrayList<PowerVsTimeGate> getPVTGate() {
		// The live list is returned, so adding or removing through it changes what this renderer
		// holds. removeallPVTGate empties the same list a caller may still reference.
		return mPVTGates;
	}

	/**
	 * Add ACLR Carrier In Render.
	 * 
	 * @param value
	 *            ACLRValue
	 */
	public void addACLRCarrier(ACLRValue value) {
		mACLRCarrier.add(value);
	}

	/**
	 * Remove ACLR Carrier In Array List
	 * 
	 */
	public void removeallCarrier() {
		mACLRCarrier.clear();
	}

	/**
	 * Get ACLR Carrier from array list
	 * 
	 * @return ACLRValue array
	 */
	public ArrayList<ACLRValue> getACLRCarrier() {
		// The live list is returned; changes through it and removeallCarrier act on the same list.
		return mACLRCarrier;
	}

	/**
	 * Add ACLR Offset In Render.
	 * 
	 * @param value
	 *            ACLRValue
	 */
	public void addACLROffset(ACLRValue value) {
		mACLROffsets.add(value);
	}

	/**
	 * Remove ACLR Offset In Array List
	 * 
	 */
	public void removeallOffset() {
		mACLROffsets.clear();
	}

	/**
	 * Get ACLR Offset from array list
	 * 
	 * @return ACLRValue array
	 */
	public ArrayList<ACLRValue> getACLROffset() {
		// The live list is returned; changes through it and removeallOffset act on the same list.
		return mACLROffsets;
	}

	/**
	 * Set SEM Domain In Render
	 * 
	 * @param value
	 *            SEM Domain
	 */
	public void addSEMDomain(SEMDomain value) {
		mSEMDomains.add(value);
	}

	/**
	 * Set SEM Domain In insert position
	 * 
	 * @param index
	 * @param value
	 */
	public void addSEMDomain(int index, SEMDomain value) {
		// Inserts and shifts later domains up one place. The index must be from 0 to the current
		// count, or IndexOutOfBoundsException is thrown.
		mSEMDomains.add(index, value);
	}

	/**
	 * get count sem domain
	 * 
	 * @return
	 */
	public int getCountSEMDomain() {
		return mSEMDomains.size();
	}

	/**
	 * Remove SEM Domain In Array List
	 * 
	 */
	public void removeallSEMDomains() {
		mSEMDomains.clear();
	}

	/**
	 * Get SEM Domain from array list
	 * 
	 * @return SEMDomain array
	 */
	public ArrayList<SEMDomain> getSEMDomain() {
		// The live list is returned; changes through it and removeallSEMDomains act on the same
		// list.
		return mSEMDomains;
	}

	/**
	 * Does nothing.
	 */
	public void setCenterFreq() {

	}

	/**
	 * Is ShowGSMLimitMask
	 * 
	 * @return True or False
	 */
	public boolean isShowGSMLimitMask() {
		return mShowGSMLimitMask;
	}

	/**
	 * set showGSMLimitMask
	 * 
	 * @param showMask
	 *            True or False
	 */
	public void setShowGSMLimitMask(boolean showMask) {
		mShowGSMLimitMask = showMask;
	}

	/**
	 * Get GSMMask from array list
	 * 
	 * @return GSMLimitMask array
	 */
	public ArrayList<GSMLimitMask> getGSMMask() {
		// The live list is returned; changes through it and removeallGSMLimitMask act on the same
		// list.
		return mGSMLimitMask;
	}

	/**
	 * Add GSM Value In Render.
	 * 
	 * @param value
	 *            GSMValue
	 */
	public void addGSMLimitMask(GSMLimitMask value) {
		mGSMLimitMask.add(value);
	}

	/**
	 * Add GSM limit mask in insert position
	 * 
	 * @param index
	 * @param value
	 */
	public void addGSMLimitMask(int index, GSMLimitMask value) {
		// Inserts and shifts later masks up one place. The index must be from 0 to the current
		// count, or IndexOutOfBoundsException is thrown.
		mGSMLimitMask.add(index, value);
	}

	/**
	 * get count gsm limit mask
	 * 
	 * @return
	 */
	public int getCountGSMLimitMask() {
		return mGSMLimitMask.size();
	}

	/**
	 * Remove GSMLimitMask In Array List
	 * 
	 */
	public void removeallGSMLimitMask() {
		mGSMLimitMask.clear();
	}

	/**
	 * get YReverse
	 * 
	 * @return True or False
	 */
	public boolean isYReverseGraph() {
		return mYReverseGraph;
	}

	/**
	 * set y reversed
	 * 
	 * @param reverse
	 *            True or False
	 */
	public void setYReverseGraph(boolean reverse) {
		mYReverseGraph = reverse;
	}

	/**
	 * Set additional Y grid count
	 * 
	 * @param count
	 */
	public void setAdditionYGridCount(int count) {
		// Stored as given, with no range check, so zero or negative counts are kept.
		mAdditionalYGridCount = count;
	}

	/**
	 * Get additional Y grid count
	 * 
	 * @return
	 */
	public int getAdditionYGridCount() {
		return mAdditionalYGridCount;
	}

	/**
	 * Set display mark or not display mark on graph.
	 * 
	 * @param isShow
	 */
	public void setShowCurrentMarker(boolean isShow) {
		mShowCurrentMarker = isShow;
	}

	/**
	 * Display or not display a mark on graph.
	 * 
	 * @return True or False
	 */
	public boolean isShowCurrentMarker() {
		return mShowCurrentMarker;
	}
}
