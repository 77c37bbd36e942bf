/*
 * Fits vein concentration data to the output of a constant-rate input, running from tbeg to tend,
 * passed through a sum of one to three decaying exponentials, with or without a constant baseline.
 * response evaluates that model for the parameter layout chosen by the static nadjust, and
 * resminfunc averages its error over the S.veinconc points; minfunct hands this error to the
 * minimizers. Each find method first sets the shared statics (tbeg, tend, Amount, noise, peakconc,
 * nadjust) from S, then fits. One uses a bounded global search; the others run staged Powell fits
 * that add one exponential at a time. Each stores its parameters in S.rpar.
 */
package responsefunction;

import globalmin.globalminfunct;

import javax.swing.JOptionPane;

import lorvemex.S;
import lorvemex.powellFunct;

import powellmin.powell;

/**
 * Instances hold no state of their own; they only let powell and globalmin call minfunct, which
 * reads the static fields set by whichever find method ran last.
 */
public class resfunction implements powellFunct {
	/**
	 * Amount is rate times input duration, so the division by (tend-tbeg) in response turns it
	 * back into the rate.
	 */
	static double Amount, tbeg,tend;
	static int rnexp;
	static int ITMAX = 100;
	/**
	 * Number of parameters the minimizer varies, and the switch for the formula in response: 2, 4
	 * and 6 mean one to three exponentials with no baseline; 3, 5 and 7 add a baseline in the last
	 * slot.
	 */
	static int  nadjust=3;
	static double peakconc = 0.;
	/**
	 * Returned by response when a parameter is negative, and passed back by resminfunc as the
	 * error for that point.
	 */
	static double negerr = 100.0;
	/**
	 * Error returned instead of the fit error when the model at tend exceeds maxpeak times
	 * peakconc.
	 */
	static double maxpeakerr = 10.;
	static double maxpeak = 100.;
	/**
	 * Added to the model value in the denominator of the relative error; a negative value switches
	 * resminfunc to plain differences.
	 */
	static double noise =0.;
	
	/**
	 * t equal to zero counts as 1, so the input is already on at exactly tbeg.
	 */
	public static double Heaviside(double t) 
	{
		if(t >= 0.0) return 1.0;
		else return 0.0;
	}

	static double Sqr(double x) { return ( x*x) ; }
	public static double response(double t, double [] par)

	//
	//   Right hand side equation that is used to calculate g(t).
	//

