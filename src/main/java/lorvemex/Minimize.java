/*
 * Compares the last ODE solution with measured data. model interpolates plotresults for one organ
 * at a data time. FindRmsError averages the squared or absolute, optionally relative, differences.
 * checkMinOrgan makes sure the fitted organ is among the plotted curves.
 */
package lorvemex;

/** Error between the model and the measured data, and the plotting of the fitted organ. */
public class Minimize {

	/** Model value of organ k, in its unit, at time t, interpolated linearly in the ODE results. */
	static double model(int k, double t) {
		double[] pt = S.plotresults.ptime;
		int i = 1;
		while(i < StorePlot.count && pt[i] < t) i++;
		double f = (t - pt[i-1])/(pt[i] - pt[i-1]);
		double c = S.plotresults.plotdata[k][i-1] + f*(S.plotresults.plotdata[k][i] - S.plotresults.plotdata[k][i-1]);
		return Convert.convunit(k, c);
	}

	/** Mean error of the points of data set mindataset from datastart up to mend. */
	public static double FindRmsError() {
		double[][] data = S.experData[S.mindataset];
		double sum = 0;
		int n = 0;
		for(int i=S.datastart; i<data.length; i++) {
			if(data[i][0] > S.modelplot.mend) break;
			double m = model(S.minorgan, data[i][0]);
			double e = m - data[i][1];
			// With wterr >= 0, the error is taken relative to the model value plus errdel.
			if(S.wterr >= 0) e = e/(m + S.errdel);
			// errfunc 2 sums absolute errors, and any other value sums squares.
			sum += (S.errfunc == 2) ? Math.abs(e) : e*e;
			n++;
		}
		// With no point in range, the error is 0.
		return (n > 0) ? sum/n : 0;
	}

	/** Adds the fitted organ to the plotted compartments when it is not plotted. */
	public static void checkMinOrgan() {
		for(int j=0; j<S.modelplot.nplots; j++) if(S.modelplot.icomp[j] == S.minorgan) return;
		if(S.minorgan < 0) return;
		S.modelplot.icomp[S.modelplot.nplots] = S.minorgan;
		S.modelplot.nplots++;
	}
}
