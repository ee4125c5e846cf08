/*
 * Uses the title bar's capture dialog twice on a connected app. With no sweep running, the Data
 * choice is disabled, an empty name is refused, and a named PNG is written and decoded. With a
 * sweep running, the Data choice writes a .dat file whose header is checked at fixed offsets.
 * Native graphics mode lets the screen render and BitmapFactory decode the real PNG.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RadioButton;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The title bar's capture saves the screen as PNG, or the running sweep as a .dat file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobTest {
    private final JobHost mHost = new JobHost();
    private final File mShot = new File("/sdcard/XCAN_DATA/Screenshot/job_shot.png");
    private final File mDataDir = new File("/sdcard/XCAN_DATA/Data");

    @After
    public void tearDown() throws Exception {
        mHost.stop();
        mShot.delete();
        // The data file gets a generated prefix before the typed name, so tearDown finds it by its
        // suffix.
        File[] files = mDataDir.listFiles((dir, name) -> name.endsWith("_job_data.dat"));
        if (files != null) for (File f : files) f.delete();
    }

    private EditText name() {
        return (EditText) mHost.inDialog("CaptureScreen", R.id.file_name_text);
    }

    @Test
    public void savesTheScreenAsPngAndTheSweepAsData() throws Exception {
        mHost.start();
        mHost.connect();

        mHost.tap(mHost.mActivity.findViewById(R.id.title_capture));
        assertTrue(name().getText().toString().startsWith("Xcan_VSWR_"));
        assertFalse(mHost.inDialog("CaptureScreen", R.id.rbData).isEnabled()); // no sweep yet
        name().setText("");
        mHost.tap(mHost.inDialog("CaptureScreen", R.id.button_ok));
        // An empty name is answered by the empty-name toast rather than the save toast.
        assertEquals(mHost.mActivity.getString(R.string.msg_dlg_screen_capture_filename_empty), ShadowToast.getTextOfLatestToast());
        name().setText("job_shot");
        mHost.tap(mHost.inDialog("CaptureScreen", R.id.button_ok));
        assertEquals(mHost.mActivity.getString(R.string.msg_dlg_screen_capture_save_ok), ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(mShot.toPath());
        // A positive width proves that the bytes decode as an image, not merely that a file
        // exists.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);

        // while the sweep runs, Data saves its last trace
        mHost.tap(mHost.mActivity.findViewById(R.id.ctrl_start));
        // The Data choice needs a stored measurement, so the wait polls the static setup data
        // until the first sweep result arrives.
        JobHost.waitFor(() -> XcanMainActivity.CurrentSetupMeasData.getMeasDataMessage() != null);
        mHost.tap(mHost.mActivity.findViewById(R.id.title_capture));
        RadioButton data = (RadioButton) mHost.inDialog("CaptureScreen", R.id.rbData);
        assertTrue(data.isEnabled());
        data.setChecked(true);
        name().setText("job_data");
        mHost.tap(mHost.inDialog("CaptureScreen", R.id.button_ok));

        File[] files = mDataDir.listFiles((dir, n) -> n.startsWith("Xcan_VSWR_") && n.endsWith("_job_data.dat"));
        assertNotNull(files);
        // One save with one name must produce exactly one matching file.
        assertEquals(1, files.length);
        ByteBuffer dat = ByteBuffer.wrap(Files.readAllBytes(files[0].toPath()));
        // ASCII fields sit at fixed offsets after a 4-byte lead: the 8-byte tag at 4, the
        // version's 64 bytes at 4 + 2 x 64 = 132 and the typed name at 4 + 3 x 64 + 32 = 228.
        assertEquals("XCAT-CAN", new String(dat.array(), 4, 8, StandardCharsets.US_ASCII));
        assertEquals("job_data", new String(dat.array(), 4 + 64 * 3 + 32, 8, StandardCharsets.US_ASCII));
        String swVersion = new String(dat.array(), 4 + 64 * 2, 64, StandardCharsets.US_ASCII).trim();
        assertTrue(swVersion, swVersion.startsWith("Global v0.1.1.40"));
    }
}