	{
		double ret = 10000.0;
		// Parameters are 1-based pairs, amplitude par[2m-1] and time constant par[2m]; each pair
		// gives rate*a*tau*(1-exp(-(t-tbeg)/tau)) during the input and
		// rate*a*tau*(exp(-(t-tend)/tau)-exp(-(t-tbeg)/tau)) after it. With rate 2, tbeg 0, tend
		// 10 (Amount 20), par[1]=0.5, par[2]=5 and t=5, this is 0.5*20*5*(1-e^-1)/10 ≈ 3.16.
		// Before tbeg only the baseline remains.
		if(nadjust == 2)ret =  (-par[1]*Amount*par[2]*(-Heaviside(t-tbeg)+Heaviside(t-tbeg)*Math.exp(-(t-tbeg)/par[2])+
				Heaviside(t-tend)-Heaviside(t-tend)*Math.exp(-(t-tend)/par[2]))/(tend-tbeg));
		else 
		if(nadjust == 3)ret = (par[3] -par[1]*Amount*par[2]*(-Heaviside(t-tbeg)+Heaviside(t-tbeg)*Math.exp(-(t-tbeg)/par[2])+
				Heaviside(t-tend)-Heaviside(t-tend)*Math.exp(-(t-tend)/par[2]))/(tend-tbeg));
		else 
		if(nadjust == 4)
		{
			// The forms with two or three exponentials reject any negative parameter; the
			// one-exponential forms take parameters as given.
			for(int i=1;i<=4;i=i+1)
			{
				if(par[i] < 0.0) return negerr;
			}
			ret = -Amount*(-par[1]*Heaviside(t - tbeg)*par[2]+par[1]*Heaviside(t - tbeg)*par[2]*Math.exp((-t + tbeg)/par[2])
					+par[1]*Heaviside(t - tend)*par[2]-par[1]*Heaviside(t - tend)*par[2]*Math.exp((-t + tend)/par[2])-par[3]*Heaviside(t - tbeg)*par[4]
							+par[3]*Heaviside(t - tbeg)*par[4]*Math.exp((-t + tbeg)/par[4])+par[3]*Heaviside(t - tend)*par[4]-par[3]*Heaviside(t - tend)*par[4]
									*Math.exp((-t + tend)/par[4]))/(tend-tbeg);
		}
		else 
		if(nadjust == 5)
		{
			for(int i=1;i<=5;i=i+1)
			{
				if(par[i] < 0.0) return negerr;
			}
			ret = par[5]-Amount*(-par[1]*Heaviside(t - tbeg)*par[2]+par[1]*Heaviside(t - tbeg)*par[2]*Math.exp((-t + tbeg)/par[2])
					+par[1]*Heaviside(t - tend)*par[2]-par[1]*Heaviside(t - tend)*par[2]*Math.exp((-t + tend)/par[2])-par[3]*Heaviside(t - tbeg)*par[4]
							+par[3]*Heaviside(t - tbeg)*par[4]*Math.exp((-t + tbeg)/par[4])+par[3]*Heaviside(t - tend)*par[4]-par[3]*Heaviside(t - tend)*par[4]
									*Math.exp((-t + tend)/par[4]))/(tend-tbeg);
		}
		else 
		if(nadjust == 6)
		{
			for(int i=1;i<=6;i=i+1)
			{
				if(par[i] < 0.0) return negerr;
			}
			ret = -Amount*(-par[1]*Heaviside(t - tbeg)*par[2]+par[1]*Heaviside(t - tbeg)*par[2]*Math.exp((-t + tbeg)/par[2])
					+par[1]*Heaviside(t - tend)*par[2]-par[1]*Heaviside(t - tend)*par[2]*Math.exp((-t + tend)/par[2])-par[3]*Heaviside(t - tbeg)*par[4]
							+par[3]*Heaviside(t - tbeg)*par[4]*Math.exp((-t + tbeg)/par[4])+par[3]*Heaviside(t - tend)*par[4]-par[3]*Heaviside(t - tend)*par[4]
									*Math.exp((-t + tend)/par[4])-par[5]*Heaviside(t - tbeg)*par[6]+par[5]*Heaviside(t - tbeg)*par[6]*Math.exp((-t + tbeg)/par[6])
									+par[5]*Heaviside(t - tend)*par[6]-par[5]*Heaviside(t - tend)*par[6]*Math.exp((-t + tend)/par[6]))/(tend-tbeg);
		}
		else
			if(nadjust == 7)
			{
				for(int i=1;i<=7;i=i+1)
				{
					if(par[i] < 0.0) return negerr;
				}
				ret = par[7]-Amount*(-par[1]*Heaviside(t - tbeg)*par[2]+par[1]*Heaviside(t - tbeg)*par[2]*Math.exp((-t + tbeg)/par[2])
						+par[1]*Heaviside(t - tend)*par[2]-par[1]*Heaviside(t - tend)*par[2]*Math.exp((-t + tend)/par[2])-par[3]*Heaviside(t - tbeg)*par[4]
								+par[3]*Heaviside(t - tbeg)*par[4]*Math.exp((-t + tbeg)/par[4])+par[3]*Heaviside(t - tend)*par[4]-par[3]*Heaviside(t - tend)*par[4]
										*Math.exp((-t + tend)/par[4])-par[5]*Heaviside(t - tbeg)*par[6]+par[5]*Heaviside(t - tbeg)*par[6]*Math.exp((-t + tbeg)/par[6])
										+par[5]*Heaviside(t - tend)*par[6]-par[5]*Heaviside(t - tend)*par[6]*Math.exp((-t + tend)/par[6]))/(tend-tbeg);
			}
		// Any nadjust outside 2..7 leaves the 10000 set at the start.
		return ret;
	}
	/**
	 * Called by powell and globalmin with the trial parameter array, laid out as response expects.
	 */
	public double minfunct(double [] x)
	//
	//   minimization function to minimize the error function
	//   over the given array of concentrations.
	//

