/*
 * Holds one value of any type, from numbers, booleans and strings to nested awfMap, awfList and
 * StringBuffer objects. Each constructor stores its value, boxing primitives. The numeric and
 * boolean conversions use the stored value directly when its type matches, and otherwise parse its
 * text, falling back to 0 or false. toMap, toList and toQueue return null when the type does not
 * match.
 */
package sws.awfData;

/**
 * This class is the implementation of a single plugin object.
 */

public class awfObject {

   /**
    * Read by every conversion below; it can be null when built through the Object or String
    * constructor.
    */
   protected Object theData = null;

   public awfObject( int val ) {
      theData = Integer.valueOf( val );
   }

   public awfObject( long val ) {
      theData = Long.valueOf( val );
   }

   public awfObject( boolean val ) {
      theData = Boolean.valueOf( val );
   }

   public awfObject( String val ) {
      theData = val;
   }

   public awfObject( Object val ) {
      theData = val;
   }

   public awfObject( short val ) {
      theData = Short.valueOf( val );
   }

   public awfObject( float val ) {
      theData = Float.valueOf( val );
   }

   public awfObject( double val ) {
      theData = Double.valueOf( val );
   }

   public awfObject( awfMap tmp ) {
      theData = tmp;
   }

   public awfObject( awfList tmp ) {
      theData = tmp;
   }

   public awfObject( StringBuffer tmp ) {
      theData = tmp;
   }

   public int toInt() {
      if( theData instanceof Integer ) {
         try {
            return ( (Integer) theData ).intValue();
         } catch( Exception ex ) {
            return 0;
         }
      } else
         try {
            // Any other type goes through its text: a stored "42" or Long 42 gives 42, while
            // Double 3.0 is parsed as "3.0" and gives 0, as does an out-of-range Long 3000000000.
            return Integer.parseInt( theData + "" );
         } catch( Exception ex ) {
            return 0;
         }
   }

   public boolean toBoolean() {
      if( theData instanceof Boolean ) {
         try {
            return ( (Boolean) theData ).booleanValue();
         } catch( Exception ex ) {
            return false;
         }
      } else
         try {
            // parseBoolean never throws: only text equal to "true", ignoring case, gives true, so
            // Integer 1 or null gives false.
            return Boolean.parseBoolean( theData + "" );
         } catch( Exception ex ) {
            return false;
         }
   }

   public long toLong() {
      if( theData instanceof Long ) {
         try {
            return ( (Long) theData ).longValue();
         } catch( Exception ex ) {
            return 0;
         }
      } else
         try {
            return Long.parseLong( theData + "" );
         } catch( Exception ex ) {
            return 0;
         }
   }

   public short toShort() {
      if( theData instanceof Short ) {
         try {
            return ( (Short) theData ).shortValue();
         } catch( Exception ex ) {
            return 0;
         }
      } else
         try {
            return Short.parseShort( theData + "" );
         } catch( Exception ex ) {
            return 0;
         }
   }

   public String toString() {
      // A null value prints as "null"; nested maps and lists print through their own toString.
      return theData + "";
   }
   
   /**
    * Returns the raw stored object rather than text; serialize in awf reads it as the constructor
    * argument when it writes an awfObject.
    */
   public Object getString() {
      return theData;
   }

   public StringBuffer toStringBuffer() {
      if( theData instanceof StringBuffer )
         return (StringBuffer) theData;
      // Any other value is copied into a new buffer as text, so edits to that buffer do not change
      // the stored value.
      return new StringBuffer( theData.toString() );
   }

   public float toFloat() {
      if( theData instanceof Float ) {
         try {
            return ( (Float) theData ).floatValue();
         } catch( Exception ex ) {
            return 0;
         }
      } else
         try {
            return Float.parseFloat( theData + "" );
         } catch( Exception ex ) {
            return 0;
         }
   }

   public double toDouble() {
      if( theData instanceof Double ) {
         try {
            return ( (Double) theData ).doubleValue();
         } catch( Exception ex ) {
            return 0;
         }
      } else
         try {
            return Double.parseDouble( theData + "" );
         } catch( Exception ex ) {
            return 0;
         }
   }

   /**
    * awfMap.get uses toMap and toList to tell containers from leaf values while it walks a path.
    */
   public awfMap toMap() {
      if( theData instanceof awfMap )
         return (awfMap) theData;
      return null;
   }

   public awfList toList() {
      if( theData instanceof awfList )
         return (awfList) theData;
      return null;
   }

   public awfQueue toQueue() {
      if( theData instanceof awfQueue )
         return (awfQueue) theData;
      return null;
   }

}
