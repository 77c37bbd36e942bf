/*
 * Shows the text results of a run in a new scrollable, monospaced window, and formats the subject,
 * organ and input settings from S as a fixed-width table. Each construction replaces the static
 * jTextArea1, so writers reach only the newest window. outputstring is static and can be called
 * without a window.
 */
package valroVia;

import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lorvemex.A;
import lorvemex.Convert;
import lorvemex.LorvemexFinish;
import lorvemex.S;

/**
 * The "Output" window of a run. Every new WriteOutput makes a new text area and stores it in the
 * static jTextArea1, so LorvemexFinish appends the results of the run to the newest window.
 */
public class WriteOutput extends JFrame {
	public static JTextArea jTextArea1;

	private static DecimalFormat df = new DecimalFormat("0.###");

	public WriteOutput() {
		super("Output");
		jTextArea1 = new JTextArea();
		jTextArea1.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		jTextArea1.setEditable(true);
		JScrollPane jScrollPane1 = new JScrollPane(jTextArea1);
		jScrollPane1.setPreferredSize(new Dimension(700, 500));
		setContentPane(jScrollPane1);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
		// One more window per run: each run moves it 20 pixels right and down.
		setLocation(100 + 20 * LorvemexGUI.countplot, 100 + 20 * LorvemexGUI.countplot);
		System.out.println("New Output window, countplot = " + LorvemexGUI.countplot);
	}

	/** "0.###" for ordinary sizes, the exponent form of LorvemexFinish.df1 for very small or large ones. */
	private static String f(double x) {
		// Example: 12.34567 gives 12.346 and 0 gives 0, while 0.0005 or 2e7 fall through to df1;
		// NaN fails both range tests and also goes to df1.
		double ax = Math.abs(x);
		if (x == 0 || (ax >= 0.001 && ax < 1e6)) return df.format(x);
		return LorvemexFinish.df1.format(x);
	}

	/** Subject, cardiac output, the organs (weight, flow, partition, extraction, clearance) and the inputs. */
	public static String outputstring() {
		// Subject index 1 is used for lvw, kconv and varx; flow has no subject index.
		int snum = 1;
		String ss = "\n\nSubject: Body weight = " + f(S.bodywt) + " kg   Fat fraction = " + f(S.fatfr);
		ss = ss + "\n   Oil/water partition = " + f(S.olw) + "   Free fraction = " + f(S.fu)
				+ "   Blood/plasma = " + f(S.bp) + "   Gas/blood partition = " + f(S.kgas);
		ss = ss + "\nCardiac output = " + f(S.flow[S.lung]) + " l/min";
		// %12s only pads: a formatted value wider than 12 characters is printed whole and shifts
		// the rest of its row.
		ss = ss + String.format("\n%-12s %12s %12s %12s %12s %12s", "Organ", "Weight(kg)", "Flow(l/min)",
				"Partition", "Extraction", "Clearance");
		// Organ indices run from 0 through A.N inclusive, and inputs from 1 through S.ninput.
		for (int k = 0; k <= A.N; k++) {
			ss = ss + String.format("\n%-12s %12s %12s %12s %12s %12s", Convert.conv_inttoname(k),
					f(S.lvw[snum][k]), f(S.flow[k]), f(S.kconv[snum][k]), f(S.varx[snum][3][k]),
					f(S.varx[snum][5][k]));
		}
		ss = ss + String.format("\n\n%-6s %6s %12s %10s %10s %-12s %8s", "Input", "Type", "Rate(" + S.cunit + "/min)",
				"Start", "End", "Organ", "Hill n");
		for (int i = 1; i <= S.ninput; i++) {
			ss = ss + String.format("\n%-6d %6d %12s %10s %10s %-12s %8s", i, S.finput[i].type, f(S.finput[i].rate),
					f(S.finput[i].tbeg), f(S.finput[i].tend), Convert.conv_inttoname(S.finput[i].organ),
					f(S.finput[i].hn));
		}
		return ss + "\n";
	}
}
