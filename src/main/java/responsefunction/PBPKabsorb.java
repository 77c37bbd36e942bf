package responsefunction;

import java.io.File;
import java.io.IOException;

import jxl.write.WriteException;

import org.jfree.chart.ChartUtilities;
import org.jfree.ui.RefineryUtilities;

import lorvemex.A;
import lorvemex.Cinput3;
import lorvemex.S;
import lorvemex.StorePlot;
import lorvemex.writeExcel;

import valroVia.LorvemexGUI;
import valroVia.PlotAbsolute;

/* Spline fit of the experimental vein data and the absorption computed
 * from the PBPK simulation results.
 */
public class PBPKabsorb {

	/**
	 * Sized from S.nexp when the class loads. runPBPKabsorb reallocates them so they follow the
	 * current S.nexp.
	 */
	static double[] aa = new double[S.nexp + 1];  
	static double[] lam = new double[S.nexp + 1]; 
	static double[] e = new double[7];  // needed by the general integration routine
	static boolean ua;
	static boolean ub;
	static double[] re = new double[S.nexp + 1]; 
	static double[] im = new double[S.nexp + 1]; 
	static double[] ac = new double[3]; 
	
	public static void runPBPKabsorb() throws IOException, WriteException {
		
		int i, nN;
		double [] y;
		
		S.N = S.ndatapts[0];
		nN = S.N;
		System.out.println("In runPBPKabsorb  Experimental Data set 1  N = " + nN);
		
		// All spline arrays are 1-based with nN+1 slots; index 0 is unused.
		y = new double[nN + 1];
		S.x = new double[nN + 1];
		S.a = new double[nN + 1];
		S.b = new double[nN + 1];
		S.c = new double[nN + 1];
		S.d = new double[nN + 1];

		aa = new double[S.nexp + 1];  
		lam = new double[S.nexp + 1];
		e = new double[7]; 
		re = new double[S.nexp + 1]; 
		im = new double[S.nexp + 1]; 
		ac = new double[3]; 
		
		int iconverge = -1;
		
// Space for spline fit experimental data
		double[][] data = new double[nN + 1][3];
		// Shifts the 0-based experimental points into 1-based rows. Columns 1 and 2 hold time and
		// concentration.
		for(i = 1; i <= nN; i++) {
//			i =1 is the first data time and concentration
			data[i][1] = S.experData[0][i-1][0];  // time
			data[i][2] = S.experData[0][i-1][1];  // concentration
		}
// the function that stuffs the x, a,b, c, d local definitions of splinefunctionfit		
		Deconv_Pedersen.splinefit(nN, S.x, y, S.a, S.b, S.c, S.d, data);
		
//	Now do a plot
		S.ndataplot = 1;
		S.ndatapts[0] = nN;
		int idata = 0;
		
		// plot the spline fit to the experimental data for comparison

		S.modelplot.nt = 1000;
		S.modelplot.time = new double[S.modelplot.nt + 1];
		// nN+1 series are allocated, but only series 0 is filled here.
		S.modelplot.data = new double[nN + 1][S.modelplot.nt + 1];
		int series = 0;
		for (i = 0;  i <= S.modelplot.nt; i++) {
			S.modelplot.time[i] = i* S.modelplot.mend/(1.*S.modelplot.nt);
			S.modelplot.data[series][i] = splinefunctionfit(S.modelplot.time[i]);
		}
			int plotnum = 1;
			S.fitvein = -1;
			PlotAbsolute demo = new PlotAbsolute("PBPK Vein Spline fit", plotnum);

			demo.pack();
			demo.setVisible(true);
			RefineryUtilities.positionFrameOnScreen(demo, 0.12 + LorvemexGUI.countplot * 0.1, 0.3 + LorvemexGUI.countplot * 0.1);

			// save the chart as a PNG format image file
			File outfile = new File("PBPK Vein Spline fit.png");
			ChartUtilities.saveChartAsPNG(outfile, PlotAbsolute.chart, PlotAbsolute.width, PlotAbsolute.height);
	
			S.pkquestout = "PBPK Vein Spline fit.xls";
			String Excellfile = "PBPK Splinefit to vein exp Data.xls";
			writeExcel.writefile(Excellfile, S.modelplot.nt, S.modelplot.time, S.modelplot.data);
	}  // end main initial part of rouutine
	 
	
	//   returns y for the spline fit to the experimental data
	 //  function estimates the concentration at time t based on the parameters fit using the
	 //  spline routine
	public static double splinefunctionfit(double t) {
		// Relies on S.N, S.x and S.a to S.d from the last spline fit. With S.N < 2 there are no
		// intervals and it returns 0.0.
		int i ;
		double txx;
		double sf = 0.0;
		
		double s;
		for(i = 1; i<= S.N-1; i++) {
			double tx = t - S.x[i];
			double tx2 = tx*tx;
			double tx3 = tx2*tx;
			txx = t - S.x[i+1];
			// function on interval from t = x[i] to x[i+1] is  a[i] + b[i]*tx + c[i]*tx^2 + d[i]*tx^3
			s = (S.a[i] + S.b[i]*tx + S.c[i]*tx2 + S.d[i]*tx3)*(Deconv_Pedersen.stepfunct(tx) - Deconv_Pedersen.stepfunct(txx));
			sf = sf + s;
					
		}
	
		return sf;
	}
	
	
	// cumulative absorbed amount and absorption rate from the simulation plot results,
	// normalized by S.abs_clr[S.liver]
	public static void findabs() {
  
		int  snum, iliver, iart, ikidney;
		double kidmet0, totabs, amt, t0, kidmet1, livmet1, livmet0, livmet, kidmet, totabs0, rate;  
		snum = 1;
		iliver = S.liver;
		iart = S.artery;
		ikidney = S.kidney;
		kidmet0 = 0.0;
		livmet0 = 0.0;
		livmet1 = 0.0;
		kidmet1= 0.0;
		livmet = 0.0;
		kidmet = 0.0;
		
//		 this is the number of data points in the plot
		S.PBPKabs = new double[StorePlot.count + 1];
		S.PBPKabsrate = new double[StorePlot.count + 1];
		S.PBPKabs[0] = 0.0;
//		 
		t0 = 0.0;
		
		totabs = 0.0;
		totabs0 = 0.0;
	
		for(int i = 1; i <= StorePlot.count; i++) {
			amt = 0.0;
			// amount present in all organs
			for(int k = 0; k <= A.N; k++) {
				// Concentration times volume, scaled by kconv.
				amt = amt + S.kconv[snum][k] * S.plotresults.plotdata[k][i]*S.lvw[snum][k];
			
			}
			
			// cumulative kidney metabolism (trapezoidal integration)
			if (S.varx[snum][7][3] > 0.0) {
				kidmet1 = S.varx[snum][7][3]*S.plotresults.plotdata[iart][i];
				// Trapezoid rule: rates 2 and 4 over a step of 0.5 add 1.5.
				kidmet = kidmet + 0.5*(kidmet0 + kidmet1)*(S.plotresults.ptime[i] - t0);
			}
			// cumulative liver metabolism (trapezoidal integration)
			if (S.varx[snum][5][S.liver] > 0.0) {
				// A negative varx[6] selects linear liver metabolism. Otherwise it is saturable
				// with varx[6] as the half-saturation concentration.
				if (S.varx[snum][6][S.liver] < 0.0) {
					livmet1 = S.varx[snum][5][iliver]*S.plotresults.plotdata[iliver][i]/S.kconv[snum][iliver];
				}
				else {		
					livmet1 = S.varx[snum][5][iliver]*S.plotresults.plotdata[iliver][i]/(S.varx[snum][6][iliver] + S.plotresults.plotdata[iliver][i]);
				}
				livmet =livmet+ 0.5*(livmet0 + livmet1)*(S.plotresults.ptime[i] - t0);

			}
// end of clearance/metabolism driven organs
			totabs = amt+kidmet+livmet;
			rate = (totabs-totabs0)/(S.plotresults.ptime[i]-t0);
			totabs0 = totabs;
			t0 = S.plotresults.ptime[i];
			// The previous rates carry forward even when a branch is skipped, so they stay 0 for
			// an organ without metabolism.
			kidmet0 = kidmet1;
			livmet0 = livmet1;
			S.PBPKabs[i] = totabs/S.abs_clr[S.liver];
			S.PBPKabsrate[i] = rate/S.abs_clr[S.liver];
		}
		
	} // end routine
	
