package SellaRex;

/** A table whose rows may be read from inside the rows of a parent entity (other:parententityname). */
public interface ParentEntityDef {

    String getProperty(String name);
}
