/*
 * Lets the user tick which organ and whole-body parameters a fit may adjust, and after each tick
 * rebuilds the shared adjustment list S.ivar and its count S.adjustn. The constructor lays out the
 * rows: a heading, one row per organ, the extra organ row, a second heading and seven whole-body
 * rows, each with two check-box columns. The inner table model flips a flag in adjflow or adjclear
 * on every edit, then scans the flags in a fixed order to fill S.ivar from index 1, so the order
 * of its entries follows the rows, not the order of clicks.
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

public class MinParameterTable extends JPanel {
    private boolean DEBUG = true;
    /**
     * Rows 2 to norgans-1 are organs; the whole-body block starts two rows after the last of them.
     */
    int norgans=A.MAXORGAN+2;
    int Nadjpar = 7;
    int iskip;
    /**
     * Selection flags indexed by table row; adjflow is toggled from the Flow column and adjclear
     * from the Clearance column.
     */
    Boolean[] adjclear = new Boolean[norgans+Nadjpar+6];
    Boolean[] adjflow =new Boolean[norgans+Nadjpar+6];
    Object[][] data1 =new Object[norgans+Nadjpar+5][3];
    private String[] columnNames1= {"Organ","Flow","Clearance"};
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;

    public MinParameterTable(){
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jTextArea1.setText("Select the parameters to adjust:\nThe first set of parmaters (flow, clearance, etc) are for individual organs\nThe bottom set(ECF, Alvent, etc.) are for the entire body (use the 'flow' column to select these)");
        jScrollPane1.setViewportView(jTextArea1);
        // iextra is the last organ row, norgans-1; its name is overwritten below with the name for
        // S.lipid+A.NEXTRA-1.
        int iextra = norgans-1;
       for (int i = 0; i < norgans+Nadjpar+5; i++)
    {  adjclear[i]=false;
       adjflow[i] = false;
    }
      // Rows 0 and 1 get no flags, so their check-box cells hold null; row 1 carries the organ
      // heading.
      data1[1][0] = "<html><"+ "<b>Organ Parameters:"+"<b"+"><html>";
      // Every flag starts false, so both check-box columns open unticked.
      for (int i = 2; i < norgans+Nadjpar+5; i++)
        { if(i<norgans) data1[i][0] = Convert.conv_inttoname(i);

            data1[i][1] =  adjclear[i];
            data1[i][2] = adjflow[i];
        }
        data1[iextra][0] = Convert.conv_inttoname(S.lipid+A.NEXTRA-1);
        data1[iextra][1] =  adjclear[iextra];
        data1[iextra][2] = adjflow[iextra];
        // With iextra = norgans-1, the heading goes on row norgans and the seven whole-body rows
        // on norgans+1 through norgans+7; Nadjpar must match those seven rows for the scan in
        // setValueAt.
        iskip = iextra + 2;
            data1[iskip-1][0] = "<html><"+ "<b>Whole Body Parameters:"+"<b"+"><html>";
            data1[iskip][0] = "ECF";
            data1[iskip+1][0] = "Alv. Vent";
            data1[iskip+2][0] = "Alv. Vol";
            data1[iskip+3][0] = "Scale Cap Perm";
            data1[iskip+4][0] = "Exp or Hill Amt";
            data1[iskip+5][0] = "Exp or Hill Tend";
            data1[iskip+6][0] = "Hill N";
        JTable table = new JTable(new MyTableModel());
        table.setPreferredScrollableViewportSize(new Dimension(500, 300));
        table.setFillsViewportHeight(true);     
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane);
         add(jScrollPane1);
        new ExcelAdapter(table);   
    }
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
        /**
         * Boolean columns make JTable draw check boxes and pass a Boolean to setValueAt.
         */
        Class[] types = new Class[]{java.lang.String.class, java.lang.Boolean.class, java.lang.Boolean.class};
        @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
             @Override
             public boolean isCellEditable(int row, int col) {
                //Note that the data/cell address is constant,
                //no matter where the cell appears onscreen.
                if (col < 1) {
                    return false;
                } else {
                    return true;
                }
            }
          @Override
            public void setValueAt(Object value, int row, int col) {
                if (DEBUG) {
                    System.out.println("Setting value at " + row + "," + col
                            + " to " + value
                            + " (an instance of "
                            + value.getClass() + ")");
                }
                
                data[row][col] = value;
                fireTableCellUpdated(row, col);
               
               switch (col) {
                 // Each edit flips the flag rather than copying value, so flags stay in step with
                 // the check boxes only while every edit is a real toggle.
                 case 1:  adjflow[row] = !adjflow[row];
                             break;
                 case 2: adjclear[row] = !adjclear[row];
                         break;
                 default:
                         break;
             }
         
               // The list is rebuilt on every edit; ii counts entries, S.ivar is 1-based, [ii][1]
               // is a parameter kind code and [ii][2] its target, and entries past the new count
               // keep old values, so only the first S.adjustn are in use.
               int ii = 0;
               // Organ rows 2 through norgans-2 are scanned, clearance before flow within a row;
               // ticking Clearance on row 3 and Flow on the ECF row gives ivar[1] = {5, 3},
               // ivar[2] = {7, 2} and adjustn 2.
               for (int i = 2; i < norgans-1; i++){
                            if ( adjclear[i]) 
                            {
                                ii++;
                                S.ivar[ii][1] = 5;
                                S.ivar[ii][2] = i;
                            } 
                             if ( adjflow[i]) 
                             {
                                 ii++;
                                 S.ivar[ii][1] = 2;
                                S.ivar[ii][2] = i;
                             } 
                          }
                    
                          // Whole-body rows are read only through adjflow, the Flow column; the
                          // switch maps the offset from iskip to a fixed code pair.
                          for (int i = 0; i < Nadjpar; i++) 
                           {
                                if ( adjflow[i+iskip]) 
                                {
                                    ii++;
                                    switch(i)
                                    {
                                        case 0:
                                           S.ivar[ii][1] = 7; //ECF
                                           S.ivar[ii][2] = 2;
                                           break;
                                       case 1:
                                           S.ivar[ii][1] = 7; //alveolar vent
                                           S.ivar[ii][2] = 11;
                                           break;
                                       case 2:
                                           S.ivar[ii][1] = 7; //alveolar volume
                                           S.ivar[ii][2] = 10;
                                           break;
                                       case 3:
                                           S.ivar[ii][1] = 3; // scale cap perm
                                           S.ivar[ii][2] = S.muscle;
                                           break;
                                       case 4:
                                           S.ivar[ii][1] = 10; // Exp or Hill amount
                                           S.ivar[ii][2] = 1;
                                           break;
                                       case 5:
                                           S.ivar[ii][1] = 10; // Exp or Hill end time
                                           S.ivar[ii][2] = 2;
                                           break;   
                                        case 6:
                                           S.ivar[ii][1] = 10; // Hill N
                                           S.ivar[ii][2] = 3;
                                           break;  
                                      default:
                                           break;
                                            }// end switch
                                    // For the three input-shape rows (offsets 4 to 6), the first
                                    // input's type picks the fit mode: type 2 sets the exponential
                                    // flags, type 3 the Hill flags, and any other type leaves them
                                    // unchanged.
                                    if(i >3 && i<7){
                                        if(S.finput[1].type==2) {S.findtype = 1; S.findExp = 1; }
                                        if(S.finput[1].type==3) {S.findtype = 2; S.findHill = 1; }
                                    }
                                } // end if
                           } // end for (i)
                            
                // Records how many leading S.ivar entries this rebuild filled.
                S.adjustn = ii;  
                System.out.println(" lorvemex.S.adjustn= "+ S.adjustn+"lorvemex.S.adjustbodyn = "+ S.adjustbodyn+" lorvemex.S.adjustorgann = "+S.adjustorgann);
                for (int i = 1; i <= S.adjustn; i++) 
                     System.out.println("lorvemex.S.ivar[i][1] = "+ S.ivar[i][1]+"lorvemex.S.ivar[i][1]= "+ S.ivar[i][2]);
                if (DEBUG) 
                {
                    System.out.println("New value of data:");
                    printDebugData();
                }
            }
       private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i=0; i < numRows; i++) {
            System.out.print("    row " + i + ":");
            for (int j=0; j < numCols; j++) {
                System.out.print("  " + data[i][j]);
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }
        }
    /**
     * Places the frame at a fixed screen position; it is meant to be created on the event thread,
     * as main does.
     */
    public static void createAndShowGUI()
    {

        JFrame frame = new JFrame("Parameter Adjusted to fit data");
        frame.setLocation(200, 200);
        MinParameterTable newContentPane = new MinParameterTable();
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
        frame.pack();
        frame.setVisible(true);
    }
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
