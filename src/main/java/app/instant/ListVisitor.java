/*
 * Callback contract for code that walks Node entries through a ListIterator.
 */
package app.instant;

import java.util.ListIterator;

interface ListVisitor {
  public void visit(ListIterator<Node> nodes);
}
