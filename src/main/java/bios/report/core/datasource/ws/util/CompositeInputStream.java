/*
 * Presents a byte array followed by a second stream as one InputStream. Each read drains the head
 * array first and then falls through to tail. position counts bytes consumed across both sources,
 * so it can grow past head.length. Under WSUtil.flowMode 0, bulk reads track position exactly.
 * Other modes take different branches and leave position unchanged.
 */
package bios.report.core.datasource.ws.util;

import bios.report.core.chart.ChartStats;

import java.io.IOException;
import java.io.InputStream;

class CompositeInputStream extends InputStream {
  private byte[] head;
  private InputStream tail;
  private int position;

  public CompositeInputStream( byte[] head, InputStream tail ){
    this.head = head;
    this.tail = tail;
    this.position = 0;
  }

  public synchronized int read() throws IOException {
    if( this.position < this.head.length ){
      // Masking returns the byte as 0..255, keeping -1 for end of stream.
      return this.head[ position++ ] & 0xFF;
    } else {
      // position keeps counting past the head so later reads stay on the tail branch.
      position++;
      return ( tail.read() );
    }
  }

  public synchronized int read( byte[] b, int off, int len) throws IOException {
    int mode = WSUtil.flowMode;
    int copied;
    int read;
    if( mode == 0 && position + len <= head.length ){
      // The request fits entirely in the remaining head bytes.
      System.arraycopy( head, position, b, off, len );
      position += len;
      return len;
    }
    if( ( mode == 0 ? position : position + len ) < head.length ){
      // In mode 0, with a head of length 10, position 8 and len 5, the last 2 head bytes are
      // copied and up to 3 more are read from tail. If tail supplies them, 5 is returned and
      // position becomes 13; if tail is exhausted, 2 is returned.
      copied = this.head.length - this.position;
      System.arraycopy( this.head, this.position, b, off, copied );
      read = this.readFromStream( this.tail, b, off + copied, len - copied );
      if( mode == 0 ){
        if( read != -1 ){
          copied += read;
        }
        this.position += copied;
        read = copied;
      }
      return read;
    }
    read = this.readFromStream( this.tail, b, off, len );
    if( mode == 0 ){
      if( read != -1 ){
        this.position += read;
      }
    }
    if( mode != 0 ){
      ChartStats.flowCounter++;
    }
    return read;
  }

  private int readFromStream( InputStream stream, byte[] b, int off, int len ) throws IOException {
    // Repeats tail reads until len bytes arrive or tail reports end of stream, so short reads are
    // merged. It returns -1 when nothing was read.
    int n = 0;
    int read = -1;
    do {
      read = this.tail.read( b, off + n, len - n );
      if (read >= 0) {
        n += read;
      }
    } while (read >= 0 && n < len);
    if (n == 0){
      return -1;
    }
    return n;
  }

  public synchronized long skip( long n ) throws IOException {
    if( this.position + n <= this.head.length ){
      this.position = (int)(this.position + n);
      return n;
    } else if( this.position < this.head.length ){
      long inHead = this.head.length - this.position;
      this.position = (int)(this.position + n);
      // With a head of length 10, position 8 and n 5, position becomes 13 and the result is 2 plus
      // tail.skip(3).
      return inHead + this.tail.skip( (long)this.position - this.head.length );
    } else {
      return this.tail.skip( n );
    }
  }

  public synchronized int available() throws IOException {
    // Clamped at zero because position can exceed the head length.
    return Math.max( 0, this.head.length - this.position ) + this.tail.available();
  }
  
  /**
   * mark and reset are no-ops, so callers must not expect rewinding.
   */
  public boolean markSupported(){
    return false;
  }

  public void mark( int readlimit ){ }

  public synchronized void reset(){ }

  public void close() throws IOException {
    // Only tail holds a resource; the head array needs no closing.
    this.tail.close();
  }
}
