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
	 * The rectangle's origin moves only when the drag point is left of or above the anchor, so
	 * width and height stay non-negative.
	 */
	public void expandTo(int x, int y)
	{
		if (begin_x > x) therect.x = x;
		if (begin_y > y) therect.y = y;
		therect.width = Math.abs(begin_x - x);
		therect.height = Math.abs(begin_y - y);
	}
}
