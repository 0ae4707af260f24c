/*
 * Pairs a document path with the text found there. Ordering compares the path strings, so a
 * TreeSet keeps one value per distinct path.
 */
package bios.report.core.datasource.xml.path;

class MatchedValue implements Comparable {
  Path event;
  String value;

  public MatchedValue(Path event, String value) {
    this.event = event;
    this.value = value;
  }

  protected Path getEvent() {
    return event;
  }

  protected String getValue() {
    return value;
  }

  public int compareTo(Object o) {
    MatchedValue other = (MatchedValue)o;
    return event.getPath().compareTo(other.event.getPath());
  }
}
