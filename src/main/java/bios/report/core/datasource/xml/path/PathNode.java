/*
 * Base of the path tree nodes. It holds a name, a parent branch and the column indexes mapped to
 * the node. By default a node has no candidates, no named child and is not a leaf; subclasses
 * supply matches.
 */
package bios.report.core.datasource.xml.path;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

abstract class PathNode {
  private String name;
  /**
   * Integer column indexes; adding the same index twice keeps one entry.
   */
  private Set indexes = new HashSet();
  private PathBranch parent;

  public PathNode(String name) {
    this.name = name;
  }

  public void addIndex(int index) {
    indexes.add(new Integer(index));
  }

  protected Set getIndexes() {
    return indexes;
  }

  public PathBranch getParent() {
    return parent;
  }

  protected void setParent(PathBranch parent) {
    this.parent = parent;
  }

  protected String getName() {
    return name;
  }

  protected boolean isLeaf() {
    return false;
  }

  protected Set candidatesFor(PathStep step) {
    return Collections.EMPTY_SET;
  }

  protected PathNode getNamedChild() {
    return null;
  }

  abstract boolean matches(PathStep pathstep);
}
