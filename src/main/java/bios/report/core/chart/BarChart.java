/*
 * Computes bar rectangles for a StackedBarChart model, paints them in flat, 3D-extruded or
 * cylinder form, draws value and category labels, and maps mouse points back to data points. Bars
 * lie along x when direction is 1 and along y otherwise, and are side by side (stack mode 0),
 * stacked (1) or stacked in depth (2). layoutChart sizes the plot and the 3D depth,
 * dataSizeChanged sizes barRects, and layoutBars fills barRects with the front face of every bar.
 * The painting, hit testing, label and point methods then read barRects and the cached direction,
 * stackMode, barWidthRatio, is3D and depth, so a layout pass must come before them.
 */
package bios.report.core.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

public class BarChart extends ChartBase2 {
	/**
	 * Stack mode copied from the model on each layout: 0 gives each series its own slice of the
	 * category, 1 piles series values on one bar, 2 gives every series the full thickness and
	 * pushes it back by its share of the 3D depth.
	 */
	private int stackMode;
	/**
	 * Fraction of each category slot filled by bars; the rest becomes the gap split on both sides
	 * of the category.
	 */
	private double barWidthRatio;
	/**
	 * Front-face rectangle of each bar, indexed [series][category], in plot pixels; the Rectangle
	 * objects are kept and updated in place by layoutBars.
	 */
	private Rectangle barRects[][];
	/**
	 * Cached model direction; 1 lays categories along x with bars growing vertically, any other
	 * value lays them along y with bars growing horizontally.
	 */
	private int direction;
	StackedBarChart model;
	/**
	 * Lookup keys and fixed text for fonts, rotations, labels and legend style, built once when
	 * the class loads.
	 */
	private static String[] strings;

