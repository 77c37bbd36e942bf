/*
 * Sums the input rates of all doses at time t into S.locinput[snum], which is cleared on every
 * call. SolveDE.deriv calls it at every stage. Input 1 takes its amount, time constant and Hill n
 * from varx kind 10, so fitted values take effect.
 */
package lorvemex;

import responsefunction.Deconvol_Hill;
import responsefunction.PBPKabsorb;

/**
 * Input rates (mg/min) into each organ at time t, in S.locinput[snum]. An input into the lung is
 * an inspired concentration.
 */
public class Cinput3 {
	public void cinput(int snum, double t) {
		double[] loc = S.locinput[snum];
		for(int k=0; k<=A.NORGAN; k++) loc[k] = 0;
		// With a spline forcing, only the vein entry is set and the listed inputs are ignored.
		if(S.findSpline > 0) {
			loc[S.vein] = PBPKabsorb.splinefunctionfit(t);   // vein forced to the spline of the data
			return;
		}
		for(int i=1; i<=S.ninput; i++) {
			Finput f = S.finputz[snum][i];
			double amt = f.rate, tau = f.tend, hn = f.hn, r = 0;
			if(i == 1) {amt = S.varx[snum][10][1]; tau = S.varx[snum][10][2]; hn = S.varx[snum][10][3];}
			if(f.type == 1) {if(t >= f.tbeg && t < tau) r = amt;}
			else if(f.type == 2) {if(t >= f.tbeg) r = amt/tau*Math.exp(-(t-f.tbeg)/tau);}
			else if(f.type == 3) {if(t > f.tbeg) r = Deconvol_Hill.retHill(t-f.tbeg, amt, tau, hn);}
			loc[f.organ] += r;
		}
	}
}
