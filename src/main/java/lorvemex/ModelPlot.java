/*
 * Plot settings and curves, created by new A() and refilled by Convert.convtoplot after each
 * solution. time and every data row have nt+1 entries.
 */
package lorvemex;

/** What is plotted: compartments icomp[0..nplots-1], and their curves data[j] at time[0..nt]. */
public class ModelPlot {
	public int type = 1, nt = 300, nplots = 1;
	public double mstart = 0, mend = 300;
	public int[] icomp;
	public double[] time;
	public double[][] data;
}
