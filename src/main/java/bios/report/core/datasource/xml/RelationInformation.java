package bios.report.core.datasource.xml;

import bios.report.core.datasource.xml.path.PathTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The tables that can be read from an XML document: per table the row path,
 * the columns with their paths and filters, and the table filter.
 */
public class RelationInformation {

    private boolean namespace;
    private HashMap columns = new HashMap();
    private HashMap nestedColumnNames = new HashMap();
    private HashMap pathTrees = new HashMap();
    private HashMap tableFilters = new HashMap();

    /**
     * @param namespace true to parse the document namespace aware
     */
    public RelationInformation(boolean namespace) {
        this.namespace = namespace;
    }

    /**
     * Registers a table.
     *
     * @param table         the table name
     * @param rowPath       absolute path of the elements that make the rows, e.g. "/doc/row"
     * @param columnNames   the column names
     * @param columnPaths   per column its path relative to the row, e.g. "name" or "@id";
     *                      a path that starts with ".." or "/" lies outside the row
     * @param columnFilters per column a map of column name to the value that the element
     *                      holding the column's value must have, or null
     * @param tableFilter   a map of column name to the value that a row must have, or null
     * @throws XmlException if a column cannot be described
     */
    public void addTable(String table, String rowPath, String[] columnNames, String[] columnPaths,
                         HashMap[] columnFilters, HashMap tableFilter) throws XmlException {
        ColumnInfo[] infos = new ColumnInfo[columnNames.length];
        String[] paths = new String[columnNames.length];
        boolean[] nested = new boolean[columnNames.length];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new ColumnInfo(i, columnNames[i], null, columnPaths[i], columnFilters[i]);
            paths[i] = infos[i].getColumnPath();
            nested[i] = paths[i].startsWith("..") || paths[i].startsWith("/");
        }
        // the columns that filter a nested column are read in the same pass as it
        for (int i = 0; i < infos.length; i++) {
            if (nested[i] && infos[i].getFilters() != null) {
                for (Iterator keys = infos[i].getFilters().keySet().iterator(); keys.hasNext(); ) {
                    nested[Arrays.asList(columnNames).indexOf(keys.next())] = true;
                }
            }
        }
        List names = new ArrayList();
        for (int i = 0; i < infos.length; i++) {
            if (nested[i]) {
                names.add(columnNames[i]);
            }
        }
        columns.put(table, infos);
        nestedColumnNames.put(table, names.toArray(new String[names.size()]));
        pathTrees.put(table, new PathTree(rowPath, paths, nested));
        tableFilters.put(table, tableFilter);
    }

    public String[] getTableRealColumnNames(String table) {
        ColumnInfo[] infos = (ColumnInfo[]) columns.get(table);
        String[] names = new String[infos.length];
        for (int i = 0; i < infos.length; i++) {
            names[i] = infos[i].getColumnName();
        }
        return names;
    }

    public String[] getTableNestedXMLColumnNames(String table) {
        return (String[]) nestedColumnNames.get(table);
    }

    public PathTree getTableMappingPathElementTree(String table) {
        return (PathTree) pathTrees.get(table);
    }

    public HashMap getTableFilter(String table) {
        return (HashMap) tableFilters.get(table);
    }

    public HashMap getTableColumnFilter(String table, String column) {
        ColumnInfo[] infos = (ColumnInfo[]) columns.get(table);
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getColumnName().equals(column)) {
                return infos[i].getFilters();
            }
        }
        return null;
    }

    public boolean containsNamespace() {
        return namespace;
    }
}
