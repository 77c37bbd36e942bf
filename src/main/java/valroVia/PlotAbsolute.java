/*
 * Opens a window with a JFreeChart scatter plot of model curves and measured points on linear
 * axes. The series come from a FunctionDataSet, and the title, series counts and concentration
 * unit come from S. createDemoPanel sizes the dataset as the model curves, plus the measured data
 * series, plus one fitting series when S.fitvein is positive. createChart styles the series in
 * that same order, so both must read the same S values. The finished chart is also kept in the
 * static field chart, which each new window replaces.
 */
package valroVia;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import jxl.write.WriteException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RefineryUtilities;

import lorvemex.S;

public class PlotAbsolute extends JFrame {

    /**
     * Set only by the two-argument constructor and shared by every instance.
     */
    static int plotnum;
    public static JFreeChart chart;
    public static int width = 500;
    public static int height = 270;


    public PlotAbsolute(String title, int plotnum) throws IOException, WriteException {
        super(title);
        JPanel chartPanel = createDemoPanel();
        chartPanel.setPreferredSize(new Dimension(width, height));
        this.setContentPane(chartPanel);
        PlotAbsolute.plotnum = plotnum;
    }

    public PlotAbsolute(String title) throws IOException, WriteException {
        super(title);
        JPanel chartPanel = createDemoPanel();
        chartPanel.setPreferredSize(new Dimension(width, height));
        this.setContentPane(chartPanel);
    }


    /**
     * Series 0 to nplots-1 get 2-pixel lines without markers, the next ndataplot series get
     * markers only, and the single fit series after them also gets markers only. For example,
     * nplots 2 and ndataplot 3 with fitvein > 0 give lines for series 0 and 1 and points for
     * series 2 to 5.
     */
    static JFreeChart createChart(XYDataset dataset) throws IOException {

        PlotAbsolute.chart = ChartFactory.createScatterPlot(S.Title,
        "X", "Y", dataset, PlotOrientation.VERTICAL, true,
                false, false);

        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setNoDataMessage("NO DATA");
        plot.setDomainZeroBaselineVisible(true);
        plot.setRangeZeroBaselineVisible(true);
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        renderer.setUseOutlinePaint(true);

        // model curves are drawn as lines
        for (int i = 0; i < S.modelplot.nplots; i++) {
            renderer.setSeriesStroke(i,
                    new BasicStroke(2.0f));
            renderer.setSeriesShapesVisible(i, false);
            renderer.setSeriesLinesVisible(i, true);
        }

        // measured data are drawn as points
        for (int i = S.modelplot.nplots; i < S.modelplot.nplots + S.ndataplot; i++) {
            renderer.setSeriesShapesVisible(i, true);
            renderer.setSeriesLinesVisible(i, false);
        }

        if (S.fitvein > 0) {
            System.out.println("Plotting the fitvein data points  lorvemex.S.ndataplot= " +
                    S.ndataplot);
            int i = S.modelplot.nplots + S.ndataplot;
            renderer.setSeriesShapesVisible(i, true);
            renderer.setSeriesLinesVisible(i, false);
        }

        NumberAxis xAxis = new NumberAxis("minutes");
        int snum = 1;
        // The y label always uses the unit at index 1 of S.cunitz, whichever compartments are
        // plotted.
        String yAxisString = "" + S.cunitz[snum] + "/liter";

        NumberAxis yAxis = new NumberAxis(yAxisString);

        xAxis.setTickMarkInsideLength(2.0f);
        xAxis.setTickMarkOutsideLength(0.0f);
        yAxis.setTickMarkInsideLength(2.0f);
        yAxis.setTickMarkOutsideLength(0.0f);

// set the x-axis
        plot.setDomainAxis(xAxis);

// set the y-axis
        plot.setRangeAxis(yAxis);
        return chart;

    }


    private static JPanel createDemoPanel() throws IOException, WriteException {

        int nplots = S.modelplot.nplots + S.ndataplot;
        if (S.fitvein > 0)
            nplots++;
        // Each series gets nt+1 points; for example, nt = 100 gives 101.
        int npoints = S.modelplot.nt + 1;

        System.out.println("lorvemex.S.modelplot.nt =" + S.modelplot.nt + " nplots = " + nplots + "  npoints = " +
                npoints);
        JFreeChart chart = createChart(new FunctionDataSet(nplots, npoints));
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setVerticalAxisTrace(true);
        chartPanel.setHorizontalAxisTrace(true);
        // With the popup menu removed, drag-zooming on either axis is the chart's remaining mouse
        // interaction.
        chartPanel.setPopupMenu(null);
        chartPanel.setDomainZoomable(true);
        chartPanel.setRangeZoomable(true);
        return chartPanel;
    }


    /**
     * Starting point for the demonstration application.
     *
     * @param args ignored.
     */
    public static void main(String[] args)
            throws IOException, WriteException {

        PlotAbsolute demo = new PlotAbsolute("LorveMex Absolute Plot");
        demo.pack();
        // Each plot already counted shifts the frame by 0.05 of the screen; countplot 2 places it
        // at 0.4 on both axes, so successive plots step down and to the right.
        RefineryUtilities.positionFrameOnScreen(demo,
                .3 + LorvemexGUI.countplot * .05,
                .3 + LorvemexGUI.countplot * .05);
        demo.setVisible(true);
    }


}
