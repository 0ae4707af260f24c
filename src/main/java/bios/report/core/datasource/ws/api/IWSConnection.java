/*
 * Connection contract: run a query against a server URL with two parameter maps, then release it
 * with close.
 */
package bios.report.core.datasource.ws.api;

import java.util.Map;

public interface IWSConnection {
  Object executeQuery(String serverUrl, Map paramsList, Map convertedParams);
  
  void close();
}
