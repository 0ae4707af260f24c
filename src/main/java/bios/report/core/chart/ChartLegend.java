/*
 * Lays out, paints and scrolls the legend of a chart. layoutItems runs first: it measures each
 * label and its symbol, fills rowHeights and columnWidths, sizes and places contentBounds, and
 * shrinks the caller's plot bounds to make room. paintLegend then calls updateViewport to fit
 * viewBounds between the plot area and the chart edge, draws the items a column at a time, records
 * each item's hit rectangle in itemBounds, and draws scroll bars when the content overflows the
 * view. handleMouseEvent reads the thumb rectangles saved by drawScrollBars and the row and column
 * sizes from layout to change the two scroll ratios, then repaints; itemAt uses itemBounds and
 * viewBounds for hit testing.
 */
package bios.report.core.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/* Internal class to handle methods relating to the legend. */
public class ChartLegend extends RenderFlags {

    // Values used for layout and scrolling
    Rectangle[] itemBounds;
    /**
     * Full size and position of the legend content, set by layoutItems; updateViewport may move
     * its y for a bottom legend.
     */
    Rectangle contentBounds;
    /**
     * Visible part of the legend, rebuilt by updateViewport on each paint; it is narrower or
     * shorter than contentBounds when the legend must scroll.
     */
    Rectangle viewBounds;
    /**
     * Screen rectangle of the vertical thumb from the last drawScrollBars call, used by
     * handleMouseEvent for hit testing.
     */
    Rectangle vThumb; // vertical scroll thumb
    Rectangle hThumb; // horizontal scroll thumb
    /**
     * Fraction, from 0.0 to 1.0, of the overflow (content size minus view size) scrolled so far on
     * each axis; 0.0 shows the first row or column.
     */
    double vScrollRatio;
    double hScrollRatio;
    /**
     * True between a press on a thumb and the next release, so drag events move that thumb.
     */
    private boolean draggingVThumb;
    private boolean draggingHThumb;
    /**
     * Set by updateViewport when the content is larger than the view on that axis;
     * handleMouseEvent does nothing while both are false.
     */
    boolean needsVScroll;
    boolean needsHScroll;
    // Arrow buttons held down
    private boolean upArrowHeld;
    private boolean downArrowHeld;
    private boolean leftArrowHeld;
    private boolean rightArrowHeld;

    /** Private helper fields used for scrolling */
    int[] rowHeights;
    /**
     * Per-row heights and per-column widths from layoutItems; paintLegend steps through them and
     * the arrow buttons scroll by whole entries.
     */
    int[] columnWidths;
    /**
     * Mouse coordinate on the drag axis at the last press or drag event, so each drag adds only
     * the movement since then.
     */
    int dragStart;

    /** Creates a new ChartLegend object.
      * @param chart the chart the legend belongs to
      */
    public ChartLegend( ChartStats chart ) {
        // The rectangles start empty so updateViewport and the mouse hit tests can read them
        // before the first layout and paint.
        super( chart );
        contentBounds = new Rectangle();
        viewBounds = new Rectangle();
        vThumb = new Rectangle();
        hThumb = new Rectangle();
    }

