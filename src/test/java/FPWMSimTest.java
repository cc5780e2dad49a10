/*
 * Starts FPWMSim the way a user does, through main and its settings files, and drives it with the
 * key handler: starts, exits, settings parsing, the pipeline's final result queue, the keys and
 * the cycle estimate. The exits are checked on a child java process.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class FPWMSimTest {

	/**
	 * The PWM header gives 4 columns and 4 rows, and the SEQ header gives 20 elements, written as
	 * two rows of ten.
	 */
	static final String DATA = "PWM, 4, 4\n1,0,2,3\n0,3,1,0\n2,1,0,1\n3,2,3,2\n/PWM\n"
			+ "SEQ, 20\n0,3,1,2,3,0,0,1,2,3\n3,3,2,1,0,1,2,3,0,1\n/SEQ\n";

	FPWMSim sim;

	@After
	public void dispose(){
		// sim stays null if start failed before assigning it.
		if (sim != null){ sim.dispose(); }
	}

	static File write(String text) throws Exception {
		File f = File.createTempFile("fpwm", ".in");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	// Runs main, returns the window it opened once step 1 has run.
	FPWMSim start(String... args) throws Exception {
		// The count taken before main lets the assert below prove that main opened exactly one
		// window.
		int before = Frame.getFrames().length;
		FPWMSim.main(args);
		Frame[] frames = Frame.getFrames();
		sim = (FPWMSim) frames[frames.length-1];
		assertEquals(before+1, frames.length);
		// The first step runs after main returns, so the test polls until it lands; while paused,
		// Memory stops at 1.
		while (mem().seq_pointer < 1){ Thread.sleep(10); }
		return sim;
	}

	Component panel(int i){ return sim.getContentPane().getComponent(i); }
	FPWM_Module_Mem mem(){ return (FPWM_Module_Mem) panel(0); }

	// Presses Right while paused until Memory has sent count elements.
	void stepTo(int count) throws Exception {
		// count is a seq_pointer target; while paused, each Right press sends one more element.
		while (mem().seq_pointer < count){
			press(KeyEvent.VK_RIGHT);
			Thread.sleep(5);
		}
	}

	void press(int key){
		// The event has a timestamp of 0 and no modifiers; only the key code carries meaning.
		sim.keyPressed(new KeyEvent(sim,KeyEvent.KEY_PRESSED,0,0,key,KeyEvent.CHAR_UNDEFINED));
	}

	// Paints every panel, as a repaint does, and fails on any exception from do_paint.
	void paintAll(){
		// The cast fails unless every panel is an FPWM_Module.
		for (Component c: sim.getContentPane().getComponents()){
			((FPWM_Module) c).do_paint(new BufferedImage(1100,250,BufferedImage.TYPE_INT_RGB).getGraphics());
		}
	}

	@Test
	public void startWithoutArgumentReadsDataIn() throws Exception {
		start();
		Class<?>[] order = {FPWM_Module_Mem.class, FPWM_Module_PWM.class, FPWM_Module_Adder.class,
				FPWM_Module_Result.class, FPWM_Module_Output.class};
		assertEquals(order.length, sim.getContentPane().getComponentCount());
		for (int i=0; i<order.length; i++){ assertEquals(order[i], panel(i).getClass()); }
		assertEquals(20, mem().elemCount);
		// A sleep time of -1 means paused, so after 100 ms the pointer is still 1.
		assertEquals(-1, sim.get_sleep_time());
		Thread.sleep(100);
		assertEquals(1, mem().seq_pointer);
		paintAll();
	}

	@Test
	public void startWithLoadReadsThatFileAndEstimatesCycles() throws Exception {
		start("-load", write(DATA).getPath());
		FPWM_Module_Output out = (FPWM_Module_Output) panel(4);
		// The total is the sum of the other four: 18+2+31+10 = 61.
		assertEquals(Arrays.asList(18, 2, 31, 10, 61), Arrays.asList(out.loadPWMCycles,
				out.loadSEQCycles, out.computeCycles, out.outputCycles, out.totalCycles));
	}

	@Test
	public void startWithGenRandomPaintsLongSequence() throws Exception {
		start("-genrandom");
		// -genrandom produced 64 elements, against the 20 in DATA.
		assertEquals(64, mem().elemCount);
		stepTo(10);
		paintAll();
		// A column count that is not a multiple of four leaves the last index row short.
		sim.dispose();
		start("-load", write("PWM, 3, 1\n1,0,2\n/PWM\nSEQ, 2\n0,0\n/SEQ\n").getPath());
		paintAll();
	}

	static String exit(String[] args, int code) throws Exception {
		// The child JVM uses this JVM's java binary and classpath, so it runs the same FPWMSim.
		String[] cmd = {new File(System.getProperty("java.home"),"bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "FPWMSim"};
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.command().addAll(Arrays.asList(args));
		// Merged stderr lets the returned text contain the stack trace names.
		Process p = pb.redirectOutput(write("")).start();
		boolean ended = p.waitFor(20, TimeUnit.SECONDS);
		// The child is killed even if it hangs; exitValue is read only after ended passes.
		p.destroyForcibly();
		assertTrue(ended);
		assertEquals(code, p.exitValue());
		return new String(Files.readAllBytes(pb.redirectOutput().file().toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void wrongArgumentsAndBadFilesExit() throws Exception {
		String usage = "java FPWMSim [ -genrandom | -load datafile]";
		// A bare -load and an unknown flag both print usage; a missing file and a non-numeric
		// value give their own messages, all with code 255.
		assertTrue(exit(new String[]{"-load"}, 255).contains(usage));
		assertTrue(exit(new String[]{"-run"}, 255).contains(usage));
		assertTrue(exit(new String[]{"-load", "no/such.in"}, 255).contains("Error: File "));
		assertTrue(exit(new String[]{"-load", write("SEQ, 2\n1,x\n/SEQ\n").getPath()}, 255)
				.contains("NumberFormatException"));
	}

	@Test
	public void settingsSkipCommentsAndReadBlocks() throws Exception {
		// Lines starting with #, !, // or - are skipped, and leading spaces and spaces after
		// commas are allowed. SEQ values run across lines up to 5: 1,0 then 1 (the empty field is
		// dropped) then 1,0 give {1,0,1,1,0}.
		PrefManager pm = new PrefManager(write("# a\n! b\n// c\n- d\n  PWM, 4, 2\n1,2,3,4\n5, 6,7,8\n/PWM\n"
				+ "SEQ, 5\n1,0\n1,\n1,0\n/SEQ\n"));
		assertEquals(4, pm.getPWMCols());
		assertEquals(2, pm.getPWMRows());
		assertArrayEquals(new long[]{5,6,7,8}, pm.getPWM()[1]);
		assertArrayEquals(new int[]{1,0,1,1,0}, pm.getSeq());
	}

	@Test
	public void pipelineKeepsBestScores() throws Exception {
		start("-load", write(DATA).getPath());
		// Memory's row starts with the delay slots and then the sequence from its first element.
		assertArrayEquals(new int[]{-1,-1,-1,-1,-1,-1,-1,-1,0,3}, Arrays.copyOf(mem().seq_display,10));
		stepTo(60);
		FPWM_Module_Result res = (FPWM_Module_Result) panel(3);
		// After 60 steps, Result holds eight scores in ascending order with their indices.
		// Output's last value, index 15 with score 7, is the first entry.
		assertArrayEquals(new int[]{15,12,2,11,1,9,8,3}, res.result_index);
		assertArrayEquals(new long[]{7,7,7,8,8,9,9,9}, res.result_data);
		FPWM_Module_Output out = (FPWM_Module_Output) panel(4);
		assertEquals(15, out.lastOutputIndex);
		assertEquals(7, out.lastOutputData);
	}

	@Test
	public void keysPaceTheSteps() throws Exception {
		start();
		stepTo(2);
		Thread.sleep(100);
		assertEquals(2, mem().seq_pointer);
		press(KeyEvent.VK_LEFT);
		assertEquals(1000, sim.get_sleep_time());
		// The 21 Up presses reach 0 and hold there; one Down from 0 gives 50.
		for (int i=0; i<21; i++){ press(KeyEvent.VK_UP); }
		assertEquals(0, sim.get_sleep_time());
		press(KeyEvent.VK_DOWN);
		assertEquals(50, sim.get_sleep_time());
		int at = mem().seq_pointer;
		Thread.sleep(500);
		// At 50 ms per step, 500 ms yields more than two steps.
		assertTrue(mem().seq_pointer > at+2);
		press(KeyEvent.VK_LEFT);
		assertEquals(-1, sim.get_sleep_time());
	}
}
