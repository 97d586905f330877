package sws.awfArchitect;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 *
 * This class represents the preview part of the preview view. Clicking on the
 * small canvas moves the center of the designer view to the clicked point,
 * which lets the user quickly jump from one area to another.
 *
 */
public class awfPreviewClass extends ViewPart {
   /**
    * These fields are static so other classes can reach the canvas, and every call to
    * createPartControl overwrites them.
    */
   static public Canvas small_canvas;
   static public Composite c;
   /** The latest overview of the active process, painted by the small canvas. */
   static Image image;

   public awfPreviewClass() {
   }

   @Override
   public void createPartControl(Composite parent) {
      try{
      c = new Composite(parent, SWT.NONE);
      c.setLayout(new FillLayout());
      small_canvas = new Canvas(c, SWT.BORDER | SWT.NO_BACKGROUND);
      // Any resize of the preview asks the designer view, if open, to redraw, so the preview follows
      // the new canvas size.
      small_canvas.addListener(SWT.Resize, new Listener() {
         @Override
         public void handleEvent(Event e) {
            awfDesignerClass designer = (awfDesignerClass) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                  .findView("sws.awfArchitect.awfDesignerView");
            if (designer != null)
               designer.refreshActiveView();
         }
      });
      small_canvas.addListener(SWT.Paint, new Listener() {
         @Override
         public void handleEvent(Event e) {
            if (image != null)
               e.gc.drawImage(image, 0, 0);
         }
      });
      attachCanvasListeners();
      } catch (Exception ex) {
      }
   }

   /**
    * Shows the given overview on the small canvas, which paints it from its own paint event. The
    * image it replaces is disposed.
    */
   static public void setImage(Image overview) {
      if (image != null)
         image.dispose();
      image = overview;
      small_canvas.redraw();
   }

   private void attachCanvasListeners() {
      Listener canvasListener = new Listener() {

         @Override
         public void handleEvent(Event event) {
            try {
               // Only MouseDown is registered on the canvas, so every other event type falls
               // through to the default branch.
               switch (event.type) {
                  case SWT.MouseDown:
                     doMouseDown(event);
                     break;
                  default:
                     break;
               }
            } catch (Exception ex) {
            }
         }
      };
      try{
      small_canvas.addListener(SWT.MouseDown, canvasListener);
      } catch(Exception ex) {}
   }

   private void doMouseDown(Event event) {
     try{
      // Only button 1 recenters. The click point, in canvas coordinates, is passed unchanged to
      // setCenter, and any failure, such as a missing designer view, is swallowed.
      if(event.button == 1){
      awfDesignerClass tmp = (awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView");

      Point center = new Point(event.x,event.y);
      tmp.setCenter(center);
      }
     }catch(Exception ex) {
     }
   }

   @Override
   public void setFocus() {
   }
}
