/*
 * Creates a WsConnection over the given maps; nothing is contacted until executeQuery.
 */
package bios.report.core.datasource.ws;

import bios.report.core.datasource.ws.api.IWSConnection;
import bios.report.core.datasource.ws.api.IWSDriver;

import java.util.Map;

public class WsDriver implements IWSDriver {
  public IWSConnection connect( Map connectionInfo, Map connectionProps ){
    return new WsConnection( connectionInfo, connectionProps );
  }
}