	{
		return resminfunc(x);
	}
	public static double resminfunc(double [] par)
	//
	//   minimization function to minimize the error function e[k]
	//   over the given array of concentrations.
	//

	{
		double min = 0.0;
		
	// A model that rises far above the largest measured concentration by the end of the input gets
	// a flat penalty, without checking the data points.
	if( response(S.finput[1].tend,par) > maxpeak*peakconc)return maxpeakerr;

		for(int i=0;i< S.nresfit;i=i+1)
		{
			double ymodel = response(S.veinconc[i][0],par);
			if(ymodel == negerr) return negerr;   // a negative parameter: negerr is the error, not a concentration
			// veinerrfunc 1 sums squared errors, any other value sums absolute errors. With noise
			// ≥ 0 each error is relative: model 4, data 3, noise 1 gives ((4-3)/5)^2 = 0.04.
			if(S.veinerrfunc == 1)
			{
				if(noise >= 0.0) min = min+Sqr((ymodel-S.veinconc[i][1])/(ymodel+noise));
				else min = min+ Sqr(ymodel-S.veinconc[i][1]);
			}
			else
			{
				if(noise >= 0.0)min = min+ Math.abs((ymodel-S.veinconc[i][1])/(ymodel+noise));
				else min = min+ Math.abs(ymodel-S.veinconc[i][1]);
			}

		}
		// Dividing by the point count gives a mean error.
		min = min/S.nresfit;
		return min;
	}




	public static void findresponsefuncglob()

	//
	//   Procedure to setup and execute the response function
	//   Answer is contained in the parameter S.rpar
	//

	{
		
		double [] gmin = new double[8];
		double [] gmax = new double[8];
		double [] fstart = new double[8];
		
		int i;
		double ftol = .001;
		// For example nexp 2 gives n = 5: slots 1 to 4 hold two exponentials and slot 5 the
		// baseline.
		int n = 2*S.nexp+1;   // nexp exponentials and the baseline in slot n
		
		
		
		nadjust  = n;
		
		
		//   Setup the data points
		tbeg  = S.finput[1].tbeg;
		tend  = S.finput[1].tend;
		Amount = S.finput[1].rate*(tend-tbeg);


		
		S.nresfit   = S.Nvein;
		// noise and peakconc as the other find methods set them
		noise = 0.;
		// noise ends up as the mean concentration times veinwterr, summed term by term; peakconc
		// becomes the largest concentration seen.
		for(i=0;i<S.nresfit;i=i+1){noise = noise+S.veinconc[i][1]*S.veinwterr/S.nresfit; if(S.veinconc[i][1] > peakconc) peakconc = S.veinconc[i][1];}

		// Slots 1 to 6 get bounds 0 to 1000 and start 1. Slot n is then overwritten with baseline
		// bounds between 0 and the last concentration, starting at a third of it.
		for(i=1;i<=6;i=i+1){
		    gmin[i] = 0.;
		    gmax[i] = 1000;
		    fstart[i]=1.;
		    }
		gmin[n] = 0.;
		gmax[n]  = S.veinconc[S.nresfit-1][1];
		fstart[n]  = gmax[n]/3.;
		
		resfunction globfunct = new resfunction();
		// Searches n parameters inside the gmin..gmax box, starting from fstart.
		double minerr = globalminfunct.globalmin(gmin,gmax,n, fstart,ftol,globfunct);
		
		
		 System.out.printf("Nexp = %d  nresfit = %d After  global minimizationfunction error = %5.4e\n",S.nexp,S.nresfit,minerr);
		 System.out.printf(" Exponential fit parameters = ");
		 for(i=1;i<=2*S.nexp+1;i=i+1){
			 System.out.printf("    i = %d:  x[i] = %5.4f",i,fstart[i]);
			 // S.rpar takes the values held in fstart once globalmin returns.
			 S.rpar[i]  = fstart[i];
		 }
		 System.out.printf("\n");

		return;
		}


