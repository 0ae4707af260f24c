package bios.report.core.datasource.xml.path;

import bios.report.core.datasource.xml.SaxParserUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Matches the paths of document events against the row path and the column paths of a table.
 * Column paths are relative to the row; a nested column lies outside the row and is matched
 * by its absolute path.
 */
public class PathTree {
  private PathBranch rowTree = new AttributePathNode( "/" );
  private PathBranch columnTree = new AttributePathNode( "/" );
  private PathBranch nestedTree = new AttributePathNode( "/" );
  private boolean nested[];
  private int sharedSteps[];

  /**
   * @param rowPath     absolute path of the elements that start a row
   * @param columnPaths the column paths
   * @param nested      for each column whether it is read outside the row
   */
  public PathTree( String rowPath, String columnPaths[], boolean nested[] ) {
    this.nested = nested;
    sharedSteps = new int[ columnPaths.length ];
    add( rowTree, rowPath, 0 );
    String rowSteps[] = steps( rowPath );
    for ( int i = 0; i < columnPaths.length; i++ ) {
      if ( !nested[ i ] ) {
        add( columnTree, columnPaths[ i ], i );
        continue;
      }
      String path = columnPaths[ i ].startsWith( "/" ) ? columnPaths[ i ] : SaxParserUtil.removeRedundantParentAxis( rowPath + "/" + columnPaths[ i ] );
      add( nestedTree, path, i );
      String columnSteps[] = steps( path );
      while ( sharedSteps[ i ] < rowSteps.length && sharedSteps[ i ] < columnSteps.length
              && rowSteps[ sharedSteps[ i ] ].equals( columnSteps[ sharedSteps[ i ] ] ) ) {
        sharedSteps[ i ]++;
      }
    }
  }

  private static String[] steps( String path ) {
    return ( path.startsWith( "/" ) ? path.substring( 1 ) : path ).split( "/" );
  }

  private static void add( PathBranch root, String path, int index ) {
    String steps[] = steps( path );
    PathNode node = root;
    for ( int i = 0; i < steps.length; i++ ) {
      node = ( ( PathBranch ) node ).child( steps[ i ] );
    }
    node.addIndex( index );
  }

  /**
   * @return the indexes of the nodes that the steps from the given one on lead to
   */
  private static int[] match( PathBranch root, PathStep steps[], int from ) {
    Set nodes = new HashSet();
    nodes.add( root );
    for ( int i = from; i < steps.length; i++ ) {
      Set next = new HashSet();
      for ( Iterator it = nodes.iterator(); it.hasNext(); ) {
        PathNode node = ( PathNode ) it.next();
        next.addAll( node.candidatesFor( steps[ i ] ) );
        if ( node instanceof WildcardPathNode && node.matches( steps[ i ] ) ) next.add( node );
      }
      nodes = next;
    }
    Set indexes = new HashSet();
    for ( Iterator it = nodes.iterator(); it.hasNext(); ) {
      indexes.addAll( ( ( PathNode ) it.next() ).getIndexes() );
    }
    int result[] = new int[ indexes.size() ];
    int idx = 0;
    for ( Iterator it = indexes.iterator(); it.hasNext(); ) {
      result[ idx++ ] = ( ( Integer ) it.next() ).intValue();
    }
    return result;
  }

  private static boolean sameSteps( Path first, Path second, int count ) {
    PathStep firstSteps[] = first.getSteps();
    PathStep secondSteps[] = second.getSteps();
    if ( firstSteps.length < count || secondSteps.length < count ) return false;
    for ( int i = 0; i < count; i++ ) {
      if ( !firstSteps[ i ].equals( secondSteps[ i ] ) ) return false;
    }
    return true;
  }

  public boolean startsRow( Path event ) {
    return match( rowTree, event.getSteps(), 0 ).length > 0;
  }

  /**
   * @return the columns inside the row started at rowEvent that the event holds
   */
  public int[] columnsFor( Path event, Path rowEvent ) {
    if ( !sameSteps( rowEvent, event, rowEvent.getSteps().length ) ) return new int[ 0 ];
    return match( columnTree, event.getSteps(), rowEvent.getSteps().length );
  }

  /**
   * @return the nested columns that the event holds
   */
  public int[] columnsAt( Path event ) {
    return match( nestedTree, event.getSteps(), 0 );
  }

  public boolean isNestedColumn( int column ) {
    return nested[ column ];
  }

  /**
   * @return true if the value event of the nested column belongs to the row started at rowEvent
   */
  public boolean isRelated( int column, Path rowEvent, Path valueEvent ) {
    return sameSteps( rowEvent, valueEvent, sharedSteps[ column ] );
  }
}
