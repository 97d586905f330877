/*
 * An abstract connector drawn on an SWT GC as a line ending in a filled arrowhead. It works in two
 * modes: a free line built from raw coordinates, whose end is moved by setEnd, and an attached
 * line that registers itself on two awfDrawRectObj objects and is drawn between their centers
 * shifted by devider. hitTest first checks the bounding box from getRect, then measures the
 * point's distance along and across the segment. draw and both drawPreview methods share
 * DrawArrow, and the previews swap zoom for the duration of that call so the arrowhead is sized
 * for the preview.
 */
package sws.awfDesigner;

import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public abstract class awfDirectLine  {

	/**
	 * These map to SWT line styles; the chosen one is kept in style and passed to gc.setLineStyle
	 * when drawing.
	 */
	public static int 
		STYLE_LINE = SWT.LINE_SOLID,
		STYLE_OR = SWT.LINE_DOT;
	protected int style = STYLE_LINE;
	protected int x1;
	protected int x2;
	protected int y1;
	protected int y2;
	/**
	 * DrawArrow uses this approximation for every conversion between degrees and radians.
	 */
	static protected double PI = 3.14159264;
	/**
	 * The two arrowhead wings are 2*BETA degrees apart, and each wing is D_ARR*zoom pixels long
	 * (18 px at zoom 1.0).
	 */
	static protected int BETA = 20;
	static protected int D_ARR = 18;
	public double zoom = 1.0;
	public double pzoom = 0.3;
	/**
	 * This offset is added to both coordinates of each object's center in draw, hitTest and
	 * getRect, so it shifts the whole attached line diagonally; the previews do not apply it.
	 */
	public int devider = 0;
	protected int ID = -1;
	/**
	 * The S-suffixed colors are the ones used while the line is selected.
	 */
	protected Color lineColor = new Color(null,0,0,0);
	protected Color arrowColor = new Color(null,200,0,0);
	protected Color lineSColor = new Color(null,200,0,0);
	protected Color arrowSColor = new Color(null,200,0,0);
	protected Color textColor = new Color(null,100,0,0);
	
	/**
	 * This is the pixel tolerance in hitTest, used both to widen a zero-width or zero-height
	 * bounding box and as the allowed distance from the line.
	 */
	public int handleSize = 3;
    protected boolean isSelected = false;
    
    public void setZoom(double zoom) {
    	this.zoom = zoom;
    }
    
    /**
     * Constructor.
     * @param x1 start point x
     * @param y1 start point y
     * @param x2 end point x
     * @param y2 end point y
     * @param zoom zoom factor
     */
    public awfDirectLine(int x1, int y1, int x2, int y2, double zoom) {
    	// This is free mode: o1 and o2 stay null and attached stays false, so draw uses these raw
    	// coordinates. The line starts selected.
    	this.x1 = x1;
    	this.x2 = x2;
    	this.y1 = y1;
    	this.y2 = y2;
    	this.zoom = zoom;
    	isSelected = true;
    }
    
    /**
     * The line registers itself in slot 4 on both objects, giving each the ID string of the
     * opposite end. Setting attached makes draw use the objects' centers.
     */
    public awfDirectLine(awfDrawRectObj o1, awfDrawRectObj o2, double zoom, int ID) {
    	this.o1 = o1;
    	this.o2 = o2;
    	this.ID = ID;
    	o2.addInConnector(4,this, o1.getIDString()); 
    	o1.addOutConnector(4,this, o2.getIDString());
    	attached = true;
    	this.zoom = zoom;
    	isSelected = false;
    }
    
    public void setSelected(boolean s) {
        isSelected = s;
    }
    
    public boolean isSelected() {
        return(isSelected);
    }

	public awfDrawRectObj o1 = null;
	public awfDrawRectObj o2 = null;
	protected boolean attached = false;

	/**
	 * DrawArrow expects a "Type" entry here that is itself a LinkedHashMap holding a "value"
	 * entry.
	 */
	protected LinkedHashMap properties = new LinkedHashMap();

	/**
	 * Determines if mouse coordinates hit the figure.
	 * @param x mouse x
	 * @param y mouse y
	 * @return 1 if coordinates (x,y) lie on the line, otherwise -1
	 */
	public int hitTest(int x, int y) {
		// A vertical or horizontal line has a width or height of 0 or 1, so that side is widened
		// to handleSize and centered. For example, at x=100 the box becomes x=99 with width 3.
		Rectangle R = getRect();	
		if( R.width == 1 || R.width == 0) {
			R.width = handleSize;
			R.x = R.x - handleSize/2;
		}
		if( R.height == 1 || R.height == 0) {
			R.height = handleSize;
			R.y = R.y - handleSize/2;			
		}		
		if(!R.contains(x, y))
			return -1;
		// project the point onto the line's direction and its normal
		int dx = o2.getCenter().x + devider - (o1.getCenter().x+devider);
	    int dy = o2.getCenter().y + devider - (o1.getCenter().y+devider);
	    // If both centers coincide, r is 0 and the projections become NaN, so every comparison
	    // fails and the method returns -1.
	    double r = Math.sqrt(dx*dx + dy*dy);
	    int x1 = x - (o1.getCenter().x+devider);
	    int y1 = y - (o1.getCenter().y+devider);
	    // x2 is the distance along the line from o1's center, and y2 is the signed distance across
	    // it. For o1 at (0,0), o2 at (10,0) and a point at (5,2): x2=5 and y2=2, which is within
	    // 3, so it is a hit.
	    double x2 = (x1*dx+y1*dy)/r;
	    double y2 = (-x1*dy+y1*dx)/r;
	    if( x2 >= 0 && x2 <= r && y2 <= handleSize && y2 >= -handleSize)
			return 1; 
		return -1;
	}
	
	/**
	 * Draws this line.
	 */	
	public void draw(GC gc) {
        if(isSelected) {
            gc.setForeground(lineSColor);
        } else {
            gc.setForeground(lineColor);
        }	
        gc.setLineWidth(1);
        gc.setLineStyle(style);
        // A free line is always drawn 1 px wide in the selection color; an attached line is 2 px
        // wide.
        if(!attached) {
    		gc.setLineWidth(1);
            gc.setForeground(lineSColor);
        	gc.drawLine(x1, y1, x2, y2);
        	DrawArrow(gc, new Point(x1, y1), new Point(x2, y2));
        } else {
        	if(isSelected) {
    			gc.setLineWidth(2);
                gc.setForeground(lineSColor);
        	} else {
    			gc.setLineWidth(2);
                gc.setForeground(lineColor);
        	}
        	gc.drawLine(o1.getCenter().x+devider, o1.getCenter().y+devider, o2.getCenter().x+devider, o2.getCenter().y+devider);
        	DrawArrow(gc, new Point(o1.getCenter().x+devider, o1.getCenter().y+devider), new Point(o2.getCenter().x+devider, o2.getCenter().y+devider));
        }
       
	}
	
	/**
	 * Draws a preview of this line using the preview zoom.
	 */	
	public void drawPreview(GC gc) {
		try {
	        if(isSelected) {
	            gc.setForeground(lineSColor);
	        } else {
	            gc.setForeground(lineColor);
	        }
	        gc.setLineStyle(style);
	        gc.drawLine(o1.getPreviewCenter().x, o1.getPreviewCenter().y, o2.getPreviewCenter().x, o2.getPreviewCenter().y);
			// The arrowhead size is read from zoom, so zoom holds pzoom during DrawArrow and is
			// then restored.
			double tz = zoom;
			zoom = pzoom;
			DrawArrow(gc, o1.getPreviewCenter(), o2.getPreviewCenter());
			zoom = tz;
		} catch(Exception e) {}
	}
	
	/**
	 * Draws a preview of this line using the given zoom.
	 */	
	public void drawPreview(GC gc, double dzoom) {
		try {
	        if(isSelected) {
	            gc.setForeground(lineSColor);
	        } else {
	            gc.setForeground(lineColor);
	        }		
	        gc.setLineStyle(style);
	        gc.drawLine(o1.getPreviewCenter().x, o1.getPreviewCenter().y, o2.getPreviewCenter().x, o2.getPreviewCenter().y);
			double tz = zoom;
			zoom = dzoom;
			DrawArrow(gc, o1.getPreviewCenter(), o2.getPreviewCenter());
			zoom = tz;
		} catch(Exception e) {}
	}	
	
	/**
	 * This only affects free mode, where draw reads x2 and y2.
	 */
	public void setEnd(int x, int y) {
		x2 = x;
		y2 = y;
	}
	
	/**
	 * This is the box spanned by the two shifted centers; its width or height is 0 for an
	 * axis-aligned line.
	 */
	public Rectangle getRect() {
		return new Rectangle(
						(o1.getCenter().x + devider <= o2.getCenter().x + devider) ? (o1.getCenter().x + devider) : (o2.getCenter().x + devider),
						(o1.getCenter().y + devider <= o2.getCenter().y + devider) ? (o1.getCenter().y + devider) : (o2.getCenter().y + devider),
						Math.abs((o1.getCenter().x + devider) - (o2.getCenter().x + devider)),
						Math.abs((o1.getCenter().y + devider) - (o2.getCenter().y + devider))						
							);
	}


	/**
	 * Draws an arrow head on the line from p1 to p2, placed short of p2,
	 * and the "Type" property text next to it.
	 */
	public void DrawArrow(GC gc, Point p1, Point p2) {
		Point[] lpPoints = new Point[3];
		int del = 5;
		int D_ARROW = (int)(D_ARR*zoom);
		int cx, cy;
		// cx and cy are the absolute distances between the endpoints.
		if( p1.x >= p2.x )
			cx = p1.x - p2.x;
		else
			cx = p2.x - p1.x;
		if( p1.y >= p2.y )
			cy = p1.y - p2.y;
		else
			cy = p2.y - p1.y;
		
		// The tip is pulled back toward p1 by cx/del and cy/del. For p1 (0,0) and p2 (90,30),
		// del=2 and the tip becomes (45,15), the midpoint.
		if( cx > cy )
			del = 2;
		else
			del = 3;
		if( cy == 0 && p1.x <= p2.x)
			p2 = new Point(Math.abs(p2.x-cx/del), p2.y);
		if( cy == 0 && p1.x >= p2.x)
			p2 = new Point(Math.abs(p2.x+cx/del), p2.y);
		if( cx == 0 && p1.y <= p2.y)
			p2 = new Point(p2.x, Math.abs(p2.y-cy/del));
		if( cx == 0 && p1.y >= p2.y)
			p2 = new Point(p2.x, Math.abs(p2.y+cy/del));
		if(p1.x < p2.x && p1.y < p2.y)
			p2 = new Point(Math.abs(p2.x - cx/del), Math.abs(p2.y - cy/del));
		if(p1.x < p2.x && p1.y > p2.y)
			p2 = new Point(Math.abs(p2.x - cx/del), Math.abs(p2.y + cy/del));
		if(p1.x > p2.x && p1.y < p2.y)
			p2 = new Point(Math.abs(p2.x + cx/del), Math.abs(p2.y - cy/del));
		if(p1.x > p2.x && p1.y > p2.y)
			p2 = new Point(Math.abs(p2.x + cx/del), Math.abs(p2.y + cy/del));
		
		
		// alfa is the direction from p1 to the tip in degrees with screen y pointing down. For
		// (0,0) to (45,15) it is 360-18.43, about 341.6.
		double x = Math.abs( p2.x - p1.x );
		double y = Math.abs( p2.y - p1.y );

		double alfa;
		if(p1.x <= p2.x)
		{
			if(p1.y > p2.y)
				alfa = Math.atan(y/x) * 180 / PI;
			else
				alfa = 360 - Math.atan(y/x) * 180 / PI;
		}
		else
		{
			if(p1.y > p2.y)
				alfa = 180 - Math.atan(y/x) * 180 / PI;
			else
				alfa = Math.atan(y/x) * 180 / PI + 180;
		}

		// Each wing point lies D_ARROW back from the tip; the second is rotated 2*BETA from the
		// first.
		double omega = 90 - (alfa+BETA+2);
		int ax = (int)(p2.x - (D_ARROW)*Math.sin(omega*PI/180));
		int ay = (int)(p2.y + (D_ARROW)*Math.cos(omega*PI/180));
		if(ax == 0 && ay == 0) return;
		Point end1 = new Point( ax, ay ); 

		omega += 2*BETA;

		ax = (int)(p2.x - (D_ARROW)*Math.sin(omega*PI/180));
		ay = (int)(p2.y + (D_ARROW)*Math.cos(omega*PI/180));
		if(ax == 0 && ay == 0) return;
		Point end2 = new Point( ax, ay );

		lpPoints[0] = end1;
		lpPoints[1] = end2;
		lpPoints[2] = p2;
		if(isSelected) {
			gc.setBackground(arrowSColor);
		} else {
			gc.setBackground(arrowColor);
		}
		// The filled triangle joins the two wing points and the tip.
		gc.fillPolygon(
				new int[] {
						lpPoints[0].x, lpPoints[0].y,
						lpPoints[1].x, lpPoints[1].y,
						lpPoints[2].x, lpPoints[2].y
				}
		);
		
		
		// The text is drawn 10*zoom to the right of and above the first wing point. A missing
		// "Type" entry throws, the exception is swallowed, and no text is drawn.
		try {
			gc.setForeground(textColor);
			gc.drawText(((LinkedHashMap)properties.get("Type")).get("value").toString(), lpPoints[0].x + (int)(10*zoom), lpPoints[0].y-(int)(10*zoom), true);

		} catch(Exception e) {}
	}
	
}
