/*
 * Reads rows of table T through RowCache over a ParseState built from XML bytes, calling
 * waitForBatch until it returns false and joining each getRow with "|" for comparison. A table is
 * defined by a row path, column names, column paths relative to the row (child elements, @
 * attributes, ../ for ancestors) and optional column and table filters. The cases cover values,
 * ancestor columns, filters, order over 250 rows, draining after one batch and malformed input,
 * each under a timeout so that a reader that never ends fails instead of hanging.
 */
package bios.report.core.datasource.xml.path;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import bios.report.core.datasource.xml.RelationInformation;

public class RowCacheTest {

    static List read(RelationInformation info, String xml) throws Exception {
        // The third argument names the table and matches the "T" given to addTable.
        RowCache cache = new RowCache(info, new ParseState(xml.getBytes("UTF-8")), "T");
        List rows = new ArrayList();
        while (cache.waitForBatch()) {
            // String.join writes a null column as the text null, as in 2|b|null.
            rows.add(String.join("|", cache.getRow()));
        }
        return rows;
    }

    static RelationInformation table(String rowPath, String[] names, String[] paths, HashMap[] columnFilters,
                                     HashMap tableFilter) throws Exception {
        RelationInformation info = new RelationInformation(false);
        // Names and paths are matched by index, and the filters are passed straight through.
        info.addTable("T", rowPath, names, paths, columnFilters, tableFilter);
        return info;
    }

    static String numbered(int count) {
        StringBuffer xml = new StringBuffer("<doc>");
        for (int i = 0; i < count; i++) {
            // Each row r holds one n element carrying its index, 0 to count - 1.
            xml.append("<r><n>").append(i).append("</n></r>");
        }
        return xml.append("</doc>").toString();
    }

    static HashMap filter(String column, String value) {
        // Maps a single column name to the value it must have.
        HashMap filter = new HashMap();
        filter.put(column, value);
        return filter;
    }

    @Test(timeout = 10000)
    public void elementAndAttributeColumnsOfEachRow() throws Exception {
        // v[1] and v[2] both match the column "v": the last one stays
        RelationInformation info = table("/doc/row", new String[]{"id", "name", "v"},
                new String[]{"@id", "name", "v"}, new HashMap[3], null);
        // Row 1 gets id 1, name a and v y. The skip element lies outside /doc/row and adds no row.
        // Row 2's name " b " comes back trimmed to b, and its v is null because it has no v
        // element.
        List rows = read(info, "<doc><row id='1'><name>a</name><v>x</v><v>y</v></row>"
                + "<skip><name>no</name></skip><row id='2'><name> b </name></row></doc>");
        assertEquals("[1|a|y, 2|b|null]", rows.toString());
    }

    @Test(timeout = 10000)
    public void columnOutsideTheRowComesFromItsOwnAncestor() throws Exception {
        // ../@name reads the name attribute of the enclosing shelf, so t2 and t3 both get B.
        RelationInformation info = table("/lib/shelf/book", new String[]{"title", "shelf"},
                new String[]{"title", "../@name"}, new HashMap[2], null);
        List rows = read(info, "<lib><shelf name='A'><book><title>t1</title></book></shelf>"
                + "<shelf name='B'><book><title>t2</title></book><book><title>t3</title></book></shelf></lib>");
        assertEquals("[t1|A, t2|B, t3|B]", rows.toString());
    }

    @Test(timeout = 10000)
    public void tableFilterDropsRowsAndColumnFilterPicksTheValue() throws Exception {
        HashMap[] columnFilters = new HashMap[4];
        // The filter on column 2, price, keeps only the price whose cur is EUR, and the table
        // filter keeps only items whose kind is a.
        columnFilters[2] = filter("cur", "EUR");
        RelationInformation info = table("/shop/group/item", new String[]{"name", "kind", "price", "cur"},
                new String[]{"name", "@kind", "../price", "../price/@cur"}, columnFilters, filter("kind", "a"));
        List rows = read(info, "<shop><group><price cur='USD'>10</price><price cur='EUR'>20</price>"
                + "<item kind='a'><name>x</name></item><item kind='b'><name>y</name></item></group>"
                + "<group><price cur='USD'>30</price><item kind='a'><name>z</name></item></group></shop>");
        // Item y, of kind b, is dropped. In group 1 the EUR price 20 is picked; group 2 has only a
        // USD price, so price is null. The unfiltered cur column reads USD in both rows.
        assertEquals("[x|a|20|USD, z|a|null|USD]", rows.toString());
    }

    @Test(timeout = 10000)
    public void manyRowsArriveInOrderAcrossBatches() throws Exception {
        // Rows must come back in document order, with each n equal to its position.
        List rows = read(table("/doc/r", new String[]{"n"}, new String[]{"n"}, new HashMap[1], null), numbered(250));
        assertEquals(250, rows.size());
        for (int i = 0; i < 250; i++) {
            assertEquals(String.valueOf(i), rows.get(i));
        }
    }

    @Test(timeout = 10000)
    public void drainAfterTheFirstBatchEndsTheReader() throws Exception {
        RelationInformation info = table("/doc/r", new String[]{"n"}, new String[]{"n"}, new HashMap[1], null);
        // Of 350 rows only the first is read; drain must then return before the timeout.
        RowCache cache = new RowCache(info, new ParseState(numbered(350).getBytes("UTF-8")), "T");
        assertTrue(cache.waitForBatch());
        assertEquals("0", cache.getRow()[0]);
        cache.drain();
    }

    @Test(timeout = 10000)
    public void malformedDocumentEndsWithoutRows() throws Exception {
        RelationInformation info = table("/doc/r", new String[]{"n"}, new String[]{"n"}, new HashMap[1], null);
        // The document breaks off inside an element; reading yields no rows and returns instead of
        // hanging.
        assertEquals(0, read(info, "<doc><r").size());
    }
}
