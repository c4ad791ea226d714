/*
 * Text helpers over one shared small system font: measuring, aligned drawing, coloured drawing
 * through index tables, and greedy word wrapping by pixel width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextUtil
{
	/**
	 * Face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
	 */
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
		// 0 is left, 1 centre and 2 right, unlike drawText where 1 is right. Other values leave
		// anchor 0, which MIDP treats as top-left.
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

	private static final int[] colours = {0x000000, 0x000000, 0xffffff, 0xffea00};
	private static final int[] anchors = {Graphics.LEFT | Graphics.TOP, Graphics.RIGHT | Graphics.TOP, Graphics.HCENTER | Graphics.TOP};
	/**
	 * align 0 left, 1 right, 2 centre; colour 0 dark text on light bars, 2 white on dark
	 * backgrounds, 3 the player-name colour.
	 */
	public static void drawText(Graphics g, String s, int x, int y, int align, int colour)
	{
		g.setFont(font);
		// align and colour index the two tables, so an align above 2 or a colour above 3 throws.
		g.setColor(colours[colour]);
		g.drawString(s, x, y, anchors[align]);
	}
	/**
	 * Adds words while the line fits. A word that would overflow starts a new line, and a single
	 * word wider than width stays alone on its line. "ab cd ef" with room for "ab cd" gives "ab
	 * cd" and "ef". At least one line is always returned.
	 */
	public static String[] wrapText(String s, int width)
	{
		Vector lines = new Vector();
		String line = "";
		String[] words = StringSplitter.split(s, " ");
		for (int i = 0; i < words.length; i++) {
			String next = line.length() == 0 ? words[i] : line + " " + words[i];
			if (line.length() > 0 && stringWidth(next) > width) {
				lines.addElement(line);
				next = words[i];
			}
			line = next;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

}
