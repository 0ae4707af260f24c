package bios.report.core.chart.area;

import bios.report.core.chart.DataPoint;
import bios.report.core.chart.LineBarPlot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;

public class AreaRenderer extends LineBarPlot{

	SimpleDial model;

	// prefix of the message thrown for an invalid data set index
	private static String INVALID_SET_MESSAGE = "";
	
	/**
	 *
	 * @param chart The area chart to render.
	 */
	public AreaRenderer(SimpleDial chart){
		super(chart);
		model = chart;
	}

	/**
	 * Fills the band between two data sets.
	 *
	 * @param g2 The graphics target.
	 * @param set The data set index used for the gradient color.
	 * @param index1 The index of the first data set.
	 * @param index2 The index of the second data set.
	 * @param clip The clipping area.
	 * @param fill The fill color.
	 * @param prevData Was data previously printed out for this clipping area?
	 */
	protected void fillBand(Graphics g2, int set, int index1, int index2, Rectangle clip, Color fill, boolean prevData){

		// ignore if data set is out of scope
		if (index1 < 0 ||
			index1 >= coords.length ||
			index2 < 0 ||
			index2 >= coords.length) return;

		// calculate the smallest number of available points on the two passed data sets,
		// this will be the maximum number of data points that we can show
		int stwidth = seriesCount();
		
		int len = Math.min(getCategoryCount(), Math.min(coords[index1].length, coords[index2].length));
		 
		DataPoint[] data1 = model.getSeriesData(index1);

		DataPoint[] data2 = model.getSeriesData(index2);

		// if one of the two data sets is a null set, or empty, assume the area is empty
		if (data1 == null ||
			data1.length == 0 ||
			data2 == null ||
			data2.length == 0) return;

		// set the clipping so we only draw inside our region
		if (super.is3D){
			Polygon clipPoly = new Polygon();
			clipPoly.addPoint(clip.x-depth.x,clip.y-depth.y);
			clipPoly.addPoint(clip.x,clip.y);
			clipPoly.addPoint(clip.x+clip.width,clip.y);
			clipPoly.addPoint(clip.x+clip.width,clip.y+clip.height);
			clipPoly.addPoint(clip.x+clip.width-depth.x,clip.y+clip.height-depth.y);
			clipPoly.addPoint(clip.x-depth.x,clip.y+clip.height-depth.y);
			g2.setClip(clipPoly);
		} else {
			// we shift the clip rect 1px to the right to show the left axis
			g2.setClip(clip.x+1,clip.y,clip.width-1,clip.height+1);
		}

		// find the column bounding box for shading
		Rectangle col = model.getPaintBounds(clip);

		// create gradient paint for shade and border
		GradientPaint fillPaint = new GradientPaint((float)col.x,0,fill,(float)(col.x+col.width),0, model.getEndColor(set));
		GradientPaint shadePaint = new GradientPaint((float)col.x,0,shade(fill),(float)(col.x+col.width),0, shade(model.getEndColor(set)));

		int fshiftx = super.depth.x;
		int fshifty = super.depth.y;
		int sshiftx = super.depth.x;
		int sshifty = super.depth.y;
		// in normal stack mode the depth is shared by all sets
		if (model.getStackMode()==0){
			fshiftx = (int)Math.round(((double)super.depth.x)/stwidth);
			fshifty = (int)Math.round(((double)super.depth.y)/stwidth);
			sshiftx = (int)Math.round(((double)super.depth.x)/stwidth);
			sshifty = (int)Math.round(((double)super.depth.y)/stwidth);			
		}
		// adjust our offset according to the stacking settings
		fshiftx = (int)(fshiftx*model.getStackRatio(index1));
		fshifty = (int)(fshifty*model.getStackRatio(index1));
		sshiftx = (int)(sshiftx*model.getStackRatio(index2));
		sshifty = (int)(sshifty*model.getStackRatio(index2));

		// copy both data series into a single path
		GeneralPath outerPath = new GeneralPath(java.awt.geom.Path2D.WIND_NON_ZERO);
		GeneralPath path = null;

		int outerfshift = (super.is3D?super.depth.x:0);

		((Graphics2D)g2).setPaint(shadePaint);
		for(int j=0;j<len-1;j++){
			if (!(data1[j]==null) && data1[j].hasValue()){
				// draw outer segment
				CubicCurve2D.Double curve = segmentCurve(data1,index1,j,j+1);

				// fill outer section if applicable
				if (super.is3D && !model.isFilled(index1)){
					path = new GeneralPath();
					path.append(curve,true);
					path.append(offsetCurve(reverseCurve(curve),index1),true);
					((Graphics2D)g2).setPaint(shadePaint);
					((Graphics2D)g2).fill(path);
				}

				outerPath.append(curve,true);
			}
		}
		for(int j=len-2;j>=0;j--){
			if (!(data2[j]==null) && data2[j].hasValue()){

				// the second set is walked backwards
				CubicCurve2D.Double curve = reverseCurve(segmentCurve(data2,index2,j,j+1));

				if (super.is3D && !model.isFilled(index2)){
					path = new GeneralPath();
					path.append(curve,true);
					path.append(offsetCurve(reverseCurve(curve),index2),true);
					((Graphics2D)g2).setPaint(shadePaint);
					((Graphics2D)g2).fill(path);
				}

				outerPath.append(curve,true);
			}
		}

		// fill shape
		((Graphics2D)g2).setPaint(fillPaint);
		((Graphics2D)g2).fill(outerPath);

		// in 3D mode cap off the right side with a parallelogram
		if (super.is3D){
			int x1 = toPixelX(coords[index1][len-1][0],index1) - outerfshift;
			int y1 = toPixelY(coords[index1][len-1][1],index1);
			int x2 = toPixelX(coords[index2][len-1][0],index2) - outerfshift;
			int y2 = toPixelY(coords[index2][len-1][1],index2);

			// form our parallelogram
			Polygon poly = new Polygon();
			poly.addPoint(x1,y1);
			poly.addPoint(x1+fshiftx,y1+fshifty);
			poly.addPoint(x2+sshiftx,y2+sshifty);
			poly.addPoint(x2,y2);
			g2.setColor(shade(fill));
			g2.fillPolygon(poly);
		}

		g2.setClip(0,0,32767,32767);

	}
	
