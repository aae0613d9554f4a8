package app.instant;

import android.content.Context;

import com.nearme.instant.game.cvface.glfilter.resource.bean.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list of face filters: "none" first, then one entry per folder in the filter folder, each
 * read by FilterLoader.
 */
public class FilterManager {

    private static final List<ResourceItem> filterList = new ArrayList<>();

    public static String getFilterDir(Context context) {
        return new File(context.getFilesDir(), "filters").getPath();
    }

    /**
     * Rebuilds the list from the folders now in the filter folder, sorted by name.
     */
    public static synchronized void initFilters(Context context) {
        filterList.clear();
        filterList.add(new ResourceItem("none", null, null, "none"));
        File[] folders = new File(getFilterDir(context)).listFiles(File::isDirectory);
        if (folders == null) {
            return;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            filterList.add(new ResourceItem(folder.getName(), null, null, folder.getName()));
        }
    }

    public static List<ResourceItem> getFilterList() {
        return filterList;
    }
}