	static {
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("")
		};
	}

	/**
	 * Returns the string with each char XORed by a key picked from five fixed values by the char's
	 * position modulo 5, interned so equal results share one instance; an empty input gives an
	 * empty string.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 50;
					break;
				case 1:
					k = 42;
					break;
				case 2:
					k = 50;
					break;
				case 3:
					k = 38;
					break;
				default:
					k = 80;
					break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	}

	/**
	 * Shares the model's legend area, value axis and legend with the base class so layout and hit
	 * testing operate on the same objects the model holds.
	 */
	public BarChart(StackedBarChart model) {
		super(model);
		this.model = model;
		this.legendArea = model.options;
		this.valueAxis = model.valueAxis;
		this.legend = model.legend;
	}

	/**
	 * Finds the data point under pt and records it as the current selection. The base class is
	 * asked first, then the legend, then every visible bar front face (and in 3D the top and side
	 * faces), and the first match wins. On no match the selected series and category are reset to
	 * -1 and null is returned.
	 */
	public DataPoint itemAt(Point pt) {
		if (pt == null) {
			return null;
		}

		DataPoint dp = super.itemAt(pt);
		int barsPerCategory = seriesCount();
		int numCats = getCategoryCount();

		boolean mouseWithinChartBounds = false;

		// A legend hit is resolved only when the base class found nothing; the legend reports a
		// bar or category index, or -1 for a miss.
		if (dp == null) {
			int barIndex = legend.itemAt(pt, this.legendArea);
			if (barIndex > -1) {
				// With a single series, no direct labels and a legend style other than entry 13 of
				// the strings table, each legend entry stands for one category, so the point comes
				// from series 0; its category is set to -1 to mark it as a legend selection.
				if (barsPerCategory <= 1 &&
						!model.legendStyle.equals(strings[13]) &&
						!model.directLabels) {
					if (barIndex < numCats) {
						dp = model.getDataPoint(0, barIndex);
						if (dp != null) dp.setCategory(-1);
					} else {
						if (barIndex >= numCats) barIndex = -1;
						dp = model.getDataPoint(0, barIndex);
					}
				} else {
					// point that stands for the whole category
					dp = new DataPoint(-1);
					dp.setCategory(barIndex);
				}
				mouseWithinChartBounds = true;

				// Overlay charts are told the same selection; the hover point keeps only the
				// coordinate along the category axis (x for vertical bars, y for horizontal) and
				// marks the other as -1.
				if (dp != null && overlays != null) {
					for (int i = overlays.size() - 1; i >= 0; i--) {
						ChartBase2 cb2 = (ChartBase2) overlays.elementAt(i);
						if (cb2 != null) {
							cb2.selectedSeries = dp.getIndex();
							cb2.selectedCategory = dp.getCategory();
							if (direction == 1) {
								cb2.hoverPoint.x = pt.x;
								cb2.hoverPoint.y = -1;
							} else {
								cb2.hoverPoint.x = -1;
								cb2.hoverPoint.y = pt.y;
							}
						}
					}
				}
			}
		}
		if (dp == null && barRects != null) {
			// start is the number of visible categories, capped at the category count; with
			// visibleRange {3, 5} and 10 categories, categories 3 to 7 are tested.
			int start = Math.min(numCats, model.visibleRange[1]);
			int firstCat = model.visibleRange[0];
			int end = firstCat + start;

			// Walks the visible categories from the end toward the start when direction is not 0
			// and from the start toward the end when it is 0; with firstCat 3 and start 5 the
			// vertical order is 7, 6, 5, 4, 3 and the horizontal order 3, 4, 5, 6, 7.
			for (int j = start; (dp == null) && j != 0; ) {
				int catNum = direction != 0 ? firstCat + j - 1 : end - j;
				j--;

				int barNum;

				// Series order mirrors the paint order, so when 3D faces overlap, the bar drawn on
				// top is tested first: stacked tests the last series first, stack mode 2 the first
				// series first, side-by-side depends on direction.
				for (int i = barsPerCategory; (dp == null) && i != 0; ) {
					if (stackMode == 1) {
						barNum = i - 1;
					} else if (stackMode == 2) {
						barNum = barsPerCategory - i;
					} else {
						if (direction == 0) {
							barNum = barsPerCategory - i;
						} else {
							barNum = i - 1;
						}
					}

					i--;

					DataPoint dp2 = model.getDataPoint(barNum, catNum);
					Rectangle b = null;

					// A category or series beyond the current barRects size is skipped instead of
					// ending the search.
					try {
						b = new Rectangle(barRects[barNum][catNum]);
					} catch (NullPointerException | IndexOutOfBoundsException e) {
						continue;
					}

					if (b != null) {
						Rectangle boundsClone = new Rectangle(b);

						// Bars thinner than 3 pixels along the value axis are widened to 6 so they
						// stay clickable; a height of 1 moves y up by 2 and sets the height to 6,
						// centring the band on the bar. Stacked multi-series bars keep their exact
						// size so neighbouring segments do not steal each other's clicks.
						if (stackMode != 1 || barsPerCategory <= 1) {
							if (direction == 1 && boundsClone.height < 3) {
								boundsClone.y -= 3 - boundsClone.height;
								boundsClone.height = 6;
							} else if (direction == 0 && boundsClone.width < 3) {
								boundsClone.x -= 3 - boundsClone.width;
								boundsClone.width = 6;
							}
						}

						if (boundsClone.contains(pt)) {
							dp = model.getDataPoint(barNum, catNum);
						}

						// In 3D the extruded faces count as part of the bar, tested only when the
						// front face missed.
						if (dp == null && is3D) {
							double d1 = model.getAxisEnd(0);
							double d2 = model.getAxisStart(0);
							// The top face is tested unless the bars are vertical, stacked and the
							// series is not the first; such a segment still tests it when its
							// value lies on the side of the baseline the axis grows toward.
							boolean showTopFace = (!(direction == 1))
									| (!(stackMode == 1))
									| (!(barNum != 0));

							showTopFace |= ((d1 > d2) && (model.getValue(barNum, catNum) > 0)) ||
									((d1 < d2) && (model.getValue(barNum, catNum) < 0));

							if (showTopFace && topFace(b, barNum).contains(pt)) {
								dp = dp2;
							}

							// The side face is tested unless the bars are horizontal, stacked and
							// the series is not the first, since the side of a later horizontal
							// segment is covered by the next one.
							boolean showSideFace = (!(direction == 0)) |
									(!(stackMode == 1) | !(barNum != 0));
							if (showSideFace && sideFace(b, barNum).contains(pt)) {
								dp = dp2;
							}
						}
					}
				}
			}
		}

		// Selection and hover point are stored for later label painting; a legend hit blanks the
		// hover coordinate across the category axis so the label is placed on the bar centre.
		if (dp != null) {
			selectedSeries = dp.getIndex();
			selectedCategory = dp.getCategory();
			hoverPoint = pt;

			if (mouseWithinChartBounds) {
				if (direction == 1) {
					hoverPoint.y = -1;
				} else {
					hoverPoint.x = -1;
				}
			}
		} else {
			selectedSeries = -1;
			selectedCategory = -1;
		}

		return dp;
	}

	/**
	 * The base class receives true when the model's background is not opaque.
	 */
	protected void paintBars(Graphics g) {
		paintChart(g, !model.hasOpaqueBackground());
	}

	/**
	 * Draws the value axis, then the category labels of this chart or, when this chart does not
	 * own them, of the first overlay that does; only one set is painted.
	 */
	protected void paintSeries(Graphics g, ChartAxis labels, Rectangle labelLayoutRect) {
		valueAxis.paint(g, labels, labelLayoutRect);

		if (!usesLabels()) {
			for (int i = 0; i < overlays.size(); i++) {
				ChartBase2 cb2 = (ChartBase2) overlays.elementAt(i);
				if ((cb2 != null) && (cb2.chart instanceof ChartBase) && cb2.usesLabels()) {
					cb2.paintCategoryLabels(g, labelLayoutRect);
					return;
				}
			}
		} else {
			paintCategoryLabels(g, labelLayoutRect);
		}
	}

	/**
	 * Bars come first so baselines and value labels are drawn over them; baselines are drawn only
	 * in 3D on a chart that is not an overlay, from the last value axis down to axis 0.
	 */
	protected void paintContent(Graphics g, Rectangle bounds, Rectangle clip) {
		paintBarLayers(g, bounds);
		if (is3D && this.baseChart == null)
			for (int i = model.getValueAxisCount() - 1; i >= 0; i--) {
				paintBaseline(g, bounds, i);
			}
		paintValueLabels(g, bounds);
	}

	/**
	 * Resizes barRects to [series][category] when the model's counts change and fills empty slots
	 * with zero rectangles, so layoutBars and the readers never meet a null entry in range.
	 * Existing rectangles are carried over by index. A zero category or series count leaves
	 * barRects untouched.
	 */
	protected void dataSizeChanged() {
		int categoryCount = model.getCategoryCount();
		int seriesCount = model.getSeriesCount();

		if (categoryCount == 0 || seriesCount == 0) {
			return;
		}

		// Only row 0's length is compared, so all rows are assumed to share one length, which this
		// method guarantees for every array it creates.
		if ((barRects == null) || (barRects.length != seriesCount)
				|| (barRects[0].length != categoryCount)) {
			Rectangle[][] newRectArray = new Rectangle[seriesCount][categoryCount];
			for (int seriesIdx = 0; seriesIdx < seriesCount; seriesIdx++) {
				for (int catIdx = 0; catIdx < categoryCount; catIdx++) {
					if ((barRects != null) && (seriesIdx < barRects.length)
							&& catIdx < barRects[0].length && barRects[seriesIdx][catIdx] != null) {
						newRectArray[seriesIdx][catIdx] = barRects[seriesIdx][catIdx];
					}
				}
			}
			barRects = newRectArray;
		}

		for (int j = 0; j < categoryCount; j++) {
			for (int i = 0; i < seriesCount; i++) {
				if (barRects[i][j] == null) {
					barRects[i][j] = new Rectangle();
				}
			}
		}
	}

	/**
	 * Recomputes every bar's front face from the model values, the value axis baselines and the
	 * inset plot bounds. The work is skipped when the model is not marked dirty and its background
	 * is not opaque; otherwise the dirty flag is cleared at the end. Direction, stack mode and 3D
	 * are refreshed first because the paint and hit-test methods rely on them.
	 */
	protected void layoutBars(Rectangle axisBounds, Rectangle insetBounds) {
		if (!model.layoutDirty && !model.hasOpaqueBackground()) {
			return;
		}
		direction = model.getDirection();
		stackMode = model.getStackMode();
		is3D = model.is3D();

		valueAxis.prepareLayout(model.getValueAxisData(), axisBounds);

		int categoryCount = getCategoryCount();
		int barsPerCategory = seriesCount();

		barWidthRatio = model.getBarWidthRatio();

		// With no categories or series the thickness stays at the plot width and the category
		// width at 0, so the loops below do nothing.
		double categoryWidth = 0.0;
		double barThickness = insetBounds.width;

		// Worked example: plot width 400, 4 categories, ratio 0.8 gives a category width of 100
		// and a bar thickness of 80; side-by-side with 2 series each bar gets 40 and the gap is
		// 20.
		if (categoryCount > 0 && barsPerCategory > 0) {
			if (direction == 1) {
				categoryWidth = (double) insetBounds.width / categoryCount;
			} else {
				categoryWidth = (double) insetBounds.height / categoryCount;
			}
			barThickness = categoryWidth * barWidthRatio;
			if (stackMode == 0) {
				barThickness /= (double) barsPerCategory;
			}
		}

		double gap = categoryWidth * (1.0 - barWidthRatio);
		double pos;

		// The first bar starts half a gap into the plot; in 3D the whole row moves back by the
		// depth so the extruded faces end inside the plot.
		if (direction == 1) {
			pos = insetBounds.x + gap / 2.0;

			if (is3D) {
				pos -= (double) depth.x;
			}
		} else {
			pos = insetBounds.y + gap / 2.0;

			if (is3D) {
				pos -= (double) depth.y;
			}
		}

		if (direction == 1) {
			for (int i = 0; i < categoryCount; i++) {
				for (int j = 0; j < barsPerCategory; j++) {
					Rectangle b = new Rectangle();
					// Rounding is done away from zero on both edges, so a bar's width is the
					// difference of two rounded edges and neighbouring bars meet without gaps or
					// overlap.
					if (pos >= 0.0) {
						b.x = (int) (pos + 0.5);
						b.width = (int) (pos + barThickness + 0.5) - b.x;
					} else {
						b.x = (int) (pos - 0.5);
						b.width = (int) (pos + barThickness - 0.5) - b.x;
					}
					boolean shouldStack = (stackMode == 1);
					double length = 0.0;

					int currentValueAxis = model.getAxisIndex(j);

					double axisEnd = model.getAxisEnd(currentValueAxis);
					double axisStart = model.getAxisStart(currentValueAxis);

					// Each series may map to its own value axis, whose baseline pixel was computed
					// by valueAxis.prepareLayout.
					int baseline = valueAxis.baselines[currentValueAxis];

					double value = model.getValue(j, i);

					// Non-negative values grow from the baseline toward the axis end. Example:
					// axisEnd 100, baseline at y 300, plot top at 50, value 40 gives length 40 /
					// 100 * 250 = 100, so the bar spans y 200 to 300.
					if (value >= 0) {
						if (axisEnd > axisStart) {
							length = value / axisEnd * (baseline - insetBounds.y);
						} else {
							length = value / axisStart * (insetBounds.y + insetBounds.height - baseline);
						}
						b.height = (int) (length + 0.5);
						b.y = baseline;

						// When the axis runs top to bottom the bar grows upward from the baseline,
						// otherwise it hangs down from it.
						if (axisEnd > axisStart) {
							b.y -= b.height;
						}

						// A stacked segment starts where the earlier non-negative segments of the
						// same category end. Continuing the example, earlier values 20 and 30 sum
						// to 50, giving 125 pixels, so the new top is 300 - 125 - 100 = 75.
						if (shouldStack && j > 0) {
							double sum = 0;
							for (int k = 0; k < j; k++) {
								double nextValue = model.getValue(k, i);
								if (nextValue >= 0) {
									sum += nextValue;
								}
							}
							double sumLength;
							if (axisEnd > axisStart) {
								sumLength = sum / axisEnd * (baseline - insetBounds.y);
							} else {
								sumLength = (-(sum / axisStart) * (insetBounds.y + insetBounds.height - baseline));
							}

							double newBarY = (baseline - sumLength);
							if (axisEnd > axisStart) {
								newBarY -= length;
							}

							if (newBarY >= 0.0) {
								b.y = (int) (newBarY + 0.5);
							} else {
								b.y = (int) (newBarY - 0.5);
							}
							// The height is taken from the unrounded bottom edge, so rounding the
							// top does not shift the point where the next segment begins.
							double newBarHeight = (length + newBarY) - b.y;
							if (newBarHeight >= 0.0) {
								b.height = (int) (newBarHeight + 0.5);
							} else {
								b.height = (int) (newBarHeight - 0.5);
							}
						}

						// Bars are cut at the bottom edge of the plot so values beyond the axis
						// range do not overflow it.
						int rectY2 = b.y + b.height;
						int insetY2 = (insetBounds.y + insetBounds.height);

						if (rectY2 > insetY2) {
							int pixelsToCut = (rectY2 - insetY2);
							b.height -= pixelsToCut;
						}
					} else {
						// Negative values grow from the baseline the opposite way; dividing by the
						// negative axis limit makes the length positive, so -20 on an axis
						// starting at -100 takes a fifth of the pixels on that side.
						if (axisEnd > axisStart) {
							length = value / axisStart * (insetBounds.y + insetBounds.height - baseline);
						} else {
							length = value / axisEnd * (baseline - insetBounds.y);
						}
						b.height = (int) (length + 0.5);
						b.y = baseline;

						if (axisEnd < axisStart) {
							b.y -= b.height;
						}

						// Negative stacked segments add up only the earlier negative values, so
						// positive and negative stacks grow independently from the same baseline.
						if (shouldStack && j > 0) {
							double sum = 0;

							for (int k = 0; k < j; k++) {
								if (model.getValue(k, i) < 0.0) {
									sum += model.getValue(k, i);
								}
							}

							double sumLength;

							if (axisEnd > axisStart) {
								sumLength = sum / axisStart * (insetBounds.y + insetBounds.height - baseline);
							} else {
								sumLength = (-(sum / axisEnd) * (baseline - insetBounds.y));
							}

							double newBarY = (baseline + sumLength);
							if (axisEnd < axisStart) {
								newBarY -= length;
							}
							if (newBarY >= 0.0) {
								b.y = (int) (newBarY + 0.5);
							} else {
								b.y = (int) (newBarY - 0.5);
							}

							double newBarHeight = (length + newBarY) - b.y;
							if (newBarHeight >= 0.0) {
								b.height = (int) (newBarHeight + 0.5);
							} else {
								b.height = (int) (newBarHeight - 0.5);
							}
						}

						// Negative bars are cut at the plot top, keeping the part inside the plot.
						if (b.y < insetBounds.y) {
							int pixelsToCut = insetBounds.y - b.y;
							b.height -= pixelsToCut;
							b.y = insetBounds.y;
						}
					}

					// layoutChart makes depth.y zero or negative, so this moves the front face
					// down by the depth height, matching the left shift of pos and leaving room
					// above and to the right for the extruded faces.
					if (is3D) {
						b.y -= depth.y;
					}

					// In stack mode 2 each series moves back by its share of the depth plus half
					// the unused share; depth.x 30, 3 series and ratio 0.8 give j * 10 + 1, so
					// series 2 moves 21 pixels right.
					if (stackMode == 2 && is3D) {
						b.x += (j * Math.round((double) depth.x
								/ barsPerCategory) + Math
								.round(((double) depth.x)
										/ barsPerCategory * (1.0 - barWidthRatio) * 0.5));
						b.y += (j * Math.round((double) depth.y
								/ barsPerCategory) + Math
								.round(((double) depth.y)
										/ barsPerCategory * (1.0 - barWidthRatio) * 0.5));
					}

					// An overlay drawn over a 3D bar chart is centred inside one of the base
					// chart's per-series depth slots so its bars line up with the base bars.
					if (is3D && this.baseChart != null && this.baseChart instanceof BarChart && this.baseChart.is3D) {
						BarChart sibling = (BarChart) this.baseChart;
						b.x += Math.round((double) sibling.depth.x
								/ sibling.seriesCount() * ((1 - sibling.model.getBarWidthRatio()) * 0.5));
						b.y += Math.round((double) sibling.depth.y
								/ sibling.seriesCount() * ((1 - sibling.model.getBarWidthRatio()) * 0.5));
					}

					// Side-by-side bars advance after each bar; stacked and depth-stacked bars
					// share one slot and advance once per category.
					if (stackMode == 0 || j == barsPerCategory - 1) {
						pos += barThickness;
					}

					// Values are copied into the rectangles allocated by dataSizeChanged instead
					// of replacing them; a slot outside the array leaves that bar unstored.
					try {
						barRects[j][i].x = b.x;
						barRects[j][i].y = b.y;
						barRects[j][i].width = b.width;
						barRects[j][i].height = b.height;
					} catch (Exception e) {
					}
				}

				pos += gap;
			}
		} else {
			// Horizontal layout mirrors the vertical one with x and width as the value axis, so
			// positive values grow to the right when the axis end lies beyond its start.
			for (int i = 0; i < categoryCount; i++) {
				for (int j = 0; j < barsPerCategory; j++) {
					Rectangle b = new Rectangle();
					if (pos >= 0.0) {
						b.y = (int) (pos + 0.5);
						b.height = (int) (pos + barThickness + 0.5) - b.y;
					} else {
						b.y = (int) (pos - 0.5);
						b.height = (int) (pos + barThickness - 0.5) - b.y;
					}
					boolean shouldStack = (stackMode == 1);
					double length = 0.0;

					int currentValueAxis = model.getAxisIndex(j);

					double axisEnd = model.getAxisEnd(currentValueAxis);
					double axisStart = model.getAxisStart(currentValueAxis);

					int baseline = valueAxis.baselines[currentValueAxis];

					double value = model.getValue(j, i);
					if (value >= 0) {
						if (axisEnd > axisStart) {
							length = value / axisEnd * (insetBounds.x + insetBounds.width - baseline);
						} else {
							length = value / axisStart * (baseline - insetBounds.x);
						}
						b.width = (int) (length + 0.5);
						b.x = baseline;

						// When the axis is reversed, a positive bar extends left of the baseline.
						if (axisEnd < axisStart) {
							b.x -= b.width;
						}

						if (shouldStack && j > 0) {
							double sum = 0;
							for (int k = 0; k < j; k++) {
								double nextValue = model.getValue(k, i);
								if (nextValue >= 0) {
									sum += nextValue;
								}
							}
							double sumLength;
							if (axisEnd > axisStart) {
								sumLength = sum / axisEnd * (insetBounds.x + insetBounds.width - baseline);
							} else {
								sumLength = (-(sum / axisStart) * (baseline - insetBounds.x));
							}

							// The stacked offset is added to the baseline because positive
							// horizontal stacks grow right.
							double newBarX = (baseline + sumLength);
							if (axisEnd < axisStart) {
								newBarX -= length;
							}

							if (newBarX >= 0.0) {
								b.x = (int) (newBarX + 0.5);
							} else {
								b.x = (int) (newBarX - 0.5);
							}
							double newBarWidth = (length + newBarX) - b.x;
							if (newBarWidth >= 0.0) {
								b.width = (int) (newBarWidth + 0.5);
							} else {
								b.width = (int) (newBarWidth - 0.5);
							}
						}

						// A bar starting left of the plot is cut at its left edge.
						if (b.x < insetBounds.x) {
							int pixelsToCut = insetBounds.x - b.x;
							b.width -= pixelsToCut;
							b.x = insetBounds.x;
						}
					} else {
						// Negative horizontal values extend left of the baseline on a normal axis
						// and are cut at the plot's right edge below.
						if (axisEnd > axisStart) {
							length = value / axisStart * (baseline - insetBounds.x);
						} else {
							length = value / axisEnd * (insetBounds.x + insetBounds.width - baseline);
						}
						b.width = (int) (length + 0.5);
						b.x = baseline;

						if (axisEnd > axisStart) {
							b.x -= b.width;
						}

						if (shouldStack && j > 0) {
							double sum = 0;

							for (int k = 0; k < j; k++) {
								if (model.getValue(k, i) < 0.0) {
									sum += model.getValue(k, i);
								}
							}
							double sumLength;

							if (axisEnd > axisStart) {
								sumLength = sum / axisStart * (baseline - insetBounds.x);
							} else {
								sumLength = (-(sum / axisEnd) * (insetBounds.x + insetBounds.width - baseline));
							}

							double newBarX = (baseline - sumLength);
							if (axisEnd > axisStart) {
								newBarX -= length;
							}

							if (newBarX >= 0.0) {
								b.x = (int) (newBarX + 0.5);
							} else {
								b.x = (int) (newBarX - 0.5);
							}

							double newBarWidth = (length + newBarX) - b.x;
							if (newBarWidth >= 0.0) {
								b.width = (int) (newBarWidth + 0.5);
							} else {
								b.width = (int) (newBarWidth - 0.5);
							}
						}
						int rectX2 = b.x + b.width;
						int insetX2 = insetBounds.x + insetBounds.width;
						if (rectX2 > insetX2) {
							int pixelsToCut = (rectX2 - insetX2);
							b.width -= pixelsToCut;
						}
					}

					// In 3D the front faces move left by the depth, matching the downward shift in
					// the vertical case.
					if (is3D) {
						b.x -= depth.x;
					}

					if (stackMode == 2 && is3D) {
						b.x += (j * Math.round((double) depth.x
								/ barsPerCategory) + Math
								.round(((double) depth.x)
										/ barsPerCategory * (1.0 - barWidthRatio) * 0.5));
						b.y += (j * Math.round((double) depth.y
								/ barsPerCategory) + Math
								.round(((double) depth.y)
										/ barsPerCategory * (1.0 - barWidthRatio) * 0.5));
					}

					try {
						barRects[j][i].x = b.x;
						barRects[j][i].y = b.y;
						barRects[j][i].width = b.width;
						barRects[j][i].height = b.height;
					} catch (Exception e) {
					}

					if (stackMode == 0 || j == barsPerCategory - 1) {
						pos += barThickness;
					}
				}
				pos += gap;
			}
		}
		// Cleared only after every bar is stored, so the next call skips this work unless the
		// model marks the layout dirty again or paints an opaque background.
		model.layoutDirty = false;
	}

	/**
	 * Clips to the plot, loads every series' values, and paints the visible categories plus one on
	 * each side so bars partly scrolled into view are drawn. The loop order is chosen so that bars
	 * in front are painted last and cover the 3D faces of those behind. Zero-width or zero-height
	 * bounds are allowed; negative ones return at once.
	 */
	private void paintBarLayers(Graphics g, Rectangle r) {
		int numDataSets = seriesCount();
		int numCats = getCategoryCount();

		if (r.width < 0 || r.height < 0) {
			return;
		}

		// The 3D clip widens to the left by depth.x and, since depth.y is not positive, grows in
		// height by the depth so extruded faces are not cut; a flat overlay on a 3D base gets one
		// extra row at the bottom.
		if (is3D) {
			g.setClip(r.x - depth.x + 1, r.y + 1, (r.width + depth.x) - 1, (r.height - depth.y) - 1);
		} else if (this.baseChart != null && this.baseChart.chart != null && this.baseChart.is3D) {
			g.setClip(r.x + 1, r.y, r.width - 1, r.height + 1);
		} else {
			g.setClip(r.x + 1, r.y + 1, r.width - 1, r.height - 1);
		}

		double[][] barDataSet = new double[numDataSets][];
		for (int j = 0; j < numDataSets; j++) {
			barDataSet[j] = model.getSeriesValues(j);
		}

		// Example: visibleRange {5, 10} with 20 categories paints categories 4 to 14.
		int start = Math.max(model.visibleRange[0] - 1, 0);
		int end = Math.min(start + model.visibleRange[1] + 1, numCats);

		if (direction == 1) {
			if (stackMode == 0) {
				for (int i = start; i < end; i++) {
					for (int j = 0; j < numDataSets; j++) {
						paintBar(g, r, j, i);
					}
				}
			} else if (stackMode == 2) {
				// Stack mode 2 paints the deepest series first so series 0, nearest the viewer,
				// ends on top.
				for (int i = start; i < end; i++) {
					for (int j = numDataSets - 1; j >= 0; j--) {
						paintBar(g, r, j, i);
					}
				}
			} else {
				// Stacked vertical bars are painted from the lowest segment on screen to the
				// highest: on a normal axis the negative segments from the farthest one inward,
				// then the positive ones outward, and the reverse halves on an inverted axis. Each
				// segment's top face is then covered by the segment above.
				if (model.getAxisEnd(0) > model.getAxisStart(0)) {
					for (int i = start; i < end; i++) {
						for (int j = numDataSets - 1; j >= 0; j--) {
							try {
								if (barDataSet[j][i] < 0.0) {
									paintBar(g, r, j, i);
								}
							} catch (IllegalArgumentException iae) {
							}
						}
					}
					for (int i = start; i < end; i++) {
						for (int j = 0; j < numDataSets; j++) {
							try {
								if (barDataSet[j][i] >= 0.0) {
									paintBar(g, r, j, i);
								}
							} catch (IllegalArgumentException iae) {
							}
						}
					}
				} else {
					for (int i = start; i < end; i++) {
						for (int j = numDataSets - 1; j >= 0; j--) {
							try {
								if (barDataSet[j][i] >= 0.0) {
									paintBar(g, r, j, i);
								}
							} catch (IllegalArgumentException iae) {
							}
						}
					}
					for (int i = start; i < end; i++) {
						for (int j = 0; j < numDataSets; j++) {
							try {
								if (barDataSet[j][i] < 0.0) {
									paintBar(g, r, j, i);
								}
							} catch (IllegalArgumentException iae) {
							}
						}
					}
				}
			}
		} else {
			// Horizontal categories are painted from the last to the first and series in reverse,
			// so the bars higher on screen end up covering the lower ones' 3D faces.
			if (stackMode == 0 || stackMode == 2) {
				for (int i = end - 1; i >= start; i--) {
					for (int j = numDataSets - 1; j >= 0; j--) {
						paintBar(g, r, j, i);
					}
				}
			} else {
				// Stacked horizontal bars are painted from left to right along each stack, with
				// the same halving by sign as the vertical case.
				if (model.getAxisEnd(0) > model.getAxisStart(0)) {
					for (int i = end - 1; i >= start; i--) {
						for (int j = numDataSets - 1; j >= 0; j--) {
							if (barDataSet[j][i] < 0.0) {
								paintBar(g, r, j, i);
							}
						}
					}
					for (int i = end - 1; i >= start; i--) {
						for (int j = 0; j < numDataSets; j++) {
							if (barDataSet[j][i] >= 0.0) {
								paintBar(g, r, j, i);
							}
						}
					}
				} else {
					for (int i = end - 1; i >= start; i--) {
						for (int j = numDataSets - 1; j >= 0; j--) {
							if (barDataSet[j][i] >= 0.0) {
								paintBar(g, r, j, i);
							}
						}
					}
					for (int i = end - 1; i >= start; i--) {
						for (int j = 0; j < numDataSets; j++) {
							if (barDataSet[j][i] < 0.0) {
								paintBar(g, r, j, i);
							}
						}
					}
				}
			}
		}

		if (is3D) {
			g.setColor(model.getBackground());

			Polygon p = new Polygon();
			p.addPoint(r.x + r.width, r.y + r.height);
			p.addPoint(r.x + r.width, r.y + r.height - depth.y + 1);
			p.addPoint(r.x + r.width - depth.x - 1, r.y + r.height - depth.y + 1);
			p.xpoints[0] = r.x;
			p.ypoints[0] = r.y;
			p.xpoints[1] = r.x - depth.x;
			p.ypoints[1] = r.y;
			p.xpoints[2] = r.x - depth.x;
			p.ypoints[2] = r.y - depth.y;

			g.setColor(model.getBackground());
			if (this.baseChart == null)
				g.setColor(model.getLineColor());
		}
	}

	/**
	 * Paints one bar if it has a value, lies in the axis range, and its clipped front face still
	 * overlaps the plot. A zero segment in a stack of more than one series is skipped because it
	 * has no visible size.
	 */
	private void paintBar(Graphics g, Rectangle r, int barNum, int catNum) {
		DataPoint dp = model.getDataPoint(barNum, catNum);

		int barsPerCategory = seriesCount();

		if (dp != null && dp.value != null && !dp.value.isNaN()
				&& (dp.doubleValue() != 0.0 || stackMode != 1 || barsPerCategory <= 1)) {
			int axisNum = model.getAxisIndex(barNum);
			double value = dp.doubleValue();
			double upperLimit = model.getAxisEnd(axisNum);
			double lowerLimit = model.getAxisStart(axisNum);
			// Out of range means entirely beyond an axis limit that does not include zero; on an
			// axis from 10 to 100 a value of 5 is out of range, and it is dropped unless the chart
			// is stacked.
			boolean outOfRange = (upperLimit > lowerLimit && (value < lowerLimit && lowerLimit > 0.0 || value > upperLimit && upperLimit < 0.0))
					| (upperLimit < lowerLimit && (value < lowerLimit && lowerLimit < 0.0 || value > upperLimit && upperLimit > 0.0));

			if (stackMode != 1 && outOfRange) {
				return;
			}

			double xOffset = depth.x;
			double yOffset = depth.y;

			// In stack mode 2 the 3D offsets shrink by the series' position in depth, so deeper
			// series are clipped to a smaller visible region.
			if (stackMode == 2 && is3D) {
				double num = barsPerCategory;
				xOffset = depth.x - barNum * Math.round(depth.x / num);
				yOffset = depth.y - barNum * Math.round(depth.y / num)
						- Math.round(depth.y / num * (1 - barWidthRatio) * 0.5);
				xOffset -= Math.round(depth.x / num * (1 - barWidthRatio) * 0.5);
			}

			Rectangle rect = null;
			if (barRects != null && barNum < barRects.length
					&& barRects[barNum] != null && catNum < barRects[barNum].length) {
				rect = new Rectangle(barRects[barNum][catNum]);
				// In 3D the front face is clamped to the plot shifted by the depth offsets, so its
				// top and side faces stay within the plot. With depth.y -20 a bar starting above
				// r.y + 20 is cut to begin there.
				if (is3D) {
					double tmp = r.y - rect.y - yOffset;
					if (tmp > 0) {
						rect.y += Math.round(tmp);
						rect.height -= Math.round(tmp);
					}
					tmp = rect.y + rect.height - (r.y + r.height - yOffset);
					if (tmp > 0) {
						rect.height -= Math.round(tmp);
					}
					tmp = rect.x + rect.width - (r.x + r.width - xOffset);
					if (tmp > 0) {
						rect.width -= Math.round(tmp);
					}
					tmp = r.x - xOffset - rect.x;
					if (tmp > 0) {
						rect.x += Math.round(tmp);
						rect.width -= Math.round(tmp);
					}
				}
			}

			// The bar is drawn only if it overlaps the plot rectangle enlarged by the 3D offsets
			// on each side.
			boolean paint = false;

			if (rect != null) {
				paint = rect.x <= r.x + r.width - (is3D ? Math.round(xOffset) : 0);
				paint &= rect.x + rect.width >= r.x - (is3D ? Math.round(xOffset) : 0);
				paint &= rect.y + rect.height >= r.y - (is3D ? Math.round(yOffset) : 0);
				paint &= rect.y <= r.y + r.height - (is3D ? Math.round(yOffset) : 0);
			}

			if (paint) {
				boolean selected = dp != null && dp.isSelected();

				// Bar shape 1 selects the cylinder painter; any other value draws rectangular
				// bars.
				if (model.getBarShape() == 1) {
					paintCylinder((Graphics2D) g, rect, barNum, catNum, selected);
				} else {
					fillBar((Graphics2D) g, r, rect, barNum, catNum, selected);
				}
			}
		}
	}

	/**
	 * Fills the front face with a gradient from the start colour at the baseline end to the end
	 * colour at the bar's tip, then draws the border, an inner selection frame and in 3D the top
	 * and side faces. The colour index is the series when there are several series or direct
	 * labels, the category when coloured by category, and 0 otherwise. A missing end colour
	 * repeats the start colour.
	 */
	public void fillBar(Graphics2D g2, Rectangle r, Rectangle rect, int barNum, int catNum, boolean selected) {
		Color side = model.getLineColor();
		Color outline = model.getBorderColor();

		Color start = model.getStartColor(0);
		Color finish = model.getEndColor(0);

		int barsPerCategory = seriesCount();
		if (barsPerCategory > 1 || (stackMode == 1 && barsPerCategory > 1) || model.directLabels) {
			start = model.getStartColor(barNum);
			finish = model.getEndColor(barNum);
		} else if (model.isColorByCategory()) {
			start = model.getStartColor(catNum);
			finish = model.getEndColor(catNum);
		}

		if (finish == null) {
			finish = start;
		}
		GradientPaint paint;
		if (direction == 1) {
			paint = new GradientPaint(0, rect.y + rect.height, start, 0, rect.y, finish);
		} else {
			paint = new GradientPaint(rect.x, 0, start, rect.x + rect.width, 0, finish);
		}
		g2.setPaint(paint);
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
		// The border uses the model's border colour or falls back to the line colour, and the
		// previous graphics colour is restored afterward.
		if (model.isBorderVisible()) {
			Color c = g2.getColor();

			if (outline != null) {
				g2.setColor(outline);
			} else {
				g2.setColor(side);
			}

			// Bars that touch their neighbours (ratio 1) keep the full border; narrower 3D bars
			// draw it one pixel narrower so it does not cover the side face. The selection frame
			// is inset by one pixel, with a height of 1 for 2-pixel bars.
			if (barWidthRatio == 1.0) {
				g2.drawRect(rect.x, rect.y, rect.width, rect.height);
				if (selected) {
					g2.drawRect(rect.x + 1, rect.y + 1, Math.max(rect.width - 2, 1), (rect.height == 2) ? 1 : rect.height - 2);
				}
			} else {
				if (is3D) {
					g2.drawRect(rect.x, rect.y, rect.width - 1, rect.height);
					if (selected) {
						g2.drawRect(rect.x + 1, rect.y + 1, Math.max(rect.width - 3, 1), (rect.height == 2) ? 1 : rect.height - 2);
					}
				} else {
					g2.drawRect(rect.x, rect.y, rect.width, rect.height);
					if (selected) {
						g2.drawRect(rect.x + 1, rect.y + 1, Math.max(rect.width - 2, 1), (rect.height == 2) ? 1 : rect.height - 2);
					}
				}
			}

			g2.setColor(c);
		} else if (selected) {
			// Without a border a selected bar still gets an outline, one pixel smaller on the
			// right and, for horizontal bars, also at the bottom.
			if (outline != null) {
				g2.setColor(outline);
			} else {
				g2.setColor(side);
			}
			if (direction == 1) {
				g2.drawRect(rect.x, rect.y, rect.width - 1, rect.height);
			} else {
				g2.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
			}
		}
		// The extruded faces are painted after the front so their outline lines are not covered.
		if (is3D) {
			paintBarSides(g2, rect, selected, barNum, catNum);
		}
	}

	/**
	 * Paints a bar as a cylinder: a shaded body and, in 3D, elliptical end caps sized from the bar
	 * thickness and the depth. Colours are chosen like in fillBar; a selected bar runs both
	 * colours through shade twice, and a bar with identical start and end colours gets a shaded
	 * end and a tinted start so the body still shows a gradient. The passed rectangle is moved in
	 * 3D, so callers must pass a copy.
	 */
	private void paintCylinder(Graphics2D g2, Rectangle rect, int barNum, int catNum, boolean selected) {
		Color start = model.getStartColor(0);
		Color finish = model.getEndColor(0);

		int barsPerCategory = seriesCount();
		if (barsPerCategory > 1 || (stackMode == 1 && barsPerCategory > 1) || model.directLabels) {
			start = model.getStartColor(barNum);
			finish = model.getEndColor(barNum);
		} else if (model.isColorByCategory()) {
			start = model.getStartColor(catNum);
			finish = model.getEndColor(catNum);
		}

		if (finish == null) {
			finish = start;
		}

		if (selected) {
			start = shade(shade(start));
			finish = shade(shade(finish));
		}

		if (start.equals(finish)) {
			finish = shade(shade(start));
			start = tint(start);
		}

		// The ellipse depth is the chart depth, scaled by the bar width ratio for an overlay and
		// divided among the series in stack mode 2.
		int w = depth.x;
		int h = depth.y;
		if (this.baseChart != null) {
			w = (int) (depth.x * barWidthRatio);
			h = (int) (depth.y * barWidthRatio);
		}

		if (model.getStackMode() == 2) {
			w = depth.x / model.getSeriesCount();
			h = depth.y / model.getSeriesCount();
		}

		// In 3D the cylinder sits halfway into the depth, centring it between the front face and
		// the back plane.
		if (is3D) {
			rect.x += w / 2;
			rect.y += h / 2;
		}

		// For vertical bars a cyclic gradient starting a third of the way across gives the body
		// its rounded highlight, while the plain gradient is used for the edge lines of the flat
		// form.
		if (model.getDirection() == 1) {

			GradientPaint p = new GradientPaint(rect.x + rect.width / 3, 0, start, rect.x + rect.width, 0, finish, true);
			GradientPaint gp = new GradientPaint(rect.x, 0, start, rect.x + rect.width, 0, finish);

			if (is3D) {
				// The cap height is (width - 4) / 2.5, limited by the depth height minus 2 and at
				// least 1; a 24-pixel bar with depth.y -30 gets an 8-pixel cap.
				int arcHeight = Math.max(1, Math.min((int) ((rect.width - 4) / 2.5), -h - 2));
				// Positive bars get a lighter elliptical base at the bottom, a body clipped to the
				// bar with rounded corners extending past it, and a solid cap at the top; negative
				// bars place the narrower ellipse at the bottom and the body's rounded end at the
				// top.
				if (model.getValue(barNum, catNum) > 0) {
					g2.setPaint(new GradientPaint(rect.x + rect.width / 3, 0, tint(tint(start)), rect.x + rect.width, 0, tint(tint(finish)), true));
					g2.fillArc(rect.x, (rect.y + rect.height) - arcHeight / 2, rect.width, arcHeight, 0, 360);

					g2.setPaint(p);
					g2.fillArc(rect.x, (rect.y + rect.height) - arcHeight / 2, rect.width, arcHeight, 0, -180);

					g2.setPaint(p);
					Shape oldClip = g2.getClip();
					g2.setClip(rect.x, rect.y, rect.width, rect.height + 1);
					g2.fillRoundRect(rect.x, rect.y, rect.width, rect.height + 15, 5, 15);
					g2.setClip(oldClip);

					g2.fillArc(rect.x + 2, rect.y - arcHeight / 2, rect.width - 4, arcHeight, 0, 180);
					g2.setColor(start);
					g2.fillArc(rect.x + 2, rect.y - arcHeight / 2, rect.width - 4, arcHeight, 0, 360);
				} else {
					g2.setPaint(new GradientPaint(rect.x + rect.width / 3, 0, tint(tint(start)), rect.x + rect.width, 0, tint(tint(finish)), true));
					g2.fillArc(rect.x + 2, (rect.y + rect.height) - arcHeight / 2, rect.width - 4, arcHeight, 0, 360);
					g2.setPaint(p);
					g2.fillArc(rect.x + 2, (rect.y + rect.height) - arcHeight / 2, rect.width - 4, arcHeight, 0, -180);

					g2.setPaint(p);
					Shape oldClip = g2.getClip();
					g2.setClip(rect.x, rect.y, rect.width, rect.height + 1);
					g2.fillRoundRect(rect.x, rect.y - 13, rect.width, rect.height + 15, 5, 15);
					g2.setClip(oldClip);

					g2.fillArc(rect.x, rect.y - arcHeight / 2, rect.width, arcHeight, 0, 180);
					g2.setColor(start);
					g2.fillArc(rect.x, rect.y - arcHeight / 2, rect.width, arcHeight, 0, 360);
				}
			} else {
				// Without 3D the cylinder reduces to a gradient rectangle with lines along the top
				// and bottom edges.
				g2.setPaint(p);
				g2.fillRect(rect.x, rect.y, rect.width, rect.height);
				g2.setPaint(gp);
				g2.drawLine(rect.x, rect.y, rect.x + rect.width - 1, rect.y);
				g2.drawLine(rect.x, rect.y + rect.height, rect.x
						+ rect.width - 1, rect.y + rect.height);
			}
		} else {

			// Horizontal bars use gradients running down the bar and elliptical caps at the left
			// and right ends.
			GradientPaint p = new GradientPaint(0, rect.y + rect.height / 3, start, 0, rect.y + rect.height, finish, true);
			GradientPaint gp = new GradientPaint(0, rect.y, start, 0, rect.y + rect.height, finish);

			if (is3D) {
				// The cap width is (height - 4) / 1.8, limited by the depth width minus 2 and at
				// least 1.
				int arcWidth = Math.max(1, Math.min((int) ((rect.height - 4) / 1.8), w - 2));
				if (model.getValue(barNum, catNum) > 0) {
					g2.setPaint(p);
					g2.fillArc(rect.x - arcWidth / 2, rect.y, arcWidth, rect.height, 0, 360);
					g2.fillArc(rect.x - arcWidth / 2, rect.y, arcWidth, rect.height, -90, -180);
					g2.setPaint(p);
					Shape oldClip = g2.getClip();
					g2.setClip(rect.x, rect.y, rect.width + 1, rect.height);
					g2.fillRoundRect(rect.x - 14,
							rect.y,
							rect.width + 15,
							rect.height,
							15,
							5);
					g2.setClip(oldClip);

					g2.fillArc((rect.x + rect.width) - arcWidth / 2, rect.y + 2, arcWidth, rect.height - 4, -90, 180);
					g2.setColor(start);
					g2.fillArc((rect.x + rect.width) - arcWidth / 2, rect.y + 2, arcWidth, rect.height - 4, 0, 360);
				} else {
					g2.setPaint(p);
					g2.fillArc(rect.x - arcWidth / 2, rect.y + 2, arcWidth, rect.height - 4, -90, -180);

					g2.fillArc(rect.x - arcWidth / 2, rect.y + 2, arcWidth, rect.height - 4, 0, 360);
					g2.setPaint(p);
					Shape oldClip = g2.getClip();
					g2.setClip(rect.x - 2, rect.y, rect.width + 2, rect.height);
					g2.fillRoundRect(rect.x - 2, rect.y, rect.width + 15, rect.height, 15, 5);
					g2.setClip(oldClip);
					g2.setColor(start);
					g2.fillArc((rect.x + rect.width) - arcWidth / 2,
							(rect.y), arcWidth,
							rect.height, 0, 360);
					g2.fillArc((rect.x + rect.width) - arcWidth / 2, rect.y, arcWidth, rect.height, -90, 180);
				}
			} else {
				g2.setPaint(p);
				g2.fillRect(rect.x, rect.y, rect.width, rect.height);
				g2.setPaint(gp);
				g2.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
				g2.drawLine(rect.x + rect.width, rect.y, rect.x
						+ rect.width, rect.y + rect.height - 1);
			}
		}
	}

	/**
	 * Paints the top and side parallelograms of a 3D bar in colours passed through shade, picked
	 * by the same series, category or default rule as the front. The face along the value
	 * direction gets a gradient and the other a flat colour. Outlines follow the polygon edges,
	 * with a parallel second line one pixel in when selected.
	 */
	private void paintBarSides(Graphics g, Rectangle rect, boolean selected, int barNum, int catNum) {
		Graphics2D g2 = (Graphics2D) g;

		Polygon top = topFace(rect, barNum);
		Polygon side = sideFace(rect, barNum);
		Color base = shade(model.getStartColor(0));
		Color end = shade(model.getEndColor(0));

		int barsPerCategory = seriesCount();
		if (barsPerCategory > 1 || (stackMode == 1 && barsPerCategory > 1) || model.directLabels) {
			base = shade(model.getStartColor(barNum));
			end = shade(model.getEndColor(barNum));
		} else if (model.isColorByCategory()) {
			base = shade(model.getStartColor(catNum));
			end = shade(model.getEndColor(catNum));
		}

		if (end == null) {
			end = base;
		}

		// Vertical bars fill the top with the flat colour and the side with a gradient running the
		// bar's length; horizontal bars do the reverse.
		g2.setColor(end);
		if (direction == 1) {
			g2.fillPolygon(top);
			g2.setPaint(new GradientPaint(0, rect.y + rect.height, base, 0, rect.y, end, true));
			g2.fillPolygon(side);
		} else {
			g2.fillPolygon(side);
			g2.setPaint(new GradientPaint(rect.x, 0, base, rect.x + rect.width, 0, end, true));
			g2.fillPolygon(top);
		}

		// Edge lines are moved one pixel on the back corners so they meet the front border drawn
		// by fillBar without doubling.
		Color outline = model.getBorderColor();
		if (model.isBorderVisible()) {
			if (outline != null) {
				g.setColor(outline);
			} else {
				g.setColor(model.getLineColor());
			}
			g.drawLine(top.xpoints[0], top.ypoints[0], top.xpoints[1],
					top.ypoints[1]);
			g.drawLine(top.xpoints[1], top.ypoints[1], top.xpoints[2],
					top.ypoints[2]);
			g.drawLine(top.xpoints[2] - 1, top.ypoints[2], top.xpoints[3] - 1,
					top.ypoints[3]);
			g.drawLine(side.xpoints[1], side.ypoints[1], side.xpoints[2],
					side.ypoints[2] - 1);
			if (direction == 1) {
				g.drawLine(side.xpoints[2] - 1, side.ypoints[2], side.xpoints[3] - 1, side.ypoints[3]);
			} else {
				g.drawLine(side.xpoints[2], side.ypoints[2] - 1, side.xpoints[3], side.ypoints[3] - 1);
			}
			if (selected) {
				g.drawLine(top.xpoints[0] + 1, top.ypoints[0], top.xpoints[1] + 1, top.ypoints[1]);
				g.drawLine(top.xpoints[1], top.ypoints[1] + 1, top.xpoints[2], top.ypoints[2] + 1);
				g.drawLine(side.xpoints[0], side.ypoints[0], side.xpoints[1], side.ypoints[1]);
				g.drawLine(side.xpoints[1] - 1, side.ypoints[1], side.xpoints[2] - 1, side.ypoints[2]);
				if (direction == 1) {
					g.drawLine(side.xpoints[2] - 1, side.ypoints[2] - 1, side.xpoints[3] - 1, side.ypoints[3] - 1);
				} else {
					g.drawLine(side.xpoints[2], side.ypoints[2], side.xpoints[3], side.ypoints[3]);
				}
			}
		} else if (selected) {
			// Without a border, selected bars still get the same outline drawn.
			if (outline != null) {
				g.setColor(outline);
			} else {
				g.setColor(model.getLineColor());
			}
			g.drawLine(top.xpoints[0], top.ypoints[0], top.xpoints[1], top.ypoints[1]);
			g.drawLine(top.xpoints[1], top.ypoints[1], top.xpoints[2], top.ypoints[2]);
			g.drawLine(top.xpoints[2] - 1, top.ypoints[2], top.xpoints[3] - 1, top.ypoints[3]);
			g.drawLine(side.xpoints[1], side.ypoints[1], side.xpoints[2], side.ypoints[2] - 1);
			if (direction == 1) {
				g.drawLine(side.xpoints[2] - 1, side.ypoints[2], side.xpoints[3] - 1, side.ypoints[3]);
			} else {
				g.drawLine(side.xpoints[2], side.ypoints[2] - 1, side.xpoints[3], side.ypoints[3] - 1);
			}
		}
	}

	/**
	 * Builds the top face as a parallelogram from the front face's top edge, shifted by the 3D
	 * offsets. The offsets are the full depth, the series' share of it in stack mode 2, or the
	 * base chart's per-series slot when overlaying a 3D bar chart.
	 */
	private Polygon topFace(Rectangle rect, int barNum) {
		int barsPerCategory = seriesCount();
		int xOffset = depth.x;
		int yOffset = depth.y;

		// With depth.x 30, 4 series and ratio 1 each share rounds to 8, and the last bar gets 30 -
		// 24 = 6 so the shares add up to the full depth.
		if (stackMode == 2) {
			double num = barsPerCategory;
			xOffset = (int) Math.round(depth.x / num * barWidthRatio);
			yOffset = (int) Math.round(depth.y / num * barWidthRatio);

			// the last bar takes up the remaining depth
			if (barWidthRatio == 1 && barNum == barsPerCategory - 1) {
				xOffset = depth.x - xOffset * (barsPerCategory - 1);
				yOffset = depth.y - yOffset * (barsPerCategory - 1);
			}
		}

		if (is3D && this.baseChart != null && this.baseChart instanceof BarChart && this.baseChart.is3D) {
			double num = ((BarChart) this.baseChart).seriesCount();
			BarChart sibling = ((BarChart) this.baseChart);
			xOffset = (int) Math.round(sibling.depth.x / num * sibling.model.getBarWidthRatio());
			yOffset = (int) Math.round(sibling.depth.y / num * sibling.model.getBarWidthRatio());
		}

		// Points run front-left, back-left, back-right, front-right; paintBarSides relies on this
		// order when drawing edges.
		Polygon top = new Polygon();
		top.addPoint(rect.x, rect.y);
		top.addPoint(top.xpoints[0] + xOffset, top.ypoints[0] + yOffset);
		top.addPoint(top.xpoints[1] + rect.width, top.ypoints[1]);
		top.addPoint(rect.x + rect.width, rect.y);
		return top;
	}

	/**
	 * Builds the side face along the front face's right edge, offset like the top face; points run
	 * front-top, back-top, back-bottom, front-bottom.
	 */
	private Polygon sideFace(Rectangle rect, int barNum) {
		int barsPerCategory = seriesCount();
		int xOffset = depth.x;
		int yOffset = depth.y;

		if (stackMode == 2) {
			double num = barsPerCategory;
			xOffset = (int) Math.round(depth.x / num * barWidthRatio);
			yOffset = (int) Math.round(depth.y / num * barWidthRatio);

			// the last bar takes up the remaining depth
			if (barWidthRatio == 1 && barNum == barsPerCategory - 1) {
				xOffset = depth.x - xOffset * (barsPerCategory - 1);
				yOffset = depth.y - yOffset * (barsPerCategory - 1);
			}
		}

		if (is3D && this.baseChart != null && this.baseChart instanceof BarChart && this.baseChart.is3D) {
			double num = ((BarChart) this.baseChart).seriesCount();
			BarChart sibling = ((BarChart) this.baseChart);
			xOffset = (int) Math.round(sibling.depth.x / num * sibling.model.getBarWidthRatio());
			yOffset = (int) Math.round(sibling.depth.y / num * sibling.model.getBarWidthRatio());
		}

		Polygon side = new Polygon();
		side.addPoint(rect.x + rect.width, rect.y);
		side.addPoint(rect.x + xOffset + rect.width, rect.y + yOffset);
		side.addPoint(rect.x + xOffset + rect.width, rect.y + yOffset + rect.height);
		side.addPoint(rect.x + rect.width, rect.y + rect.height);
		return side;
	}

	/**
	 * Draws the 3D baseline of one value axis on the back plane and a diagonal to the front. The
	 * index is clamped into the axis range and the line is drawn only when that baseline is
	 * visible and has a computed position.
	 */
	private void paintBaseline(Graphics g, Rectangle r, int index) {
		index = Math.min(model.getValueAxisCount() - 1, Math.max(0, index));

		if (model.isBaselineVisible(index) && index < valueAxis.baselines.length) {
			Color base = null;

			// Axis 0 uses the line colour and any other axis its own axis colour.
			if (index != 0) {
				base = model.getAxisColor(index);
			} else {
				base = model.getLineColor();
			}

			// The horizontal branch draws with this translucent colour (alpha 64 of 255); the
			// vertical branch replaces it with the opaque colour.
			g.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), 64));

			int baseline = valueAxis.baselines[index];

			// The baseline position is clamped to the plot so a baseline outside the axis range is
			// drawn on the plot edge.
			if (direction == 1) {
				int clamped = Math.min(Math.max(baseline, r.y), r.y + r.height);
				int x = r.x - depth.x;
				int y = clamped - depth.y;

				g.setColor(base);
				g.drawLine(x, y, x + r.width, y);
				g.drawLine(x + r.width, y, r.x + r.width, clamped);
			} else {
				int clamped = Math.min(Math.max(baseline, r.x), r.x + r.width);
				int y = r.y - depth.y;
				int x = clamped - depth.x;

				g.drawLine(x, y, x, y + r.height);
				g.drawLine(x, y, clamped, r.y);
			}
		}
	}

	/**
	 * Draws value labels for the visible categories, inside or outside the bars depending on the
	 * configured positions of series, category and item labels. Inside labels are centred near the
	 * bar's far end and get a contrasting colour when none is set. Outside labels go beyond the
	 * bar's end; stacked charts with several series draw one positive and one negative total per
	 * category.
	 */
	private void paintValueLabels(Graphics g, Rectangle r) {
		// The clip is opened to the whole drawable area so outside labels can extend past the
		// plot.
		g.setClip(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

		int numCats = getCategoryCount();
		int numDataSets = seriesCount();
		if (numCats == 0) {
			return;
		}
		if (numDataSets == 0) {
			return;
		}

		// start and end bound the vertical plot range and left and right the horizontal range used
		// to hide labels; in 3D both are extended by the depth.
		int start = r.y;
		int end = start + r.height;

		if (is3D) {
			end -= depth.y;
		}

		int left = r.x;

		if (is3D) {
			left -= depth.x;
		}

		int right = r.x + r.width;

		Font seriesFont = fontFor(strings[6]);
		FontMetrics seriesFM = metricsFor(seriesFont);
		int seriesRotation = rotationFor(strings[7]);
		int seriesAscent = seriesFM.getAscent();
		int seriesLabelPosition = model.getSeriesLabelPosition();

		Font catFont = fontFor(strings[8]);
		int catRotation = rotationFor(strings[3]);
		boolean hasCategoryLabels = model.isCategoryLabelsVisible();
		int catLabelPosition = model.getCategoryLabelPosition();

		Font itemFont = fontFor(strings[0]);
		boolean hasItemLabels = model.isItemLabelsVisible();
		int itemLabelPosition = model.getItemLabelPosition();
		boolean seriesLabelsEnabled = model.isSeriesLabelsEnabled();

		// stacked charts with outside labels show one label per category holding the stack totals
		boolean needsStackTotals =
				((seriesLabelsEnabled && seriesLabelPosition == 1)
						| (hasCategoryLabels && catLabelPosition == 1)
						| (hasItemLabels && itemLabelPosition == 1))
						&& stackMode == 1 && numDataSets > 1;

		int firstCategory = Math.max(model.visibleRange[0] - 1, 0);
		int maxCategory = Math.min(firstCategory + model.visibleRange[1] + 1, numCats);

		for (int category = firstCategory; category < maxCategory; category++) {
			boolean visible = true;
			Rectangle labelRect = null;
			Rectangle edgeRect = null;

			// Every series of a category is visited; with stack totals only the last one draws the
			// outside label.
			for (int j = 0; j < numDataSets; j++) {
				if (!model.isSeriesLabelVisible(0) && !hasCategoryLabels && !hasItemLabels) {
					continue;
				}

				// Prefix and suffix come from a series-specific key when present, otherwise from
				// the shared key; stack totals always use the shared ones.
				String prefix = labelFor(strings[9] + j);
				if (prefix == null || needsStackTotals) {
					prefix = labelFor(strings[10]);
				}
				String suffix = labelFor(strings[4] + j);
				if (suffix == null || needsStackTotals) {
					suffix = labelFor(strings[2]);
				}

				double value = 0.0;
				double negativeTotal = 0.0;

				// labelRect is the bar used for placement and stays null for an empty bar;
				// edgeRect is the bar whose edge anchors negative outside labels and is kept only
				// for bars that have a position or width.
				if (barRects != null) {
					if (j < barRects.length && barRects[j] != null && category < barRects[j].length) {
						// empty bars get no label
						int emptyLimit = is3D ? -depth.y : 0;
						if (barRects[j][category].y <= emptyLimit && barRects[j][category].height == emptyLimit) {
							labelRect = null;
						} else {
							labelRect = barRects[j][category];
						}
					}
					if (barRects.length > 0 && j < barRects.length && barRects[0] != null && category < barRects[0].length) {
						if (barRects[j][category].x > 0 || barRects[j][category].width != 0) {
							edgeRect = barRects[j][category];
						}
					}
				}

				if (labelRect == null) {
					continue;
				}

				// Stack totals sum the valid values of all series, splitting signs; values 5, -3
				// and 2 give a positive total of 7 and a negative total of -3. A category with no
				// valid value gets no label.
				if (needsStackTotals && edgeRect != null) {
					boolean anyValid = false;
					for (int k = 0; k < numDataSets; k++) {
						DataPoint dp = model.getDataPoint(k, category);
						if (dp != null && dp.value != null && !dp.value.isNaN()) {
							anyValid = true;
							double v = dp.doubleValue();
							if (v >= 0.0) {
								value += v;
							} else {
								negativeTotal += v;
							}
						}
					}
					if (!anyValid) {
						continue;
					}
				} else {
					// Without totals the label shows this bar's own value, and bars without a
					// value are skipped.
					DataPoint dp = model.getDataPoint(j, category);
					if (dp == null || dp.value == null || dp.value.isNaN()) {
						continue;
					}
					value = dp.doubleValue();
				}

				// labels inside the bar
				if ((hasItemLabels && itemLabelPosition == 0) || (hasCategoryLabels && catLabelPosition == 0)
						|| (model.isSeriesLabelVisible(-1) && seriesLabelPosition == 0)) {
					// Category label settings override series settings for rotation, colour and
					// font; item labels only supply a colour when none was chosen.
					int rotation = 0;
					Color color = null;
					Font font = itemFont;
					if (seriesLabelPosition == 0 && model.isSeriesLabelVisible(j)) {
						rotation = seriesRotation;
						color = model.getSeriesLabelColor(j);
						font = seriesFont;
					}
					if (catLabelPosition == 0 && hasCategoryLabels) {
						rotation = catRotation;
						if (model.getCategoryLabelColor(category) != null) {
							color = model.getCategoryLabelColor(category);
						}
						font = catFont;
					}
					if (itemLabelPosition == 0 && hasItemLabels && color == null) {
						color = model.getItemLabelColor(j);
					}
					FontMetrics fm = metricsFor(font);
					g.setFont(font);
					// With no colour set, the label contrasts with the bar: an average RGB
					// component above 110 gives black, so (200, 200, 50) with an average of 150
					// gets black text.
					if (color == null) {
						// contrast with the bar color
						Color barColor = model.getStartColor(0);
						if (model.isColorByCategory()) {
							if (numDataSets <= 1 && stackMode != 1 && !model.isSeriesColored()) {
								barColor = model.getStartColor(category);
							} else {
								barColor = model.getStartColor(j);
							}
						}
						if ((barColor.getRed() + barColor.getGreen() + barColor.getBlue()) / 3 > 110) {
							g.setColor(Color.black);
						} else {
							g.setColor(Color.white);
						}
					}

					String text = model.formatLabel(j, category, 0, hasItemLabels, null);
					Dimension size = textSize(text, fm);
					Dimension rotDim = rotatedSize(size, rotation);
					// towardEnd means the label sits at the bar's end away from the baseline; a
					// negative value on an axis starting at or above zero also uses that end.
					boolean towardEnd = (value >= 0.0 && model.getAxisEnd(0) >= 0.0)
							|| (value < 0.0 && model.getAxisStart(0) >= 0.0);
					int x;
					int y;
					if (direction == 1) {
						x = labelRect.x + labelRect.width / 2 - rotDim.width / 2 + 1;
						if (model.getBarShape() == 1) {
							int dx = depth.x;
							if (model.getStackMode() == 2) {
								dx = depth.x / model.getSeriesCount();
							}
							x += dx / 2;
						}
						int dy = is3D ? depth.y : 0;
						// Unrotated labels sit just inside the bar's top, kept between the plot
						// top and the plot bottom; rotated ones start 3 pixels below the top and
						// are clamped the same way except in stack mode 2.
						if (towardEnd) {
							if (rotation % 180 == 0) {
								y = Math.min(Math.max(labelRect.y + fm.getAscent(), r.y + fm.getAscent() - dy),
										r.y + r.height - 2 - dy);
							} else {
								y = labelRect.y + 3;
								if (stackMode != 2) {
									y = Math.max(Math.min(y, r.y + r.height - rotDim.height - 2 - dy), r.y + 3 - dy);
								}
							}
						} else if (rotation % 180 == 0) {
							y = Math.max(Math.min(labelRect.y + labelRect.height - 2, r.y + r.height - 2 - dy),
									r.y + rotDim.height - 1 - dy);
						} else {
							y = Math.max(Math.min(labelRect.y + labelRect.height - rotDim.height - 2,
									r.y + r.height - rotDim.height - 2 - dy), r.y + 3 - dy);
						}
						// Inside a stack of several series a label is shown only if it fits within
						// its own segment, so labels do not spill onto neighbours.
						if (stackMode == 1 && numDataSets > 1) {
							if (rotation % 180 == 0) {
								visible = (y < labelRect.y + labelRect.height) & (y - fm.getAscent() >= labelRect.y);
							} else {
								visible = (y + rotDim.height < labelRect.y + labelRect.height) & (y >= labelRect.y);
							}
						}
						// Labels whose centre falls more than 3 pixels outside the horizontal plot
						// range are hidden.
						if (!(x + rotDim.width / 2 >= left - 3
								&& x + rotDim.width / 2 <= right + 3 - (is3D ? depth.x : 0))) {
							visible = false;
						}
					} else {
						if (rotation % 180 == 0) {
							y = labelRect.y + labelRect.height / 2 + rotDim.height / 2 - 1;
						} else {
							y = labelRect.y + labelRect.height / 2 - rotDim.height / 2 + 1;
						}
						int dx = is3D ? depth.x : 0;
						if (towardEnd) {
							x = labelRect.x + labelRect.width - rotDim.width - 1;
						} else {
							x = labelRect.x + 2;
						}
						// Horizontal inside labels are clamped between the plot's left and right
						// edges, shifted left by the depth in 3D.
						x = Math.min(Math.max(x, r.x + 2 - dx), r.x + r.width - rotDim.width - 1 - dx);
						if (stackMode == 1 && numDataSets > 1) {
							visible = (x > labelRect.x) & (x + rotDim.width <= labelRect.x + labelRect.width);
						}
						// The vertical centre used for hiding depends on rotation: for unrotated
						// text y is the baseline, so half the font height is subtracted.
						int middle = rotation % 180 == 0 ? y - fm.getHeight() / 2 : y + rotDim.height / 2;
						if (!(middle <= end && middle >= start - 3 - (is3D ? depth.y : 0))) {
							visible = false;
						}
					}
					if (visible) {
						g.setColor(color);
						drawText(g, text, x, y, size, 0, rotation, false);
					}
				}

				// labels outside the bar
				if (!((hasItemLabels && itemLabelPosition == 1) || (hasCategoryLabels && catLabelPosition == 1)
						|| (model.isSeriesLabelVisible(-1) && seriesLabelPosition == 1))) {
					continue;
				}

				// With stack totals only the last series draws, after finding the stack's
				// outermost segments: the one reaching farthest down or left anchors the negative
				// total and the one reaching farthest up or right the positive total.
				if (needsStackTotals) {
					if (j < numDataSets - 1) {
						continue;
					}
					// find the outermost bars of the stack
					for (int k = 0; k < barRects.length; k++) {
						Rectangle otherRect = barRects[k][category];
						if (otherRect != null) {
							if (direction == 1) {
								if (otherRect.y + otherRect.height > edgeRect.y + edgeRect.height) {
									edgeRect = otherRect;
								}
								if ((otherRect.y < labelRect.y || labelRect.y + labelRect.height + (is3D ? depth.y : 0) == 0)
										&& !(otherRect.height <= 0 && otherRect.y == start - (is3D ? depth.y : 0))) {
									labelRect = otherRect;
								}
							} else {
								if (otherRect.x < edgeRect.x && otherRect.x >= left) {
									edgeRect = otherRect;
								}
								if (otherRect.x + otherRect.width > labelRect.x + labelRect.width) {
									labelRect = otherRect;
								}
							}
						}
					}
				}

				int rotation = 0;
				Color color = null;
				Font font = null;
				if (seriesLabelPosition == 1 && model.isSeriesLabelVisible(j)) {
					rotation = seriesRotation;
					color = model.getSeriesLabelColor(j);
					font = seriesFont;
				}
				if (catLabelPosition == 1 && hasCategoryLabels) {
					rotation = catRotation;
					if (model.getCategoryLabelColor(category) != null) {
						color = model.getCategoryLabelColor(category);
					}
					font = catFont;
				}
				if (itemLabelPosition == 1 && hasItemLabels) {
					if (font == null) {
						font = itemFont;
					}
					if (color == null) {
						color = model.getItemLabelColor(j);
					}
				}
				// Outside labels fall back to the line colour and, with no configured font, to an
				// 11-point plain font named in the strings table.
				if (color == null) {
					color = model.getLineColor();
				}
				if (font == null) {
					font = new Font(strings[5], 0, 11);
				}
				FontMetrics fm = metricsFor(font);
				g.setFont(font);

				String text = model.formatLabel(j, category, 1, hasItemLabels, null);
				String negativeText = "";
				Dimension negativeSize = null;
				Dimension negativeRotDim = null;

				// Totals are drawn in the series font and rotation, as the formatted sum with
				// prefix and suffix, optionally after the category name and a separator; a
				// negative total gets its own text and size for the second label.
				if (needsStackTotals) {
					rotation = seriesRotation;
					g.setFont(seriesFont);
					String valueText = model.formatValue(j, value);
					valueText = prefix == null ? valueText : prefix + valueText;
					valueText = suffix == null ? valueText : valueText + suffix;
					String catLabel = "";
					if (hasCategoryLabels && catLabelPosition == 1) {
						catLabel = model.getCategoryName(category);
						if (catLabel != null && !catLabel.endsWith("\n") && valueText != null
								&& model.isSeriesLabelsEnabled() && seriesLabelPosition == 1) {
							catLabel = catLabel + strings[1];
						}
					}
					text = catLabel;
					if (model.isSeriesLabelsEnabled() && seriesLabelPosition == 1) {
						text = text == null ? valueText : text + valueText;
					}
					if (negativeTotal < 0.0) {
						if (model.isSeriesLabelsEnabled() && seriesLabelPosition == 1) {
							String negValue = model.formatValue(j, negativeTotal);
							negValue = prefix == null ? negValue : prefix + negValue;
							negativeText = suffix == null ? negValue : negValue + suffix;
						}
						if (catLabel != null) {
							negativeText = catLabel + negativeText;
						}
						negativeSize = textSize(negativeText, metricsFor(seriesFont));
						negativeRotDim = rotatedSize(negativeSize, rotation);
					}
				}

				Dimension size = textSize(text, fm);
				Dimension rotDim = rotatedSize(size, rotation);

				// The positive outside label is drawn when the value lies on the side the axis
				// extends to; vertical labels go above the bar, clamped to the plot height.
				if ((value >= 0.0 && model.getAxisEnd(0) >= 0.0) || (value < 0.0 && model.getAxisStart(0) >= 0.0)) {
					int x;
					int y;
					if (direction == 1) {
						x = labelRect.x + labelRect.width / 2 - rotDim.width / 2;
						if (rotation % 180 == 0) {
							int aboveBar = labelRect.y - 2 - rotDim.height + fm.getHeight() - fm.getDescent();
							y = Math.min(end - 2 - rotDim.height + fm.getHeight() - fm.getDescent(),
									Math.max(start - 2 - rotDim.height + fm.getHeight() - fm.getDescent(), aboveBar));
						} else {
							y = Math.min(Math.max(labelRect.y - 2 - rotDim.height, start - rotDim.height - 2),
									end - rotDim.height - 2);
						}
						// Rotations between 0 and 90 degrees align the label's right edge with the
						// bar's right edge; rotations above 90 align its left edge with the bar's
						// left edge.
						int angle = rotation % 180;
						if (angle > 0 && angle < 90) {
							x = labelRect.x + labelRect.width - rotDim.width + 1;
						} else if (angle > 90) {
							x = labelRect.x - 1;
						}
						// In 3D a single series or a stack total moves the label by the depth so
						// it sits above the back edge of the top face.
						if (is3D && (numDataSets == 1 || needsStackTotals)) {
							y += depth.y;
							x += depth.x;
							if (rotation % 180 == 0) {
								y = Math.max(start - 2, y);
							} else {
								y = Math.max(start - rotDim.height - 2, y);
							}
						}
						if (!(x + rotDim.width / 2 >= left - 3 && x + rotDim.width / 2 <= right + 3)) {
							visible = false;
						}
					} else {
						if (rotation % 180 == 0) {
							y = labelRect.y + labelRect.height / 2 + rotDim.height / 2 - 1;
						} else {
							y = labelRect.y + labelRect.height / 2 - rotDim.height / 2 + 1;
						}
						// Horizontal outside labels start 3 pixels right of the bar's end and
						// never beyond 3 pixels past the plot's right edge.
						x = Math.max(left + 3, Math.min(r.x + r.width + 3, labelRect.x + labelRect.width + 3));
						if (is3D && (numDataSets == 1 || needsStackTotals)) {
							y += depth.y;
							x = Math.min(r.x + r.width + 3, x + depth.x);
						}
						if (rotation % 180 == 0) {
							if (!(y - fm.getHeight() / 2 >= start - 3 && y - fm.getHeight() / 2 <= end)) {
								visible = false;
							}
						} else if (!(y + rotDim.height / 2 >= start - 3 && y + rotDim.height / 2 <= end)) {
							visible = false;
						}
					}
					// A zero value is labelled only when there is no negative total, so an
					// all-negative stack shows just its negative label.
					if (visible) {
						if (value != 0.0) {
							g.setColor(color);
							drawText(g, text, x, y, size, 0, rotation, false);
						} else if (negativeTotal >= 0.0) {
							g.setColor(color);
							drawText(g, text, x, y, size, 0, rotation, false);
						}
					}
				}

				// The negative total replaces the positive one for the second label drawn below.
				if (needsStackTotals && negativeTotal < 0.0) {
					value = negativeTotal;
					text = negativeText;
					size = negativeSize;
					rotDim = negativeRotDim;
				}

				// The second label is drawn only for a value on the axis side that extends below
				// zero.
				if (!((value < 0.0 && model.getAxisStart(0) < 0.0) || (value >= 0.0 && model.getAxisEnd(0) < 0.0))) {
					continue;
				}

				int labelX;
				int labelY;
				if (direction == 1) {
					// Vertical negative labels go below the lowest segment, clamped to the plot
					// bottom and to the plot top shifted by the depth.
					labelX = edgeRect.x + edgeRect.width / 2 - rotDim.width / 2;
					if (rotation % 180 == 0) {
						labelY = Math.max(Math.min(end + seriesAscent, edgeRect.y + edgeRect.height + seriesAscent),
								is3D ? start - depth.y + seriesAscent : start + seriesAscent);
					} else {
						labelY = Math.max(Math.min(end + 3, edgeRect.y + edgeRect.height + 3),
								is3D ? start - depth.y + 2 : start + 2);
					}
					int angle = rotation % 180;
					if (angle > 0 && angle < 90) {
						labelX = labelRect.x + labelRect.width - rotDim.width + 1;
					} else if (angle > 90) {
						labelX = labelRect.x - 1;
					}
					if (!(labelX + rotDim.width / 2 >= left - 3 && labelX + rotDim.width / 2 <= right + 3)) {
						visible = false;
					}
				} else {
					if (rotation % 180 == 0) {
						labelY = edgeRect.y + labelRect.height / 2 + rotDim.height / 2 - 1;
					} else {
						labelY = edgeRect.y + labelRect.height / 2 - rotDim.height / 2 + 1;
					}
					// Horizontal negative labels go left of the leftmost segment, clamped so they
					// neither start left of the plot by more than their width plus 3 nor end past
					// its right side.
					labelX = Math.min(left + r.width - size.width - 3,
							Math.max(left - size.width - 3, edgeRect.x - rotDim.width - 3));
					if (rotation % 180 == 0) {
						if (!(labelY - fm.getHeight() / 2 >= start - 3 && labelY - fm.getHeight() / 2 <= end)) {
							visible = false;
						}
					} else if (!(labelY + rotDim.height / 2 >= start - 3 && labelY + rotDim.height / 2 <= end)) {
						visible = false;
					}
				}
				if (visible) {
					g.setColor(color);
					drawText(g, text, labelX, labelY, size, 0, rotation, false);
				}
			}
		}
	}

	/**
	 * Draws category labels along the category axis when the axis shows them (position 2 or 4) or
	 * alternate labels are in use. Each label is centred on its category's bars and placed below
	 * the plot for vertical bars or left of it for horizontal bars. A category with a highlighted
	 * bar uses the highlight colour, and overlapping labels can be skipped.
	 */
	void paintCategoryLabels(Graphics g, Rectangle r) {
		boolean labelsOnAxis = (model.categoryAxisVisible && model.categoryLabelPosition == 2);
		boolean labelsOnAxisAndHover = (model.categoryAxisVisible && model.categoryLabelPosition == 4);

		if ((labelsOnAxis | labelsOnAxisAndHover | model.altLabels)) {
			String[] labels = model.getCategoryLabels();
			if (model.altLabels) {
				labels = model.getAltCategoryLabels();
			}
			if (labels == null) {
				return;
			}

			// Alternate labels use their own font and rotation keys.
			Font font = fontFor(strings[8]);
			int rotation = rotationFor(strings[3]);
			if (model.altLabels) {
				font = fontFor(strings[12]);
				rotation = rotationFor(strings[11]);
			}
			FontMetrics fm = metricsFor(font);
			g.setFont(font);

			int stackMode = model.getStackMode();

			if (direction == 1) {
				int lastEnd = 0;
				// The visible range is widened by one category on each side and capped at the
				// label count.
				int start = Math.max(model.visibleRange[0] - 1, 0);
				int end = Math.min(start + model.visibleRange[1] + 1, labels.length);
				for (int i = start; i < end; i++) {
					if (labels[i] == null) {
						continue;
					}
					boolean skipLabel = false;
					int barsPerCategory = seriesCount();
					int numCats = getCategoryCount();
					if (i < numCats) {
						for (int j = 0; j < barsPerCategory; j++) {
							if (model.isHighlighted(j, i)) {
								skipLabel = true;
								break;
							}
						}
					}

					Color labelColor = null;
					if (model.usesAltLabels()) {
						labelColor = model.getAltLabelColor(i);
					}

					if (labelColor == null) {
						labelColor = model.getCategoryLabelColor(i);
					}

					if (labelColor == null) {
						labelColor = model.getForeground();
					}

					// Label colour precedence is the alternate label colour, then the category
					// label colour, then the foreground; the highlight colour overrides all of
					// them.
					if (skipLabel && model.getHighlightColor() != null) {
						g.setColor(model.getHighlightColor());
					} else {
						if (labelColor != null) {
							g.setColor(labelColor);
						}
					}

					Dimension size = textSize(labels[i], fm);

					Dimension rotDim = rotatedSize(size, rotation);
					int pos = Integer.MIN_VALUE;
					int width = 0;

					// The category span runs from series 0's left edge to the last series' right
					// edge; in stack mode 2 all series overlap, so series 0 alone defines it.
					if (barRects != null && barRects.length > 0 && i < barRects[0].length) {
						pos = barRects[0][i].x;

						width = barRects[barRects.length - 1][i].x + barRects[barRects.length - 1][i].width - pos;

						if (stackMode == 2) {
							width = barRects[0][i].x + barRects[0][i].width - pos;
						}
					}
					int center = pos + (width / 2);
					// Rotations that are multiples of 90 centre the label; rotations above 90
					// within a half turn align its right end with the span, others its left end.
					if ((rotation % 90) == 0) {
						pos = center - rotDim.width / 2;
					} else if ((rotation % 180) > 90) {
						pos = center + (width / 2) - rotDim.width;
					} else {
						pos = center - (width / 2);
					}

					// Skip the label if its category center lies outside the chart.
					if ((center >= r.x - 2 - (is3D ? depth.x : 0) && center <= (r.x + r.width) + 2)) {
						// Labels start 6 pixels below the plot, lowered by the ascent minus 4 for
						// unrotated text, by the depth in 3D and by 10 when walls are drawn.
						int bottom = (r.y + r.height) + 6;
						if ((rotation % 180) == 0) {
							bottom = bottom + (fm.getMaxAscent() - 4);
						}
						if (is3D) {
							bottom = bottom - depth.y;
						}

						if (model.hasWalls()) {
							bottom = bottom + 10;
						}

						// With series labels and a negative axis range, labels move below the
						// lowest bar reaching past the baseline, leaving room for its value label,
						// but not more than ten pixels plus the ascent below the plot.
						if (model.isSeriesLabelsEnabled() && model.valueAxisMode == 1 && model.getAxisStart(0) < 0) {
							int prev = r.y;
							int yAxisMax = valueAxis.baselines[0] - (is3D ? depth.y : 0);

							for (int j = 0; j < barRects.length; j++) {
								int h = barRects[j][i].y + barRects[j][i].height;
								if (h > prev && h > yAxisMax) {
									prev = h;
								}
							}

							// keep the label below the lowest negative bar
							int h = prev + fm.getMaxAscent() + 10;

							int max = (r.y + r.height) - (is3D ? depth.y : 0) + fm.getMaxAscent() + 10;
							h = Math.min(Math.max(bottom, h), max);
							bottom = h;
						}

						// When overlap skipping is on, a label is drawn only if it starts after
						// the previous drawn label's end, except the first category; blank labels
						// do not count.
						if (model.isSkipOverlappingLabels()) {
							if (labels[i] != null && labels[i].trim().length() > 0) {
								if ((pos > lastEnd || i == 0)) {
									drawText(g,
											labels[i],
											pos,
											bottom,
											size,
											0,
											rotation,
											false);
									lastEnd = pos + rotDim.width;
								}
							}
						} else {
							drawText(g,
									labels[i],
									pos,
									bottom,
									size,
									0,
									rotation,
									false);
						}
					}
				}
			} else {
				// Horizontal labels are limited to both the label count and the category count and
				// are placed left of the plot, vertically centred on the category's bars.
				int lastEnd = 0;
				int numCats = Math.min(labels.length, getCategoryCount());
				int start = Math.max(model.visibleRange[0] - 1, 0);
				int end = Math.min(start + model.visibleRange[1] + 1, numCats);
				for (int i = start; i < end; i++) {
					if (labels[i] == null) {
						continue;
					}
					boolean skipLabel = false;
					int barsPerCategory = seriesCount();
					for (int j = 0; j < barsPerCategory; j++) {
						if (model.isHighlighted(j, i)) {
							skipLabel = true;
							break;
						}
					}

					Color labelColor = null;
					if (model.usesAltLabels()) {
						labelColor = model.getAltLabelColor(i);
					}

					if (labelColor == null) {
						labelColor = model.getCategoryLabelColor(i);
					}

					if (labelColor == null) {
						labelColor = model.getForeground();
					}

					if (skipLabel && model.getHighlightColor() != null) {
						g.setColor(model.getHighlightColor());
					} else {
						if (labelColor != null) {
							g.setColor(labelColor);
						}
					}

					Dimension size = textSize(labels[i], fm);
					Dimension rotDim = rotatedSize(size, rotation);

					int height = rotDim.height;
					if (barRects.length > 0
							&& i < barRects[barRects.length - 1].length && i < barRects[0].length) {

						height = barRects[barRects.length - 1][i].y + barRects[barRects.length - 1][i].height - barRects[0][i].y;
						if (stackMode == 2) {
							height = barRects[0][i].y + barRects[0][i].height - barRects[0][i].y;
						}
					}

					int center = 0;

					if (i < barRects[0].length) {
						center = barRects[0][i].y + (height / 2);
					}
					// Unrotated text is lowered by its ascent so its baseline centres on the
					// category; other rotations align to the span's top or bottom edge.
					int pos = center - (rotDim.height / 2);

					if ((rotation % 180) == 0) {
						pos = pos + (fm.getAscent() - 1);
					} else if ((rotation % 180) > 90) {
						pos = center - (height / 2);
					} else if ((rotation % 180) != 90) {
						pos = center + (height / 2) - rotDim.height;
					}
					// Labels whose category centre lies outside the plot's vertical range are
					// skipped.
					if (center < r.y || center > (r.y + r.height) - (is3D ? depth.y : 0)) {
						continue;
					}
					// The label ends 3 pixels left of the plot, moved further left by the depth in
					// 3D and by 10 with walls.
					int pos2 = r.x - rotDim.width - 3;

					if (is3D) {
						pos2 = pos2 - depth.x;
					}

					if (model.hasWalls()) {
						pos2 = pos2 - 10;
					}

					// With series labels and a negative axis range, the label moves left past the
					// leftmost negative bar and the width of its formatted value, bounded on both
					// sides relative to the axis.
					if (model.isSeriesLabelsEnabled() && model.valueAxisMode == 1 && model.getAxisStart(0) < 0) {
						int prev = r.x + r.width;
						int labelWidth = 0;
						double baseline = 0.0;

						for (int j = 0; j < barRects.length; j++) {
							if (model.getValue(j, i) >= 0.0) {
								continue;
							}
							if (stackMode == 1) {
								baseline += model.getValue(j, i);
							} else {
								baseline = model.getValue(j, i);
							}
							if (barRects[j][i].x < prev) {
								String catString = labelFor(strings[10]);
								String itemString = labelFor(strings[2]);
								prev = barRects[j][i].x;

								String s = model.formatValue(j, baseline);
								s = catString != null ? catString + s : s;
								labelWidth = fm.stringWidth(itemString != null ? s + itemString : s);
							}
						}
						int h = Math.min(pos2, prev - labelWidth - rotDim.width - 3);
						int axisLeft = r.x - (is3D ? depth.x : 0);
						h = Math.min(Math.max(h, axisLeft - labelWidth - rotDim.width - 3),
								axisLeft - (model.hasWalls() ? 10 : 0) - rotDim.width - 3);
						pos2 = h;
					}

					// Overlap is tracked along y; the skipping branch draws with alignment 0 while
					// the normal branch passes 1.
					if (model.isSkipOverlappingLabels()) {
						if (labels[i] != null && labels[i].trim().length() > 0) {
							if ((pos > lastEnd || i == 0)) {
								drawText(g,
										labels[i],
										pos2,
										pos,
										size,
										0,
										rotation,
										false);
								lastEnd = pos + rotDim.height;
							}
						}
					} else {
						drawText(g,
								labels[i],
								pos2,
								pos,
								size,
								1,
								rotation,
								false);
					}
				}
			}
		}
	}

	/**
	 * Narrows the passed rectangle, changing and returning the same object, so it spans from the
	 * centre of the first category's bars to the matching point at the other end. Example:
	 * rectangle x 50, first bar at x 60 with width 20 and two side-by-side series gives 60 + 20 -
	 * 50 = 30 on each side. Stack mode 2 widens it again by half the unused depth share.
	 */
	protected Rectangle shrinkToBars(Rectangle enclosingRect) {
		Rectangle b = enclosingRect;
		int barsPerCategory = 1;
		if (stackMode == 0) {
			barsPerCategory = seriesCount();
		}

		if (getCategoryCount() > 1 && barRects != null && barRects.length > 0 && barRects[0] != null && barRects[0].length > 0) {
			int dx = barRects[0][0].x + (barRects[0][0].width * barsPerCategory)
					/ 2 - enclosingRect.x;
			b.x += dx;
			b.width -= 2 * dx;

			if (stackMode == 2) {
				int halfGap = (int) Math.round((double) depth.x / seriesCount()
						* (1.0 - barWidthRatio) * 0.5);
				b.x -= halfGap;
				b.width += halfGap * 2;
			}
		}
		return b;
	}

	/**
	 * Returns the centre of a bar's front face after clipping it to the plot bounds shifted by the
	 * depth, or null when the bar does not exist or its centre falls outside the plot.
	 */
	protected Point pointForCell(int catNum, int dataSetNum) {
		Rectangle allowed = new Rectangle(model.getPlotBounds());
		if (is3D) {
			allowed.x -= depth.x;
			allowed.y -= depth.y;
		}

		// Get the rectangle of the specified bar
		Rectangle r = barRectAt(dataSetNum, catNum);
		// If it checks out make a point out of it
		if (r != null) {
			// Each edge is clipped separately; the top and left cuts remove one and two extra
			// pixels.
			if (r.y < allowed.y) {
				r.height -= allowed.y - r.y + 1;
				r.y = allowed.y;
			}
			if (r.y + r.height > allowed.y + allowed.height) {
				r.height -= (r.y + r.height) - (allowed.y + allowed.height);
			}
			if (r.x + r.width > allowed.x + allowed.width) {
				r.width = allowed.x + allowed.width - r.x;
			}
			if (r.x < allowed.x) {
				r.width -= allowed.x - r.x + 2;
				r.x = allowed.x;
			}

			Point pt = new Point(r.x + r.width / 2, r.y + r.height / 2);
			if (allowed.contains(pt)) {
				return pt;
			}
		}

		return null;
	}

	/**
	 * Returns a copy of the bar rectangle so callers can change it without altering the layout, or
	 * null for an index outside barRects.
	 */
	Rectangle barRectAt(int dataSetNum, int catNum) {
		return (barRects != null && dataSetNum >= 0 && catNum >= 0 && dataSetNum < barRects.length
				&& (catNum < barRects[dataSetNum].length)) ? new Rectangle(barRects[dataSetNum][catNum])
				: null;
	}

	/**
	 * Shrinks the plot bounds to make room for outside labels at the bars that reach farthest
	 * beyond zero in each direction. Returns the bounds unchanged when no label kind is placed
	 * outside. The label size is measured with the font and rotation of the last configured label
	 * kind; in stacked mode the text is rebuilt as the category name plus the formatted value.
	 */
	private Rectangle insetForLabels(Rectangle bounds) {
		boolean hasSeriesLabels = model.isSeriesLabelVisible(0);
		boolean hasCategoryLabels = model.isCategoryLabelsVisible();
		boolean hasOverlayLabels = model.isItemLabelsVisible();

		int seriesLabelPosition = model.getSeriesLabelPosition();
		int categoryLabelPosition = model.getCategoryLabelPosition();
		int itemLabelPosition = model.getItemLabelPosition();

		boolean hasOutsideLabels = (hasSeriesLabels && seriesLabelPosition == 1)
				| (hasCategoryLabels && categoryLabelPosition == 1)
				| (hasOverlayLabels && itemLabelPosition == 1);

		if (!hasOutsideLabels) {
			return bounds;
		}

		Rectangle inset = new Rectangle(bounds);
		int rotation = 0;

		Font seriesLabelFont = fontFor(strings[0]);
		if (seriesLabelPosition == 1 && hasSeriesLabels) {
			rotation = rotationFor(strings[7]);
			seriesLabelFont = fontFor(strings[6]);
		}
		if (categoryLabelPosition == 1 && hasCategoryLabels) {
			rotation = rotationFor(strings[3]);
			seriesLabelFont = fontFor(strings[8]);
		}

		FontMetrics labelFM = metricsFor(seriesLabelFont);
		int barsPerCategory = seriesCount();
		int numCats = getCategoryCount();
		int hiInset = 0, loInset = 0;
		double hiValue = 0d;
		double loValue = 0d;

		// Approximate space needed
		for (int i = 0; i < barsPerCategory; i++) {
			for (int j = 0; j < numCats; j++) {
				// hiValue and loValue start at zero, so only bars beyond zero toward the axis end
				// set the top or right inset, and only bars beyond zero toward the axis start set
				// the bottom or left inset; bars equal to the current maximum keep the larger
				// size.
				String catLabel = model.formatLabel(i, j, 1, hasOverlayLabels, null);
				if (stackMode == 1) {
					double val = model.getValue(i, j);
					String itemLabel = model.formatValue(0, val);
					String catData = labelFor(strings[10]);
					String itemData = labelFor(strings[2]);
					itemLabel = catData != null ? catData + itemLabel : itemLabel;
					itemLabel = itemData != null ? itemLabel + itemData : itemLabel;
					String superDefaultCatLabel = "";
					if (hasCategoryLabels && categoryLabelPosition == 1) {
						superDefaultCatLabel = model.getCategoryName(j);
						if (superDefaultCatLabel != null && !superDefaultCatLabel.endsWith("\n") && itemLabel != null
								&& seriesLabelPosition == 1) {
							superDefaultCatLabel = superDefaultCatLabel + strings[1];
						}
					}
					catLabel = (seriesLabelPosition != 1) ? superDefaultCatLabel : superDefaultCatLabel + itemLabel;
				}

				Dimension rotDim = textSize(catLabel, labelFM);
				rotDim = rotatedSize(rotDim, rotation);
				double barValue = model.getValue(i, j);
				if (barValue == hiValue) {
					if (direction == 1) {
						hiInset = Math.max(hiInset, rotDim.height);
					} else {
						hiInset = Math.max(hiInset, labelFM.stringWidth(catLabel));
					}
				}

				double axisEnd = model.getAxisEnd(0);
				double axisStart = model.getAxisStart(0);
				if (((barValue > hiValue) && (axisEnd > axisStart)) ||
						((barValue < hiValue) && (axisEnd < axisStart))) {
					hiValue = barValue;
					if (direction == 1) {
						hiInset = rotDim.height;
					} else {
						hiInset = labelFM.stringWidth(catLabel);
					}
				}

				if ((!(barValue >= loValue) && !(axisEnd <= axisStart)) || (!(barValue <= loValue) && !(axisEnd >= axisStart))) {
					loValue = barValue;
					if (direction == 1) {
						loInset = rotDim.height;
					} else {
						loInset = labelFM.stringWidth(catLabel);
					}
				}
			}
		}
		// Unrotated labels below vertical bars need no room for the descent.
		if ((rotation % 180) == 0
				&& direction == 1 && loInset > 0) {
			loInset -= labelFM.getDescent();
		}

		// Vertical bars lose the top inset at the top and both insets from the height; horizontal
		// bars move right by the low inset and lose both insets from the width.
		if (direction == 1) {
			inset.y += hiInset;
			inset.height -= (hiInset + loInset);
		} else {
			inset.x += loInset;
			inset.width -= (hiInset + loInset);
		}

		return inset;
	}

	/**
	 * Turns the outer bounds into the plot rectangle. It lays out the legend, caches the model
	 * settings, reserves room for category labels and outside value labels, computes the 3D depth
	 * and passes it to overlays, then writes the plot rectangle back into bounds and finishes the
	 * value axis layout. The margins are kept relative to the component size so every step shrinks
	 * the plot from the right edge.
	 */
	protected void layoutChart(Rectangle bounds) {
		legend.layoutItems(legendArea, bounds);

		direction = model.getDirection();
		stackMode = model.getStackMode();
		is3D = model.is3D();

		barWidthRatio = model.getBarWidthRatio();

		Dimension d = model.getSize();
		int left = bounds.x;
		int right = d.width - bounds.width - bounds.x;
		int top = bounds.y;
		int bottom = d.height - bounds.height - bounds.y;

		String[] labels = null;

		Font catFont = fontFor(strings[8]);
		int labelRotation = rotationFor(strings[3]);

		// When this chart shows no category labels, the first overlay that does supplies the
		// labels, font and rotation used for sizing.
		if (!usesLabels()) {
			for (int i = 0; i < overlays.size(); i++) {
				ChartBase2 cb2 = (ChartBase2) overlays.elementAt(i);
				if ((cb2 != null) && (cb2.chart instanceof ChartBase) && cb2.usesLabels()) {
					catFont = cb2.fontFor(strings[8]);
					labelRotation = cb2.rotationFor(strings[3]);
					labels = ((ChartBase) cb2.chart).getCategoryLabels();
					if (cb2 instanceof BarChart && ((StackedBarChart) cb2.chart).usesAltLabels()) {
						catFont = cb2.fontFor(strings[12]);
						labelRotation = cb2.rotationFor(strings[11]);
						labels = ((StackedBarChart) cb2.chart).getAltCategoryLabels();
					}
					break;
				}
			}
		} else {
			labels = model.getCategoryLabels();
			if (model.usesAltLabels()) {
				catFont = fontFor(strings[12]);
				labelRotation = rotationFor(strings[11]);
				labels = model.getAltCategoryLabels();
			}
		}

		if (labels != null) {
			FontMetrics labelFM = metricsFor(catFont);

			if (direction == 1) {
				int longestLabel = 0;
				for (int i = 0; i < labels.length; i++) {
					Dimension rotDim = textSize(labels[i], labelFM);
					rotDim = rotatedSize(rotDim, labelRotation);
					longestLabel = Math.max(rotDim.height, longestLabel);
				}
				int labelHeight = longestLabel;
				// The tallest rotated label sets the bottom margin for vertical bars, minus the
				// descent for unrotated text; the widest sets the left margin for horizontal bars.
				if ((labelRotation % 180) == 0) {
					labelHeight -= labelFM.getMaxDescent();
				}
				bottom += labelHeight;
			} else {
				int longestLabel = 0;
				for (int i = 0; i < labels.length; i++) {
					Dimension rotDim = textSize(labels[i], labelFM);
					rotDim = rotatedSize(rotDim, labelRotation);
					longestLabel = Math.max(longestLabel, rotDim.width);
				}
				left += longestLabel;
			}
		}

		Rectangle inset = insetForLabels(new Rectangle(left, top, d.width - left - right, d.height - top - bottom));

		left = inset.x;
		right = d.width - inset.width - inset.x;
		top = inset.y;
		bottom = d.height - inset.height - inset.y;

		int catCount = model.getCategoryCount();
		int seriesCount = model.getSeriesCount();

		if (is3D && catCount > 0 && seriesCount > 0) {
			// A configured depth size of 8 gives depth.x 10 and depth.y round(-6.4) = -6; the y
			// component is always zero or negative so the back face lies above.
			if (model.depthSize >= 0) {
				depth.x = Math.round(model.depthSize * 1.25f);
				depth.y = Math.round(-model.depthSize / 1.25f);
			} else if (this.baseChart != null) {
				if (this.baseChart instanceof BarChart || this.baseChart instanceof LineBarPlot) {
					depth.x = this.baseChart.depth.x / this.baseChart.seriesCount();
					depth.y = this.baseChart.depth.y / this.baseChart.seriesCount();
				}
			} else if (direction == 1) // vertical
			{
				// Otherwise depth follows the bar thickness: width 400, 4 categories, ratio 0.8
				// and two side-by-side series give a thickness of 40, so depth.x 50 and depth.y
				// -32; horizontal bars scale both by a further 0.75.
				double barThickness = (double) bounds.width / catCount
						* barWidthRatio;
				if (stackMode == 0) {
					barThickness = barThickness / seriesCount;
				}

				depth.x = (int) Math.round(barThickness * 1.25);
				depth.y = (int) Math.round(-barThickness / 1.25);
			} else // horizontal
			{
				double barThickness = (double) bounds.height / catCount
						* barWidthRatio;
				if (stackMode == 0) {
					barThickness = barThickness / seriesCount;
				}
				depth.x = (int) Math.round(barThickness * 1.25 * 0.75);
				depth.y = (int) Math.round(-(barThickness / 1.25 * 0.75));
			}

			// The plot shrinks by the depth on the left and bottom so the shifted front faces and
			// the raised back faces both fit.
			left += depth.x;
			bottom -= depth.y;
		}

		// Overlays receive this chart's depth, or one series' share of it in stack mode 2, so
		// their 3D drawing matches the slots of the bars.
		for (int i = 0; i < overlays.size(); i++) {
			ChartBase2 cb2 = (ChartBase2) overlays.elementAt(i);
			if ((cb2 != null) && (cb2.chart instanceof ChartBase)) {
				if (stackMode == 2) {
					cb2.depth.x = depth.x / seriesCount;
					cb2.depth.y = depth.y / seriesCount;
				} else {
					cb2.depth.x = depth.x;
					cb2.depth.y = depth.y;
				}
			}
		}

		bounds.x = left;
		bounds.width = d.width - left - right;
		bounds.y = top;
		bounds.height = d.height - top - bottom;

		valueAxis.finishLayout(model.getValueAxisData(), bounds);
	}

	/**
	 * Draws a hover label for one bar, skipping nulls, indexes out of range and bars lying
	 * entirely outside b. The label is centred on the bar, or follows the hover point along the
	 * category axis when one is set. On a 3D vertical chart a hover point above the bar shifts the
	 * label along the depth slope and keeps it 10 pixels left of the next bar.
	 */
	protected void paintLabel(Graphics g, String label, Rectangle b, int catNum, int dataSetNum, Font labelFont, FontMetrics labelFM) {
		if (label == null || dataSetNum < 0 || dataSetNum >= seriesCount()
				|| catNum < 0 || catNum >= getCategoryCount() || labelFM == null) {
			return;
		}

		Rectangle r = barRects[dataSetNum][catNum];
		if (r == null) {
			return;
		}

		if (direction == 1) {
			if ((r.x + r.width < b.x - (is3D ? depth.x : 0)) || (r.x > (b.x + b.width))) {
				return;
			}
			if (r.y + r.height < b.y || r.y > (b.y + b.height) - (is3D ? depth.y : 0)) {
				return;
			}
		} else {
			if (r.y + r.height < b.y || r.y > (b.y + b.height) - (is3D ? depth.y : 0)) {
				return;
			}
			if ((r.x + r.width < b.x - (is3D ? depth.x : 0)) || (r.x > (b.x + b.width))) {
				return;
			}
		}
		Dimension strRect = textSize(label, metricsFor(labelFont));
		int x = 0;
		int y = 0;
		if (direction == 1) {
			x = r.x + (r.width / 2) - (strRect.width / 2) + 1;
		} else {
			if (hoverPoint.x < 0) {
				x = r.x + (r.width / 2) - (strRect.width / 2);
			} else {
				x = hoverPoint.x - strRect.width / 2;
			}
		}

		// The label is centred on the hover height for vertical bars and on the bar centre for
		// horizontal bars or when the hover height is -1.
		y = hoverPoint.y - strRect.height + labelFM.getAscent();
		if (direction == 0 || hoverPoint.y < 0) {
			y = r.y + (r.height / 2) - (strRect.height / 2) + labelFM.getAscent();
		}
		// In a stack the label is kept from rising above its own segment's top.
		if (stackMode == 1 && y - strRect.height / 2 < r.y) {
			y = r.y + strRect.height / 2 + 1;
		} else if (is3D && depth.y != 0 && direction == 1 && hoverPoint.y < r.y && hoverPoint.y >= 0) {
			// The shift follows the top face's slope: depth.x 20, depth.y -16 and a hover point 8
			// pixels above the bar move the label 10 pixels right.
			x += -depth.x * (r.y - hoverPoint.y) / depth.y;

			Rectangle nextRect = null;
			if (dataSetNum < seriesCount() - 1) {
				nextRect = barRects[dataSetNum + 1][catNum];
			} else if (catNum < getCategoryCount() - 1) {
				nextRect = barRects[0][catNum + 1];
			}

			if (nextRect != null) {
				int xOffset2 = (int) ((double) -depth.x * (nextRect.y - hoverPoint.y) / depth.y);
				if (y >= nextRect.y && x > nextRect.x - 10) {
					x = nextRect.x - 10;
				} else if (y < nextRect.y && x > nextRect.x + xOffset2 - 10) {
					x = nextRect.x + xOffset2 - 10;
				}
			}
		}

		// The label uses the line colour, or a shade of the bar's start colour when colouring by
		// category, indexed by category for one series and by series otherwise.
		Color color = model.getLineColor();
		if (seriesCount() == 1 && model.isColorByCategory()) {
			color = shade(model.getStartColor(catNum));
		} else if (model.isColorByCategory()) {
			color = shade(model.getStartColor(dataSetNum));
		}

		drawLabelText(g, label, x, y, strRect, color, labelFM);
	}

	/**
	 * Reports whether some label kind is configured for position 3 (category labels also for 4),
	 * checking series label visibility for the given index.
	 */
	protected boolean hasLabelAt(int index) {
		int seriesLabelPosition = model.getSeriesLabelPosition();
		int categoryLabelPosition = model.getCategoryLabelPosition();
		int itemLabelPosition = model.getItemLabelPosition();

		boolean result = false;
		result |= (model.isSeriesLabelVisible(index) && seriesLabelPosition == 3);
		result |= (model.isCategoryLabelsVisible() && (categoryLabelPosition == 3 || categoryLabelPosition == 4));
		result |= (model.isItemLabelsVisible() && itemLabelPosition == 3);

		return result;
	}

	/**
	 * True when this chart draws its own category axis labels, which paintSeries and layoutChart
	 * use to choose between this chart's labels and an overlay's.
	 */
	protected boolean usesLabels() {
		int categoryLabelPosition = model.getCategoryLabelPosition();

		boolean result = false;
		result |= (model.isCategoryLabelsVisible() && (categoryLabelPosition == 2 || categoryLabelPosition == 4));
		result |= model.usesAltLabels();

		return result;
	}
}
