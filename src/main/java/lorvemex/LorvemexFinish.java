/*
 * Finishes a run: fits chosen model parameters to experimental data by Powell minimization or,
 * with none to adjust, fits a response function, runs a deconvolution or a spline absorption fit,
 * then plots, prints and reports the results. finishpkquest drives the whole sequence, and powell
 * calls back into minfunct, which hands each trial point to calcminimize to load it into S.varx,
 * solve the model and return the error. All state is shared through static fields of S and of this
 * class. The report text builds up in writest and is appended to the output window at the end.
 * countmin and writest are reset before any calcminimize call so the initial error line is written
 * once per run.
 */
package lorvemex;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import jxl.write.WriteException;

import org.jfree.chart.ChartUtilities;
import org.jfree.ui.RefineryUtilities;

import plotfunction.PlotFunc;

import powellmin.powell;

import responsefunction.Deconv_Pedersen;
import responsefunction.Deconv_Verotta;
import responsefunction.Deconvol_Hill;
import responsefunction.PBPKabsorb;
import responsefunction.resfunction;

import valroVia.LorvemexGUI;
import valroVia.PlotAbsolute;
import valroVia.PlotLog;
import valroVia.WriteOutput;

public class LorvemexFinish implements powellFunct {
/**
 * Counts how many times calcminimize has logged the initial error; while it is 0 the next computed
 * error is appended to writest as the initial error, then it becomes 1.
 */
static int countmin = 0;
/**
 * Last error computed by calcminimize; it keeps its previous value (-1 before any fit) whenever no
 * error is computed because minorgan is negative or the data set is empty.
 */
static double rmserr=-1;
/**
 * Report text collected across a run and appended to WriteOutput.jTextArea1 at the end of
 * finishpkquest.
 */
public static String writest;
static Calculate calc = new Calculate();

/**
 * Scientific format with up to three fraction digits, e.g. 1500 prints as 1.5E3.
 */
public static DecimalFormat df1 = new DecimalFormat("0.###E0");
static double Time = 0;

/*******************************************************************************/

public static String errstring(double err){
	// Describes the error function picked by S.errfunc (1 squared, 2 absolute); a non-negative
	// S.wterr means each residual is divided by Model[i] plus S.errdel. Any other errfunc leaves
	// the formula empty and only the value is shown.
	String errst = "";
	String s = df1.format(S.errdel);
	System.out.println(" S.errdel = " + S.errdel);
	if(S.errfunc==1){
		if(S.wterr>=0){errst = "sqr[(Model[i]-Data[i])/(Model[i]+" + s+")]";}
		else  {errst = "sqr(Model[i]-Data[i])";}
	}
	else if(S.errfunc==2){
		if(S.wterr>=0){errst = "Absolute value[(Model[i]-Data[i])/(Model[i]+" + s+")]";}
		else  {errst = "Absolute value(Model[i]-Data[i])";}
	}
	errst = errst + " =  "+ df1.format(err);
	// The interval shown runs from mstart+starttime, where the data fit starts, to mend.
	return "Initial average error for organ " + Convert.conv_inttoname(S.minorgan) + " from " + (S.modelplot.mstart
			+ S.starttime)+" to " + S.modelplot.mend + " minutes using  " + errst;
} // end errstring

/*****************************************************************************/

public static String minstring(){
	// Lists S.minerr and the fitted values in S.minpar in the order of S.ivar. For a Hill input
	// (type 3 with ivar[1][1]==10) minpar[1..3] are printed as A, T and n of the cumulative curve
	// A*t^n/(t^n+T^n).
	int i;
	String sx, srate, stend, shn;
	sx = df1.format(S.minerr);
	String ss = "\nMinimum error for this function  = " + sx;
	ss = ss + "\n       Optimal value for parameters:  " ;
	if((S.ivar[1][1]==10)){
		srate = df1.format(S.minpar[1]);
		stend = df1.format(S.minpar[2]);
		shn = df1.format(S.minpar[3]);
		if(S.finput[1].type==3){
			ss=ss+"\n   Optimum Hill Input:  Total amount absorbed at time t = " + "A * t^n/(t^n +T^n)";
			ss = ss + "\n           A = " + srate + "  T = " + stend + "  n = " + shn;
			ss = ss + "\n           Total amount absorbed = A =" +  srate ;
		}
	}

	for(i=1;i<=S.adjustn;i++){
		// Hill input parameters are skipped here because they are reported above.
		if((S.ivar[i][1]!=10) || (S.finput[1].type!=3)){
			int j = S.ivar[i][2];
			ss = ss + Convert.minstring(i,j);
			// A negative ivar index gets only the label from Convert.minstring and no value.
			if(S.ivar[i][2] >= 0){
				sx = df1.format(S.minpar[i]);
				ss = ss + sx + "   ";
			}

		}
	}

	return ss;
}   // end minstring
/*****************************************************************************/
 /* Minimize error using powell minimization */

public double minfunct(double[] x) {
    // Callback used by powell for each trial point; x is 1-based, with values in x[1..S.adjustn].
    return calcminimize(x);
}

