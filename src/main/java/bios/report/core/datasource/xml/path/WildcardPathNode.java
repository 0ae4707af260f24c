/*
 * Path branch with an empty name that matches every step except attribute steps. Asking it for the
 * child named by its class-level string returns the node itself, so that name stays in place.
 * Every other name is handled as in PathBranch.
 */
package bios.report.core.datasource.xml.path;

class WildcardPathNode extends PathBranch {
  WildcardPathNode() {
    super("");
  }
  private static String strings;
  static {
    char ch[] = "".toCharArray();
    int length = ch.length;
    for(int i = 0; length > i; i++) {
      char c = ch[i];
      char key;
      switch(i % 5) {
      case 0: // '\0'
        key = ':';
        break;

      case 1: // '\001'
        key = 'O';
        break;

      case 2: // '\002'
        key = 'd';
        break;

      case 3: // '\003'
        key = '|';
        break;

      default:
        key = 'P';
        break;
      }
      ch[i] = (char)(c ^ key);
    }

    strings = (new String(ch)).intern();
  }
  boolean matches(PathStep pathstep) {
    return !(pathstep instanceof AttributeStep);
  }

  protected PathNode child(String name) {
    if (name.equals(strings))
    {
      return this;
    } else
    {
      return super.child(name);
    }
  }
}
