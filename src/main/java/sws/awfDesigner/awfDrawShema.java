/*
 * Holds a workflow diagram's model: shape objects, two kinds of connecting lines kept in separate
 * lists, and the current selection. It provides creation, hit testing, selection, deletion,
 * alignment, grid snapping and drawing for them. One counter hands out IDs to shapes and lines
 * alike, and a shape's connector entries are line IDs resolved through getLineById. Zoom is kept
 * here, pushed to every element by setZoom and given to new elements when they are built.
 * Selection is held both as a flag on each element and in the selection lists, and drawing and hit
 * testing rely on the two agreeing: selected shapes are drawn last and tested first.
 */
package sws.awfDesigner;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.PlatformUI;

import sws.awfArchitect.awfDesignerClass;
import sws.awfArchitect.awfPropertiesClass;
import sws.awfRepositories.awfStringRepository;

public class awfDrawShema {
	
	/**
	 * Alignment modes for alignSelection; each names the edge of the anchor object that the other
	 * selected shapes are lined up with.
	 */
	public static enum _t_awfAlign {
		ALIGN_LEFT,ALIGN_TOP,ALIGN_RIGHT,ALIGN_BOTTOM
	};
	
	/**
	 * Next free ID, shared by shapes and both line kinds, so an ID from a connector list maps to
	 * at most one line; starts at 1 and only grows.
	 */
	private int idCounter=1;
	
	/**
	 * All shapes in insertion order; drawing and hit testing use this order to decide which shape
	 * lies on top.
	 */
	private ArrayList shemaObjects=new ArrayList();
	/**
	 * Selected shapes. These must match the shapes whose selected flag is set, because drawShema
	 * skips flagged shapes in its main pass and paints them only from this list.
	 */
	private ArrayList shemaSelectedObjects=new ArrayList();
	private ArrayList shemaDLineObjects=new ArrayList();
	/**
	 * Parameter lines made by addPLine, kept apart from the direction lines made by addLine so
	 * duplicate checks and drawing can handle each kind separately.
	 */
	private ArrayList	shemaPLineObjects=new ArrayList();
	/**
	 * Selected lines of either kind; getLineAt tests these first and deleteSelection removes them.
	 */
	private ArrayList shemaSelectedLineObjects=new ArrayList();
	
	/**
	 * Set once a BEGIN object is placed so that addDrawObject refuses a second one;
	 * deleteSelection clears it.
	 */
	private boolean begin_placed=false;
	/**
	 * When true, addDrawObject floors new positions to the grid; setMoveToGrid sets it.
	 */
	public boolean shemaMoveToGrid=false;
	
	/**
	 * Grid spacing in model units, updated by the snap methods and by setMoveToGrid.
	 */
	private int gridSize=10;
	
	/**
	 * Zoom factor of the main view, 1 meaning unscaled; mouse deltas, grid spacing and the preview
	 * frame are converted with it.
	 */
	private double zoomLevel=1;
	
	
	/**
	 * Scale of the overview preview relative to model units; the three-argument drawShemaPreview
	 * overwrites it.
	 */
	public double pzoom=0.1;
	
