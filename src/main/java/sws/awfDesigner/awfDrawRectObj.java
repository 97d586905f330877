package sws.awfDesigner;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import sws.awfRepositories.awfStringRepository;

/**
 * Abstract base class for all visible objects
 */

public abstract class awfDrawRectObj {
	
	public Rectangle curRect;								// real coordinates when zoom equal 1
	public Rectangle drawRect=null;							// coordinates to draw on screen
	protected boolean isSelected;							// is current object selected
	protected int theID;									// unique ID
	protected String objName;								// object name(if necessary)
	public int objectType;									// objects types (see below)
	
	private Image aImage=null;								// object image

	// draw colors
	public Color curOutlineColor=new Color(null,0,0,0);
	public Color curFillFirstColor=new Color(null,110,110,110);
	public Color curFillColor=new Color(null,240,240,240);
	public Color curTextColor=new Color(null,20,20,20);
	public Color curTextSColor=new Color(null,200,0,0);
	public Color curFillSelectedColor=new Color(null,200,255,220);
	public Color curFillFirstSelectedColor=new Color(null,80,80,80);
	public Color curOutlineSelectedColor=new Color(null,100,0,0);
	public Color curResizerColor=new Color(null,100,0,0);
	public Color curResizerFillColor=new Color(null,255,255,100);
	public Color curFillOvalColor=new Color(null,200,200,200);
	public Color curBevelDarkColor=new Color(null,100,100,100);
	public Color curBevelLightColor=new Color(null,250,250,250);
	
	public int defaultWidth=180;							// default element width
	public int defaultHeight=50;							// default element height
	public int resizerWidth=12;								// resizer width
	public int resizerHeight=12;							// resizer height
	
	// links connectors
	private ArrayList outConnectors=new ArrayList();
	private ArrayList inConnectors=new ArrayList();	
	
	public Rectangle resizerBottom;
	
	// object types
	public static final int TYPE_RECTANGLE=300;
	public static final int TYPE_ROUNDED=301;
	public static final int TYPE_OVAL_BEGIN=302;
	public static final int TYPE_OVAL_END=305;
	public static final int TYPE_RHOMB=303;
	public static final int TYPE_IMAGE=304;
	
	// resize states
	public static final int RECT_LEFT=2;
	public static final int RECT_TOP=4;
	public static final int RECT_RIGHT=8;
	public static final int RECT_BOTTOM=16;
	/**
	 * Corner states are ORs of one horizontal and one vertical flag: LT 6=2|4, LB 18=2|16, RT
	 * 12=8|4, RB 24=8|16.
	 */
	public static final int RECT_LT=6;
	public static final int RECT_LB=18;
	public static final int RECT_RT=12;
	public static final int RECT_RB=24;
	
	public double zoom=1.0;									// default zoom
	public double pzoom=0.1;								// preview zoom
	
