/*
 * Cumulative Hill curve from minpar, reaching half of A at t = T. Example: A 100 and T 10 give 50
 * at t 10.
 */
package lorvemex;

import responsefunction.PBPKabsorb;

/** Hill amount absorbed by time t: A*t^n/(t^n + T^n) with A, T, n in S.minpar[1..3]. */
public class HillFunctionAmt implements PBPKabsorb.sfunction {
	public double evaluate(double t) {
		double tn = Math.pow(t, S.minpar[3]);
		return S.minpar[1]*tn/(tn + Math.pow(S.minpar[2], S.minpar[3]));
	}
}
