/*
 * Minimises f by Powell's method. powell sweeps the directions calling linmin, which brackets the
 * minimum along one direction and hands it to brent. p changes in place only when a lower value is
 * found, fret[0] carries the current best value and iter[0] the iteration count. xi is reset to
 * unit vectors on entry, and its columns rotate as directions are replaced.
 */
package powellmin;

import lorvemex.powellFunct;

/**
 * Powell's direction-set minimisation of f over p[1..n] (1-based; slot 0 and any slots above n are
 * passed to f unchanged). Each direction is searched by a golden-section bracket and Brent's
 * method. A NaN or infinite value of f counts as the largest double, and a fixed penalty for
 * infeasible points only stops the bracket. The last call of f.minfunct is at the returned p.
 */
public class powell {
	static final int ITMAX = 200;          // outer iterations
	static final int NEXPAND = 60;         // bracket expansions before the best point is kept
	static final int BRENTMAX = 100;       // Brent iterations
	static final double GOLD = 1.618034;   // bracket expansion ratio
	static final double CGOLD = 0.381966;  // golden section fraction
	static final double TOL = 2.0e-4;      // fractional tolerance of the step along a direction
	static final double ZEPS = 1.0e-10;    // absolute tolerance of the step

	public static void powell(double[] p, double[][] xi, int n, double ftol, int[] iter, double[] fret, powellFunct f) {
		int i, j, ibig;
		double fp, fptt, del, t;
		// ptt is a clone, so slots outside 1..n reach f unchanged at the extrapolated point.
		double[] pt = new double[n+1], ptt = p.clone(), xit = new double[n+1];

		// every caller passes zeros: start from the unit vectors (column i is direction i)
		for(i=1; i<=n; i++) for(j=1; j<=n; j++) xi[i][j] = (i == j) ? 1.0 : 0.0;
		fret[0] = eval(f, p);
		for(j=1; j<=n; j++) pt[j] = p[j];
		for(iter[0]=1; ; iter[0]++) {
			fp = fret[0];
			ibig = 0;
			del = 0.0;   // largest decrease along one direction
			for(i=1; i<=n; i++) {
				for(j=1; j<=n; j++) xit[j] = xi[j][i];
				fptt = fret[0];
				fret[0] = linmin(p, xit, n, fret[0], f);
				if(fptt - fret[0] > del) {del = fptt - fret[0]; ibig = i;}
			}
			// Converged when the relative decrease over a full sweep is within ftol. The 1e-10
			// ends the loop when fret is near zero.
			if(2.0*Math.abs(fp - fret[0]) <= ftol*(Math.abs(fp) + Math.abs(fret[0])) + 1e-10) break;
			if(iter[0] >= ITMAX) {
				System.out.println("powell: " + ITMAX + " iterations, error = " + fret[0]);
				break;
			}
			// extrapolate along the mean direction of this iteration
			for(j=1; j<=n; j++) {
				// ptt = p + (p - pt), a point as far beyond the new p as the sweep moved.
				ptt[j] = 2.0*p[j] - pt[j];
				xit[j] = p[j] - pt[j];
				pt[j] = p[j];
			}
			fptt = eval(f, ptt);
			if(fptt < fp && ibig > 0) {
				// The direction is replaced only when t < 0, that is when the extrapolated point
				// is low enough and the decrease did not come mostly from one direction.
				t = 2.0*(fp - 2.0*fret[0] + fptt)*(fp - fret[0] - del)*(fp - fret[0] - del) - del*(fp - fptt)*(fp - fptt);
				if(t < 0.0) {
					// replace the direction of largest decrease by the mean direction
					fret[0] = linmin(p, xit, n, fret[0], f);
					// Direction ibig is overwritten by the last one, and the new direction goes
					// into column n.
					for(j=1; j<=n; j++) {xi[j][ibig] = xi[j][n]; xi[j][n] = xit[j];}
				}
			}
		}
		// the last call is at the returned point, so the caller's global state matches p
		fret[0] = f.minfunct(p);
	}

	// f with NaN and infinity replaced by the largest double, so that comparisons stay ordered
	static double eval(powellFunct f, double[] x) {
		double v = f.minfunct(x);
		return (Double.isNaN(v) || Double.isInfinite(v)) ? Double.MAX_VALUE : v;
	}

	// f at p + s*xit, evaluated in the work array x
	static double f1(powellFunct f, double[] p, double[] xit, int n, double s, double[] x) {
		for(int j=1; j<=n; j++) x[j] = p[j] + s*xit[j];
		return eval(f, x);
	}