    /**
     * Measures the legend and places it for a legend position of 0 (left), 2 (top), 3 (bottom) or
     * anything else (right). The grid is filled column by column, and the plot area in bounds is
     * reduced by the room the legend takes. Nothing changes while the legend is hidden.
     */
    public void layoutItems( ChartOptions options, Rectangle bounds ) {
        if( !options.isLegendVisible() )
            return;

        // Counts the labels that will be drawn. With at most one item and no series legend, any
        // non-null, non-empty label counts; otherwise a label is skipped only when that index
        // needs a label and its label is null or empty.
        int numItems = getItemCount();
        boolean seriesLegend = chart.isSeriesLegend();
        int layoutType = options.getLegendPosition();

        String[ ] labels = chart.getLegendLabels();
        int realItems = 0;
        for( int i = 0; i < labels.length; i++ ) {
            if( numItems <= 1 && !seriesLegend )
                realItems += labels[ i ] != null && !labels[ i ].equals( "" ) ? 1 : 0;
            else
                realItems += chart.needsLabel( i ) &&
                    ( i >= labels.length || labels[ i ] == null || labels[ i ].equals( "" ) ) ? 0 : 1;
        }

        // A column count of 0 means automatic: positions 0 and 1 stack every item in one column,
        // others put every item in one row, and at least one row and column are kept. With a set
        // count, rows round up, e.g. 7 items in 3 columns give 2 rows remainder 1, so 3 rows.
        int numCols = options.getLegendColumns(); // custom layout
        int numRows;
        int remainder = 0;
        if( numCols == 0 ) {
            if( layoutType == 1 || layoutType == 0 ) {
                numCols = 1;
                numRows = Math.max( realItems, 1 );
            } else {
                numCols = Math.max( realItems, 1 );
                numRows = 1;
            }
        } else {
            numRows = realItems / numCols;
            remainder = realItems % numCols;
            if( remainder > 0 )
                numRows++;
        }

        // The label font is looked up by keys[1]; paintLegend uses the same font, so sizes
        // measured here match what is drawn.
        FontMetrics metrics = metricsFor( fontFor( keys[ 1 ] ) );
        contentBounds.width = contentBounds.height = 0;
        rowHeights = new int[numRows];
        columnWidths = new int[numCols];

        int row = 0;
        int col = 0;

        // Walks all indexes, backwards when the legend is reversed, and applies the same skip rule
        // used in the count so the grid matches realItems.
        for( int i = 0, index = 0, n = Math.max( numItems, labels.length ); i < n; i++ ) {
            index = options.isLegendReversed() ? n - i - 1 : i;
            if( index >= labels.length || ( numItems <= 1 && !seriesLegend ? labels[ index ] == null || labels[ index ].equals( "" )
                : chart.needsLabel( index ) &&
                    ( labels[ index ] == null || labels[ index ].equals( "" ) ) ) )
                continue;

            // Moves to the next column when this one is full. When some columns are short, only
            // the first remainder columns get the last row: for 7 items in 3 columns, column 0
            // takes 3 items and columns 1 and 2 take 2 each. Items beyond the last column are
            // dropped.
            if( row == numRows || row == numRows - 1 && col >= remainder && remainder > 0 ) {
                row = 0;
                if( col >= numCols - 1 )
                    break;
                col++;
            }
            // A legend image with no size counts as a 6 by 6 symbol. Example: a 40 by 12 label
            // gives width 40 + 6 + 12 = 58 and height max(6 + 6, 12 + 2, 13) = 14.
            Dimension dim = textSize( labels[ index ], metrics );
            Dimension symDim = getImageSize( options.getLegendImage( index ) );
            symDim.height = symDim.height <= 0 ? 6 : symDim.height;
            symDim.width = symDim.width <= 0 ? 6 : symDim.width;
            int w = dim.width + symDim.width + 12;
            int h = Math.max( Math.max( symDim.height + 6, dim.height + 2 ), 13 );

            // Each column is as wide as its widest item and each row as tall as its tallest, so
            // the grid stays aligned across columns.
            columnWidths[col] = Math.max( columnWidths[col], w );
            rowHeights[row] = Math.max( rowHeights[row], h );
            row++;
        }

        for( int c = 0; c < numCols && c < columnWidths.length; c++ )
            contentBounds.width += columnWidths[c];

        for( int r = 0; r < numRows && r < rowHeights.length; r++ )
            contentBounds.height += rowHeights[r];

        // Places contentBounds and takes its space out of the plot bounds. When the legend cannot
        // fit, each case reserves 12 or 9 more pixels on the scrolling side.
        Dimension size = chart.getSize();
        Dimension titleDim = textSize( chart.getTitle(), metricsFor( fontFor( keys[ 0 ] ) ) );

        switch( layoutType ) {
        // Below the title when it is visible, otherwise 6 from the top, centred across the chart
        // but never closer than 10 to the left edge.
        case 2: // TOP
            contentBounds.y = 6;
            contentBounds.y = chart.isTitleVisible() ? ( titleDim == null ? 7 : titleDim.height + 7 ) : contentBounds.y;
            bounds.y += contentBounds.height + metrics.getDescent();
            bounds.height -= contentBounds.height + metrics.getDescent();
            contentBounds.x = size.width / 2 - contentBounds.width / 2;
            if( contentBounds.width > size.width - contentBounds.x - 10 ) {
                bounds.y = bounds.y + 12;
                bounds.height = bounds.height - 12;
            }
            contentBounds.x = Math.max( contentBounds.x, 10 );
            break;
        // Vertically centred, but kept below the title (title height + 7) or at least 10 from the
        // top.
        case 0: // LEFT
            contentBounds.x = 6;
            contentBounds.y = size.height / 2 - contentBounds.height / 2;
            bounds.x += contentBounds.width + 10;
            bounds.width -= contentBounds.width + 10;
            if( contentBounds.height > size.height - contentBounds.y - 12 ) {
                bounds.x += 9;
                bounds.width -= 9;
            }
            contentBounds.y = chart.isTitleVisible() ? Math.max( contentBounds.y, titleDim.height + 7 ) :
                Math.max( contentBounds.y, 10 );
            break;
        // Sits 5 pixels above the chart's bottom edge; a legend too wide for the chart is lifted
        // 12 pixels.
        case 3: // BOTTOM
            contentBounds.y = size.height - contentBounds.height - 5;
            bounds.height -= contentBounds.height + 2;
            contentBounds.x = size.width / 2 - contentBounds.width / 2;
            if( contentBounds.width > size.width - contentBounds.x - 10 ) {
                contentBounds.y = contentBounds.y - 12;
                bounds.height = bounds.height - 12;
            }
            contentBounds.x = Math.max( contentBounds.x, 10 );
            break;
        // Any position value other than 0, 2 and 3, including 1, is laid out on the right edge,
        // centred vertically and kept below the title.
        default: // RIGHT
            contentBounds.x = size.width - contentBounds.width - 1;
            contentBounds.y = size.height / 2 - contentBounds.height / 2;
            bounds.width -= contentBounds.width + 5;
            if( contentBounds.height > size.height - contentBounds.y - 12 ) {
                contentBounds.x -= 9;
                bounds.width -= 9;
            }
            contentBounds.y = chart.isTitleVisible() ? Math.max( contentBounds.y, titleDim.height + 7 ) :
                Math.max( contentBounds.y, 10 );
            break;
        }
    }

