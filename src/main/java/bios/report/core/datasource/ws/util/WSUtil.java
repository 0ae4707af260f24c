package bios.report.core.datasource.ws.util;

import bios.report.core.datasource.ws.soap.SOAPRequest;
import bios.report.core.datasource.ws.soap.SOAPResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WSUtil {
  private static final int HEAD_SIZE = 64;

  public static int flowMode;

  public static boolean isNull( Object o ){
    return o == null;
  }

  // POSTs the request; the answer (input stream on 2xx, error stream otherwise) comes back with its head peeked
  public static SOAPResponse post( String url, SOAPRequest request, String soapAction ) throws IOException {
    HttpURLConnection connection = (HttpURLConnection)new URL( url ).openConnection();
    connection.setRequestMethod( "POST" );
    connection.setDoOutput( true );
    connection.setRequestProperty( "Content-Type", "text/xml; charset=utf-8" );
    connection.setRequestProperty( "SOAPAction", soapAction );
    OutputStream out = connection.getOutputStream();
    out.write( request.toXML().getBytes( StandardCharsets.UTF_8 ) );
    out.close();
    int code = connection.getResponseCode();
    if( code >= 200 && code < 300 ){
      return new SOAPResponse( peek( connection.getInputStream() ) );
    }
    return new SOAPResponse( peek( connection.getErrorStream() ), SOAPResponse.ERROR_STREAM, connection.getResponseMessage() );
  }

  // reads the first bytes of the stream and puts them back in front of the rest
  private static InputStream peek( InputStream stream ) throws IOException {
    if( isNull( stream ) ){
      return null;
    }
    byte[] head = stream.readNBytes( HEAD_SIZE );
    return new CompositeInputStream( head, stream );
  }
}
