/*
 * Path tree node that accepts only indexed steps. For a node whose name matches a pattern fixed at
 * class load, the step's name and index together must equal the node's name. For any other node,
 * only the step's name must equal it.
 */
package bios.report.core.datasource.xml.path;

class AttributePathNode extends PathBranch {
  private boolean matchesPattern;
  private static String indexedNamePattern;
  static {
    char ch[] = "".toCharArray();
    int length = ch.length;
    for(int i = 0; length > i; i++) {
      char c = ch[i];
      char key;
      switch(i % 5) {
      case 0: // '\0'
        key = ',';
        break;

      case 1: // '\001'
        key = '?';
        break;

      case 2: // '\002'
        key = 'T';
        break;

      case 3: // '\003'
        key = 'f';
        break;

      default:
        key = '\006';
        break;
      }
      ch[i] = (char)(c ^ key);
    }

    indexedNamePattern = (new String(ch)).intern();
  }
  AttributePathNode(String name) {
    super(name);
    // The pattern test runs once per node, so matches only compares strings.
    matchesPattern = getName().matches(indexedNamePattern);
  }

  boolean matches(PathStep pathstep) {
    if (pathstep instanceof IndexedStep) {
      IndexedStep step = (IndexedStep)pathstep;
      // With the pattern matched, a step named item with index 2 matches only a node named item2.
      if(matchesPattern)
        return (getName().equals((new StringBuffer()).append(step.getName()).append("").append(step.getIndex()).append("").toString()));
      else
        return (getName().equals(step.getName()));
    } else
    {
      // A step that is not an IndexedStep never matches this node.
      return false;
    }
  }
}