    /* updates the size for the region */
    private void updateViewport( ChartOptions options ) {
        // Starts from the content rectangle and trims it to the room beside the plot area.
        // Reserving 9 pixels for one scroll bar can make the other axis overflow too, so the
        // second check runs after the first.
        viewBounds = new Rectangle( contentBounds );

        Dimension size = chart.getSize();
        Rectangle rc = chart.getPlotBounds();

        switch( options.getLegendPosition() ) {
        // The view ends 15 pixels left of the plot. A needed vertical bar moves the items 9 pixels
        // right, since drawScrollBars puts that bar to the left of the items for this position.
        case 0: // LEFT
            viewBounds.width = rc.x - 15;
            viewBounds.x = contentBounds.x;
            viewBounds.y = contentBounds.y;
            viewBounds.height = size.height - contentBounds.y - 12;
            if( contentBounds.width > viewBounds.width ) {
                viewBounds.height = Math.min( contentBounds.height,
                    viewBounds.height - 9);
            }
            if( contentBounds.height > viewBounds.height ) {
                viewBounds.width = Math.min( contentBounds.width,
                    viewBounds.width - 9 );
                viewBounds.x += 9;
            }
            break;
        // Height is the space above the plot, less the title height when a top margin is set and
        // the title shows.
        case 2: // TOP
            viewBounds.width = size.width - contentBounds.x - 9;
            viewBounds.height = rc.y - 13;

            if( chart.getMargins().top != -1 && chart.isTitleVisible() ) {
                Dimension dim = textSize( chart.getTitle(), metricsFor( fontFor( keys[ 0 ] ) ) );
                viewBounds.height -= dim.height;
            }
            if( contentBounds.height > viewBounds.height )
                viewBounds.width = Math.min( contentBounds.width, viewBounds.width - 9 );
            if( contentBounds.width > viewBounds.width )
                viewBounds.height = Math.min( contentBounds.height, viewBounds.height - 9 );

            break;
        case 3: // BOTTOM
            // Pushes the content below the plot area (plot bottom + 6) before measuring the space
            // left to the chart edge.
            contentBounds.y = Math.max( contentBounds.y, rc.y + rc.height + 6 );
            viewBounds.y = contentBounds.y;
            viewBounds.width = size.width - contentBounds.x - 9;
            viewBounds.height = size.height - viewBounds.y - 4;
            if( contentBounds.height > viewBounds.height )
                viewBounds.width = Math.min( contentBounds.width, viewBounds.width - 9 );

            if( contentBounds.width > viewBounds.width )
                viewBounds.height = Math.min( contentBounds.height, viewBounds.height - 9 );
            break;
        // Starts 15 pixels right of the plot, or at the content's own x if that is further right.
        default: // RIGHT
            viewBounds.x = rc.x + rc.width + 15;
            viewBounds.x = Math.max( contentBounds.x, viewBounds.x );
            viewBounds.y = contentBounds.y;
            viewBounds.width = size.width - viewBounds.x;
            viewBounds.height = size.height - contentBounds.y - 12;

            if( contentBounds.width > viewBounds.width )
                viewBounds.height = Math.min( contentBounds.height, viewBounds.height - 9 );
            if( contentBounds.height > viewBounds.height )
                viewBounds.width = Math.min( contentBounds.width, viewBounds.width - 9 );
            break;
        }
        // Both flags are decided only after every trim, so drawScrollBars and handleMouseEvent
        // agree on which bars exist.
        needsHScroll = contentBounds.width > viewBounds.width;
        needsVScroll = contentBounds.height > viewBounds.height;
    }

