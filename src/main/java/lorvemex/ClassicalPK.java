/*
 * Builds PKstring, a text summary of AUC, Cmax and Tmax for each plotted curve and each measured
 * data set, within the window mstart..mend.
 */
package lorvemex;

/** AUC (trapezoid from mstart to mend), Cmax and Tmax of every plotted curve and data set. */
public class ClassicalPK {
	public static String PKstring;

	static String pk(String name, double[] t, double[] c, int n) {
		// With no point inside the window, Cmax stays -1e30 and Tmax stays 0.
		double auc = 0, cmax = -1e30, tmax = 0;
		for(int i=0; i<n; i++) {
			if(t[i] < S.modelplot.mstart || t[i] > S.modelplot.mend) continue;
			// A trapezoid is added only when both of its ends lie inside the window, so the area
			// never reaches outside it.
			if(i > 0 && t[i-1] >= S.modelplot.mstart) auc += 0.5*(c[i] + c[i-1])*(t[i] - t[i-1]);
			if(c[i] > cmax) {cmax = c[i]; tmax = t[i];}
		}
		return "\n   " + name + ":  AUC = " + LorvemexFinish.df1.format(auc) + "   Cmax = "
				+ LorvemexFinish.df1.format(cmax) + "   Tmax = " + LorvemexFinish.df1.format(tmax);
	}

	public static void intcurve() {
		PKstring = "\n\nClassical PK from " + S.modelplot.mstart + " to " + S.modelplot.mend + " minutes:";
		for(int j=0; j<S.modelplot.nplots; j++)
			PKstring += pk(Convert.conv_inttoname(S.modelplot.icomp[j]), S.modelplot.time, S.modelplot.data[j], S.modelplot.nt+1);
		for(int d=0; d<S.ndataplot; d++) {
			double[][] e = S.experData[d];
			double[] t = new double[e.length], c = new double[e.length];
			for(int i=0; i<e.length; i++) {t[i] = e[i][0]; c[i] = e[i][1];}
			PKstring += pk("ExpData" + (d+1), t, c, e.length);
		}
	}
}
