package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextUtil
{
	public static Font font = Font.getFont(0, 0, 8);
	public static int stringWidth(String s)
	{
		return font.stringWidth(s);
	}
	public static  int getFontHeight(){
		return font.getHeight();
	}
	public static void drawAligned(Graphics g,String s, int x, int y, int lei)
	{
		g.setFont(font);
		int anchor=0;
		switch(lei){
		case 0:{
			anchor=Graphics.LEFT | Graphics.TOP;
			break;
		}
		case 1:{
			anchor=Graphics.HCENTER | Graphics.TOP;
			break;
		}
		
		case 2:{
			anchor=Graphics.RIGHT | Graphics.TOP;
			break;
		}
	}
		g.drawString(s, x, y, anchor);
	}

}