    /* actually draws the legend */
    protected void paintLegend( Graphics g, ChartOptions options,
        Rectangle bounds, String[ ] labels ) {
        // Draws every legend item inside the clipped view, offset by the scroll ratios, then the
        // scroll bars. It depends on rowHeights and columnWidths from a layoutItems call made with
        // the same labels and options.
        if( g == null || bounds == null || labels == null )
            return;

        updateViewport( options );
        // Clips to the view so scrolled-out items stay hidden; the last 2 columns are left to the
        // vertical bar.
        g.setClip( viewBounds.x, viewBounds.y, viewBounds.width - 2, viewBounds.height + 1 );

        // itemBounds is indexed by label index and is only reallocated when the label count
        // changes, so itemAt returns label indexes.
        if( itemBounds == null || itemBounds.length != labels.length ) {
            itemBounds = new Rectangle[labels.length];

            for( int i = 0; i < itemBounds.length; i++ )
                itemBounds[i] = new Rectangle();
        }
        FontMetrics metrics = metricsFor( fontFor( keys[ 1 ] ));

        // Counts drawable labels to rebuild the grid shape. With at most one item and no direct
        // labels, any non-empty label counts; otherwise the same needsLabel rule as layout
        // applies.
        int realItems = 0;
        for( int i = 0; i < labels.length; i++ ) {
            realItems = getItemCount() <= 1 && !chart.directLabels ?
                realItems + ( labels[ i ] == null || labels[ i ].equals( "" ) ? 0 : 1 ) :
                realItems + ( chart.needsLabel( i ) &&
                    ( i >= labels.length || labels[ i ] == null || labels[ i ].equals( "" ) ) ? 0 : 1 );
        }

        int numCols = options.getLegendColumns(); // custom layout
        int layoutType = options.getLegendPosition();
        int numRows;
        int remainder = 0;
        int col = 0;

        if( numCols == 0 ) {
            if( layoutType != 1 && layoutType != 0 ) {
                numCols = realItems;
                numRows = 1;
            } else {
                numCols = 1;
                numRows = realItems;
            }
        } else {
            numRows = realItems / numCols;
            remainder = realItems % numCols;
            if( remainder > 0 )
                numRows++;
        }

        g.setFont( fontFor( keys[ 1 ] ) );

        // Scrolling moves the drawing origin back by ratio times overflow. Example: content height
        // 200, view 120 and vScrollRatio 0.5 move startY up 40.
        int startX = viewBounds.x;
        int startY = contentBounds.y + 1;

        if( contentBounds.width > viewBounds.width )
            startX -= (int) ( hScrollRatio * ( contentBounds.width - viewBounds.width ) );
        if( contentBounds.height > viewBounds.height )
            startY -= (int) ( vScrollRatio * ( contentBounds.height - viewBounds.height ) );

        int itemCount = 0;
        col = 0;

        // Uses the same order and the same column-wrap rule as layoutItems, so each item lands in
        // the row and column whose size was measured for it.
        for( int i = 0, index = 0, n = Math.max( getItemCount(), labels.length );
            i < n; i++ ) {
            index = options.isLegendReversed() ? n - i - 1 : i;

            if( index >= labels.length || ( getItemCount() <= 1 && !chart.directLabels ?
                labels[ index ] == null || labels[ index ].equals( "" ) :
                chart.needsLabel( index ) &&
                    ( labels[ index ] == null || labels[ index ].equals( "" ) ) ) )
                continue;

            // Starting a new column advances x by the finished column's width and resets y to the
            // top, scroll offset included.
            if( itemCount == numRows || itemCount == numRows - 1 && col >= remainder && remainder > 0 ) {
                if( columnWidths != null && col < columnWidths.length )
                    startX += columnWidths[col];

                startY = contentBounds.y + 1;

                if( contentBounds.height > viewBounds.height )
                    startY -= (int) ( vScrollRatio * ( contentBounds.height - viewBounds.height ) );

                itemCount = 0;
                if( col >= numCols - 1 )
                    break;
                col++;
            }

            // drawItem also records this item's hit rectangle in itemBounds.
            drawItem( g, options, index, startX, startY, labels[index], metrics );

            // itemCount stays below numRows because of the wrap rule, so it indexes rowHeights
            // safely when the grid matches layout.
            if( rowHeights != null ) {
                startY += rowHeights[itemCount];
            }
            itemCount++;
        }

        // Removes the clip so the scroll bars outside the view can be drawn.
        g.setClip( 0, 0, Short.MAX_VALUE, Short.MAX_VALUE );
        drawScrollBars( g, options );
    }


