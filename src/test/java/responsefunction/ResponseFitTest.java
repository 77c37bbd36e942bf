package responsefunction;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import lorvemex.A;
import lorvemex.S;

/** Response function fits on vein data made from known exponentials after a 10 min infusion. */
public class ResponseFitTest {
	static double[] times = {2, 5, 8, 12, 15, 20, 30, 45, 60, 90, 120, 180, 240};
	static double[] known = {0, 0.02, 5, 0.005, 60};

	/** Concentration for rate r from 0 to T through the response sum of p[2i-1]*exp(-t/p[2i]), plus c. */
	static double conc(double t, double[] p, int nexp, double c) {
		double r = S.finput[1].rate, T = S.finput[1].tend, sum = c;
		for(int i=1; i<=nexp; i++) {
			double ai = p[2*i-1], bi = p[2*i];
			sum += r*ai*bi*(t <= T ? 1 - Math.exp(-t/bi) : Math.exp(-(t-T)/bi) - Math.exp(-t/bi));
		}
		return sum;
	}

	static void veindata(double c) {
		S.Nvein = times.length;
		S.veinconc = new double[S.Nvein][2];
		for(int i=0; i<S.Nvein; i++) {S.veinconc[i][0] = times[i]; S.veinconc[i][1] = conc(times[i], known, 2, c);}
	}

	static void assertCurveMatches(int nexp, double c, double tol) {
		for(double[] p : S.veinconc) assertEquals(p[1], conc(p[0], S.rpar, nexp, c), tol*p[1]);
	}

	@Before
	public void reset() {
		new A();
	}

	@Test
	public void mapleFitWithoutConstant() {
		veindata(0);
		resfunction.findresponsefuncMaple();
		assertCurveMatches(2, 0, 0.02);
	}

	@Test
	public void fitWithConstant() {
		veindata(0.05);
		resfunction.findresponsefunc();
		assertCurveMatches(2, S.rpar[5], 0.02);
	}

	@Test
	public void globalFit() {
		veindata(0.05);
		S.nexp = 3;
		resfunction.findresponsefuncglob();
		assertCurveMatches(3, S.rpar[7], 0.05);
	}
}
