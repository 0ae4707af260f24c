/*
 * Runs as a Runnable: run() SAX-parses the ParseState's document and, for each element, tells the
 * RowListener of its start, then of each attribute value under a path ending in that attribute,
 * then of its trimmed text, then of its end. Paths come from a PathBuilder that follows the open
 * elements, and finish() is called once parsing stops, completed or not.
 */
package bios.report.core.datasource.xml.path;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the document of a ParseState with SAX and hands the paths of its
 * elements, attributes and texts to a RowListener.
 */
class RowReader extends DefaultHandler implements Runnable {
  private ParseState parseState;
  private RowListener listener;
  private boolean namespaceAware;
  private PathBuilder builder = new PathBuilder();
  /**
   * One buffer per open element, innermost last, so text on both sides of a child element joins in
   * its parent's buffer.
   */
  private List texts = new ArrayList();

  RowReader( ParseState parseState, RowListener listener, boolean namespaceAware ) {
    this.parseState = parseState;
    this.listener = listener;
    this.namespaceAware = namespaceAware;
  }

  public void run() {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware( namespaceAware );
      factory.newSAXParser().parse( parseState.newInputSource(), this );
    } catch ( Exception e ) {
    } finally {
      // In finally so the listener ends even when parsing fails.
      listener.finish();
    }
  }

  /**
   * Lets the reader thread run for a moment.
   */
  void pause() {
    try {
      Thread.sleep( 1 );
    } catch ( InterruptedException ie ) {
    }
  }

  public void startElement( String uri, String localName, String qName, Attributes attributes ) {
    builder.pushChild( qName );
    texts.add( new StringBuffer() );
    listener.startElement( builder.build() );
    for ( int i = 0; i < attributes.getLength(); i++ ) {
      listener.manipulateData( builder.buildWithAttribute( attributes.getQName( i ) ), attributes.getValue( i ) );
    }
  }

  public void characters( char[] ch, int start, int length ) {
    ( ( StringBuffer ) texts.get( texts.size() - 1 ) ).append( ch, start, length );
  }

  public void endElement( String uri, String localName, String qName ) {
    Path event = builder.build();
    String text = texts.remove( texts.size() - 1 ).toString().trim();
    if ( text.length() > 0 ) {
      listener.manipulateData( event, text );
    }
    listener.endElement( event );
    // Popped after the listener calls so the end event's path still includes this element.
    builder.pop();
  }
}
