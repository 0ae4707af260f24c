/*
 * Path node that matches only AttributeStep instances whose name equals its own.
 */
package bios.report.core.datasource.xml.path;

class ElementPathNode extends PathNode {
  ElementPathNode(String name) {
    super(name);
  }

  boolean matches(PathStep pathstep) {
    return (pathstep instanceof AttributeStep) && getName().equals(pathstep.getName());
  }
}
