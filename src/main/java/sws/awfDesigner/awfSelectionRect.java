package sws.awfDesigner;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Tracks a rubber-band selection anchored at the point where the drag started.
 */
public class awfSelectionRect
{
	private Rectangle therect = new Rectangle(0,0,0,0);
	private int begin_x;
	private int begin_y;
		
	public awfSelectionRect(int x, int y)
	{
		therect.x = x;
		therect.y = y;
		
		begin_x = x;
		begin_y = y;
	}
	
	public Rectangle getRect()
	{
		return therect;
	}
	
	/**
	 * The rectangle's origin is the drag point where it lies left of or above the anchor, else the
	 * anchor, so width and height stay non-negative.
	 */
	public void expandTo(int x, int y)
	{
		therect.x = Math.min(begin_x, x);
		therect.y = Math.min(begin_y, y);
		therect.width = Math.abs(begin_x - x);
		therect.height = Math.abs(begin_y - y);
	}
}
