package z.playw.babyDetector;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class BabyPickScene extends BaseScene {
	
	Image babyImage;
	Image fatherImage;
	int state;
	
	static Random random = new Random();
	
	
	BabyPickScene(BabyDetectorCanvas owner, ScreenManager host) {
		super(owner, host);
	}

	final void loadImages() {
		if (!MeterScreen.babyDetected)
		{
			state=2;
			return;
		}
		
		babyImage = ResourceStore.getInstance().createImage("baby"+(BabyDetectorCanvas.babyPicture==-1?(1+(Math.abs(random.nextInt())%3)):(BabyDetectorCanvas.babyPicture+1))+".png");
		fatherImage = ResourceStore.getInstance().createImage("father"+(BabyDetectorCanvas.fatherPicture==-1?(1+(Math.abs(random.nextInt())%3)):(BabyDetectorCanvas.fatherPicture+1))+".png");
		
		state=0;
	}

	final void paint(Graphics g) {
		String act1;
		String act2;

		g.setColor(0);
		g.fillRect(0, 0, 128, 128);

		g.drawImage(BabyDetectorCanvas.backgroundImage, 0, 0, Graphics.LEFT
				| Graphics.TOP);
		g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);

		BabyDetectorCanvas.font.setPalette(0);
		if (MeterScreen.babyDetected)
		{ 
	         
			if (state < 1) 
			{
				BabyDetectorCanvas.font.drawParagraph(g, BabyDetectorCanvas.langStrings[54], 
	                                                   10, 16, 106,
	                                                   21+11, Graphics.HCENTER | Graphics.VCENTER);
	            BabyDetectorCanvas.font.setPalette(1);		                                       
	       		g.drawImage(babyImage, (128 >> 1), 
	       				                 48, Graphics.HCENTER | Graphics.TOP);     
	        } else if (state < 2) 
	           {
	         		BabyDetectorCanvas.font.drawParagraph(g, BabyDetectorCanvas.langStrings[55], 
	                                                    10, 16, 106,
	                                                    16+80, Graphics.HCENTER | Graphics.VCENTER);
	           } else
		  	      {
		          		BabyDetectorCanvas.font.drawParagraph(g, BabyDetectorCanvas.fatherName, 
	                                                        10, 16, 106,
	                                                        21+11, Graphics.HCENTER | Graphics.VCENTER);
	           			g.drawImage(fatherImage, (128 >> 1), 
	           										 48, Graphics.HCENTER | Graphics.TOP);     
	           }
		} else 
		     {
			       BabyDetectorCanvas.font.drawParagraph(g, BabyDetectorCanvas.langStrings[80], 
	                                                  10, 16, 106,
	                                                  16+80, Graphics.HCENTER | Graphics.VCENTER);
		     }
		
		BabyDetectorCanvas.font.setPalette(1);
		act1=null;
		act2=null;

		if (state==2) act2=BabyDetectorCanvas.langStrings[91];
		else act1=BabyDetectorCanvas.langStrings[87];
		
		BabyDetectorCanvas.paintButtons(g, act1, act2);

	}

	final void tick(long now, int elapsed) {
		
	}

	final void releaseImages() {
		babyImage=null;
		fatherImage=null;
	}

	final void handleKey(char key) {
		switch (key) {
		case '\u0005': // arriba
		case Canvas.KEY_NUM2:
			System.out.println("ARRIBA");
			break;
		case '\u0006': // abajo
		case Canvas.KEY_NUM8:
			System.out.println("ABAJO");
			break;
		case '\u0003': // izquierda
		case Canvas.KEY_NUM4:
			System.out.println("IZQUIERDA");
			break;
		case '\u0004': // derecha
		case Canvas.KEY_NUM6:
			System.out.println("DERECHA");
			break;
		case '\0':
		case Canvas.KEY_NUM5:
		case '\u0002':
			if (state<2) state++;
			break;
		case '\u0001':
			if (state==2)
			{ 
				game.backToMainMenu();
			}
			break;
		}
	}
	
	final void setInput(String input)
	{
		
	}

}
