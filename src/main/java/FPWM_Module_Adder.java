/*
 * Simulates a pipelined binary adder tree that sums one score array per step. Each call advances
 * every tree level by one step, loads the previous call's buffered scores into the bottom row, and
 * then buffers the new package's scores. A total therefore leaves sumRows-1 calls after its inputs
 * enter row 0. A shift register of indices moves in step with the sums, so each returned total
 * carries the index of its inputs. The panel draws the input buffer, each tree row and the index
 * register.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;

public class FPWM_Module_Adder extends FPWM_Module {

	long[] input;
	long[] [] sum;
	int[] index;
	int in_index;
	
	int pwmCols;
	int pwmRows;
	int sumRows;

	public FPWM_Module_Adder(FPWMSim main, PrefManager pm){
		super(main,pm);
		this.pwmCols = pm.getPWMCols();
		this.pwmRows = pm.getPWMRows();
		// One row per tree level plus the input row: 4 columns gives log2(4)=2, so 3 rows.
		sumRows = (int) Math.round(Math.log(pwmCols)/Math.log(2))+1;
		this.sum = new long[sumRows][pwmCols];
		this.input = new long[pwmCols];
		index = new int[sumRows];
		this.in_index = -1;
		// -1 marks an empty index slot; the panel draws those in grey.
		Arrays.fill(index,-1);
		System.out.println("Created an Adder");
	}
	
	public FPWM_DataPackage updateDataState(FPWM_DataPackage lfpwmdp){
		FPWM_DataPackage_PA input_pa = null; 
		if (lfpwmdp instanceof FPWM_DataPackage_PA) { 
			input_pa = (FPWM_DataPackage_PA) lfpwmdp;
		}else{
			System.out.println("Error: FPWM_Module_Adder::updateDataState " +
					"expects a FPWM_DataPackage_PA");
		}
		// shift indices down the list
		for (int i=0; i<sumRows-1; i++){
			index[i] = index[i+1];
		}
		// in_index belongs to the scores about to enter row 0 below, so its trip down the register
		// starts here.
		index[sumRows-1] = in_index;
		// create tree of adders
		int span = pwmCols;
		// Working from the top level down makes each row read the lower row's values from the
		// previous call, one level per step. With 4 columns: row2[0]=row1[0]+row1[2], then
		// row1[0]=row0[0]+row0[1] and row1[2]=row0[2]+row0[3].
		for (int j=this.sumRows-1; j>0; j--){
			for (int i=0; i<this.pwmCols-span+1; i+=span){
				sum[j][i] = sum[j-1][i] + sum[j-1][i+span/2];
			}
			span = span/2;
		}
		//there is a sort of a buffer within the adder, so next
		//iteration's data is read in at this point.  
		for (int i=0; i<this.pwmCols; i++){
			sum[0][i] = input[i];
		}
		// The clone keeps the buffer separate from the sender's array.
		this.input = input_pa.getPwmScores().clone();
		this.in_index =  input_pa.getIndex();
		// index[0] and the top sum both come from the inputs that entered row 0 sumRows-1 calls
		// ago.
		return new FPWM_DataPackage_AR(index[0],sum[sumRows-1][0]);
	}
	public void do_paint(Graphics g){
		g.setColor(Color.WHITE);
		g.fillRect(0,0,1100,250);
		g.setColor(Color.BLACK);
		
		//Title
		g.setFont(new Font("Arial",Font.BOLD,16));
		g.drawString("Adder",10,20);
		g.drawString("Module",10,40);
		
		//Legend
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial",Font.PLAIN,12));
		
		//Fill out input values
		g.setFont(new Font("Arial",Font.PLAIN,12));
		g.setColor(Color.BLACK);
		
		int start_x=100, start_y=10, x=start_x, y=start_y;
		for (int i=0; i<pwmCols; i++){
			g.drawRect(x,y,20,20);
			g.drawString(input[i]+"",x+6,y+15);
			g.drawLine(x+10,y-100,x+10,y-2);
			g.drawLine(x+10,y-2,x+8,y-4);
			g.drawLine(x+10,y-2,x+12,y-4);
			x+=30;
		}
		
		//Fill out sum[][] values
		int block_offset=0;
		x=start_x; y=start_y+35;
		int interval = 1;
		for (int j=0; j<sumRows; j++){
			int k=0;
			while(k<pwmCols){
				g.drawString(sum[j][k]+"",x+6,y+15);
				if (j==sumRows-1 ){
					g.setColor(sum[j][k]==0?Color.GRAY:Color.RED);
					g.drawRect(x-40,y,100,20);
					g.drawLine(x+62,y+9,x+585,y+9);
					g.drawLine(x+585,y+9,x+585,start_y+150);
					g.drawLine(x+585,start_y+148,x+583,start_y+146);
					g.drawLine(x+585,start_y+148,x+587,start_y+146);
					g.drawRect(x+560,start_y+150,50,20);
					g.drawString(sum[j][k]+"",x+570,start_y+165);
					g.drawLine(x+585,start_y+172,x+585,y+200);
				}
				x+=30*interval;
				k+=interval;
			}
			// The offsets grow 0, 15, 45, 105 while the spacing doubles, indenting each higher
			// row.
			block_offset = (block_offset*2+15);
			interval *=2;
			x=start_x + block_offset;
			y+=25;
		}
		
		//Fill out index values
		g.setFont(new Font("Arial",Font.PLAIN,12));
		g.setColor(Color.BLACK);
		
		x=start_x + 730; y=start_y+10;
		// Drawn top to bottom, from the newest index to the one leaving with the total.
		for (int j=sumRows-1; j>=0; j--){
			g.setColor(index[j]>=0?Color.RED:Color.GRAY);
			if (j==sumRows-1){
				g.drawLine(x+25,y-100,x+25,y-2);
				g.drawLine(x+25,y-2,x+25+2,y-2-2);
				g.drawLine(x+25,y-2,x+25-2,y-2-2);
			}
			g.drawLine(x+25,y+22,x+25,y+28);
			g.drawLine(x+25,y+28,x+25+2,y+28-2);
			g.drawLine(x+25,y+28,x+25-2,y+28-2);
			g.drawRect(x,y+0,50,20);
			g.drawString(index[j]+"",x+7,y+15);
			if (j==0){
				g.drawLine(x+25,y+22,x+25,y+100);
			}
			y+=30;
		}
					
		//Fill in the border
		drawBorder(g);
	}
}
