/*
 * Runs a step-by-step visual simulation of a five-stage pipeline in a window. A background thread
 * advances every module once per step, passing each module's returned data package into the next
 * in list order, starting from null, then repaints and waits. Arrow-key handlers on the event
 * thread change the delay and pause flags that this loop polls. Each module adds its own panel as
 * one row of the 5x1 grid when it is constructed.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class FPWMSim extends JFrame implements Runnable, KeyListener {
	private File inputfile;
	private File outputfile;
	private PrefManager pm;
	private boolean generateRandom;
	private List<FPWM_Module> modules;
	private int step;
	private Thread masterThread;
	private volatile boolean do_step;
	private volatile boolean do_freeze;
	private volatile int sleep_time;
	
	public FPWMSim(File inputFile, File outputFile, boolean generateRandom) {
		super("FPWMSim");
		getContentPane().setLayout(new GridLayout(5,1) );
		setBackground(Color.white);
		setSize(1110,1000);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		addKeyListener(this);
		pm = new PrefManager(inputFile);
		// Modules are built before the frame is shown and before the thread starts, so run always
		// finds a filled list.
		initModules();
		setVisible(true);
		step = 0;
		sleep_time = 1000;
		// Starting frozen means run completes step 1 and then waits for Right (one step) or Left
		// (resume).
		do_freeze = true;
		do_step = false;
		
		masterThread = new Thread(this);
		masterThread.start();
	}
	
	/**
	 * Asks each module panel to repaint itself instead of painting the frame's own contents.
	 */
	public void paint(Graphics g){
		//call all modules to paint themselves
		for (FPWM_Module m: modules){
			m.repaint();
		}
	}
	
	public Dimension getPreferredSize(){
		return new Dimension(1300,1000);
	}
	 
	private void initModules(){
		// List order is both pipeline order and grid row order.
		modules = new ArrayList<FPWM_Module>();
		modules.add(new FPWM_Module_Mem(this,pm));
		modules.add(new FPWM_Module_PWM(this,pm));
		modules.add(new FPWM_Module_Adder(this,pm));
		modules.add(new FPWM_Module_Result(this,pm));
		modules.add(new FPWM_Module_Output(this,pm));
	}
	
	public void run(){
		while(true){
			System.out.println("Step " + (++step) + "...");
			// The first module receives null, and the last module's return value is dropped when
			// the next step starts over.
			FPWM_DataPackage lfpwmdp = null;
			for (FPWM_Module m: modules){
				lfpwmdp = m.updateDataState(lfpwmdp);
			}
			repaint();
			try{
				do{
					if (do_freeze){
						// Clears any step request made while running, so only a Right press after
						// pausing advances one step.
						do_step = false;
						while(do_freeze && !do_step){
							masterThread.sleep(10);
						}
					}else{
						masterThread.sleep(sleep_time);
					}
				}while(do_freeze && !do_step);
			}catch(InterruptedException e){}
		}
	}
	
	public void speed_increase(){
		// Delay moves in 50 ms units; from 1000 ms, twenty presses reach 0, which the output panel
		// shows as MAX.
		if (sleep_time > 0){
			sleep_time -= 50;
		}
		repaint();
	}
	
	public void speed_decrease(){
		sleep_time += 50;
		repaint();
	}
	
	public void speed_toggle_freeze(){
		do_freeze = !do_freeze;
		repaint();
	}
	
	public void speed_step(){
		do_step = true;
		repaint();
	}
	
	public int get_sleep_time(){
		// The output panel reads -1 as paused and 0 as full speed.
		if (do_freeze){
			return -1;
		}else{
			return sleep_time;
		}
	}
	
	public void keyTyped(KeyEvent e){}
	
	public void keyPressed(KeyEvent e){
		switch(e.getKeyCode()){
		case KeyEvent.VK_UP:
			speed_increase();
			break;
		case KeyEvent.VK_DOWN:
			speed_decrease();
			break;
		case KeyEvent.VK_LEFT:
			speed_toggle_freeze();
			break;
		case KeyEvent.VK_RIGHT:
			speed_step();
			break;
		}
	}
	
	public void keyReleased(KeyEvent e){}
	
	public static void usage(){
		System.out.println("java FPWMSim [ -genrandom | -load datafile]");
		System.exit(-1);
	}

	public static void main(String[] args) {
		boolean genrandom = false;
		File datafile_in = new File("data.in");
		File datafile_out = new File("data.out");
		// No arguments reads data.in; -genrandom reads rdata.in; -load needs a file name; anything
		// else prints usage and exits.
		if (args.length > 0){
			if (args[0].equalsIgnoreCase("-genrandom")){
				genrandom = true;
				datafile_in = new File("rdata.in");
			}else if (args[0].equalsIgnoreCase("-load")){
				if (args.length > 1){
					datafile_in = new File(args[1]);
				}else{
					usage();
				}
			}else{
				usage();
			}
		}
		new FPWMSim(datafile_in,datafile_out,genrandom);
	}
	
}
