/*
 * Adds spreadsheet-style copy and paste to a JTable through the system clipboard. The constructor
 * binds Ctrl+C and Ctrl+V on the table to actionPerformed. That method sends the text from copy to
 * the clipboard and hands clipboard text to paste. paste splits the text into a grid, and convert
 * turns each cell into the column's class before table.setValueAt.
 */
package valroVia;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Excel-like copy and paste for a JTable: Ctrl+C copies the selected cells as text (cells
 * separated by tabs, rows by newlines), Ctrl+V pastes such text from the first selected cell on.
 */
public class ExcelAdapter implements ActionListener {
	private JTable table;

	public ExcelAdapter(JTable table) {
		this.table = table;
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);
		KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false);
		// WHEN_FOCUSED means the keys act only while this table has the focus.
		table.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
	}

	public void actionPerformed(ActionEvent e) {
		// The clipboard is fetched only here, so the adapter can be built without a display.
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		if ("Copy".equals(e.getActionCommand())) {
			String text = copy();
			System.out.println("ExcelAdapter copy:\n" + text);
			StringSelection sel = new StringSelection(text);
			clip.setContents(sel, sel);
		} else if ("Paste".equals(e.getActionCommand())) {
			try {
				// Clipboard contents that are not text throw here and are caught below, as is any
				// exception raised by paste.
				String text = (String) clip.getContents(this).getTransferData(DataFlavor.stringFlavor);
				paste(text);
			} catch (Exception ex) {
				System.out.println("ExcelAdapter: nothing to paste: " + ex);
			}
		}
	}

	/** The selected cells as text; null cells are empty. */
	private String copy() {
		int[] rows = table.getSelectedRows();
		int[] cols = table.getSelectedColumns();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < cols.length; j++) {
				Object v = table.getValueAt(rows[i], cols[j]);
				sb.append(v == null ? "" : v.toString());
				if (j < cols.length - 1) sb.append("\t");
			}
			// Every row, the last one included, ends with a newline.
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Writes tab/newline text into the table from the first selected cell (0,0 when nothing is
	 * selected) through table.setValueAt, converted to the column's class. Values that do not
	 * parse or fall outside the table are skipped.
	 */
	void paste(String text) {
		// Cancels rather than commits an open edit, so the half-typed value is dropped and cannot
		// later overwrite a pasted cell.
		if (table.isEditing()) table.getCellEditor().cancelCellEditing();
		int startRow = table.getSelectedRows().length > 0 ? table.getSelectedRows()[0] : 0;
		int startCol = table.getSelectedColumns().length > 0 ? table.getSelectedColumns()[0] : 0;
		// split drops trailing empty strings, so the newline that copy puts after the last row
		// adds no row. The -1 limit below keeps empty cells, so the columns stay aligned.
		String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n");
		for (int i = 0; i < lines.length; i++) {
			String[] cells = lines[i].split("\t", -1);
			for (int j = 0; j < cells.length; j++) {
				int row = startRow + i, col = startCol + j;
				// Example: text "1\t2\n3\t4" pasted from cell (38,1) of a 40-row, 2-column table
				// sets (38,1) to 1 and (39,1) to 3; the second value of each line falls outside
				// the table and is skipped.
				if (row >= table.getRowCount() || col >= table.getColumnCount()) continue;
				Object value = convert(cells[j], table.getColumnClass(col));
				if (value == null) continue;
				System.out.println("Putting " + value + " at row=" + row + ", column=" + col);
				table.setValueAt(value, row, col);
			}
		}
	}

	/** The text as an instance of c, or null when it does not parse. */
	private static Object convert(String s, Class<?> c) {
		try {
			// Boolean.valueOf never throws: any text other than true, in any letter case, gives
			// false. An empty cell in an Integer or Double column fails to parse and leaves the
			// table cell as it was. Other column classes get the raw text, empty text included.
			if (c == Boolean.class) return Boolean.valueOf(s.trim());
			if (c == Integer.class) return Integer.valueOf(s.trim());
			if (c == Double.class) return Double.valueOf(s.trim());
		} catch (NumberFormatException ex) {
			System.out.println("ExcelAdapter: cannot convert '" + s + "' to " + c.getSimpleName());
			return null;
		}
		return s;
	}
}
