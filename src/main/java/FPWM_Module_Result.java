/*
 * Keeps a fixed-length result queue, in ascending order from slot 0 up, into which incoming data
 * values are inserted and from which they are later emitted top slot first. Each updateDataState
 * call first inserts the pair latched on the previous call. It then latches the incoming package's
 * data and index, and then decides on output. Output is held back with null until a latched index
 * exceeds outputTrigger. From then on each call emits one slot, from resqueue_length - 1 down to
 * 0, as an RO package, and returns null again after slot 0.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;

public class FPWM_Module_Result extends FPWM_Module {
	/**
	 * Pair latched from the previous package; an in_index below 0 means there is nothing to
	 * insert.
	 */
	long in_data;
	int in_index;

	/**
	 * Slot the latched input went into during the last update, or -1; do_paint uses it for
	 * highlighting.
	 */
	int entrypoint;
	int exitpoint;

	long out_data;
	int out_index;

	/**
	 * Latched indexes at or below this value keep output off before the first emission.
	 */
	int outputTrigger; // Starts decreasing (FIFO priority) by units from true
						// output
	int outputIndex; // Equals queue_length - 1 when above threshold

	/**
	 * Parallel arrays: slot k of result_data and result_index belong together, and the top slot
	 * holds the largest value and leaves first.
	 */
	long[] result_data;
	int[] result_index;
	int resqueue_length;

	public FPWM_Module_Result(FPWMSim main, PrefManager pm) {
		super(main, pm);

		in_data = 0;
		in_index = -1;

		entrypoint = -1; // -1 unless an input enters the result queue
		exitpoint = -1; // -1 unless a result leaves the queue

		out_data = 0;
		out_index = 0;

		resqueue_length = RESULT_QUEUE_LENGTH;
		// With seqLength 100, pwmRows 4 and pwmCols 8, log2(8) rounds to 3, so the trigger is 100
		// - 4 - MEMORY_FETCH_DELAY + 3 + 1 = 100 - MEMORY_FETCH_DELAY.
		outputTrigger = pm.getSeqLength() - pm.getPWMRows() - MEMORY_FETCH_DELAY
				+ (int) Math.round(Math.log(pm.getPWMCols()) / Math.log(2.0)) + 1;
		outputIndex = resqueue_length - 1;

		result_data = new long[resqueue_length];
		result_index = new int[resqueue_length];

		// Every slot starts at -1, so the first non-negative value beats the top slot and enters
		// there.
		Arrays.fill(result_data, -1);
		Arrays.fill(result_index, -1);

		// FAST MEMORY CONTENT
		// it keeps results computed so far which have supposedly higher priority
		// it also keeps "stacking", ie:

		// ==========
		// 101 | R0
		// 125 | R1
		// 130 | R2
		// 141 | R3
		// ==========
		// 110 | in (see it enters at R1)

		System.out.println("Created a Result");
	}

	@Override
	public FPWM_DataPackage updateDataState(FPWM_DataPackage lfpwmdp) {
		FPWM_DataPackage_AR afpwmdp = null;
		if (lfpwmdp instanceof FPWM_DataPackage_AR) {
			afpwmdp = (FPWM_DataPackage_AR) lfpwmdp;
		} else
			System.out.println("Error: FPWM_Module_Result::updateDataState expects a FPWM_DataPackage_AR");

		FPWM_DataPackage fpwmdp = null;

		entrypoint = -1; // always disabled unless something happens in this tic

		// Input Processing: InrtoQueue - as a result of which entrypoint is set
		if (in_index >= 0) // correct input
		{
			// Scan the queue from above in order of exiting (array from high to low)
			for (int u = resqueue_length - 1; u >= 0; u--) {
				// The comparison is strict: the first slot from the top holding a smaller value
				// becomes the entry, and a value no larger than every slot does not enter. With
				// queue 101,125,130,141 and in_data 135, slot 3 fails and slot 2 matches.
				if (in_data > result_data[u]) {

					entrypoint = u;
					break;
				}
			}
		}

		if (entrypoint >= 0) // enter resultQueue memory
		{
			// Slots below the entry move down one place and slot 0 is dropped; in the example the
			// queue becomes 125,130,135,141, still ascending.
			for (int h = 0; h < entrypoint; h++) {
				result_data[h] = result_data[h + 1];
				result_index[h] = result_index[h + 1];
			}

			// Finally set the new
			result_data[entrypoint] = in_data;
			result_index[entrypoint] = in_index;
		}

		// Latched for insertion on the next call.
		in_data = afpwmdp.getData();
		in_index = afpwmdp.getIndex();

		//////////////////////////////////////////////////// INITIAL TRIGGER CONTROL is done here
		if ((in_index <= outputTrigger && outputIndex == resqueue_length - 1) || outputIndex < 0) {
			// synchronizing from the first one
			exitpoint = -1; // no exit
			// While waiting, or once every slot has been emitted, the output fields are cleared
			// and no package goes out.
			out_index = 0; // unless

			out_data = 0;

			return null; // same as below cond
		}

		////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////
		// CONDITION TO START SENDING (FOR NOW ONLY FIFO POLICY
		////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////

		if (outputIndex >= 0) {

			// outputIndex only decreases, so after the first emission the trigger test no longer
			// holds output back, and each later call sends the next lower slot whatever its input.
			exitpoint = outputIndex; // by default (FIFO)

			out_index = result_index[outputIndex];
			// The slot is read first, then the post-decrement moves outputIndex down.
			out_data = result_data[outputIndex--];

			fpwmdp = new FPWM_DataPackage_RO(out_index, out_data);

		}

		return fpwmdp;
	}

	/**
	 * Queue slot i is drawn at x0 + 60 * (i + 1), so entrypointDiff and exitpointDiff reduce to x0
	 * + 85 + 60 * slot, the middle of that slot's 50-pixel box; slot -1 lands at x0 + 25, left of
	 * the first box.
	 */
	@Override
	public void do_paint(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1100, 250);
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial", Font.BOLD, 16));
		g.drawString("Result", 10, 20);
		g.drawString("Module", 10, 40);

		int x0 = 100, y0 = 75;

		// Broadcaster Connector
		int xr = x0, yr = y0;
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial", Font.PLAIN, 12));
		g.drawString("Index", xr + 6, yr + 15);
		g.drawString("Result", xr + 6, yr + 45);

		// index splitter
		g.setColor(in_index >= 0 ? Color.RED : Color.GRAY);

		g.drawLine(x0 + 755, 0, x0 + 755, 18);
		g.drawLine(x0 + 755, 18, x0 + 753, 16);
		g.drawLine(x0 + 755, 18, x0 + 757, 16);

		// Index margins
		g.drawRect(x0 + 730, 20, 50, 20);
		g.drawString(in_index + "", x0 + 730 + 6, 35);

		// data splitter
		g.drawLine(x0 + 690, 0, x0 + 690, 18);
		g.drawLine(x0 + 690, 18, x0 + 692, 16);
		g.drawLine(x0 + 690, 18, x0 + 688, 16);

		// Data margins
		g.drawRect(x0 + 665, 20, 50, 20);
		g.drawString(in_data + "", x0 + 665 + 6, 35);

		// Direcct Entrypoint from Input into resqueue
		if (in_index < 0)
			g.setColor(Color.GRAY);
		else if (entrypoint < 0)
			g.setColor(Color.BLACK);
		else
			g.setColor(Color.RED);

		int entrypointDiff = x0 + 85 + resqueue_length * 60 - (resqueue_length - entrypoint) * 60;
		g.drawLine(x0 + 755, 42, x0 + 755, 50);
		g.drawLine(x0 + 755 - 75, 42, x0 + 755 - 75, 50);
		g.drawLine(x0 + 755, 50, entrypointDiff, 50);

		// With no entry an arrowhead is drawn at the left end; with an entry, a drop arrow goes
		// into the chosen slot.
		if (entrypoint < 0) {
			g.drawLine(entrypointDiff, 50, entrypointDiff + 2, 50 + 2);
			g.drawLine(entrypointDiff, 50, entrypointDiff + 2, 50 - 2);
		} else { // entrypoint shown going to the junction with a vertical arrow
			g.drawLine(entrypointDiff, 50, entrypointDiff, 60);
			g.drawLine(entrypointDiff, 60, entrypointDiff + 2, 60 - 2);
			g.drawLine(entrypointDiff, 60, entrypointDiff - 2, 60 - 2);
		}

		// exit the Queue with top priority in the broadcaster
		if (exitpoint < 0) // For nothing
			g.setColor(Color.GRAY);
		else // First element exits
			g.setColor(Color.RED);

		int exitpointDiff = x0 + 85 + resqueue_length * 60 - (resqueue_length - exitpoint) * 60;

		g.drawLine(x0 + 755, 158, x0 + 755, 150); // result entry (up)
		g.drawLine(x0 + 755, 158, x0 + 755 - 2, 158 - 2);
		g.drawLine(x0 + 755, 158, x0 + 755 + 2, 158 - 2);
		g.drawLine(x0 + 755 - 75, 158, x0 + 755 - 75, 150); // index entry (up)
		g.drawLine(x0 + 755 - 75, 158, x0 + 755 - 75 - 2, 158 - 2);
		g.drawLine(x0 + 755 - 75, 158, x0 + 755 - 75 + 2, 158 - 2);
		// Direct Line from output, towards broadcaster, normally ...
		g.drawLine(x0 + 755, 150, exitpointDiff, 150);
		// Two outputs for result and index (recall that index amount
		// "reserved" for index)
		g.drawRect(x0 + 755 - 100, 160, 50, 20);
		g.drawString(out_data + "", x0 + 755 - 100 + 6, 175);
		g.drawRect(x0 + 730, 160, 50, 20);
		g.drawString(out_index + "", x0 + 730 + 6, 175);

		// Drop from exitpoint to the output line
		if (exitpoint >= 0)
			g.drawLine(exitpointDiff, 150, exitpointDiff, 140);

		// Elements of the result queue
		for (int i = 0; i < resqueue_length; i++) {
			// Red marks the entry slot and every slot below it, the ones that moved during the
			// last insertion.
			g.setColor(i <= entrypoint ? Color.RED : Color.BLACK); // currently
																	// active
																	// parts

			// PROPAGATION OF RESULTS (including entrypoint)

			xr += 60; // two indexes (result, index)

			g.drawRect(xr, yr, 50, 20);
			g.drawString(result_index[i] + "", xr + 6, yr + 15);
			g.drawRect(xr, yr + 30, 50, 20);
			g.drawString(result_data[i] + "", xr + 6, yr + 30 + 15);

			g.drawLine(xr, yr + 10, xr - 8, yr + 10);
			g.drawLine(xr - 8, yr + 10, xr - 8 + 2, yr + 10 - 2);
			g.drawLine(xr - 8, yr + 10, xr - 8 + 2, yr + 10 + 2);

			g.drawLine(xr, yr + 30 + 10, xr - 8, yr + 30 + 10);
			g.drawLine(xr - 8, yr + 30 + 10, xr - 8 + 2, yr + 30 + 10 - 2);
			g.drawLine(xr - 8, yr + 30 + 10, xr - 8 + 2, yr + 30 + 10 + 2);
		}

		drawBorder(g);
	}
}
