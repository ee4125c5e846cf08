package com.alvivo.lib.rfm.ui.contents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEMessageAbstract;
import com.alvivo.rfm.lib.message.body.gsm.GSMMessageAbstract;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part for the screen tests: an activity shows the inflated layout and hands its root
 * to the screen; messages are built field by field as the analyzer sends them, with the project's
 * converters, and read by the body classes. Where the tree has no type code for a body, the host
 * puts the parsed body into the message field that update reads.
 */
final class ScreenHost {

    private ScreenHost() {
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static ViewGroup show(Activity host, int layout) {
        ViewGroup root = (ViewGroup) host.getLayoutInflater().inflate(layout, null);
        host.setContentView(root);
        // The host lays the screen out before the first message, as a shown screen is.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RFMasterGraphView graph(View root, int id) {
        return (RFMasterGraphView) root.findViewById(id);
    }

    static RFMasterLTEGraphView lteGraph(View root, int id) {
        return (RFMasterLTEGraphView) root.findViewById(id);
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static void png(Activity host, String name) throws Exception {
        View decor = host.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static RFMasterMessage lte(LTEMessageAbstract body, byte[] bytes) {
        body.update(bytes, 0);
        RFMasterMessage message = new RFMasterMessage();
        message.mLTEAbstactMessage = body;
        return message;
    }

    static RFMasterMessage gsm(GSMMessageAbstract body, byte[] bytes) {
        body.update(bytes, 0);
        RFMasterMessage message = new RFMasterMessage();
        message.mGSMAbstactMessage = body;
        return message;
    }

    /** A whole frame: length (header included), type, command, code 0, reserved, body. */
    static byte[] frame(byte type, byte command, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(RFMasterMessage.int2bytes(8 + body.length));
        out.write(new byte[]{type, command, 0, 0});
        out.write(body);
        return out.toByteArray();
    }

    /** Big-endian fields written with the project's converters. */
    static class Bytes {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

        Bytes i(int v) throws Exception { mOut.write(RFMasterMessage.int2bytes(v)); return this; }
        Bytes s(int v) throws Exception { mOut.write(RFMasterMessage.short2bytes((short) v)); return this; }
        Bytes f(float v) throws Exception { mOut.write(RFMasterMessage.float2bytes(v)); return this; }
        Bytes d(double v) throws Exception { mOut.write(RFMasterMessage.double2bytes(v)); return this; }
        Bytes b(int v) { mOut.write(v); return this; }
        byte[] get() { return mOut.toByteArray(); }
    }
}