	public static void findresponsefunc()

	//
	//   Procedure to setup and execute the response function
	//   Answer is contained in the parameter S.rpar
	//

	{

		double[] p = new double[8];
		double  peaktime = 0.;
		int iconm  = 0;
		int i,j,k,q,r;
		 double[] pmin = new double[8];
		 double[] psav = new double[8];
		double [][] xi = new double[8][8];
		 double ftol = .001;
		 int [] iter = new int[2];
		 double [] fret = new double[2];
		 int ii = 1;

		 tbeg  = S.finput[1].tbeg;
		 tend  = S.finput[1].tend;
		 
		 Amount = S.finput[1].rate*(tend-tbeg);
		 double aveconc = 0.;
		 double minpowel = 1e6;

		//
		//   Calculate the average concentration and set noise
		//   proportional to concentration.
		//
		 S.nresfit   = S.Nvein;
		 for(i=0;i<S.nresfit;i=i+1)aveconc = aveconc+S.veinconc[i][1];
		 aveconc = aveconc/S.nresfit;
		 // Noise proportional to the mean concentration, as in the other find methods.
		 noise = aveconc*S.veinwterr;
		 
		System.out.println("useweight = "+S.useweight+"   noise ="+noise);
		//
		//   set constant guess for peak concentration
		//
		for(  i=0;i<S.nresfit;i=i+1){
		if(S.veinconc[i][1] > peakconc)
		    {peakconc=S.veinconc[i][1];peaktime = S.veinconc[i][0];iconm  = i;}
		}
		p[1]  = peakconc;
		p[1]  = p[1]/10.;
		// p[3] is still zero here, so p[1] becomes peakconc/Amount.
		p[1] = (peakconc-p[3])/(Amount);
		 p[2]  = 1000.;
		 // The baseline starts at the last measured concentration, and the time constant at 1000.
		 p[3]  = S.veinconc[S.nresfit-1][1];
		//   Find useable initial point
        //

		for( ii=0;ii<S.nresfit;ii=ii+1)
			{if(S.veinconc[ii][1] > 0.) break;

			}
		
		rnexp = 1;
		nadjust = 3;
		
		System.out.printf("Guess for one exponential fit:  p[1]= %5.4f  p[2] = %5.4f   p[3]=%5.4f\n",p[1],p[2],p[3]);
		resfunction powellf = new resfunction();
		// Stage one fits one exponential plus baseline. Later stages start from p, and each reads
		// its error from fret[0].
		powell.powell(p,xi,nadjust,ftol,iter,fret,powellf);

		if(S.nexp >  1) {
		rnexp=2;
		// The baseline moves from slot 3 to slot 5 and is then reset to the last concentration.
		// The second exponential starts with a fifth of the amplitude and five times the time
		// constant: p[1]=0.2, p[2]=40 gives p[3]=0.04, p[4]=200.
		p[5]  = p[3];
		p[3]  = p[1]/(5.);
		p[4]  = p[2]*(5.);
		p[5]  = S.veinconc[S.nresfit-1][1];
		 nadjust = 2*rnexp+1;
		 powell.powell(p,xi,nadjust,ftol,iter,fret,powellf);
		}
		if(S.nexp >  2) {

		rnexp=3;
		nadjust = 2*rnexp+1;
		 // The baseline moves to slot 7 for the seven-parameter fit.
		 p[7]  = p[5];

		minpowel = 1e6;

		 // This is a 6x6 grid of starts for the third exponential: the amplitude is divided by 1,
		 // 4, ..., 16 and the time constant is multiplied by 1, 4, ..., 16. psav keeps the lowest
		 // fret[0], and the best start is refined once more after the grid.
		 for(j=0;j<=5;j=j+1){
		 pmin[5]  = p[3]/(1.+3.*j);
		 for(k=0;k<=5;k=k+1){
		 // Each start recopies the first two exponentials and the baseline from p.
		 for(q=1;q<=4;q=q+1)pmin[q]  = p[q];
		 pmin[7]  = p[7];   // the baseline
		 pmin[6]  = p[4]*(1.+3.*k);
		 
		 powell.powell(pmin,xi,nadjust,ftol,iter,fret,powellf);

		 if(fret[0] < minpowel) {

		 for(r=1;r<=7;r=r+1)psav[r]  = pmin[r];
		 minpowel = fret[0];

		 }
		 }
		 }
		 // The best grid start is loaded into p before the final seven-parameter run.
		 for(i=1;i<=7;i=i+1) p[i]  = psav[i];
		 System.out.printf("Initial parameters before minimization  minpowel = %5.4f:",minpowel);
		for(i=1;i<=nadjust; i=i+1)System.out.printf("    i=%d  p[i]=%5.4f",i,p[i]);
		System.out.printf("\n");




		 powell.powell(p,xi,nadjust,ftol,iter,fret,powellf);

		 }
		//
		//   Store the fit error and the fit parameters
		//
		S.responseErr = fret[0];
		// S.responseErr holds the error of the last Powell run, which is stage one when nexp is 1.
		System.out.printf("Nexp = %d  nresfit = %d After powellrespons function  interations = %d:  error = %5.4e\n",S.nexp,S.nresfit,iter[0],fret[0]);
		System.out.printf(" Exponential fit parameters = ");
		for(i=1;i<=2*S.nexp+1;i=i+1){
		System.out.printf("    i = %d:  x[i] = %5.4f",i,p[i]);
		S.rpar[i]  = p[i];
		}
		System.out.printf("\n");



		 }
	
