/*
 * List entry showing text lines, 20 pixels apart, with an optional icon on the left and a
 * separator line under it. Pressing key 16 runs the owning menu's centre-key action.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoPanel extends PanelItem 
{
	public String lines[];
	public Image icon;
	public int align=0;
	public InfoPanel(String s[], Image img, boolean iCenter)
	{
		lines=s;
		icon=img;
		// Centred entries given no image fall back to /avt/0.png; a load failure leaves icon null.
		if(img==null&&iCenter){
			try{
				icon=Image.createImage("/avt/"+0+".png");
			}catch(Exception e){
				System.out.println("error load img ing infoModel");
			}
		}
		if(!iCenter){
			// Index 2 in TextUtil.drawText is the horizontal-centre anchor.
			align=2;
		}
	}
	public final void update()
	{
	}
	public final void paint(Graphics g)
	{
		int y1=0;
		int xx=0;
		int j=0;
		if(icon!=null){
			xx=icon.getWidth()+4;
			g.drawImage(icon,2,y+(height>>1),Graphics.VCENTER|Graphics.LEFT);
		}else {
			xx=GameCanvas.centerX;
			j=1;
			TextUtil.drawText(g, lines[0], xx,y+2,align,2);
		}
		for(int i=j;i<lines.length;i++){
			TextUtil.drawText(g, lines[i], xx,y+2+i*20,align,2);
		}
		g.setColor(0xffffff);;
		g.drawLine(0, y+height+2, GameCanvas.screenWidth,y+height+2);
	}
	public final boolean handleAction(int keyPressed)
	{
		// Returns false once key 16 has been handled, and true for every other key.
		if (keyPressed == 16) 
		{
            if (menu != null && menu.centerKey != null)
            {
            	menu.centerKey.callback.perform();
            }
            return false;
        } else
        {
            return true;
        }
	}
    public final void setSize(int width, int height)
    {
        this.width = width;
        // Height is 20 pixels per line whatever height is passed in, so 3 lines give 60.
        int iHeight=lines.length*20;
        if (icon != null && icon.getHeight() > height)
            icon.getHeight();
        this.height = iHeight;
    }
    public final int getHeight()
    {
        return height;
    }
	public final void drawFocus(Graphics g) {
        g.setColor(143, 188, 7);
        g.fillRect(x, y + 1, width, height);
	}
}
