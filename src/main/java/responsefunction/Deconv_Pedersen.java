/*
 * Recovers an absorption-rate curve from vein concentrations by numerical deconvolution.
 * runPedersen copies S.Hillinput into a 1-based table, and splinefit writes natural cubic spline
 * coefficients into the shared S.x, S.a, S.b, S.c and S.d. The spline is then sampled at nsteps
 * equal steps up to the last data time. Each step's rate is solved in turn from the sampled
 * concentration, less what the earlier steps already contribute, and the rates are summed into an
 * absorbed amount. plotcurves, also used by Deconv_Verotta, shows each result curve while it
 * borrows the shared plot settings in S and then puts them back.
 */
package responsefunction;

import java.io.File;
import java.io.IOException;

import jxl.write.WriteException;

import org.jfree.chart.ChartUtilities;
import org.jfree.ui.RefineryUtilities;

import lorvemex.A;
import lorvemex.LorvemexFinish;
import lorvemex.ModelPlot;
import lorvemex.S;

import valroVia.LorvemexGUI;
import valroVia.PlotAbsolute;

/* Deconvolution by the Pedersen method: the vein data are fitted by a natural cubic spline,
 * and the input rate is a step function whose convolution with the response function
 * R(t) = sum rpar[2i-1]*exp(-t/rpar[2i]) equals the spline at the end of every step.
 */
public class Deconv_Pedersen {

	/**
	 * Sets dt as the last data time divided by nsteps, and sizes the W, time, rate and amt arrays;
	 * the rate loop does about nsteps²/2 multiply-adds, so 1000 steps cost roughly half a million.
	 */
	static int nsteps = 1000;   // the number of steps of the input rate

	/**
	 * Natural cubic spline through data[i][1] (time), data[i][2] (concentration), i = 1..n.
	 * On interval i (x[i]..x[i+1]), f = a[i] + b[i]*tx + c[i]*tx^2 + d[i]*tx^3 with tx = t - x[i].
	 * All arrays are 1-based with n+1 slots. With n < 2 there is no interval to fit.
	 */
	public static void splinefit(int n, double[] x, double[] y, double[] a, double[] b, double[] c, double[] d, double[][] data) {
		int i;
		for(i = 1; i <= n; i++) {
			x[i] = data[i][1];   // time
			y[i] = data[i][2];   // concentration
			a[i] = y[i];
			b[i] = 0.0; c[i] = 0.0; d[i] = 0.0;
		}
		if(n < 2) {
			System.out.println("In splinefit: n = " + n + "  too few points for a spline");
			return;
		}
		double[] h = new double[n + 1];
		double[] alpha = new double[n + 1];
		double[] l = new double[n + 1];
		double[] mu = new double[n + 1];
		double[] z = new double[n + 1];
		// Times must be strictly increasing: an equal pair makes h[i] zero, and the divisions
		// below then give infinite or NaN coefficients.
		for(i = 1; i <= n - 1; i++) h[i] = x[i+1] - x[i];
		for(i = 2; i <= n - 1; i++) {
			alpha[i] = 3.0/h[i]*(a[i+1] - a[i]) - 3.0/h[i-1]*(a[i] - a[i-1]);
		}
		// tridiagonal system for c; natural spline: second derivative 0 at both ends
		l[1] = 1.0; mu[1] = 0.0; z[1] = 0.0;
		for(i = 2; i <= n - 1; i++) {
			// Forward sweep of the tridiagonal elimination: l is the pivot, mu the multiplier
			// carried to the next row and z the reduced right side; 2(x[i+1]-x[i-1]) equals
			// 2(h[i-1]+h[i]).
			l[i] = 2.0*(x[i+1] - x[i-1]) - h[i-1]*mu[i-1];
			mu[i] = h[i]/l[i];
			z[i] = (alpha[i] - h[i-1]*z[i-1])/l[i];
		}
		c[n] = 0.0;
		// Back substitution. Example with n = 2: no alpha is formed, so c[1] = 0 and d[1] = 0, and
		// b[1] = (y2 - y1)/h1 makes the fit the straight line between the two points.
		for(i = n - 1; i >= 1; i--) {
			c[i] = z[i] - mu[i]*c[i+1];
			b[i] = (a[i+1] - a[i])/h[i] - h[i]*(c[i+1] + 2.0*c[i])/3.0;
			d[i] = (c[i+1] - c[i])/(3.0*h[i]);
		}
		c[n] = 0.0;   // no interval starts at the last point
	}

