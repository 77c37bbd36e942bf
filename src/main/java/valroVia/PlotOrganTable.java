/*
 * Lets the user choose which compartments are plotted and in what concentration unit, using a
 * table of check boxes and unit codes with a help text below. The constructor ticks the rows
 * already listed in S.modelplot.icomp. Each edit of the Plot column rebuilds icomp and nplots from
 * the check marks, and the plot windows read nplots when styling their series. Rows 0 to MAXORGAN
 * are ordinary organs, followed by one row for the extra lipid compartment and one for the arm
 * vein, whose compartment numbers differ from their row numbers. Unit edits in organ rows go
 * straight into S.concunit.
 */
package valroVia;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import lorvemex.A;
import lorvemex.Convert;
import lorvemex.S;

public class PlotOrganTable extends JPanel {
    private boolean DEBUG = true;
    /**
     * Rows run from 0 to norgans: MAXORGAN+1 organ rows and then the two special rows.
     */
    int norgans = A.MAXORGAN + 2;
    /**
     * Holds the check state for each row beside data1; after construction, only toggling in
     * setValueAt changes it.
     */
    Boolean[] plotorgan = new Boolean[norgans + 1];
    Object[][] data1 = new Object[norgans + 1][3];

    private String[] columnNames1 = {"Organ",
            "Plot",
            "Conc. Unit"};

    private JScrollPane jScrollPane1;

    private JTextArea jTextArea1;


    public PlotOrganTable() {
        super();

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        jScrollPane1 = new JScrollPane();

        jTextArea1 = new JTextArea();
        jTextArea1.setText("Select the organ and the concentration unit that you want to plot:\n" +
                " BE SURE to hit ENTER after changing number\n" +
                "The organ \"intestine\" refers to all organs drained by portal vein.\n" +
                "Use the following numeric code for the concentration units\n" +
                "     (A= total amount unit;     F= free (unbound) amount)\n" +
                "1) A/Kg;  2) A/liter; 3) A/(liter tissue water);  4)A/liter plasma (blood only); 5) F/liter tissue water; \n" +
                "6) = Equivalent gas concentration (e.g. partial pressure). For volatile solutes only.\n" +
                "  For lung, 6 = alveolar gas concentration;\n" +
                "Note: For extracellular solute: value = 5 is the extracellular water concentration"

        );

        jScrollPane1.setViewportView(jTextArea1);

        // the last two rows hold the extra lipid compartment and the arm vein
        int iextra = norgans - 1;
        // iextra is MAXORGAN+1 and iarm is MAXORGAN+2; for example, MAXORGAN 10 gives rows 11 and
        // 12.
        int iarm = norgans;
        for (int i = 0; i <= A.MAXORGAN; i++) plotorgan[i] = false;
        plotorgan[iarm] = false;
        plotorgan[iextra] = false;
        // Maps each listed compartment back to its row: the arm and extra lipid numbers go to
        // their fixed rows, and any other number is used directly as a row index.
        for (int i = 0; i < S.modelplot.nplots; i++) {
            if (S.modelplot.icomp[i] == S.armname ||
                    S.modelplot.icomp[i] == S.lipid + A.NEXTRA - 1) {
                if (S.modelplot.icomp[i] == S.armname) {
                    plotorgan[iarm] = true;
                } else if (S.modelplot.icomp[i] == S.lipid + A.NEXTRA - 1) {
                    plotorgan[iextra] = true;
                }
            } else
                plotorgan[S.modelplot.icomp[i]] = true;
        }

        // The loop stops before iextra, so each of these rows takes its name and unit code from S
        // at its own index.
        for (int i = 0; i < norgans - 1; i++) {
            data1[i][0] = Convert.conv_inttoname(i);
            data1[i][1] = plotorgan[i];
            data1[i][2] = S.concunit[i];
        }
        // Row 1 shows fixed text in the unit column instead of its code, yet an edit there still
        // writes to S.concunit[1].
        data1[1][2] = "Same as vein";
        data1[iarm][0] = Convert.conv_inttoname(S.armname);
        data1[iarm][1] = plotorgan[iarm];
        data1[iarm][2] = "Same as vein";
        data1[iextra][0] = Convert.conv_inttoname(S.lipid + A.NEXTRA - 1);
        data1[iextra][1] = plotorgan[iextra];
        data1[iextra][2] = "Same as adipose";

        JTable table = new JTable(new MyTableModel());
        table.setPreferredScrollableViewportSize(new Dimension(500, 250));
        table.setFillsViewportHeight(true);

        //Create the scroll pane and add the table to it.
        JScrollPane scrollPane = new JScrollPane(table);
        //Add the scroll pane to this window.

        this.add(scrollPane);
        this.add(jScrollPane1);

        // The adapter is given the table and is not kept here.
        new ExcelAdapter(table);
    }