	/**
	 * Minimises f along xit from p (where f = fp). Moves p to the best point found when it is lower
	 * than fp and returns its value; otherwise leaves p and returns fp.
	 */
	static double linmin(double[] p, double[] xit, int n, double fp, powellFunct f) {
		int j, k;
		// x is a work copy, so slots outside 1..n keep p's values at every trial point.
		double[] x = p.clone();
		double ax, bx, cx, fa, fb, fc, tmp, smin, fmin;
		boolean zero = true;
		for(j=1; j<=n; j++) if(xit[j] != 0.0) zero = false;
		if(zero) return fp;

		// bracket: go downhill from a to b, expanding by the golden ratio until f rises
		ax = 0.0; fa = fp;
		bx = 1.0; fb = f1(f, p, xit, n, bx, x);
		// The search must run from the higher point toward the lower. Example: if f(1) > f(0),
		// then a = 1, b = 0 and c = -1.618.
		if(fb > fa) {
			tmp = ax; ax = bx; bx = tmp;
			tmp = fa; fa = fb; fb = tmp;
		}
		cx = bx + GOLD*(bx - ax);
		fc = f1(f, p, xit, n, cx, x);
		// Each expansion steps GOLD times the last distance. After NEXPAND expansions the best
		// point so far is used.
		for(k=0; fb > fc && k<NEXPAND; k++) {
			ax = bx; fa = fb;
			bx = cx; fb = fc;
			cx = bx + GOLD*(bx - ax);
			fc = f1(f, p, xit, n, cx, x);
		}
		// fc < fb only when the expansion limit was reached, so c is then the lowest point seen.
		if(fc < fb) {   // no bracket: keep the best point found
			smin = cx; fmin = fc;
		} else {
			double[] fout = new double[1];
			smin = brent(Math.min(ax, cx), Math.max(ax, cx), bx, fb, p, xit, n, f, x, fout);
			fmin = fout[0];
		}
		// A move is kept only if it beats fp, so linmin never raises f.
		if(fmin < fp) {
			for(j=1; j<=n; j++) p[j] += smin*xit[j];
			return fmin;
		}
		return fp;
	}

	/**
	 * Brent's method on a <= s <= b, starting from the interior point s with value fs: parabolic
	 * steps through the three best points when they fall well inside the interval and shrink,
	 * golden-section steps otherwise. Returns the best step and its value in fout[0].
	 */
	static double brent(double a, double b, double s, double fs, double[] p, double[] xit, int n,
			powellFunct f, double[] x, double[] fout) {
		double w = s, v = s, fw = fs, fv = fs;   // second and third best points
		double d = 0.0, e = 0.0;                 // last step and the step before
		double u, fu, m, tol1, tol2, r, q, pp, eold;
		for(int it=0; it<BRENTMAX; it++) {
			m = 0.5*(a + b);
			tol1 = TOL*Math.abs(s) + ZEPS;
			tol2 = 2.0*tol1;
			// Stops when both ends of the interval lie within tol2 of s.
			if(Math.abs(s - m) <= tol2 - 0.5*(b - a)) break;
			boolean golden = true;
			if(Math.abs(e) > tol1) {
				// vertex of the parabola through s, w, v is at s + pp/q
				r = (s - w)*(fs - fv);
				q = (s - v)*(fs - fw);
				pp = (s - v)*q - (s - w)*r;
				q = 2.0*(q - r);
				// The sign moves into pp, so q >= 0 and the step is pp/q.
				if(q > 0.0) pp = -pp; else q = -q;
				eold = e;
				e = d;
				// written so that a NaN from overflowing penalties fails the test
				if(Math.abs(pp) < Math.abs(0.5*q*eold) && pp > q*(a - s) && pp < q*(b - s)) {
					d = pp/q;
					u = s + d;
					// Keeps the trial point at least tol2 from either end by stepping tol1 toward
					// the midpoint.
					if(u - a < tol2 || b - u < tol2) d = (m >= s) ? tol1 : -tol1;
					golden = false;
				}
			}
			if(golden) {
				// Golden step into the larger side of s, a CGOLD fraction of it.
				e = (s >= m) ? a - s : b - s;
				d = CGOLD*e;
			}
			// Steps are never shorter than tol1, so f is not evaluated at points too close to s to
			// matter.
			u = (Math.abs(d) >= tol1) ? s + d : s + ((d >= 0.0) ? tol1 : -tol1);
			fu = f1(f, p, xit, n, u, x);
			// New best: the interval shrinks to the side of s that holds u, and s, w and v shift
			// down one place.
			if(fu <= fs) {
				if(u >= s) a = s; else b = s;
				v = w; fv = fw;
				w = s; fw = fs;
				s = u; fs = fu;
			} else {
				// Worse point: u becomes the new end on its side and may replace w or v.
				if(u < s) a = u; else b = u;
				if(fu <= fw || w == s) {
					v = w; fv = fw;
					w = u; fw = fu;
				} else if(fu <= fv || v == s || v == w) {
					v = u; fv = fu;
				}
			}
		}
		fout[0] = fs;
		return s;
	}
}
