/*
 * Driver contract that opens an IWSConnection from two maps of connection data.
 */
package bios.report.core.datasource.ws.api;

import java.util.Map;

public interface IWSDriver {
  IWSConnection connect(Map connectionInfo, Map connectionProps);
}
