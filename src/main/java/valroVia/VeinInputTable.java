/*
 * Shows a window where the user edits a two-column table of time and concentration pairs, which
 * are kept in the shared static array S.veinconc with row count S.Nvein. On construction the table
 * model is filled from S.veinconc. When the count field loses focus, the table is resized and
 * S.veinconc is replaced with a zeroed array of the new size. When the table loses focus, each
 * complete row is parsed back into S.veinconc. The model is not bound to the array, so data moves
 * between them only at these focus-loss events, and the count must be set before the values are
 * entered.
 */
package valroVia;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import lorvemex.S;

public class VeinInputTable extends JFrame {

    /**
     * Creates new form VeinInputTable
     */
    public VeinInputTable() {
        initComponents();
    }

    int idata = 0;

// SETUP INITIAL INSTANCES
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        Frame[] allframes = JFrame.getFrames();
        // The last frame in the list is this window, just created; it moves to the top-left corner.
        Frame frame1 = allframes[allframes.length-1];
        frame1.setLocation(10, 10);

        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jTextField2 = new JTextField();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();

        // Closing disposes only this window and leaves the rest of the application running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        // S.veinconc must hold at least S.Nvein rows of two values, or this copy throws; each
        // double is boxed to a Double cell.
        Object data[][] = new Object[S.Nvein][2];
        for(int i = 0; i < S.Nvein; i++){
            data[i][0] = S.veinconc[i][0];
            data[i][1] = S.veinconc[i][1];
        }
        
        String[] colheads = {"Time", "Concentration"};
        
        tablemodel = new DefaultTableModel(data, colheads){
            // Important line preventing copying (ctr-v) other then numbers
            Class[] types = new Class [] {Double.class, Double.class};
            
            // The index is only ever 0 or 1; reporting Double lets JTable parse each edit as a
            // number, so a cell read back later is a Double or null.
            @Override
            public Class getColumnClass(int columnIndex){
                return types [columnIndex];
            }

        };
        
        jTable1.setModel(tablemodel);
        // Fires for every table property change, including an editor starting or stopping; the
        // handler only logs.
        jTable1.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                jTable1PropertyChange(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        // The field starts at the current row count so that an unchanged value causes no reset on
        // focus loss.
        jTextField2.setText(String.valueOf(S.Nvein));
        jTextField2.setBorder(BorderFactory.createTitledBorder("# Data pts"));
        jTextField2.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jTextField2FocusLost(evt);
            }
        });
        // Leaving the table is the moment its cells are copied back into S.veinconc.
        jTable1.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jTable1FocusLost(evt);
            }
        });

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        // A typed value reaches the model only when the cell editor stops, which is why the text
        // asks for Enter before leaving the table.
        jTextArea1.setText("IMPORTANT:First Input the number of data pts.\nThen click HERE\nThen input the time (minutes) and conc (amount unit/liter)\n  Important must 'Enter' to register change\n   Note: Can copy (Ctrl c) and paste (Ctrl v) to and from Excel file.");
        jTextArea1.setBorder(BorderFactory.createTitledBorder("Vein Conc"));
        jScrollPane2.setViewportView(jTextArea1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table keeps a fixed width of 320, and the count field takes any extra horizontal
        // space.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(270, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE))
            )
        );

        pack();
        
// ADDING EXCEL FUNCTION
        new ExcelAdapter(jTable1); //Adding Excel cut paste functionality
}// </editor-fold>

    private void jTable1PropertyChange(PropertyChangeEvent evt) {
        // Both indexes are -1 when no cell is being edited, so the check below skips idle events.
        int row = jTable1.getEditingRow();
        int col = jTable1.getEditingColumn();
        
        if(row >= 0){
        System.out.println("Setting value at " + row + "," + col);
        }
    }

    private void jTextField2FocusLost(FocusEvent evt) {
        // The old count is kept so that a bad entry can restore the field and return before the
        // model or array is touched.
        int oldndatapts = S.Nvein;
        // Text that is not an integer changes nothing, and the field shows the count again.
        try {
            S.Nvein = Integer.parseInt(jTextField2.getText());
        } catch (NumberFormatException e) {
            jTextField2.setText(String.valueOf(oldndatapts));
            return;
        }
        // Any change, even growth, drops all old values: going from 5 to 7 gives seven rows of 0.0
        // in the table and a fresh 7x2 array of zeros.
        if (S.Nvein != oldndatapts) {
            // The rows must exist before setValueAt writes to them.
            tablemodel.setRowCount(S.Nvein);
            S.veinconc = new double[S.Nvein][2];
            for (int i = 0; i < S.Nvein; i++) {
                tablemodel.setValueAt(0.0d, i, 0);
                tablemodel.setValueAt(0.0d, i, 1);
            }
        }
    }

    /**
     * Copies every cell back into S.veinconc; a row with a cleared (null) cell keeps its old values.
     */
    private void jTable1FocusLost(FocusEvent evt) {
        // After a count change S.Nvein equals the model's row count, so each index here is a valid
        // row and a valid array slot.
        for (int i = 0; i < S.Nvein; i++) {
            if (jTable1.getValueAt(i, 0) == null || jTable1.getValueAt(i, 1) == null) continue;
            System.out.println("i = " + i);
            System.out.println(" jTable1.getValueAt(i, 0).toString() = " + jTable1.getValueAt(i, 0).toString());
            String ss = jTable1.getValueAt(i, 0).toString();
            // Cells are Double, so toString followed by parseDouble gives back the same value, for
            // example 2.5 becomes "2.5" and then 2.5.
            S.veinconc[i][0] = Double.parseDouble(ss);
            ss = jTable1.getValueAt(i, 1).toString();
            S.veinconc[i][1] = Double.parseDouble(ss);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is built and shown on the event dispatch thread, as Swing requires.
                new VeinInputTable().setVisible(true);
            }
        });
    }

    // Variables declaration
    private DefaultTableModel tablemodel;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable jTable1;
    private JTextArea jTextArea1;
    private JTextField jTextField2;
    // End of variables declaration
}