	/**
	 * This generator helps us to return a smoothed curve for the specified segment.
	 *
	 * @param data Data set to get next/prev data points.
	 * @param set The data set index.
	 * @param prev Previous match (left side).
	 * @param next Next match (right side).
	 * @return Smoothed curve.
	 */
	private CubicCurve2D.Double segmentCurve(DataPoint[] data, int set, int prev, int next){
		// redirect correct stack size and offset
		int shiftx = 0;
		int shifty = 0;
		if (super.is3D){
			int stwidth = model.getSeriesCount();
			double sshiftx = super.depth.x;
			double sshifty = super.depth.y;
			if (model.getStackMode()==0 && !model.isSmooth()){
				sshiftx = sshiftx/stwidth;
				sshifty = sshifty/stwidth;
			}
			// calculate required shift to get this stack in place
			double ratio = model.getStackRatio(set);
			shiftx = (int)((1-ratio)*sshiftx*0.5) - super.depth.x;
			shifty = (int)((1-ratio)*sshifty*0.5);
		}

		int cnt = model.getCategoryCount();
		// calculate stair points to left and right of path
		int prevX = coords[set][prev][0]+shiftx;
		int prevY = coords[set][prev][1]+shifty;
		int nextX = prevX+shiftx;
		int nextY = prevY+shifty;
		if (set<coords.length && next<coords[set].length){
			nextX = coords[set][next][0]+shiftx;
			nextY = coords[set][next][1]+shifty;
		}
		int beforeX = (prev<=0||(data[prev-1]==null) || !data[prev-1].hasValue()?prevX:coords[set][prev-1][0]+shiftx);
		int beforeY = (prev<=0||(data[prev-1]==null) || !data[prev-1].hasValue()?prevY:coords[set][prev-1][1]+shifty);
		int afterX = (prev>=(cnt-2)||(data[next+1]==null) || !data[next+1].hasValue()?nextX:coords[set][next+1][0]+shiftx);
		int afterY = (prev>=(cnt-2)||(data[next+1]==null) || !data[next+1].hasValue()?nextY:coords[set][next+1][1]+shifty);

		return buildBezier(beforeX,beforeY,prevX,prevY,nextX,nextY,afterX,afterY);

	}

