/*
 * Opens each table window through its main on the event thread, edits its JTable or text field
 * directly, and checks that the values reach S. find returns the first component of a class, depth
 * first. loseFocus calls the focus listeners directly instead of moving focus. key sends a Ctrl
 * key press straight to the component, so copy and paste run without a real keyboard.
 */
package valroVia;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorvemex.A;
import lorvemex.S;

/** Each table window opened from its own main, as a user starts it, and its edits reaching S. */
public class TableWindowsTest {

	/** Runs a window's main and returns the visible frame with the given title. */
	static JFrame open(Runnable main, String title) throws Exception {
		SwingUtilities.invokeAndWait(main);
		// An empty task queued after main runs only once everything main queued before it has
		// finished, so windows shown later on the event thread are visible by now.
		SwingUtilities.invokeAndWait(() -> {});
		for(Frame f : Frame.getFrames()) if(f.isVisible() && title.equals(f.getTitle())) return (JFrame) f;
		// fail throws, so the return below is never reached.
		fail("no window " + title);
		return null;
	}

	/** The first component of the given class in the window. */
	static <T> T find(Container c, Class<T> type) {
		for(Component k : c.getComponents()) {
			if(type.isInstance(k)) return type.cast(k);
			if(k instanceof Container) {T t = find((Container) k, type); if(t != null) return t;}
		}
		return null;
	}

	static void loseFocus(Component c) {
		// Code that commits values on losing focus runs this way without any real focus change.
		for(FocusListener l : c.getFocusListeners()) l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}

	static void key(Component c, int code) {
		// KEY_PRESSED with Ctrl held and no character, as the Ctrl+V and Ctrl+C handling of the
		// table receives it.
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Before
	public void reset() {
		new A();
	}

	@After
	public void close() {
		for(Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void organTableShowsStandardWeightsAndTakesNewOnes() throws Exception {
		JTable t = find(open(() -> OrganTable2.main(null), "Model Organ Parameters"), JTable.class);
		assertEquals("Muscle", t.getValueAt(S.muscle, 0));
		// Weights come back as Double; the lipid row shows -1.0.
		assertEquals(28.0, t.getValueAt(S.muscle, 1));
		assertEquals(-1.0, t.getValueAt(S.lipid, 1));
		t.setValueAt("31.5", S.muscle, 1);
		assertEquals(31.5, S.stWt[S.muscle], 0);
		t.setValueAt("abc", S.muscle, 1);   // not a number: the cell and S keep 31.5
		assertEquals("31.5", t.getValueAt(S.muscle, 1));
		assertEquals(31.5, S.stWt[S.muscle], 0);
	}

	@Test
	public void doseTableTurnsAmountIntoRate() throws Exception {
		JTable t = find(open(() -> InputTable.main(null), "Dose regimen table"), JTable.class);
		assertEquals(100.0, t.getValueAt(0, 2));
		// Column 4 is set to 5 and the amount in column 2 to 20, giving rate 20/5 = 4.
		t.setValueAt("5", 0, 4);
		t.setValueAt("20", 0, 2);
		assertEquals(4.0, S.finput[1].rate, 1e-12);
	}

	@Test
	public void doseTableShowsTheAmountOfAVeinInputBesideALungInput() throws Exception {
		S.finput[1].organ = S.lung;
		S.finput[2].rate = 2; S.finput[2].tend = 10;
		JTable t = find(open(() -> InputTable.main(null), "Dose regimen table"), JTable.class);
		// Row 1 shows rate 2 times tend 10 = 20 as its amount; setting 40 over the same 10 gives
		// rate 4.
		assertEquals(20.0, t.getValueAt(1, 2));
		t.setValueAt("40", 1, 2);
		assertEquals(4.0, S.finput[2].rate, 1e-12);
	}

	@Test
	public void tickingLiverClearanceSelectsItForTheFit() throws Exception {
		JTable t = find(open(() -> MinParameterTable.main(null), "Parameter Adjusted to fit data"), JTable.class);
		assertEquals("Liver", t.getValueAt(S.liver, 0));
		// Ticking column 2 of the liver row adds one adjusted parameter, of kind 5 on organ 4.
		t.setValueAt(true, S.liver, 2);
		assertEquals(1, S.adjustn);
		assertEquals(5, S.ivar[1][1]);
		assertEquals(4, S.ivar[1][2]);
	}

	@Test
	public void tickingMusclePlotsIt() throws Exception {
		JTable t = find(open(() -> PlotOrganTable.main(null), "Plot Organ Table"), JTable.class);
		assertEquals(true, t.getValueAt(S.vein, 1));
		// The vein is plotted from the start, so ticking muscle makes two plots, with the muscle
		// second.
		t.setValueAt(true, S.muscle, 1);
		assertEquals(2, S.modelplot.nplots);
		assertEquals(S.vein, S.modelplot.icomp[0]);
		assertEquals(S.muscle, S.modelplot.icomp[1]);
	}

	@Test
	public void veinTablePastesIntoVeinConcAndCopiesSelection() throws Exception {
		JFrame f = open(() -> VeinInputTable.main(null), "");
		assertEquals(new Point(10, 10), f.getLocation());
		JTextField n = find(f, JTextField.class);
		JTable t = find(f, JTable.class);
		n.setText("3");
		// The row count is taken on losing focus, so Nvein becomes 3 only after loseFocus.
		loseFocus(n);
		assertEquals(3, S.Nvein);
		// Three tab-separated rows on the system clipboard are pasted from cell (0, 0); losing
		// focus then stores the table into veinconc.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("1\t0.5\n2\t0.75\n4\t0.25\n"), null);
		t.changeSelection(0, 0, false, false);
		key(t, KeyEvent.VK_V);
		loseFocus(t);
		assertEquals(2.0, S.veinconc[1][0], 0);
		assertEquals(0.25, S.veinconc[2][1], 0);
		// Selecting from (1, 0) and extending to (2, 1) takes the last two rows, which are copied
		// back as doubles separated by tabs and newlines.
		t.changeSelection(1, 0, false, false);
		t.changeSelection(2, 1, false, true);
		key(t, KeyEvent.VK_C);
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals("2.0\t0.75\n4.0\t0.25\n", copied);
	}
}
