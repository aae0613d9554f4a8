/*
 * Receives the outcome of an image pick through InstantGameHandle callbacks and reports it through
 * JNI.onChooseImageComplete. On success, each map's "path" and "size" strings become ChosenImage
 * objects, and toJson copies each file via JNI.nativeCopyFileToTmp and builds the JSON text.
 * Failure, cancel or an empty list send an empty string instead.
 */
package app.instant;

import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.game.JNI;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImageHandle implements InstantGameHandle.GameChooseImageHandle {

    @Override
    public void success(ArrayList<HashMap<String, String>> images) {

        // A null or empty list is reported like a failure, so the native side never receives a
        // JSON object with empty arrays.
        if (images == null || images.isEmpty()) {
            failure();
            return;
        }

        ArrayList<ChosenImage> chosenImages = new ArrayList<ChosenImage>();

        for (int i = 0; i < images.size(); i++) {

            HashMap<String, String> tmp = images.get(i);

            ChosenImage image = new ChosenImage();

            image.setPath(tmp.get("path"));
            // Size arrives as a decimal string; for example "2048" becomes 2048L here, and toJson
            // turns it back into a string.
            image.setSize(Long.parseLong(tmp.get("size")));

            chosenImages.add(image);

        }

        sendResult(chosenImages);

        return;
    }

    @Override
    public void failure() {
        sendResult(null);
    }

    @Override
    public void cancel() {
        sendResult(null);
    }


    public void sendResult(ArrayList<ChosenImage> images) {
        // Stays empty when images is null or when toJson throws, so cancel, failure and JSON
        // errors all reach the native side as the same empty result.
        String jsonOutput = "";
        try {
            if (images != null) {
                jsonOutput = toJson(images);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JNI.onChooseImageComplete(jsonOutput);
    }

    /**
     * 封装图片列表信息为json 字符串.
     */
    private String toJson(ArrayList<ChosenImage> images) throws JSONException {

        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray arrayPaths = new JSONArray();
        for (int i = 0; i < images.size(); i++) {
            ChosenImage image = images.get(i);
            JSONObject item = new JSONObject();

            // The JSON carries the path returned by nativeCopyFileToTmp, not the picked path. The
            // same value goes into both arrays, so tempFiles[i].path equals tempFilePaths[i].
            String path = JNI.nativeCopyFileToTmp(image.getPath());

            item.put("path", path);
            item.put("size", Long.toString(image.getSize()));
            array.put(item);
            arrayPaths.put(path);
        }
        obj.put("tempFiles", array);

        obj.put("tempFilePaths", arrayPaths);

        return obj.toString();
    }


    public class ChosenImage {
        private String path;
        private long size;

        public void setPath(String p) {
            path = p;
        }

        public String getPath() {
            return path;
        }

        public void setSize(long s) {
            size = s;
        }

        public long getSize() {
            return size;
        }
    }

}
