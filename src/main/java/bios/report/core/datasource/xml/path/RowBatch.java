package bios.report.core.datasource.xml.path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows handed from the reader thread to the consumer of a RowCache.
 */
class RowBatch {
  private List rows = new ArrayList();
  private int current = -1;

  /**
   * @param newRows rows to append, or null to drop the rows read so far
   */
  synchronized void addRows( String[][] newRows ) {
    if ( newRows == null ) {
      rows.subList( 0, current + 1 ).clear();
      current = -1;
    } else {
      rows.addAll( Arrays.asList( newRows ) );
    }
  }

  synchronized int size() {
    return rows.size();
  }

  synchronized boolean advance() {
    if ( current + 1 >= rows.size() ) return false;
    current++;
    return true;
  }

  synchronized String[] getRow() {
    return ( String[] ) rows.get( current );
  }
}
