/*
 * Keeps an ordered list of Item entries addressed by index and backed by an ArrayList; getItem and
 * setItem throw IndexOutOfBoundsException for positions outside zero to size minus one.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.List;

/**
 *  A list of items.
 */
class ItemList extends BaseItem {

  private List<Item> items = new ArrayList<Item>();

  public ItemList() {
  }

  public void clearItems() {
    items.clear();
  }

  public int size() {
    return items.size();
  }

  public void addItem(Item item) {
    items.add(item);
  }

  public Item getItem(int i) {
    return items.get(i);
  }

  public void setItem(Item item, int i) {
    items.set(i, item);
  }

}
