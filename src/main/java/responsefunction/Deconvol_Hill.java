package responsefunction;

import java.io.File;
import java.io.IOException;

import jxl.write.WriteException;

import org.jfree.chart.ChartUtilities;
import org.jfree.ui.RefineryUtilities;

import lorvemex.A;
import lorvemex.AE_integral_method;
import lorvemex.Integral;
import lorvemex.LorvemexFinish;
import lorvemex.S;
import lorvemex.powellFunct;

import powellmin.powell;

import valroVia.LorvemexGUI;
import valroVia.PlotAbsolute;

/* Fits a Hill input function to experimental vein data by deconvolution
 * with a multi-exponential response function.
 */


public class Deconvol_Hill implements  powellFunct {
	
	
	static int nadjust = 3;  // the number of parameters to adjust in the error function minimization
	/**
	 * Shared with every integrand's fx, which reads it as the upper limit of the convolution. It
	 * must be set before each Integral.integral call, so these integrals cannot run concurrently.
	 */
	static double Time = 0.0;  // Time used in integration of convoluted integral from 0 to  Time
										// This value is adjusted in integration of deconvolution integral
	//
	public static void main(String[] args) {
		
		// NOTE:  This is a stand alone routine:  Not part of the Lorvemex program.  Only used for testing.
		new A();
		// Response function uses S.rpar[1..2*nexp], as amplitude and time-constant pairs, so six
		// values are filled for three exponentials.
		S.nexp = 3;  // n compartment response function
		S.HillData = 8;  // The number of experimental data points
		S.Hillinput  = new double[S.HillData][2];
		// the initial guess of the three parameters
		S.HillPar[1] = 110.0;  // The amount of drug entered the systemic compartment
		S.HillPar[2] = 12.0;  //  The time constant
		S.HillPar[3] = 1.4;  //   The Hill number

		// typical deconvolution response function
		S.rpar[1] = 0.1483;
		S.rpar[2] = 0.7802;
		S.rpar[3] = 0.05003;
		S.rpar[4] = 6.898;
		S.rpar[5] = 0.008871;
		S.rpar[6] = 86.08;

     // typical input test data including the zero value at time zero 
		S.Hillinput[0][0] = 0.0;    // t[0] 
		S.Hillinput[0][1] = 0.0;    // f(t) concentration = 0 at beginning of integration at t[0]
		
		S.Hillinput[1][0] = 2.415;   // t[1] 
		S.Hillinput[1][1] = 0.1125;  // f(t) concentration at t[1]

		S.Hillinput[2][0] = 6.353;  // t[2] 
		S.Hillinput[2][1] = 0.2057;

		S.Hillinput[3][0] = 8.963;  // t[3] 
		S.Hillinput[3][1] = 0.218;

		S.Hillinput[4][0] = 12.869;  // t[4] 
		S.Hillinput[4][1] = 0.205;

		S.Hillinput[5][0] = 23.270;  // t[5] 
		S.Hillinput[5][1] = 0.143;

		S.Hillinput[6][0] = 44.080;  // t[6] 
		S.Hillinput[6][1] = 0.077;

		S.Hillinput[7][0] = 185.970;  // t[7] 
		S.Hillinput[7][1] = 0.0133;

		
		// test the deconvolution method for only the HillFunction
		deconvhill();
	}  // end main routine

	/**
	 * Fits S.HillPar[1..3] by Powell minimization of minfunct. It overwrites any guess from main:
	 * the amount comes from S.estAmount, the Hill number is reset to 1.5, and the time constant is
	 * the time of the peak.
	 */
	public static void deconvhill() {
		  /*  This is the main routine for the deconvolution of a measured
		  response:   f(t).
		  
		  Find a Hill input function to minimize the sum of absolute errors
		  between the measured y(t) and the calculated Y(t), where Y(t) is given by

		  Y(t) = integral_0_t(R(tb)*Hill(t-tb))   where tb is the time of simulation within
		  the convolution integral, always less than the t at the present time in the integration

		  Calls powell, which calls minfunct
		*/

		double p[] = new double[nadjust+1];    // local storage of error function adjustable parameters
		double xi[][] = new double[nadjust+1][nadjust+1];  //  initial trial set of vectors
		double ftol = 0.0010;  // How close to minimum before stopping
		int iter[] = new int[2];  // returned the iterations to convergence
		double fret[] = new double[2]; // returned the final error function value
		// Starting at -100 lets any real concentration win. The strict '>' keeps the first time
		// when the peak value repeats. With the test data the peak is 0.218, so the time constant
		// starts at 8.963.
		double peakvalue = -100.0;   // initial value
		double peaktime = 0.0;  // initial value
		S.HillPar[1] = S.estAmount;
		S.HillPar[3] = 1.5;
		for(int i = 0; i < S.HillData; i++) {
			if(S.Hillinput[i][1] > peakvalue) {
				peakvalue = S.Hillinput[i][1];  // the peak of the experimental data
				peaktime = S.Hillinput[i][0];  // the time of the peak of the experimental data
			}
		}
		S.HillPar[2] = peaktime;
		
		// Powell works on 1-based arrays; p[0] is unused.
		for(int i = 1; i <= nadjust; i++) {
			p[i] = S.HillPar[i];
		} 

		System.out.println("Starting search - Inital pars =" + S.HillPar[1] + " " +  S.HillPar[2] + " " +  S.HillPar[3]);
		
// make  object copy of the class using the interface powellFunct
		Deconvol_Hill powellf = new Deconvol_Hill();  
		// call powell routine
		powell.powell(p, xi, nadjust, ftol, iter, fret, powellf);
		
		// the result of the minimization = final error
		S.HillError = fret[0];
		// Powell returns its results in element 0 of iter and fret.
		System.out.printf("After powell  interations = %d:  error = %5.4e\n",iter[0], fret[0]);
		for (int i = 1; i <= nadjust; i++) {
			S.HillPar[i] = p[i];
			System.out.printf(" i = %d:  x[i] = %5.4f\n",i, p[i]);
		}
		return;
	}   // end deconvolution main routine


