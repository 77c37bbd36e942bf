/*
 * Checks the fits by first running the model with known settings and copying its vein curve at
 * fixed times into the measured-data table. The settings are then moved away and the model is run
 * again, so the fit must recover the known values. makeData always runs before the settings
 * change, because sample reads the curve stored by the last run. Every frame is disposed after
 * each test because runs open windows.
 */
package lorvemex;

import static org.junit.Assert.*;
import static lorvemex.ModelRunTest.run;

import java.awt.Frame;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import valroVia.WriteOutput;

/** Fits from data made by the program's own simulation with known values, started from other values. */
public class FitTest {
	/**
	 * Each time is stored as given and also, cast to int, used as an index into the last run's
	 * plotdata, so the times must be whole numbers within the stored range.
	 */
	static double[] times = {2, 5, 10, 15, 20, 30, 45, 60, 90, 120, 180, 240, 300};

	/** Puts the vein curve of the last run at the given times into the measured-data table. */
	public static void sample(double[] t) {
		S.experData[0] = new double[t.length][2];
		for(int i=0; i<t.length; i++) {
			S.experData[0][i][0] = t[i];
			// Index (int) t is read as the value at time t, which holds when the run stores one
			// point per time unit, as ModelRunTest checks for time 10.
			S.experData[0][i][1] = S.plotresults.plotdata[S.vein][(int) t[i]];
		}
		S.ndatapts[0] = t.length;
		S.ndataplot = 1;
	}

	/** Simulates with the current settings and fits the vein to its curve at the sample times. */
	static void makeData() throws Exception {
		run();
		sample(times);
		S.minorgan = S.vein;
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
	public void liverClearanceAndMuscleFlowAreFitted() throws Exception {
		// The data come from the starting settings; liver clearance and muscle F are then moved
		// off them so the fit has to bring them back.
		makeData();
		S.varx[1][5][S.liver] = 0.2;
		S.F[S.muscle] = 0.05;
		// ivar[i][1] and ivar[i][2] give the kind and the organ of the i-th adjusted parameter;
		// kind 5 on the liver is what ticking liver clearance in the parameter table sets, as
		// TableWindowsTest shows.
		S.ivar[1][1] = 5; S.ivar[1][2] = S.liver;
		S.ivar[2][1] = 2; S.ivar[2][2] = S.muscle;
		S.adjustn = 2;
		run();
		// minpar holds the fitted values from index 1, in the order of ivar.
		assertEquals(0.5, S.minpar[1], 0.01);
		assertEquals(0.027, S.minpar[2], 0.001);
		String out = WriteOutput.jTextArea1.getText();
		assertTrue(out.contains("Initial average error for organ Vein"));
		assertTrue(out.contains("Minimum error for this function"));
		assertTrue(out.contains("Clearance Liver = 5E-1"));
		// The fitted muscle value is also left in F, not only in minpar.
		assertEquals(0.027, S.F[S.muscle], 0.001);
	}

	@Test
	public void scaleCapPermAboveOneIsRefused() {
		S.ivar[1][1] = 3; S.ivar[1][2] = S.muscle;
		S.adjustn = 1;
		// calcminimize returns 100 for a kind 3 value of 1.2 on muscle instead of evaluating the
		// model.
		assertEquals(100, LorvemexFinish.calcminimize(new double[] {0, 1.2}), 0);
	}

	@Test
	public void hillInputIsFound() throws Exception {
		// Type 3 is the Hill input; its rate 100, tend 30 and hn 2 are what the fit must find
		// again in minpar[1] to minpar[3].
		S.finput[1].type = 3; S.finput[1].organ = S.portal;
		S.finput[1].rate = 100; S.finput[1].tend = 30; S.finput[1].hn = 2;
		makeData();
		S.finput[1].rate = 60; S.finput[1].tend = 20; S.finput[1].hn = 1.5;
		// findInput 1 makes the run fit the input, starting from 60, 20 and 1.5.
		S.findInput = 1;
		// The output files are deleted first so the existence check afterwards proves this run
		// wrote them.
		for(String f : new String[] {"Rate of absorption (Hill function).png", "Amount of absorption (Hill function).png",
				"Hill Function Absorption Rate.xls", "Hill Function Absorption Amount.xls"}) new File(f).delete();
		run();
		assertEquals(100, S.minpar[1], 1);
		assertEquals(30, S.minpar[2], 0.3);
		assertEquals(2, S.minpar[3], 0.02);
		assertTrue(WriteOutput.jTextArea1.getText().contains("Optimum Hill Input"));
		for(String f : new String[] {"Rate of absorption (Hill function).png", "Amount of absorption (Hill function).png",
				"Hill Function Absorption Rate.xls", "Hill Function Absorption Amount.xls"}) assertTrue(f, new File(f).exists());
	}

	@Test
	public void exponentialInputIsFound() throws Exception {
		S.finput[1].type = 2; S.finput[1].organ = S.portal;
		S.finput[1].rate = 100; S.finput[1].tend = 30;
		makeData();
		S.finput[1].rate = 50; S.finput[1].tend = 10;
		S.findInput = 1;
		run();
		// For the exponential input the fitted values are read back from finput itself, not from
		// minpar.
		assertEquals(100, S.finput[1].rate, 1);
		assertEquals(30, S.finput[1].tend, 0.3);
		assertTrue(WriteOutput.jTextArea1.getText().contains("Input amount = "));
	}
}
