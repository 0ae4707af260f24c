package bios.report.core.datasource.xml.path;

import bios.report.core.datasource.xml.RelationInformation;
import bios.report.core.datasource.xml.SaxParserUtil;
import bios.report.core.datasource.xml.XmlException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handles the organization of xml rows for the generator.
 *
 */
public class RowCache implements RowListener {
  private static final int NOT_FOUND = -1;
  private RowReader reader;
  private Thread readerThread;
  private String[] nestedColumnNames;
  private String[] columnNames;
  private Map columnIndexes;
  private String tableName;
  private PathTree pathTree;
  private RelationInformation relationInfo;
  private ColumnResolver nestedResolver;
  private List rows = new ArrayList();
  private List pendingRows = new ArrayList( 100 );
  private RowBatch batch = new RowBatch();
  private boolean filtered = false;

  /**
   * @return the current row of the batch.
   */
  public String[] getRow() {
    return batch.getRow();
  }

  /**
   * Constructs a new cache.
   *
   * @param relationInfo metadata about the generator
   * @param parseState   state of the sax parser traversing the xml document
   * @param tableName    name of the table that this cache will read in use
   * @throws XmlException if there is a problem parsing the document.
   */
  public RowCache( RelationInformation relationInfo, ParseState parseState, String tableName ) throws XmlException {
    this.tableName = tableName;
    this.relationInfo = relationInfo;

    nestedColumnNames = this.relationInfo.getTableNestedXMLColumnNames( this.tableName );

    columnNames = this.relationInfo.getTableRealColumnNames( this.tableName );
    columnIndexes = new HashMap();
    for ( int i = 0; i < columnNames.length; i++ ) {
      columnIndexes.put( columnNames[ i ], new Integer( i ) );
    }

    pathTree = this.relationInfo.getTableMappingPathElementTree( this.tableName );
    if ( nestedColumnNames.length > 0 ) {
      nestedResolver = new ColumnResolver( this, relationInfo, parseState, tableName );
    }

    if ( this.relationInfo.getTableFilter( this.tableName ) == null || this.relationInfo.getTableFilter( this.tableName ).isEmpty() ) {
      reader = new RowReader( parseState, this, relationInfo.containsNamespace() );  // read all rows
    } else {
      filtered = true;
      reader = new RowReader( parseState, this, relationInfo.containsNamespace() );
      pendingRows = new LinkedList();
    }
    readerThread = new Thread( reader );
    readerThread.start();
  }

  private static String strings[] = new String[ 2 ];

  static {
    char decoded[];
    char firstChars[] = "".toCharArray();
    int firstLength = firstChars.length;
    for ( int firstIndex = 0; firstLength > firstIndex; firstIndex++ ) {
      char firstCurrent = firstChars[ firstIndex ];
      char firstKey;
      switch ( firstIndex % 5 ) {
        case 0: // '\0'
          firstKey = '`';
          break;

        case 1: // '\001'
          firstKey = 'x';
          break;

        case 2: // '\002'
          firstKey = '0';
          break;

        case 3: // '\003'
          firstKey = 'y';
          break;

        default:
          firstKey = 'W';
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
          secondKey = '`';
          break;

        case 1: // '\001'
          secondKey = 'x';
          break;

        case 2: // '\002'
          secondKey = '0';
          break;

        case 3: // '\003'
          secondKey = 'y';
          break;

        default:
          secondKey = 'W';
          break;
      }
      secondChars[ secondIndex ] = (char) ( secondCurrent ^ secondKey );
    }

    decoded = secondChars;
    strings[ 1 ] = ( new String( decoded ) ).intern();
  }

  /**
   * Insert data into the cache.
   *
   * @param event the position in the document of the data.
   * @param data  the data to insert
   */
  public void manipulateData( Path event, String data ) {
    for ( int idx = 0; idx < rows.size(); idx++ ) {
      assignValue( (RowSlot) rows.get( idx ), event, data );
    }
  }

  /**
   * add data to a row in the cache table.
   *
   * @param slot the cache row to add data to
   * @param  event the position in the document of the data.
   * @param  data  the data to insert
   */
  private void assignValue( RowSlot slot, Path event, String data ) {
    if ( pathTree != null ) {
      int matchIndexes[] = pathTree.columnsFor( event, slot.event );
      for ( int idx = 0; idx < matchIndexes.length; idx++ ) {
        if ( columnNames[ matchIndexes[ idx ] ].startsWith( strings[ 1 ] ) ) {
          slot.values[ matchIndexes[ idx ] ] = data;
        } else if ( columnNames[ matchIndexes[ idx ] ].startsWith( strings[ 0 ] ) ) {
          if ( slot.values[ matchIndexes[ idx ] ] == null ) {
            slot.values[ matchIndexes[ idx ] ] = data;
          }

        } else if ( slot.values[ matchIndexes[ idx ] ] == null ) {
          if ( matchesFilter( columnNames[ matchIndexes[ idx ] ], slot ) ) {
            slot.values[ matchIndexes[ idx ] ] = data;
          }
        }
      }
    }
  }

  private boolean matchesFilter( String column, RowSlot slot ) {
    HashMap filter = relationInfo.getTableColumnFilter( tableName, column );
    if ( filter == null ) return true;
    Iterator keys = filter.keySet().iterator();
    while ( keys.hasNext() ) {
      Object key = keys.next();
      if ( !SaxParserUtil.isTwoValueMatch( filter.get( key ), slot.values[ columnIndex( key.toString() ) ] ) ) return false;
    }
    return true;
  }

