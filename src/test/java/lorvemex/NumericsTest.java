/*
 * Checks the two numerical routines the fits rest on: the adaptive integral, on a Hill rate that
 * must not turn NaN at the upper limit, and the powell minimiser, on a quadratic with its minimum
 * at (1, 2).
 */
package lorvemex;

import static org.junit.Assert.*;

import org.junit.Test;

import powellmin.powell;
import responsefunction.Deconvol_Hill;

/** The integration and minimisation that the fits rest on. */
public class NumericsTest {

	@Test
	public void integralOfHillRateWithZeroOverZeroAtUpperLimitIsHillAmount() {
		final double b = 20;
		AE_integral_method f = new AE_integral_method() {
			public double fx(double x) {
				// The integrand is the rate at b - x, so the upper limit x = b evaluates retHill
				// at 0; the assert fails if any evaluation gives NaN.
				double r = Deconvol_Hill.retHill(b - x, 10, 20, 1.5);
				assertFalse("evaluated at the upper limit", Double.isNaN(r));
				return r;
			}
		};
		double[] e = new double[7];
		e[1] = 1e-6; e[2] = 1e-6;
		// The Hill amount at time 20 for amount 10, T 20 and n 1.5 is 10*20^1.5/(20^1.5 + 20^1.5)
		// = 5.
		assertEquals(5.0, Integral.integral(0, b, f, e, true, true), 1e-4);
	}

	@Test
	public void powellLeavesItsLastCallAtTheReturnedMinimum() {
		final double[] last = new double[3];
		powellFunct f = new powellFunct() {
			public double minfunct(double[] x) {
				last[1] = x[1]; last[2] = x[2];
				// Any point with negative x[1] gets 100, far above the minimum of 0.
				if(x[1] < 0) return 100;
				return (x[1]-1)*(x[1]-1) + 10*(x[2]-2)*(x[2]-2) + (x[1]-1)*(x[2]-2);
			}
		};
		double[] p = {0, 3, -1};
		int[] iter = new int[2];
		double[] fret = new double[2];
		powell.powell(p, new double[3][3], 2, 1e-8, iter, fret, f);
		assertEquals(1, p[1], 1e-3);
		assertEquals(2, p[2], 1e-3);
		// The last evaluation must be at exactly the returned point, with no tolerance.
		assertEquals(p[1], last[1], 0);
		assertEquals(p[2], last[2], 0);
		assertEquals(0, fret[0], 1e-6);
	}
}
