package SellaRex;

/**
 * An interface for classes that respond to position updates.
 */
public interface PositionListener {
  /**
   * Called with the current position.
   *
   * @param position the current position
   */
  void onProgress(int position);
}
