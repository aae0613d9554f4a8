/*
 * Copies an image file into the device's shared photo collection and reports the outcome once
 * through JNI.onSaveImageComplete on each path. The file is first checked by decoding only its
 * bounds. Below Android Q it is copied into the public DCIM directory and a media-scan broadcast
 * is sent. On Q and above, MediaStoreInserter creates an entry and the bytes are copied to its
 * Uri.
 */
package app.instant;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.nearme.instant.game.JNI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.elrarix.lib.ElrarixHelper;

public class ImageSaver {
    public static void saveImageToAlbum(Context context, String fromFile) {
        File file;
        // Starts true, is set false by any failing branch, and is reported once at the end.
        boolean result = true;
        if (isImageFile(fromFile)) {
            file = new File(fromFile);
        } else {
            JNI.onSaveImageComplete(false);
            return;
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File destDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The copy keeps the source file name, so a DCIM file of the same name is overwritten
            // when FileOutputStream opens it.
            String imageFullPath = destDirectory.getAbsolutePath() + "/" + file.getName();
            File destFile = new File(imageFullPath);
            // mkdirs runs only when the directory is missing; if it cannot be created, nothing is
            // copied and false is reported.
            if (destDirectory.exists() || destDirectory.mkdirs()) {
                try {
                    copyFile(file, destFile);
                    // The broadcast is sent through ElrarixHelper's activity, not through the
                    // passed context.
                    ElrarixHelper.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                } catch (IOException e) {
                    result = false;
                    e.printStackTrace();
                }
            } else {
                result = false;
            }
        } else {
            try {
                String imageName = file.getName();
                // Takes the text after the last dot, so "shot.png" gives "png"; with no dot,
                // lastIndexOf returns -1 and the whole name is used.
                String imageType = imageName.substring(imageName.lastIndexOf(".") + 1);
                Log.d("SaveImageToAlbumUtil", " fromFile = " + fromFile + " image name  = " + imageName + " iamge type = " + imageType);
                Uri uri = MediaStoreInserter.insertImage(context, imageName, imageType);
                MediaStoreInserter.copyFileToUri(context, file.getPath(), uri);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }

        JNI.onSaveImageComplete(result);
    }

    private static boolean isImageFile(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no bitmap memory is allocated. outWidth stays -1 when the
        // file cannot be decoded as an image, including when it does not exist.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        return options.outWidth != -1;
    }

    /**
     * try-with-resources closes both streams even when a read or write throws. The method returns
     * true or throws; it never returns false.
     */
    public static boolean copyFile(File fromFile, File toFile) throws IOException {
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(fromFile));
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(toFile))) {
            // Copies in 5 KB chunks, writing only the byte count each read returned.
            byte[] buffer = new byte[5 * 1024];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
        }

        return true;
    }
}