	/**
	 * Renders a single series as an area.
	 *
	 * @param g2 The graphics target.
	 * @param set The data set index.
	 * @param clip The clipping area.
	 * @param col The column bounding box used for the gradients.
	 * @param fill The fill color.
	 * @param prevData Was data previously printed out for this clipping area?
	 * @throws IllegalArgumentException if the data set index is out of scope
	 */
	protected void drawSeries(Graphics g2, int set, Rectangle clip, Rectangle col, Color fill, boolean prevData){

		int stwidth = seriesCount();

		// reject data set indices out of scope
		if (set < 0 || set >= stwidth)
			throw new IllegalArgumentException(new StringBuffer().append(INVALID_SET_MESSAGE).append(set).toString());

		DataPoint[] data = model.getSeriesData(set);

		if (data == null) return;

		if (data.length == 0) return;

		boolean smooth = model.isSmooth();
		boolean threeD = model.is3D();

		// set the clipping so we only draw inside our region
		if (threeD){
			Polygon clipPoly = new Polygon();
			clipPoly.addPoint(clip.x-depth.x,clip.y-depth.y);
			clipPoly.addPoint(clip.x,clip.y);
			clipPoly.addPoint(clip.x+clip.width,clip.y);
			clipPoly.addPoint(clip.x+clip.width,clip.y+clip.height);
			clipPoly.addPoint(clip.x+clip.width-depth.x,clip.y+clip.height-depth.y);
			clipPoly.addPoint(clip.x-depth.x,clip.y+clip.height-depth.y);
			g2.setClip(clipPoly);
		} else {
			// we shift the clip rect 1px to the right to show the left axis
			g2.setClip(clip.x+1,clip.y,clip.width-1,clip.height+1);
		}

		// determine whether to use a static color or a gradient paint
		Paint fillColor = fill;
		Paint fillShadowColor = shade(fill);
		Paint half = shade(shade(fill));
		Color alt = model.getEndColor(set);
		if (alt!=null){
			fillColor = new GradientPaint((float)col.x,0,fill,(float)(col.x+col.width),0, alt);
			fillShadowColor = new GradientPaint((float)col.x,0,shade(fill),(float)(col.x+col.width),0, shade(alt));
			half = new GradientPaint((float)col.x,0,shade(shade(fill)),(float)(col.x+col.width),0,shade(alt));
		}

		// setup arrays of points for the area polygon
		int[] xpts = new int[4];
		int[] ypts = new int[4];
		int prevxpt = 0;
		int prevypt = 0;
		boolean fixedprevxpt = false;

		try{
			prevxpt = coords[set][0][0];
			prevypt = coords[set][0][1];
		} catch (IndexOutOfBoundsException ex){
		} catch (java.lang.NullPointerException npe){
		}

		// generate area path polygon
        for(int j=0;j<data.length-1;j++){

			// in 3D mode the markers are drawn together with the segments
			if (threeD && model.isMarkerShown(set,j) && data[j]!=null && data[j].hasValue())
				try{
					drawPoint(g2,set,j,Math.round(toPixelX(coords[set][j][0],set)-depth.x),toPixelY(coords[set][j][1],set),fill);
				} catch (Exception ex){
				}

			boolean hasPt1 = (data[j]!=null && data[j].hasValue());
			boolean hasPt2 = (data[j+1]!=null && data[j+1].hasValue());
			boolean displayPoly = ((hasPt1 && hasPt2) | (hasPt2 && model.isGapInterpolated(set))) & (model.getLineWidth(set)>0);

			// inner points that did not move away from the previous point need no area
			try{
				if (displayPoly && j>0 && j<coords[set].length-1){
					displayPoly = coords[set][j][0]!=prevxpt;
					displayPoly = displayPoly | coords[set][j][1]!=prevypt;
				}
			} catch (IndexOutOfBoundsException ex){
			} catch (java.lang.NullPointerException npe){
			}
			if (hasPt1)
				try{
					prevxpt = coords[set][j][0];
					prevypt = coords[set][j][1];
					fixedprevxpt = true;
				} catch (IndexOutOfBoundsException ex){
				} catch (java.lang.NullPointerException npe){
				}
			displayPoly = displayPoly & fixedprevxpt;

			// plot both our line segments
			if (displayPoly){

				// when gaps are connected the segment starts at the last point with a value
				if (model.isGapInterpolated(set)){
					xpts[0] = toPixelX(prevxpt,set);
					ypts[0] = toPixelY(prevypt,set);
				} else {
					try{
						xpts[0] = toPixelX(coords[set][j][0],set);
						ypts[0] = toPixelY(coords[set][j][1],set);
					} catch (Exception ex){
					}
				}
				if (coords!=null && set < coords.length && j+1 < coords[set].length){
					xpts[1] = toPixelX(coords[set][j+1][0],set);
					ypts[1] = toPixelY(coords[set][j+1][1],set);
				}
				if (threeD){
					xpts[0] = xpts[0]-depth.x;
					xpts[1] = xpts[1]-depth.x;
					xpts[2] = xpts[2]-depth.x;
					xpts[3] = xpts[3]-depth.x;
				}
				
				if (smooth){
					// the lower edge follows the previous set, or the bottom of the clip for the first set
					xpts[2] =  xpts[1];
					if (set>0){
						try{
							ypts[2] = toPixelY(coords[set-1][j+1][1],set);
						} catch (Exception ex){
						}
					} else {
						ypts[2] = clip.y+clip.height;
					}
					if (threeD) ypts[2] =  ypts[2]-depth.y;
					xpts[3] =  xpts[0];
					if (set>0){
						try{
							ypts[3] = toPixelY(coords[set-1][j][1],set);
						} catch (Exception ex){
						}
					} else {
						ypts[3] = clip.y+clip.height;
					}
					if (threeD) ypts[3] =  ypts[3]-depth.y;
				}
				model.hasMarkers(set);

				// skip segments that are outside of the visible area
				int left = clip.x-(threeD?2*depth.x:0);
				int right = clip.x+clip.width;
				boolean visible = (xpts[0] >= left && xpts[0] <= right) |
								(xpts[1] >= left && xpts[1] <= right) |
								(xpts[0] <= left && xpts[1] >= right) &&
								(set < coords.length && j < coords[set].length);
				if (!visible) continue;

				// position the set appropriately
				int deltay = (int)((1-model.getStackRatio(set))*depth.y*0.5);
				int deltax = (int)((1-model.getStackRatio(set))*depth.x*0.5);
				int offx = (threeD?depth.x:0);
				int offy = (threeD?depth.y:0);
				int x1 = coords[set][j][0]-offx+deltax;
				int y1 = coords[set][j][1]+deltay;
				int x2 = coords[set][j+1][0]-offx+deltax;
				int y2 = coords[set][j+1][1]+deltay;
				int baseY2 = (set<=0? clip.y+clip.height-offy : coords[set-1][j+1][1])+deltay;
				int baseY1 = (set<=0? clip.y+clip.height-offy : coords[set-1][j][1])+deltay;

				// nothing more to draw unless the area is filled or data was printed before
				if (!model.isFilled(set) && !prevData) continue;

				int pointCount = model.getCategoryCount();

				// calculate stair points to the left and right of each drawn point (may be stacked)
				// handle: stairs with stacks, stacks with no line to left/right of point
				
				int beforeX = (j <= 0 || data[j-1] == null?xpts[0]+depth.x:(data[j-1].hasValue()?toPixelX(coords[set][j-1][0],set):xpts[0]+depth.x));
				int beforeY = (j <= 0 || data[j-1] == null?ypts[0]:(data[j-1].hasValue()?toPixelY(coords[set][j-1][1],set):ypts[0]));
				int afterX = (j >= pointCount-2 || data[j+2] == null?xpts[1]+depth.x:(data[j+2].hasValue()?toPixelX(coords[set][j+2][0],set):xpts[1]+depth.x));
				int afterY = (j >= (pointCount-2) || data[j+2] == null?ypts[1]:(data[j+2].hasValue()?toPixelY(coords[set][j+2][1],set):ypts[1]));
				
				if (threeD) {
					beforeX = beforeX - depth.x;
					afterX = afterX - depth.x;
				}
				double slope = (double)(ypts[0]-ypts[1])/(xpts[1]-xpts[0]);
				boolean steep = slope > 0.69;
				// draw and fill the path, drawing lines is optional
				GeneralPath path = new GeneralPath(java.awt.geom.Path2D.WIND_NON_ZERO);
				GeneralPath rpath = new GeneralPath(java.awt.geom.Path2D.WIND_NON_ZERO);
				GeneralPath lpath = new GeneralPath(java.awt.geom.Path2D.WIND_NON_ZERO);
				path.moveTo(xpts[0],ypts[0]);
				CubicCurve2D.Double seg = buildBezier(beforeX,beforeY,xpts[0],ypts[0],xpts[1],ypts[1],afterX,afterY);

				CubicCurve2D.Double leftseg = new CubicCurve2D.Double();
				CubicCurve2D.Double rightseg = new CubicCurve2D.Double();
				seg.subdivide(leftseg,rightseg);

				if (prevData){
					((Graphics2D)g2).setPaint(fillShadowColor);
				} else {
					((Graphics2D)g2).setPaint(fillColor);
				}
				if (!threeD){
					((Graphics2D)g2).setStroke(new BasicStroke(model.getLineWidth(set)));
					if (model.isOutlined(set)) ((Graphics2D)g2).draw(seg);
					((Graphics2D)g2).setStroke(new BasicStroke(1.0F));
				} else {
					path.append(seg,false);
					CubicCurve2D.Double backseg = offsetCurve(reverseCurve(seg),set);
					
					CubicCurve2D.Double leftinnerseg = new CubicCurve2D.Double();
					CubicCurve2D.Double rightinnerseg = new CubicCurve2D.Double();
					backseg.subdivide(leftinnerseg,rightinnerseg);

					rpath.append(leftseg,false);
					rpath.append(rightinnerseg,true);
					lpath.append(rightseg,false);
					lpath.append(leftinnerseg,true);
					path.append(backseg,true);
					path.closePath();

					// steep segments get a darker fill
					if (steep){
						if (!prevData){
							((Graphics2D)g2).setPaint(fillShadowColor);
						} else {
							((Graphics2D)g2).setPaint(half);
						}
					}
					((Graphics2D)g2).fill(path);
					model.setShadowMode(false);
					model.setShadowMode(true);
					((Graphics2D)g2).setPaint(half);
					if (model.isOutlined(set)) ((Graphics2D)g2).draw(path);

					// draw lines to set edges if option is set
					if (j == 0 && model.isOutlined(set)){
						if (smooth){
							g2.setColor(shade(fill));
							g2.drawLine(x1, y1, x1, baseY1);
						}
					}
					if (j == data.length-2){
						if (smooth){
							int x = depth.x;
							int y = depth.y;
							if (model.getStackMode()==0 && !model.isSmooth()){
								x = (int)Math.round(((double)super.depth.x)/stwidth);
								y = (int)Math.round(((double)super.depth.y)/stwidth);
							}
							x = (int)(x*model.getStackRatio(set));
							y = (int)(y*model.getStackRatio(set));

							GeneralPath cap = new GeneralPath();
							cap.reset();
							cap.moveTo(x2,y2);
							cap.lineTo(x2+x,y2+y);
							cap.lineTo(x2+x,baseY2+y);
							cap.lineTo(x2,baseY2);
							cap.closePath();

							Color capColor = (model.getEndColor(set)==null?shade(fill):shade(model.getEndColor(set)));
							g2.setColor(capColor);
							((Graphics2D)g2).fill(cap);

							if (model.isOutlined(set)){
								g2.setColor(shade(capColor));
								((Graphics2D)g2).draw(cap);
							}
						}
					}
				}

				if (!smooth) continue;

				// fill the area between this set and the previous one
				if (model.isFilled(set)){

					GeneralPath area = new GeneralPath(java.awt.geom.Path2D.WIND_NON_ZERO);
					area.append(seg,false);
					if (set>0){
						if (threeD){
							ypts[3] = ypts[3] + depth.y;
							ypts[2] = ypts[2] + depth.y;
						}
						DataPoint[] data1 = model.getSeriesData(set-1);
						beforeX = (j <= 0 || data1[j-1] == null?xpts[3]+depth.x:(data1[j-1].hasValue()?toPixelX(coords[set-1][j-1][0],set-1):xpts[3]+depth.x));
						beforeY = (j <= 0 || data1[j-1] == null?ypts[3]:(data1[j-1].hasValue()?toPixelY(coords[set-1][j-1][1],set-1):ypts[3]));
						afterX = (j >= pointCount-2 || data1[j+2] == null?xpts[2]+depth.x:(data1[j+2].hasValue()?toPixelX(coords[set-1][j+2][0],set-1):xpts[2]+depth.x));
						afterY = (j >= (pointCount-2) || data1[j+2] == null?ypts[2]:(data1[j+2].hasValue()?toPixelY(coords[set-1][j+2][1],set-1):ypts[2]));
						if (threeD){
							beforeX = beforeX - depth.x;
							afterX = afterX - depth.x;
						}
						CubicCurve2D.Double seg2 = buildBezier(beforeX,beforeY,xpts[3],ypts[3],xpts[2],ypts[2],afterX,afterY);
						seg2 = reverseCurve(seg2);
						area.append(seg2,true);
					} else {
						area.lineTo(xpts[2],ypts[2] + deltay);
						area.lineTo(xpts[3],ypts[3] + deltay);
						area.closePath();
					}
					((Graphics2D)g2).setPaint(fillColor);
					((Graphics2D)g2).fill(area);

					// draw lines to set edges if option is set
					if (model.isOutlined(set)){
						((Graphics2D)g2).setPaint(fillShadowColor);
						((Graphics2D)g2).draw(seg);
						if (set == 0){
							g2.drawLine(x1, baseY1, x2, baseY2);
						}
						if (j == 0){
							g2.drawLine(x1, y1, x1, baseY1);
						}
						if (j == (model.getCategoryCount() - 2)){
							g2.drawLine(x2, y2, x2, baseY2);
						}
					}
				}

			}

		}

        // draw markers, in 3D mode they have been drawn with the segments
        if (!threeD)
        for(int i=0;data != null && i<data.length;i++){
			DataPoint point = data[i];
			if ((model.isMarkerShown(set,i) || model.hasMarkers(set)) && point!=null && point.hasValue()){
				try{
                   int ptx = toPixelX(coords[set][i][0],set);
                   int pty = toPixelY(coords[set][i][1],set);

                    // draw marker if possible
                    if (pty >= clip.y && pty <= clip.y+clip.height &&
                        ptx >= clip.x && ptx <= clip.x+clip.width+1){
						drawPoint(g2,set,i,Math.round(ptx),pty,fill);
                    }
                } catch (Exception ex){
                }
           }

		}

		// cancel last clipping
		g2.setClip(0,0,32767,32767);
	}
	
