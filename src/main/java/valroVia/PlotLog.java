/*
 * Builds the same chart window as the linear plot, but with a logarithmic y axis, giving a
 * semi-log view of the model curves and measured points. createDemoPanel counts the series from S
 * and builds a FunctionDataSet. createChart styles those series in the order model lines, measured
 * points, then the optional fit series. The finished chart is also stored in the static field
 * chart, which each new window replaces.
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
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RefineryUtilities;

import lorvemex.S;

public class PlotLog extends JFrame {
    /**
     * Written only by the two-argument constructor and shared by all instances.
     */
    static int plotnum;
    public static JFreeChart chart;
    public static int width = 500;
    public static int height = 270;


    public PlotLog(String title, int plotnum) throws IOException, WriteException {
        super(title);
        JPanel chartPanel = createDemoPanel();
        chartPanel.setPreferredSize(new Dimension(width, height));
        this.setContentPane(chartPanel);
        PlotLog.plotnum = plotnum;
    }

    public PlotLog(String title) throws IOException, WriteException {
        super(title);
        JPanel chartPanel = createDemoPanel();
        chartPanel.setPreferredSize(new Dimension(width, height));
        this.setContentPane(chartPanel);
    }


    /**
     * Renderer settings are keyed by series index, so the dataset must list its series in the same
     * order that createDemoPanel counts them.
     */
    private static JFreeChart createChart(XYDataset dataset) {

        PlotLog.chart = ChartFactory.createScatterPlot(S.Title, "X", "Y",
                dataset, PlotOrientation.VERTICAL, true, false, false);

        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setNoDataMessage("NO DATA");
        plot.setDomainZeroBaselineVisible(true);
        plot.setRangeZeroBaselineVisible(true);

        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();

        renderer.setUseOutlinePaint(true);

        for (int i = 0; i < S.modelplot.nplots; i++) {

            renderer.setSeriesStroke(i, new BasicStroke(2.0f));
            renderer.setSeriesShapesVisible(i, false);
            renderer.setSeriesLinesVisible(i, true);
        }

        for (int i = S.modelplot.nplots; i < S.modelplot.nplots + S.ndataplot; i++) {
            renderer.setSeriesShapesVisible(i, true);
            renderer.setSeriesLinesVisible(i, false);
        }

        // Index nplots+ndataplot is the one extra series that createDemoPanel adds when fitvein is
        // positive.
        if (S.fitvein > 0) {
            int i = S.modelplot.nplots + S.ndataplot;
            renderer.setSeriesShapesVisible(i, true);
            renderer.setSeriesLinesVisible(i, false);
        }

        NumberAxis xAxis = new NumberAxis("minutes");
        int snum = 1;
        String yAxisString = "" + S.cunitz[snum] + "/liter";
        // Only the range axis is logarithmic; the time axis in minutes stays linear.
        LogAxis yAxis = new LogAxis(yAxisString);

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


    /**
     * Reads the series counts from S at call time, so a changed S.modelplot.nplots only affects
     * panels built afterwards.
     */
    public static JPanel createDemoPanel()
            throws IOException, WriteException {

        int nplots = S.modelplot.nplots + S.ndataplot;

        if (S.fitvein > 0)
            nplots++;

        // One more point than nt per series; for example, nt = 50 gives 51.
        int npoints = S.modelplot.nt + 1;

        JFreeChart chart = createChart(new FunctionDataSet(nplots, npoints));

        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setVerticalAxisTrace(true);
        chartPanel.setHorizontalAxisTrace(true);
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

        PlotLog demo = new PlotLog("LorveMex Semi Log Plot");
        demo.pack();
        // Cascades frames by 0.05 of the screen per counted plot, starting at 0.3.
        RefineryUtilities.positionFrameOnScreen(demo,
                .3 + LorvemexGUI.countplot * .05,
                .3 + LorvemexGUI.countplot * .05);

        demo.setVisible(true);
    }
}
