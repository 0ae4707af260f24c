/*
 * Inner node of the path tree. child(name) finds or lazily creates a child, sets its parent to
 * this branch and marks the branch as touched. candidatesFor lists the children a parsed step may
 * move into. There are four kinds of child: a single WildcardPathNode, a single AttributeFilter
 * for "*", ElementPathNode children keyed by the text after "@", and sets of AttributePathNode.
 * Each set is keyed by the name with matches of a class-level pattern removed, and its members are
 * told apart by their full names.
 */
package bios.report.core.datasource.xml.path;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class PathBranch extends PathNode {
  private WildcardPathNode emptyChild = null;
  private AttributeFilter starChild = null;
  private Map elementChildren = new HashMap();
  private Map attributeChildren = new HashMap();
  /**
   * Becomes true after any call to child, whatever the name. isLeaf returns this flag unchanged.
   */
  private boolean touched = false;

  /**
   * Filled once at class load. Index 0 is the regex removed from names to form attribute keys, and
   * index 1 is the name that selects the wildcard child.
   */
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
    // This name is tested before "*" and "@", so it always yields the wildcard child.
    if ( name.equals( strings[ 1 ] ) ) {
      if ( emptyChild == null ) {
        emptyChild = new WildcardPathNode();
        emptyChild.setParent( this );
      }
      touched = true;
      return emptyChild;
    }
    if ( name.equals( "*" ) ) {
      if ( starChild == null ) {
        starChild = new AttributeFilter();
        starChild.setParent( this );
      }
      touched = true;
      return starChild;
    }
    // "@x" yields one ElementPathNode named x per branch, and repeated calls return that same
    // node.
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
      // Names that differ only in the removed text share one set, so the loop below must pick the
      // exact full name before it creates a new node.
      String element = name.replaceAll( strings[ 0 ], "" );
      Set nodes = ( Set ) attributeChildren.get( element );
      if ( nodes == null ) {
        nodes = new HashSet();
        attributeChildren.put( element, nodes );
      }
      for ( Iterator it = nodes.iterator(); it.hasNext(); ) {
        PathNode candidate = ( PathNode ) it.next();
        if ( candidate.getName().equals( name ) ) {
          n = candidate;
          break;
        }
      }
      if ( n == null ) {
        n = new AttributePathNode( name );
        n.setParent( this );
        nodes.add( n );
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

    // A new set is built on every call, so callers may change it without affecting this branch.
    Set candidates = new HashSet();
    // For attribute steps the wildcard child itself is not added; only the candidates it yields
    // for the same step are merged in, plus the element child with the step's name.
    if ( step instanceof AttributeStep ) {
      if ( emptyChild != null ) {
        Set deeper = emptyChild.candidatesFor( step );
        candidates.addAll( deeper );
      }
      PathNode node = ( PathNode ) elementChildren.get( step.getName() );
      if ( node != null ) candidates.add( node );
    } else {
      if ( emptyChild != null ) {
        candidates.add( emptyChild );
        Set deeper = emptyChild.candidatesFor( step );
        candidates.addAll( deeper );
      }
      if ( starChild != null ) {
        candidates.add( starChild );
      }
      Set nodes = ( Set ) attributeChildren.get( step.getName() );
      if ( nodes != null ) {
        for ( Iterator it = nodes.iterator(); it.hasNext(); ) {
          PathNode node = ( PathNode ) it.next();
          // The key lookup alone is not enough, because matches also checks the step type and, for
          // patterned names, the index.
          if ( node.matches( step ) ) candidates.add( node );
        }
      }
    }
    return candidates;
  }
}
