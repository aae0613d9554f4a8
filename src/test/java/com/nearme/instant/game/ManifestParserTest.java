/*
 * Writes core files and a manifest.json into a temporary folder and checks them with
 * ManifestParser. The manifest is a JSON array: a type, the core version, the file names, their
 * MD5 hashes, a list of numbers and a description. checkFiles returns null when every listed file
 * matches, and otherwise returns an exception object rather than throwing it.
 */
package com.nearme.instant.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.instant.AbiHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The runtime's core package is checked against its manifest.json before it is used. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ManifestParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 text into the temporary root, replacing any earlier file of that name.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Lowercase hex, padded by %032x so a digest with leading zero bytes still has 32 digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void coreFilesMustMatchVersionListAndHashes() throws Exception {
        // The archive name follows whatever ABI AbiHelper reports, so the test matches the machine
        // that runs it.
        String libs = "libs-" + AbiHelper.getAbi();
        write("core.js", "core();");
        write(libs + ".zip", "zip");
        // The unpacked libs-<abi> file carries the content hashed in the manifest, not the zip.
        write(libs, "native");
        write("libs-none.zip", "zip");
        // The third hash, "not-this-abi", is never compared, because libs-none.zip belongs to
        // another ABI.
        String manifest = write("manifest.json", "[\"core\",\"1.2.0\",[\"core.js\",\"" + libs + ".zip\",\"libs-none.zip\"],"
                + "[\"" + md5("core();") + "\",\"" + md5("native") + "\",\"not-this-abi\"],[7,6,3],\"fixes\"]").getPath();

        ManifestParser parser = new ManifestParser(manifest);
        assertEquals("1.2.0", parser.getCoreVersion());
        assertEquals("fixes", parser.getVersionDesc());
        // this ABI's archive is checked by its unpacked content; another ABI's is skipped
        assertNull(parser.checkFiles("1.2.0", manifest));

        // An empty version gives InvalidParameterException, a different version
        // InvalidObjectException, changed content an IOException ending "<name> hash error", and a
        // missing file FileNotFoundException.
        assertTrue(parser.checkFiles("", manifest) instanceof InvalidParameterException);
        assertTrue(parser.checkFiles("1.3.0", manifest) instanceof InvalidObjectException);
        write("core.js", "tampered();");
        Exception e = parser.checkFiles("1.2.0", manifest);
        assertTrue(e instanceof IOException && e.getMessage().endsWith("core.js hash error"));
        new File(tmp.getRoot(), "core.js").delete();
        assertTrue(parser.checkFiles("1.2.0", manifest) instanceof FileNotFoundException);
    }

    @Test
    public void coreFileWithoutExtensionIsChecked() throws Exception {
        write("LICENSE", "text");
        // A name without an extension is hashed like any other file.
        String manifest = write("manifest.json", "[\"core\",\"1.2.0\",[\"LICENSE\"],[\"" + md5("text") + "\"],[1],\"\"]").getPath();
        assertNull(new ManifestParser(manifest).checkFiles("1.2.0", manifest));
    }
}