  /**
   * Resolve nested columns in the specified row.
   *
   * @param slot the row to resolve columns for.
   */
  private void resolveNested( RowSlot slot ) {
    for ( int i = 0; i < nestedColumnNames.length; i++ ) {
      int idx = columnIndex( nestedColumnNames[ i ] );
      if ( idx != NOT_FOUND ) {
        HashMap filter = relationInfo.getTableColumnFilter( tableName, nestedColumnNames[ i ] );
        slot.values[ idx ] = nestedResolver.resolveValue( slot.event, idx, filter );
      }
    }
  }

  /**
   * @see RowListener#startElement(Path)
   */
  public void startElement( Path event ) {
    if ( pathTree != null ) {
      if ( pathTree.startsRow( event ) ) {
        RowSlot slot = new RowSlot( this, event );
        rows.add( slot );
        pendingRows.add( slot );
      }
    }
  }

  /**
   * @see RowListener#endElement(Path)
   */
  public void endElement( Path event ) {
    if ( rows.size() <= 0 ) return;
    RowSlot slot = ( RowSlot ) rows.get( rows.size() - 1 );
    if ( slot.event.equals( event ) ) {
      resolveNested( slot );
      slot.complete = true;
      if ( passesFilter( slot ) ) flushIfReady();
      else pendingRows.remove( slot );
      rows.remove( rows.size() - 1 );
    }
  }

  /**
   * Empty rows from the cache into the local batch.
   * Wait for the batch and consumer to catch up if necessary.
   */
  private void flushIfReady() {
    int count = 0;
    for ( Iterator it = pendingRows.iterator(); it.hasNext(); ) {
      if ( !( ( RowSlot ) it.next() ).complete ) return;
      count++;
    }
    if ( count >= 100 ) waitForFlush();
  }

  /**
   * Flushes the local pending rows into the batch.
   */
  private void flushBatch() {
    String flushed[][] = new String[ pendingRows.size() ][];
    int idx = 0;
    for ( Iterator it = pendingRows.iterator(); it.hasNext(); flushed[ idx++ ] = ( ( RowSlot ) it.next() ).values ) ;
    pendingRows.clear();
    batch.addRows( flushed );
  }

  /**
   * flush pending rows into the batch, wake the consumer and wait until it asks for more.
   */
  private void waitForFlush() {
    flushBatch();
    synchronized ( this ) {
      notifyAll();
    }
    synchronized ( reader ) {
      try {
        reader.wait();
      } catch ( InterruptedException ie ) {
      }
    }
  }

  /**
   * @param slot the row to check the filter against
   * @return true if the table filter of the meta data is passed by the row
   */
  private boolean passesFilter( RowSlot slot ) {
    if ( !filtered ) return true;
    for ( Iterator filteredColumns = relationInfo.getTableFilter( tableName ).keySet().iterator(); filteredColumns.hasNext(); ) {
      if ( rejectsValue( ( String ) filteredColumns.next(), slot ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check a value to see if it passes the defined filter.
   *
   * @param column the column to check
   * @param slot   the row to check
   * @return true if the row fails to meet the filtering standards of the meta data.
   */
  private boolean rejectsValue( String column, RowSlot slot ) {
    int idx = columnIndex( column );
    return !SaxParserUtil.isTwoValueMatch( relationInfo.getTableFilter( tableName ).get( column ), slot.values[ idx ] );
  }

  /**
   * Determine the column number of the specified column name.
   *
   * @param columnName column name
   * @return the column number
   */
  public int columnIndex( String columnName ) {
    Object tmp = columnIndexes.get( columnName );
    if ( tmp == null ) {
      return NOT_FOUND;
    } else {
      return ( ( Integer ) tmp ).intValue();
    }
  }

  /**
   * Wait for the reader to fill the local cache.
   *
   * @return the result of advancing the batch to its next row
   * @throws XmlException if cache failed to read table.
   */
  public boolean waitForBatch() throws XmlException {
    while ( batch.size() < 100 && readerThread.isAlive() ) {
      if ( batch.size() == 0 ) {
        synchronized ( reader ) {
          reader.notifyAll();
        }
      }
      try {
        synchronized ( this ) {
          this.wait( 1 );
        }
      } catch ( InterruptedException e ) {
      }
    }
    boolean advanced = batch.advance();
    if ( !advanced && batch.size() >= 100 ) {
      if ( readerThread.isAlive() ) {
        batch.addRows( null );
        return waitForBatch();
      }
    }
    return advanced;
  }

  /**
   * flush remaining rows into the batch.
   */
  public void finish() {
    flushBatch();
    synchronized ( this ) {
      notifyAll();
    }
  }

  /**
   * Wait for the reader thread to end before continuing.
   */
  public void drain() {
    while ( readerThread.isAlive() ) {
      synchronized ( reader ) {
        reader.notifyAll();
      }
      reader.pause();
    }
  }

  static String getTableName( RowCache rowcache ) {
    return rowcache.tableName;
  }

  static RelationInformation getRelationInformation( RowCache rowcache ) {
    return rowcache.relationInfo;
  }
}
