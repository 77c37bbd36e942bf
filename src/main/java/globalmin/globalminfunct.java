/*
 * Finds a low minimum of f in the box by random multi-start. NSAMPLE points drawn in the box are
 * evaluated, and the NSTART lowest, together with the caller's fstart, become starting points for
 * powell. starts[0] always stays the caller's fstart, because the replacement search only looks at
 * slots 1..NSTART. fstart is overwritten in slots 1..n with the best refined point, and the error
 * there is returned.
 */
package globalmin;

import java.util.Random;

import lorvemex.powellFunct;
import powellmin.powell;

/**
 * Multi-start minimisation in the box gmin..gmax (all 1-based): a fixed-seed sample of points,
 * spread over the decades of each range, is evaluated; fstart and the best sampled points are
 * refined by powell and the best result is kept. The same seed gives the same fit on every run.
 */
public class globalminfunct {
	static final int NSAMPLE = 4000;     // sampled points
	static final int NSTART = 10;        // best sampled points refined by powell
	static final long SEED = 19980L;

	public static double globalmin(double[] gmin, double[] gmax, int n, double[] fstart, double ftol, powellFunct f) {
		int i, k;
		int len = Math.max(fstart.length, n+1);   // f may read slots above n
		double[][] starts = new double[NSTART+1][len];
		double[] err = new double[NSTART+1];
		double[] p = new double[len];
		Random rand = new Random(SEED);
		for(k=0; k<=NSTART; k++) {
			System.arraycopy(fstart, 0, starts[k], 0, fstart.length);
			err[k] = Double.MAX_VALUE;
		}
		// sample: log-uniform from gmax/1e6 (or gmin if larger) to gmax
		for(int s=0; s<NSAMPLE; s++) {
			System.arraycopy(fstart, 0, p, 0, fstart.length);
			for(i=1; i<=n; i++) {
				double lo = Math.max(gmin[i], gmax[i]*1e-6);
				// Example: gmin 0 and gmax 100 give lo = 1e-4, so p runs from 1e-4 to 100 over six
				// decades. With gmin 1 it spans only two decades. When gmax <= 0, lo is not
				// positive and the draw falls back to uniform.
				p[i] = (lo > 0) ? lo*Math.pow(gmax[i]/lo, rand.nextDouble()) : gmin[i] + rand.nextDouble()*(gmax[i] - gmin[i]);
			}
			double e = f.minfunct(p);
			// The worst of slots 1..NSTART is replaced. Unfilled slots hold MAX_VALUE, so the
			// first samples fill them. A NaN e fails the < test and is never kept.
			int worst = 1;
			for(k=2; k<=NSTART; k++) if(err[k] > err[worst]) worst = k;
			if(e < err[worst]) {err[worst] = e; System.arraycopy(p, 0, starts[worst], 0, len);}
		}
		// powell fills xi with unit vectors itself, so the zeros here only give it the right size.
		double[][] xi = new double[n+1][n+1];
		int[] iter = new int[2];
		double[] fret = new double[2];
		double besterr = Double.MAX_VALUE;
		for(k=0; k<=NSTART; k++) {
			powell.powell(starts[k], xi, n, ftol, iter, fret, f);
			if(fret[0] < besterr) {   // a NaN error never wins
				besterr = fret[0];
				for(i=1; i<=n; i++) fstart[i] = starts[k][i];
			}
		}
		// the last call is at the returned point, so the caller's global state matches fstart
		besterr = f.minfunct(fstart);
		System.out.println("globalmin: best error = " + besterr);
		return besterr;
	}
}
