/*
 * Error function passed to powell and globalmin. x[1..n] holds the parameters.
 */
package lorvemex;

/** The function minimized by powell; x is 1-based. */
public interface powellFunct {
	double minfunct(double[] x);
}
