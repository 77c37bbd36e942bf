/*
 * Makes vein data from known response parameters and checks that each response fit recovers a
 * curve through them. veindata fills veinconc from conc at the sample times. assertCurveMatches
 * recomputes conc with the fitted rpar and compares it with every data point within a relative
 * tolerance. The rate and end time come from finput[1], so they must not change between making the
 * data and checking.
 */
package responsefunction;

import static org.junit.Assert.*;

import java.awt.Frame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorvemex.A;
import lorvemex.ModelRunTest;
import lorvemex.S;
import valroVia.WriteOutput;

/** Response function fits on vein data made from known exponentials after a 10 min infusion. */
public class ResponseFitTest {
	static double[] times = {2, 5, 8, 12, 15, 20, 30, 45, 60, 90, 120, 180, 240};
	/**
	 * Index 0 is unused; (0.04, 5), (0.03, 60) and (0.01, 600) are the amplitude and time constant
	 * of up to three exponentials.
	 */
	public static double[] known = {0, 0.04, 5, 0.03, 60, 0.01, 600};

	/** Concentration for rate r from 0 to T through the response sum of p[2i-1]*exp(-t/p[2i]), plus c. */
	static double conc(double t, double[] p, int nexp, double c) {
		double r = S.finput[1].rate, T = S.finput[1].tend, sum = c;
		for(int i=1; i<=nexp; i++) {
			double ai = p[2*i-1], bi = p[2*i];
			// During the infusion each term builds as 1 - exp(-t/b); after T it falls as the
			// difference of two exponentials. For r 10, a 0.04 and b 5 at t 5 the term is
			// 10*0.04*5*(1 - e^-1) ≈ 1.26.
			sum += r*ai*bi*(t <= T ? 1 - Math.exp(-t/bi) : Math.exp(-(t-T)/bi) - Math.exp(-t/bi));
		}
		return sum;
	}

	public static void veindata(int nexp, double c) {
		S.Nvein = times.length;
		S.veinconc = new double[S.Nvein][2];
		for(int i=0; i<S.Nvein; i++) {S.veinconc[i][0] = times[i]; S.veinconc[i][1] = conc(times[i], known, nexp, c);}
	}

	static void assertCurveMatches(int nexp, double c, double tol) {
		// The tolerance scales with each data value.
		for(double[] p : S.veinconc) assertEquals(p[1], conc(p[0], S.rpar, nexp, c), tol*p[1]);
	}

	@Before
	public void reset() {
		new A();
	}

	@After
	public void close() {
		for(Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void mapleFitsOneTwoAndThreeExponentials() {
		for(int n=1; n<=3; n++) {
			veindata(n, 0);
			S.nexp = n;
			resfunction.findresponsefuncMaple();
			assertCurveMatches(n, 0, 0.02);
		}
	}

	@Test
	public void nonCompartmentRunGivesClearanceAndVolume() throws Exception {
		veindata(2, 0);
		S.noncomp = 1;
		ModelRunTest.run();
		assertCurveMatches(2, 0, 0.02);
		String out = WriteOutput.jTextArea1.getText();
		assertTrue(out.contains("Non-compartment Pharmacokinetics"));
		assertTrue(out.contains("Clearance = 5E-1"));   // 1/(0.04*5 + 0.03*60)
		assertTrue(out.contains("Volume of distribution = 2.475E1"));   // 0.5*(109/2 - 5)
		assertEquals(0.5, S.clearance_nc, 1e-4);
	}

	@Test
	public void fitVeinWithConstantTerm() throws Exception {
		veindata(2, 0.05);
		S.fitvein = 1;
		S.useconst = 1;
		ModelRunTest.run();
		// rpar[5] is read as the fitted constant, after the two exponential pairs in rpar[1] to
		// rpar[4].
		assertCurveMatches(2, S.rpar[5], 0.02);
		assertTrue(WriteOutput.jTextArea1.getText().contains("Response function constant term = 5E-2"));
	}

	@Test
	public void globalFit() {
		veindata(2, 0.05);
		S.nexp = 2;
		resfunction.peakconc = 0;   // no local fit before
		resfunction.findresponsefuncglob();
		assertCurveMatches(2, S.rpar[5], 0.05);
	}
}
