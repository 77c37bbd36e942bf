/*
 * count is static and shared by all instances. SolveDE.start sets it and allocates the arrays.
 */
package lorvemex;

/** Results of the last ODE solution: plotdata[compartment][time point] at ptime[0..count]. */
public class StorePlot {
	public static int count;
	public double[] ptime;
	public double[][] plotdata;
}
