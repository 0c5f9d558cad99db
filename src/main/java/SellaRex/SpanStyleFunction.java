/*
 * Wraps the input in an HTML span whose style attribute is the first parameter, e.g. "Hi" with
 * "color:red" gives <span style="color:red">Hi</span>.
 */
package SellaRex;

public class SpanStyleFunction extends BaseFunction implements ValueFunction
{
    @Override
    public String apply(final String input, final String[] params) throws QueryException {
        // At least one parameter is required; any beyond the first are ignored.
        if (params.length < 1) {
            throw new QueryException(StringUtils.nameOf(this), "You must set one parameter.");
        }
        final StringBuilder output = new StringBuilder();
        output.append("<span style=\"");
        output.append(params[0]);
        output.append("\">");
        output.append(input);
        output.append("</span>");
        return output.toString();
    }
}
