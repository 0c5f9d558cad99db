package SellaRex;

import java.util.Vector;

/**
 * A list of items that have a name. It contains helper methods for dealing with
 * name/identity.
 */
public class NamedItemList {
  /**
   * The collection of named items
   */
  private Vector<AbstractNamedItem> items = new Vector<AbstractNamedItem>();

  /**
   * Add a named item to the list
   * 
   * @param item
   *          AbstractNamedItem
   * @return NamedItemList
   */
  public NamedItemList addItem(AbstractNamedItem item) {
    this.items.add(item);
    return this;
  }

  /**
   * Get the item list
   * 
   * @return Vector
   */
  public Vector<AbstractNamedItem> getItems() {
    return this.items;
  }

  /**
   * Search the list to see if it contains an item identified by a given name
   * (id).
   * 
   * @param name
   *          String
   * @return boolean
   */
  public boolean containsName(String name) {
    name = StringUtils.normalize(name);
    for (AbstractNamedItem item : this.items) {
      if (name.equals(item.getName()) || name.equals(item.getId())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Search the list for an item with the given name (id). If found, the item is
   * returned. Otherwise null.
   * 
   * @param name
   *          String
   * @return AbstractNamedItem
   */
  public AbstractNamedItem findByName(String name) {
    name = StringUtils.normalize(name);
    for (AbstractNamedItem item : this.items) {
      if (name.equals(item.getName()) || name.equals(item.getId())) {
        return item;
      }
    }

    return null;
  }
}
