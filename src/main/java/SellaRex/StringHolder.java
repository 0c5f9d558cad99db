package SellaRex;

/** A mutable string value, empty at first. */
class StringHolder {
    private String value = "";

    public int length() {
        return value.length();
    }

    public void set(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }
}
