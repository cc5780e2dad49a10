/*
 * Acts as the last stage: it latches the most recent result and whether it changed, and shows a
 * cycle estimate next to the simulation speed and key controls. The estimate is computed once from
 * the preferences and the shared timing constants. Updates only change the latched output and the
 * changing flag. It returns null, which ends the chain for the step.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class FPWM_Module_Output extends FPWM_Module {
	
	int lastOutputIndex;
	long lastOutputData;
	boolean changing;
	
	int loadPWMCycles;
	int loadSEQCycles;
	int computeCycles;
	int outputCycles;
	int totalCycles;
	
	public FPWM_Module_Output(FPWMSim main, PrefManager pm){
		super(main,pm);
		int pwmCols = pm.getPWMCols();
		int pwmRows = pm.getPWMRows();
		int seqLength = pm.getSeqLength();
		// Integer division truncates each term. With a 4x4 PWM and a 64-long sequence: PWM
		// 16*9/8=18, SEQ 64*9/64=9, compute 64+8+2+1=75, output 8*9/8+1=10, total 112.
		loadPWMCycles = pwmCols * pwmRows *  9 / 8;
		loadSEQCycles = seqLength * 9 / 64;
		// Sequence length plus fetch delay plus adder tree depth plus one.
		computeCycles = seqLength + MEMORY_FETCH_DELAY + (int) Math.round(Math.log(pwmCols)/Math.log(2)) + 1;
		outputCycles  = RESULT_QUEUE_LENGTH * 9 / 8 + 1;
		totalCycles = loadPWMCycles + loadSEQCycles + computeCycles + outputCycles;
		System.out.println("Created an Output");
	}
	
	public FPWM_DataPackage updateDataState(FPWM_DataPackage lfpwmdp){
		FPWM_DataPackage_RO input_ro = null; 
		if (lfpwmdp == null){//no new information 
			changing = false;//to display, so it's grey;
			input_ro = null;
		}else if (lfpwmdp instanceof FPWM_DataPackage_RO) { 
			input_ro = (FPWM_DataPackage_RO) lfpwmdp;
		}else{
			// input_ro stays null here, so the latched output and the flag keep their previous
			// values.
			System.out.println("Error: FPWM_Module_Output::updateDataState " +
					"expects a FPWM_DataPackage_RO");
		}
		//we have to do it this way so that there isn't 
		//an obvious discontinuity in display when no 
		//new output comes in
		if (input_ro != null){
			// Red only when the index or value differs from the last pair; a repeat of the same
			// pair greys it. The latched values start at 0.
			changing = input_ro.getIndex()!=lastOutputIndex
						|| input_ro.getData()!=lastOutputData;
			lastOutputIndex = input_ro.getIndex();
			lastOutputData = input_ro.getData();
		}
		// No module follows this one.
		return null;
	}
	
	public void do_paint(Graphics g){
		g.setColor(Color.WHITE);
		g.fillRect(0,0,1100,250);
		g.setColor(Color.BLACK);
		
		//Title
		g.setFont(new Font("Arial",Font.BOLD,16));
		g.drawString("Output",10,20);

		//Legend
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial",Font.PLAIN,12));
		
		//Performace Compute Time Box
		int start_x = 100;
		int start_y = 10;
		g.drawRect(start_x,start_y,200,150);
		g.drawString("Estimated Compute Time",start_x+10,start_y+15);
		g.drawLine(start_x,start_y+20,start_x+200,start_y+20); 
		//Performance Compute Time Values
		g.drawString("PWM Load Cycles",start_x+10,start_y+40); 
		g.drawString(loadPWMCycles+"",start_x+150,start_y+40); 
		g.drawString("SEQ Load Cycles",start_x+10,start_y+60); 
		g.drawString(loadSEQCycles+"",start_x+150,start_y+60); 
		g.drawString("Compute Cycles",start_x+10,start_y+80); 
		g.drawString(computeCycles+"",start_x+150,start_y+80); 
		g.drawString("Output Cycles",start_x+10,start_y+100); 
		g.drawString(outputCycles+"",start_x+150,start_y+100); 
		g.drawString("Total Cycles",start_x+10,start_y+130); 
		g.drawString(totalCycles+"",start_x+150,start_y+130); 
	
		// -1 means paused and 0 means no delay between steps.
		int sleep_time = main.get_sleep_time();
		String sleep_time_formatted = null;
		switch(sleep_time){
		case -1:
			sleep_time_formatted = "PAUSED";
			break;
		case 0:
			sleep_time_formatted = "MAX";
			break;
		default:
			sleep_time_formatted = sleep_time+" millisec delay";
		}
		g.drawString("Current Simulation Speed: "+sleep_time_formatted,start_x+220,start_y+15);
		g.drawString("Controls: ",start_x+220,start_y+40);
		g.drawString("Arrow Key Up:",start_x+280,start_y+40);
		g.drawString("Increase Speed",start_x+380,start_y+40);
		g.drawString("Arrow Key Down:",start_x+280,start_y+60);
		g.drawString("Decrease Speed",start_x+380,start_y+60);
		g.drawString("Arrow Key Left:",start_x+280,start_y+80);
		g.drawString("Pause",start_x+380,start_y+80);
		g.drawString("Arrow Key Right:",start_x+280,start_y+100);
		g.drawString("Step (when Paused)",start_x+380,start_y+100);
	
		// The last values stay on screen when no new output arrives; only their colour changes.
		g.setColor(changing?Color.RED:Color.GRAY);
		g.drawString("Most Recent Output:",630,35);
		g.drawRect(start_x+730,20,50,20);
		g.drawString(lastOutputIndex+"",start_x+736,35);
		g.drawRect(start_x+655,20,50,20);
		g.drawString(lastOutputData+"",start_x+661,35);
		
		//Fill in the border
		drawBorder(g);
	}

}
