/*
 * Writes the text of WriteOutput.outputstring to a file in the working directory, replacing any
 * earlier one. An IOException goes to the caller.
 */
package lorvemex;

import java.io.FileWriter;
import java.io.IOException;

import valroVia.WriteOutput;

/** Writes the subject, organ and input parameters of a run to "PBPK parameters.txt". */
public class PrintParameters {
	public static void printdata(int snum) throws IOException {
		FileWriter fw = new FileWriter("PBPK parameters.txt");
		fw.write(WriteOutput.outputstring());
		fw.close();
		System.out.println("Parameters written to PBPK parameters.txt");
	}
}
