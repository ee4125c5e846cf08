package com.alvivo.rfm.lib.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.alvivo.rfm.lib.graph.model.ACLRValue;
import com.alvivo.rfm.lib.graph.model.XYSeries;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The VSWR graph: a trace handed to RFMasterGraphView the way XcanVSWR hands it, its
 * peaks and range, where it is drawn, and the overlays and labels the screens switch on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RFMasterGraphViewTest {
    // A 400 x 306 view with margins top 20, left 40, bottom 36, right 20 plots in (40,20)-(380,270).
    private static final int W = 400, H = 306;

    /** Set up as XcanVSWR sets up its graph, in VSWR mode (axis 1 to 2 in two divisions). */
    private RFMasterGraphView vswrView() {
        RFMasterGraphView view = new RFMasterGraphView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setChartSettings(0, 100, 1, 3, 10, 1, true, false, true, "MHz", "");
        view.setShowThreshold(true);
        view.setMargin(false, 20, 40, 36, 20);
        view.mRenderer.setLabelsTextSize(12);
        view.setThreshold(1.5f);
        view.mRenderer.setYUnit("");
        view.mRenderer.setYReverseGraph(false);
        view.mRenderer.setAdditionYGridCount(1);
        view.updateYAxis(2, 1, 2);
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        return view;
    }

    private static Bitmap draw(View view, Canvas canvas, Bitmap bitmap) {
        bitmap.eraseColor(Color.BLACK);
        view.draw(canvas);
        return bitmap;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        return draw(view, new Canvas(bitmap), bitmap);
    }

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 60
                && Math.abs(Color.green(color) - Color.green(expected)) < 60
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 60;
    }

    /** Keeps the texts drawn, to check the labels. */
    private static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        TextCanvas(Bitmap bitmap) { super(bitmap); }
        @Override public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    private static List<String> texts(View view) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        TextCanvas canvas = new TextCanvas(bitmap);
        draw(view, canvas, bitmap);
        return canvas.texts;
    }

    @Test
    public void aVswrTraceYieldsItsPeaksHighestFirstAndItsRange() {
        RFMasterGraphView view = vswrView();
        view.mRenderer.setShowPeak(true);
        view.updateGraphView(new double[] {1.3, 1.6, 1.2, 1.1, 1.9, 1.4, 1.4, 1.7});
        view.updateGraphView(new double[] {1.3, 1.6, 1.2, 1.1, 1.9, 1.4, 1.4, 1.7});

        assertEquals(1, view.mDataset.getSeriesCount());
        assertEquals(1, view.mRenderer.getSeriesRendererCount());   // one renderer, however many updates
        XYSeries trace = view.mDataset.getSeriesAt(0);
        assertEquals(8, trace.getItemCount());
        assertEquals(1.1, trace.getMinY(), 0);
        assertEquals(1.9, trace.getMaxY(), 0);
        assertEquals(7.0, view.mRenderer.getXAxisMax(), 0);
        // Local maxima at 1, 4 and the rising end 7; the view sorts them highest first and keeps
        // the peak one above its x.
        assertEquals(Arrays.asList(4.0, 7.0, 1.0), trace.getPeak().indexList);
        assertEquals(5.0, view.getPeak(), 0);
        // Next peak left and right of a position, strictly, as the marker buttons step.
        assertEquals(2, trace.getLeftPeakIndex(4));
        assertEquals(1, trace.getRightPeakIndex(4));
        assertEquals(-1, trace.getLeftPeakIndex(1));
        assertEquals(-1, trace.getRightPeakIndex(7));
    }

    @Test
    public void rangesSkipNaNAndKeysAreFoundByX() {
        XYSeries series = new XYSeries("SA");
        series.add(10, -50, false);
        series.add(11, -20, false);
        series.add(12, Double.NaN, false);
        assertEquals(-50, series.getMinY(), 0);
        assertEquals(-20, series.getMaxY(), 0);
        assertEquals(1, series.getIndexForKey(11));
        assertTrue(series.getIndexForKey(13) < 0);
        assertEquals(0, series.getPeak().size());
        // a peak at an x that is already a peak replaces it, in the map and its index list alike
        XYSeries peaks = new XYSeries("SA");
        peaks.add(10, -50, true);
        peaks.add(11, -60, true);
        peaks.add(10, -40, true);
        assertEquals(Arrays.asList(10.0), peaks.getPeak().indexList);
    }

    @Test
    public void theTraceIsDrawnWhereItsValuesMapInsideTheMargins() throws Exception {
        RFMasterGraphView view = vswrView();
        // 35 points, 10 px apart; 1.2 maps to y 220 and 1.8 to y 70.
        double[] vswr = new double[35];
        for (int i = 0; i < vswr.length; i++) vswr[i] = i < 17 ? 1.2 : 1.8;
        view.updateGraphView(vswr);
        view.setCenterFreq("1850.00");
        view.setShowCenterFreq(true);
        view.mRenderer.setShowEdgeXLabel(true, new String[] {"1840.00", "1860.00"});
        view.addMarker(25);
        Bitmap bitmap = draw(view);
        try (FileOutputStream out = new FileOutputStream(new File("target/vswr-trace.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(near(bitmap.getPixel(100, 220), Color.YELLOW));
        assertTrue(near(bitmap.getPixel(300, 70), Color.YELLOW));
        assertFalse(near(bitmap.getPixel(100, 70), Color.YELLOW));
        // The threshold 1.5 is the red line halfway up; the margins stay black.
        assertTrue(near(bitmap.getPixel(60, 145), Color.RED));
        assertEquals(Color.BLACK, bitmap.getPixel(10, 220));
        assertEquals(Color.BLACK, bitmap.getPixel(390, 70));
        // Marker M1 (green) sits on point 25, above the trace at x 290.
        assertTrue(near(bitmap.getPixel(290, 66), Color.GREEN));
    }

    @Test
    public void overlaysAreDrawnOnlyWhenSwitchedOn() {
        RFMasterGraphView view = vswrView();
        view.updateGraphView(new double[35]);
        view.setShowThreshold(false);
        view.setIBW(5);
        view.setOBW(10, 20);
        Bitmap off = draw(view);
        assertFalse(near(off.getPixel(60, 145), Color.RED));
        assertFalse(near(off.getPixel(90, 100), Color.CYAN));

        // IBW trims 5 points from each side: lines at points 5 and 29; OBW at points 10 and 20.
        view.setShowIBW(true);
        view.setShowOBW(true);
        Bitmap on = draw(view);
        assertTrue(near(on.getPixel(90, 100), Color.CYAN));
        assertTrue(near(on.getPixel(330, 100), Color.CYAN));
        assertTrue(near(on.getPixel(140, 100), Color.MAGENTA));
        assertTrue(near(on.getPixel(240, 100), Color.MAGENTA));
        assertFalse(near(on.getPixel(190, 100), Color.MAGENTA));

        // ACLR offset bars at their level (1.2, y 220): a failed band red, a passed one cyan.
        view.addACLROffset(aclr(2, 4, false));
        view.addACLROffset(aclr(30, 32, true));
        view.setShowACLROffset(true);
        Bitmap aclr = draw(view);
        assertTrue(near(aclr.getPixel(70, 220), Color.CYAN));
        assertTrue(near(aclr.getPixel(350, 220), Color.RED));
    }

    private static ACLRValue aclr(double start, double end, boolean fail) {
        ACLRValue value = new ACLRValue();
        value.mStartX = start;
        value.mEndX = end;
        value.mYValue = 1.2f;
        value.mAbsLimit = value.mRelLimit = 1.9f;
        value.mIsFail = fail;
        return value;
    }

    @Test
    public void labelsFollowTheModeTheScreenSwitches() {
        RFMasterGraphView view = vswrView();
        view.updateGraphView(new double[] {1.2, 1.4, 1.3});
        view.mRenderer.setShowEdgeXLabel(true, new String[] {"1840.00", "1860.00"});
        List<String> vswr = texts(view);
        // Y labels at each division, no X labels by default, the X unit.
        assertTrue(vswr.containsAll(Arrays.asList("1", "1.5", "2", "1840.00", "1860.00", "MHz")));
        assertFalse(vswr.contains("0"));

        // Return loss: negated dB shown without their sign; the distance axis of DTF.
        view.mRenderer.setYUnit("(dB)");
        view.mRenderer.setYReverseGraph(true);
        view.updateYAxis(0, -60, 6);
        view.mRenderer.setShowEdgeXLabel(false);
        view.setShowMaxXLabels(true, 50);
        view.mRenderer.setXLabels(5);
        List<String> loss = texts(view);
        assertTrue(loss.containsAll(Arrays.asList("60", "30", "0", "(dB)", "10", "50")));
        assertFalse(loss.contains("-60"));

        // Markers carry their names; the temporary one the name it would get.
        RFMasterGraphView.CURRENT_GRAPH_TYPE = 1;
        view.addMarker(1);
        view.addMarkerAsTemporary(2);
        List<String> marked = texts(view);
        assertTrue(marked.containsAll(Arrays.asList("M1", "M2")));
    }

    @Test
    public void markersStayCountedAndNamedAfterOneIsRemoved() {
        RFMasterGraphView.CURRENT_GRAPH_TYPE = 1;
        RFMasterGraphView view = vswrView();
        view.addMarker(10);
        view.addMarker(20);
        view.addMarker(30);
        view.removeMarker(20);
        // The last marker is still the one at 30; the next one added takes the freed M2.
        assertEquals(30, view.getLastMarkerValue());
        view.addMarkerAsTemporary(25);
        assertEquals("M2", view.getDisplayText(25));
        // A position held only by the temporary marker is no marker to remove.
        view.removeMarker(25);
        assertEquals(2, view.getMarkerSize());
        view.addMarker(40);
        view.addMarker(50);
        view.addMarker(60);
        view.addMarker(70);
        // Six markers fill a VSWR graph.
        assertTrue(view.isMarkerFull());
        assertFalse(view.addMarker(80));
    }
}
