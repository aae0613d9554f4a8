package app.instant;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists and checks the files of the runtime's core folder. Checks return the problem as an
 * exception, or null when all is well.
 */
public class FileLister {

    /**
     * The file must exist, and match hash (MD5) when one is given.
     */
    public static Exception checkFile(String hash, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return new FileNotFoundException(path);
        }
        if (hash != null && !hash.isEmpty() && !FileUtils2.checkHash(path, hash)) {
            return new IOException(path + " hash error");
        }
        return null;
    }

    public static Exception verifyHash(String md5, String path) {
        return checkFile(md5, path);
    }

    /**
     * Every name of the list must be a file in dir. A zip stands there unpacked, under its name
     * without ".zip", and only the zip of this device's ABI is installed at all.
     */
    public static Exception checkFilesInDir(JSONArray names, String dir) {
        try {
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                if (name.toLowerCase(Locale.US).endsWith(".zip")) {
                    name = name.substring(0, name.length() - 4);
                    if (!name.contains(AbiHelper.getAbi())) {
                        continue;
                    }
                }
                File file = new File(dir, name);
                if (!file.isFile()) {
                    return new FileNotFoundException(file.getPath());
                }
            }
        } catch (JSONException e) {
            return e;
        }
        return null;
    }

    /**
     * Absolute paths of what the folder holds; null when it can't be listed.
     */
    public static String[] listPaths(File dir) {
        return pathsOf(dir.listFiles());
    }

    /**
     * Absolute paths of the sub-folders; null when the folder can't be listed.
     */
    public static String[] listSubDirs(File dir) {
        return pathsOf(dir.listFiles(File::isDirectory));
    }

    private static String[] pathsOf(File[] children) {
        if (children == null) {
            return null;
        }
        String[] paths = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            paths[i] = children[i].getAbsolutePath();
        }
        return paths;
    }

    public static String[] listSubDirectories(File dir) {
        return listSubDirs(dir);
    }

    /**
     * Adds the paths of the plain files in dir to out, and with recursive those of its
     * sub-folders too.
     */
    public static void listFiles(String dir, ArrayList<String> out, boolean recursive) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    listFiles(child.getPath(), out, true);
                }
            } else {
                out.add(child.getAbsolutePath());
            }
        }
    }

    /**
     * Adds the files that the links in dir's sub-folders point at: the stored copies that some
     * version still uses.
     */
    public static void listUsedFiles(String dir, ArrayList<String> out) {
        String[] subDirs = listSubDirs(new File(dir));
        if (subDirs == null) {
            return;
        }
        for (String subDir : subDirs) {
            File[] files = new File(subDir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (Files.isSymbolicLink(file.toPath())) {
                    try {
                        out.add(file.getCanonicalPath());
                    } catch (IOException e) {
                        // a broken link uses nothing
                    }
                }
            }
        }
    }

    public static boolean containsFile(String path, List<String> paths) {
        try {
            return paths.contains(new File(path).getCanonicalPath()) || paths.contains(path);
        } catch (IOException e) {
            return paths.contains(path);
        }
    }
}