	private CubicCurve2D.Double buildBezier(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3){
		CubicCurve2D.Double curve = new CubicCurve2D.Double();
		// calculate slope of current line
		// of previous segment underneath
		double slope1 = (double)(y0-y2)/(double)(x2-x0);
		double slope2 = (double)(y1-y3)/(double)(x3-x1);
		int deltax1 = (x2-x1)/3;
		int deltay1 = -(int)(slope1 * deltax1);
		int deltax2 = (x2-x1)/3;
		int deltay2 = -(int)(slope2 * deltax2);
		if (is3D){
			// equal or smaller to left segment?
			if (y0 <= y1 && y1 >= y2){
				deltay1 = 0;
			}
			// equal or smaller to right segment?
			if (y1 <= y2 && y2 >= y3){
				deltay2 = 0;
			}
			// equal or greater than left segment?
			if (y0 >= y1 && y1 <= y2){
				deltay1 = 0;
			}
			// equal or greater than right segment?
			if (y1 >= y2 && y2 <= y3){
				deltay2 = 0;
			}
		}
		curve.x1 = x1;
		curve.y1 = y1;
		curve.x2 = x2;
		curve.y2 = y2;
		curve.ctrlx1 = x1+deltax1;
		curve.ctrly1 = y1+deltay1;
		curve.ctrlx2 = x2-deltax2;
		curve.ctrly2 = y2-deltay2;
		return curve;
	}