	/**
	 * Dark green (RGB 0,50,0) used for the dotted frame that marks the visible area in the
	 * preview.
	 */
	private Color previewRectColor=new Color(null,0,50,0);
	
	
	/**
	 * Searches direction lines first and then parameter lines; returns null when no line has the
	 * ID.
	 */
	public awfDirectLine getLineById(int id)
	{
		int i=0;
		for(i=0;i<shemaDLineObjects.size();i++)
		{
			if (((awfDirectLine)shemaDLineObjects.get(i)).ID==id)
			{
				return ((awfDirectLine)shemaDLineObjects.get(i));
			}
		}
		for(i=0;i<shemaPLineObjects.size();i++)
		{
			if (((awfDirectLine)shemaPLineObjects.get(i)).ID==id)
			{
				return ((awfDirectLine)shemaPLineObjects.get(i));
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it skip the rule checks in
	 * this class.
	 */
	public ArrayList getShemaObjects()
	{
		return shemaObjects;
	}
	
	public ArrayList getDLineObjects()
	{
		return shemaDLineObjects;
	}
	
	public ArrayList getPLineObjects()
	{
		return shemaPLineObjects;
	}
	
	
	
	/**
	 * Creates a direction line from o1 to o2, or shows an error and returns null. Rejected cases:
	 * BEGIN straight to END, any line into BEGIN, any line out of END, a second direction line o1
	 * to o2, and any line of either kind already running from o2 to o1. An existing parameter line
	 * o1 to o2 does not block it.
	 */
	public awfDLine addLine(awfDrawRectObj o1, awfDrawRectObj o2)
	{
		if (o1.objectType==awfDrawRectObj.TYPE_OVAL_BEGIN && (o2.objectType==awfDrawRectObj.TYPE_OVAL_END)) {
			awfStringRepository.showError("You can't have a line from BEGIN to END");
			return null;
		}
		
		if (o2.objectType==awfDrawRectObj.TYPE_OVAL_BEGIN) {
			awfStringRepository.showError("You can't add line to a BEGIN object!");
			return null;
		}
		
		if (o1.objectType==awfDrawRectObj.TYPE_OVAL_END) {
			awfStringRepository.showError("You can't return from an END object");
			return null;
		}
		
		//Test for Direction, dont allow multiple direction-lines
		ArrayList connectors_o1=o1.getOutConnectors();
		// Each out connector's text is parsed as a line ID, and that line is resolved so its
		// target can be compared with o2.
		for(int i=0;i<connectors_o1.size();i++)
			if ((getLineById(Integer.parseInt(connectors_o1.get(i).toString()))).o2.theID==o2.theID) {
				if ((getLineById(Integer.parseInt(connectors_o1.get(i).toString())) instanceof awfDLine))
				{
					awfStringRepository.showError("A Directions line already exists between these two objects!");
					return null;
				}
			}
		
		// Only a direct reverse line is detected; a longer loop through other shapes passes this
		// test.
		ArrayList connectors_o2=o2.getOutConnectors();
		for(int i=0;i<connectors_o2.size();i++)
			if ((getLineById(Integer.parseInt(connectors_o2.get(i).toString()))).o2.theID==o1.theID) {
					awfStringRepository.showError("You can't have two objects, pointing to each other!");
					return null;
			}
		
		//end test
		
		awfDLine aline=new awfDLine(o1,o2,this.zoomLevel,this.idCounter);
		this.idCounter++;
		this.shemaDLineObjects.add(aline);
		
		
		
		return aline;
	}
	
	public void setSelectedName(String name)
	{
	
		
	}
	
	/**
	 * Returns the earliest-selected shape, cast to awfIObjData, or null when nothing is selected.
	 */
	public awfIObjData getSelected()
	{
		if (this.shemaSelectedObjects.size()>0)
			return (awfIObjData)this.shemaSelectedObjects.get(0);
		else
			return null;
	}
	
	/**
	 * Runs the same checks as addLine, except that the duplicate test looks only for a parameter
	 * line o1 to o2. A direction line and a parameter line may therefore join the same pair in the
	 * same direction.
	 */
	public awfPLine addPLine(awfDrawRectObj o1, awfDrawRectObj o2)
	{
		
		if (o1.objectType==awfDrawRectObj.TYPE_OVAL_BEGIN && (o2.objectType==awfDrawRectObj.TYPE_OVAL_END)) {
			awfStringRepository.showError("You can't have a line from BEGIN to END");
			return null;
		}
		
		if (o2.objectType==awfDrawRectObj.TYPE_OVAL_BEGIN) {
			awfStringRepository.showError("You can't add line TO a begin object!");
			return null;
		}
		
		if (o1.objectType==awfDrawRectObj.TYPE_OVAL_END) {
			awfStringRepository.showError("You can't return from an END object");
			return null;
		}
		
		//TEST for Params..do not allow two or more lines
		ArrayList connectors_o1=o1.getOutConnectors();
		for(int i=0;i<connectors_o1.size();i++)
			if ((getLineById(Integer.parseInt(connectors_o1.get(i).toString()))).o2.theID==o2.theID)
				if ((getLineById(Integer.parseInt(connectors_o1.get(i).toString())) instanceof awfPLine)) {
					awfStringRepository.showError("A Parameters line already exists between these two objects!");
					return null;
				}
		
		ArrayList connectors_o2=o2.getOutConnectors();
		for(int i=0;i<connectors_o2.size();i++)
			if ((getLineById(Integer.parseInt(connectors_o2.get(i).toString()))).o2.theID==o1.theID) {
					awfStringRepository.showError("You can't have two objects pointing to each other!");
					return null;
			}
		
		
		//TEST END
		
		awfPLine aline=new awfPLine(o1,o2,this.zoomLevel,this.idCounter);
		
		this.idCounter++;
		this.shemaPLineObjects.add(aline);
		return aline;
	}
	
	public int getSelectionCount()
	{
		return this.shemaSelectedObjects.size();
	}
	
	/**
	 * Whether exactly one object is selected and it is a task, whose own lists the editors then
	 * show read-only.
	 */
	public boolean isTaskSelected()
	{
		return getSelectionCount()==1 && getSelected() instanceof awfTaskObj;
	}
	
	public int getObjectsCount()
	{
		return this.shemaObjects.size();
	}
	
	/**
	 * Creates a shape of the given type at (x,y) and opens its properties. With grid moving on,
	 * the coordinates are floored: with gridSize 10, x=47 becomes 40, where snapToGrid would give
	 * 50. Returns null for an unknown type or a second BEGIN.
	 */
	public awfDrawRectObj addDrawObject(int x, int y, int type)
	{
		
		if (shemaMoveToGrid) {
			x=(x/this.gridSize)*this.gridSize;
			y=(y/this.gridSize)*this.gridSize;
		}
		
		
		switch (type)
		{
		// While begin_placed is set, this case breaks out and the method returns null.
		case awfDrawRectObj.TYPE_OVAL_BEGIN:
			if (this.begin_placed==false)
			{
				awfBeginEndObj be=new awfBeginEndObj(x,y,this.idCounter,this.zoomLevel,awfDrawRectObj.TYPE_OVAL_BEGIN);
				this.idCounter++;
				this.begin_placed=true;
				
				// Failures while opening the properties are ignored, so the object is still added
				// and returned.
				try
				{
					awfPropertiesClass.openObjProperties(be);
				}
				catch (Exception e)
				{
				}
				
				this.shemaObjects.add(be);
				return be;
			}
			break;
		case awfDrawRectObj.TYPE_OVAL_END:
			awfBeginEndObj be=new awfBeginEndObj(x,y,this.idCounter,this.zoomLevel,awfDrawRectObj.TYPE_OVAL_END);
			this.idCounter++;
			
			try
			{
				awfPropertiesClass.openObjProperties(be);
			}
			catch (Exception e)
			{
			}
			
			this.shemaObjects.add(be);
			return be;
		// Task and condition objects join the list before their properties open, whereas BEGIN and
		// END objects join afterwards.
		case awfDrawRectObj.TYPE_RECTANGLE:
			awfTaskObj taskObj=new awfTaskObj(x,y,this.idCounter,this.zoomLevel);
			this.shemaObjects.add(taskObj);
			this.idCounter++;
			
			try
			{
				awfPropertiesClass.openObjProperties(taskObj);
			}
			catch (Exception e)
			{
			}
			
			return taskObj;
		case awfDrawRectObj.TYPE_RHOMB:
			awfConditionObj conditionObj=new awfConditionObj(x,y,this.idCounter,this.zoomLevel);
			this.shemaObjects.add(conditionObj);
			this.idCounter++;
			
			try
			{
				awfPropertiesClass.openObjProperties(conditionObj);
			}
			catch (Exception e)
			{
			}
			
			return conditionObj;
		}
		return null;
	}
	
	/**
	 * Paints the diagram at the current zoom. The font height is 8 scaled by zoom, so 1.5 gives
	 * 12, and lines become 2 pixels wide above zoom 1.7. Any exception silently ends the pass.
	 */
	public void drawShema(GC gc, Rectangle display)
	{
		try
		{
			FontData fd = gc.getFont().getFontData()[0];
	         fd.height = (int)( 8 * this.zoomLevel);
	         Font f =  new Font( null, fd );
	        gc.setFont(f);
	        
	        if (this.zoomLevel>1.7)
	        	gc.setLineWidth(2);
	        else
	        	gc.setLineWidth(1);
	        
		
			// Lines are painted before shapes, so shapes cover the line ends.
			for(int i=0;i<this.shemaDLineObjects.size();i++)
			{
				((awfDLine)this.shemaDLineObjects.get(i)).draw(gc);
			}
			
			for(int i=0;i<this.shemaPLineObjects.size();i++)
			{
				((awfPLine)this.shemaPLineObjects.get(i)).draw(gc);
			}
			
			
			// Unselected shapes are painted first and selected ones last, so selected shapes
			// appear on top. Only shapes whose drawRect meets the visible area are painted, while
			// every line is painted.
			for (int i=0;i<this.shemaObjects.size();i++) 
			{
				if (
						!((awfDrawRectObj)(this.shemaObjects.get(i))).isSelected())
				if (display.intersects(((awfDrawRectObj)(this.shemaObjects.get(i))).drawRect))
				((awfDrawRectObj)(this.shemaObjects.get(i))).drawRectangle(gc);
				
			}
			
			for (int i=0;i<this.shemaSelectedObjects.size();i++) {
				
				if (display.intersects(((awfDrawRectObj)(this.shemaSelectedObjects.get(i))).drawRect))
				((awfDrawRectObj)(this.shemaSelectedObjects.get(i))).drawRectangle(gc);
			
			}
			
			
			f.dispose();
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Paints a reduced overview at scale pzoom and then frames the main view's visible area with a
	 * dotted rectangle. The font height is scaled by pzoom with a floor of 2: a 9-point font at
	 * 0.1 gives 0, which is raised to 2.
	 */
	public void drawShemaPreview(GC gc, Rectangle display)
	{
		try
		{
			FontData fd = gc.getFont().getFontData()[0];
	         fd.height = (int)(fd.height * this.pzoom);
	         fd.height=(fd.height<2) ? 2:fd.height;
	         Font f =  new Font( null, fd );
	        gc.setFont(f);
			
			for(int i=0;i<this.shemaDLineObjects.size();i++)
			{
				((awfDLine)this.shemaDLineObjects.get(i)).drawPreview(gc);
			}
			
			for(int i=0;i<this.shemaPLineObjects.size();i++)
			{
				
				((awfPLine)this.shemaPLineObjects.get(i)).drawPreview(gc);
			}
			
			
			for (int i=0;i<this.shemaObjects.size();i++) 
			{
				((awfDrawRectObj)(this.shemaObjects.get(i))).drawRectanglePreview(gc);
				
			}
			
			gc.setLineStyle(SWT.LINE_DOT);
			gc.setForeground(previewRectColor);
			// The visible area is in zoomed pixels, so it is divided by zoomLevel and multiplied
			// by pzoom: x=400 at zoom 2 with pzoom 0.1 gives 20.
			Rectangle drawRect=new Rectangle((int)(display.x*pzoom/zoomLevel),(int)(display.y*pzoom/zoomLevel),(int)(display.width*pzoom/zoomLevel),(int)(display.height*pzoom/zoomLevel));
			
			gc.drawRectangle(drawRect);
			
			f.dispose();
			
		}
		catch (Exception e)
		{
			System.out.println("Error drawing preview! "+e);
		}
		
	}
	
	/**
	 * Works like the two-argument form but hands the scale to each element. It also stores the
	 * scale in pzoom, so the frame and later two-argument calls use it.
	 */
	public void drawShemaPreview(GC gc, Rectangle display, double zoom)
	{
		try
		{
			this.pzoom=zoom;
			FontData fd = gc.getFont().getFontData()[0];
	         fd.height = (int)(fd.height * this.pzoom);
	         fd.height=(fd.height<2) ? 2:fd.height;
	         Font f =  new Font( null, fd );
	        gc.setFont(f);
			
			for(int i=0;i<this.shemaDLineObjects.size();i++)
			{
				((awfDLine)this.shemaDLineObjects.get(i)).drawPreview(gc,zoom);
			}
			
			for(int i=0;i<this.shemaPLineObjects.size();i++)
			{
				
				((awfPLine)this.shemaPLineObjects.get(i)).drawPreview(gc,zoom);
			}
			
			
			for (int i=0;i<this.shemaObjects.size();i++) 
			{
				((awfDrawRectObj)(this.shemaObjects.get(i))).drawRectanglePreview(gc,zoom);
				
			}
			
			gc.setLineStyle(SWT.LINE_DOT);
			gc.setForeground(previewRectColor);
			Rectangle drawRect=new Rectangle((int)(display.x*pzoom/zoomLevel),(int)(display.y*pzoom/zoomLevel),(int)(display.width*pzoom/zoomLevel),(int)(display.height*pzoom/zoomLevel));
			
			gc.drawRectangle(drawRect);
			
			f.dispose();
			
		}
		catch (Exception e)
		{
			System.out.println("Error drawing preview 2!");
		}
		
	}
	
	/**
	 * Stores the zoom for later conversions and pushes it to every line and shape; shapes and
	 * lines created afterwards receive it in their constructors.
	 */
	public void setZoom(double zoom)
	{
		this.zoomLevel=zoom;
		for(int i=0;i<this.shemaDLineObjects.size();i++)
		{
			((awfDLine)this.shemaDLineObjects.get(i)).setZoom(zoom);
		}
		
		for(int i=0;i<this.shemaPLineObjects.size();i++)
		{
			((awfPLine)this.shemaPLineObjects.get(i)).setZoom(zoom);
		}
		
		for (int i=0;i<this.shemaObjects.size();i++) 
		{
			((awfDrawRectObj)(this.shemaObjects.get(i))).setZoom(zoom);
		}
	}
	
	/**
	 * Converts the screen delta to model units, so dx=30 at zoom 1.5 becomes 20; the int cast
	 * truncates, so tiny drags at high zoom move nothing.
	 */
	public void moveSelection(int dx, int dy)
	{
		dx=(int)(dx/this.zoomLevel);
		dy=(int)(dy/this.zoomLevel);
		
		// This first pass only checks. If any shape would reach a negative coordinate, the whole
		// move is dropped, so the group keeps its layout.
		for (int i=0;i<this.shemaSelectedObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaSelectedObjects.get(i);
			if (o.getPosition().x+dx<0) return;
			if (o.getPosition().y+dy<0) return;
		}
		
		for (int i=0;i<this.shemaSelectedObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaSelectedObjects.get(i);
			o.setPosition(o.getPosition().x+dx, (o.getPosition().y+dy));
		}
		
		
	}
	
	/**
	 * Returns the topmost shape at the point, or null. Selected shapes are tested first because
	 * they are painted last, and each list is walked from its end, where the shape painted on top
	 * sits.
	 */
	public awfDrawRectObj getObjectAt(int x, int y)
	{
		for (int i=this.shemaSelectedObjects.size()-1;i>=0;i--) 
		{
			if  (((awfDrawRectObj)this.shemaSelectedObjects.get(i)).isInRect(x,y))
			{
				return (((awfDrawRectObj)this.shemaSelectedObjects.get(i)));
			}
		}
		
		
		for (int i=this.shemaObjects.size()-1;i>=0;i--) 
		{
			if  (((awfDrawRectObj)this.shemaObjects.get(i)).isInRect(x,y))
			{
				return (((awfDrawRectObj)this.shemaObjects.get(i)));
			}
		}
		
		
		return null;
	}
	
	/**
	 * Returns the line at the point, or null, counting a hitTest result of zero or more as a hit.
	 * Selected lines win, then direction lines, then parameter lines, each walked newest first.
	 */
	public awfDirectLine getLineAt(int x, int y)
	{
		for (int i=this.shemaSelectedLineObjects.size()-1;i>=0;i--)
		{
			if (((awfDirectLine)this.shemaSelectedLineObjects.get(i)).hitTest(x,y)>=0)
				return (awfDirectLine)this.shemaSelectedLineObjects.get(i);
		}
		
		for (int i=this.shemaDLineObjects.size()-1;i>=0;i--) 
		{
			if (((awfDLine)this.shemaDLineObjects.get(i)).hitTest(x,y)>=0)
			{
				return (awfDirectLine)this.shemaDLineObjects.get(i);
			}
		}
		
		for (int i=this.shemaPLineObjects.size()-1;i>=0;i--) 
		{
			if (((awfPLine)this.shemaPLineObjects.get(i)).hitTest(x,y)>=0)
			{
				return (awfDirectLine)this.shemaPLineObjects.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Sets the flag and appends to the list together to keep them in step; a shape that is already
	 * selected is appended again.
	 */
	public void selectObject(awfDrawRectObj o)
	{
		o.setSelected(true);
		this.shemaSelectedObjects.add(o);
	}
	
	public void selectLine(awfDirectLine l)
	{
		l.setSelected(true);
		this.shemaSelectedLineObjects.add(l);
	}
	
	public void unselectObject(awfDrawRectObj o)
	{
		o.setSelected(false);
		this.shemaSelectedObjects.remove(o);
	}
	
	public void unselectObject(awfDirectLine l)
	{
		l.setSelected(false);
		this.shemaSelectedLineObjects.remove(l);
	}
	
	/**
	 * Every flag is cleared before the lists are emptied. Emptying alone would leave shapes
	 * flagged, and drawShema would then skip them.
	 */
	public void clearSelecion()
	{
		for (int i=0;i<this.shemaSelectedObjects.size();i++) 
		{
			((awfDrawRectObj)this.shemaSelectedObjects.get(i)).setSelected(false);
		}
		
		this.shemaSelectedObjects.clear();
		
		for (int i=0;i<this.shemaSelectedLineObjects.size();i++)
		{
			((awfDirectLine)this.shemaSelectedLineObjects.get(i)).setSelected(false);
		}
		
		this.shemaSelectedLineObjects.clear();
	}
	
	/**
	 * Adds every shape whose drawRect meets rect, keeping whatever was already selected.
	 */
	public void selectObjects(Rectangle rect)
	{
		for (int i=0;i<this.shemaObjects.size();i++) 
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaObjects.get(i);
			
			if (o.drawRect.intersects(rect))
			{
				selectObject(o);
			}
		}
	}
	
	/**
	 * Empties the list and then re-adds every shape, so each one appears exactly once.
	 */
	public void selectAll()
	{
		this.shemaSelectedObjects.clear();
		for (int i=0;i<this.shemaObjects.size();i++) 
		{
			selectObject((awfDrawRectObj)this.shemaObjects.get(i));
		}
	}
	
	/**
	 * Toggles each shape touching rect: selected ones are dropped and unselected ones added.
	 * Shapes outside rect keep their state.
	 */
	public void unselectObjects(Rectangle rect)
	{
		for (int i=0;i<this.shemaObjects.size();i++) 
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaObjects.get(i);
			if (o.drawRect.intersects(rect) && o.isSelected())
			{
				unselectObject(o);
			}
			else if (o.drawRect.intersects(rect) && !o.isSelected())
			{
				selectObject(o);
			}
		}
	}
	/**
	 * Deletes the selected lines and shapes together with every line attached to a deleted shape.
	 * Each removed line is also dropped from its source's out connectors and its target's in
	 * connectors.
	 */
	public void deleteSelection()
	{
		for (int i= this.shemaSelectedLineObjects.size()-1;i>=0;i--) {
			awfDirectLine l=(awfDirectLine)this.shemaSelectedLineObjects.get(i);
			(l.o1).removeOutConnector(l.ID);
			(l.o2).removeInConnector(l.ID);
			
			if (this.shemaDLineObjects.contains(l))
				this.shemaDLineObjects.remove(l);
			
			if (this.shemaPLineObjects.contains(l))
				this.shemaPLineObjects.remove(l);
			
		}
		this.shemaSelectedLineObjects.clear();
		
		// Walked backwards so that removing an entry does not shift entries still to be visited.
		for (int i=this.shemaDLineObjects.size()-1;i>=0;i--) 
		{
			awfDirectLine l=(awfDLine)(this.shemaDLineObjects.get(i));
			if (l.o1.isSelected() || l.o2.isSelected())
			{
				
				(l.o1).removeOutConnector(l.ID);
				(l.o2).removeInConnector(l.ID);
				
				this.shemaDLineObjects.remove(l);
			}
		}
		
		for (int i=this.shemaPLineObjects.size()-1;i>=0;i--) 
		{
			awfPLine pl=(awfPLine)(this.shemaPLineObjects.get(i));
			if (pl.o1.isSelected() || pl.o2.isSelected())
			{
				(pl.o1).removeOutConnector(pl.ID);
				(pl.o2).removeInConnector(pl.ID);
				
				this.shemaPLineObjects.remove(pl);
			}
		}
		
		// begin_placed is reset only for a begin/end object whose name property equals the default
		// BEGIN name, which lets a new BEGIN be placed.
		for (int i=0;i<this.shemaSelectedObjects.size();i++) {
			awfDrawRectObj o=(awfDrawRectObj)this.shemaSelectedObjects.get(i);
			//if it is the begin label, change the "begin_placed" to false
			
			if (o instanceof awfBeginEndObj)
			if (
						((awfIObjData)o).getProperty(awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.NAME")).get("value").equals(
								awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.DEFAULT_BEGIN_NAME")))
			{
				this.begin_placed=false;
			}
			
			this.shemaObjects.remove(o);
		}
		
		// After the selection is cleared, the designer view is found through the workbench, and
		// its active process object rechecks all conditions.
		this.shemaSelectedObjects.clear();
		
		((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).getActiveView().getProcObj().checkAllConditions();
		
	}
	
	/**
	 * Smallest rectangle around every drawRect, or (0,0,0,0) with no shapes. Shapes at
	 * (10,20,30,40) and (50,5,10,10) give (10,5,50,55).
	 */
	public Rectangle getBounds()
	{
		int l=0,t=0,b=0,r=0;
		for (int i=0;i<this.shemaObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaObjects.get(i);
			if (i==0)
			{
				l=o.drawRect.x;
				t=o.drawRect.y;
				r=o.drawRect.x+o.drawRect.width;
				b=o.drawRect.y+o.drawRect.height;
			}
			else
			{
				if (o.drawRect.x<l)
					l=o.drawRect.x;
				if (o.drawRect.y<t)
					t=o.drawRect.y;
				if (o.drawRect.x+o.drawRect.width>r)
					r=o.drawRect.x+o.drawRect.width;
				if (o.drawRect.y+o.drawRect.height>b)
					b=o.drawRect.y+o.drawRect.height;
			}
			
		}
		
		return new Rectangle(l,t,r-l,b-t);
	}
	
	/**
	 * Same as getBounds except that left and top start at 0, so the origin is always included; the
	 * two shapes above give (0,0,60,60).
	 */
	public Rectangle getDrawBounds()
	{
		int l=0,t=0,b=0,r=0;
		for (int i=0;i<this.shemaObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaObjects.get(i);
			if (i==0)
			{
				l=0;
				t=0;
				r=o.drawRect.x+o.drawRect.width;
				b=o.drawRect.y+o.drawRect.height;
			}
			else
			{
				if (o.drawRect.x<l)
					l=o.drawRect.x;
				if (o.drawRect.y<t)
					t=o.drawRect.y;
				if (o.drawRect.x+o.drawRect.width>r)
					r=o.drawRect.x+o.drawRect.width;
				if (o.drawRect.y+o.drawRect.height>b)
					b=o.drawRect.y+o.drawRect.height;
			}
			
		}
		
		return new Rectangle(l,t,r-l,b-t);
	}
	
	/**
	 * Same computation as getDrawBounds, but over curRect instead of drawRect.
	 */
	public Rectangle getTrueBounds()
	{
		int l=0,t=0,b=0,r=0;
		for (int i=0;i<this.shemaObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaObjects.get(i);
			if (i==0)
			{
				l=0;
				t=0;
				r=o.curRect.x+o.curRect.width;
				b=o.curRect.y+o.curRect.height;
			}
			else
			{
				if (o.curRect.x<l)
					l=o.curRect.x;
				if (o.curRect.y<t)
					t=o.curRect.y;
				if (o.curRect.x+o.curRect.width>r)
					r=o.curRect.x+o.curRect.width;
				if (o.curRect.y+o.curRect.height>b)
					b=o.curRect.y+o.curRect.height;
			}
			
		}
		
		return new Rectangle(l,t,r-l,b-t);
	}
	
	/**
	 * Rounds each selected shape to a grid point using a fixed remainder threshold of 5. With
	 * gridSize 10, x=47 goes to 50 and x=43 to 40; with gridSize 20, x=46 (remainder 6) goes up to
	 * 60.
	 */
	public void snapToGrid(int gridSize)
	{
		this.gridSize=gridSize;
		for (int i=0;i<this.shemaSelectedObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaSelectedObjects.get(i);
			int rx=o.getPosition().x%gridSize;
			int ry=o.getPosition().y%gridSize;
			int fx=0, fy=0;
			
			if (rx>=5)
				fx=(o.getPosition().x/gridSize+1)*gridSize;
			else
				fx=(o.getPosition().x/gridSize)*gridSize;
			
			if (ry>=5)
				fy=(o.getPosition().y/gridSize+1)*gridSize;
			else
				fy=(o.getPosition().y/gridSize)*gridSize;
			
			o.setPosition(fx,fy);
		}
	}
	
	/**
	 * Applies the same rounding as snapToGrid to every shape rather than only the selection.
	 */
	public void snapToGridAll(int gridSize)
	{
		this.gridSize=gridSize;
		for (int i=0;i<this.shemaObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaObjects.get(i);
			int rx=o.getPosition().x%gridSize;
			int ry=o.getPosition().y%gridSize;
			int fx=0, fy=0;
			
			if (rx>=5)
				fx=(o.getPosition().x/gridSize+1)*gridSize;
			else
				fx=(o.getPosition().x/gridSize)*gridSize;
			
			if (ry>=5)
				fy=(o.getPosition().y/gridSize+1)*gridSize;
			else
				fy=(o.getPosition().y/gridSize)*gridSize;
			
			o.setPosition(fx,fy);
		}
	}
	
	/**
	 * Enabling grid moving first snaps every shape and then stores the spacing used by
	 * addDrawObject; disabling it leaves positions unchanged.
	 */
	public void setMoveToGrid(int gridSize, boolean move)
	{
		if (move)
			this.snapToGridAll(gridSize);
		
		this.gridSize=gridSize;
		
		this.shemaMoveToGrid=move;
	}
	
	
	/**
	 * Lines up every other selected shape with the anchor, which must be non-null and selected, or
	 * nothing happens. TOP and LEFT copy the anchor's y or x, while RIGHT and BOTTOM match its far
	 * edge.
	 */
	public void alignSelection(awfDrawRectObj align_object, _t_awfAlign type)
	{
		if (align_object==null) return;
		
		if (!this.shemaSelectedObjects.contains(align_object)) return;
		
		
		for (int i=0;i<this.shemaSelectedObjects.size();i++)
		{
			awfDrawRectObj o=(awfDrawRectObj)this.shemaSelectedObjects.get(i);
			
			if (!(o.equals(align_object)))
			{
				if (type.equals(_t_awfAlign.ALIGN_TOP)){
					o.setPosition(o.getPosition().x,align_object.getPosition().y);
				}
				
				// x = anchor x + anchor width - own width, so an anchor at 100 with width 80 puts
				// a 120-wide shape at 60. A result of 0 or less becomes 0.
				if (type.equals(_t_awfAlign.ALIGN_RIGHT)){
					if ((align_object.getPosition().x+align_object.getSize().x-o.getSize().x)>0)
						o.setPosition((align_object.getPosition().x+align_object.getSize().x-o.getSize().x),o.getPosition().y);
					else
						o.setPosition(0,o.getPosition().y);
				}
				
				if (type.equals(_t_awfAlign.ALIGN_LEFT)){
					o.setPosition(align_object.getPosition().x,o.getPosition().y);
				}
				
				// Same rule as RIGHT on the vertical axis, clamped at 0.
				if (type.equals(_t_awfAlign.ALIGN_BOTTOM)){
					
					if ((align_object.getPosition().y+align_object.getSize().y-o.getSize().y)>0)
						o.setPosition(o.getPosition().x,(align_object.getPosition().y+align_object.getSize().y-o.getSize().y));
					else
						o.setPosition(o.getPosition().x,0);
					
				}
			}
		}
		
	}
	
	/**
	 * Draws grid lines over rect in zoomed pixels. The spacing is scaled by zoom (10 at 1.5
	 * becomes 15), and the start is floored to a multiple of it (rect.x=37 starts at 30). Lines
	 * run one spacing past the far edge so the rect is fully covered.
	 */
	public void drawGrid(GC g, int gridSpace, Rectangle rect)
	{
		int x,y;
		
		gridSpace=(int)(gridSpace*this.zoomLevel);
		
		int firstX=((rect.x/gridSpace)*gridSpace);
		int firstY=((rect.y/gridSpace)*gridSpace);
		
		int lastX=firstX+rect.width+gridSpace;
		int lastY=firstY+rect.height+gridSpace;
		
		for (x=firstX;x<lastX;x+=gridSpace)
			g.drawLine(x, firstY, x, lastY);
		
		for (y=firstY;y<lastY;y+=gridSpace)
			g.drawLine(firstX, y, lastX, y);

		
	}
	
}