    // Draw a single item --- Split off for the benefit of subclasses
    protected void drawItem( Graphics g, ChartOptions options, int index,
        int x, int y, String label, FontMetrics metrics ) {
        // Draws one entry at (x, y): a legend image if one has a real size, else the series
        // symbol, else a 9 by 9 swatch or a symbol chosen by the item's tooltip key. It then draws
        // the label and stores the hit rectangle for the index.
        int dw = 9;
        int dh = 9;

        String imageKey = options.getLegendImage( index ); // need key later
        Dimension dim = getImageSize( imageKey );
        dim.height = dim.height <= 0 ? dh : dim.height;
        dim.width = dim.width <= 0 ? dw : dim.width;
        int boxY = y + 3;

        // The size is read again unadjusted, because the defaults of 9 set above would always pass
        // the size test.
        Dimension imageDim = getImageSize( imageKey );
        // an image key with a real size draws the image instead of a box
        if( imageKey != null && imageDim.height > 0 && imageDim.width > 0 ) {
            Image image = chart.getImage( imageKey );

            if( image != null) {
                g.drawImage( image, x, boxY, chart );
            }
        } else if( index < chart.getSeriesCount() && chart.hasSymbol( index ) ) {
            // Multi-series charts draw their symbol here from the series group; other charts let
            // their renderer draw it.
            if( chart instanceof MultiSeriesChart )
                drawSymbol( g, x + 6, y + 8, 6, ((MultiSeriesChart)chart).getSeriesGroup( index ), chart.getSeriesColor( index ) );
            else chart.renderer.drawSymbol( g, index, -1, x + 3, y + 6, chart.getSeriesColor( index ) );
        } else {
            // A legend color set in the options is used flat on both ends; otherwise the chart's
            // start and end colors are used.
            Color c1 = options.getLegendColor( index );
            Color c2 = null;

            if( c1 == null ) {
                c1 = chart.getStartColor( index );
                c2 = chart instanceof ChartBase ? ((ChartBase)chart).getEndColor( index ) : null;

                if( c2 == null ) {
                    // Without an end color, shaded pies, stacked bars with shade mode 1 and
                    // multi-series style 1 get a tint-to-shade pair; other charts draw a flat
                    // color.
                    if( chart instanceof PieChart && ((PieChart)chart).isShaded() ||
                        chart instanceof StackedBarChart && ((StackedBarChart)chart).getShadeMode() == 1 ||
                        chart instanceof MultiSeriesChart && ((MultiSeriesChart)chart).getSeriesStyle( index ) == 1 ) {
                        c2 = tint( c1 );
                        c1 = shade( c1 );
                    } else
                        c2 = c1;
                }
            } else
                c2 = c1;

            String symKey = options.getTooltip( index );

            // Without a tooltip key the swatch is a cyclic gradient across the 9 by 9 box with a
            // black outline.
            if( symKey == null ) {
                GradientPaint gp = new GradientPaint( x, y, c1, x + dw, y + dh, c2, true );
                ( ( Graphics2D )g ).setPaint( gp );
                g.fillRect( x, boxY, dw, dh );
                g.setColor( Color.black );
                g.drawRect( x, boxY, dw, dh );
            } else {
                // The key is matched against keys[2] to keys[7] to pick a symbol type (0, 2, 3, 5,
                // 6 or 8); a key that matches none stays at type 0, a hollow circle.
                int symType = 0;
                int symSize = 6;
                if( keys[2].equals( symKey ) )
                    symType = 0;
                else if( keys[3].equals( symKey ) )
                    symType = 2;
                else if( keys[6].equals( symKey ) )
                    symType = 3;
                else if( keys[4].equals( symKey ) )
                    symType = 5;
                else if( keys[7].equals( symKey ) )
                    symType = 6;
                else if( keys[5].equals( symKey ) )
                    symType = 8;

                drawSymbol( g, x + 6, y + 8, symSize, symType, c2 );
            }
        }
        // Labels use the chart foreground unless the options give a highlight color for this
        // index.
        g.setColor( chart.getForeground() );

        Color highlight = options.getHighlight( index );
        if( highlight != null ) {
            g.setColor( highlight);
        }

        Dimension dim2 = textSize( label, metrics );
        int symH = dim.height <= 0 ? 6 : dim.height;
        // The baseline is y + max ascent + 3, raised by descent + 1 when the symbol is shorter
        // than ascent minus descent. Example: ascent 12, descent 3 and a 9-pixel box give 9 >= 9,
        // so no lift and textY = y + 15.
        int textY = y + metrics.getMaxAscent() + 3  -
            ( symH >= metrics.getMaxAscent() - metrics.getDescent() ? 0 : metrics.getDescent() + 1 );
        int textX = x + dim.width + 6;
        drawText( g, label, textX, textY, dim2, -1, 0, false );
        // Hit rectangle starts 3 pixels left of the symbol and spans symbol, gap and text plus 6;
        // its height is at least 15 (box size 9 + 6).
        Rectangle rc = itemBounds[index];
        rc.x = x - 3;
        rc.y = symH >= metrics.getMaxAscent() - metrics.getDescent() ? boxY - 3 : boxY - 4;
        rc.width = dim2.width + textX - x + 6;
        rc.height = Math.max( dim.height + 5, dim2.height + 2 );
        rc.height = Math.max( rc.height, dw + 6);

        // The outline for a selected item starts 3 pixels left of x, so the clip is widened for it
        // and then set back to paintLegend's clip.
        if( index >= 0 && index < chart.selected.length && chart.selected[ index ] ) {
            g.setClip( viewBounds.x - 3, viewBounds.y, viewBounds.width + 1, viewBounds.height + 3 );
            g.setColor( chart.getForeground() );
            g.drawRect( rc.x, rc.y, rc.width, rc.height );
            g.setClip( viewBounds.x, viewBounds.y, viewBounds.width - 2, viewBounds.height + 1 );
        }
    }

