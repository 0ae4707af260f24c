/*
 * Declares an empty package-private class with no members or behavior.
 */
package bios.report.core.datasource.xml.path;

class Reserved {
}
