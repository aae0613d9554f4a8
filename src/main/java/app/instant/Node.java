/*
 * Declares a named node that is linked to its dependent and dependency nodes.
 */
package app.instant;

import java.util.List;

public interface Node {
  String getName();
  void attach(List<Node> dependents, List<Node> dependencies);
}
