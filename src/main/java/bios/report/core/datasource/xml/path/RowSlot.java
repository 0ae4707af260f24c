/*
 * One row being built by RowCache: the path that opened it, one value per real column (all
 * starting null), and whether its closing element has been seen.
 */
package bios.report.core.datasource.xml.path;

import java.util.Arrays;

class RowSlot {
  public Path event;
  public String values[];
  public boolean complete;
  private final RowCache owner;

  public RowSlot( RowCache rowcache, Path event ) {
    owner = rowcache;
    this.event = event;
    this.values = new String[RowCache.getRelationInformation( rowcache ).getTableRealColumnNames( RowCache.getTableName( rowcache ) ).length];
    Arrays.fill( this.values, null );
    complete = false;
  }
}
