/*
 * Shows help text as a vertical stack of panels, one per helpContents section, and scrolls
 * smoothly to the focused panel. The constructor lays out the panels and sets the scroll limits.
 * Key and touch handling set a scroll target in targetY, update() eases the origin toward it, and
 * paintBackground shifts drawing by that origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends MenuPanel
{

  /**
   * Each row is one section: its first string is the heading and the rest are its lines, all
   * passed together to one InfoPanel.
   */
  public static final String helpContents[][] = {
      {"Giới thiệu chung", "Caro Online", "Chơi 2 người", "Phiên bản 1.0"}, 
      {"Thực hiện", "Trần Văn An"}, 
      {"Đồ họa", "Lê Thị Hoa"}, 
      {"Luật chơi", 
          "- Tạo được 5 con thẳng hàng sẽ", 
          "thắng", 
          "- Nước thứ 2 của người đi trước", 
          "không được đánh vào khung đỏ", 
          "của màn hình"}, 
      {"Xử thua", 
          "Rời bàn khi đang dánh"}, 
      {"Chat", "Nhấn phím bất kỳ"}, 
      {"Bản quyền", "Example Studio"}
      };

    

  public HelpScreen()
  {
    statusText = "Hướng dẫn";
    int offset = GameController.headerHeight + 5;
    for (int i = 0; i < helpContents.length; i++)
    {
    	InfoPanel infoPanel = new InfoPanel(helpContents[i], null, false);
        infoPanel.setBoundsBoxed(0, offset, GameCanvas.screenWidth, 0);
        infoPanel.setSize(GameCanvas.screenWidth, 0);addItem(infoPanel);
        if(i == 0){
        	focusItem(infoPanel);
        }
        // The next panel starts 2 pixels below this one's measured height, so the panels never
        // overlap.
        offset += infoPanel.getHeight() + 2;
    }

    initCloseButton();
    initScrollLimits();
  }

  private void initCloseButton()
  {
    rightKey = new MenuItem(UiText.getClose(), new Action() {
		
		@Override
		public void perform() {
			GameController.getInstance().showHome();
		}
	});
  }

  private void initScrollLimits()
  {
    if(items.size() > 0)
    {
      PanelItem fi = (PanelItem)items.elementAt(items.size() - 1);
      // This is the largest vertical scroll: how far the last panel's bottom runs past the screen,
      // plus two item heights and 10 pixels. For example, a bottom of 500, a screen height of 320
      // and an item height of 20 give 230.
      maxOriginY = (fi.y + fi.getHeight()) - GameCanvas.screenHeight + UiUtils.itemHeight * 2 + 10;
      if(maxOriginY < 0)
        maxOriginY = 0;
      
        
            targetX = 0;
            originX = 0;
            targetY = 0;
            originY = 0;
        		   
    }
  }


  public final void update()
  {
    if(originX != targetX || originY != targetY)
    {
      // Each call moves a quarter of the remaining distance, in 1/16-pixel fixed point. The
      // difference times 4 accumulates in cursorX/cursorY, the whole pixels (>>4) move the origin,
      // and the fraction stays behind. For example, targetY 100 with originY 0 moves originY by
      // 25.
      itemCount = targetX - originX << 2;
      lineHeight = targetY - originY << 2;
      cursorX += itemCount;
      originX += cursorX >> 4;
      cursorX &= 0xf;
      cursorY += lineHeight;
      originY += cursorY >> 4;
      cursorY &= 0xf;
      if(originX < 0)
        originX = 0;
      if(originX > maxOriginX)
        originX = maxOriginX;
      if(originY < 0)
        originY = 0;
      if(originY > maxOriginY)
        originY = maxOriginY;
    }
  }

  public final void handleKeys(boolean pressedKeys[], boolean justPressedKeys[], int keyCodes[])
  {
    update();
    if(pressedKeys[13] || pressedKeys[12])
    {
      PanelItem fi =  (PanelItem) items.elementAt(selectedIndex);
      targetY = (fi.y + fi.getHeight() / 2) - GameCanvas.centerY;
    }
    super.handleKeys(pressedKeys, justPressedKeys, keyCodes);
  }

  
  public final void handlePress(int x, int y)
  {
    int lastSel = selectedIndex;
    super.handlePress(x, y);
    // Recentres only when the tap changed the selection, aiming to put the selected panel's middle
    // on the screen's centre line.
    if(lastSel > selectedIndex || lastSel < selectedIndex)
    {
      PanelItem fi =  (PanelItem) items.elementAt(selectedIndex);
      targetY = (fi.y + fi.getHeight() / 2) - GameCanvas.centerY;
    }
  }

  public final void paintBackground(Graphics g)
  {
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.translate(-originX, -originY);
  }
}
