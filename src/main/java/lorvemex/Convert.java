/*
 * Maps organ and parameter indices to printable labels. Converts model concentrations into the
 * unit chosen per organ, and moves values between the ODE results, the plot curves and the organ
 * parameter arrays in S.
 */
package lorvemex;

/**
 * Names of the organs and parameters, the concentration units, and the copies between the ODE
 * results, the plot and the organ parameters.
 */
public class Convert {
	static String[] names = {"Vein", "Artery", "Intestine", "Lung", "Liver", "Kidney", "Brain", "Heart",
			"Muscle", "Skin", "Other", "Adipose", "Adipose 2", "Arm vein"};

	public static String conv_inttoname(int i) {
		// An index outside the table gives "Organ i" instead of an exception.
		if(i >= 0 && i < names.length) return names[i];
		return "Organ " + i;
	}

	/** Label printed before the optimal value of adjusted parameter i with target j. */
	public static String minstring(int i, int j) {
		String s;
		switch(S.ivar[i][1]) {
		case 2: s = "Flow " + conv_inttoname(j); break;
		case 3: s = (j == S.muscle) ? "Scale Cap Perm" : "Cap Perm " + conv_inttoname(j); break;
		case 5: s = "Clearance " + conv_inttoname(j); break;
		case 6: s = "Km " + conv_inttoname(j); break;
		case 7: s = (j == 2) ? "ECF" : (j == 3) ? "Kidney clearance" : (j == 10) ? "Alveolar volume" : "Alveolar ventilation"; break;
		case 10: s = (j == 1) ? "Input amount" : (j == 2) ? "Input time constant" : "Hill n"; break;
		default: s = "Parameter " + S.ivar[i][1] + " " + j;
		}
		return "\n   " + s + " = ";
	}

	/** Concentration C (blood in equilibrium with organ k) in the unit S.concunit chosen for k. */
	public static double convunit(int k, double C) {
		int snum = 1, ku = k;
		// The artery and arm vein follow the vein's unit choice, and the second adipose
		// compartment follows the first.
		if(k == S.artery || k == S.armname) ku = S.vein;
		if(k == S.lipid+A.NEXTRA-1) ku = S.lipid;
		boolean blood = (k == S.vein || k == S.artery || k == S.armname);
		// Blood compartments use K = 1, and tissues convert by their partition factor kconv.
		double K = blood ? 1 : S.kconv[snum][k];
		switch(S.concunit[ku]) {
		// Case 3 divides the tissue value by the non-lipid fraction 1-klip[k].
		case 3: return K*C/(1-S.klip[k]);
		case 4: return blood ? C/S.bp : K*C;
		case 5: return S.fu*C/S.bp;
		case 6: return S.kgas*C;
		default: return K*C;
		}
	}

	/** Copies the last ODE solution of the plotted compartments, in their units, into S.modelplot. */
	public static void convtoplot(int snum) {
		// nt becomes StorePlot.count, which SolveDE.start set to modelplot.nt, and data is
		// reallocated to that size.
		S.modelplot.nt = StorePlot.count;
		S.modelplot.time = S.plotresults.ptime.clone();
		S.modelplot.data = new double[S.modelplot.nplots][S.modelplot.nt+1];
		for(int j=0; j<S.modelplot.nplots; j++) {
			int k = S.modelplot.icomp[j];
			for(int i=0; i<=S.modelplot.nt; i++) S.modelplot.data[j][i] = convunit(k, S.plotresults.plotdata[k][i]);
		}
	}

	/** Copies the perfusion, capillary extraction and input 1 parameters of varx back to S. */
	public static void convtopar(int snum, double[][][] varx) {
		// Reverses calculate1's copy for kinds 2, 3 and 10, so fitted values reach S.
		for(int k=0; k<=A.N; k++) {
			S.F[k] = varx[snum][2][k];
			S.fclear[k] = varx[snum][3][k];
		}
		S.finputz[snum][1].rate = varx[snum][10][1];
		S.finputz[snum][1].tend = varx[snum][10][2];
		S.finputz[snum][1].hn = varx[snum][10][3];
	}
}
