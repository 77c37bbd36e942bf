/*
 * Evaluates f on an even grid, shows the values as a JFreeChart line chart in this frame and
 * writes them to the Excel file named by S.lorvemexFout. chart is static and is replaced by each
 * new PlotFunc.
 */
package plotfunction;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JFrame;

import jxl.write.WriteException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import lorvemex.S;
import lorvemex.writeExcel;

import responsefunction.PBPKabsorb;

/**
 * Window with a line chart of a function f at totalpts+1 evenly spaced points from xbeg to xend.
 * The values are also written to the Excel file S.lorvemexFout. The caller packs and shows it.
 */
public class PlotFunc extends JFrame {
	/** The most recently built chart (the caller saves it as PNG). */
	public static JFreeChart chart;
	public static int width = 500, height = 270;

	public PlotFunc(PBPKabsorb.sfunction f, String title, int totalpts, double xbeg, double xend,
			String xlabel, String ylabel) throws IOException, WriteException {
		super(title);
		double[] time = new double[totalpts + 1];
		double[][] data = new double[1][totalpts + 1];
		XYSeries series = new XYSeries(title);
		for (int i = 0; i <= totalpts; i++) {
			// totalpts 0 gives a single point at xbeg instead of dividing by zero. Example:
			// totalpts 4 over 0..8 gives 0, 2, 4, 6, 8.
			time[i] = totalpts > 0 ? xbeg + i * (xend - xbeg) / totalpts : xbeg;
			data[0][i] = f.evaluate(time[i]);
			series.add(time[i], data[0][i]);
		}
		System.out.println("PlotFunc " + title + ": " + (totalpts + 1) + " points from " + xbeg + " to " + xend);
		PlotFunc.chart = ChartFactory.createXYLineChart(title, xlabel, ylabel, new XYSeriesCollection(series),
				PlotOrientation.VERTICAL, false, true, false);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(width, height));
		this.setContentPane(chartPanel);
		// The Excel write comes after the frame content is set, so a write failure throws out of
		// the constructor after the chart is built.
		writeExcel.writefile(S.lorvemexFout, totalpts, time, data);
	}
}
