/*
 * Derives the subject's organ weights and blood parameters from S. calculate1 fills lvw and copies
 * F, fclear and input 1 into varx. calculate2 reads those to get flows and escape fractions, so
 * calculate1 must run first.
 */
package lorvemex;

/**
 * Organ volumes, flows, partition coefficients and first pass fractions of the subject.
 */
public class Calculate {

	/** Organ volumes for the subject's weight and fat, and the copy of kinds 2, 3 and 10 into varx. */
	public void calculate1() {
		int snum = 1, k;
		// scale is lean weight relative to the standard subject. Example: 80 kg at 25% fat gives
		// 60/55.3, about 1.085.
		double scale = S.bodywt*(1-S.fatfr)/(70*(1-0.21));
		double fat = S.stWt[S.lipid] + S.stWt[S.lipid+A.NEXTRA-1];
		double sum = S.bonewt*scale;
		for(k=0; k<=A.N; k++) {
			// The two adipose compartments share fatfr*bodywt in proportion to their standard
			// weights. Other gets whatever bone and the remaining organs leave of bodywt.
			if(k >= S.lipid) S.lvw[snum][k] = S.fatfr*S.bodywt*S.stWt[k]/fat;
			else if(k != S.other) S.lvw[snum][k] = S.stWt[k]*scale;
			if(k != S.other) sum += S.lvw[snum][k];
			S.varx[snum][2][k] = S.F[k];
			S.varx[snum][3][k] = S.fclear[k];
		}
		S.lvw[snum][S.other] = S.bodywt - sum;
		S.varx[snum][10][1] = S.finput[1].rate;
		S.varx[snum][10][2] = S.finput[1].tend;
		S.varx[snum][10][3] = S.finput[1].hn;
		System.out.println("In calculate1 weight of other = " + S.lvw[snum][S.other]);
	}

	/** Flows, cardiac output, partition coefficients and the fraction escaping each organ's clearance. */
	public void calculate2() {
		int snum = 1, k;
		double[][] v = S.varx[snum];
		double co = 0;
		for(k=0; k<=A.NORGAN; k++) {
			S.flow[k] = 0;
			S.abs_clr[k] = 1;
			// Blood compartments have kconv 1. Tissues weight the kind-7 ECF value by their
			// non-lipid fraction and olw by klip.
			if(k == S.vein || k == S.artery || k == S.armname) S.kconv[snum][k] = 1;
			else S.kconv[snum][k] = v[7][2]*(1-S.klip[k]) + S.klip[k]*S.olw;
		}
		for(k=2; k<=A.N; k++) {
			if(k == S.lung) continue;
			S.flow[k] = v[2][k]*S.lvw[snum][k];
			co += S.flow[k];
		}
		// The lung receives the whole cardiac output, which is the sum of all other flows
		// including portal.
		S.flow[S.lung] = co;
		for(k=2; k<=A.N; k++) {
			if(k == S.lung || v[5][k] <= 0) continue;
			double Q = S.flow[k];
			if(k == S.liver) Q += S.flow[S.portal];
			double CL = (v[6][k] < 0) ? v[5][k]/S.kconv[snum][k] : v[5][k]/v[6][k];
			// Escape fraction 1 - E*CL/(Q*E + CL), with E = kind 3. Example: Q 1, E 1 and CL 1
			// give 0.5. The liver's Q includes portal flow.
			S.abs_clr[k] = 1 - v[3][k]*CL/(Q*v[3][k] + CL);
		}
	}
}
