/*
 * Simulates one step-by-step stage that slides a window of elements across the columns of a weight
 * matrix and reads one weight per column. Each updateDataState call shifts the window one place
 * left and appends the element and index latched on the previous call. It then latches the
 * incoming package's pair, so every input reaches the window one call late. When no window cell is
 * -1, column col outputs pwm[window[col]][col]; otherwise every output is 0. do_paint draws these
 * same fields, so it shows the state left by the last update.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;

/**
 * The matrix is pwmRows rows by pwmCols columns, so an element value picks a row and a window
 * position picks a column.
 */
public class FPWM_Module_PWM extends FPWM_Module {
	// TIME-DEPENDENT-DATA: to be displayed in GUI
	/*
	 * [..] outputs [..] out_indexes [..] window [..] indexes
	 * 
	 * ------------------ [e..] inputs [e..] in_indexes
	 */

	// in PREFERENCES
	long[][] pwm;
	int pwmCols, pwmRows;

	/**
	 * Element values, used as row numbers into pwm, with -1 for an empty cell; position pwmCols -
	 * 1 is the newest and position 0 the oldest.
	 */
	int[] window;
	/**
	 * Shifted in step with window, so indexes[k] always belongs to window[k].
	 */
	int[] indexes;
	long[] output; // after multiplying by all the alphas (0 or 1 y each position)

	/**
	 * True only when every window cell was filled at the last update; do_paint also uses it for
	 * red highlighting.
	 */
	boolean active;

	// Next element and its index, shifted into the window on the following update
	int in_index, in_element;

	public FPWM_Module_PWM(FPWMSim main, PrefManager pm) {
		super(main, pm);

		pwm = pm.getPWM();
		pwmCols = pm.getPWMCols();
		pwmRows = pm.getPWMRows();

		window = new int[pwmCols];
		indexes = new int[pwmCols];
		output = new long[pwmCols];

		// Starting at -1 keeps active false until pwmCols real elements have shifted in.
		Arrays.fill(window, -1);
		Arrays.fill(indexes, -1);
		Arrays.fill(output, 0);

		in_element = in_index = -1;
		active = false;
		System.out.println("Created a PWM");
	}

	/**
	 * With pwmCols = 4, call 1 shifts in the initial -1 and latches e1, and calls 2 to 4 shift in
	 * e1 to e3. Call 5 shifts in e4, giving window [e1,e2,e3,e4]. Only then is active true, and
	 * the call returns pwm[e1][0], pwm[e2][1], pwm[e3][2], pwm[e4][3] with the index of e1.
	 */
	@Override
	public FPWM_DataPackage updateDataState(FPWM_DataPackage lfpwmdp) {
		FPWM_DataPackage_MP afpwmdp = null;
		if (lfpwmdp instanceof FPWM_DataPackage_MP) {
			afpwmdp = (FPWM_DataPackage_MP) lfpwmdp;
		} else
			System.out.println("Error: FPWM_Module_PWM::updateDataState expects a FPWM_DataPackage_MP");

		// Window management
		int j;

		// Drops the oldest cell; j ends at pwmCols - 1, the slot filled next.
		for (j = 0; j < pwmCols - 1; j++) {
			window[j] = window[j + 1];
			indexes[j] = indexes[j + 1];
		}

		// The pair latched on the previous call enters here, not the one arriving in this call.
		window[j] = in_element;
		indexes[j] = in_index;

		// Multiplication: our PWM matrix is columnwise
		active = true;
		// One empty cell makes the whole window inactive.
		for (int col = 0; col < pwmCols; col++) // compulsory loop over columns
		{
			if (window[col] == -1) // anyway, output[col] is 0
				active = false;
		}

		for (int col = 0; col < pwmCols; col++) {
			// All multiplications performed at the same time; zero until "active" is true
			output[col] = (window[col] >= 0) && (active) ? pwm[window[col]][col] : 0;
		}

		// Latched now, shifted in on the next call.
		in_index = afpwmdp.getIndex();
		in_element = afpwmdp.getElement();

		// First element considered exit. May be -1 (no proper exit)
		return new FPWM_DataPackage_PA(indexes[0], output);
	}

	/**
	 * Draws on a fixed 1100 by 250 area, moving x0 and y0 between sections for the input, window,
	 * index rows, matrix and outputs.
	 */
	@Override
	public void do_paint(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1100, 250);
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial", Font.BOLD, 16));
		g.drawString("PWM", 10, 20);
		g.drawString("Module", 10, 40);
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial", Font.PLAIN, 12));

		// ------------------------------------------------------
		// ------------------------------------------------------
		// --------------- "Entry" FROM BROADCASTER -------------
		// ------------------------------------------------------
		// ------------------------------------------------------
		int x0 = 100, y0 = 10;

		g.setColor(in_element == -1 ? Color.GRAY : Color.RED);

		g.drawLine(x0 + 711, y0 - 60, x0 + 711, y0 - 2);
		g.drawLine(x0 + 711, y0 - 2, x0 + 713, y0 - 4);
		g.drawLine(x0 + 711, y0 - 2, x0 + 709, y0 - 4);
		g.drawLine(x0 + 755, y0 - 60, x0 + 755, y0 - 2);
		g.drawLine(x0 + 755, y0 - 2, x0 + 757, y0 - 4);
		g.drawLine(x0 + 755, y0 - 2, x0 + 753, y0 - 4);

		// Compulsory broadcaster attributes (elements to feed PWM)
		g.setFont(new Font("Arial", Font.BOLD, 16));
		g.drawRect(x0 + 700, y0, 22, 20);
		g.drawString(in_element + "", x0 + 700 + 7, y0 + 15);

		g.drawRect(x0 + 700 + 30, y0, 50, 20);
		g.drawString(in_index + "", x0 + 700 + 37, y0 + 15);