  /**
   * Writes each x[i] into the parameter slot named by S.ivar[i] in set 1, reruns calculate2 and
   * the ODE solver, and returns the error from Minimize.FindRmsError. Points outside the allowed
   * region return a fixed 100 before any solving, so powell sees a large error there; e.g. x = {_,
   * 0.5, -0.2} stores 0.5, then stops at the negative second value.
   */
  public static double calcminimize(double[] x) {
	double negerr = 100.;
	if(S.adjustn > 0){
	    int snum=1;
	    for(int i=1; i<= S.adjustn;i++){
	    	S.varx[snum][S.ivar[i][1]][S.ivar[i][2]]=x[i];    //change par values to x values
	    	if(x[i]<0) {
	    		   System.out.println(" In calcminimizeAdjustable parameter i =" + i + " is less than 0, Returning large error = " + negerr);
	    		   return negerr;}
	    	// A muscle parameter of kind 3 is capped at 1; above that the fixed error 100 is
	    	// returned.
	    	if((S.ivar[i][1] == 3) && (S.ivar[i][2] == S.muscle) && (x[i] > 1))  //if adjusting muscle, must enforce constraint
    		        {return 100;}
	    }
	}
	calc.calculate2();
	// S.odesolver 0 selects SolveDE, any other value SolveDeRK45.
	if(S.odesolver == 0) SolveDE.solvede();
	else SolveDeRK45.solvede();
	// The solution must be converted to plot series before FindRmsError compares it with the data.
	int snum=1;	Convert.convtoplot(snum);
	// No error is computed when no organ is chosen for fitting or the fit data set is empty, and
	// rmserr then keeps its last value.
	if((S.minorgan >= 0)  &&  S.experData[S.mindataset].length>0){
		rmserr = Minimize.FindRmsError();
		if(countmin==0) {writest = writest + "\n\n" + errstring(rmserr); countmin++;}
		if(S.printout>6)System.out.println("Rmserr = " + rmserr);
	}
	return(rmserr);
} //end calcminimize
/*****************************************************************************/

