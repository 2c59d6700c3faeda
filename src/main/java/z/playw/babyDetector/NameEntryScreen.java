package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.j2me.util.ResourceStore;

public final class NameEntryScreen extends BaseScene {


  NameEntryScreen(BabyDetectorCanvas game, ScreenManager host){
    super(game, host);
    iSelected = 0;
 
    for(int i = 0; i < BabyDetectorCanvas.questions.length; i++){
        if(BabyDetectorCanvas.questions[i].length() > 0)
	builtInQuestions = false;
    }

    // skip to the first entry that has a name
    if(!builtInQuestions){
	 while(BabyDetectorCanvas.questions[iSelected].length() == 0){
	    if(iSelected < 4)iSelected++;
	 }
    }
    
}

    final void setInput(String s)
{
     host.profile.setValue(iSelected , s);
     host.profile.setLabel(iSelected , label);
}

    final void loadImages(){
    backgroundImg = ResourceStore.getInstance().createImage("backgroud2.png");
    
}

final void paint(Graphics graphics){
    
    graphics.setColor(0x000000);
    graphics.fillRect(0, 0, 128, 128);
    graphics.drawImage(backgroundImg, 0, 14, 0);
    graphics.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);

    String name = host.profile.getName();


    String shown;
    if(name.length() >= 7) {
	  shown =  name.substring(0, 6) + "...";
    }
    else 
      shown = name;
    BabyDetectorCanvas.font.drawText(graphics, shown, 29, 33, Graphics.BOTTOM | Graphics.HCENTER);
   

    int y = 33;

    BabyDetectorCanvas.font.drawParagraph(graphics, BabyDetectorCanvas.langStrings[42 + iSelected * 2], 10, y, 106, 16, Graphics.HCENTER | Graphics.VCENTER);

    int i = y + 16;
    graphics.setColor(12566390 );
    graphics.fillRect(0, i, 128, 1);
    
    if(builtInQuestions)
        label = BabyDetectorCanvas.langStrings[43 + iSelected * 2];
    else
        label = BabyDetectorCanvas.questions[iSelected];
    BabyDetectorCanvas.font.drawParagraph(graphics, label, 10, i, 106, 48, Graphics.HCENTER | Graphics.VCENTER);

    i += 48;
    graphics.drawImage(BabyDetectorCanvas.barMainSImage, 64, i, Graphics.HCENTER | Graphics.VCENTER);
    
    String values[] = host.profile.getValues();
    String value = values[iSelected];
    if(value.length() > 7)
    {
       BabyDetectorCanvas.font.drawText(graphics, values[iSelected].substring(0, 6) + "...", 64, i, Graphics.HCENTER | Graphics.VCENTER);
    } else
    if(value.length() > 0)
    {
       BabyDetectorCanvas.font.drawText(graphics, values[iSelected], 64, i, Graphics.HCENTER | Graphics.VCENTER);
    }
    
     graphics.fillRect(128, i - BabyDetectorCanvas.barMainSImage.getHeight() / 3, 1, (2 * BabyDetectorCanvas.barMainSImage.getHeight()) / 3);
     graphics.fillRect(0, i + BabyDetectorCanvas.barMainSImage.getHeight(), 128, 1);

     BabyDetectorCanvas.paintButtons(graphics, BabyDetectorCanvas.langStrings[87], BabyDetectorCanvas.langStrings[32]);
    
}

    final void tick(long l0, int nKeys)
{
 
}

    final void releaseImages(){
    backgroundImg = null;
    
}

    final void handleKey(char c) {
     switch(c){
        case '\0':
          if(iSelected < 4) {
            if(host.profile.getValue(iSelected).length() <= 0){
		                TextInputBox.show(0, 1, BabyDetectorCanvas.langStrings[67].toCharArray(), "".toCharArray(), BabyDetectorCanvas.font, game, 1);
		                return;
		            }
    	iSelected++;

		            if(!builtInQuestions)
		                while(BabyDetectorCanvas.questions[iSelected].length() == 0)
		                    if(iSelected < 4) iSelected++;
		                    else {
		                        finish();
		                        return;
		                    }
		        }
		        else {
		            if(host.profile.getValue(iSelected).length() <= 0){
		                TextInputBox.show(0, 1, BabyDetectorCanvas.langStrings[67].toCharArray(), "".toCharArray(), BabyDetectorCanvas.font, game, 1);
		                return;
		        } else{
                            finish();
		            return;
		}}
		break;
		
	case '\u0001':
		if(iSelected > 0){
		            iSelected--;
		            if(!builtInQuestions)
		                while(BabyDetectorCanvas.questions[iSelected].length() == 0)
		                    if(iSelected > 0) iSelected--;
		                    else{
		                        host.showScreen(ScreenManager.SCREEN_INTRO);
		                        return;
                        }
                }else{
                    host.showScreen(ScreenManager.SCREEN_INTRO);
		            return;
                }
    break;
        case '\u0002':
        case '5':
           String s = host.profile.getValue(iSelected);
           Mid.showTextBox("", s, this);
        break;
        case '\u0003':
        case '4':
        System.out.println("IZQUIERDA" );
        return;
        case '\u0004':
        case '6':
          System.out.println("DERECHA" );  
        return;
        case '\u0005':
        case '2':
          System.out.println("ARRIBA" );
        return;
        case '\u0006':
        case '8':
          System.out.println("ABAJO" );
        return;
    }
    
}

final void finish(){
    BabyDetectorCanvas.records.insertElementAt(host.profile, 0);
    while(BabyDetectorCanvas.records.size() > 30)
        BabyDetectorCanvas.records.removeElementAt(BabyDetectorCanvas.records.size() - 1);
    game.saveData();
    host.showScreen(ScreenManager.SCREEN_COUNT_DOWN);
}

    Image backgroundImg;
    int iSelected;
    String label;
    boolean builtInQuestions = true; 
}
