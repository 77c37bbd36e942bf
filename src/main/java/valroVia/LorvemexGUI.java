/*
 * Builds and runs the main window. It holds an editable two-column table that reads and writes the
 * run settings directly in the shared S fields, a 40-row table for time and concentration data,
 * and a row of buttons. When Run is pressed, the data table feeds S.experData[0] and
 * LorvemexFinish.finishpkquest does the run. countplot is raised after every run, and WriteOutput
 * and Deconv_Pedersen read it to offset their new windows. main starts everything on the event
 * dispatch thread.
 */
package valroVia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import lorvemex.LorvemexFinish;
import lorvemex.S;

/**
 * The program's main window: a table of the subject, solute and run settings held in S, a table
 * of measured concentrations, and buttons that open the other tables and start a run.
 */
public class LorvemexGUI extends JFrame {
	/** Raised by one after each run, so the windows of successive runs cascade. */
	public static int countplot = 0;

	/**
	 * Row i of the settings table shows settingNames[i], and the switch statements in getValueAt
	 * and setValueAt follow the same order, so a name added here needs a case at the same index in
	 * both.
	 */
	private static final String[] settingNames = {"Title", "Body weight", "Fat fraction", "Oil/water partition",
			"Free fraction", "Blood/plasma ratio", "Gas/blood partition", "ECF", "Alveolar ventilation",
			"Alveolar volume", "Liver clearance", "Liver Km (<0 linear)", "Kidney clearance",
			"Plot type (1 absolute, 2 semi-log)", "Plot start", "Plot end", "Time points",
			"ODE solver (0 RK4, 1 RK45)", "Fit organ (-1 none)", "Error function (1 square, 2 absolute)",
			"Error weight", "Data start time", "Non-compartment (1 yes)", "Fit vein (1 yes)",
			"Response exponentials", "Response constant (1 yes)", "Vein error function", "Vein error weight",
			"Deconvolution (1 yes)", "Deconvolution method (0 Hill, 1 Pedersen, 2 Verotta)",
			"Estimated amount absorbed", "Find input (1 yes)", "Find input type (3 spline)"};

	private JTable settingTable, dataTable;
	private SettingTableModel settingModel = new SettingTableModel();

