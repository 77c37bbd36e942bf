/*
 * Copies data set 0 into Hillinput, adding a leading (0, 0) row when the first time is not 0, and
 * sets HillData to the row count. Example: five points starting at t 2 give six rows, and empty
 * data gives a single zero row.
 */
package lorvemex;

/** Prepares a run: the measured data as the deconvolution input S.Hillinput, starting at (0, 0). */
public class SetUp {
	public void setupsolve(int snum, int isolute) {
		double[][] data = S.experData[0];
		int first = (data.length > 0 && data[0][0] == 0) ? 0 : 1;
		S.HillData = data.length + first;
		S.Hillinput = new double[S.HillData][2];
		for(int i=0; i<data.length; i++) {
			S.Hillinput[i+first][0] = data[i][0];
			S.Hillinput[i+first][1] = data[i][1];
		}
	}
}
