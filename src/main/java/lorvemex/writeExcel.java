/*
 * Writes a sheet with the jxl library: a label row, then one numeric row per time point,
 * overwriting the file. time needs nt+1 entries and each data row at least nt+1. Point i goes to
 * sheet row i+1.
 */
package lorvemex;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/** Writes curves to an Excel file: column 0 "Minutes", then one column per row of data, rows 0..nt. */
public class writeExcel {
	public static void writefile(String file, int nt, double[] time, double[][] data) throws IOException, WriteException {
		WritableWorkbook workbook = Workbook.createWorkbook(new File(file));
		WritableSheet sheet = workbook.createSheet("First Sheet", 0);
		sheet.addCell(new Label(0, 0, "Minutes"));
		for(int j=0; j<data.length; j++) sheet.addCell(new Label(j+1, 0, "Curve " + (j+1)));
		for(int i=0; i<=nt; i++) {
			sheet.addCell(new jxl.write.Number(0, i+1, time[i]));
			for(int j=0; j<data.length; j++) sheet.addCell(new jxl.write.Number(j+1, i+1, data[j][i]));
		}
		// Cells reach the file only at write(), and close then releases it.
		workbook.write();
		workbook.close();
		System.out.println("Excel file written: " + file);
	}
}
