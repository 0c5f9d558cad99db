/*
 * Routes each opcode to a handler chosen by its numeric code from a 127-slot table that the
 * constructor fills once. Codes 1 to 4 go to scanner handlers. Codes 22 to 26 go to aggregator
 * handlers that share one ScratchBuffer. Codes 5 to 21, 27, 28 and 31 reuse the NopHandler in slot
 * 0. Codes past the table, or whose slot is empty, fall back to slot 126, which holds that same
 * handler.
 */
package core;

/**
 * Dispatches opcodes to the handler registered for their code.
 */

final class OpcodeDispatcher implements OpcodeHandler {
    /**
     * The same instance is passed to all five aggregator handlers, so they work on one shared
     * buffer.
     */
    private final ScratchBuffer scratch = new ScratchBuffer();
    private final ExecutionContext context;
    private ExecutionConfig config;
    private OpcodeHandler[] handlers = new OpcodeHandler[127];

    public OpcodeDispatcher(ExecutionContext context, ExecutionConfig config) {
        this.context = context;
        this.config = config;
        registerHandlers();
    }

    private void registerHandlers() {
        handlers[0] = new NopHandler(context,
                config);

        handlers[1] = new IntScannerHandler(context,
                config);
        handlers[2] = new ScannerHandler(context,
                config);
        handlers[3] = new ScalarScannerHandler(context,
                config);
        handlers[4] = new CompoundScannerHandler(context,
                config);
        handlers[5] = handlers[0];
        handlers[6] = handlers[0];
        handlers[7] = handlers[0];
        handlers[8] = handlers[0];
        handlers[9] = handlers[0];
        handlers[10] = handlers[0];
        handlers[11] = handlers[0];
        handlers[12] = handlers[0];
        handlers[13] = handlers[0];
        handlers[14] = handlers[0];
        handlers[15] = handlers[0];
        handlers[16] = handlers[0];
        handlers[17] = handlers[0];
        handlers[18] = handlers[0];
        handlers[19] = handlers[0];
        handlers[20] = handlers[0];
        handlers[21] = handlers[0];
        handlers[31] = handlers[0];

        handlers[22] = new FirstAggregatorHandler(context,
                config, scratch);
        handlers[23] = new LastAggregatorHandler(context,
                config, scratch);
        handlers[24] = new SecondAggregatorHandler(context,
                config, scratch);
        handlers[25] = new LookaheadFirstAggregatorHandler(context,
                config, scratch);
        handlers[26] = new MaxHandler(context,
                config, scratch);

        handlers[27] = handlers[0];
        handlers[28] = handlers[0];

        // fallback for codes without a handler
        handlers[126] = handlers[0];
    }

    @Override
    public OpcodeResult handle(Opcode opcode)
            throws Exception {
        OpcodeHandler handler = null;
        // Example: code 200 is past the 127 slots and uses slot 126. Code 29 lies inside the table
        // but has no handler, so the null check below also picks slot 126.
        if (opcode.getCode() >= handlers.length) {
            handler = handlers[126];
        } else {
            handler = handlers[opcode.getCode()];
        }
        if (null == handler) {
            handler = handlers[126];
        }
        return handler.handle(opcode);
    }
}