    /**
     * Works on data1 and plotorgan in place rather than on copies.
     */
    class MyTableModel extends AbstractTableModel {


        private String[] columnNames = columnNames1;
        private Object[][] data = data1;

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }



  /* JTable uses this method to determine the default renderer/
	editor for each column, so the "Plot" column shows a
	check box rather than text ("true"/"false"). */

        Class[] types = new Class[]{
                String.class, Boolean.class,
                Integer.class
        };

        /**
         * Boolean makes the Plot column a check box, and Integer has JTable parse unit entries
         * into whole numbers before setValueAt receives them.
         */
        public Class getColumnClass(int columnIndex) {
            return types[columnIndex];
        }

        /**
         * Every cell except the organ names accepts edits, including the fixed-text unit cells of
         * the last rows.
         */
        public boolean isCellEditable(int row, int col) {
            //Note that the data1/cell addresses are constant,
            //no matter where the cell appears onscreen.
            if (col < 1) {
                return false;
            } else {
                return true;
            }
        }


        public void setValueAt(Object value, int row, int col) {
            if (value == null) return;   // a cleared unit cell keeps its unit
            if (DEBUG) {
                System.out.println("Setting value at " + row + "," + col
                                + " to " + value
                                + " (an instance of "
                                + value.getClass() + ")"
                );
            }
            data[row][col] = value;
            fireTableCellUpdated(row, col);
            String str = data[row][col].toString();
            switch (col) {

                case 1:
                    // Flips the stored flag instead of reading value, so each call here must match
                    // exactly one click on the check box.
                    plotorgan[row] = !plotorgan[row];
                    break;


                case 2:
                    if (row < norgans - 1) {// the last two rows keep their fixed unit
                        // In the last two rows only the displayed cell changes; S.concunit is left
                        // alone.
                        S.concunit[row] = Integer.valueOf(str);
                    }
                    break;
                default:
                    break;
            }
            // Writes icomp in row order, then the extra lipid compartment, then the arm. For
            // example, ticking rows 0 and 3 plus the arm gives icomp [0, 3, armname] and nplots 3.
            // Entries past nplots keep their old values.
            if (col == 1) {
                // rebuild the list of compartments to plot
                int ii = 0;
                for (int i = 0; i < norgans - 1; i++) {
                    if (plotorgan[i]) {
                        S.modelplot.icomp[ii] = i;
                        ii++;
                    }
                }
                // Row norgans-1 is iextra, so this check reverses the constructor's mapping of the
                // extra lipid compartment.
                if (plotorgan[norgans - 1]) {
                    S.modelplot.icomp[ii] = S.lipid + A.NEXTRA - 1;
                    ii++;
                }
                if (plotorgan[norgans]) {
                    S.modelplot.icomp[ii] = S.armname;
                    ii++;
                }
                // This count tells the plot windows how many leading series to draw as lines.
                S.modelplot.nplots = ii;
                System.out.println("At 1 lorvemex.S.modelplot.nplots= " +
                        S.modelplot.nplots);
            }

            if (DEBUG) {
                System.out.println("New value of data:");
                printDebugData();
            }
        }

        /**
         * Prints every row of the live data, including the check flags and unit cells.
         */
        private void printDebugData() {
            int numRows = getRowCount();
            int numCols = getColumnCount();

            for (int i = 0; i < numRows; i++) {
                System.out.print("    row " + i + ":");
                for (int j = 0; j < numCols; j++) {
                    System.out.print("  " + data[i][j]);
                }
                System.out.println();
            }
            System.out.println("--------------------------");
        }
    }


    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.
     */
    public static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("Plot Organ Table");
        frame.setLocation(200, 200);
        //Create and set up the content pane.

        PlotOrganTable newContentPane = new PlotOrganTable();
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);


        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Creates the window on the event dispatch thread.
     */
    public static void main(String[] args) {
        //Schedule a job for the event-dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