 public static void finishpkquest() throws IOException, WriteException{
	   int nplots;
	   int i, snum=1, npoints;

	   // Convert par to a set of data for plotting
	   SetUp setup = new SetUp();
	   // setupsolve prepares parameter set 1 before anything is calculated.
	   setup.setupsolve(snum,1);

	   countmin = 0;     //to help write error only on first call to minimize
	   writest = "";

	   // Non-compartment and deconvolution runs both fit the vein curve without a constant term;
	   // deconvolution also implies non-compartment analysis, so the clearance report below runs
	   // for it.
	   if(S.noncomp>0) {S.fitvein = 1; S.useconst = -1;}
	   if(S.deconv>0) {S.fitvein = 1; S.noncomp = 1; S.useconst = -1;}

		//set datastart to where experimental data points start
	   for(i=0; i<S.experData[S.mindataset].length; i++){
		   // datastart becomes the first data point at or after mstart+starttime; if none
		   // qualifies it keeps its earlier value.
		   if(S.experData[S.mindataset][i][0]>=(S.modelplot.mstart+S.starttime)) {
			   S.datastart = i;
			   break;
		   }
	   }

		// Input fitting: the first three S.ivar entries point at input parameters (kind 10,
		// indices 1 to 3) and adjustn sets how many Powell adjusts: 2 for an exponential input, 3
		// for Hill, 0 for a spline fit, which runs without Powell in the branch below.
		if(S.findInput > 0){
			S.findHill=-1; S.findSpline = -1; S.findExp = -1;
			S.finput[1].tbeg = 0;
			S.mindataset = 0;
			for(i=1; i<= 3; i++) {S.ivar[i][1] = 10; S.ivar[i][2] = i;}
			if(S.finput[1].type == 2) {S.adjustn = 2; S.findExp=1; S.findtype = 1;}
			else if(S.finput[1].type == 3) {S.adjustn = 3; S.findHill=1; S.findtype = 2;}
			else if(S.findtype==3) {S.adjustn = 0; S.findSpline=1;}
		}
		if(S.deconvMethod > 0) S.findHill=-1;


	  System.out.println("In LorvemexFinish S.adjustn = " + S.adjustn);

		if(S.adjustn > 0)Minimize.checkMinOrgan();
		S.calledmulti = 0;
	   System.out.println("Calling calculate1");
	   calc.calculate1();
	   calc.calculate2();
	   // x0 and y0 are 1-based like S.minpar; y0 holds two zeros and is only passed when adjustn
	   // is 0, so none of it is copied into S.varx.
	   double x0[] = new double[S.adjustn+1];
	   double y0[] = new double[2];

		// get average variance for first data set
	   double avevar = 0;
		// errdel is S.wterr times the mean of column 1 of data set 0, e.g. values 2, 4, 6 with
		// wterr 0.1 give errdel 0.4, the offset errstring shows in the weighted formula.
		if(S.minorgan >=0){
		for(i=0; i< S.experData[0].length; i++) avevar += S.experData[0][i][1];
		avevar = avevar/S.experData[0].length;
		S.errdel = S.wterr * avevar;
		if(S.printout > 5)System.out.println("S.experData[0].length = "+S.experData[0].length+" avevar = " + avevar + " S.wterr =" + S.wterr + "  errdel = " + S.errdel);
	   }

	   if(S.adjustn > 0){ //if there are any parameters to be adjusted to minimize error

	       for(i=1; i<= S.adjustn;i++){
	    	   x0[i]=S.varx[snum][S.ivar[i][1]][S.ivar[i][2]];    //relate x [i] with parameter [j] to be adjusted
	       }
	       // ftol is passed to powell as its tolerance; iter[0] and fret[0] receive the iteration
	       // count and the final error, and x0 is read back afterwards as the fitted point.
	       double ftol = 0.001;
	       int[] iter = new int[2] ;
	       double[] fret =  new double[2];
	       double xi [] [] =  new double [S.adjustn+1][S.adjustn+1];
	       // printout 12 makes every calcminimize call print its error.
	       S.printout = 12;
	       LorvemexFinish powellf = new LorvemexFinish();
	       powell.powell(x0,xi,S.adjustn,ftol,iter,fret,powellf);
	       S.minerr = fret[0];
		   System.out.printf("After powell  interations = %d:  error = %5.4e\n",iter[0],fret[0]);
		   for(i=1; i<= S.adjustn;i++){
			   System.out.printf(" i = %d:  x[i] = %5.4f\n",i, x0[i]);
			   S.minpar[i] = x0[i];
			   S.varx[snum][S.ivar[i][1]][S.ivar[i][2]] = x0[i];   // the minimum, not the last point tried
		   }
		   writest = writest + minstring();
		   // adjustn must be zeroed before the recalculation below. Otherwise calcminimize would
		   // copy y0 (all zeros, length 2) over the fitted parameters just put in S.varx.
		   S.adjustn = 0;
		   calcminimize(y0);      //recalculate to set results to minimum parval
	   }
	   else { if(S.fitvein > 0 || S.noncomp >0 || S.deconv > 0){
		   // The vein must be among the plotted organs; if missing it is put at index 0 and the
		   // rest shift up, e.g. {c1, c2} becomes {vein, c1, c2}, so icomp needs room for one more
		   // entry.
		   Boolean plotvein = false;
		   for(i=0;i<S.modelplot.nplots;i++){
	    	   if(S.modelplot.icomp[i] == S.vein) plotvein = true;
	       }
	       if(!plotvein) { S.modelplot.nplots = S.modelplot.nplots +1;
	       for(i=S.modelplot.nplots-1;i>=1;i--){   //move up to make room for vein
	    	   S.modelplot.icomp[i] = S.modelplot.icomp[i-1];
	       }
	       S.modelplot.icomp[0] = S.vein;
	    }
	       // A positive useconst fits with a constant term; noncomp and deconv runs set it to -1
	       // above, so they always take findresponsefuncMaple.
	       if(S.useconst> 0) {
	    	   	resfunction.findresponsefunc();
	       }
	       else {
	    	   resfunction.findresponsefuncMaple();
	       }
	       // Each method replaces data set 0 and its point count with S.Hillinput and S.HillData
	       // and leaves one data set to plot; a deconvMethod outside 0 to 2 changes nothing.
	       if(S.deconv > 0){
	    	   // move deconvolution data (S.Hillinput, the measured data from (0,0) on) to S.experData[0]
	    	   switch(S.deconvMethod){
	    	   case 0: {Deconvol_Hill.deconvhill(); S.ndataplot=1;
	    	   				 S.ndatapts[0] = S.HillData; S.experData[0] = S.Hillinput;
	    	   				 break;}
	    	   case 1: {Deconv_Pedersen.runPedersen(); S.ndataplot=1;
	    	   				 S.ndatapts[0] = S.HillData; S.experData[0] = S.Hillinput;
	    	   				 break;}
	    	   case 2: {Deconv_Verotta.runVerotta(); S.ndataplot=1;
	    	   				 S.ndatapts[0] = S.HillData; S.experData[0] = S.Hillinput;
	    	   				 break;}
	    	   }  //end switch
	       }
	   }
	   else if(S.findSpline > 0) {
		   // Spline input fit: runs the absorption fit, solves once, then fills the absorbed
		   // amounts in S.PBPKabs and prints the last point.
		   System.out.println("Calling runPBPKabsorb");
		   PBPKabsorb.runPBPKabsorb();
		   calcminimize(y0);
		   PBPKabsorb.findabs();
		   int ii = S.plotresults.count;
		   System.out.println("In findabs at last time point =" +
				   		S.plotresults.ptime[ii] + "  amt = " + S.PBPKabs[ii]);

	   }
	   // Without Powell or a spline fit, one solve with the current parameters fills the plot
	   // series.
	   if(S.findSpline < 0) calcminimize(y0);
	   }

	   // reset convtoplot parameters to minimized parameters
	   Convert.convtopar(snum,S.varx);      //set calcpar parameters equal to adjusted parameters
	   PrintParameters.printdata(snum);    //write parameters in readable file

	   // Plot results  and plot min results
		for(i=0;i<=A.NORGAN;i++) for(int j=0;j<=A.MAXSOLUTE;j++) S.firsttime[j][i] = -1 ;

	   nplots=1;
       String xlsfile = "PBPK vein fit.xls";
       S.pkquestout = xlsfile;

       // modelplot.type 1 gives linear axes and 2 a semi-log plot; each chart is shown and saved
       // as a PNG from the plot class's static chart field.
       if(S.modelplot.type==1){  //absolute plot
    	   PlotAbsolute demo = new PlotAbsolute("PBPK organ Absolute Plot", nplots);
    	   demo.pack();
    	   demo.setVisible(true);
    	   System.out.println( "countplot = " + LorvemexGUI.countplot);
    	   RefineryUtilities.positionFrameOnScreen(demo, .01, .01);
     	   java.io.File outfile = new java.io.File("PBPKAbsolutePlot.png");
    	   ChartUtilities.saveChartAsPNG(outfile,PlotAbsolute.chart, PlotAbsolute.width, PlotAbsolute.height);
       }
       else if(S.modelplot.type==2){ //Semi - log plot
		   // A log time axis cannot include 0, so a start at or below 0 is moved to 0.1.
		   if(S.modelplot.mstart<=0){
			   System.out.println("Error: Cannot use time = 0 for semi-log, start time reset to 0.1");
			   S.modelplot.mstart = 0.1;
		   }
		   PlotLog demolog = new PlotLog("PBPK organ Semi Log Plot",nplots);
		   demolog.pack();
    	   demolog.setVisible(true);
    	   System.out.println( "countplot = " + LorvemexGUI.countplot);
    	   RefineryUtilities.positionFrameOnScreen(demolog, .01, .01);
    	   java.io.File outfile = new java.io.File("PBPKsemiLogPlot.png");
    	   ChartUtilities.saveChartAsPNG(outfile,PlotLog.chart, PlotLog.width, PlotLog.height);
       }
       else System.out.println("Error in LorvemexFinish - modelplot.type does not exist");


	   WriteOutput wo = new WriteOutput();
	   wo.setVisible(true);
	   writest = writest + WriteOutput.outputstring();
	   npoints = S.modelplot.nt ; //save total number of points for plotting residues, auc, etc.
	   // intcurve supplies the classical PK results appended through PKstring.
	   ClassicalPK.intcurve();
	   writest = writest + ClassicalPK.PKstring;
	   // calculate clearance and volume of distribution
	   if(S.noncomp > 0 || S.fitvein > 0){
		   // Each term a exp(-t/b) integrates from 0 to infinity to a*b, and t times it to a*b^2;
		   // rpar holds a[i] at index 2i-1 and b[i] at 2i.
		   writest = writest + "\nNon-compartment Pharmacokinetics using exponential response function and integrating from t=0 to infinity:";
		   writest = writest + "\n   " + S.nexp + " Exponential Response function = Sum(a[i] exp(-t/b[i]= ";
		   double AUC = 0.;   //area under curve
		   double AUMC = 0.;   // area under moment function
		   for (i=1; i<= S.nexp; i++){
			   writest = writest + " a[" + i + "]=" + df1.format(S.rpar[2*i-1]) + "  b[" + i + "]=" +  df1.format(S.rpar[2*i]);
			   AUC = AUC  + S.rpar[2*i-1] * S.rpar[2*i];
			   AUMC = AUMC  + S.rpar[2*i-1] * S.rpar[2*i] * S.rpar[2*i];
		   }
		   if(S.fitvein>0  && S.useconst>0) writest = writest + "\n     Response function constant term = " + df1.format(S.rpar[2*S.nexp+1]);
		   writest = writest + "\n      Average value of Error functon = " + df1.format(S.responseErr);
		   // Dose is rate times input duration, MIT half that duration, and volume is clearance
		   // times (AUMC/AUC - MIT). Example: one term with a 0.02, b 50, rate 10, tend 2 gives
		   // dose 20, AUC 20, AUMC 1000, MIT 1, clearance 1, volume 49.
		   double dose = S.finput[1].rate * S.finput[1].tend;
		   AUC=dose*AUC;
		   AUMC= dose*AUMC;
		   double MIT = S.finput[1].tend/2.;     //MIT = mean input time
		   double clearance = dose/AUC;
		   S.clearance_nc = clearance;   // read by Deconvol_Hill.plotHillVein
		   double voldist = clearance*( AUMC/AUC  - MIT);
		   writest = writest + "\n   AUC = " + df1.format(AUC) + "   AUMC = " +  df1.format(AUMC) + "  MIT =" + MIT;
		   writest = writest + "\n    Clearance = " + df1.format(clearance)+ "   Volume of distribution = " + df1.format(voldist);

	   }
		System.out.println(" At 1 lorvemex.S.finput[1].type = " + S.finput[1].type + "  S.findHill =" + S.findHill );
	   // Hill curves are plotted for a Hill input without a spline fit, or after Hill
	   // deconvolution; minpar[1..3] holds A, T and n, taken from the deconvolution, from the
	   // input itself when it was not fitted, or left from the Powell fit.
	   if((S.finput[1].type == 3) && (S.findSpline < 0) || ((S.deconv>0) && (S.deconvMethod==0))) {  // Add graph of hill function
		   // plot absorption rate or deconvolution rate depending on values of parameter
		   if(S.deconv>0 && S.deconvMethod==0) {
			   for(i=1; i<=3;i++)S.minpar[i] = S.HillPar[i];
			   System.out.println(" Deconv input Hill par =" + S.minpar[1] + "  " + S.minpar[2] + "  " + S.minpar[3]);
		   }
		   else if(S.findInput<=0){
			   S.minpar[1] = S.finput[1].rate;
			   S.minpar[2] = S.finput[1].tend;
			   S.minpar[3] = S.finput[1].hn;
				   System.out.println("At 2 S.minpar[3] = " + S.minpar[3]);
		   }
		   // Both curves use 500 points from 0 to mend; lorvemexFout is set before each PlotFunc
		   // is built, and each window is offset by countplot.
		   int totalpts=500;
		   double xbeg=0,xend;
		   xend = S.modelplot.mend;
		   String xlabel = "Minutes";
		   HillFunction ss = new HillFunction();
		   String ylabel = "Rate  ("+S.cunit+"/min)";
		   String plotlabel = "Rate of absorption (Hill function)";
	       S.lorvemexFout = "Hill Function Absorption Rate.xls";
		   PlotFunc demo = new PlotFunc(ss, plotlabel, totalpts, xbeg, xend, xlabel, ylabel) ;
		   demo.pack();
		   RefineryUtilities.positionFrameOnScreen(demo,.14+LorvemexGUI.countplot*.05,.3+LorvemexGUI.countplot*.05);
		   demo.setVisible(true);
		   java.io.File outfile = new java.io.File(plotlabel+".png");
		   ChartUtilities.saveChartAsPNG(outfile, PlotFunc.chart, PlotFunc.width, PlotFunc.height);
		   // plot Hill amount absorbed
		   HillFunctionAmt samt = new HillFunctionAmt();
		   ylabel = "Amount Abs  ("+S.cunit+")";
		   plotlabel = "Amount of absorption (Hill function)";
	       S.lorvemexFout = "Hill Function Absorption Amount.xls";
		   demo = new PlotFunc(samt, plotlabel, totalpts, xbeg, xend, xlabel, ylabel) ;
		   demo.pack();
		   RefineryUtilities.positionFrameOnScreen(demo,.16+LorvemexGUI.countplot*.05,.3+LorvemexGUI.countplot*.05);
		   demo.setVisible(true);
		   outfile = new java.io.File(plotlabel+".png");
		   ChartUtilities.saveChartAsPNG(outfile, PlotFunc.chart, PlotFunc.width, PlotFunc.height);
		   // plotHillVein runs only after Hill deconvolution of a non-Hill input; it reads
		   // S.clearance_nc, which the non-compartment block above set because deconv forces
		   // fitvein.
		   if((S.deconvMethod==0)&&(S.finput[1].type!=3)) Deconvol_Hill.plotHillVein();

		   }
	   else if(S.findSpline > 0) {
		   //plot rate and amount from StorePlot data
		   int tdataplot = S.ndataplot;
		   // No data sets go with the spline curves; ndataplot is restored after both plots.
		   S.ndataplot = 0;
		   S.modelplot.nt = S.plotresults.count;
		   // Indices run from 0 to count inclusive, so count+1 points are copied into series 0,
		   // first the rate and then the amount.
		   for(i = 0; i<=S.modelplot.nt; i++){
			   S.modelplot.time[i] = S.plotresults.ptime[i];
			   S.modelplot.data[0][i] = S.PBPKabsrate[i];
		   }
	       PlotAbsolute demo = new PlotAbsolute("PBPK Splinefit Absorption Rate", nplots);
    	   demo.pack();
    	   demo.setVisible(true);
    	   RefineryUtilities.positionFrameOnScreen(demo, .15+LorvemexGUI.countplot*.1,.30+LorvemexGUI.countplot*.1);
     	   java.io.File outfile = new java.io.File("PBPK Splinefit Absorption Rate.png");
    	   ChartUtilities.saveChartAsPNG(outfile,PlotAbsolute.chart, PlotAbsolute.width, PlotAbsolute.height);
    	   String Excellfile = "PBPK Splinefit Absorption Rate.xls";
     		writeExcel.writefile(Excellfile, S.modelplot.nt, S.modelplot.time, S.modelplot.data);

	       for(i = 0; i<=S.modelplot.nt; i++){
			   S.modelplot.data[0][i] = S.PBPKabs[i];    // Actually plotting amount of absorbtion
		   }
	       demo = new PlotAbsolute("PBPK Splinefit Absorption Amount", nplots);
    	   demo.pack();
    	   demo.setVisible(true);
    	   RefineryUtilities.positionFrameOnScreen(demo, .18+LorvemexGUI.countplot*.1,.30+LorvemexGUI.countplot*.1);
     	   outfile = new java.io.File("PBPK Splinefit Absorption Amount.png");
    	   ChartUtilities.saveChartAsPNG(outfile,PlotAbsolute.chart, PlotAbsolute.width, PlotAbsolute.height);
    	   Excellfile = "PBPK Splinefit Absorption AmountF.xls";
     	   writeExcel.writefile(Excellfile, S.modelplot.nt, S.modelplot.time, S.modelplot.data);
     	  S.ndataplot = tdataplot;
	   }

	       // The report is appended only after all plots, so it holds the fit, PK and
	       // non-compartment text together.
	       System.out.println("writest =" + writest);
	       WriteOutput.jTextArea1.append(writest);


 }   // end finishpkquest

 }  // end class
