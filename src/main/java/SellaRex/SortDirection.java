/*
 * The two ORDER BY directions; SortItem treats a null direction as Asc.
 */
package SellaRex;

public enum SortDirection {
    Asc, Desc
}
