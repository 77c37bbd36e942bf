/*
 * Shows an editable table of per-organ model parameters copied from the shared arrays in S, with a
 * help text below it, and writes each accepted numeric edit straight back into S. The columns are
 * weight, perfusion, capillary permeability and lipid fraction. The constructor fills data1 once
 * from S, and the inner table model then works on that same array, so the screen and S stay in
 * step only through setValueAt. Rows 0 to MAXORGAN+1 map one-to-one onto S array indices. Two
 * trailing rows hold the bone weight and the muscle's arm fraction, which live in separate S
 * fields.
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

public class OrganTable2 extends JPanel {
    /**
     * When true, every edit prints the cell change and then the whole table to standard output.
     */
    private boolean DEBUG = true;


    private String[] columnNames1 = {"Organ",
            "Weight (kg)",
            "Perfusion (lit/min/kg)",
            "Capillary Perm",
            "Organ lipid fracton"};

    /**
     * There are MAXORGAN+2 organ rows indexed like the S arrays, then one row for bone and one for
     * the arm fraction; columns follow columnNames1. Cells that are never set stay null, such as
     * the permeability and lipid cells of the last two rows.
     */
    private Object[][] data1 = new Object[A.MAXORGAN + 4][5];

    private JScrollPane jScrollPane1;

    private JTextArea jTextArea1;

    public OrganTable2() {
        super();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        jTextArea1.setText("The Weights are the 'standard' values for 70 kg, 21% fat subject; Adipose weights are determined from input 'fat fraction'\n'Bone' refers to just the inert bone mineral mass\nThe bone marrow, etc, is divided among the other organs\n " +
                "These parameters are then adjusted for the subjects body weight and %fat\n" +
                "See Output window for final weights\n" +
                "These parameters have been refined using hundreds of different solutes\n " +
                "   Adjust them only if have some info (e.g exercise -muscle flow; post prandial - adipose flow)\n " +
                " Important!  the weight of the organ 'other' is adjusted to yield total 70 kg weight\n " +
                " 'Capillary permeability' = fraction cleared in one capillary pass:\n" +
                " 1 indicates flow limited; 0 indicates impermeable"
        );

        jScrollPane1.setViewportView(jTextArea1);
        // Row i takes the S values at index i, so setValueAt can use a row number directly as an S
        // index.
        for (int i = 0; i <= A.MAXORGAN + 1; i++) {
            data1[i][0] = Convert.conv_inttoname(i);
            data1[i][1] = S.stWt[i];
            data1[i][2] = S.F[i];
            data1[i][3] = S.fclear[i];
            data1[i][4] = S.klip[i];
        }

        // Extra compartments whose indices are listed in S.Nname[1..NEXTRA] show -1.0 in the
        // weight column instead of their S.stWt entry. S is not changed here, and an edit to such
        // a cell still writes into S.stWt.
        for (int i = 1; i <= A.NEXTRA; i++) {
            int ij = S.Nname[i];
            data1[ij][1] = -1.0;
        }

        // The lung's perfusion cell likewise shows -1.0; only the table cell changes, not S.F.
        data1[S.lung][2] = -1.0;


        // This is the first row past the S-indexed block, and setValueAt checks for exactly this
        // index and the next one.
        int ij = A.MAXORGAN + 2;

        data1[ij][0] = "Bone";
        data1[ij][1] = S.bonewt;
        data1[ij][2] = 0.0;
        data1[ij + 1][0] = "Antecubital fr mus";
        data1[ij + 1][1] = S.fr_arm[S.muscle];
        data1[ij + 1][2] = 0;


        JTable table = new JTable(new MyTableModel());
        table.setPreferredScrollableViewportSize(new Dimension(500, 300));
        table.setFillsViewportHeight(true);

        //Create the scroll pane and add the table to it.
        JScrollPane scrollPane = new JScrollPane(table);

        //Add the scroll pane to this window.

        this.add(scrollPane);
        this.add(jScrollPane1);
    }

    /**
     * Holds references to the outer data1 and columnNames1 arrays rather than copies, so edits
     * land in the array the constructor filled.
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
	editor for each column. */
        Class[] types = new Class[]{
                String.class, String.class,
                String.class, String.class, String.class
        };

        /**
         * Every column reports String, so JTable renders the Double values through toString and
         * its editor hands back text, which setValueAt then parses.
         */
        public Class getColumnClass(int columnIndex) {
            return types[columnIndex];
        }

        /**
         * Only the organ name column is read-only; every other cell can be edited, including the
         * null cells of the bone and arm rows.
         */
        public boolean isCellEditable(int row, int col) {
            //Note that the data1/cell addresses are constant, no matter where the cell appears onscreen.
            if (col < 1) {
                return false;
            } else {
                return true;
            }
        }


        /**
         * A non-numeric entry is refused: the cell and S keep their values.
         */
        public void setValueAt(Object value, int row, int col) {
            if (DEBUG) {
                System.out.println("Setting value at " + row + "," + col
                        + " to " + value
                        + " (an instance of "
                        + value.getClass() + ")");
            }
            // The parsed number is thrown away, so this only checks that the text parses;
            // Double.valueOf also accepts surrounding whitespace and exponent forms such as 2e-1.
            try {
                Double.valueOf(value.toString());
            } catch (NumberFormatException e) {
                System.out.println("Not a number: " + value);
                return;
            }

            // The cell keeps the value as entered, usually the editor's String, while S receives
            // the parsed double below.
            data[row][col] = value;
            fireTableCellUpdated(row, col);
            String str = data[row][col].toString();


            // For example, editing row 3, column 2 to "1.5" sets S.F[3] = 1.5. Column 0 never
            // reaches this switch because it is not editable.
            if (row <= A.MAXORGAN + 1) {
                switch (col) {
                    case 1:
                        S.stWt[row] = Double.valueOf(str);
                        break;
                    case 2:
                        S.F[row] = Double.valueOf(str);
                        break;
                    case 3:
                        S.fclear[row] = Double.valueOf(str);
                        break;
                    case 4:
                        S.klip[row] = Double.valueOf(str);
                        break;
                    default:
                        break;
                }
            } else if (col == 1 && row == A.MAXORGAN + 2) {
                S.bonewt = Double.valueOf(str);
            } else if (col == 1 && row == A.MAXORGAN + 3) {
                // Row MAXORGAN+3 edits the arm fraction of the muscle entry, the same element the
                // constructor read into this row.
                S.fr_arm[S.muscle] = Double.valueOf(str);
            }


            if (DEBUG) {
                System.out.println("New value of data:");
                printDebugData();
            }
            // Prints the skin lipid entry after every accepted edit, whatever DEBUG is set to.
            System.out.println("In organtable1  klip[skiln] = " + S.klip[S.skin]);

        }

        /**
         * Dumps every row of the live data array, one line per row; unset cells print as "null".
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
     * Create the GUI and show it.
     */
    public static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("Model Organ Parameters");
        frame.setLocation(200, 200);
        //Create and set up the content pane.
        OrganTable2 newContentPane = new OrganTable2();
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);

        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Builds the window on the event dispatch thread, where Swing components are meant to be
     * created.
     */
    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
