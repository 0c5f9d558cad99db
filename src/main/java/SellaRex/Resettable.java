/*
 * Single-method interface whose implementers provide reset(), taking no arguments.
 */
package SellaRex;

public interface Resettable {
   
  void reset();
  
}
