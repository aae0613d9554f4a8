/*
 * Collects TrimPathContent modifiers and applies them to a Path through PathBuilder.apply, last
 * added first.
 */
package app.instant;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathOpList {
    private List<TrimPathContent> pathOperations = new ArrayList<>();

    void addModifier(TrimPathContent trim) {
        this.pathOperations.add(trim);
    }

    public void apply(Path destination) {
        for (int i = this.pathOperations.size() - 1; i >= 0; i--) {
            PathBuilder.apply(destination, this.pathOperations.get(i));
        }
    }
}
