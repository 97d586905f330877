package sws.awfData;

import java.util.Stack;

/**
 *
 * This class is an extension of the Stack.
 *
 */
public class awfList extends Stack<awfObject> {

   /**
    * Each element is wrapped in tmpQuote on both sides and joined with ", ". For example, "a","b"
    * with "'" gives 'a', 'b'; with null it gives a, b; an empty list gives "".
    */
   public String join(String tmpQuote) {
      StringBuffer sB = new StringBuffer();
      int size = super.size();
      for (int uh1 = 0; uh1 < size; uh1++) {
         if (tmpQuote != null)
            sB.append(tmpQuote).append(get(uh1).toString()).append(tmpQuote);
         else
            sB.append(get(uh1).toString());
         if (uh1 != size - 1)
            sB.append(", ");
      }
      return sB.toString();
   }

   public boolean add(awfObject obj) {
      return super.add(obj);
   }

   /**
    * Maps and lists are wrapped in awfObject because every element of this stack must be an
    * awfObject.
    */
   public boolean add(awfMap obj) {
      return super.add(new awfObject(obj));
   }

   public boolean add(awfList obj) {
      return super.add(new awfObject(obj));
   }
}
