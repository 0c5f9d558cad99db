package SellaRex;

public class AttributeFactory {

    public static AttributeSet create() {
        return new AttributeSet();
    }
}
