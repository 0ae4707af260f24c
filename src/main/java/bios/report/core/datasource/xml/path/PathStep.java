/*
 * Declares one step of an event path, exposed by name and label.
 */
package bios.report.core.datasource.xml.path;

public interface PathStep {

	String getName();

	String getLabel();
}
