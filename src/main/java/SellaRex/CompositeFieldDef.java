package SellaRex;

/** A column made of other columns. */
public class CompositeFieldDef extends FieldDef {
    final FieldDef[] children;

    public CompositeFieldDef(FieldDef[] children) {
        this.children = children;
    }

    @Override
    public boolean isComposite() {
        return true;
    }
}
