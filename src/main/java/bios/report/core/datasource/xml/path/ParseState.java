package bios.report.core.datasource.xml.path;

import java.io.ByteArrayInputStream;

import org.xml.sax.InputSource;

/**
 * The document that the readers of a RowCache parse; each reader gets its own input.
 */
public class ParseState {
  private byte[] document;

  public ParseState( byte[] document ) {
    this.document = document;
  }

  InputSource newInputSource() {
    return new InputSource( new ByteArrayInputStream( document ) );
  }
}
