/*
 * Runs the model with a Hill input of 100 into the portal organ and samples its vein curve from
 * time 0. It then runs again with findtype 3, finding the absorption by forcing the PBPK vein to
 * the spline of those samples.
 */
package responsefunction;

import static org.junit.Assert.*;
import static lorvemex.ModelRunTest.run;

import java.awt.Frame;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import lorvemex.A;
import lorvemex.FitTest;
import lorvemex.S;
import lorvemex.StorePlot;

/** The absorption found from vein data by forcing the PBPK vein to the spline of the data. */
public class SplineAbsorptionTest {

	@After
	public void close() {
		for(Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void splineAbsorptionFindsTheAmountGivenIntoTheGut() throws Exception {
		new A();
		S.finput[1].type = 3; S.finput[1].organ = S.portal;
		S.finput[1].rate = 100; S.finput[1].tend = 30; S.finput[1].hn = 2;
		run();
		FitTest.sample(new double[] {0, 2, 5, 10, 15, 20, 30, 45, 60, 90, 120, 180, 240, 300});
		S.finput[1].type = 1;
		S.findInput = 1;
		S.findtype = 3;
		new File("PBPK Splinefit to vein exp Data.xls").delete();
		run();
		// Hill amount by time 300: 100*300^2/(300^2 + 30^2) = 100*90000/90900 ≈ 99.0, matched
		// within 15 percent.
		double known = 100*Math.pow(300, 2)/(Math.pow(300, 2) + Math.pow(30, 2));
		assertEquals(known, S.PBPKabs[StorePlot.count], 0.15*known);
		// Time 20 is the sixth sample, and testint(20) must return it exactly.
		assertEquals(S.experData[0][5][1], PBPKabsorb.testint(20), 1e-12);
		assertTrue(new File("PBPK Splinefit to vein exp Data.xls").exists());
		assertTrue(new File("PBPK Splinefit Absorption Amount.png").exists());
	}
}
