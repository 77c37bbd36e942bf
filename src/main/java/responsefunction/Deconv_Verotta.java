/*
 * Estimates a non-negative, piecewise linear absorption rate whose convolution with the response
 * function best fits the vein data. runVerotta builds knot times from S.experData[0] and sets
 * start values by matching each knot in turn. It then passes them to powell, which calls minfunct
 * repeatedly. minfunct and the result curves all evaluate convol, which integrates one linear
 * segment at a time through the shared SegmentFunction. runVerotta sets the static nknot, tknot
 * and vdata, and they must be in place before convol, rateat, amountat or minfunct are called.
 */
package responsefunction;

import java.io.IOException;

import jxl.write.WriteException;

import lorvemex.AE_integral_method;
import lorvemex.Integral;
import lorvemex.LorvemexFinish;
import lorvemex.S;
import lorvemex.powellFunct;

import powellmin.powell;

/* Deconvolution by the Verotta method: the input rate is non-negative and piecewise linear
 * through knots at 0 and the data times (0 after the last knot); the knot values are fitted by
 * powell so that the convolution of the rate with the response function fits the vein data
 * in least squares.
 */
public class Deconv_Verotta implements powellFunct {

	static int nknot = 0;          // the number of knots = number of adjusted parameters
	static double[] tknot;         // knot times, 1-based, tknot[1] = 0
	static double[][] vdata;       // the oral vein data (time, concentration), 0-based

	// integrand R(Time - s)*rate(s) on one linear segment from s0 to s1 with rate r0 to r1
	private static class SegmentFunction implements AE_integral_method {
		double Time, s0, s1, r0, r1;
		public double fx(double s) {
			// Linear interpolation between (s0, r0) and (s1, r1); s1 must exceed s0, which holds
			// because knots are strictly increasing.
			double rate = r0 + (r1 - r0)*(s - s0)/(s1 - s0);
			return Deconvol_Hill.resfunc(Time - s, S.nexp, S.rpar)*rate;
		}
	}
	/**
	 * A single shared instance whose fields each convol call rewrites segment by segment, so
	 * convol calls must not overlap.
	 */
	static SegmentFunction function = new SegmentFunction();

	// convolution of the piecewise linear rate (knot values r[1..nknot]) with R, at time t
	private static double convol(double t, double[] r) {
		double[] e = new double[7];
		double Cconv = 0.0;
		function.Time = t;
		// Only segments that start before t contribute, and the last of them is cut at t; nothing
		// past the last knot is added because the rate is 0 there.
		for(int j = 1; j < nknot && tknot[j] < t; j++) {
			function.s0 = tknot[j];
			function.s1 = tknot[j+1];
			function.r0 = r[j];
			function.r1 = r[j+1];
			double b = Math.min(t, tknot[j+1]);
			e[1] = .000001;  // desired accuracy of the integration steps
			e[2] = .000001;
			Cconv = Cconv + Integral.integral(tknot[j], b, function, e, true, true);
		}
		return Cconv;
	}

	// the piecewise linear rate at time t
	private static double rateat(double t, double[] r) {
		for(int j = 1; j < nknot; j++) {
			if(t >= tknot[j] && t <= tknot[j+1]) return r[j] + (r[j+1] - r[j])*(t - tknot[j])/(tknot[j+1] - tknot[j]);
		}
		return 0.0;
	}

	// exact integral of the piecewise linear rate from 0 to t
	private static double amountat(double t, double[] r) {
		double amt = 0.0;
		// The integral of r[j] + slope*(s - tknot[j]) over a length h is r[j]h + slope·h²/2.
		// Example: knots 0 and 2 with rates 0 and 4 at t = 1 give h = 1, slope 2 and an amount of
		// 1.
		for(int j = 1; j < nknot && tknot[j] < t; j++) {
			double h = Math.min(t, tknot[j+1]) - tknot[j];
			double slope = (r[j+1] - r[j])/(tknot[j+1] - tknot[j]);
			amt = amt + r[j]*h + 0.5*slope*h*h;
		}
		return amt;
	}

