package SellaRex;

/** The value handler for a binary value bound as a VARCHAR parameter. */
class BinaryToStringHandler implements ValueHandler {
    private final ParamBinding binding;

    BinaryToStringHandler(ParamBinding binding) {
        this.binding = binding;
    }
}
