/*
 * Function of one double, evaluated by Integral.gauss only at interior points of the range.
 */
package lorvemex;

/** The integrand of Integral.integral. */
public interface AE_integral_method {
	double fx(double x);
}
