/*
 * Checks how UpdatePartConfig reads a part-config XML document, first from a file and then from an
 * InputStream, and what it answers for part ids, descriptions, file names, size limits, backup
 * flags and file types. Both tests read the same CONFIG text, so each assertion can be traced back
 * to one attribute in it. The first test covers the getters; the second covers the validity rules
 * and what happens with an unknown id.
 */
package com.velvavio.babylisten.devices;

import com.actions.ibluz.ota.updater.UpdatePartConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * the Actions OTA part configuration read from a part-config file.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaPartConfigTest {

    /**
     * TemporaryFolder gives each test its own directory and deletes it once the test ends, so the
     * written config file never leaks into the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Three parts. Part 16 has a 4096 limit, backup="false" and two subs whose extensions differ
     * only in case. Part 20 has a 100 limit and no backup attribute. Part 3 is fully configured
     * but has an id below 16.
     */
    private static final String CONFIG = "<config>\n"
            + "  <part id=\"16\" description=\"firmware\">\n"
            + "    <param size=\"4096\" backup=\"false\"/>\n"
            + "    <sub name=\"fw/main.bin\"/>\n"
            + "    <sub name=\"fw/boot.BIN\"/>\n"
            + "  </part>\n"
            + "  <part id=\"20\" description=\"voice\">\n"
            + "    <param size=\"100\"/>\n"
            + "    <sub name=\"tips.mp3\"/>\n"
            + "  </part>\n"
            + "  <part id=\"3\" description=\"reserved\">\n"
            + "    <param size=\"999999\"/>\n"
            + "    <sub name=\"any.bin\"/>\n"
            + "  </part>\n"
            + "</config>\n";

    @Test
    public void readsPartConfigFile() throws Exception {
        // The file is written as UTF-8, the same encoding the stream test uses, so both
        // constructors parse identical bytes.
        File file = folder.newFile("partconfig.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write(CONFIG.getBytes("UTF-8"));
        out.close();

        UpdatePartConfig config = new UpdatePartConfig(file);

        // Part 3 is left out even though it is configured, and 16 and 20 come back in document
        // order.
        assertEquals(Arrays.asList(16, 20), config.getValidPartIds());
        assertEquals("voice", config.getPartDescriptionById(20));
        assertEquals(Arrays.asList("fw/main.bin", "fw/boot.BIN"), config.getPartFileNames(16));
        assertEquals(4096, config.getPartMaxSize(16));
        assertFalse(config.getPartNeedBackUp(16));
        // Part 20 has no backup attribute but still reads true, the same answer given below for an
        // unknown id.
        assertTrue(config.getPartNeedBackUp(20));
        // The name check compares only the extension: "upgrade/new.bin" passes although no sub has
        // that path, and the size passes because 4095 < 4096.
        assertTrue(config.isValidFilePart(16, 4095, "upgrade/new.bin"));
    }

    @Test
    public void rulesForIdsSizesAndNames() throws Exception {
        // This is the same document, parsed through the InputStream constructor.
        UpdatePartConfig config = new UpdatePartConfig(new java.io.ByteArrayInputStream(CONFIG.getBytes("UTF-8")));
        // ids 1..15 are rejected even when configured
        assertFalse(config.isValidFilePartId(3));
        // Size 1 and "any.bin" both fit part 3's own limit and sub, so the id check alone makes
        // this false.
        assertFalse(config.isValidFilePart(3, 1, "any.bin"));
        // the size must be strictly below the limit
        assertFalse(config.isValidFilePartSize(20, 100));
        // With a limit of 100, a size of 100 fails and 99 passes.
        assertTrue(config.isValidFilePartSize(20, 99));
        // extensions compare without case; a file name without extension fails
        assertTrue(config.isValidFilePartFileName(16, "x.Bin"));
        assertFalse(config.isValidFilePartFileName(16, "x.mp3"));
        // "bin" contains no dot, so it has no extension to compare.
        assertFalse(config.isValidFilePartFileName(16, "bin"));
        // an unknown id
        assertEquals(0, config.getPartMaxSize(99));
        assertTrue(config.getPartNeedBackUp(99));
        // "bin" and "BIN" stay two entries
        assertEquals(3, config.getAllValidFileTypes().size());
    }
}