	/**
	 * Returns the sum of |Y(t_i) - y_i| over the data points 1..HillData-1, with Y the convolution
	 * of resfunc and retHill. arg is 1-based.
	 */
	public double minfunct(double[] arg) { // error function returned sum of the 
										   // absolute value of measured - calculated    
		double error;
		double[] e = new double[7];  // needed by the general integration routine
		e[2] = .000001;  // desired accuracy of the integration steps
		e[1] = .000001;  // desired accuracy of the integration steps
		boolean ua = true;   // use of array e  - Yes modified elements of array
		boolean ub = true;
		double Cconv = 0.0;

		double[] par = new double[3];

		error = 0.;  // initialize error
		// reject negative parameters with a large error
		for(int i = 1; i <= 3; i++) {
			// A negative amount, time constant or Hill number returns a 1.0e6 penalty, so Powell
			// steps back. Zero is still accepted.
			if(arg[i] < 0.0) {
				return 1.0e6;
			}    
		}

		for(int i = 0; i < 3; i++) par[i] = arg[i+1]; // local copy of adjustable function parameters

		// integrand of the convolution integral; Time is the upper limit of the integration
		class IntegralFunction implements AE_integral_method  {

			public double fx(double x) {  
// start of this method fx -----------------------
				double cval;   // the total compound concentration in the systemic circulation
				// Integrand R(x)*Hill(Time - x). It closes over par from this call and the static
				// Time.
				cval = resfunc(x, S.nexp, S.rpar) * retHill(Time - x, par[0], par[1], par[2]);		   
				return (cval);	
			}  // end of the fx method
// end of this method fx ----------------------------------

		}
    
		//Creating and initializing not-anonymous inner class
		IntegralFunction function = new IntegralFunction();	 	

		// assume f(t)(experimental) = y and Y(calculated) 
    for(int i = 1; i < S.HillData; i++) {  // recall i = 0 is the zero time point
			double a = 0.0;  // first time pt. minimum value always 0.0
			double b = S.Hillinput[i][0];  // maximum value for integration 
			// Set before integrating, because fx reads Time rather than b.
			Time = b;
			Cconv = Integral.integral(a, b, function, e, ua, ub);
		// the absolute errors
			error = error + Math.abs(Cconv - S.Hillinput[i][1]);
		}
		return error;
	} // end method minfunct (the methon for finding the error function)

// The Hill Function is defined here
	public static double retHill( double t, double Amount, double tt, double hN) {
// Amount = total amount
// tt = Time constant
// hN = Hill number 
		double t0 = 0.0;
		// This is the time derivative of Amount*t^hN/(t^hN+tt^hN), so its integral from 0 to
		// infinity is Amount. At t = tt it gives Amount*hN/(4*tt); for example 110*1.4/48 = 3.208.
		double ttN = Math.pow(tt, hN);
		// The absolute value makes Hill(-t) equal Hill(t).
		double tabs = Math.abs(t - t0);
		double tN = Math.pow(tabs, hN);
		return (Amount* tN * hN * ttN / (tabs * (tN + ttN )* (tN + ttN )));
	}
	
	// The response function: sum of par[2i-1]*exp(-t/par[2i]) over nexp exponentials	
	public static double resfunc(double t, int nexp, double par[]){
	double z;

	z = 0;
	// par is 1-based with amplitude at 2i-1 and time constant at 2i, so it needs at least 2*nexp+1
	// elements. At t=0 the test set sums to 0.1483+0.05003+0.008871 = 0.2072.
	for (int i = 1; i <= nexp; i++) {
		z = z + par[2 * i - 1] * Math.exp(- t / par[2 * i]);
	}
	
	return z;
	}

