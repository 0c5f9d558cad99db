package SellaRex;

import java.util.List;

/** Reads the field records of an entity's meta URL (the request the options describe). */
public class FieldMetadataReader {
    private final MetadataBuilder builder;
    private final RequestContext context;
    private final AttributeSet options;

    public FieldMetadataReader(MetadataBuilder builder, RequestContext context, AttributeSet options, Object filter, Object listener) {
        this.builder = builder;
        this.context = context;
        this.options = options;
    }

    public List read() throws QueryException {
        return context.fetch(builder.connection, options);
    }
}