	// the unit step: 1 for t >= 0, else 0
	public static double stepfunct(double t) {
		if(t >= 0.0) return 1.0;
		return 0.0;
	}

	/**
	 * Needs S.HillData, S.Hillinput, S.nexp and S.rpar to be set beforehand; it overwrites S.N and
	 * the spline arrays in S.
	 */
	public static void runPedersen() throws IOException, WriteException {
		int i, j, k;
		// the oral vein data with the point (0,0) first, as SetUp.setupsolve put them in S.Hillinput
		int nN = S.HillData;
		double[][] data = new double[nN + 1][3];
		for(i = 1; i <= nN; i++) {
			data[i][1] = S.Hillinput[i-1][0];  // time
			data[i][2] = S.Hillinput[i-1][1];  // concentration
		}
		S.N = nN;
		double[] y = new double[nN + 1];
		S.x = new double[nN + 1];
		S.a = new double[nN + 1];
		S.b = new double[nN + 1];
		S.c = new double[nN + 1];
		S.d = new double[nN + 1];
		splinefit(nN, S.x, y, S.a, S.b, S.c, S.d, data);

		// Checked only after the fit: data[0][1] is 0, so nN = 0 also lands in the return below
		// with tlast 0.
		double tlast = data[nN][1];
		if(nN < 2 || tlast <= 0.0) {
			System.out.println("In runPedersen: too few data points, N = " + nN);
			return;
		}
		// Example: a last data time of 120 gives dt = 0.12, and step k ends at time 0.12k.
		double dt = tlast/nsteps;
		System.out.println("In runPedersen  N = " + nN + "  last time = " + tlast + "  nexp = " + S.nexp);

		// W[m] = integral over one step of R(t_k - s), s in step k-m: exact integral of the exponentials
		double[] W = new double[nsteps + 1];
		// With u = t_k - s, step j covers u from (k-j)dt to (k-j+1)dt, and the integral of A
		// e^{-u/tau} over that span is A·tau·(e^{-m dt/tau} - e^{-(m+1)dt/tau}) with m = k-j. W
		// depends only on m, so it is computed once. Example: one exponential with A = 1, tau = 10
		// and dt = 0.12 gives W[0] = 10(1 - e^{-0.012}) ≈ 0.1193.
		for(int m = 0; m <= nsteps; m++) {
			W[m] = 0.0;
			for(i = 1; i <= S.nexp; i++) {
				double tau = S.rpar[2*i];
				W[m] = W[m] + S.rpar[2*i-1]*tau*(Math.exp(-m*dt/tau) - Math.exp(-(m + 1)*dt/tau));
			}
		}
		double[] time = new double[nsteps + 1];
		double[] rate = new double[nsteps + 1];   // rate[k] = rate on step k, from t_{k-1} to t_k
		double[] amt = new double[nsteps + 1];
		time[0] = 0.0;
		amt[0] = 0.0;
		for(k = 1; k <= nsteps; k++) {
			time[k] = k*dt;
			double conc = PBPKabsorb.splinefunctionfit(time[k]);
			if(k == nsteps) conc = data[nN][2];   // the spline is 0 after (and at rounding past) the last point
			double sum = 0.0;
			// The convolution at t_k is the sum over j = 1..k of rate[j]*W[k-j]. The earlier steps
			// are already known, so rate[k] is the only unknown, and solving for it makes the
			// convolution equal conc exactly at t_k. Rates may come out negative; nothing clips
			// them.
			for(j = 1; j < k; j++) sum = sum + rate[j]*W[k-j];
			rate[k] = (conc - sum)/W[0];
			// amt is exact for a step function: each step adds its constant rate times dt.
			amt[k] = amt[k-1] + rate[k]*dt;
		}
		rate[0] = rate[1];   // plot the first step from time 0
		double total = amt[nsteps];
		System.out.println("Pedersen deconvolution: total amount absorbed = " + total);

		plotcurves(new String[] {"Pedersen Deconvolution Absorption Rate", "Pedersen Deconvolution Absorption Amount"},
				new int[] {0, 0}, time, new double[][] {rate, amt});
		LorvemexFinish.writest = LorvemexFinish.writest + "\n\nDeconvolution - Pedersen method:";
		LorvemexFinish.writest = LorvemexFinish.writest + "\n    Total amount absorbed = " + LorvemexFinish.df1.format(total);
	}

