package bios.report.core.datasource.xml.path;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class PathBranch extends PathNode {
  private WildcardPathNode emptyChild = null;
  private AttributeFilter textChild = null;
  private Map elementChildren = new HashMap();
  private Map attributeChildren = new HashMap();
  private boolean touched = false;

  private static String[] strings = new String[ 2 ];

  public PathBranch( String name ) {
    super( name );
  }
  static {
    char decoded[];
    char firstChars[] = "".toCharArray();
    int firstLength = firstChars.length;
    for ( int firstIndex = 0; firstLength > firstIndex; firstIndex++ ) {
      char firstCurrent = firstChars[ firstIndex ];
      char firstKey;
      switch ( firstIndex % 5 ) {
        case 0: // '\0'
          firstKey = 'q';
          break;

        case 1: // '\001'
          firstKey = '4';
          break;

        case 2: // '\002'
          firstKey = 'B';
          break;

        case 3: // '\003'
          firstKey = '+';
          break;

        default:
          firstKey = 'z';
          break;
      }
      firstChars[ firstIndex ] = (char) ( firstCurrent ^ firstKey );
    }

    decoded = firstChars;
    strings[ 0 ] = ( new String( decoded ) ).intern();
    char secondChars[] = "".toCharArray();
    int secondLength = secondChars.length;
    for ( int secondIndex = 0; secondLength > secondIndex; secondIndex++ ) {
      char secondCurrent = secondChars[ secondIndex ];
      char secondKey;
      switch ( secondIndex % 5 ) {
        case 0: // '\0'
          secondKey = 'q';
          break;

        case 1: // '\001'
          secondKey = '4';
          break;

        case 2: // '\002'
          secondKey = 'B';
          break;

        case 3: // '\003'
          secondKey = '+';
          break;

        default:
          secondKey = 'z';
          break;
      }
      secondChars[ secondIndex ] = (char) ( secondCurrent ^ secondKey );
    }

    decoded = secondChars;
    strings[ 1 ] = ( new String( decoded ) ).intern();
  }
  protected PathNode child( String name ) {
    if ( name.equals( strings[ 1 ] ) ) {
      if ( emptyChild == null ) {
        emptyChild = new WildcardPathNode();
        emptyChild.setParent( this );
      }
      touched = true;
      return emptyChild;
    }
    if ( name.equals( "*" ) ) {
      if ( textChild == null ) {
        textChild = new AttributeFilter();
        textChild.setParent( this );
      }
      touched = true;
      return textChild;
    }
    if ( name.startsWith( "@" ) ) {
      String element = name.substring( 1 );
      PathNode n = ( PathNode ) elementChildren.get( element );
      if ( n == null ) {
        n = new ElementPathNode( element );
        n.setParent( this );
        elementChildren.put( element, n );
      }
      touched = true;
      return n;
    } else {
      PathNode n = null;
      String element = name.replaceAll( strings[ 0 ], "" );
      Set al = ( Set ) attributeChildren.get( element );
      if ( al == null ) {
        al = new HashSet();
        attributeChildren.put( element, al );
      }
      for ( Iterator it = al.iterator(); it.hasNext(); ) {
        PathNode n2 = ( PathNode ) it.next();
        if ( n2.getName().equals( name ) ) {
          n = n2;
          break;
        }
      }
      if ( n == null ) {
        n = new AttributePathNode( name );
        n.setParent( this );
        al.add( n );
      }
      touched = true;
      return n;
    }
  }

  protected boolean isLeaf() {
    return touched;
  }

  protected PathNode getNamedChild() {
    return emptyChild;
  }

  public Set candidatesFor( PathStep step ) {

    Set candidates = new HashSet();
    if ( step instanceof AttributeStep ) {
      if ( emptyChild != null ) {
        Set sa = emptyChild.candidatesFor( step );
        candidates.addAll( sa );
      }
      PathNode n2 = ( PathNode ) elementChildren.get( step.getName() );
      if ( n2 != null ) candidates.add( n2 );
    } else {
      if ( emptyChild != null ) {
        candidates.add( emptyChild );
        Set sa = emptyChild.candidatesFor( step );
        candidates.addAll( sa );
      }
      if ( textChild != null ) {
        candidates.add( textChild );
      }
      Set a1 = ( Set ) attributeChildren.get( step.getName() );
      if ( a1 != null ) {
        for ( Iterator it = a1.iterator(); it.hasNext(); ) {
          PathNode n1 = ( PathNode ) it.next();
          if ( n1.matches( step ) ) candidates.add( n1 );
        }
      }
    }
    return candidates;
  }
}