	static Cinput3 cc = new Cinput3();      
	/**
	 * cinput fills S.locinput as a side effect, and this reads its vein entry.
	 */
	public static double testint(double t) {
		 /* Given the parameters by organ for a given simulation, 
         * find the concentraion entering the vein
         */				
		cc.cinput(1, t);
		return S.locinput[1][S.vein];
	}
	
	public static double testamt( double t) {
		 /* a test fuction to calculate the amount input from a Hill function
         */	
		int ii, snum;
		double frate, ltend, tn, lhn;
		ii = S.vein;
		ii = 0;
		snum = 1;

		// the data for the dose input and rate
		frate = S.varx[snum][10][1];
		ltend = S.finputz[snum][ii].tend;
		lhn = S.finputz[snum][ii].hn;

		ltend = S.varx[snum][10][2];
		lhn = S.varx[snum][10][3];
							
		tn = lhn;
		
		double t2 = Math.pow(ltend,lhn);
		double tt = Math.pow(t,lhn);
		
		System.out.println("icomp = S.finputz[snum][1].organ =" + S.finputz[snum][1].organ);
		System.out.println(" frate = " + frate + "  ltend = " +ltend + "  tn = " + tn);
		// Cumulative Hill input frate*t^n/(t^n+tend^n). At t = tend it is frate/2, for example 110
		// gives 55.
		return frate*tt/(tt + t2);
	}

	public interface sfunction {
		double evaluate(double s);
		}

}  // end of class
