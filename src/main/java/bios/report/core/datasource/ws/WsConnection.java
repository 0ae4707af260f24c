/*
 * Fills the SOAP request template from the connection info with the query parameters, posts it to
 * the server URL and keeps the response so close can release it. Until executeQuery runs there is
 * no response, so close does nothing.
 */
package bios.report.core.datasource.ws;

import bios.report.core.datasource.ws.api.IWSConnection;
import bios.report.core.datasource.ws.soap.SOAPRequest;
import bios.report.core.datasource.ws.soap.SOAPResponse;
import bios.report.core.datasource.ws.util.WSUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Map;

public class WsConnection implements IWSConnection {
  // connection info keys: the SOAP request template and the SOAPAction header (empty when absent)
  public static final String TEMPLATE = "template";
  public static final String SOAP_ACTION = "soapAction";

  private Map connectionInfo;
  private Map connectionProps;
  /**
   * Response of the latest executeQuery call; null until a query runs.
   */
  private SOAPResponse response;

  public WsConnection( Map connectionInfo, Map connectionProps ){
    this.connectionInfo = connectionInfo;
    this.connectionProps = connectionProps;
  }

  // sends the template with the values of paramsList, by parameter name; gives back the SOAPResponse
  public Object executeQuery( String serverUrl, Map paramsList, Map convertedParams ){
    SOAPRequest request = new SOAPRequest( (String)connectionInfo.get( TEMPLATE ) );
    for( Iterator it = paramsList.entrySet().iterator(); it.hasNext(); ){
      Map.Entry param = (Map.Entry)it.next();
      // Values become text through String.valueOf, so a null value is sent as the text null.
      request.setParameterValue( (String)param.getKey(), String.valueOf( param.getValue() ) );
    }
    try {
      // Without a SOAP_ACTION entry the SOAPAction header is sent empty.
      response = WSUtil.post( serverUrl, request, (String)connectionInfo.getOrDefault( SOAP_ACTION, "" ) );
    } catch( IOException e ){
      // Wrapped unchecked because executeQuery declares no checked exceptions.
      throw new UncheckedIOException( e );
    }
    return response;
  }

  public void close(){
    try {
      if( response != null ){
        response.close();
      }
    } catch( IOException e ){
      throw new UncheckedIOException( e );
    }
  }
}
