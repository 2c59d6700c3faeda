package z.playw.babyDetector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class NameEntryScene extends BaseScene 
{
	/**
	 * Contructor
	 */
	NameEntryScene(BabyDetectorCanvas owner, ScreenManager host) 
	{
		super(owner, host);		
		this.selected = 0;
	}

	/**
	 * Carga imagenes
	 */
	final void loadImages() 
	{		
		barMainImage = ResourceStore.getInstance().createImage("bar_main.png");
		barMainSelectedImage = ResourceStore.getInstance().createImage("bar_main_s.png");
		barTitleImage = ResourceStore.getInstance().createImage("bar_title.png");
	}

	/**
	 * Libera imagenes
	 */
	final void releaseImages() 
	{		
		barMainImage = null;
		barTitleImage = null;
		barMainSelectedImage = null;
	}
	
    final void tick(long now, int elapsed) 
    {
	}
	
	final void paint(Graphics g) {
		// que no caiga too en el run del canvas
		try 
		{
			int posX;

			g.setColor(0);
			g.fillRect(0, 0, 128, 128);

			g.drawImage(BabyDetectorCanvas.backgroundImage, 0, 0, 0);
			g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);

			// Mostrar la barra como header
			int offsX = 0;
			g.drawImage(barTitleImage, 64, 25,
			        Graphics.VCENTER | Graphics.HCENTER);			    
			BabyDetectorCanvas.font.drawText(g,
					BabyDetectorCanvas.langStrings[37],
					64, 25,
					Graphics.VCENTER | Graphics.HCENTER);

			offsX = (128 - barTitleImage.getWidth() + 1) / 2;
			posX = offsX + 15;

			// se crea un rectangulo blanco
			g.setColor(0xFFFFFF);
			g.fillRect(offsX, 33, 
					barTitleImage.getWidth(), 80);

			BabyDetectorCanvas.font.drawText(g,
					BabyDetectorCanvas.langStrings[38], posX, 41,
					Graphics.LEFT | Graphics.VCENTER);

			//Marca el recuadro del primer nombre como selecionado o no
			g.drawImage((selected == 1) ? barMainImage : barMainSelectedImage,
					64, 57,
					Graphics.VCENTER | Graphics.HCENTER);

			g.setColor(0x0A6B6B);
			if (name.length() > 0) 
			{
				String shown="";
				if (name.length() < 7)
					shown = name;
				else shown = name.substring(0, 6) +"...";
				BabyDetectorCanvas.font.drawText(g, shown,
						64, 57,
						Graphics.VCENTER | Graphics.HCENTER);
			}

			BabyDetectorCanvas.font.drawText(g,
					BabyDetectorCanvas.langStrings[39], posX, 73,
					Graphics.LEFT | Graphics.VCENTER);

			//Marca el recuadro del segundo nombre como selecionado o no
			g.drawImage((selected == 0) ? barMainImage : barMainSelectedImage,
					64, 89,
					Graphics.VCENTER | Graphics.HCENTER);

			if ((age.length() > 0)) 
			{
				String shown="";
				if (age.length() < 7)
					shown = age;
				else shown = age.substring(0, 6) +"...";
				BabyDetectorCanvas.font.drawText(g, shown,
						64, 89,
						Graphics.VCENTER | Graphics.HCENTER);
			}

			BabyDetectorCanvas.paintButtons(g, BabyDetectorCanvas.langStrings[87],
            BabyDetectorCanvas.langStrings[32]);
		} catch (Exception ex)
		{
			// los fallos al pintar se ignoran
		}

	}

	final void handleKey(char key)
	{
		switch (key) 
		{
			case '\u0005': // arriba
			case Canvas.KEY_NUM2:
				if (--selected < 0) selected=1;
	            break;
			case '\u0006': // abajo
			case Canvas.KEY_NUM8:
				if (++selected >= 2) selected=0;
	            break;
			case '\u0003': // izquierda
			case Canvas.KEY_NUM4:
				System.out.println("IZQUIERDA");
			     	break;
			case '\u0004': // derecha
			case Canvas.KEY_NUM6:
				System.out.println("DERECHA");
			     break;
			case '\u0002':
			case Canvas.KEY_NUM5:
				System.out.println("DISPARO");
				String shown = selected==0? name : age;
				String title = selected==0? BabyDetectorCanvas.langStrings[38] : BabyDetectorCanvas.langStrings[39];
				if  (selected==0)
				{
					Mid.showLimitedTextBox(title, shown, this,20,0);
				}else
    			{
					Mid.showLimitedTextBox(title, shown, this,2,2);
				}
				break;
			case '\0':
				try 
				{
					host.profile.setName(name);
					host.profile.setAge(Integer.parseInt(age));
					if ((host.profile.getAge() > 0) && (host.profile.getAge() <= 100) && (host.profile.getName().length() >= 1))
						host.showScreen(ScreenManager.SCREEN_INTRO);
					else
						TextInputBox.show(0, 1, BabyDetectorCanvas.langStrings[68].toCharArray(), 
								"".toCharArray(),BabyDetectorCanvas.font, game,1);
				} catch (Exception ex)
				{
					TextInputBox.show(0, 1, BabyDetectorCanvas.langStrings[68].toCharArray(), 
							"".toCharArray(),BabyDetectorCanvas.font, game,1);					
				}
				break;
			case '\u0001':
				game.backToMainMenu();
				break;
		}
	}

	final void setInput(String input)
	{
		switch (selected)
		{
			case 0:
				name = input;
				break;
			case 1:
				age = input;
				break;
		}
	}
	
	//---------------------- VARIABLES ----------------------------------
	/** Bar for the unselected field. */
	Image barMainImage;
	
	/** Bar for the selected field. */
	Image barMainSelectedImage;
	
	/** Bar Title */
	Image barTitleImage;
	
	/** Text of the first field (name). */
	String name = "";
	
	/** Text of the second field (age). */
	String age = "";
	
	/** Selected field: 0 the first, 1 the second. */
	int selected;
}