	public LorvemexGUI() {
		super("LorveMex");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		settingTable = new JTable(settingModel);
		settingTable.setPreferredScrollableViewportSize(new Dimension(420, 400));
		settingTable.getColumnModel().getColumn(0).setPreferredWidth(300);
		// The settings table's column class is String, so a pasted cell reaches setValueAt as
		// text.
		new ExcelAdapter(settingTable);

		// Forty blank rows: a cell stays null until it is edited or pasted into, and runModel
		// skips any row with a null cell.
		dataTable = new JTable(new DefaultTableModel(new Object[40][2], new String[]{"Time", "Concentration"}) {
			// Double columns: the editor refuses text that is not a number.
			public Class getColumnClass(int columnIndex) {
				return Double.class;
			}
		});
		dataTable.setPreferredScrollableViewportSize(new Dimension(250, 400));
		new ExcelAdapter(dataTable); // Ctrl+C / Ctrl+V from and to Excel

		JPanel tables = new JPanel(new BorderLayout());
		tables.add(new JScrollPane(settingTable), BorderLayout.CENTER);
		tables.add(new JScrollPane(dataTable), BorderLayout.EAST);

		JPanel buttons = new JPanel(new GridLayout(1, 0));
		// Each button's work is a Runnable passed to addButton, which runs it from the button's
		// ActionListener on the event dispatch thread.
		addButton(buttons, "Organ Parameters", new Runnable() { public void run() { OrganTable2.createAndShowGUI(); } });
		addButton(buttons, "Dose Regimen", new Runnable() { public void run() { InputTable.createAndShowGUI(); } });
		addButton(buttons, "Plot Organs", new Runnable() { public void run() { PlotOrganTable.createAndShowGUI(); } });
		addButton(buttons, "Adjust Parameters", new Runnable() { public void run() { MinParameterTable.createAndShowGUI(); } });
		addButton(buttons, "Vein Data", new Runnable() { public void run() { new VeinInputTable().setVisible(true); } });
		addButton(buttons, "Run", new Runnable() { public void run() { runModel(); } });

		getContentPane().add(tables, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private void addButton(JPanel panel, String text, final Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("LorvemexGUI: " + e.getActionCommand());
				action.run();
			}
		});
		panel.add(button);
	}

	/** Copies the complete rows of the data table into S.experData[0], then runs the model. */
	private void runModel() {
		// stopCellEditing commits a cell that is still being typed into, so the run uses its
		// value.
		if (settingTable.isEditing()) settingTable.getCellEditor().stopCellEditing();
		if (dataTable.isEditing()) dataTable.getCellEditor().stopCellEditing();
		int n = 0;
		double[][] data = new double[dataTable.getRowCount()][2];
		// Complete rows are packed to the front in table order: rows 0, 1 and 3 filled with row 2
		// blank give n = 3. Rows are not sorted here; Deconv_Verotta later skips times that are
		// not after the previous knot.
		for (int i = 0; i < dataTable.getRowCount(); i++) {
			Object t = dataTable.getValueAt(i, 0), c = dataTable.getValueAt(i, 1);
			if (t == null || c == null) continue;
			// Going through toString and valueOf accepts both the Double the editor stores and any
			// other value type.
			data[n][0] = Double.valueOf(t.toString());
			data[n][1] = Double.valueOf(c.toString());
			n++;
		}
		S.experData[0] = new double[n][2];
		for (int i = 0; i < n; i++) S.experData[0][i] = data[i];
		S.ndatapts[0] = n;
		// 1 makes plots show the data points; 0 is used when there are none.
		S.ndataplot = n > 0 ? 1 : 0;
		System.out.println("LorvemexGUI Run: " + n + " data points");
		try {
			// A failure in the run is printed, and it does not stop the counter or the table
			// refresh below.
			LorvemexFinish.finishpkquest();
		} catch (Exception ex) {
			System.out.println("Error in LorvemexFinish.finishpkquest: " + ex);
			ex.printStackTrace();
		}
		countplot++;
		settingModel.fireTableDataChanged(); // a run may change some settings (e.g. Fit vein)
	}

	/**
	 * Column 1 always shows the current value in S; setValueAt parses the text and writes S.
	 */
	class SettingTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return settingNames.length;
		}

		public String getColumnName(int col) {
			return col == 0 ? "Setting" : "Value";
		}

		public Class getColumnClass(int col) {
			return String.class;
		}

		public boolean isCellEditable(int row, int col) {
			return col == 1;
		}

		public Object getValueAt(int row, int col) {
			if (col == 0) return settingNames[row];
			// Numbers shown with "" + value use Java's default double or int text. Rows 7 to 12
			// read entries of S.varx, and rows 10 and 11 index them by S.liver.
			switch (row) {
				case 0: return S.Title;
				case 1: return "" + S.bodywt;
				case 2: return "" + S.fatfr;
				case 3: return "" + S.olw;
				case 4: return "" + S.fu;
				case 5: return "" + S.bp;
				case 6: return "" + S.kgas;
				case 7: return "" + S.varx[1][7][2];
				case 8: return "" + S.varx[1][7][11];
				case 9: return "" + S.varx[1][7][10];
				case 10: return "" + S.varx[1][5][S.liver];
				case 11: return "" + S.varx[1][6][S.liver];
				case 12: return "" + S.varx[1][7][3];
				case 13: return "" + S.modelplot.type;
				case 14: return "" + S.modelplot.mstart;
				case 15: return "" + S.modelplot.mend;
				case 16: return "" + S.modelplot.nt;
				case 17: return "" + S.odesolver;
				case 18: return "" + S.minorgan;
				case 19: return "" + S.errfunc;
				case 20: return "" + S.wterr;
				case 21: return "" + S.starttime;
				case 22: return "" + S.noncomp;
				case 23: return "" + S.fitvein;
				case 24: return "" + S.nexp;
				case 25: return "" + S.useconst;
				case 26: return "" + S.veinerrfunc;
				case 27: return "" + S.veinwterr;
				case 28: return "" + S.deconv;
				case 29: return "" + S.deconvMethod;
				case 30: return "" + S.estAmount;
				case 31: return "" + S.findInput;
				default: return "" + S.findtype;
			}
		}

		public void setValueAt(Object value, int row, int col) {
			System.out.println("Setting value at " + row + "," + col + " to " + value);
			// The column must be checked here because ExcelAdapter.paste calls setValueAt directly
			// without asking isCellEditable, so a paste into the name column is ignored.
			if (col != 1 || value == null) return;
			String str = value.toString().trim();
				// Text that does not parse makes valueOf throw NumberFormatException before the
				// assignment, so S keeps its old value and no update event fires. The title keeps
				// the untrimmed text.
				switch (row) {
					case 0: S.Title = value.toString(); break;
					case 1: S.bodywt = Double.valueOf(str); break;
					case 2: S.fatfr = Double.valueOf(str); break;
					case 3: S.olw = Double.valueOf(str); break;
					case 4: S.fu = Double.valueOf(str); break;
					case 5: S.bp = Double.valueOf(str); break;
					case 6: S.kgas = Double.valueOf(str); break;
					case 7: S.varx[1][7][2] = Double.valueOf(str); break;
					case 8: S.varx[1][7][11] = Double.valueOf(str); break;
					case 9: S.varx[1][7][10] = Double.valueOf(str); break;
					case 10: S.varx[1][5][S.liver] = Double.valueOf(str); break;
					case 11: S.varx[1][6][S.liver] = Double.valueOf(str); break;
					case 12: S.varx[1][7][3] = Double.valueOf(str); break;
					case 13: S.modelplot.type = Integer.valueOf(str); break;
					case 14: S.modelplot.mstart = Double.valueOf(str); break;
					case 15: S.modelplot.mend = Double.valueOf(str); break;
					case 16: S.modelplot.nt = Integer.valueOf(str); break;
					case 17: S.odesolver = Integer.valueOf(str); break;
					case 18: S.minorgan = Integer.valueOf(str); break;
					case 19: S.errfunc = Integer.valueOf(str); break;
					case 20: S.wterr = Double.valueOf(str); break;
					case 21: S.starttime = Double.valueOf(str); break;
					case 22: S.noncomp = Integer.valueOf(str); break;
					case 23: S.fitvein = Integer.valueOf(str); break;
					case 24: S.nexp = Integer.valueOf(str); break;
					case 25: S.useconst = Integer.valueOf(str); break;
					case 26: S.veinerrfunc = Integer.valueOf(str); break;
					case 27: S.veinwterr = Double.valueOf(str); break;
					case 28: S.deconv = Integer.valueOf(str); break;
					case 29: S.deconvMethod = Integer.valueOf(str); break;
					case 30: S.estAmount = Double.valueOf(str); break;
					case 31: S.findInput = Integer.valueOf(str); break;
					case 32: S.findtype = Integer.valueOf(str); break;
					default: break;
				}
			fireTableCellUpdated(row, col);
		}
	}

	public static void main(String[] args) {
		//Schedule a job for the event dispatch thread:
		//creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				LorvemexGUI frame = new LorvemexGUI();
				frame.setLocation(10, 10);
				frame.setVisible(true);
			}
		});
	}
}
