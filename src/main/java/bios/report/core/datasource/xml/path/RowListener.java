package bios.report.core.datasource.xml.path;

/**
 * Receives the element, attribute and text events of a RowReader.
 */
public interface RowListener {
  void startElement( Path event );

  void endElement( Path event );

  void manipulateData( Path event, String data );

  void finish();
}
