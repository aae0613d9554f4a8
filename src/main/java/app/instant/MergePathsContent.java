/*
 * Builds one Path from the path shapes that come before this node in a content list, combining
 * them in the way the Lottie MergePaths model's mode chooses. visit takes those earlier PathShape
 * nodes into children and removes them from the list. attach forwards to each child, and getPath
 * rebuilds the result on every call, either by appending all child paths or through Path.op. The
 * three Path fields are reused, so each getPath call overwrites the Path returned by the previous
 * one.
 */
package app.instant;

import android.graphics.Path;
import android.os.Build;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MergePathsContent implements ListVisitor, PathShape {
    private final Path firstPath = new Path();
    private final Path secondPath = new Path();
    private final Path resultPath = new Path();
    private final List<PathShape> children = new ArrayList<>();
    private final String name;
    private final MergePaths mergePathsModel;

    public MergePathsContent(MergePaths mergePathsModel) {
        // Path.op, which the combine modes rely on, is not available below KitKat, so construction
        // fails early there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
        }
        name = mergePathsModel.getName();
        this.mergePathsModel = mergePathsModel;
    }

    @Override
    public void visit(ListIterator<Node> pendingContents) {
        // Moves the iterator backward until it has passed this node, so the next loop sees only
        // nodes before it.
        while (pendingContents.hasPrevious() && pendingContents.previous() != this) {
            // Do nothing.
        }
        // Collects every earlier PathShape, nearest first, and removes it from the list so it is
        // not drawn on its own.
        while (pendingContents.hasPrevious()) {
            Node content = pendingContents.previous();
            if (content instanceof PathShape) {
                children.add((PathShape) content);
                pendingContents.remove();
            }
        }
    }

    @Override
    public void attach(List<Node> contentsBefore, List<Node> contentsAfter) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).attach(contentsBefore, contentsAfter);
        }
    }

    @Override
    public Path getPath() {
        resultPath.reset();
        // A hidden merge yields an empty path.
        if (mergePathsModel.isHidden()) {
            return resultPath;
        }

        switch (mergePathsModel.getMode()) {
            case MERGE:
                mergeAll();
                break;
            case ADD:
                combine(Path.Op.UNION);
                break;
            case SUBTRACT:
                // op subtracts firstPath from secondPath here: the union of the later children
                // minus children[0], the shape nearest this node.
                combine(Path.Op.REVERSE_DIFFERENCE);
                break;
            case INTERSECT:
                combine(Path.Op.INTERSECT);
                break;
            case EXCLUDE_INTERSECTIONS:
                combine(Path.Op.XOR);
                break;
        }
        return resultPath;
    }

    @Override
    public String getName() {
        return name;
    }

    private void mergeAll() {
        for (int i = 0; i < children.size(); i++) {
            resultPath.addPath(children.get(i).getPath());
        }
    }

    /**
     * Needs at least one child, since get(0) throws IndexOutOfBoundsException on an empty list.
     * With one child, secondPath stays empty.
     */
    private void combine(Path.Op op) {
        secondPath.reset();
        firstPath.reset();
        // If there are 3 shape layers, then the first will get combined with the union of the second
        // and the third. Effectively the last n - 1 shape layers get combined together since they will
        // all get combined with the first.
        for (int i = children.size() - 1; i >= 1; i--) {
            PathShape content = children.get(i);
            if (content instanceof ContentGroup) {
                ContentGroup contentGroup = (ContentGroup) content;
                List<PathShape> paths = contentGroup.getPathContents();
                for (int j = paths.size() - 1; j >= 0; j--) {
                    Path path = paths.get(j).getPath();
                    // Applies the group's matrix so that group-local paths line up with sibling
                    // shapes before they are combined.
                    path.transform(contentGroup.getMatrix());
                    secondPath.addPath(path);
                }
            } else {
                secondPath.addPath(content.getPath());
            }
        }

        PathShape contentCopy = children.get(0);
        if (contentCopy instanceof ContentGroup) {
            ContentGroup contentGroup = (ContentGroup) contentCopy;
            List<PathShape> paths = contentGroup.getPathContents();
            for (int i = 0; i < paths.size(); i++) {
                Path path = paths.get(i).getPath();
                path.transform(contentGroup.getMatrix());
                firstPath.addPath(path);
            }
        } else {
            // set copies the child's path, so the op below does not change the child's own Path.
            firstPath.set(contentCopy.getPath());
        }

        resultPath.op(firstPath, secondPath, op);
    }
}