    // draws the scroll bars
    private void drawScrollBars( Graphics g, ChartOptions options ) {
        // The vertical bar needs more than 25 pixels of height to hold two 8-pixel arrows and a
        // thumb; for a left legend it sits 13 pixels left of the view.
        if( needsVScroll && viewBounds.height > 25 ) {
            int x = viewBounds.x;
            int y = viewBounds.y;
            int bw = 8;
            int x2 = x + viewBounds.width - 2;
            if( options.getLegendPosition() == 0 ) // legend on the left
                x2 = x - 13;

            g.setColor( chart.getBackground().darker() );
            g.drawLine( x2 + 4, y, x2 + 4, y + viewBounds.height );
            g.setColor( chart.getBackground().brighter() );
            g.drawLine( x2 + 5, y, x2 + 5, y + viewBounds.height );

            // Up arrow
            drawButton( g, Color.lightGray, x2, y, bw, bw, upArrowHeld );
            // A held arrow shifts its glyph down 1 pixel so the button looks pressed.
            y += upArrowHeld ? 1 : 0;
            g.setColor( Color.black );
            g.drawLine( x2 + 4, y + 3, x2 + 4, y + 3 );
            g.drawLine( x2 + 3, y + 4, x2 + 5, y + 4 );
            g.drawLine( x2 + 2, y + 5, x2 + 6, y + 5 );

            // Down arrow
            y = viewBounds.y + viewBounds.height - bw;
            drawButton( g, Color.lightGray, x2, y, bw, bw, downArrowHeld );
            y += downArrowHeld ? 1 : 0;
            g.setColor( Color.black );
            g.drawLine( x2 + 4, y + 5, x2 + 4, y + 5 );
            g.drawLine( x2 + 3, y + 4, x2 + 5, y + 4 );
            g.drawLine( x2 + 2, y + 3, x2 + 6, y + 3 );

            // Thumb
            int h = viewBounds.height - bw - bw - 2;
            // Thumb length is the track (height minus 18) scaled by view over content, at least 8.
            // Example: view 120, content 200 gives track 102, thumb 61, and the thumb travels 41
            // pixels as the ratio goes from 0 to 1.
            h = Math.max( viewBounds.height * h / contentBounds.height, bw );
            int thumbY = viewBounds.y + bw + 1 +
                (int) ( vScrollRatio * ( ( viewBounds.height - bw - bw - 2 ) - h ) );
            drawButton( g, Color.lightGray, x2, thumbY, bw, h, false );
            // The thumb rectangle is saved for hit testing in handleMouseEvent.
            vThumb.x = x2;
            vThumb.y = thumbY;
            vThumb.height = h;
            vThumb.width = bw;
        }

        // The horizontal bar sits 1 pixel below the view with a track of width minus 19; the thumb
        // is scaled the same way as the vertical one.
        if( needsHScroll && viewBounds.width > 26 ) {
            int bw = 8;
            int x = viewBounds.x - 1;
            int y = viewBounds.y + viewBounds.height + 1;

            g.setColor( chart.getBackground().darker() );
            g.drawLine( x, y + 4, x + viewBounds.width - 2, y + 4 );
            g.setColor( chart.getBackground().brighter() );
            g.drawLine( x, y + 5, x + viewBounds.width - 2, y + 5 );

            // Left arrow
            drawButton( g, Color.lightGray, x, y, bw, bw, leftArrowHeld );
            x += leftArrowHeld ? 1 : 0;
            g.setColor( Color.black );
            g.drawLine( x + 3, y + 4, x + 3, y + 4 );
            g.drawLine( x + 4, y + 3, x + 4, y + 5 );
            g.drawLine( x + 5, y + 2, x + 5, y + 6 );

            // Right arrow
            x = viewBounds.x + viewBounds.width - bw - 2;
            drawButton( g, Color.lightGray, x, y, bw, bw, rightArrowHeld );
            x += rightArrowHeld ? 1 : 0;
            g.setColor( Color.black );
            g.drawLine( x + 5, y + 4, x + 5, y + 4 );
            g.drawLine( x + 4, y + 3, x + 4, y + 5 );
            g.drawLine( x + 3, y + 2, x + 3, y + 6 );

            // Thumb
            int w = viewBounds.width - bw - bw - 3;
            w = Math.max( viewBounds.width * w / contentBounds.width, bw );
            int thumbX = viewBounds.x + bw +
                ( int ) ( hScrollRatio * ( ( viewBounds.width - bw - bw - 3 ) - w ) );
            drawButton( g, Color.lightGray, thumbX, y, w, bw, false );
            hThumb.x = thumbX;
            hThumb.y = y;
            hThumb.height = bw;
            hThumb.width = w;
        }
    }

    /* Returns the index of the legend item under the point, or -1 */
    public int itemAt( Point pt, ChartOptions options ) {
        // Hit testing is limited to the visible view, so items scrolled out of sight are not
        // reported even though their stale rectangles remain in itemBounds.
        if( itemBounds == null || !options.isLegendVisible() ) {
            return -1;
        } else {
            if( viewBounds.contains( pt ) ) {
                for( int i = 0; i < itemBounds.length; i++ ) {
                    if( itemBounds[i] != null && itemBounds[i].contains( pt ) )
                        return i;
                }
            }
            return -1;
        }
    }

