package sws.awfArchitect;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 *
 * This is the class that controls the layout of views and editors of awfArchitect Plugin.
 *
 */
public class awfPerspectiveFactory implements IPerspectiveFactory{
  public void createInitialLayout(IPageLayout layout) {
    System.out.println("Perspective has been created");
    awfMenuBar.createArchitectMenuBar();
    layout.setEditorAreaVisible(false);
    // The float is the share of the split area given to the new folder, so the left folder takes a
    // quarter and the other three each take two thirds of what they split.
    IFolderLayout folderLeft = layout.createFolder("Left",IPageLayout.LEFT,(float)0.25,"org.eclipse.ui.editorss");
    IFolderLayout folderRight = layout.createFolder("Right",IPageLayout.RIGHT,(float)0.66,"org.eclipse.ui.editorss");
    IFolderLayout folderBottom = layout.createFolder("Bottom",IPageLayout.BOTTOM,(float)0.66,"org.eclipse.ui.editorss");
    IFolderLayout folderTop = layout.createFolder("Top",IPageLayout.TOP,(float)0.66,"org.eclipse.ui.editorss");
    // Each view is added in its own try block so that one failing view id does not stop the
    // remaining folders from getting their views.
    try{
       // the id must be the same with the id defined in view extension!
    folderTop.addView("sws.awfArchitect.awfDesignerView");
    }catch(Exception ex) {
    }
    try{
    folderLeft.addView("sws.awfArchitect.awfWSMOView");
    } catch(Exception ex){
    }
    try{
    folderRight.addView("sws.awfArchitect.awfPropertiesView");
    } catch (Exception ex) {
    }
    try{
    folderBottom.addView("sws.awfArchitect.awfPreviewView");
    } catch (Exception ex) {
    }
  }

}