	/**
	 * One window, PNG and xls (written by FunctionDataSet) per curve, each with the data points
	 * when its ndata is 1; S.modelplot, ndataplot, fitvein and pkquestout are restored afterwards.
	 */
	static void plotcurves(String[] titles, int[] ndata, double[] time, double[][] curves) throws IOException, WriteException {
		// Saved before the loop and restored in finally, so the caller's plot settings come back
		// even when a plot or a file write throws.
		ModelPlot saveplot = S.modelplot;
		int savendataplot = S.ndataplot;
		int savefitvein = S.fitvein;
		String savepkquestout = S.pkquestout;
		try {
			for(int k = 0; k < titles.length; k++) plotcurve(titles[k], k + 1, ndata[k], time, curves[k], saveplot);
		}
		finally {
			S.modelplot = saveplot;
			S.ndataplot = savendataplot;
			S.fitvein = savefitvein;
			S.pkquestout = savepkquestout;
		}
	}

	// one model curve: window, PNG and xls
	private static void plotcurve(String title, int plotnum, int ndata, double[] time, double[] y, ModelPlot old) throws IOException, WriteException {
		// Builds a fresh ModelPlot per curve and copies only type, mstart and mend from the
		// caller's. PlotAbsolute is given just a title and a number, so the curve reaches it
		// through these S fields, which must be set before it is built.
		S.modelplot = new ModelPlot();
		S.modelplot.type = old.type;
		S.modelplot.mstart = old.mstart;
		S.modelplot.mend = old.mend;
		S.modelplot.icomp = new int[A.NORGAN + 3];
		S.modelplot.icomp[0] = S.vein;
		S.modelplot.nplots = 1;
		// nt is the last index of time, which is 1000 for both deconvolutions.
		S.modelplot.nt = time.length - 1;
		S.modelplot.time = time;
		S.modelplot.data = new double[1][];
		S.modelplot.data[0] = y;
		S.ndataplot = ndata;
		S.fitvein = -1;
		S.pkquestout = title + ".xls";

		PlotAbsolute demo = new PlotAbsolute(title, plotnum);
		demo.pack();
		// Positions the window as fractions of the screen: each plot number moves it 0.03 and each
		// earlier run 0.1. For example, plotnum 2 in the second run (countplot 1) gives 0.28
		// across and 0.46 down.
		RefineryUtilities.positionFrameOnScreen(demo, 0.12 + 0.03*plotnum + LorvemexGUI.countplot * 0.1, 0.3 + 0.03*plotnum + LorvemexGUI.countplot * 0.1);
		// save the chart as a PNG format image file before the window paints the same chart
		File outfile = new File(title + ".png");
		ChartUtilities.saveChartAsPNG(outfile, PlotAbsolute.chart, PlotAbsolute.width, PlotAbsolute.height);
		demo.setVisible(true);
	}
}  // end of class
