/*
 * Merge action tagged MERGE_DELETE, adding nothing beyond that type.
 */
package SellaRex;

public class MergeDeleteStatement extends MergeAction {
  
  public MergeDeleteStatement() {
    super(MergeActionType.MERGE_DELETE);
  }
}
