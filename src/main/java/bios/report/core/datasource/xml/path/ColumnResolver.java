/*
 * Collects the values of nested columns so RowCache can fill them in when a row closes. The
 * constructor runs its own RowReader on a separate thread and waits for it to end. manipulateData
 * is the only callback that stores anything: it places values in valuesByIndex, and the element
 * callbacks and finish do nothing. resolveValue then returns the first stored value that is
 * related to a row's start path and passes that column's filter.
 */
package bios.report.core.datasource.xml.path;

import bios.report.core.datasource.xml.RelationInformation;
import bios.report.core.datasource.xml.SaxParserUtil;
import bios.report.core.datasource.xml.XmlException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Handles resolving nested columns.
 *
 */
public class ColumnResolver implements RowListener {
  private String tableName;
  private RelationInformation relationInfo;
  private RowReader reader;
  private Thread readerThread;
  /**
   * Maps an Integer column index to a TreeSet of MatchedValue ordered by path string. Only
   * addValue writes to it.
   */
  Map valuesByIndex = new HashMap();
  private PathTree pathTree;
  private RowCache owner;

  public void finish() {
  }

  protected ColumnResolver( RowCache owner, RelationInformation relationInfo, ParseState parseState, String tableName ) throws XmlException {
    this.tableName = tableName;
    this.relationInfo = relationInfo;
    this.owner = owner;

    // May be null. In that case nothing is ever stored and resolveValue always returns null.
    pathTree = this.relationInfo.getTableMappingPathElementTree( this.tableName );

    reader = new RowReader( parseState, this, relationInfo.containsNamespace() );
    readerThread = new Thread( reader );
    readerThread.start();
    try {
      // join blocks until the reader ends, so the cache is complete before RowCache builds its own
      // reader. An interrupt is rethrown as an XmlException.
      readerThread.join();
    } catch ( InterruptedException ie ) {
      throw new XmlException( ie );
    }
  }

  /**
   * Insert data into the resolver cache.
   */
  public void manipulateData( Path event, String data ) {
    if ( pathTree != null ) {
      // Only columns flagged as nested are kept; other columns mapped to the same path are ignored
      // here.
      int matchIndexes[] = pathTree.columnsAt( event );
      for ( int idx = 0; idx < matchIndexes.length; idx++ ) {
        if ( pathTree.isNestedColumn( matchIndexes[ idx ] ) ) {
          addValue( matchIndexes[ idx ], event, data );
        }
      }
    }
  }

  /**
   * @param event the event
   * @param column the column index
   * @param filter the hash map filter
   * @return the first related value that passes the filter, or null if there is none
   */
  public String resolveValue( Path event, int column, HashMap filter ) {
    if ( pathTree == null ) return null;
    Set values = ( Set ) valuesByIndex.get( new Integer( column ) );
    if ( values == null ) return null;
    // Candidates are scanned in path-string order, so the earliest related path that satisfies
    // every filter key wins.
    Iterator i =  values.iterator();
      while (  i.hasNext() )  {
          MatchedValue candidate = ( MatchedValue ) i.next();
          if ( !pathTree.isRelated( column, event, candidate.getEvent() ) ) continue;
          boolean match = true;
        if ( filter != null ) {
          Iterator keys = filter.keySet().iterator();
          while ( match && keys.hasNext() ) {
            // A key passes only if some stored value of its column lies at or below the
            // candidate's path and matches the filter value. A column with no stored values leaves
            // match false and ends the loop, rejecting the candidate.
            match = false;
            Object key = keys.next();
            Object value = filter.get(key);
            // An unknown column gives NOT_FOUND (-1), which has no entry in the map, so that key
            // fails.
            int columnIndex = owner.columnIndex(key.toString());
            Set filterValues = (Set) valuesByIndex.get(new Integer(columnIndex));
            if (filterValues == null) continue;
            for (Iterator filterIterator = filterValues.iterator(); filterIterator.hasNext();) {
              MatchedValue filterMatch = (MatchedValue) filterIterator.next();
              if (filterMatch.getEvent().getPath().startsWith(candidate.getEvent().getPath())) {
                if (SaxParserUtil.isTwoValueMatch(filterMatch.getValue(), value)) {
                  match = true;
                }
              }
            }
          }
        }
        if ( match ) return candidate.getValue();
      }
    return null;
  }

  private void addValue( int index, Path event, String data ) {
    MatchedValue matched = new MatchedValue( event, data );
    Set values = ( Set ) valuesByIndex.get( new Integer( index ) );
    if ( values == null ) {
      // TreeSet compares by path string only, so a second value at an identical path is not added.
      values = new TreeSet();
      valuesByIndex.put( new Integer( index ), values );
    }
    values.add( matched );
  }

  public void endElement( Path event ) {
  }

  public void startElement( Path event ) {
  }

}