	/**
	 * All output below is produced only when S.deconvMethod == 0. Otherwise only the output names
	 * and plot counts change.
	 */
	public static void plotHillVein() throws IOException, WriteException {

			int plotnum = 1;  // the plot number in any group of Excel and Chart plots
			File outfile = new File("Deconvolution_vein_fit.png");
			S.pkquestout = "Deconvolution vein fit.xls";		
			
			S.modelplot.nplots = 1;
			S.ndataplot = 1;
			
			if (S.deconvMethod == 0) {
				// fill in the experimental data vein
				S.ndatapts[0] =S.HillData;
				S.experData[0] = new double[S.ndatapts[0]][2];
				int idata= 0;
				
				for (int i = 0; i < S.experData[idata].length; i++) {
					S.experData[idata][i][0] = S.Hillinput[i][0];  // time(experimental data)
					S.experData[idata][i][1] = S.Hillinput[i][1];  // leave concentration as is
					System.out.println("In Hill data conc = " + S.Hillinput[i][1]);
				}
				S.modelplot.nt = 1000;
				S.modelplot.time = new double[S.modelplot.nt + 1];
				// deconvolution only for vein
				S.modelplot.data = new double[1][S.modelplot.nt + 1];

				for (int i = 0;  i <= S.modelplot.nt; i++) {
					// Gives 1001 evenly spaced times from 0 to S.modelplot.mend.
					S.modelplot.time[i] = i* S.modelplot.mend/(1.*S.modelplot.nt);
				}
		
				System.out.println("rpar = " + S.rpar[1] +"  nexp = " + S.nexp + " lorvemex.S.minpar[0] " + S.minpar[0]); 
				//Creating and initializing not-anonymous inner class
				class IntegralFunction implements AE_integral_method  {

					/**
					 * This curve uses S.minpar[1..3] as the Hill amount, time constant and Hill
					 * number.
					 */
					public double fx(double x) {  
// start of this method fx -----------------------
						return (resfunc(x, S.nexp, S.rpar) * retHill(Time - x, S.minpar[1], S.minpar[2], S.minpar[3]));		   
						
					}  // end of the fx method
// end of this method fx ----------------------------------
				}
				IntegralFunction function = new IntegralFunction();	 	
				int series = 0;
				// Point 0 is the integral over [0,0], so it is set to zero without integrating.
				S.modelplot.data[series][0] = 0.;
				double[] e = new double[7];
				e[2] = .000001;
				e[1] = .000001;
				boolean ua = true;
				boolean ub = true;
				double Cconv = 0.0;
				for (int i = 1;  i <= S.modelplot.nt; i++) {
					double a = 0.0;
					double b = S.modelplot.time[i];
					Time = b;   // the upper limit in the convolution integrals 
			
					Cconv = Integral.integral(a, b, function, e, ua, ub);
					S.modelplot.data[series][i] = Cconv ;
				}
			// Held at -1 while the plot is built and saved, then set back to 1 below.
			S.fitvein = -1;  // using the plot data and not the spline fitted extrapolation
			
			PlotAbsolute demo = new PlotAbsolute("Deconvolution Vein Plot", plotnum);

			demo.pack();
			demo.setVisible(true);
			RefineryUtilities.positionFrameOnScreen(demo, 0.12 + LorvemexGUI.countplot * 0.1, 0.3 + LorvemexGUI.countplot * 0.1);

			// save the chart as a PNG format image file
			ChartUtilities.saveChartAsPNG(outfile, PlotAbsolute.chart, PlotAbsolute.width, PlotAbsolute.height);
			S.fitvein = 1;   // switch back to the model plot values		
			
			// summary of the Hill fit
			LorvemexFinish.writest = LorvemexFinish.writest + "\n\nDeconvolution - Hill Function fit to experimental data:" ;
			
			LorvemexFinish.writest = LorvemexFinish.writest + "\n    Absolute averge error = " + LorvemexFinish.df1.format(S.HillError);

			LorvemexFinish.writest = LorvemexFinish.writest + "\n    Hill parameters:  Amount reach sytemic circ ="
			+  LorvemexFinish.df1.format(S.HillPar[1]) + "  Time Const =" +  LorvemexFinish.df1.format(S.HillPar[2]) + "  Hill number =" +  LorvemexFinish.df1.format(S.HillPar[3]);

			// get the clearance of the compound
			double liverflow = S.flow[S.liver] + S.flow[S.portal];
			double loclr = S.clearance_nc;
			int snum = 1;
			LorvemexFinish.writest = LorvemexFinish.writest+ "\n Equivalent whole blood Clearance from Non-compartment analysis =" + LorvemexFinish.df1.format(loclr) ;
			
			LorvemexFinish.writest = LorvemexFinish.writest+ "\n PBPK Total Liver Blood Flow =  " +  liverflow;
			
	
			// Amount reaching the systemic circulation divided by the fraction escaping first-pass
			// extraction. For example, 110 with clearance/flow = 0.5 gives 220. Clearance equal to
			// liver flow gives an infinite result.
			double totalabs = S.HillPar[1]/(1. - loclr/liverflow);
			LorvemexFinish.writest = LorvemexFinish.writest+ "\n Estimated First Pass Metabolism fraction = Clearance/PBPK liver flow =" 
									+ LorvemexFinish.df1.format(loclr/liverflow) + "  Total amout absorbed = " + LorvemexFinish.df1.format(totalabs);
			
			System.out.println("In Hill writest =" + LorvemexFinish.writest);
			
			}			
		
			return;		
		}  // end of plot division
}  // end of class