    /* Handle mouse events */
    public void handleMouseEvent( AWTEvent event ) {
        // The event must be a MouseEvent; it is cast without a check.
        if( !needsVScroll & !needsHScroll )
            return;
        int x = ( ( MouseEvent ) event ).getX();
        int y = ( ( MouseEvent ) event ).getY();
        // The arrow hit areas use the thumb's column or row and the 8 pixels at each end of the
        // view, matching the button size in drawScrollBars.
        Rectangle rc = vThumb;
        boolean vHit = x >= rc.x && x <= rc.x + rc.width &&
            y >= rc.y && y <= rc.y + rc.height;
        boolean up = x >= rc.x && x <= rc.x + rc.width & y >= viewBounds.y && y <= viewBounds.y + 8;
        boolean down = x >= rc.x && x <= rc.x + rc.width & y <= viewBounds.y + viewBounds.height &&
            y >= viewBounds.y + viewBounds.height - 8;
        Rectangle rcH = hThumb;
        boolean hHit = y >= rcH.y && y <= rcH.y + rcH.height &&
            x >= rcH.x && x <= rcH.x + rcH.width;
        boolean left = y >= rcH.y && y <= rcH.y + rcH.height & x >= viewBounds.x && x <= viewBounds.x + 8;
        boolean right = y >= rcH.y && y <= rcH.y + rcH.height & x <= viewBounds.x + viewBounds.width &&
            x >= viewBounds.x + viewBounds.width - 8;

        // Over a thumb the chart gets the scroll cursor for any event kind.
        if( vHit || hHit )
            chart.cursorType = scrollCursor;

        switch( event.getID() ) {
        // Any press on a bar part turns off the chart's click handling. A press on a thumb starts
        // a drag; a press on an arrow scrolls by one whole row or column.
        case MouseEvent.MOUSE_PRESSED:
            upArrowHeld = up;
            downArrowHeld = down;
            leftArrowHeld = left;
            rightArrowHeld = right;

            if( vHit || hHit || up || down || left || right) {
                chart.clickEnabled = false;
            }
            if( vHit ) {
                draggingVThumb = true;
                dragStart = y;
            } else {
                if( hHit ) {
                    draggingHThumb = true;
                    dragStart = x;
                } else {
                    // Works as an offset from the bottom and sums rows upward until the sum passes
                    // it. Example: rows of 20, overflow 80, ratio 0.5 give offset 40; sums 20, 40,
                    // 60 stop at 60, so the ratio becomes 1 - 60/80 = 0.25.
                    if( up ) {
                        long offset = Math.round( ( 1.0 - vScrollRatio ) *
                            ( contentBounds.height - viewBounds.height ) );
                        int h = 0;
                        for( int i = rowHeights.length - 1; i >= 0; i-- ) {
                            h = h + rowHeights[i];
                            if( h > offset ) {
                                offset = h;
                                break;
                            }
                        }
                        vScrollRatio = 1.0 - ( double ) offset / ( contentBounds.height - viewBounds.height );
                        vScrollRatio = Math.max( vScrollRatio, 0.0 );
                    } else {
                        // Sums rows from the top until the sum passes the current offset. Example:
                        // rows of 20, overflow 80, ratio 0 give offset 0; the first sum of 20
                        // passes it, so the ratio becomes 20/80 = 0.25, then 0.5 on the next
                        // press.
                        if( down ) {
                            long offset = Math.round( vScrollRatio * ( contentBounds.height - viewBounds.height ) );
                            int h = 0;
                            for( int i = 0; i < rowHeights.length; i++ ) {
                                h = h + rowHeights[i];
                                if( h > offset ) {
                                    offset = h;
                                    break;
                                }
                            }
                            vScrollRatio = ( double )offset / ( contentBounds.height - viewBounds.height );
                            vScrollRatio = Math.min( vScrollRatio, 1.0 );
                        } else {
                            // Same stepping as the vertical arrows, over columnWidths, with the
                            // result clamped to 0.0 or 1.0.
                            if( left ) {
                                long offset = Math.round( ( 1.0 - hScrollRatio ) *
                                    ( contentBounds.width - viewBounds.width ) );
                                int w = 0;
                                for( int i = columnWidths.length - 1; i >= 0; i-- ) {
                                    w = w + columnWidths[i];
                                    if( w > offset ) {
                                        offset = w;
                                        break;
                                    }
                                }
                                hScrollRatio = 1.0 - ( double ) offset / ( contentBounds.width - viewBounds.width );
                                hScrollRatio = Math.max( hScrollRatio, 0.0 );
                            } else {
                                if( right ) {
                                    long offset = Math.round( hScrollRatio *
                                        ( contentBounds.width - viewBounds.width ) );
                                    int w = 0;
                                    for( int i = 0; i < columnWidths.length; i++ ) {
                                        w = w + columnWidths[i];
                                        if( w > offset ) {
                                            offset = w;
                                            break;
                                        }
                                    }
                                    hScrollRatio = ( double ) offset / ( contentBounds.width - viewBounds.width );
                                    hScrollRatio = Math.min( hScrollRatio, 1.0 );
                                }
                            }
                        }
                    }
                }
            }
            // Marks the chart dirty before repainting so the legend is redrawn with the new ratios
            // and pressed states.
            chart.dirty = true;
            chart.repaint();
            break;
        // Release ends every drag and arrow press.
        case MouseEvent.MOUSE_RELEASED:
            upArrowHeld = downArrowHeld = leftArrowHeld = rightArrowHeld = false;
            draggingVThumb = draggingHThumb = false;
            chart.dirty = true;
            chart.repaint();
            break;
        // Converts pixels moved into a ratio change by dividing by the thumb's free travel (track
        // minus thumb length, the same sizes drawScrollBars uses), then clamps the ratio to 0.0 to
        // 1.0.
        case MouseEvent.MOUSE_DRAGGED:
            if( draggingVThumb ) {
                chart.cursorType = scrollCursor;
                int h = viewBounds.height - 8 - 8 - 2;
                h = Math.max( viewBounds.height * h / contentBounds.height, 8 );
                double delta = ( y - dragStart ) / ( double ) ( ( viewBounds.height - 8 - 8 - 2 ) - h );
                vScrollRatio = Math.min( Math.max( vScrollRatio + delta, 0.0 ), 1.0 );
                dragStart = y;
            } else {
                if( draggingHThumb ) {
                    chart.cursorType = scrollCursor;
                    int w = viewBounds.width - 8 - 8 - 2;
                    w = Math.max( viewBounds.width * w / contentBounds.width, 8 );
                    double delta = ( x - dragStart ) / ( double ) ( ( viewBounds.width - 8 - 8 - 2 ) - w );
                    hScrollRatio = Math.min( Math.max( hScrollRatio + delta, 0.0 ), 1.0 );
                    dragStart = x;
                }
            }
            chart.dirty = true;
            chart.repaint();
            break;
        }
    }

    /* Draws a symbol centred on (x, y): types 0-2 are circles, 3-5 squares, 6-8 diamonds. */
    protected void drawSymbol( Graphics g, int x, int y, int ds, int symbol, Color color ) {
        // The clip is saved and restored around the drawing. Symbol values outside 0 to 8 draw
        // nothing.
        Shape clip = g.getClip();
        g.setColor( color );

        switch( symbol ) {
        case 0:
        case 1:
        case 2:
            drawCircleSymbol( g, 0, x, y, ds, symbol, color, false );
            break;
        case 3:
        case 4:
        case 5:
            drawSquareSymbol( g, 0, x, y, ds, symbol, color, false );
            break;
        case 6:
        case 7:
        case 8:
            drawDiamondSymbol( g, 0, x, y, ds, symbol, color, false );
            break;
        }
        g.setClip( clip );
    }

