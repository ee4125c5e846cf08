/*
 * Writes a 40000-byte file into the update folder and picks it with setFileInfo. It then calls
 * sendFileByIndex more times than there are packets, collecting what the listener's Sending and
 * End receive. One packet goes out per call, so the test checks numbering, lengths, content, and
 * that the end is reported once.
 */
package com.alvivo.rfm.lib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The firmware update sends the picked file in numbered packets of at most 16384 bytes. */
@RunWith(RobolectricTestRunner.class)
public class RFMasterFWUpdateFileManagerTest {

    @Test
    public void splitsTheFileIntoNumberedPacketsAndEndsOnce() throws Exception {
        byte[] firmware = new byte[40000];
        // Each byte is its index mod 256, so a packet sent out of order or twice would break the
        // array comparison.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) i;
        List<Short> indexes = new ArrayList<>();
        List<Short> lengths = new ArrayList<>();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        int[] ends = {0};
        RFMasterFWUpdateFileManager manager = new RFMasterFWUpdateFileManager(null,
                new RFMasterFWUpdateFileManager.IFWUpdateListener() {
                    public void Sending(short count, short index, short length, byte[] data) {
                        assertEquals(3, count);
                        indexes.add(index);
                        lengths.add(length);
                        sent.write(data, 0, data.length);
                    }
                    public void End() { ends[0]++; }
                }, "XCAN_DATA/TEST_UPDATE_FILE/", "vswr_meter");
        File file = new File("/sdcard/XCAN_DATA/TEST_UPDATE_FILE/vswr_meter_test.bin");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(firmware); }
        try {
            assertTrue(manager.getFWUpdateFileList().contains("vswr_meter_test.bin"));
            assertTrue(manager.setFileInfo("vswr_meter_test.bin"));
            // Five calls for three packets: the fourth must end the transfer and the fifth must
            // add nothing, as ends and indexes show.
            for (int i = 0; i < 5; i++) manager.sendFileByIndex();
        } finally {
            file.delete();
        }
        assertEquals(List.of((short) 1, (short) 2, (short) 3), indexes);
        // 40000 = 16384 + 16384 + 7232, so the last packet carries the remainder, and count is 3
        // in every call.
        assertEquals(List.of((short) 16384, (short) 16384, (short) 7232), lengths);
        assertArrayEquals(firmware, sent.toByteArray());
        assertEquals(1, ends[0]);
        assertNull(manager.mFileInfo);
    }
}
