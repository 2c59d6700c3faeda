package z.playw.babyDetector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class IntroScene extends BaseScene 
{
	Image backgroundImage;
	IntroScene(BabyDetectorCanvas owner, ScreenManager host) 
	{
		super(owner, host);		
	}

	final void loadImages()
	{
		backgroundImage = ResourceStore.getInstance().createImage(
				"backgroud2.png");
	}

	final void paint(Graphics g) 
	{
		final int ey = 33;
		g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        
        g.drawImage(backgroundImage, 0, 14, 0);
        g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);

    	String shown= host.profile.getName();
    	if (shown.length()>=7)
            shown = shown.substring(0, 6) +"...";
    	
    	BabyDetectorCanvas.font.drawText(g, shown,
    			29, ey,
    			Graphics.BOTTOM | Graphics.HCENTER);

        g.setColor(0xBFBF76);
        g.fillRect(0, 64, 128, 1); 
        
        BabyDetectorCanvas.font.drawParagraph(g,
		        		BabyDetectorCanvas.langStrings[40], 
                        10,
                        ey,
                        106,
                        31,
                        Graphics.HCENTER | Graphics.VCENTER);

        
        BabyDetectorCanvas.font.drawParagraph(g,
        		BabyDetectorCanvas.langStrings[41], 10,
                64,
                106,
                64 - BabyDetectorCanvas.barDownImage.getHeight(), Graphics.HCENTER
                        | Graphics.VCENTER);        
        
      //Dibuja la barra de abajo y se pinta los soft botones
        BabyDetectorCanvas.paintButtons(g, BabyDetectorCanvas.langStrings[87], BabyDetectorCanvas.langStrings[32]);

	}

	final void tick(long now, int elapsed) 
	{
		
		
	}

	final void releaseImages()
	{
		backgroundImage = null;
	}

    final void handleKey(char key)
    {
        switch (key) 
		{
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
		case '\u0002':
		case Canvas.KEY_NUM5:
			System.out.println("DISPARO");
			host.showScreen(ScreenManager.SCREEN_ENTER_NAME);
			break;
		case '\u0001':
			host.showScreen(ScreenManager.SCREEN_NAME_ENTRY);
			break;
		}
	}
    
    final void setInput(String input)
    {
    	
    }


}
