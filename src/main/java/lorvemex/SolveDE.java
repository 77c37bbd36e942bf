/*
 * Integrates the organ ODEs. deriv gives dC/dt from flows, clearances and inputs. store records
 * one output point, including the derived arm vein. start sizes the result arrays, and solvede
 * takes RK4 steps between the nt+1 output times. SolveDeRK45 reuses deriv, store and start.
 */
package lorvemex;

/**
 * Fixed step Runge-Kutta 4 solution of the organ equations from C = 0 at t = 0, with the
 * derivative and the storing of results shared with SolveDeRK45. C[k] is the blood concentration
 * in equilibrium with organ k; the amount in organ k is kconv*C*lvw.
 */
public class SolveDE {
	static Cinput3 cc = new Cinput3();
	/**
	 * Filled inside deriv. The liver reads out[portal], so portal (index 2) must come before liver
	 * (index 4) in the loop.
	 */
	static double[] out = new double[A.NORGAN+1];   // organ outflow concentrations

	/** dC/dt at time t; when the vein is forced its value is set in C and not integrated. */
	static void deriv(double t, double[] C, double[] dC) {
		int snum = 1;
		cc.cinput(snum, t);
		double[] inp = S.locinput[snum], K = S.kconv[snum], V = S.lvw[snum];
		double[][] v = S.varx[snum];
		if(S.findSpline > 0) C[S.vein] = inp[S.vein];
		double cart = C[S.artery], venous = 0, Qco = S.flow[S.lung];
		for(int k=2; k<=A.N; k++) {
			if(k == S.lung) continue;
			double Q = S.flow[k], cin = cart;
			if(k == S.liver) {
				Q += S.flow[S.portal];
				// The liver's inflow mixes arterial blood and portal outflow, weighted by flow.
				if(Q > 0) cin = (S.flow[k]*cart + S.flow[S.portal]*out[S.portal])/Q;
			}
			double flux = Q*v[3][k]*(cin - C[k]);
			// The outflow loses the extracted flux. With zero flow, the outflow is taken as the
			// tissue value.
			out[k] = (Q > 0) ? cin - flux/Q : C[k];
			double met = 0;
			// A negative Km gives linear clearance v5*C/K. Otherwise clearance is saturable:
			// v5*C/(Km+C).
			if(v[5][k] > 0) met = (v[6][k] < 0) ? v[5][k]*C[k]/K[k] : v[5][k]*C[k]/(v[6][k] + C[k]);
			if(k == S.kidney) met += v[7][3]*cart;
			dC[k] = (flux - met + inp[k])/(K[k]*V[k]);
			// Portal outflow goes to the liver, not the vein, so it is left out of the venous
			// return.
			if(k != S.portal) venous += Q*out[k];
		}
		dC[S.vein] = (S.findSpline > 0) ? 0 : (venous + inp[S.vein] - Qco*C[S.vein])/V[S.vein];
		// Lung: blood exchange plus ventilation times (inspired minus kgas*C), over tissue plus
		// alveolar capacity.
		dC[S.lung] = (Qco*(C[S.vein] - C[S.lung]) + v[7][11]*(inp[S.lung] - S.kgas*C[S.lung]))
				/(K[S.lung]*V[S.lung] + S.kgas*v[7][10]);
		dC[S.artery] = (Qco*(C[S.lung] - cart) + inp[S.artery])/V[S.artery];
	}

	/** Stores C at output point i in S.plotresults, with the arm vein from the muscle and skin outflows. */
	static void store(int i, double t, double[] C) {
		double[] dC = new double[A.N+1];
		// deriv is called so that out holds this state's outflows before the arm vein is formed.
		deriv(t, C, dC);
		S.plotresults.ptime[i] = t;
		for(int k=0; k<=A.N; k++) S.plotresults.plotdata[k][i] = C[k];
		double fr = S.fr_arm[S.muscle];
		S.plotresults.plotdata[S.armname][i] = fr*out[S.muscle] + (1-fr)*out[S.skin];
	}

	static void start() {
		int nt = S.modelplot.nt;
		StorePlot.count = nt;
		S.plotresults.ptime = new double[nt+1];
		S.plotresults.plotdata = new double[A.NORGAN+1][nt+1];
	}

	public static void solvede() {
		int nt = S.modelplot.nt, n = A.N+1;
		double[] C = new double[n], k1 = new double[n], k2 = new double[n], k3 = new double[n], k4 = new double[n], y = new double[n];
		double dt = S.modelplot.mend/nt;
		// Substeps are at most 0.05 minutes. Example: mend 300 and nt 300 give dt 1 and 20
		// substeps. The 1e-9 keeps an exact ratio from rounding up to an extra step.
		int nstep = (int)Math.ceil(dt/0.05 - 1e-9);
		double h = dt/nstep;
		start();
		store(0, 0, C);
		for(int i=1; i<=nt; i++) {
			for(int j=0; j<nstep; j++) {
				double t = (i-1)*dt + j*h;
				deriv(t, C, k1);
				for(int k=0; k<n; k++) y[k] = C[k] + h/2*k1[k];
				deriv(t+h/2, y, k2);
				for(int k=0; k<n; k++) y[k] = C[k] + h/2*k2[k];
				deriv(t+h/2, y, k3);
				for(int k=0; k<n; k++) y[k] = C[k] + h*k3[k];
				deriv(t+h, y, k4);
				for(int k=0; k<n; k++) C[k] += h/6*(k1[k] + 2*k2[k] + 2*k3[k] + k4[k]);
			}
			store(i, i*dt, C);
		}
	}
}
