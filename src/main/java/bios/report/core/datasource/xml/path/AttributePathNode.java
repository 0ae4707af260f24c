package bios.report.core.datasource.xml.path;

class AttributePathNode extends PathBranch {
  private boolean matchesPattern;
  private static String strings;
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

    strings = (new String(ch)).intern();
  }
  AttributePathNode(String name) {
    super(name);
    matchesPattern = getName().matches(strings);
  }

  boolean matches(PathStep pathstep) {
    if (pathstep instanceof IndexedStep) {
      IndexedStep is = (IndexedStep)pathstep;
      if(matchesPattern)
        return (getName().equals((new StringBuffer()).append(is.getName()).append("").append(is.getIndex()).append("").toString()));
      else
        return (getName().equals(is.getName()));
    } else
    {
      return false;
    }
  }
}
