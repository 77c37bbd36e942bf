/*
 * Integrates a function over a..b adaptively. Pieces sit in a priority queue ordered by error
 * estimate, so the worst piece is always split next. The static block computes the nodes and
 * weights once. piece and gauss do the function evaluations, and integral keeps err and total up
 * to date as pieces are replaced.
 */
package lorvemex;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Adaptive Gauss-Legendre quadrature. Each piece of [a,b] is integrated by the 10-point rule on
 * the whole piece and on its two halves; the difference is the error estimate of the halves' sum.
 * The piece with the largest error is bisected until the summed error < e[1]*|I| + e[2]. The
 * nodes are interior, so f is never evaluated at a or b (the callers' integrands are 0/0 at the
 * upper limit). Only e[1] and e[2] are read; ua and ub are accepted for the callers and ignored.
 */
public class Integral {
	static final int NG = 10;            // Gauss-Legendre points
	static final int MAXSPLIT = 2000;    // bisections before the best estimate is returned
	static final double MINFRAC = 1e-15; // pieces narrower than this fraction of b-a are not split
	static final double[] xg = new double[NG], wg = new double[NG];

	static {
		// nodes: roots of the Legendre polynomial P_NG by Newton's method; weights 2/((1-x^2)P'^2)
		for(int i=0; i<NG; i++) {
			// Starting estimate of root i. The roots come out in decreasing order, from near 1 to
			// near -1.
			double x = Math.cos(Math.PI*(i + 0.75)/(NG + 0.5));
			double[] pd = legendre(x);
			for(int it=0; it<50; it++) {
				double dx = pd[0]/pd[1];
				x -= dx;
				pd = legendre(x);
				if(Math.abs(dx) < 1e-15) break;
			}
			xg[i] = x;
			wg[i] = 2.0/((1.0 - x*x)*pd[1]*pd[1]);
		}
	}

	// P_NG(x) and its derivative by the three-term recurrence
	static double[] legendre(double x) {
		double p0 = 1.0, p1 = x, p2;
		for(int k=2; k<=NG; k++) {
			p2 = ((2*k - 1)*x*p1 - (k - 1)*p0)/k;
			p0 = p1;
			p1 = p2;
		}
		// The derivative comes from (x^2-1)P'_n = n(xP_n - P_(n-1)), with p0 holding P_(NG-1).
		return new double[] {p1, NG*(x*p1 - p0)/(x*x - 1.0)};
	}

	public static double integral(double a, double b, AE_integral_method f, double[] e, boolean ua, boolean ub) {
		// Reversed limits are integrated over lo..hi and the sign is flipped at the end.
		if(a == b) return 0.0;
		double lo = Math.min(a, b), hi = Math.max(a, b);
		double minwidth = MINFRAC*(hi - lo);
		// a piece is {lo, hi, left half, right half, error}; the largest error comes first
		PriorityQueue<double[]> queue = new PriorityQueue<double[]>(64, new Comparator<double[]>() {
			public int compare(double[] p, double[] q) {return Double.compare(q[4], p[4]);}
		});
		double[] pc = piece(lo, hi, gauss(lo, hi, f, lo, hi), f, lo, hi);
		queue.add(pc);
		double total = pc[2] + pc[3], err = pc[4], frozen = 0.0;
		// Stops when the summed error meets the mixed relative and absolute tolerance, after
		// MAXSPLIT bisections, or when every piece has been frozen.
		for(int k=0; k<MAXSPLIT && !queue.isEmpty() && !(err < e[1]*Math.abs(total) + e[2]); k++) {
			pc = queue.poll();
			// The polled piece's error is removed before its children are added, so err stays the
			// sum over the queued pieces.
			err -= pc[4];
			double m = 0.5*(pc[0] + pc[1]);
			if(pc[1] - pc[0] < minwidth || pc[1] - pc[0] < 1000.0*Math.ulp(Math.max(Math.abs(pc[0]), Math.abs(pc[1])))) {
				// too small to split (e.g. at an integrable singularity): keep its value, drop its error
				frozen += pc[2] + pc[3];
				continue;
			}
			// A child's whole value is the parent's half, so each split costs two Gauss sums per
			// child, 40 calls of f.
			double[] left = piece(pc[0], m, pc[2], f, lo, hi), right = piece(m, pc[1], pc[3], f, lo, hi);
			total += left[2] + left[3] + right[2] + right[3] - pc[2] - pc[3];
			err += left[4] + right[4];
			queue.add(left);
			queue.add(right);
		}
		// sum afresh rather than trusting the running total
		double sum = frozen;
		// The queued and frozen pieces together cover lo..hi exactly once.
		for(double[] q : queue) sum += q[2] + q[3];
		return (a < b) ? sum : -sum;
	}

	// a piece from lo to hi whose whole-piece Gauss value is whole
	static double[] piece(double lo, double hi, double whole, AE_integral_method f, double a, double b) {
		double m = 0.5*(lo + hi);
		double l = gauss(lo, m, f, a, b), r = gauss(m, hi, f, a, b);
		return new double[] {lo, hi, l, r, Math.abs(whole - l - r)};
	}

	// 10-point Gauss-Legendre on lo..hi; a node that rounds onto a or b (only in pieces a few ulps
	// wide) is skipped, so f is never called at the limits
	static double gauss(double lo, double hi, AE_integral_method f, double a, double b) {
		double c = 0.5*(lo + hi), h = 0.5*(hi - lo), s = 0.0, x;
		for(int i=0; i<NG; i++) {
			x = c + h*xg[i];
			if(x > a && x < b) s += wg[i]*f.fx(x);
		}
		return s*h;
	}
}