    /**
     * Type 0 is an outline, 1 is filled with the chart highlight color and outlined, and 2 is
     * filled with a shaded outline. Every type gets a horizontal line through the centre that
     * reaches 3 pixels past each side.
     */
    private void drawCircleSymbol( Graphics g, int partialEclipse, int x, int y, int ds, int symbol, Color color,
        boolean isDark ) {
        Color highlight = chart.getHighlightColor();
        if( symbol == 0 )
            g.drawOval( x - ds / 2, y - ds / 2, ds, ds );
        else if( symbol == 2 ) {
            // A filled circle of size 2 is enlarged to 3.
            if( ds == 2 ) ds = 3;
            g.fillOval( x - ds / 2, y - ds / 2, ds, ds );
            g.setColor( shade( color ) );
            g.drawOval( x - ds / 2, y - ds / 2, ds, ds );
        } else if( symbol == 1 ) {
            g.setColor( highlight );
            g.fillOval( x - ds / 2, y - ds / 2, ds + 1, ds + 1 );
            g.setColor( color );
            g.drawOval( x - ds / 2, y - ds / 2, ds, ds );
        }
        g.drawLine( x - ds / 2 - 3, y, x + ds / 2 + 3, y );
        if( isDark ) {
            g.setColor( shade( shade( color ) ) );
            if( symbol == 2 )
                g.drawOval( x - ds / 2, y - ds / 2, ds - 1, ds - 1 );
            else g.drawOval( x - ds / 2, y - ds / 2, ds, ds );
            // When isDark is set and the size is 0 or 1, the centre pixel is drawn so the symbol
            // still shows.
            if( ds == 0 || ds == 1 )
                g.drawLine( x, y, x, y );
        }
    }

    /**
     * Type 3 is an outline, 4 is filled with the highlight color and outlined, and 5 is filled
     * with a shaded outline, each crossed by the same centre line. isDark adds an outline 1 pixel
     * outside the square.
     */
    private void drawSquareSymbol( Graphics g, int partialEclipse, int x, int y, int ds, int symbol, Color color,
        boolean isDark ) {
        Color highlight = chart.getHighlightColor();
        if( symbol == 3 )
            g.drawRect( x - ds / 2, y - ds / 2, ds, ds );
        else if( symbol == 5 ) {
            g.fillRect( x - ds / 2, y - ds / 2, ds, ds );
            g.setColor( shade( color ) );
            g.drawRect( x - ds / 2, y - ds / 2, ds, ds );
        } else if( symbol == 4 ) {
            g.setColor( highlight );
            g.fillRect( x - ds / 2, y - ds / 2, ds + 1, ds + 1 );
            g.setColor( color );
            g.drawRect( x - ds / 2, y - ds / 2, ds, ds );
        }
        g.drawLine( x - ds / 2 - 3, y, x + ds / 2 + 3, y );
        if( isDark ) {
            g.setColor( shade( shade( color ) ) );
            g.drawRect( x - ds / 2 - 1, y - ds / 2 - 1 , ds + 2, ds + 2 );
        }
    }

    /**
     * Type 7 is filled with the highlight color and type 8 with the symbol color; every type is
     * outlined in the symbol color and crossed by the centre line.
     */
    private void drawDiamondSymbol( Graphics g, int partialEclipse, int x, int y, int ds, int symbol, Color color,
        boolean isDark ) {
        Color highlight = chart.getHighlightColor();
        // Corners run top, right, bottom, left, each half the size from the centre.
        int[] xa = new int[] { x, x + ds / 2, x, x - ds / 2 };
        int[] ya = new int[] { y - ds / 2, y, y + ds / 2, y };

        if( symbol == 7 ) {
            g.setColor( highlight );
            g.fillPolygon( xa, ya, 4 );
        } else if( symbol == 8 ) {
            g.setColor( color );
            g.fillPolygon( xa, ya, 4 );
            g.setColor( shade( color ) );
        }
        g.setColor( color );
        g.drawPolygon( xa, ya, 4 );
        g.drawLine( x - ds / 2 - 3, y, x + ds / 2 + 3, y );
        if( isDark ) {
            xa[1]++;
            xa[3]--;
            ya[0]--;
            ya[2]++;
            g.setColor( shade( shade( color ) ) );
            g.drawPolygon( xa, ya, 4 );
        }
    }

    /**
     * Filled once when the class loads; the entries are used for the font lookups and the
     * symbol-key matching in drawItem.
     */
    private static String[] keys;

    static {
        String[] decoded = new String[8];
        decoded[0] = decode( "" );
        decoded[1] = decode( "" );
        decoded[2] = decode( "" );
        decoded[3] = decode( "" );
        decoded[4] = decode( "" );
        decoded[5] = decode( "" );
        decoded[6] = decode( "" );
        decoded[7] = decode( "" );
        keys = decoded;
    }

    // XOR-decodes an embedded string
    private static String decode( String encoded ) {
        // Each character is XORed with one of five masks chosen by its position modulo 5. The
        // result is interned before it is returned.
        char[] chars = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ ) {
            int mask;
            switch( i % 5 ) {
            case 0:
                mask = 103;
                break;
            case 1:
                mask = 73;
                break;
            case 2:
                mask = 85;
                break;
            case 3:
                mask = 2;
                break;
            default:
                mask = 22;
                break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        return new String( chars ).intern();
    }
}
