/*
 * Builds a JFreeChart XY dataset from the shared model results, experimental data sets and
 * optional input-vein concentrations held in S, keeping only points whose time lies in the model
 * plot window. As a side effect it writes the windowed model curves to an Excel sheet. All the
 * work happens in the constructor, which fills per-series x and y arrays and tracks the overall x
 * and y bounds; the getters only read those arrays and bounds. Series come in a fixed order: model
 * curves first, then experimental sets, then the vein series in the last slot.
 */
package valroVia;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.jfree.data.DomainInfo;
import org.jfree.data.Range;
import org.jfree.data.RangeInfo;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataset;

import lorvemex.Convert;
import lorvemex.S;

/**
 * Class used for data points in plot
 */
public class FunctionDataSet extends AbstractXYDataset implements XYDataset, DomainInfo, RangeInfo
{
	/**
	 * Fallbacks for the no-argument constructor; the item count acts only as a floor on the length
	 * of each series row.
	 */
	private static final int DEFAULT_SERIES_COUNT = 4;
	private static final int DEFAULT_ITEM_COUNT = 40;
	private static final double DEFAULT_RANGE = 200.0;
	/**
	 * Indexed [series][item], where item is the source index (model grid step or data row), not a
	 * running count, so skipped points leave null gaps.
	 */
	private Double [][] xValues;
	private Double [][] yValues;
	private int seriesCount;
	private int itemCount;
	private Number domainMin, domainMax;
	private Number rangeMin, rangeMax;
	private Range domainRange;
	private Range range;
 /**
  * One label per model curve and per experimental set, plus one slot for the vein series, which
  * the constructor stores at seriesCount-1.
  */
 private String[] labelst = new String[S.modelplot.nplots+ S.ndataplot+1];
	public FunctionDataSet() throws IOException, WriteException
	{
		this(DEFAULT_SERIES_COUNT, DEFAULT_ITEM_COUNT);
	}
	public FunctionDataSet(final int seriesCount, final int itemCount) throws IOException, WriteException
	{
        int i,j, idata;
      double x,y;  
   // Row length is the largest of the longest experimental set, the vein sample count when vein
   // fitting is on, the requested item count and the model grid size nt+1; sets of 12 and 30 rows,
   // fitvein 0, itemCount 40 and nt 100 give 101.
   int maxdata= 0;
   { for(i=0;i<S.ndataplot;i++) if(S.experData[i].length > maxdata) maxdata=S.experData[i].length; }
   if(S.fitvein>0 && S.Nvein> maxdata)  maxdata = S.Nvein;
   if(maxdata< itemCount)  maxdata= itemCount;   
   if(maxdata< S.modelplot.nt+1)  maxdata= S.modelplot.nt+1;   // model points sit at their grid index
		this.xValues = new Double [seriesCount][maxdata];
		this.yValues = new Double [seriesCount][maxdata];
		this.seriesCount = seriesCount;
		this.itemCount = itemCount;
		// Start at opposite infinities so the first kept point sets both bounds; if no point falls
		// in the window, the bounds stay infinite and the ranges are null (no data for the chart).
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
        // Write the output excel file
      WritableWorkbook workbook = Workbook.createWorkbook(new File(S.pkquestout));
      WritableSheet sheet = workbook.createSheet("First Sheet", 0);
     Label label = new Label(0, 0, "Minutes");
     sheet.addCell(label);
  int icount;
   for(j=0; j<S.modelplot.nplots; j++)
    { icount = 0;
         labelst[j] = Convert.conv_inttoname(S.modelplot.icomp[j]);
    label = new Label(j+1, 0, labelst[j]);
    sheet.addCell(label);    
         for(i=0;i<=S.modelplot.nt;i++)
         {
              x = S.modelplot.time[i];
              if(x>=S.modelplot.mstart && x<= S.modelplot.mend)
              { icount++;
               xValues[j][i] = x;
               if(j==0) 
               {
                    jxl.write.Number number = new jxl.write.Number(0, icount, x);
                    sheet.addCell(number);
               }
               if (x < minX) minX = x;
               if (x > maxX) maxX = x;
               y = S.modelplot.data[j][i];
               yValues[j][i] = y;
              jxl.write.Number number = new jxl.write.Number(j+1, icount, y);
              sheet.addCell(number);
               if (y < minY) minY = y;
               if (y > maxY) maxY = y;
              }
         }
     }
   workbook.write();
     
   workbook.close();
   int ii;
     idata=-1;
     // Experimental set idata fills series nplots+idata; row i of the set holds time in [i][0] and
     // value in [i][1].
     for(j=S.modelplot.nplots; j< S.modelplot.nplots + S.ndataplot; j++)
    {
      idata++;
      labelst[j] = "ExpData" + Integer.toString(idata+1);
         for(i=0; i<S.experData[idata].length; i++)
         {
             x = S.experData[idata][i][0];
              if(x>=S.modelplot.mstart && x<= S.modelplot.mend)
              { 
               xValues[j][i] = x;
               if (x < minX) minX = x;
               if (x > maxX) maxX = x;
               y = S.experData[idata][i][1];
               yValues[j][i] = y;
               if (y < minY) minY = y;
               if (y > maxY) maxY = y;
              }
          }
     }
        // The vein series goes in the last slot, seriesCount-1, so seriesCount must leave room
        // after the model and experimental series.
        if(S.fitvein>0)
       {  
           idata++;
           ii=seriesCount-1;
           labelst[ii] = "Input Vein Conc";
         for(i=0; i<S.Nvein; i++)
         {
             x = S.veinconc[i][0];
              if(x>=S.modelplot.mstart && x<= S.modelplot.mend)
              { 
               xValues[ii][i] = x;
               if (x < minX) minX = x;
               if (x > maxX) maxX = x;
               y = S.veinconc[i][1];
               yValues[ii][i] = y;
               if (y < minY) minY = y;
               if (y > maxY) maxY = y;
              }
          }
       }
		this.domainMin = new Double(minX);
		this.domainMax = new Double(maxX);
		this.domainRange = (minX <= maxX) ? new Range(minX,maxX) : null;
		this.rangeMin = new Double(minY);
		this.rangeMax = new Double(maxY);
		this.range = (minY <= maxY) ? new Range(minY,maxY) : null;
	}
	public Number getX(int series, int item)
	{
		return xValues[series][item];
	}
	public Number getY(int series, int item)
	{
		return yValues[series][item];
	}
	public int getSeriesCount()
	{
		return seriesCount;
	}
	public Comparable getSeriesKey(int series)
	{
		return labelst[series];
	}
	/**
	 * Every series reports the row length, which fits the longest series and the model grid;
	 * slots with no point are null, which the chart reads as NaN and skips.
	 */
	public  int getItemCount(int series)
	{
		return xValues[series].length;
	}
	public double getDomainLowerBound()
	{
		return domainMin.doubleValue();
	}
	/**
	 * The includeInterval flag makes no difference in any bound getter, since each item is a
	 * single point with no width.
	 */
	public double getDomainLowerBound(boolean includeInterval)
	{
		return domainMin.doubleValue();
	}
	public double getDomainUpperBound()
	{
		return domainMax.doubleValue();
	}
	public double getDomainUpperBound(boolean includeInterval)
	{
		return domainMax.doubleValue();
	}
	/**
	 * getDomainBounds and getDomainRange return the same stored Range, which is null when no point
	 * was kept.
	 */
	public Range getDomainBounds()
	{
		return domainRange;
	}
	public Range getDomainBounds(boolean includeInterval)
	{
		return domainRange;
	}
	public Range getDomainRange()
	{
		return domainRange;
	}
	public double getRangeLowerBound()
	{
		return rangeMin.doubleValue();
	}
	public double getRangeLowerBound(boolean includeInterval)
	{
		return rangeMin.doubleValue();
	}
	public double getRangeUpperBound()
	{
		return rangeMax.doubleValue();
	}
	public double getRangeUpperBound(boolean includeInterval)
	{
		return rangeMax.doubleValue();
	}
	public Range getRangeBounds(boolean includeInterval)
	{
		return range;
	}
	public Range getValueRange()
	{
		return range;
	}
	public Number getMinimumDomainValue()
	{
		return domainMin;
	}
	public Number getMaximumDomainValue()
	{
		return domainMax;
	}
	public Number getMinimumRangeValue()
	{
		return rangeMin;
	}
	public Number getMaximumRangeValue()
	{
		return rangeMax;
	}
	
}
