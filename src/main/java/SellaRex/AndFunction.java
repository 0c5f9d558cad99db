/*
 * Computes a logical AND of the input value and the first argument. It returns the string "true"
 * only when both read as true. Text that cannot be read as a boolean counts as false.
 */
package SellaRex;

public class AndFunction extends BaseFunction implements ValueFunction {

  @Override
  public String apply(final String value, final String[] args) throws QueryException {
    if (args.length < 1)
      throw new QueryException(StringUtils.nameOf(this), "You must provide one parameter.");

    if (!getBooleanValue(value)) {
      return "false";
    }
    // Only the first parameter is evaluated.
    if (!getBooleanValue(args[0])) {
      return "false";
    }
    return "true";
  }

  /**
   * Any exception from parsing is caught and treated as false, so unparsable text never makes the
   * call fail.
   */
  private boolean getBooleanValue(final String value) {
    boolean b;
    try {
      b = StringUtils.toBoolean(value, false);
    } catch (Exception e) {
      b = false;
    }
    return b;
  }
}
