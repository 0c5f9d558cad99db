/*
 * Computes the arctangent of exactly one numeric string parameter and returns the result in
 * radians as a string; any other parameter count throws.
 */
package SellaRex;

public class AtanFunction extends BaseFunction implements Evaluable {

	@Override
	public String evaluate(String[] parameters) throws QueryException {
		if (parameters.length != 1) {
			throw ErrorFactory
					.create("ATAN",
							"You must set one parameter.", new Object[0]);
		}

		double[] res = new double[1];
		// res is an out-parameter that receives the parsed value when tryParse succeeds.
		if (!NumberParser.tryParse(parameters[0], res)) {
			// Could not parse value.
			NumberParser.reportInvalid("ATAN", parameters[0]);
		}

		return "" + Math.atan(res[0]);
	}

}
