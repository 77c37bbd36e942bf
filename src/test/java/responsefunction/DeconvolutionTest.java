/*
 * Builds oral vein data by integrating the known two-exponential response against a Hill input
 * rate of amount 10, T 20 and n 1.5. It then runs deconvolution and checks the input that is
 * found. setUp fills veinconc through ResponseFitTest.veindata, fills the measured table with the
 * convolved values and sets deconv to 1. deconvMethod 1 and 2 pick the Pedersen and Verotta
 * methods; the Hill test leaves it unset.
 */
package responsefunction;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorvemex.A;
import lorvemex.AE_integral_method;
import lorvemex.Integral;
import lorvemex.LorvemexFinish;
import lorvemex.ModelRunTest;
import lorvemex.S;
import valroVia.WriteOutput;

/**
 * Deconvolution of oral vein data made by convolving a known Hill input (amount 10, T 20, n 1.5)
 * with the response of the IV infusion data in Vein Data.
 */
public class DeconvolutionTest {
	static final double[] times = {2, 5, 10, 15, 20, 30, 45, 60, 90, 120, 180, 240, 300};

	@Before
	public void setUp() {
		new A();
		ResponseFitTest.veindata(2, 0);
		final double[] r = ResponseFitTest.known;
		S.experData[0] = new double[times.length][2];
		for(int i=0; i<times.length; i++) {
			final double t = times[i];
			double[] e = {0, 1e-9, 1e-9, 0, 0, 0, 0};
			S.experData[0][i][0] = t;
			// Each data value is the convolution from 0 to t: the response at x times the Hill
			// rate at t - x.
			S.experData[0][i][1] = Integral.integral(0, t, new AE_integral_method() {
				public double fx(double x) {return Deconvol_Hill.resfunc(x, 2, r)*Deconvol_Hill.retHill(t - x, 10, 20, 1.5);}
			}, e, true, true);
		}
		S.ndatapts[0] = times.length;
		S.ndataplot = 1;
		S.deconv = 1;
	}

	@After
	public void close() {
		for(Frame f : Frame.getFrames()) f.dispose();
	}

	/** The last "Total amount absorbed = " value written to the Output window. */
	static double totalAbsorbed() throws Exception {
		String out = WriteOutput.jTextArea1.getText();
		String key = "Total amount absorbed = ";
		// Takes the text after the last key, trims it and keeps the first whitespace-separated
		// word, then parses it with df1 so exponent forms such as 5E-1 read back.
		String s = out.substring(out.lastIndexOf(key) + key.length()).trim().split("\\s")[0];
		return LorvemexFinish.df1.parse(s).doubleValue();
	}

	@Test
	public void hillDeconvolutionFindsTheHillInput() throws Exception {
		new File("Deconvolution_vein_fit.png").delete();
		ModelRunTest.run();
		assertEquals(10, S.HillPar[1], 0.2);
		assertEquals(20, S.HillPar[2], 0.4);
		assertEquals(1.5, S.HillPar[3], 0.05);
		String out = WriteOutput.jTextArea1.getText();
		assertTrue(out.contains("Deconvolution - Hill Function fit to experimental data"));
		// 0.5 is the clearance of the known response, 1/(0.04*5 + 0.03*60).
		assertTrue(out.contains("Non-compartment analysis =5E-1"));
		assertTrue(out.contains("Clearance/PBPK liver flow =3.378E-1"));   // 0.5/1.48
		assertTrue(new File("Deconvolution_vein_fit.png").exists());
		assertTrue(new File("Deconvolution vein fit.xls").exists());
		assertTrue(new File("Amount of absorption (Hill function).png").exists());
	}

	@Test
	public void pedersenFindsTheAmountAbsorbed() throws Exception {
		S.deconvMethod = 1;
		// A copy of the last data point is kept to check that the Pedersen run leaves the data
		// table unchanged.
		double[] last = S.experData[0][times.length-1].clone();
		ModelRunTest.run();
		assertEquals(10, totalAbsorbed(), 1);
		assertArrayEquals(last, S.experData[0][S.ndatapts[0]-1], 0);   // the data stay for the plot
	}

	@Test
	public void verottaFindsTheAmountAbsorbed() throws Exception {
		S.deconvMethod = 2;
		ModelRunTest.run();
		assertEquals(10, totalAbsorbed(), 1);
	}
}
