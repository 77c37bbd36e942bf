/*
 * Sets the default subject and model settings by writing every field of S that other code reads.
 * The static block of S runs it once, and calling new A() again restores the defaults. Organ
 * arrays have NORGAN+1 slots, so an index runs from vein 0 to arm vein 13. Per-snum arrays have
 * two rows, and only row 1 is filled with values.
 */
package lorvemex;

/**
 * Constants of the model and the standard subject: the constructor writes the standard values
 * into S, so new A() resets the program to the standard 70 kg, 21% fat subject.
 */
public class A {
	public static final int MAXORGAN = 11;   // last organ index without the extra adipose compartments
	public static final int NEXTRA = 2;      // number of adipose compartments (11 and 12)
	public static final int N = 12;          // last ODE compartment
	public static final int NORGAN = 13;     // last plottable index (arm vein)
	public static final int MAXSOLUTE = 1;

	public A() {
		int k, snum = 1;
		// stWt, F and klip are indexed by organ 0..13. calculate1 scales stWt to the subject's
		// weights, and calculate2 multiplies F by those weights to get flows.
		double[] stWt = {3.4, 1.7, 1.6, 0.5, 1.8, 0.31, 1.45, 0.33, 28.0, 3.3, 6.0, 5.9, 8.8, 0};
		double[] F = {0, 0, 0.7, 0, 0.2, 3.9, 0.52, 0.75, 0.027, 0.09, 0.05, 0.04, 0.015, 0};
		double[] klip = {0.005, 0.005, 0.05, 0.01, 0.05, 0.04, 0.11, 0.04, 0.02, 0.05, 0.03, 0.8, 0.8, 0};
		S.stWt = stWt; S.F = F; S.klip = klip;
		S.fclear = new double[NORGAN+1]; S.fr_arm = new double[NORGAN+1];
		S.flow = new double[NORGAN+1]; S.abs_clr = new double[NORGAN+1];
		S.concunit = new int[NORGAN+1];
		// concunit 2 falls to the default case of Convert.convunit, which returns K*C.
		for(k=0; k<=NORGAN; k++) {S.fclear[k] = 1; S.concunit[k] = 2;}
		S.fr_arm[S.muscle] = 0.7;
		// Holds the first and last adipose compartment indices, 11 and 12.
		S.Nname = new int[] {0, S.lipid, S.lipid+NEXTRA-1};
		S.bonewt = 4.0;

		S.varx = new double[2][11][NORGAN+1];
		S.kconv = new double[2][NORGAN+1]; S.lvw = new double[2][NORGAN+1]; S.locinput = new double[2][NORGAN+1];
		// A negative kind-6 value selects linear clearance v5*C/K in calculate2 and SolveDE.deriv
		// instead of the saturable form.
		for(k=0; k<=NORGAN; k++) S.varx[snum][6][k] = -1;   // linear clearance
		// This is the only positive kind-5 entry, so by default only the liver clears the solute.
		S.varx[snum][5][S.liver] = 0.5;
		S.varx[snum][7][2] = 1;      // ECF
		S.varx[snum][7][3] = 0.1;    // kidney clearance
		S.varx[snum][7][10] = 3;     // alveolar volume
		S.varx[snum][7][11] = 5;     // alveolar ventilation
		S.ninput = 3;
		// Rows 0 and 1 each get ninput+1 inputs. finput aliases row snum, so writes through
		// S.finput change finputz[1].
		S.finputz = new Finput[2][S.ninput+1];
		for(int s=0; s<2; s++) for(int i=0; i<=S.ninput; i++) {S.finputz[s][i] = new Finput(); S.finputz[s][i].hn = 1.5;}
		S.finput = S.finputz[snum];
		// Only input 1 carries a dose: type 1, a constant rate of 10 until tend 10, into organ 0,
		// the vein.
		S.finput[1].rate = 10; S.finput[1].tend = 10;
		S.cunitz = new String[] {"mg", "mg"}; S.cunit = "mg";

		S.bodywt = 70; S.fatfr = 0.21; S.olw = 1; S.fu = 1; S.bp = 1; S.kgas = 0;

		S.modelplot = new ModelPlot();
		// icomp has two slots beyond NORGAN, so checkMinOrgan can append the fitted organ.
		S.modelplot.icomp = new int[NORGAN+3];
		S.modelplot.icomp[0] = S.vein;
		S.modelplot.time = new double[S.modelplot.nt+1];
		// With the ModelPlot defaults nt 300 and mend 300, this gives 301 points one minute apart.
		for(int i=0; i<=S.modelplot.nt; i++) S.modelplot.time[i] = i*S.modelplot.mend/S.modelplot.nt;
		S.modelplot.data = new double[S.modelplot.nplots][S.modelplot.nt+1];
		S.plotresults = new StorePlot();

		S.experData = new double[1][0][2]; S.ndatapts = new int[1];
		S.ndataplot = 0; S.mindataset = 0; S.datastart = 0; S.starttime = 0;
		S.minorgan = -1; S.adjustn = 0; S.errfunc = 1; S.printout = 0; S.wterr = 0.1;
		S.ivar = new int[30][3]; S.minpar = new double[30];
		S.odesolver = 0; S.firsttime = new int[MAXSOLUTE+1][NORGAN+1];
		S.noncomp = 0; S.deconv = 0; S.deconvMethod = 0; S.fitvein = 0; S.useconst = -1;
		S.findInput = 0; S.findtype = 0; S.findHill = -1; S.findSpline = -1; S.findExp = -1;
		S.nexp = 2; S.Nvein = 0; S.veinerrfunc = 1; S.veinwterr = 0.1;
		S.rpar = new double[8]; S.veinconc = new double[0][2];
		S.HillPar = new double[4]; S.estAmount = 100;
		S.Title = "LorveMex"; S.pkquestout = "PBPK plot.xls"; S.lorvemexFout = "PBPK function.xls";
	}
}
