/*
 * Shows the dosing inputs held in S.finput as an editable Swing table and writes every cell edit
 * straight back into those shared input records. The constructor copies each input into a row
 * array that the inner table model reads and edits; table row r maps to S.finput[r+1]. For inputs
 * not at the lung the table shows a total amount, and after any edit the rate is rederived from
 * that amount and the current times. createAndShowGUI wraps the panel in a frame, and main runs it
 * on the Swing event thread.
 */
package valroVia;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import lorvemex.S;

public class InputTable extends JPanel {
    private boolean DEBUG = true;
    /**
     * Set to one of the two header arrays; with the lung headers only the first six of the eight
     * row columns are shown.
     */
    private String[] columnNames = new String[6];
    private String[] columnNames1= {"Input","Type (1=constant; 2=exponential","Amount","Start (min)","End",
                "Site: 0=vein,1=art,2=GI", "N Hill eq.", "Duration"};
    private String[] columnNames2= {"Input","Type (1=constant; 2=exponential","Inspired Conc.","Start (min)","End",
                "Site: 0=vein,1=art,2=GI"};
    /**
     * Row i holds input i+1 in column order: number, type, amount or rate, start, end, site, Hill
     * N, duration.
     */
    private Object[][] data1 =new Object[S.ninput][8];
    int ii;
    public InputTable()
    {
        super(new GridLayout(1, 0));
         if(S.finput[1].organ == S.lung) columnNames = columnNames2;
         else columnNames=columnNames1;
        for (int i = 0; i < S.ninput; i++)
        { 
            data1[i][0] = i+1;
            data1[i][1] = S.finput[i+1].type;
            // Amount column: lung inputs and type 3 show the stored rate; type 1 shows rate times
            // duration, so rate 2 from minute 0 to 30 shows 60; other types show the rate.
            if( S.finput[i+1].organ== S.lung || S.finput[i+1].type==3)    data1[i][2] = S.finput[i+1].rate;
            else
             if(S.finput[i+1].type==1) data1[i][2] = S.finput[i+1].rate*(S.finput[i+1].tend-S.finput[i+1].tbeg);
            else
             data1[i][2] = S.finput[i+1].rate;
            System.out.println(" data1[i][2] =  "+ data1[i][2]);
            data1[i][6]= S.finput[i+1].hn;
            data1[i][3] = S.finput[i+1].tbeg;
            data1[i][4] = S.finput[i+1].tend;
            data1[i][5] = S.finput[i+1].organ;
            data1[i][7] = S.finput[i+1].duration;
        }
        JTable table = new JTable(new MyTableModel());
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setFillsViewportHeight(true);
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane);
    }
    class MyTableModel extends AbstractTableModel {
        /**
         * Same array as data1, so edits made through the table land in the panel's row data.
         */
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
        Class[] types = new Class [] {
         String.class, String.class, String.class, String.class,String.class,String.class, String.class
            };
            /**
             * Uses the runtime class of row 0's value, so Integer and Double columns get numeric
             * editors and renderers; the table needs at least one input row.
             */
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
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
                if (value == null) return;   // a cleared cell keeps its value
                if (DEBUG) {
                    System.out.println("Setting value at " + row + "," + col
                            + " to " + value
                            + " (an instance of "
                            + value.getClass() + ")");
                }
                
                data[row][col] = value;
                fireTableCellUpdated(row, col);
               
              // Fields are parsed from the cell's text, so columns 1 and 5 must read as integers
              // and the others as decimals, or valueOf throws NumberFormatException.
              String text = data[row][col].toString();
              // Indexed 1..ninput like S.finput and filled with this row's type and times before
              // any field changes; only the entry for row+1 is used afterwards.
              double []oldamount=new double[S.ninput+1];
              for(int i=1; i<=S.ninput;i++)
              { if(S.finput[row+1].type==1)  oldamount[i] = S.finput[i].rate*(S.finput[row+1].tend-S.finput[row+1].tbeg);
              else if(S.finput[row+1].type==2) 
              {
                  oldamount[i] = S.finput[i].rate;
                   System.out.println("In Inputtable lorvemex.S.finput[i].rate = " +S.finput[i].rate);
              }
              else oldamount[i] = S.finput[i].rate;
              }
               switch (col) {
                 case 1:  S.finput[row+1].type= Integer.valueOf(text);
                          break;
                 // For a lung input this column is the inspired concentration and is stored
                 // directly as the rate; otherwise it replaces the amount kept for the
                 // rederivation below.
                 case 2:  if(S.finput[row+1].organ == S.lung)     S.finput[row+1].rate =Double.valueOf(text);
                          else oldamount[row+1] =Double.valueOf(text);
                          break;
                 case 3: S.finput[row+1].tbeg = Double.valueOf(text);
                          break;
                 case 4: S.finput[row+1].tend = Double.valueOf(text);
                         break;
                 case 5: S.finput[row+1].organ = Integer.valueOf(text);
                         break;
                 case 6: S.finput[row+1].hn = Double.valueOf(text);
                         break;
                 case 7: S.finput[row+1].duration = Double.valueOf(text);
                    System.out.println("row=" +row + "  In InputTable duration set = " +S.finput[row+1].duration);
                         break;
                 default:
                         break;
             }
              
               // Rederives the rate so the amount stays fixed when times change: for type 1,
               // amount 60 with start 0 and a new end of 20 gives rate 3; other types take the
               // amount as the rate.
               if( S.finput[row+1].organ != S.lung)
               {
               if(S.finput[row+1].type==1) S.finput[row+1].rate = oldamount[row+1]/(S.finput[row+1].tend-S.finput[row+1].tbeg);
               else if(S.finput[row+1].type==2) S.finput[row+1].rate = oldamount[row+1];
               else S.finput[row+1].rate = oldamount[row+1];  
                 System.out.println(" In inputTable amount = " + oldamount[row+1] +" rate = "+S.finput[row+1].rate);
               }
                
               if (DEBUG) {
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
     * Builds and shows the frame; it is meant to run on the event thread, as main arranges.
     */
    public static void createAndShowGUI()
    {

        JFrame frame = new JFrame("Dose regimen table");
         frame.setLocationRelativeTo(null);
        InputTable newContentPane = new InputTable();
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
        frame.pack();
        frame.setVisible(true);
        System.out.println("In Input table lorvemex.finput[1].hn = " + S.finput[1].hn);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
    
}
