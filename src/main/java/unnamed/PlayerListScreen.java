/*
 * Shows a scrollable list of players, each drawn as a 50-pixel row with avatar, name and coin
 * count, with a highlighted selection moved by keys or taps. Rows start 20 pixels down. update(),
 * run from afterInput every tick, eases originY toward the target in padding. While open, the
 * screen holds GameController.inputLocked, which is released only by the close key. dialogOpen and
 * waiting drive timers that close the server connection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PlayerListScreen extends MenuPanel {
  
  public Vector players;
  public int selectedPlayer;
  public int visibleRows;
  public int lastRow;
   /**
    * Counts ticks seen with an empty message; checkResponse accepts a reply only after at least
    * one such tick.
    */
   private int startupTicks;
   private boolean responseReceived;
  public static boolean waiting;
  public PlayerListScreen()
  {
    players = new Vector();
    visibleRows = 10;
    lastRow = -1;
    startupTicks = 0;
    responseReceived = false;
    pendingText = "Top Đại Gia";
    subtitle ="Top Đại Gia";
    GameController.inputLocked = true;
    initScreen();
    updateScrollRange();
  }

  private void initScreen()
  {
    panelHeight = GameCanvas.getInstance().getHeight();
    panelWidth = GameCanvas.getInstance().getWidth();
    rightKey = new MenuItem("Đóng", new Action() {
		
		@Override
		public void perform() {
			GameController.getInstance().removeScreen(PlayerListScreen.this);
	      GameController.inputLocked = false;
		}
	}) ;
  }

  public final void onResize(int width, int screenWidth)
  {
    int columnWidth = (GameCanvas.screenWidth - 40) / 3;
    UiUtils.truncateText(pendingText, columnWidth);
  }

  public final void handleKeys(boolean pressedKeys[], boolean justPressedKeys[], int keyCodes[])
  {
    if(subMenuOpen)
    {
      handleMenuKeys(pressedKeys);
    } else
    if(pressedKeys[12] && !dialogOpen)
    {
      // Moving up from row 0 wraps to the last player, and moving down from the last wraps to 0;
      // the scroll target then follows the new row.
      selectedPlayer = --selectedPlayer >= 0? selectedPlayer : players.size() - 1;
      targetY = ((30 + selectedPlayer * 50) - GameCanvas.centerY);
    } else
    if(pressedKeys[13] && !dialogOpen)
    {
      selectedPlayer = ++selectedPlayer <= players.size() - 1? selectedPlayer : 0;
      targetY = ((30 + selectedPlayer * 50) - GameCanvas.centerY);
    }
    if(dialogOpen)
    {
      // The dialog timer counts down first. Only once it reaches zero does a still-animating
      // message box become the connection error and close the connection.
      if(dialogTimer > 0)
        dialogTimer--;
      else
      if(TimedMessageBox.animating)
      {
        showMessage(UiText.getGprsError());
        ServerConnection.disconnect();
        TimedMessageBox.animating = false;
      }
      checkResponse();
    }
    super.handleKeys(pressedKeys, justPressedKeys, keyCodes);
    GameCanvas.clearKeysPressed();
  }

  private void checkResponse()
  {
    if(ServerConnection.lastMessage.equals("") && startupTicks < 1)
    {
      startupTicks++;
      GameCanvas.getInstance().connect();
      return;
    }
    if(!ServerConnection.lastMessage.equals("") && !responseReceived && startupTicks > 0)
      responseReceived = true;
  }

  public final void updateScrollRange()
  {
    // This is the largest vertical scroll for the list. For example, 10 players, a screen height
    // of 320 and a rowHeight of 20 give 20 + 500 - 320 + 40 + 10 = 250; short lists clamp to 0.
    maxOriginY = 20 + (players.size() * 50) - GameCanvas.screenHeight + UiUtils.bottomBarHeight * 2 + 10;
    if(maxOriginY < 0)
      maxOriginY = 0;
  }

  public final void update()
  {
    if(originX != targetX || originY != targetY)
    {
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

  public final void paintBackground(Graphics g)
  {
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.translate(-originX, -originY);
  }

  public final void handlePress(int pressedX, int pressedY)
  {
    if(dialogOpen)
      return;
    int pressedRow;
    // pressedRow is the tap's y in list coordinates. The tap counts only below the 20-pixel top
    // margin, above the panel's bottom 19 pixels, with no submenu open, and within visibleRows
    // rows.
    if((pressedRow = originY + pressedY) > 20 && pressedY < panelHeight - 19 && !subMenuOpen && pressedRow < 20 + visibleRows * 50)
    {
        targetY = (originY + pressedY) - GameCanvas.centerY;
        if(pressedRow <= visibleRows * 2 * 50)
        {
          // The row comes from the content y; for example, 175 gives (175 - 20) / 50 = 3. A second
          // tap on the same row marks key 16 as just pressed, so the tap also acts as that key.
          int clickedRow = (pressedRow - 20) / 50;
          if(lastRow == clickedRow)
          {
            selectedPlayer = clickedRow;
            GameCanvas.keyJustPressed[16] = true;
          } else
          {
            lastRow = clickedRow;
            selectedPlayer = clickedRow;
          }
          return;
        }
    } else
    {
      super.handlePress(pressedX, pressedY);
    }
  }

  public final void afterInput()
  {
    if(waiting)
    {
      // While waiting, this counts up to 15 ticks and then gives up. It closes the connection and
      // clears the last message, so a later reply starts fresh.
      if(dialogTimer < 15)
        dialogTimer++;
      else
      {
        waiting = false;
        ServerConnection.disconnect();
        ServerConnection.lastMessage = "";
        responseReceived = false;
      }
    }
    update();
  }

  
  public final void paintContent(Graphics g)
  {
    drawPlayerList(g);
  }


  private void drawPlayerList(Graphics g)
  {
    g.setColor(0xcc9966);
    // The highlight is a 50-pixel band in 0xcc9966, overlaid by a green band inset 1 pixel at the
    // top and bottom, which leaves a thin border.
    g.fillRect(0, selectedPlayer * 50 + 20, GameCanvas.screenWidth, 50);
    g.setColor(143,188,7);
    
    g.fillRect(0, selectedPlayer * 50 + 21, GameCanvas.screenWidth, 48);
    for(int i = 0; i < players.size(); i++)
    {
      UserInfo us = (UserInfo) players.elementAt(i);
      // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so each avatar is centred on x 25, 10 pixels
      // below its row's top.
      g.drawImage(((Avatar)GameController.avatarImages.elementAt(indexOfImageId(us.avatarId))).image, 25, 30 + 50 * i, 17);
      TextUtil.drawText(g, new StringBuffer("Tên: ").append(us.name).toString(), 50, 20 + 50 * i, 0, 2);
      TextUtil.drawText(g, new StringBuffer("Số Coin: ").append(us.coins).toString(), 50, 40 + 50 * i, 0, 2);
      
    }

  }
  /**
   * Does a linear search of avatarIds, which are stored as text, for id. An unknown id falls back
   * to index 0, the first avatar image.
   */
  private static int indexOfImageId(int id)
  {
    int i = 0;
    if(GameController.avatarIds.size() > 0)
    {
      for(int j = 0; j < GameController.avatarIds.size(); j++)
      {
        if(Integer.parseInt(GameController.avatarIds.elementAt(j).toString()) == id)
        {
          i = j;
          break;
        }
      }

    }
    return i;
  }
  
}
