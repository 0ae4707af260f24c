/*
 * Checked exception built from either a message text or a wrapped cause.
 */
package bios.report.core.datasource.xml;

public class XmlException extends Exception {

    public static int checkFlag;

    public XmlException(String message) {
        super(message);
    }

    public XmlException(Throwable cause) {
        super(cause);
    }
}
