/*
 * Opens a separate shell, owned by the parent's shell, that holds a SearchServicePane; the
 * constructor builds it, packs it to its content, then opens it.
 */
package sws.awfArchitect;

import communicator.ui.service.SearchServicePane;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class awfSimilaritySearch {

   private Shell            sShell        = null;
   private SearchServicePane searchPane = null;

   public awfSimilaritySearch( Composite parent ) {
      createSShell( parent );
      sShell.pack();
      sShell.open();
   }

   /**
    * This method initializes sShell
    */
   private void createSShell( Composite parent ) {
      sShell = new Shell( parent.getShell() );
      sShell.setText( "Shell" );
      sShell.setLayout(new GridLayout());
      searchPane = new SearchServicePane(sShell);
   }

}
