package com.alvivo.rfm.lib.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.alvivo.rfm.lib.graph.model.XYSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The LTE graph: the chart its layout attribute picks, and the centre axes and
 * subcarrier highlight that the LTE screens switch on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RFMasterLTEGraphViewTest {

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 60
                && Math.abs(Color.green(color) - Color.green(expected)) < 60
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 60;
    }

    @Test
    public void aLineChartDrawsTheTraceCentreAxesAndSubcarrier() {
        // The I/Q graph of the received-IQ screen takes the line chart from its layout.
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.contents_lte_dl_recv_iq, null);
        RFMasterLTEGraphView view = screen.findViewById(R.id.dl_demoduation_recv_iq_screen_i_graph);
        // Plot (40,20)-(380,270): x 0..34 at 10 px a point, y -10..15 at 10 px a unit.
        view.setChartSettings(0, 34, -10, 15, 5, 5, false, false, false, "", "");
        view.setMargin(false, 20, 40, 30, 20);
        double[] power = new double[35];
        for (int i = 0; i < power.length; i++) power[i] = i < 20 ? 5 : -5;
        view.updateGraphView(power);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(plain));

        // A line joins the points: 5 at y 120 and -5 at y 220, and the step between them.
        assertTrue(near(plain.getPixel(90, 120), Color.YELLOW));
        assertTrue(near(plain.getPixel(300, 220), Color.YELLOW));
        assertTrue(near(plain.getPixel(235, 170), Color.YELLOW));
        assertFalse(near(plain.getPixel(90, 170), Color.LTGRAY));
        assertFalse(near(plain.getPixel(140, 115), Color.GREEN));

        view.mRenderer.setShowCenterAxes(true);
        view.setSubcarrierShow(true);
        view.setSubcarrier(10);
        Bitmap switched = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(switched));
        // y = 0 is the centre axis; subcarrier 10 is marked green on its point (140, 120).
        assertTrue(near(switched.getPixel(90, 170), Color.LTGRAY));
        assertTrue(near(switched.getPixel(140, 115), Color.GREEN));

        // with the axis moved to 5..39 the mark stays on subcarrier 10, now at x 90, in the line
        // chart and in the scatter chart that the other LTE graphs take
        view.updateGraphScale(5, 39, -10, 15, 5, 5);
        for (int chart : new int[] {1, 0}) {
            view.setCharType(chart);
            Bitmap moved = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(moved));
            assertTrue(near(moved.getPixel(90, 115), Color.GREEN));
        }
    }

    @Test
    public void aLongTraceIsReducedOverItsWholeLength() {
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.contents_lte_dl_recv_iq, null);
        RFMasterLTEGraphView view = screen.findViewById(R.id.dl_demoduation_recv_iq_screen_i_graph);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // 1000 samples on 100 px: 100 chunks of 10, each kept as its min and max.
        double[] frame = new double[1000];
        for (int i = 0; i < frame.length; i++) frame[i] = i < 500 ? -50 : 10;
        view.updateGraphViewEx(frame);

        XYSeries trace = view.mDataset.getSeriesAt(0);
        assertEquals(200, trace.getItemCount());
        assertEquals(-50, trace.getY(0), 0);
        assertEquals(10, trace.getY(199), 0);
        assertEquals(199, view.mRenderer.getXAxisMax(), 0);
    }
}
