package app.instant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a core's protected classes jar into the dex its game handle is loaded from: in a core run
 * with a secret key, the jar's classes.dex entry is AES-encrypted with the bytes of that key.
 */
public class PackageConverter {

    public static void convert(String coreVersion, String secretKey, String classesJar, String dexFile) throws IOException {
        try (ZipFile zip = new ZipFile(classesJar)) {
            ZipEntry entry = zip.getEntry("classes.dex");
            if (entry == null) {
                throw new IOException("core " + coreVersion + ": no classes.dex in " + classesJar);
            }
            byte[] encrypted;
            try (InputStream in = zip.getInputStream(entry)) {
                encrypted = StreamUtils.readFully(in, (int) entry.getSize());
            }
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES"));
            byte[] dex = cipher.doFinal(encrypted);
            try (OutputStream out = new FileOutputStream(dexFile)) {
                out.write(dex);
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("core " + coreVersion + ": classes.dex can't be decrypted", e);
        }
    }
}
