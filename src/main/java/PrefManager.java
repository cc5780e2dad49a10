/*
 * Reads a settings text file once, at construction, into a weight matrix and an element sequence
 * that the getters expose. Lines are trimmed, and those beginning with #, !, // or - are skipped.
 * A header line "PWM, cols, rows" or "SEQ, count" sizes an array and starts a block that is read
 * until "/PWM" or "/SEQ". A missing file or any parse error ends the process with exit code -1.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PrefManager {

	long[][] pwm;
	int[] seq;

	int pwmCols;
	int pwmRows;
	int elemCount;

	public PrefManager(File fl) {

		if (fl.exists()) {
			try {
				FileInputStream fis_prefs = new FileInputStream(fl);
				InputStreamReader isr_prefs = new InputStreamReader(fis_prefs);
				BufferedReader br_prefs = new BufferedReader(isr_prefs);
				String sCurrentLine;
				while ((sCurrentLine = br_prefs.readLine()) != null) {
					sCurrentLine = sCurrentLine.trim();
					// comment lines are skipped
					if ((sCurrentLine.startsWith("#")) || (sCurrentLine.startsWith("!"))
							|| (sCurrentLine.startsWith("//")))
						;
					else if (sCurrentLine.startsWith("-"))
						;
					else if (sCurrentLine.startsWith("PWM")) // start
					{

						// Header fields are columns then rows, while the matrix is allocated rows
						// first.
						String[] tmp = sCurrentLine.split(",");
						pwmCols = Integer.parseInt(tmp[1].trim());
						pwmRows = Integer.parseInt(tmp[2].trim());

						int m = 0; // matrix index row iterator
						int n = 0; // matrix index col iterator
						pwm = new long[pwmRows][pwmCols];
						String[] preal = null;

						System.out.println("\n\nParsing PWM (expecting " + pwmCols + "x" + pwmRows + " elements)");

						while ((sCurrentLine = br_prefs.readLine()) != null) {
							sCurrentLine = sCurrentLine.trim();

							// Inside a block, comment prefixes are not skipped; every line other
							// than the terminator is parsed as data.
							if (sCurrentLine.startsWith("/PWM"))
								break; // normal termination
							else { // data

								preal = sCurrentLine.split(",");
								for (String st : preal) {
									st = st.trim();
									if (st.length() > 0) {
										long aux = Long.parseLong(st);

										pwm[m][n++] = aux;
										System.out.print(aux + "\t");
									}
								}

								// Each data line fills one matrix row, so an empty line still uses
								// up a row.
								m++;
								n = 0;
								System.out.print("\n");
							}
						}
					} else if (sCurrentLine.startsWith("SEQ")) {
						String[] tmp = sCurrentLine.split(",");
						elemCount = Integer.parseInt(tmp[1].trim());

						// Unlike the matrix, sequence values run on across line breaks, because m
						// is not reset per line.
						int m = 0; // array index iterator
						seq = new int[elemCount];
						String[] preal = null;

						System.out.println("\n\nParsing SEQ (expecting " + elemCount + " elements)");

						while ((sCurrentLine = br_prefs.readLine()) != null) {
							sCurrentLine = sCurrentLine.trim();

							if (sCurrentLine.startsWith("/SEQ"))
								break; // normal termination
							else { // data

								preal = sCurrentLine.split(",");
								for (String st : preal) {
									st = st.trim();
									if (st.length() > 0) {
										int aux = Integer.parseInt(st);

										seq[m++] = aux;
										System.out.print(aux + " ");
									}
								}
							}
						}
					}
				}
				br_prefs.close();
			} catch (Exception e) {
				// Any exception, including a write past an array sized by its header, stops the
				// program.
				e.printStackTrace();
				System.exit(-1);
			}
		} else {
			System.out.println("Error: File " + fl.getAbsolutePath() + " does not exist.");
			System.exit(-1);
		}

	}

	/**
	 * Fields stay null or 0 when the file has no matching block.
	 */
	public long[][] getPWM() {
		return pwm;
	}

	// return the row number
	public int getPWMRows() {
		return pwmRows;
	}

	// return the column number
	public int getPWMCols() {
		return pwmCols;
	}

	public int[] getSeq() {
		return seq;
	}

	public int getSeqLength() {
		return elemCount;
	}

}
