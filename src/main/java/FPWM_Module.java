/*
 * Base panel for one pipeline stage: each subclass turns the previous stage's package into its own
 * and draws its state. Construction adds the panel to the frame's grid, so construction order
 * fixes row order.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public abstract class FPWM_Module extends JPanel {
	
	protected FPWMSim main;
	protected PrefManager pm;
	protected Graphics g;
	
	//timing variables, also used in the output module's cycle estimate
	protected static int MEMORY_FETCH_DELAY = 8;
	protected static int RESULT_QUEUE_LENGTH = 8;
	
	//last paint time, in ms
	protected long last_paint;
	
	public FPWM_Module(FPWMSim main, PrefManager pm){
		this.main = main;
		this.pm = pm;
		main.getContentPane().add(this);
	}
	
	public abstract FPWM_DataPackage updateDataState(FPWM_DataPackage lfpwmdp);
	
	public Dimension getPreferredSize(){
		return new Dimension(1100,250);
	}
	
	public void paint(Graphics g){
		do_paint(g);
	}
	
	public abstract void do_paint(Graphics g);
	
	/**
	 * Double-width black frame from (2,2) to (1098,191).
	 */
	public void drawBorder(Graphics g){
		g.setColor(Color.BLACK);
		g.drawLine(2,2,1098,2);
		g.drawLine(2,3,1098,3);
		g.drawLine(2,2,2,190);
		g.drawLine(3,2,3,190);
		g.drawLine(2,190,1098,190);
		g.drawLine(2,191,1098,191);
		g.drawLine(1097,2,1097,190);
		g.drawLine(1098,2,1098,190);
	}
	
}
