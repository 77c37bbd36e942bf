/*
 * Advances C between output times with an embedded fifth and fourth order pair. A step is accepted
 * when every component's error is within atol + rtol*|y|, and h is rescaled either way. Steps are
 * clipped to land on each output time, and h carries over between intervals.
 */
package lorvemex;

/**
 * Adaptive Runge-Kutta 4(5) (Cash-Karp) solution of the same equations as SolveDE, with the same
 * output points.
 */
public class SolveDeRK45 {
	static final double[] ca = {0, 0.2, 0.3, 0.6, 1, 0.875};
	static final double[][] cb = {{}, {0.2}, {3/40., 9/40.}, {0.3, -0.9, 1.2}, {-11/54., 2.5, -70/27., 35/27.},
			{1631/55296., 175/512., 575/13824., 44275/110592., 253/4096.}};
	static final double[] c5 = {37/378., 0, 250/621., 125/594., 0, 512/1771.};
	static final double[] c4 = {2825/27648., 0, 18575/48384., 13525/55296., 277/14336., 0.25};
	static double rtol = 1e-7, atol = 1e-10;

	public static void solvede() {
		int nt = S.modelplot.nt, n = A.N+1;
		double[] C = new double[n], y = new double[n], err = new double[n];
		double[][] kk = new double[6][n];
		double dt = S.modelplot.mend/nt, h = 0.05, t = 0;
		SolveDE.start();
		SolveDE.store(0, 0, C);
		for(int i=1; i<=nt; i++) {
			double tout = i*dt;
			while(t < tout - 1e-12) {
				// The clipped h persists and grows back after accepted steps.
				if(t + h > tout) h = tout - t;
				for(int s=0; s<6; s++) {
					for(int k=0; k<n; k++) {
						y[k] = C[k];
						for(int m=0; m<s; m++) y[k] += h*cb[s][m]*kk[m][k];
					}
					SolveDE.deriv(t + ca[s]*h, y, kk[s]);
				}
				double emax = 0;
				for(int k=0; k<n; k++) {
					y[k] = C[k];
					err[k] = 0;
					// y takes the fifth-order solution, and err is its difference from the
					// fourth-order one.
					for(int s=0; s<6; s++) {y[k] += h*c5[s]*kk[s][k]; err[k] += h*(c5[s]-c4[s])*kk[s][k];}
					emax = Math.max(emax, Math.abs(err[k])/(atol + rtol*Math.abs(y[k])));
				}
				if(emax <= 1) {
					t += h;
					System.arraycopy(y, 0, C, 0, n);
					// Accepted: t advances, and h grows by at most a factor of 5.
					h *= Math.min(5, 0.9*Math.pow(Math.max(emax, 1e-10), -0.2));
				}
				else h *= Math.max(0.1, 0.9*Math.pow(emax, -0.25));
			}
			SolveDE.store(i, tout, C);
		}
	}
}
