/*
 * Returns a copy of a composite field's child array, so callers can change the copy without
 * touching the field's own array.
 */
package SellaRex;

public class FieldDefUtil {

    public static FieldDef[] copyChildren(CompositeFieldDef field) {
        return field.children.clone();
    }
}
