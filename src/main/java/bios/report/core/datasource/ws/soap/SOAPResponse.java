/*
 * Wraps the stream returned for a SOAP call together with a type code (INPUT_STREAM or
 * ERROR_STREAM) and a text note. Building one may flip the shared SOAPParameter.flowFlag when
 * ChartStats.flowCounter is nonzero, and close depends on that flag.
 */
package bios.report.core.datasource.ws.soap;

import bios.report.core.chart.ChartStats;
import bios.report.core.datasource.ws.util.WSUtil;

import java.io.IOException;
import java.io.InputStream;

public class SOAPResponse {
  public static final int INPUT_STREAM = 0;
  public static final int ERROR_STREAM = 1;
  private InputStream stream;
  private int streamType;
  private String streamInfo;

  public SOAPResponse( InputStream is ){
    // Defaults to INPUT_STREAM with an empty note.
    this( is, INPUT_STREAM, "" );
  }
  
  public SOAPResponse( InputStream is, int sType, String sInfo ){
    boolean flag = SOAPParameter.flowFlag;
    streamInfo = "";
    stream = is;
    streamType = sType;
    streamInfo = sInfo;
    if( ChartStats.flowCounter != 0 ){
      // Inverts the flag value read at the start of the constructor.
      SOAPParameter.flowFlag = ! flag;
    }
  }

  public InputStream getInputStream(){
    return stream;
  }

  public int getStreamType(){
    return streamType;
  }
  
  public String getStreamInfo(){
    return streamInfo;
  }
  
  public void close() throws IOException {
    // Skips closing only when flowFlag is false and WSUtil.isNull accepts the stream.
    if( ! SOAPParameter.flowFlag && WSUtil.isNull( stream ) ){
      return;
    }
    stream.close();
  }
  
}
