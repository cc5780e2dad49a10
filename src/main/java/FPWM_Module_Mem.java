/*
 * Simulates a memory that streams a stored sequence one element per step after a fixed fetch
 * delay. Each call rebuilds a display window from the step counter: leading -1 slots stand for
 * elements still in flight, then sequence values, then -1 padding once the sequence runs out. Slot
 * 0 becomes the current element, sent with its index in the package for the next module, and then
 * the counter advances. The panel draws the window, the delay and future-element regions, and the
 * element being read.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;

public class FPWM_Module_Mem extends FPWM_Module {

	int[] seq;
	int[] seq_display;
	int seq_pointer;
	int elemCount;
	double scaling;
	
	int current_element;
	int current_index;

	public FPWM_Module_Mem(FPWMSim main, PrefManager pm){
		super(main,pm);
		this.seq = pm.getSeq();
		this.elemCount = pm.getSeqLength();
		this.seq_pointer = 0;
		this.scaling = 1.0;
		// Room for the delay slots plus every element, capped at 38 boxes.
		this.seq_display = new int[Math.min(38,MEMORY_FETCH_DELAY+elemCount)];
		Arrays.fill(seq_display,-1);
		System.out.println("Created a Mem");
	}
	
	//updates the MP data package
	public FPWM_DataPackage updateDataState(FPWM_DataPackage lfpwmdp){
		// Local cursor; seq_pointer itself advances only once, at the end of the call.
		int mem_pointer = seq_pointer;
		int i=0;
		//fill out the first entries of everything with -1
		//to account for the memory fetch delay
		for (; mem_pointer < MEMORY_FETCH_DELAY; mem_pointer++){
			// Fewer of these each step: at step 0 all eight delay slots are empty, and from step 8
			// on none are.
			seq_display[i++]=-1;
		}
		//copy over the first values in seq to seq_display
		while(i<seq_display.length &&
				mem_pointer < (seq.length) + MEMORY_FETCH_DELAY){
			// Subtracting the delay turns the shifted cursor back into a position in seq.
			seq_display[i++] = seq[mem_pointer++-MEMORY_FETCH_DELAY];
		}
		//any others need to be filled with -1
		while(i<seq_display.length){
			seq_display[i++] = -1;
		}
		
		current_element = seq_display[0];
		// Negative while seq_pointer is still below the fetch delay.
		current_index = seq_pointer-MEMORY_FETCH_DELAY;
		seq_pointer++; 
		// An empty slot sends index -1, so -1 is also the no-element marker; a stored -1 element
		// would read as empty too.
		return new FPWM_DataPackage_MP(current_element==-1?
								-1:current_index,current_element);
	}

	public void do_paint(Graphics g){
		g.setColor(Color.WHITE);
		g.fillRect(0,0,1100,250);
		g.setColor(Color.BLACK);
		
		//Title
		g.setFont(new Font("Arial",Font.BOLD,16));
		g.drawString("Memory",10,20);
		g.drawString("Module",10,40);
		
		//Legend
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial",Font.PLAIN,12));
		
		//Fill out memory elements
		int start_x = 100;
		int start_y = 70;
		g.drawString("Out",start_x,start_y-15);
		g.drawLine(start_x+33,start_y-20,start_x+68,start_y-20); 
		g.drawLine(start_x+33,start_y-20,start_x+33,start_y-15);
		g.drawString("Memory Fetch Delay",start_x+73,start_y-15);
		g.drawLine(start_x+193,start_y-20,start_x+228,start_y-20);
		g.drawLine(start_x+228,start_y-20,start_x+228,start_y-15);
		g.drawLine(start_x+240,start_y-20,start_x+537,start_y-20);
		g.drawLine(start_x+240,start_y-20,start_x+240,start_y-15);
		g.drawString("Future Memory Elements",start_x+542,start_y-15);
		g.drawLine(start_x+682,start_y-20,start_x+979,start_y-20);
		g.drawLine(start_x+979,start_y-20,start_x+979,start_y-15);
		// The extra box at elemCount draws the "..." marker when seq_display reaches that far.
		for (int i=0; i<Math.min(elemCount+1,seq_display.length); i++){
			if (seq_display[i]!=-1 && i!=elemCount ){
				// Red is the slot being output, green the other delay slots, black later elements;
				// empty slots are grey.
				if (i==0){ g.setColor(Color.RED); }
				else if (i<MEMORY_FETCH_DELAY){ g.setColor(Color.GREEN); }
				else{ g.setColor(Color.BLACK); }
			}else{ 
				g.setColor(Color.GRAY); 
			}
			int x=i*30+start_x;
			if (i == elemCount){
				g.drawRect(x,start_y,20,20);
				g.drawString("...",x+7,start_y+15);
			}else{
				g.drawRect(x,start_y,20,20);
				g.drawString(seq_display[i]+"",x+7,start_y+15);
				g.setColor(Color.BLACK);
				g.drawLine(x+22,start_y+10,x+28,start_y+10);
				g.drawLine(x+22,start_y+10,x+24,start_y+10+2);
				g.drawLine(x+22,start_y+10,x+24,start_y+10-2);
			}
		}

		//Show current element get read
		g.setColor(current_element==-1?Color.GRAY:Color.RED);
		g.drawLine(start_x+711,start_y+52,start_x+711,start_y+200);
		g.drawLine(start_x+755,start_y+52,start_x+755,start_y+200);
		
		g.drawLine(start_x+10,start_y+20,start_x+10,start_y+40);
		g.drawLine(start_x+10,start_y+40,start_x+700,start_y+40);
		g.setFont(new Font("Arial",Font.BOLD,16));
		g.drawRect(start_x+700,start_y+30,22,20);
		g.drawString(current_element+"",start_x+707,start_y+46);
		g.drawRect(start_x+730,start_y+30,50,20);
		g.drawString(current_index+"",start_x+737,start_y+46);
		if (current_element==-1){
			g.drawString("(NULL element)",start_x+790,start_y+46);
		}

		//Fill in the border
		drawBorder(g);
	}
}
