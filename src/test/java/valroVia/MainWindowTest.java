/*
 * Starts the main window through its own main, clicks its buttons on the event thread and checks
 * which frames become visible, by title. button searches the component tree depth first for a
 * button text. shown counts only frames that are displayable and visible, so frames disposed by
 * earlier tests are left out. countplot is set to 0 before each test because the second-run test
 * counts from it.
 */
package valroVia;

import static org.junit.Assert.*;
import static valroVia.TableWindowsTest.open;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorvemex.A;

/** The main window as a user starts it: each button opens its window, and Run opens the run's windows. */
public class MainWindowTest {

	static JButton button(Container c, String text) {
		for(Component k : c.getComponents()) {
			if(k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
			// Every Swing component is a Container, so the search descends into all of them.
			if(k instanceof Container) {JButton b = button((Container) k, text); if(b != null) return b;}
		}
		return null;
	}

	static void click(JFrame f, String text) throws Exception {
		final JButton b = button(f, text);
		// invokeAndWait returns only after the click's listeners have run, so the windows they
		// open already exist.
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	static List<Frame> shown(String title) {
		List<Frame> l = new ArrayList<Frame>();
		for(Frame f : Frame.getFrames()) if(f.isDisplayable() && f.isVisible() && title.equals(f.getTitle())) l.add(f);
		return l;
	}

	@Before
	public void reset() {
		new A();
		LorvemexGUI.countplot = 0;
	}

	@After
	public void close() {
		for(Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void buttonsOpenTheirWindows() throws Exception {
		JFrame main = open(() -> LorvemexGUI.main(null), "LorveMex");
		String[][] windows = {{"Organ Parameters", "Model Organ Parameters"}, {"Dose Regimen", "Dose regimen table"},
				{"Plot Organs", "Plot Organ Table"}, {"Adjust Parameters", "Parameter Adjusted to fit data"}, {"Vein Data", ""}};
		for(String[] w : windows) {
			click(main, w[0]);
			assertEquals(w[0], 1, shown(w[1]).size());
		}
	}

	@Test
	public void secondRunOpensItsWindowsShifted() throws Exception {
		JFrame main = open(() -> LorvemexGUI.main(null), "LorveMex");
		click(main, "Run");
		click(main, "Run");
		// Two runs must leave countplot at 2 and two Output and two absolute-plot windows shown.
		assertEquals(2, LorvemexGUI.countplot);
		List<Frame> out = shown("Output");
		assertEquals(2, out.size());
		// The two Output windows must not share a location.
		assertNotEquals(out.get(0).getLocation(), out.get(1).getLocation());
		assertEquals(2, shown("PBPK organ Absolute Plot").size());
	}

	@Test
	public void plotWindowsOpenFromTheirOwnMain() throws Exception {
		open(() -> {try {PlotAbsolute.main(null);} catch(Exception e) {throw new RuntimeException(e);}}, "LorveMex Absolute Plot");
		open(() -> {try {PlotLog.main(null);} catch(Exception e) {throw new RuntimeException(e);}}, "LorveMex Semi Log Plot");
	}
}
