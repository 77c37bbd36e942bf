/*
 * Holds all state shared between the model, solvers, fitting and output as public static fields
 * that are read and written directly. The static block runs new A() on the first use of S, so
 * every array is allocated and set to the standard subject before any other code reads it.
 */
package lorvemex;

/**
 * The program's shared state: every field is public static. Organ arrays have A.NORGAN+1 slots;
 * "per snum" arrays have 2 rows, row 1 in use. The values are written by new A().
 */
public class S {
	// organ indices
	public static int vein = 0, artery = 1, portal = 2, lung = 3, liver = 4, kidney = 5, muscle = 8, skin = 9,
			other = 10, lipid = 11, armname = 13;
	// organ data
	public static double[] stWt, F, fclear, klip, fr_arm, flow, abs_clr;
	public static int[] concunit, Nname;
	public static double bonewt;
	// per snum
	public static double[][][] varx;
	public static double[][] kconv, lvw, locinput;
	public static Finput[][] finputz;
	public static Finput[] finput;
	public static String[] cunitz;
	public static String cunit;
	public static int ninput;
	// subject and solute
	public static double bodywt, fatfr, olw, fu, bp, kgas;
	// plots
	public static ModelPlot modelplot;
	public static StorePlot plotresults;
	// measured data
	public static double[][][] experData;
	public static int[] ndatapts;
	public static int ndataplot, mindataset, datastart;
	public static double starttime;
	// fit
	public static int minorgan, adjustn, errfunc, printout;
	public static double wterr, errdel, minerr;
	public static int[][] ivar;
	public static double[] minpar;
	public static int adjustbodyn, adjustorgann, calledmulti, odesolver;
	public static int[][] firsttime;
	// modes
	public static int noncomp, deconv, deconvMethod, fitvein, useconst, findInput, findtype, findHill, findSpline, findExp;
	// response function
	public static int nexp, nresfit, Nvein, veinerrfunc, useweight;
	public static double veinwterr, responseErr;
	public static double[] rpar;
	public static double[][] veinconc;
	// deconvolution
	public static double[] HillPar;
	public static int HillData;
	public static double[][] Hillinput;
	public static double HillError, estAmount, clearance_nc;
	// spline
	public static int N;
	public static double[] x, a, b, c, d, PBPKabs, PBPKabsrate;
	// text
	public static String Title, pkquestout, lorvemexFout;

	static {
		new A();
	}
}
