/*
 * Returns the second argument (default "true") when the input contains the first argument as a
 * substring, and otherwise the third argument (default "false"); any arguments after the third are
 * ignored.
 */
package SellaRex;

public class IfContainsFunction extends BaseFunction implements ValueFunction {

  @Override
  public String apply(final String value, final String[] args) throws QueryException {
    String ifTrueVal = "true";
    String ifFalseVal = "false";
    if (args.length < 1)
      throw new QueryException(StringUtils.nameOf(this), "You must set at least one parameter.");
    if (args.length > 1)
        ifTrueVal = args[1];
    if (args.length > 2)
        ifFalseVal = args[2];
    if (value.indexOf(args[0]) >= 0)
      return ifTrueVal;
    else
      return ifFalseVal;
  }

}
