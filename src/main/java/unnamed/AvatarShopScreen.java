/*
 * Scrollable avatar shop: a list of 40-pixel avatar rows with a highlighted selection, moved by
 * keys or taps, eased scrolling and a buy flow. Buying goes through BuyAction or the shop menu to
 * a confirmation dialog and then confirmBuy. While dialogOpen is set, handleKeys counts the dialog
 * timer down and polls the server link; afterInput, once buying is set, counts to 15 and then
 * drops the connection and clears the reply. The screen locks game input on creation and its Close
 * key unlocks it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AvatarShopScreen extends MenuPanel
{

    public int selected;
    public int lastSelected;

	public AvatarShopScreen()
	{
		// -1 means no row has been tapped yet, so the first tap on any row only selects it.
		lastSelected = -1;
		pendingText = "Avatar Shop";
		panelHeight = GameCanvas.getInstance().getHeight();
		panelWidth = GameCanvas.getInstance().getWidth();
		statusText = pendingText;
		initCommands();
		computeScroll();
	}
	private int waitTicks = 0;
	private boolean purchasePending = false;
	public static boolean buying;
	private void initCommands()
	{
		GameController.inputLocked = true;
		rightKey = new MenuItem("Đóng", new Action() {
 
			public final AvatarShopScreen owner;
			{
				owner = AvatarShopScreen.this;
			}
			public final void perform()
			{
				GameController.getInstance().removeScreen(owner);
				GameController.inputLocked = false;
			}
		});

        centerKey = new MenuItem("Mua", new BuyAction(this));
		leftKey = new MenuItem("Menu", new ShopMenuAction(this));
	}

	public final void onResize(int i, int j)
	{
		UiUtils.truncateText(pendingText, (GameCanvas.screenWidth - 40) / 3);
	}

	public final void handleKeys(boolean pressed[], boolean justPressed[], int timeSincePress[])
	{
		if (subMenuOpen)
		{
			handleMenuKeys(pressed);
		} else if (pressed[12] && !dialogOpen)
		{
			// Key 12 steps back and key 13 forward, wrapping over size-1 rows because image 0 is
			// not listed. With 5 images, rows 0..3 exist and stepping back from 0 gives 3. targetY
			// aims the scroll so the row sits about centerY pixels down the screen.
			selected = --selected >= 0 ? selected : GameController.avatarImages.size() - 2;
			targetY = 30 + selected * 40 - GameCanvas.centerY;
        } else
        {
            if (pressed[13] && !dialogOpen)
            {
            	selected = ++selected <= GameController.avatarImages.size() - 2 ? selected : 0;
            	targetY = 30 + selected * 40 - GameCanvas.centerY;
            }
    
        }
		// dialogTimer counts down once per frame. Reaching 0 while the wait animation still runs
		// is treated as a lost connection: the GPRS error is shown and the link is dropped.
		if(dialogOpen){
			if (dialogTimer > 0) {
				dialogTimer--;
			} else if (TimedMessageBox.animating) {
				showMessage(UiText.getGprsError());
				ServerConnection.disconnect();
				TimedMessageBox.animating = false;
			}
			checkPurchase();
		}
		super.handleKeys(pressed, justPressed, timeSincePress);
		// Clears the canvas key state after the base class has handled this frame's input.
		GameCanvas.clearKeysPressed();
	}
	private void checkPurchase(){
		// The first poll with no server reply opens the connection once; waitTicks stops it from
		// reconnecting every frame. A later non-empty reply marks the purchase as pending.
		if (ServerConnection.lastMessage.equals("") && waitTicks < 1) {
			waitTicks++;
			GameCanvas.getInstance().connect();
			return;
		}
		if (!ServerConnection.lastMessage.equals("") && !purchasePending
				&& waitTicks > 0) {
			purchasePending = true;
		}
	}
	private void computeScroll()
	{
		// Last scroll offset is the list height (20-pixel top margin plus 40 per avatar id) minus
		// the screen height, plus two bottom bars and 10 pixels. Example: 10 ids, 320 high,
		// 20-pixel bars gives 20+400-320+40+10=150. The result is negative when the list fits, so
		// it is clamped to 0.
		maxOriginY = 20 + GameController.avatarIds.size() * 40 - GameCanvas.screenHeight + UiUtils.bottomBarHeight * 2+ 10;
		if (maxOriginY < 0)
		{
			maxOriginY = 0;
		}
	}
	public final void update()
	{
		// eases the scroll position towards the target position
		if (originX != targetX || originY != targetY)
		{
	        // Each frame adds four times the remaining distance to a 1/16-pixel accumulator and
	        // moves by its whole pixels, so the view closes a quarter of the gap per frame. The
	        // low four bits carry the remainder. From 0 to 100: +25, then 75*4=300 gives +18 with
	        // 12 kept. itemCount and lineHeight hold the scaled deltas here.
	        itemCount = targetX - originX << 2;
	        lineHeight = targetY - originY << 2;
	        cursorX += itemCount;
	        originX += cursorX >> 4;
	        cursorX &= 0xf;
	        cursorY += lineHeight;
	        originY += cursorY >> 4;
	        cursorY &= 0xf;
	        if (originX < 0)
	        {
	        	originX = 0;
	        }
	        if (originX > maxOriginX)
	        {
	        	originX = maxOriginX;
	        }
	        if (originY < 0)
	        {
	            originY = 0;
	        }
	        if (originY > maxOriginY)
	        {
	        	originY = maxOriginY;
	        }
    	}
	}
	public final void paintBackground(Graphics g)
	{
		// Clears any translation and then shifts by the scroll origin, so content is painted in
		// list coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-originX, -originY);
	}

	public final void handlePress(int i, int j)
	{
		// The tap y is converted to list coordinates. Taps outside the rows, in the bottom 19
		// pixels, or while a menu or dialog is open go to the base class.
		int realY = j + originY;
		if(realY > 20 && j < panelHeight - 19 && !subMenuOpen
				&& realY < 20 + (GameController.avatarIds.size() - 1) * 40
				&& !dialogOpen){
			targetY = j + originY - GameCanvas.centerY;
	        // The row is (realY-20)/40, so realY 105 gives row 2.
	        if (realY <= GameController.avatarIds.size() * 2 * 40)
	        {
	        	// rows are 40 pixels high, starting 20 pixels down
	        	int m = (realY - 20) / 40;
	        	// A second tap on the selected row sets key 16 as just pressed, the key InfoPanel
	        	// and the login button treat as the centre action, so a double tap acts as that
	        	// press. A first tap only selects.
	        	if (lastSelected == m)
	        	{
	        		selected = m;
	        		GameCanvas.keyJustPressed[16] = true;
	        		return;
	        	} else
	        	{
	        		lastSelected = m;
	        		selected = m;
	        		return;
	        	}
	        }
		}else{
			super.handlePress(i, j);
		}
	}

	public final void afterInput()
	{
		// buying is static and set outside this class. After 15 frames the connection is dropped
		// and the server message and pending flag are cleared, so the next purchase polls afresh.
		if(buying){
			if (dialogTimer < 15)
			{
				dialogTimer++;
			} else
			{
				buying = false;
				ServerConnection.disconnect();
				ServerConnection.lastMessage = "";
				purchasePending = false;
			}
		}
		update();
	}

	public final void paintContent(Graphics g)
	{
		paintItems(g);
	}

	private void paintItems(Graphics g) 
	{
		g.setColor(0xcc9966);
		// Selection bar: a 40-pixel band at 20+selected*40 with a 38-pixel inner band one pixel
		// lower, leaving a one-pixel border at the top and bottom.
		g.fillRect(0, 20 + selected * 40, GameCanvas.screenWidth, 40);
		g.setColor(143, 188, 7);
        g.fillRect(0, 21 + selected * 40, GameCanvas.screenWidth, 38);
        // Image 0 is skipped. Image i is drawn on row i-1, 25 pixels below the list top plus 40
        // per row, and is labelled with its index value.
        for (int i=1; i<GameController.avatarImages.size(); i++)
        {
        	Avatar img = (Avatar)GameController.avatarImages.elementAt(i);
        	if(img.index==0){
        		img = (Avatar)GameController.avatarImages.elementAt(i);
        	}
        	g.drawImage(img.image, 25, 25 + 40 * (i-1), Graphics.TOP|Graphics.HCENTER);
        	TextUtil.drawText(g, new StringBuffer("Giá : ").append(img.index).toString(), 55, 25 + 40 * (i-1), 0, 2);
        }
	}
    public final void confirmBuy()
    {        
    	// Row s shows image s+1, so the purchase request uses selected + 1.
    	MessageSender.sendBuyAvatar(LoginScreen.currentUser,selected + 1);
    }
}