	public static void findresponsefuncMaple()

	//
	//   Procedure to setup and execute the response function
	//   Answer is contained in the parameter S.rpar
	//
	{

		double[] p = new double[8];
		int i;
		double [][] xi = new double[8][8];
		 double ftol = .001;
		 int [] iter = new int[2];
		

		 double aveconc = 0.;
		 
		 double [] fret = new double[2]; 
		 int ntot = 0;
		 double t1 = 0;
		 double t2 = 0;
		 
		 double c1  = 0;
		 double c2 = 0;
	
	

		//
		//   Calculate the average concentration and set noise
		//   proportional to concentration.
		//
		S.nresfit   = S.Nvein;
		// Each exponential needs two parameters, so three exponentials need at least 7 points.
		if(S.nresfit <= 2*S.nexp)
		{
			System.out.println("ERROR: Number of data points <= Number of parameters");
			JOptionPane.showMessageDialog(null,"ERROR for response function: Number of data points <= Number of parameters");
			System.exit(0);
			
		}
		for( i=0;i<S.nresfit;i=i+1)aveconc = aveconc+S.veinconc[i][1];
		aveconc = aveconc/S.nresfit;
		noise = aveconc*S.veinwterr;
		
		
		//
		//   Setup the data points
		tbeg  = S.finput[1].tbeg;
		tend  = S.finput[1].tend;
		Amount = S.finput[1].rate*(tend-tbeg);
		
		
	  ntot  = S.nresfit;
		
		
		for( i=0;i<S.nresfit;i=i+1){
		if(S.veinconc[i][1] > peakconc)
		    {peakconc=S.veinconc[i][1];};
		    }

		// The amplitude estimate below uses a bolus starting at time zero, so a positive tbeg ends
		// the program.
		if(tbeg > 0.)
		{
			System.out.println("ERROR: for this option, it is assumed that tbeg for boluus input = 0");
			JOptionPane.showMessageDialog(null,"ERROR for response function: it is assumed that tbeg for boluus input = 0");
			System.exit(0);
		}
		int i1  = 0;
		int i2  = 0;
		System.out.println("ntot ="+ntot);
		//
		//    c1  = concentration at the first data point after the bolus end (tend)
		//
		for(i=0;i<ntot;i++)
		{ 
			System.out.println("i ="+i+"  time = "+S.veinconc[i][0]+"  tend = "+tend);
			// The last-index check follows the time test, so a final point after tend is still
			// taken as t1; the i2 check then rejects it.
			if(S.veinconc[i][0] > tend)
			{
				t1  = S.veinconc[i][0];
				System.out.println("t1 ="+t1);
				c1  = S.veinconc[i][1];
				i1  = i;
				break;
			}
			if(i == ntot-1)
			{
				System.out.println("ERROR: No data point at time > end of bolus input");
				JOptionPane.showMessageDialog(null,"ERROR for response function: No data point at time > end of bolus input");
				System.exit(0);
				
			}
		}
		
		
		//
		//    c2  = concentration at the last data point
		//
		i2  = ntot-1;
		// Two points after tend are needed for the decay estimate.
		if(i2 <= i1 )
		{
			System.out.println("ERROR: Do not have two data points at time longer then end of bolus input");
			JOptionPane.showMessageDialog(null,"ERROR for response function: Do not have two data points at time longer then end of bolus input");
			System.exit(0);
		}
		
		t2  = S.veinconc[i2][0];
		c2  = S.veinconc[i2][1];
		//   Estimate time constant using Maples method
		p[2]  = (t2-t1)/Math.log(c1/c2);
		// Solves c1 = p1*Amount*p2*exp(-t1/p2)*(exp(tend/p2)-1)/tend for p1. This is the
		// one-exponential model at t1 after the input, with tbeg 0.
		p[1]= c1*tend/(Amount*p[2]*Math.exp(-t1/p[2])*(Math.exp(tend/p[2])-1.0));
		 rnexp = 1;
		 // This method fits no baseline, so every stage varies an even count of parameters.
		 nadjust = 2;
		
		System.out.printf("Guess for one exponential fit:  p[1]= %5.4f  p[2] = %5.4f \n",p[1],p[2]);
		 resfunction powellf = new resfunction();
		 powell.powell(p,xi,nadjust,ftol,iter,fret,powellf);
		System.out.printf(" After Minimization for 1 exp:  p[1]= %5.4f p[2]= %5.4f  minerr = %5.4f\n",p[1],p[2],fret[0]);
		 if(S.nexp >  1) {
		          rnexp = 2;
		          // The amplitude is split equally between two exponentials, and the new one is
		          // given a time constant 10% longer.
		          p[1]  = p[1]/2.;
		          p[3]  = p[1];
		          p[4]  = 1.1*p[2];
		          nadjust = 2*rnexp;
		          powell.powell(p,xi,nadjust,ftol,iter,fret,powellf);

		}
		 if(S.nexp >  2) {
		          rnexp = 3;
		          nadjust = 2*rnexp;
		          double  maxc = -1000;
		          int  maxi = 0;
		          // Finds the slowest of the two time constants. The third exponential then gets
		          // half that pair's amplitude (the pair keeps the other half) and twice its time
		          // constant. With p[2]=10 and p[4]=30, maxi is 2, p[3] is halved, p[5]=p[3] and
		          // p[6]=60.
		          for(i=1;i<rnexp;i=i+1){
		            if(p[2*i] > maxc){
		                 maxc = p[2*i];
		                 maxi = i;
		                 }
		           }
		           p[2*maxi-1]  = p[2*maxi-1]/2.;
		           p[2*rnexp-1]  = p[2*maxi-1];
		           p[2*rnexp]  = 2.*p[2*maxi];
		          powell.powell(p,xi,nadjust,ftol,iter,fret,powellf);


		}


		//
		//   Store the fit error and the fit parameters
		//
		S.responseErr = fret[0];
		System.out.printf("Nexp = %d  nresfit = %d After powellrespons function  interations = %d:  error = %5.4e\n",S.nexp,S.nresfit,iter[0],fret[0]);
		System.out.printf(" Exponential fit parameters = ");
		// Only 2*nexp values are copied, since this fit has no baseline slot.
		for(i=1;i<=2*S.nexp ;i=i+1){
		System.out.printf("    i = %d:  x[i] = %5.4f",i,p[i]);
		S.rpar[i]  = p[i];
		}
		System.out.printf("\n");






		 }



}
