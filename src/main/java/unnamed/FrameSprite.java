/*
 * Panel item that shows one image from a frame array: the second frame when focused and the first
 * otherwise, so a focused sprite needs at least two frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSprite extends PanelItem
{
	private Image frames[];
	private int speed;
    private int frameWidths[];
    private int frameHeights[];
    private int frameIndex;
    private boolean looping;
	public final void update() {
	}

	public FrameSprite() {
		
	}
	public FrameSprite(Image img[],int x, int y, int spe,boolean isLoop)
	{
		// A null image stops the size loop, and the error is only printed; position, loop flag and
		// speed are still set.
		try{
			this.frames=img;
			frameWidths = new int[img.length];
			frameHeights = new int[img.length];
			for(int i=0;i<img.length;i++){
				frameWidths[i] = img[i].getWidth();
				frameHeights[i] = img[i].getHeight();
			}
		}catch(Exception e){
			System.out.println("error load Image Item");
		}
		this.looping=isLoop;
		this.x=x;
		this.y=y;
		speed = spe;
	}

	/**
	 * Returns the loop flag as the action result, whatever the key.
	 */
	public final boolean handleAction(int key) {
		return looping;
	}

	public final void paint(Graphics g) {
		frameIndex = isFocused() ? 1 : 0;
		// The value stored as speed is passed as the drawImage anchor.
		g.drawImage(frames[frameIndex],x, y,speed);
	}
}
