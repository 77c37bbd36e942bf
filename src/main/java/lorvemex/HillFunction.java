/*
 * Adapts Deconvol_Hill.retHill to the sfunction interface, so the fitted Hill parameters in minpar
 * can be plotted against time.
 */
package lorvemex;

import responsefunction.Deconvol_Hill;
import responsefunction.PBPKabsorb;

/** Hill absorption rate with amount S.minpar[1], time constant S.minpar[2] and Hill number S.minpar[3]. */
public class HillFunction implements PBPKabsorb.sfunction {
	public double evaluate(double t) {
		return Deconvol_Hill.retHill(t, S.minpar[1], S.minpar[2], S.minpar[3]);
	}
}