	public static void runVerotta() throws IOException, WriteException {
		int i, j;
		vdata = S.experData[0];
		// knots at 0 and the data times, skipping a time that is not after the previous knot
		double[] tk = new double[vdata.length + 2];
		nknot = 1;
		tk[1] = 0.0;
		// Example: data times 0, 0.5, 1, 1, 2 give knots 0, 0.5, 1, 2 (nknot 4). Times at or below
		// 0, repeated times and times earlier than the previous knot are all dropped.
		for(i = 0; i < vdata.length; i++) {
			if(vdata[i][0] > tk[nknot]) {nknot++; tk[nknot] = vdata[i][0];}
		}
		if(nknot < 2) {
			System.out.println("In runVerotta: too few data points, knots = " + nknot);
			return;
		}
		tknot = new double[nknot + 1];
		for(j = 1; j <= nknot; j++) tknot[j] = tk[j];

		// start values: rate 0 at t = 0, then each knot value in turn so that the convolution
		// equals the data at that knot (a linear equation), not below 0
		double[] p = new double[nknot + 1];
		for(j = 2; j <= nknot; j++) {
			double conc = 0.0;
			// The convolution at tknot[j] uses only p[1..j] and is linear in p[j], so conc = c0 +
			// p[j](c1 - c0) gives p[j]. With repeated times, the last matching point is used. p[1]
			// stays 0.
			for(i = 0; i < vdata.length; i++) if(vdata[i][0] == tknot[j]) conc = vdata[i][1];
			p[j] = 0.0;
			double c0 = convol(tknot[j], p);
			p[j] = 1.0;
			double c1 = convol(tknot[j], p);
			p[j] = Math.max(0.0, (conc - c0)/(c1 - c0));
		}
		System.out.println("In runVerotta  knots = " + nknot + "  start error = " + new Deconv_Verotta().minfunct(p));

		double xi[][] = new double[nknot + 1][nknot + 1];  //  initial trial set of vectors
		double ftol = 0.0010;  // How close to minimum before stopping
		int iter[] = new int[2];
		double fret[] = new double[2];
		Deconv_Verotta powellf = new Deconv_Verotta();
		// Adjusts all nknot values, p[1] included; on return p holds the best values, iter[0] the
		// iteration count and fret[0] the least error.
		powell.powell(p, xi, nknot, ftol, iter, fret, powellf);
		double error = fret[0];
		System.out.printf("After powell  interations = %d:  error = %5.4e\n", iter[0], fret[0]);
		for(j = 1; j <= nknot; j++) System.out.printf(" knot t = %5.4f:  rate = %5.4e\n", tknot[j], p[j]);
		// The amount at the last knot is the total, since the rate is 0 after it.
		double total = amountat(tknot[nknot], p);
		System.out.println("Verotta deconvolution: total amount absorbed = " + total);

		// the fitted vein curve, the rate and the amount on 0..mend
		int nt = 1000;
		double[] time = new double[nt + 1];
		double[] vein = new double[nt + 1];
		double[] rate = new double[nt + 1];
		double[] amt = new double[nt + 1];
		for(i = 0; i <= nt; i++) {
			// The grid spans 0 to the plot end time S.modelplot.mend, not the data range; past the
			// last knot, rateat gives 0 and amountat stays at the total.
			time[i] = i*S.modelplot.mend/(1.*nt);
			vein[i] = (i == 0) ? 0.0 : convol(time[i], p);
			rate[i] = rateat(time[i], p);
			amt[i] = amountat(time[i], p);
		}

		Deconv_Pedersen.plotcurves(new String[] {"Verotta Deconvolution Vein Fit", "Verotta Deconvolution Absorption Rate",
				"Verotta Deconvolution Absorption Amount"}, new int[] {1, 0, 0}, time, new double[][] {vein, rate, amt});
		LorvemexFinish.writest = LorvemexFinish.writest + "\n\nDeconvolution - Verotta method:";
		LorvemexFinish.writest = LorvemexFinish.writest + "\n    Least squares error = " + LorvemexFinish.df1.format(error);
		LorvemexFinish.writest = LorvemexFinish.writest + "\n    Total amount absorbed = " + LorvemexFinish.df1.format(total);
	}

	/**
	 * Sum of squared differences between the convolution and the data; x[1..nknot] are the rate
	 * values at the knots. A negative rate returns a large error.
	 */
	public double minfunct(double[] x) {
		double error = 0.0;
		for(int j = 1; j <= nknot; j++) {
			// Returning 1e6 for any negative value keeps powell's minimum among non-negative
			// rates.
			if(x[j] < 0.0) return 1.0e6;
		}
		for(int i = 0; i < vdata.length; i++) {
			// Points at time 0 or earlier are compared with 0, the value of an empty convolution.
			double Cconv = (vdata[i][0] > 0.0) ? convol(vdata[i][0], x) : 0.0;
			error = error + (Cconv - vdata[i][1])*(Cconv - vdata[i][1]);
		}
		return error;
	}

}  // end of class