	/**
	 * Default object Constructor
	 * @param x - x coordinate
	 * @param y - y coordinate
	 * @param type - object type
	 * @param ID - generated ID
	 * @param zoom - current zoom
	 */
	public awfDrawRectObj(int x,int y,int type,int ID,double zoom){
		// curRect holds zoom-1 coordinates, so screen x,y are divided by the zoom. The cast
		// truncates toward zero.
		this.curRect=new Rectangle((int)(x/zoom),(int)(y/zoom),defaultWidth,defaultHeight);
		objectType=type;
		theID=ID;	
		
		if(type==TYPE_RHOMB)	curRect.height=defaultHeight*2;
		if(type==TYPE_OVAL_BEGIN || type==TYPE_OVAL_END){
			curRect.height=defaultHeight;
			curRect.width=defaultHeight;
		}
		// This centres the shape on the clicked point only while the shifted corner stays
		// positive. Example: a click at (200,100) with zoom 2 gives real (100,50), then
		// x=100-90=10 and y=50-25=25.
		if(curRect.x-(curRect.width/2)>0) curRect.x=curRect.x-(curRect.width/2);
		
		if(curRect.y-(curRect.height/2)>0) curRect.y=curRect.y-(curRect.height/2);

		// This must run after curRect is final, because it derives drawRect and resizerBottom from
		// it.
		setZoom(zoom);
	}
	/**
	 * get input line connectors(arrows)
	 * @return array of connected arrows
	 */
	public ArrayList getIntConnectors(){
		// This returns the same live list as getInConnectors. Changes made by callers alter this
		// object's connectors.
		return inConnectors;
	}
	/**
	 * set current zoom
	 * @param zoom
	 */
	public void setZoom(double zoom){
		this.zoom=zoom;
		doResize();
	}
	/**
	 * get object image
	 * @return current object image
	 */
	public Image getImage(){
		return aImage;
	}
	/**
	 * set object image
	 * @param img
	 */
	public void setImage(Image img){
		aImage=img;
	}
	/**
	 * add outgoing arrow connector to object
	 * @param type - connector type
	 * @param line - arrow
	 * @param inID - id
	 */
	public void addOutConnector(int type,awfDirectLine line,String inID){
		outConnectors.add(line.ID);
	}
	/**
	 * add incoming arrow connector to object
	 * @param type - connector type
	 * @param line - arrow
	 * @param outID - id
	 */
	public void addInConnector(int type,awfDirectLine line,String outID){
		inConnectors.add(line.ID);
	}
	/**
	 * remove line id from incoming connectors list
	 */
	public void removeInConnector(int lineID){
		// contains(lineID) boxes the int and compares by value. remove(indexOf(...)) then deletes
		// by position, and only the first match. Passing the int straight to remove would treat
		// the line ID as a list index.
		if(inConnectors.contains(lineID))
			inConnectors.remove(inConnectors.indexOf(lineID));
	}
	/**
	 * remove line id from outgoing connectors list
	 */
	public void removeOutConnector(int lineID){
		if (outConnectors.contains(lineID))
			outConnectors.remove(outConnectors.indexOf(lineID));
	}
	/**
	 * array list property to get incoming connectors.
	 * @return list of inout connections(id)
	 */
	public ArrayList getInConnectors(){
		return inConnectors;
	}
	/**
	 * array list property to get outcoming connectors.
	 * @return list of out connections(id)
	 */
	public ArrayList getOutConnectors(){
		return outConnectors;
	}
	/**
	 *  delta to add drawing to outerline
	 * @return int delta in pixels
	 */
	public int getDelta(){
		// The result is 0 only when zoom equals exactly 0.1. At exactly 1.7 it gives 4 while
		// drawRectangle still uses line width 1.
		if(zoom==0.1)	return 0;
		else if(zoom>=1.7) return 4;
		else 				return 2;
	}
	/**
	 * set constant rectangle
	 * @param rect - rectangle
	 * @param ID unique ID
	 */
	public void initRect(Rectangle rect,int ID){
			// This keeps the caller's Rectangle itself, not a copy. drawRect is not rebuilt until
			// setZoom, setSize or setPosition runs.
			curRect=rect;
			theID=ID;
	}
	/**
	 * set theID
	 * @param id - unique ID
	 */
	public void setID(int id){
			theID=id;
	}
	/**
	 * return theID in string format
	 * @return theID in string format
	 */
	public String getIDString(){
		return Integer.toString(theID);
	}
	/**
	 * set static coordinares and size
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param ID
	 */
	public void initRect(int x,int y,int w,int h, int ID){
			// drawRect and resizerBottom keep their old values until setZoom, setSize or
			// setPosition is called.
			curRect.x=x;
			curRect.y=y;
			curRect.width=w;
			curRect.height=h;
			theID=ID;
	}
	/**
	 * get point position regarding rectangle center
	 * @param point
	 * @return relative position by bits
	 */
	public int getPointPos(Point point){
		// This compares against the on-screen centre, so the point must be in screen coordinates.
		// A point exactly on the centre counts as LEFT and TOP.
		int rezult=0;
		if(getCenter().x>=point.x) 	
			rezult |= RECT_LEFT;
		else 							
			rezult |= RECT_RIGHT;
		
		if(getCenter().y>=point.y) 
			rezult |= RECT_TOP;
		else 							
			rezult |= RECT_BOTTOM;
		
		return rezult;
	}
	/**
	 * Get current size of rectangle
	 * @return size
	 */
	public Point getSize(){
		return new Point(curRect.width,curRect.height);
	}
	/**
	 * rectangle's position point(x,y) is inside rectangle bounds
	 * @param x - position point x
	 * @param y - position point y
	 * @return boolean
	 */
	public boolean isInRect(int x,int y){
		// drawRect is in screen coordinates, so x,y must be too.
		return drawRect.contains(x,y);
	}
	/**
	 * bottom resizer position
	 * @param x
	 * @param y
	 * @return RECT_RIGHT or RECT_BOTTOM when the point is on the resizer, otherwise 0
	 */
	public int isInResizer(int x,int y){
		// Ovals never report a resizer hit, which matches drawRectangle never painting one for
		// them.
		if(objectType!=TYPE_OVAL_BEGIN && objectType!=TYPE_OVAL_END && (drawRect.contains(x,y) && resizerBottom.contains(x,y))){
			// Inside the resizer, a point further right than down counts as a width drag,
			// otherwise as a height drag. A point on the diagonal gives RECT_BOTTOM.
			if((x-resizerBottom.x)>(y-resizerBottom.y)) return RECT_RIGHT;		
			else return RECT_BOTTOM;
		}
		else	return 0;
	}
	/**
	 * current real coordinates returns
	 * @return x,y position
	 */
	public Point getPosition(){
		return new Point(curRect.x,curRect.y);
	}	
	/**
	 * Set new size for rectangle
	 * @param w width
	 * @param h height
	 */
	public void setSize(int w,int h){
		curRect.height=h;
		curRect.width=w;
		doResize();
	}
	/**
	 * rescale rectangle for current zoom
	 */
	private void doResize(){
		// Each value is scaled and truncated separately. Example: curRect (10,20,181,51) at zoom
		// 1.5 gives (15,30,271,76).
		drawRect=new Rectangle((int)(curRect.x*zoom),(int)(curRect.y*zoom),(int)(curRect.width*zoom),(int)(curRect.height*zoom));
		// The resizer is anchored 15 px in from the bottom-right corner and is 12 px wide, so it
		// stops 3 px short of the edge. Example: drawRect (10,20,180,50) gives resizer
		// (175,55,12,12).
		this.resizerBottom=new Rectangle(drawRect.x+drawRect.width-15,drawRect.y+drawRect.height-15,resizerWidth,resizerHeight);
	}
	/**
	 * Set object selected 
	 * @param selected
	 */
	public void setSelected(boolean selected){
		isSelected=selected;
	}
	/**
	 * returns is current object selected
	 * @return boolean
	 */
	public boolean isSelected(){
		return isSelected;
	}
	/**
	 * coordinates of rectangle center
	 * @return center x,y
	 */
	public Point getCenter(){
		// Integer halving rounds down. Example: drawRect (10,20,181,51) gives (100,45).
		return new Point(drawRect.x+(drawRect.width/2),drawRect.y+(drawRect.height/2));
	}
	/**
	 * get center coords of preview object
	 * @return Point center coordinates
	 */
	public Point getPreviewCenter(){
		try{
			// The local drawRect uses pzoom and leaves the field untouched. Example: curRect
			// (100,50,180,50) at pzoom 0.1 gives (10,5,18,5) and centre (19,7).
			Rectangle drawRect=new Rectangle((int)(curRect.x*pzoom),(int)(curRect.y*pzoom),(int)(curRect.width*pzoom),(int)(curRect.height*pzoom));
			return new Point(drawRect.x+(drawRect.width/2),drawRect.y+(drawRect.height/2));
		}
		catch(Exception e){
			return null;
		}
	}
	/**
	 * set coords to rectangle
	 * @param x real position x
	 * @param y real position y
	 */
	public void setPosition(int x, int y){
		curRect.x=x;
		curRect.y=y;
		doResize();
	}
	/**
	 * Draw rectangle on preview window
	 * @param gc graphics context
	 */
	public void drawRectanglePreview(GC gc){
		try{
			// Any exception while drawing the preview is swallowed, and the shape is simply left
			// incomplete.
			Rectangle drawRect=new Rectangle((int)(curRect.x*this.pzoom),(int)(curRect.y*this.pzoom),(int)(curRect.width*pzoom),(int)(curRect.height*pzoom));
			
			if (isSelected) gc.setBackground(curFillSelectedColor);
			else 			gc.setBackground(curFillColor);
			gc.setLineWidth(1);
			gc.setLineStyle(SWT.LINE_SOLID);
			switch(objectType){
					case TYPE_RECTANGLE: 	{
										gc.fillRectangle(drawRect);
										break;
									}									
					case TYPE_ROUNDED: 	{
										// Corner arcs are one sixth of the width and half of the
										// height. Example: 180x50 gives arcs 30x25.
										gc.fillRoundRectangle(drawRect.x,drawRect.y,drawRect.width,drawRect.height,drawRect.width/6,drawRect.height/2);
										break;
									 }
					case TYPE_OVAL_BEGIN: 	{		
										gc.fillOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
					case TYPE_RHOMB: 	{
										int[] arr=new int[8];
										// Vertices run top, right, bottom, left at the midpoints
										// of the bounding box's edges.
										arr[0]=drawRect.x+(drawRect.width/2);arr[1]=drawRect.y;	
										arr[2]=drawRect.x+drawRect.width;	 arr[3]=drawRect.y+(drawRect.height/2);
										arr[4]=drawRect.x+(drawRect.width/2);arr[5]=drawRect.y+drawRect.height;
										arr[6]=drawRect.x;	 				 arr[7]=drawRect.y+(drawRect.height/2);
										gc.fillPolygon(arr);
										break;
									 }
					case TYPE_OVAL_END: 	{		
										gc.fillOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
			}
			gc.setForeground(curOutlineColor);
			switch(objectType){
					case TYPE_RECTANGLE: 	{
										gc.drawRectangle(drawRect);
										break;
									}									
					case TYPE_ROUNDED: 	{
										gc.drawRoundRectangle(drawRect.x,drawRect.y,drawRect.width,drawRect.height,drawRect.width/6,drawRect.height/2);
										break;
									 }
					case TYPE_OVAL_BEGIN: 	{		
										gc.drawOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
					case TYPE_RHOMB: 	{
										int[] arr=new int[8];
										arr[0]=drawRect.x+(drawRect.width/2);arr[1]=drawRect.y;	
										arr[2]=drawRect.x+drawRect.width;	 arr[3]=drawRect.y+(drawRect.height/2);
										arr[4]=drawRect.x+(drawRect.width/2);arr[5]=drawRect.y+drawRect.height;
										arr[6]=drawRect.x;	 				 arr[7]=drawRect.y+(drawRect.height/2);
										
										gc.drawPolygon(arr);
										break;
									 }
					case TYPE_OVAL_END: 	{		
										gc.drawOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
			}
		}
		catch(Exception e){}
	}
	/**
	 * Draw rectangle on preview window with the given preview zoom
	 * @param gc graphics context
	 * @param zoom preview zoom
	 */	
	public void drawRectanglePreview(GC gc,double zoom){
		// The preview zoom is stored so that later getPreviewCenter and one-argument preview calls
		// use the same scale.
		pzoom=zoom;
		Rectangle drawRect=new Rectangle((int)(curRect.x*this.pzoom),(int)(curRect.y*this.pzoom),(int)(curRect.width*pzoom),(int)(curRect.height*pzoom));
		
		if (isSelected) gc.setBackground(curFillSelectedColor);
		else 			gc.setBackground(curFillColor);
		gc.setLineWidth(1);
		gc.setLineStyle(SWT.LINE_SOLID);
		switch(objectType){
				case TYPE_RECTANGLE: 	{
									gc.fillRectangle(drawRect);
									break;
								}									
				case TYPE_ROUNDED: 	{
									gc.fillRoundRectangle(drawRect.x,drawRect.y,drawRect.width,drawRect.height,drawRect.width/6,drawRect.height/2);
									break;
								 }
				case TYPE_OVAL_BEGIN: 	{		
									gc.fillOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
									break;
								 }
				case TYPE_RHOMB: 	{
									int[] arr=new int[8];
									arr[0]=drawRect.x+(drawRect.width/2);arr[1]=drawRect.y;	
									arr[2]=drawRect.x+drawRect.width;	 arr[3]=drawRect.y+(drawRect.height/2);
									arr[4]=drawRect.x+(drawRect.width/2);arr[5]=drawRect.y+drawRect.height;
									arr[6]=drawRect.x;	 				 arr[7]=drawRect.y+(drawRect.height/2);
									gc.fillPolygon(arr);
									break;
								 }
				case TYPE_OVAL_END: 	{		
									gc.fillOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
									break;
								 }
		}
		gc.setForeground(curOutlineColor);
		switch(objectType){
				case TYPE_RECTANGLE: 	{
									gc.drawRectangle(drawRect);
									break;
								}									
				case TYPE_ROUNDED: 	{
									gc.drawRoundRectangle(drawRect.x,drawRect.y,drawRect.width,drawRect.height,drawRect.width/6,drawRect.height/2);
									break;
								 }
				case TYPE_OVAL_BEGIN: 	{		
									gc.drawOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
									break;
								 }
				case TYPE_RHOMB: 	{
									int[] arr=new int[8];
									arr[0]=drawRect.x+(drawRect.width/2);arr[1]=drawRect.y;	
									arr[2]=drawRect.x+drawRect.width;	 arr[3]=drawRect.y+(drawRect.height/2);
									arr[4]=drawRect.x+(drawRect.width/2);arr[5]=drawRect.y+drawRect.height;
									arr[6]=drawRect.x;	 				 arr[7]=drawRect.y+(drawRect.height/2);
									
									gc.drawPolygon(arr);
									break;
								 }
				case TYPE_OVAL_END: 	{		
									gc.drawOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
									break;
								 }
		}
	}
	/**
	 * a rectangle draw on workflow
	 * @param gc graphics context
	 */
	public void drawRectangle(GC gc){
		// fill in selection or not
			if (isSelected) gc.setBackground(curFillSelectedColor);
			else 			gc.setBackground(curFillColor);
			// Lines are 1 px up to and including zoom 1.7 and 2 px above it.
			if (zoom<=1.7)	gc.setLineWidth(1);
			else 			gc.setLineWidth(2);
			gc.setLineStyle(SWT.LINE_SOLID);
			
			switch(objectType){
					case TYPE_RECTANGLE: 	{
										gc.setForeground(curFillFirstColor);
										// The gradient runs top to bottom, from the foreground
										// colour to the background colour.
										gc.fillGradientRectangle(drawRect.x,drawRect.y,drawRect.width,drawRect.height,true);
										break;
									}									
					case TYPE_ROUNDED: 	{
										gc.fillRoundRectangle(drawRect.x,drawRect.y,drawRect.width,drawRect.height,drawRect.width/6,drawRect.height/2);
										break;
									 }
					case TYPE_OVAL_BEGIN: 	{		
										if(isSelected) gc.setBackground(curFillSelectedColor);	
										else 		   gc.setBackground(curFillOvalColor);
										gc.fillOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
					case TYPE_RHOMB: 	{
										int[] arr=new int[8];
										arr[0]=drawRect.x+(drawRect.width/2);arr[1]=drawRect.y;	
										arr[2]=drawRect.x+drawRect.width;	 arr[3]=drawRect.y+(drawRect.height/2);
										arr[4]=drawRect.x+(drawRect.width/2);arr[5]=drawRect.y+drawRect.height;
										arr[6]=drawRect.x;	 				 arr[7]=drawRect.y+(drawRect.height/2);
										break;
									 }
					case TYPE_OVAL_END: 	{		
										if(isSelected) gc.setBackground(curFillSelectedColor);	
										else 		   gc.setBackground(curFillOvalColor);
										gc.fillOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
			}
			
			// draw outerline
			gc.setForeground(curOutlineColor);
			switch(objectType){
					case TYPE_RECTANGLE: 	{
										gc.setForeground(curBevelDarkColor);
										// The bevel uses dark lines on the bottom and right edges
										// and near-white lines on the top and left. The outline is
										// drawn over them afterwards.
										gc.drawLine(drawRect.x+2,drawRect.y+drawRect.height-1,drawRect.x+drawRect.width,drawRect.y+drawRect.height-1);
										gc.drawLine(drawRect.x+drawRect.width-1,drawRect.y+2,drawRect.x+drawRect.width-1,drawRect.y+drawRect.height);
										gc.setForeground(curBevelLightColor);
										gc.drawLine(drawRect.x+3,drawRect.y+1,drawRect.x+drawRect.width-2,drawRect.y+1);
										gc.drawLine(drawRect.x+1,drawRect.y+1,drawRect.x+1,drawRect.y+drawRect.height-2);
										
										gc.setForeground(curOutlineColor);
										gc.drawRectangle(drawRect);
										if(aImage!=null){
											// The whole image is copied to a spot 3 px inside the
											// corner and scaled by the current zoom.
											gc.drawImage(aImage,0,0,aImage.getBounds().width,aImage.getBounds().height,drawRect.x+3,drawRect.y+3,(int)(aImage.getBounds().width*zoom),(int)(aImage.getBounds().height*zoom));
										}
										break;
									}									
					case TYPE_ROUNDED: 	{
										gc.drawRoundRectangle(drawRect.x,drawRect.y,drawRect.width,drawRect.height,drawRect.width/6,drawRect.height/2);
										break;
									 }
					case TYPE_OVAL_BEGIN: 	{		
										gc.setForeground(curBevelLightColor);
										// The upper half-arc is light and raised by 1 px, and the
										// lower half-arc is dark. The full oval outline then
										// covers the seams.
										gc.drawArc(drawRect.x,drawRect.y-1,drawRect.width,drawRect.height,0,180);
										gc.setForeground(curBevelDarkColor);
										gc.drawArc(drawRect.x,drawRect.y,drawRect.width,drawRect.height-1,180,180);
										gc.setForeground(curOutlineColor);
										gc.drawOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
					case TYPE_RHOMB: 	{
										gc.setForeground(curFillFirstColor);
										// The gradient fills the bounding box shifted 2 px down,
										// not the diamond alone.
										gc.fillGradientRectangle(drawRect.x,drawRect.y+2,drawRect.width,drawRect.height,true);
									
										gc.setForeground(curBevelDarkColor);
										gc.setLineWidth(2);
										gc.drawLine(drawRect.x+1,drawRect.y+(drawRect.height/2),drawRect.x+(drawRect.width/2),drawRect.y+drawRect.height-1);
										gc.drawLine(drawRect.x+drawRect.width-1,drawRect.y+(drawRect.height/2),drawRect.x+(drawRect.width/2),drawRect.y+drawRect.height-1);
										gc.setForeground(curBevelLightColor);
										gc.drawLine(drawRect.x+(drawRect.width/2),drawRect.y+2,drawRect.x+2,drawRect.y+(drawRect.height/2));
										gc.drawLine(drawRect.x+(drawRect.width/2),drawRect.y+2,drawRect.x+drawRect.width-2,drawRect.y+(drawRect.height/2));
										
										gc.setForeground(curOutlineColor);
										// This resets the width after the 2 px bevel lines, so the
										// outline matches the zoom rule used above.
										if (zoom<=1.7)	gc.setLineWidth(1);
										else 			gc.setLineWidth(2);
										int[] arr=new int[8];
										arr[0]=drawRect.x+(drawRect.width/2);arr[1]=drawRect.y;	
										arr[2]=drawRect.x+drawRect.width;	 arr[3]=drawRect.y+(drawRect.height/2);
										arr[4]=drawRect.x+(drawRect.width/2);arr[5]=drawRect.y+drawRect.height;
										arr[6]=drawRect.x;	 				 arr[7]=drawRect.y+(drawRect.height/2);
										gc.drawPolygon(arr);
										break;
									 }
					case TYPE_OVAL_END: 	{		
										gc.setForeground(curBevelLightColor);
										gc.drawArc(drawRect.x,drawRect.y-1,drawRect.width,drawRect.height,0,180);
										gc.setForeground(curBevelDarkColor);
										gc.drawArc(drawRect.x,drawRect.y,drawRect.width,drawRect.height-1,180,180);
										gc.setForeground(curOutlineColor);
										gc.drawOval(drawRect.x,drawRect.y,drawRect.width,drawRect.height);
										break;
									 }
			}
		
			// The resizer is painted only for selected shapes that are not ovals, which is where
			// isInResizer can report a hit.
			if(isSelected && objectType!=TYPE_OVAL_BEGIN && objectType!=TYPE_OVAL_END){
				gc.setBackground(curResizerColor);
				gc.setForeground(curResizerFillColor);
				gc.fillGradientRectangle(resizerBottom.x,resizerBottom.y,resizerBottom.width,resizerBottom.height,false);
			
				gc.setBackground(curFillColor);
				gc.setForeground(curResizerColor);
				gc.drawRectangle(resizerBottom);
				gc.drawLine(resizerBottom.x,resizerBottom.y,resizerBottom.x+resizerBottom.width,resizerBottom.y+resizerBottom.height);
			} 

			// Only subclasses that also implement awfIObjData can be drawn here, and their name
			// property must hold a "value" entry. Otherwise the cast or the lookup throws before
			// any text is drawn.
			String visName=((awfIObjData)this).getProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME")).get("value").toString();
			this.drawText(gc,visName);
	}
	/**
	 * draw text in rectangle
	 * @param gc - graphics context
	 * @param text - text to draw
	 */
	private void drawText(GC gc, String text){
		// draw text
		gc.setForeground(this.curResizerColor);
		FontMetrics fm=gc.getFontMetrics();
		int height=fm.getHeight();
		// The text width is estimated from the average character width, not measured per glyph.
		int width=fm.getAverageCharWidth()*text.length();
		int outstand=8;
		// Diamonds need a wider margin because their text area narrows toward the corners.
		if(this.objectType==TYPE_RHOMB) outstand=16;
		
		if(isSelected) gc.setForeground(this.curTextSColor);
		else 		   gc.setForeground(this.curTextColor);
		// Example: average width 7, drawRect width 180 and margin 8 allow at most 24 characters
		// (168 px).
		if(width>(this.drawRect.width-outstand)){
			String tmp=text;
			int i=1;
			// shorten the text until it fits, but never below an empty string
			while(width>(this.drawRect.width-outstand) && i<=text.length()){
				tmp=text.substring(0,text.length()-i);
				width=fm.getAverageCharWidth()*tmp.length();
				i++;
			}
			// The text is centred on the shape, using the width of the shortened string.
			gc.drawText(tmp,this.getCenter().x-width/2, this.getCenter().y-height/2,true);
		}
		else{	
			gc.drawText(text,this.getCenter().x-width/2, this.getCenter().y-height/2,true);
		}
		// This restores the outline colour for whatever is drawn next.
		gc.setForeground(this.curOutlineColor);
	}
}
