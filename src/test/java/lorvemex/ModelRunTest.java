/*
 * Runs the whole model the way the Run button does and checks its curves, mass balance, plots and
 * written files. run is shared with the other tests. curve, auc and accounted read the results
 * stored by the last run, so they only mean something after run. accounted adds the amount left in
 * every organ to the amount removed by the liver and the kidney, so a dose of 100 should come back
 * as about 100.
 */
package lorvemex;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.jfree.data.xy.XYDataset;

import valroVia.FunctionDataSet;
import valroVia.PlotAbsolute;
import valroVia.WriteOutput;

/** Runs of the model through LorvemexFinish.finishpkquest, on the event thread as the Run button calls it. */
public class ModelRunTest {

	/**
	 * Calls finishpkquest on the event thread and waits; an exception thrown there is kept in the
	 * array and rethrown here, so the test sees the original exception rather than one wrapped by
	 * invokeAndWait.
	 */
	public static void run() throws Exception {
		final Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {LorvemexFinish.finishpkquest();} catch(Exception e) {thrown[0] = e;}
		});
		if(thrown[0] != null) throw thrown[0];
	}

	static double[] curve(int k) {
		// The copy runs from index 0 to StorePlot.count inclusive, so it has count+1 points.
		double[] c = new double[StorePlot.count+1];
		for(int i=0; i<=StorePlot.count; i++) c[i] = S.plotresults.plotdata[k][i];
		return c;
	}

	static double auc(double[] c) {
		double s = 0;
		// Trapezoid rule over the stored times: for c = {0, 2} at times 0 and 1 it gives
		// 0.5*(2+0)*1 = 1.
		for(int i=1; i<c.length; i++) s += 0.5*(c[i] + c[i-1])*(S.plotresults.ptime[i] - S.plotresults.ptime[i-1]);
		return s;
	}

	/** Amount in the organs plus liver metabolism and kidney excretion by the end of the run. */
	static double accounted() {
		int n = StorePlot.count;
		double amt = 0;
		// kconv times the last stored value times lvw gives an organ's amount; the loop includes
		// index A.N.
		for(int k=0; k<=A.N; k++) amt += S.kconv[1][k]*S.plotresults.plotdata[k][n]*S.lvw[1][k];
		double[] liver = curve(S.liver), art = curve(S.artery);
		// Liver loss is varx[1][5][liver] times the liver AUC, divided back by the liver kconv;
		// kidney loss is varx[1][7][3] times the artery AUC.
		return amt + S.varx[1][5][S.liver]*auc(liver)/S.kconv[1][S.liver] + S.varx[1][7][3]*auc(art);
	}

	@Before
	public void reset() {
		new A();
		// Deleting the files first makes the length checks below prove that this run wrote them.
		for(String f : new String[] {"PBPKAbsolutePlot.png", "PBPKsemiLogPlot.png", "PBPK vein fit.xls", "PBPK parameters.txt"})
			new File(f).delete();
	}

	@After
	public void close() {
		for(Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void standardRunRisesDuringInfusionKeepsMassAndWritesOutput() throws Exception {
		run();
		double[] vein = S.modelplot.data[0];
		// Index i holds time i, so index 10 ends the infusion: the vein must rise strictly up to
		// it and fall strictly after it, through index 300.
		assertEquals(10.0, S.modelplot.time[10], 1e-9);
		for(int i=1; i<=10; i++) assertTrue(vein[i] > vein[i-1]);
		for(int i=11; i<=300; i++) assertTrue(vein[i] < vein[i-1]);
		assertEquals(100, accounted(), 1);
		assertTrue(new File("PBPKAbsolutePlot.png").length() > 0);
		assertTrue(new File("PBPK vein fit.xls").length() > 0);
		assertTrue(new File("PBPK parameters.txt").length() > 0);
		String out = WriteOutput.jTextArea1.getText();
		assertTrue(out.contains("Body weight"));
		assertTrue(out.contains("Other"));
		assertTrue(out.contains("AUC"));
	}

	@Test
	public void plotHoldsEveryModelAndDataPoint() throws Exception {
		// With 100 model points but 150 data points, the chart's data series must still hold all
		// 150.
		S.modelplot.nt = 100;
		S.experData[0] = new double[150][2];
		for(int i=0; i<150; i++) {S.experData[0][i][0] = 2*i; S.experData[0][i][1] = 1;}
		S.ndatapts[0] = 150;
		S.ndataplot = 1;
		run();
		XYDataset d = PlotAbsolute.chart.getXYPlot().getDataset();
		int n = 0;
		// NaN x values are skipped, so only real data points are counted.
		for(int i=0; i<d.getItemCount(1); i++) if(!Double.isNaN(d.getXValue(1, i))) n++;
		assertEquals(150, n);
		S.ndataplot = 0;
		assertEquals(300.0, new FunctionDataSet().getXValue(0, 100), 0);   // 40 items by default
	}

	@Test
	public void rk45GivesTheRk4Curve() throws Exception {
		run();
		double[] rk4 = curve(S.vein);
		// The second run uses odesolver 1; from index 1 on, each point must lie within 1 percent
		// of the second run's value.
		S.odesolver = 1;
		run();
		double[] rk45 = curve(S.vein);
		for(int i=1; i<rk4.length; i++) assertEquals(rk4[i], rk45[i], 0.01*rk45[i]);
	}

	@Test
	public void semiLogPlotStartsAfterZero() throws Exception {
		S.modelplot.type = 2;
		run();
		// In the type 2 plot, mstart must be 0.1 rather than 0.
		assertEquals(0.1, S.modelplot.mstart, 0);
		assertTrue(new File("PBPKsemiLogPlot.png").length() > 0);
	}

	@Test
	public void gutInputPassesTheLiverFirst() throws Exception {
		run();
		double iv = auc(curve(S.vein));
		S.finput[1].organ = S.portal;
		run();
		// Putting the same dose into the portal organ must bring the vein AUC below 90 percent of
		// the vein-input value, while the whole dose is still accounted for.
		assertTrue(auc(curve(S.vein)) < 0.9*iv);
		assertEquals(100, accounted(), 1);
	}

	@Test
	public void inhaledVolatileSoluteIsTakenUpAndExhaled() throws Exception {
		S.kgas = 2;
		S.finput[1].organ = S.lung;
		S.finput[1].rate = 1;   // inspired concentration for 10 min
		// With liver and kidney removal set to zero, accounted counts only what is left in the
		// organs at the end.
		S.varx[1][5][S.liver] = 0;
		S.varx[1][7][3] = 0;
		run();
		double up = accounted();
		double atend = 0;
		// Amount in the organs at index 10, the end of the 10 min inhalation; the end amount must
		// be under half of it.
		for(int k=0; k<=A.N; k++) atend += S.kconv[1][k]*S.plotresults.plotdata[k][10]*S.lvw[1][k];
		assertTrue(atend > 0);
		assertTrue(up < 0.5*atend);
	}

	@Test
	public void organCurvesAreDrawnInTheirUnits() throws Exception {
		S.modelplot.nplots = 3;
		S.modelplot.icomp[1] = S.lipid;
		S.modelplot.icomp[2] = S.armname;
		S.concunit[S.lipid] = 3;
		S.concunit[S.vein] = 5;
		S.fu = 0.5;
		S.olw = 10;
		run();
		int i = 100;
		double K = S.kconv[1][S.lipid];
		// With concunit 3 the lipid curve is drawn as kconv times the stored value divided by 1 -
		// klip; the arm is drawn at half its stored value, and its stored value is 0.7 muscle plus
		// 0.3 skin.
		assertEquals(K*S.plotresults.plotdata[S.lipid][i]/(1-S.klip[S.lipid]), S.modelplot.data[1][i], 1e-12);
		assertEquals(0.5*S.plotresults.plotdata[S.armname][i], S.modelplot.data[2][i], 1e-12);
		assertEquals(0.7*S.plotresults.plotdata[S.muscle][i] + 0.3*S.plotresults.plotdata[S.skin][i], S.plotresults.plotdata[S.armname][i], 1e-12);
	}

	@Test
	public void largerMusclePerfusionChangesTheCurves() throws Exception {
		run();
		double before = curve(S.muscle)[20];
		S.F[S.muscle] = 0.1;
		run();
		// Raising F[muscle] to 0.1 must lift the muscle curve at index 20 by more than 30 percent.
		assertTrue(curve(S.muscle)[20] > 1.3*before);
	}
}
