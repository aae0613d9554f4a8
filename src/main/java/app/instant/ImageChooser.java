/*
 * Lets a game pick images from a gallery chooser or the camera and returns them through the
 * GameChooseImageHandle it was given. Each request stores its handle in pendingHandle and launches
 * an activity with one of two request codes. The host activity must forward results to
 * handleActivityResult, which matches the code, checks the result and clears pendingHandle in a
 * finally block. Gallery picks are resolved to file paths, capped at maxCount, checked against
 * allowed storage roots, then downsampled and re-encoded as JPEG on a background task, while
 * camera shots are returned straight from their temp file. A success delivers a list of maps
 * holding "path" and "size".
 */
package app.instant;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.nearme.instant.game.InstantGameHandle;

import org.brivirel.common.utils.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageChooser implements InstantGameHandle.GameChooseImageListenerV2 {
    /**
     * handleActivityResult uses these codes to tell a gallery result from a camera result; any
     * other code is ignored.
     */
    private static final int CHOOSE_IMAGE_PHOTO_REQUEST = 10010;
    private static final int CHOOSE_IMAGE_CAMERA_REQUEST = 10011;
    /**
     * Used when the caller asks for zero or fewer images.
     */
    private static final int DEFAULT_MAX_COUNT = 9;
    /**
     * Longest side, in pixels, above which compressAndReturn starts to downsample.
     */
    private static final int MAX_SIZE = 2048;

    private Activity activity;
    /**
     * Set just before an activity is launched and nulled once its result is handled, so a repeated
     * result with the same code is ignored. A new request overwrites the one before it.
     */
    private InstantGameHandle.GameChooseImageHandle pendingHandle;
    /**
     * Camera output file, created in the app cache before the capture intent is sent and cleared
     * after the camera result arrives.
     */
    private File tempPhotoFile;
    /**
     * Upper limit on the gallery images kept; only the count overload of onChooseImage sets it.
     */
    private int maxCount;

    public ImageChooser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChooseImage(InstantGameHandle.GameChooseImageHandle handle, int count) {
        // For example, count 0 gives 9. The empty Bundle passed on below has no sourceType list,
        // so this overload always ends up in the gallery branch.
        if (count > 0) {
            this.maxCount = count;
        } else {
            this.maxCount = DEFAULT_MAX_COUNT;
        }
        onChooseImage(handle, new Bundle());
    }

    @Override
    public void onChooseImage(InstantGameHandle.GameChooseImageHandle handle, Bundle bundle) {
        // With no handle there is nowhere to report, so the request is dropped silently. A missing
        // or finishing activity cannot start a result activity, so the handle fails at once.
        if (handle == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            handle.failure();
            return;
        }

        Bundle defaultBundle = new Bundle();
        if (bundle == null) {
            bundle = defaultBundle;
        }

        List<String> sourceTypes = bundle.getStringArrayList("sourceType");

        // Only the first sourceType entry decides: "camera" opens the camera, and anything else,
        // or no list at all, opens the gallery.
        if (sourceTypes != null && sourceTypes.size() > 0 && sourceTypes.get(0).equals("camera")) {
            // Set before launching so that launchCamera can report a failure through it.
            pendingHandle = handle;
            launchCamera();
        } else {
            pendingHandle = handle;
            // GET_CONTENT with ALLOW_MULTIPLE lets the user pick several local images. Results
            // come back as ClipData, or through getData when only one image is picked.
            Intent i = new Intent("android.intent.action.GET_CONTENT");
            i.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
                    .putExtra("android.intent.extra.LOCAL_ONLY", true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    .setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, null),
                    CHOOSE_IMAGE_PHOTO_REQUEST);
        }
    }

    /**
     * Creates an empty temp JPEG in the cache dir, exposes it through FileProvider under the
     * authority of the package name plus ".file", and asks the camera app to write the photo
     * there. The Uri is also placed in ClipData with a write-permission flag so the camera app may
     * write to it. Any exception fails the pending handle.
     */
    private void launchCamera() {
        try {
            tempPhotoFile = File.createTempFile("photo", ".jpg",
                    activity.getApplicationContext().getCacheDir());
            Uri mOutPutFileUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".file", tempPhotoFile);
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            openCameraIntent.setClipData(ClipData.newUri(activity.getContentResolver(),
                    "takePhoto", mOutPutFileUri));
            openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(openCameraIntent, CHOOSE_IMAGE_CAMERA_REQUEST);
        } catch (Exception e) {
            pendingHandle.failure();
        }
    }


    /**
     * Must be called from the host activity's onActivityResult. Results with a request code
     * matching neither chooser, or with no pending handle, are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_IMAGE_PHOTO_REQUEST && pendingHandle != null) {
            try {
                // A cancelled chooser reports cancel; any other non-OK code, or an OK result with
                // no Intent, reports failure.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        pendingHandle.cancel();
                    } else {
                        pendingHandle.failure();
                    }
                    return;
                }

                ClipData clipData = data.getClipData();
                List<ChosenImage> chosenImageList = new ArrayList<>();
                // No ClipData means a single pick in getData(), and an empty path from
                // UriUtils.getFilePath fails the whole request. In a multi-pick, items with an
                // empty path are skipped instead.
                if (clipData == null) {
                    Uri uri = data.getData();
                    String path = UriUtils.getFilePath(activity, uri);
                    if (TextUtils.isEmpty(path)) {
                        pendingHandle.failure();
                        return;
                    }
                    ChosenImage chosenImage = new ChosenImage();
                    chosenImage.path = path;
                    chosenImage.uri = uri;
                    chosenImageList.add(chosenImage);
                } else {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        ClipData.Item item = data.getClipData().getItemAt(i);
                        Uri uri = item.getUri();
                        String path = UriUtils.getFilePath(activity, uri);
                        if (!TextUtils.isEmpty(path)) {
                            ChosenImage chosenImage = new ChosenImage();
                            chosenImage.path = path;
                            chosenImage.uri = uri;
                            chosenImageList.add(chosenImage);

                            // Only kept items count toward the cap. For example, with maxCount 3
                            // and five picks where the second has no path, items 1, 3 and 4 are
                            // kept.
                            if (chosenImageList.size() >= this.maxCount) {
                                break;
                            }
                        }
                    }
                }
                // Reached when no ClipData item had a path.
                if (chosenImageList.size() == 0) {
                    pendingHandle.failure();
                    return;
                }
                boolean needStreamRead = false;
                // A single path outside the allowed roots fails the whole batch.
                if (hasIllegalPath(chosenImageList)) {
                    Logger2.logDebug("ImageChooseListenerImpl",
                            "choose illegal img path ,so return failure");
                    pendingHandle.failure();
                    return;
                } else {
                    // On P and later, compressAndReturn decodes through a content-resolver file
                    // descriptor for the Uri rather than through the file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        needStreamRead = true;
                    }
                    // Compression runs asynchronously, so this branch returns before the handle
                    // gets its result.
                    compressAndReturn(chosenImageList, data.getClipData(), needStreamRead);
                }

            } catch (Exception e) {
                pendingHandle.failure();
            } finally {
                // Cleared on success too; compressAndReturn has already taken its own reference to
                // the handle.
                pendingHandle = null;
            }
        } else if (requestCode == CHOOSE_IMAGE_CAMERA_REQUEST && pendingHandle != null) {
            try {
                // A camera photo is not downsampled; the temp file's own path and byte size are
                // returned. A non-OK result, a missing temp file or a file that does not exist all
                // fail the request.
                if (resultCode == Activity.RESULT_OK && tempPhotoFile != null) {
                    if (tempPhotoFile.exists()) {
                        long size = tempPhotoFile.length();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("path", tempPhotoFile.getAbsolutePath());
                        map.put("size", String.valueOf(size));

                        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
                        mapList.add(map);
                        pendingHandle.success(mapList);
                    } else {
                        pendingHandle.failure();
                    }
                } else {
                    pendingHandle.failure();
                }
            } catch (Exception e) {
                pendingHandle.failure();
            } finally {
                pendingHandle = null;
                tempPhotoFile = null;
            }
        }
    }

    // Returns true if a chosen file lies outside the app's external files dirs and the external storage root.
    private boolean hasIllegalPath(List<ChosenImage> list) {
        // The allowed roots are each of the app's external files dirs plus the external storage
        // root, and matching is a plain string prefix test.
        Set<String> okPath = new HashSet<>();
        if (activity != null) {
            File[] dirs = activity.getExternalFilesDirs(null);
            if (dirs != null && dirs.length > 0) {
                for (File sp : dirs) {
                    okPath.add(sp.getAbsolutePath());
                }
            }
        }
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage != null) {
            okPath.add(externalStorage.getAbsolutePath());
        }
        for (String path : okPath) {
            Logger2.logDebug("ImageChooseListenerImpl", "ok path  = " + path);
        }

        // When no root could be found, no path is rejected.
        if (okPath.size() > 0) {
            for (ChosenImage chosenImage : list) {
                chosenImage.uri.toString();
                String path = chosenImage.path;
                Logger2.logDebug("ImageChooseListenerImpl", "current file path = " + path);
                boolean startWith = false;
                for (String ok : okPath) {
                    // The loop continues after a match; matching one root is enough.
                    if (path.startsWith(ok)) {
                        startWith = true;
                    }
                }
                if (!startWith) {
                    Logger2.logDebug("ImageChooseListenerImpl",
                            "check file path = " + path + "  not in white list");
                    return true;
                }
            }
        }
        return false;
    }

    private void compressAndReturn(final List<ChosenImage> list, final ClipData clipData,
            final boolean needStreamRead) {
        // Copied before the task is posted, because handleActivityResult nulls pendingHandle in
        // its finally block as soon as this method returns.
        final InstantGameHandle.GameChooseImageHandle handle = pendingHandle;
        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {
                ParcelFileDescriptor pfd = null;
                FileOutputStream fos = null;
                try {
                    // Each image is decoded twice: first with inJustDecodeBounds to read its size
                    // without allocating pixels, then for real with the chosen inSampleSize.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    ArrayList<HashMap<String, String>> mapArrayList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ChosenImage chosenImage = list.get(i);
                        Uri uri = chosenImage.uri;
                        String filePath = chosenImage.path;
                        Bitmap image = null;
                        // Reset for each image so the previous image's sample size cannot affect
                        // the bounds pass.
                        opts.inJustDecodeBounds = true;
                        opts.inSampleSize = 1;
                        if (needStreamRead) {
                            pfd = activity.getContentResolver().openFileDescriptor(uri, "r");
                            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
                        } else {
                            BitmapFactory.decodeFile(filePath, opts);
                        }
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        int ratio = 1;
                        // ratio is the whole quotient of the longer side over 2048. E.g. 5000x3000
                        // gives 2.44 → 2, about 2500x1500. With equal sides the second branch
                        // applies.
                        if (width > height && width > MAX_SIZE) {
                            ratio = (int) (width / (float) MAX_SIZE);
                        } else if (width <= height && height > MAX_SIZE) {
                            ratio = (int) (height / (float) MAX_SIZE);
                        }
                        if (ratio <= 0) {
                            ratio = 1;
                        }
                        // Each result goes to a new temp JPEG in the cache dir and is re-encoded
                        // at quality 100, whatever the source format was.
                        File file = File.createTempFile("img",
                                ".jpg", activity.getApplicationContext().getCacheDir());
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = ratio;
                        if (needStreamRead) {
                            image = BitmapFactory.decodeFileDescriptor(
                                    pfd.getFileDescriptor(), null, opts);
                        } else {
                            image = BitmapFactory.decodeFile(filePath, opts);
                        }
                        fos = new FileOutputStream(file);
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        fos = null;
                        // Closed inside each iteration so the next image can open its own
                        // descriptor; the finally block closes only what is left open after an
                        // exception.
                        if (pfd != null) {
                            pfd.close();
                            pfd = null;
                        }
                        long size = file.length();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("path", file.getAbsolutePath());
                        map.put("size", String.valueOf(size));
                        Logger2.logDebug("ImageChooseListenerImpl",
                                "handleChoseImage; map=" + map);
                        mapArrayList.add(map);
                    }
                    // Called only after every image has been written; an exception on any image
                    // fails the whole batch instead.
                    handle.success(mapArrayList);
                } catch (Exception e) {
                    handle.failure();
                } finally {
                    if (pfd != null) {
                        try {
                            pfd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        });
    }

}
