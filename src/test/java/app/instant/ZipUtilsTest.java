/*
 * Builds small files and archives in a JUnit TemporaryFolder and checks ZipUtils both ways. One
 * test zips two files under given entry names and unzips them beneath a folder named after the
 * archive. The other unzips a hand-built archive with a prefix to strip, a suffix to exclude, an
 * entry outside the prefix and an entry whose path climbs out of the target. read decodes a file
 * as UTF-8 so that contents can be compared.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Game packages are zipped (crash dumps) and unzipped (rpk installs) through ZipUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipUtilsTest {

    /**
     * A fresh root folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zipThenUnzipUnderTheZipName() throws Exception {
        File a = tmp.newFile("a.txt");
        Files.write(a.toPath(), "main".getBytes(StandardCharsets.UTF_8));
        File b = tmp.newFile("b.txt");
        Files.write(b.toPath(), "dump".getBytes(StandardCharsets.UTF_8));
        String zip = new File(tmp.getRoot(), "game.rpk").getPath();
        // The second entry name is empty; the reads below find that file as b.txt, its own name.
        assertTrue(ZipUtils.zip(zip, new String[]{a.getPath(), b.getPath()}, new String[]{"main.js", ""}, null));
        // An empty source array makes zip return false, and no archive is expected.
        assertFalse("no sources, no archive", ZipUtils.zip(zip + "2", new String[0], null, null));

        File out = tmp.newFolder("out");
        // With this call the entries land in out/game, the archive name without its .rpk
        // extension, as the reads below check.
        assertTrue(ZipUtils.unzip(zip, out.getPath(), true, null));
        assertEquals("main", read(new File(out, "game/main.js")));
        assertEquals("dump", read(new File(out, "game/b.txt")));
        // A missing archive gives false rather than an exception.
        assertFalse(ZipUtils.unzip(new File(tmp.getRoot(), "missing.zip").getPath(), out.getPath()));
    }

    @Test
    public void unzipStripsFolderSkipsExcludesAndEscapes() throws Exception {
        File zip = tmp.newFile("pkg.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry's content is its own name, so reading an extracted file shows which entry
            // produced it. Two entries sit under the prefix, one climbs two levels up through
            // "..", and one lies outside the prefix.
            for (String name : new String[]{"pkg/game.js", "pkg/res/a.png", "pkg/../../evil.js", "other.js"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File dest = new File(tmp.getRoot(), "dest");
        // Strips "pkg/" from entry names and skips names ending in ".png".
        assertTrue(ZipUtils.unzip(zip.getPath(), dest.getPath(), "pkg/", new String[]{".png"}, null));
        // The content is "pkg/game.js", so this file came from that entry with the prefix removed.
        assertEquals("pkg/game.js", read(new File(dest, "game.js")));
        assertFalse(new File(dest, "res/a.png").exists());
        // An entry without the prefix is not extracted.
        assertFalse(new File(dest, "other.js").exists());
        // Both targets the escaping entry could reach are checked. Unstripped,
        // dest/pkg/../../evil.js resolves to the temp root. Stripped, dest/../../evil.js resolves
        // to the root's parent.
        assertFalse(new File(tmp.getRoot(), "evil.js").exists());
        assertFalse(new File(tmp.getRoot().getParentFile(), "evil.js").exists());
    }
}