	private CubicCurve2D.Double reverseCurve(CubicCurve2D.Double curve){
		CubicCurve2D.Double seg = new CubicCurve2D.Double();
		seg.x1 = curve.getX2();
		seg.y1 = curve.getY2();
		seg.x2 = curve.getX1();
		seg.y2 = curve.getY1();
		seg.ctrlx1 = curve.getCtrlX2();
		seg.ctrly1 = curve.getCtrlY2();
		seg.ctrlx2 = curve.getCtrlX1();
		seg.ctrly2 = curve.getCtrlY1();
		return seg;
	}

	private CubicCurve2D.Double offsetCurve(CubicCurve2D.Double curve, int set){

		int stwidth = seriesCount();
		int sshiftx = depth.x;
		int sshifty = depth.y;
		if (model.getStackMode()==0 && !model.isSmooth()){
			sshiftx = (int)Math.round(((double)super.depth.x)/stwidth);
			sshifty = (int)Math.round(((double)super.depth.y)/stwidth);
		}
		sshiftx = (int)(sshiftx*model.getStackRatio(set));
		sshifty = (int)(sshifty*model.getStackRatio(set));

		CubicCurve2D.Double seg = new CubicCurve2D.Double();
		seg.x1 = curve.getX1()+sshiftx;
		seg.y1 = curve.getY1()+sshifty;
		seg.x2 = curve.getX2()+sshiftx;
		seg.y2 = curve.getY2()+sshifty;
		seg.ctrlx1 = curve.getCtrlX1()+sshiftx;
		seg.ctrly1 = curve.getCtrlY1()+sshifty;
		seg.ctrlx2 = curve.getCtrlX2()+sshiftx;
		seg.ctrly2 = curve.getCtrlY2()+sshifty;
		return seg;
	}

}