		if (in_element == -1)
			g.drawString("(NULL element)", x0 + 800 - 10, y0 + 15);

		g.drawLine(x0 + 755, y0 + 22, x0 + 755, y0 + 28);
		g.drawLine(x0 + 755, y0 + 28, x0 + 753, y0 + 26);
		g.drawLine(x0 + 755, y0 + 28, x0 + 757, y0 + 26);

		// ------------------------------------------------------
		// ---------- INTERNAL WINDOW OF PWM MODULE -------------
		// ------------------------------------------------------
		g.setFont(new Font("Arial", Font.PLAIN, 12));

		// Gray means empty, red means the window is active, and green means filled while other
		// cells are still empty.
		for (int i = 0; i < pwmCols; i++) {
			if (window[i] == -1)
				g.setColor(Color.GRAY);
			else if (active)
				g.setColor(Color.RED);
			else
				g.setColor(Color.GREEN);
			g.drawRect(x0 + i * 30, y0, 20, 20);
			g.drawString(window[i] + "", x0 + i * 30 + 6, y0 + 15);

			g.setColor(Color.BLACK);
			g.drawLine(x0 + i * 30 + 22, y0 + 10, x0 + 30 * i + 28, y0 + 10);
			g.drawLine(x0 + i * 30 + 22, y0 + 10, x0 + 30 * i + 24, y0 + 12);
			g.drawLine(x0 + i * 30 + 22, y0 + 10, x0 + 30 * i + 24, y0 + 8);

			if (i == pwmCols - 1)
				g.drawLine(x0 + i * 30 + 22, y0 + 10, x0 + 698, y0 + 10);

		}

		// ------------------------------------------------------
		// WINDOW of the internal window (element with indexes)
		// ------------------------------------------------------
		g.setFont(new Font("Arial", Font.PLAIN, 12));
		g.setColor(Color.BLACK);

		y0 = 40;
		// Indexes are laid out up to four per row, read backward from the newest, indexes[pwmCols - 1],
		// with a return arrow from each row to the next.
		for (int i = 0; i < pwmCols; i += 4) { // jump rows

			x0 = 100 + 730;

			for (int j = 0; j < 4 && i + j < pwmCols; j++) { // up to 4 elements (columns)

				g.setColor(indexes[pwmCols - i - j - 1] >= 0 ? Color.RED : Color.GRAY);

				if (j < 3) {
					g.drawLine(x0 + 52 + j * 60, y0 + 10, x0 + 58 + j * 60, y0 + 10);
					g.drawLine(x0 + 58 + j * 60, y0 + 10, x0 + 56 + j * 60, y0 + 10 + 2);
					g.drawLine(x0 + 58 + j * 60, y0 + 10, x0 + 56 + j * 60, y0 + 10 - 2);
				}

				g.drawRect(x0 + j * 60, y0, 50, 20);
				g.drawString(indexes[pwmCols - i - j - 1] + "", x0 + j * 60 + 7, y0 + 15);
			}

			// Return line from the last element down to the next row
			g.drawLine(x0 + 52 + 60 * 3, y0 + 10, x0 + 58 + 60 * 3, y0 + 10);
			g.drawLine(x0 + 58 + 60 * 3, y0 + 10, x0 + 58 + 60 * 3, y0 + 10 + 14);
			g.drawLine(x0 + 58 + 60 * 3, y0 + 10 + 14, x0 + 25, y0 + 10 + 14);
			g.drawLine(x0 + 25, y0 + 10 + 14, x0 + 25, y0 + 29);
			g.drawLine(x0 + 25, y0 + 29, x0 + 23, y0 + 27);
			g.drawLine(x0 + 25, y0 + 29, x0 + 27, y0 + 27);
			y0 += 30;
		}

		// ------------------------------
		// Return Line IN (to Broadcaster)
		// ------------------------------
		g.drawLine(100 + 755, y0, 100 + 755, y0 + 100);

		// ------------------------------
		// PWM NON-ACTIVE PART
		// ------------------------------
		g.setFont(new Font("Arial", Font.PLAIN, 12));
		g.setColor(Color.BLACK);

		x0 = 100;
		y0 = 10 + 26;

		g.drawLine(x0, y0, x0 + 30 * pwmCols - 10, y0);
		g.drawLine(x0, y0 + 30 * pwmRows, x0 + 30 * pwmCols - 10, y0 + 30 * pwmRows);

		x0 = 100;
		y0 += 5; // top divider

		// A matrix cell is red exactly when its row equals its column's window element and the
		// window is active, marking the weight just copied into output.
		for (int row = 0; row < pwmRows; row++) {
			int xr = x0;
			for (int col = 0; col < pwmCols; col++) {
				g.setColor(window[col] == row && active ? Color.RED : Color.BLACK); // currently
																					// active
																					// parts

				g.drawRect(xr, y0, 20, 20);
				g.drawString(pwm[row][col] + "", xr + 6, y0 + 15);

				xr += 30;
			}

			y0 += 30;
		}

		// ------------------------------
		// PWM ACTIVE PART (vertical multiplication)
		// ------------------------------
		g.setFont(new Font("Arial", Font.PLAIN, 12));
		g.setColor(Color.BLACK);

		// The output row sits below the bottom divider, each value under its column.
		y0 = 10 + 30 + 30 * pwmRows; // below the bottom divider
		int xr = 100;

		for (int col = 0; col < pwmCols; col++) {
			g.drawRect(xr, y0, 20, 20);
			g.drawString(output[col] + "", xr + 6, y0 + 15);

			g.drawLine(xr + 10, y0 + 20, xr + 10, y0 + 100);
			xr += 30;
		}

		// ------------------------------
		drawBorder(g);
		// ------------------------------
	}
}
