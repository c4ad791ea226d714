/*
 * Draws and drives a menu screen made of several layers: a vertical list of PanelItem components
 * with one focused entry, a bottom soft-key bar, an optional status bar, a pop-up list, a 5x5 icon
 * picker, a modal TimedMessageBox dialog, and a scrolling message ticker that every panel shares
 * through static fields. paint draws these layers in a fixed order, with later ones on top.
 * handleKeys sends each input pass to whichever layer is open, and an open dialog takes all input.
 * Focus is tracked by selectedIndex; the focused item is marked by having its selectable flag
 * cleared through deselect(). Subclasses hook in through paintBackground, paintContent, update and
 * afterInput.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuPanel
{

    public int targetX;
    public int targetY;
    public int itemCount;
    public int lineHeight;
    public int cursorX;
    public int cursorY;
    public int originX;
    public int originY;
    public int maxOriginX;
    public int maxOriginY;
    
    /**
     * Components in list order; selectedIndex and indexAt refer to positions in this vector.
     */
    public Vector items;
    /**
     * Index of the focused item in items, or -1 when nothing is focused; with -1 the soft keys
     * fall back to the panel's own keys.
     */
    public int selectedIndex;
    /**
     * Panel-wide soft keys, used for a slot whenever the focused item has no key of its own there.
     */
    public MenuItem leftKey;
    public MenuItem rightKey;
    public MenuItem centerKey;
    public int panelWidth;
    public int panelHeight;
    public int halfWidth;
    public int halfHeight;
    /**
     * When true, the pop-up list built by setMenu is drawn and receives navigation keys instead of
     * the item list.
     */
    public boolean subMenuOpen;
    /**
     * Bounds of the pop-up list in panel coordinates, computed by layoutItems; originX and originY
     * are added only when drawing.
     */
    public int subWidth;
    public int subHeight;
    public int subX;
    public int subY;
    /**
     * Labels of the pop-up rows, each row 20 pixels high, paired by index with itemActions.
     */
    public String[] itemTexts;
    public static Image bkgImage;
    public Action[] itemActions;
    /**
     * Highlighted row of the pop-up list, kept within 0 to itemTexts.length - 1 by the key and tap
     * handlers.
     */
    public int subIndex;
    /**
     * Soft keys used while the icon grid is open: fireKey runs on keys 16 or 17, altKey on key 18.
     */
    public MenuItem fireKey;
    public MenuItem altKey;
    /**
     * Labels shown in the soft-key bar while the pop-up list is open; key 18 runs nextButton's
     * action.
     */
    public MenuItem prevButton;
    public MenuItem nextButton;
    /**
     * While true, each input pass goes only to handleDialogKeys, and the dialog soft keys replace
     * all others in the bar.
     */
    public boolean dialogOpen;
    public boolean gridOpen;
    public MenuItem dialogLeft;
    public MenuItem dialogRight;
    public MenuItem dialogCenter;
    public String pendingText;
    public boolean hasPendingText;
    public static Image gridIcons;
    /**
     * Horizontal position of the ticker text; updateMessage counts it down from the screen width
     * to slide the message left.
     */
    public static int messageX = 0;
    public static int messageY = 2;
    /**
     * Queue of ticker messages shared by every panel; the front entry is shown until it has
     * scrolled off.
     */
    public static Vector messageQueue;
    public String statusText;
    public String subtitle;
    public static String hintText = "";
    public static Image overlayImage; 
    /**
     * Four colours for the soft-key bar: the fill, a rectangle one pixel in, a rectangle two
     * pixels in, and the outermost border.
     */
    public int[] frameColors;
    public static int messageWidth;
    public int dialogTimer;
    /**
     * Top of the first item, cached by handleDragSelect on first use; -1 means it has not been
     * read yet.
     */
    public int firstItemY;
    /**
     * Top of the first pop-up row, used both to draw the labels and to map taps to rows.
     */
    public int listStartY;
    /**
     * Icon grid cursor: gridIndex runs from 0 to 24 in row-major order, and gridRow and gridCol
     * hold its row and column.
     */
    public int gridRow;
    public int gridIndex;
    public int gridCol;
    public int iconWidth;
    public int iconHeight;
    public static String currentMessage;
    public static Image cmbImage;
    
    public boolean pressed;
    public boolean dirty;

    static {
        // Loads the shared images once for the class; if loading throws, a line is printed and any
        // image not yet loaded stays null.
        messageQueue = new Vector();
        
        try {
            if (bkgImage == null) {
                bkgImage = Image.createImage("/img/bkg.png");
            }
            if (cmbImage == null) {
                cmbImage = Image.createImage("/cmb.png");
            }
        } catch (Exception e) {
            System.out.println("error load image Smiley");
        }
        messageWidth = 0; 
        messageX = GameCanvas.screenWidth;
        currentMessage = "";
    }

    public MenuPanel() {
        items = new Vector();
        // -1 means nothing is focused until focusItem or navigation sets a focus.
        selectedIndex = -1;
        pendingText = "";
        statusText = "";
        subtitle = "";
        gridRow = 0;
        frameColors = new int[]{0x99cc00, 0x99cc00, 0xffffff, 0x99cc00};
        // Sentinel that tells handleDragSelect the first item's top has not been cached yet.
        firstItemY = -1;
        iconWidth = 20;
        iconHeight = 20;
        // Panel size is taken from the canvas once, at construction.
        panelWidth = GameCanvas.screenWidth;
        panelHeight = GameCanvas.screenHeight;
        halfWidth = panelWidth / 2;
        halfHeight = panelHeight / 2;
    }

    public void onResize(int w, int h) {
        // Only a right-anchored pop-up list (subX not zero) is laid out again, against the current
        // screen width; w and h are not read.
        if (subX != 0) {
            layoutItems(1, itemTexts);
        }
    }

    public void update() {
    }

    public final void drawStatusBar(Graphics g) {
        if (statusText.equals("")) {
            return;
        }
        // The clip keeps the fills within the bar height plus two rows; at the end it is widened
        // to the full screen plus ten rows so later layers are not confined.
        g.setClip(originX, originY, GameCanvas.screenWidth, UiUtils.bottomBarHeight + 2);

        // division line under the status text
        g.setColor(0x99cc00);
        g.fillRect(originX, originY,
                GameCanvas.screenWidth, UiUtils.bottomBarHeight + 3);
        g.setColor(0xffffff);
        g.fillRect(originX, originY,
                GameCanvas.screenWidth, UiUtils.bottomBarHeight + 2);
       
        UiUtils.drawTwoToneBox(g, originX, originY, GameCanvas.screenWidth, UiUtils.itemHeight,
                0x99cc00, 0x99cc00);
        // Alignment code 2 centres the text on the screen centre, the same as the centre soft key.
        TextUtil.drawText(g, statusText, originX + GameCanvas.centerX, originY + 1, 2, 0);
        g.setClip(originX, originY, GameCanvas.screenWidth, GameCanvas.screenHeight+10);
        
    }

    /**
     * Hook drawn after the background and before the items; empty by default.
     */
    public void paintContent(Graphics g) {
       
    }

    public void paint(Graphics g) {
        // Layers are drawn bottom to top, so the dialog, pop-up list, icon grid, ticker and
        // overlay image all cover the items and the soft-key bar.
        paintBackground(g);
        paintContent(g);

        drawItems(g);
        drawStatusBar(g);
        drawSoftKeys(g);
        if (dialogOpen) {
            TimedMessageBox.paint(g);
        }
        if (subMenuOpen) {
            drawSubMenu(g);
        }
        if (gridOpen) {
            drawIconGrid(g);
        }
        if (messageQueue.size() > 0) {
            drawMessage(g);
        }
        if (overlayImage != null) {
            g.drawImage(overlayImage, GameCanvas.centerX, GameCanvas.centerY + 50, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void drawMessage(Graphics g) {
        // The box ends ten pixels right of messageX and extends messageWidth pixels to the left.
        // The text is drawn at messageX with alignment 1, the code used for the right-aligned soft
        // key. The colours come from GameController.seatColors.
        UiUtils.drawTwoToneBox(g, messageX - messageWidth + 10+originX, 1+originY, messageWidth,
                UiUtils.bottomBarHeight, GameController.seatColors[0], GameController.seatColors[1]);
        g.setColor(GameController.seatColors[2]);
        UiUtils.drawRoundedFrame(g, messageX - messageWidth + 10+originX, 2+originY, messageWidth, UiUtils.bottomBarHeight - 2);
        TextUtil.drawText(g, currentMessage, messageX + originX, originY + messageY, 1, 0);
    }

    public final void drawItems(Graphics g) {
        PanelItem item;
        if (items == null) {
            return;
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            item = (PanelItem) items.elementAt(i);
            // skip items outside the visible area
            if (item.y + item.getHeight() < originY - 10 || item.y > originY + GameCanvas.screenHeight - UiUtils.bottomBarHeight) {
                continue;
            }
            // The focus rectangle is drawn first and by default lies one pixel outside the item
            // bounds, so the item's own painting does not cover it.
            if (i == selectedIndex) {

                item.drawFocus(g);
            }
            item.paint(g);
        }
    }

    public final void drawSubMenu(Graphics g) {
        // Fills and outlines the list box, then draws the highlight and labels over it.
        g.setColor(0x99cc00);
        g.fillRect(subX+originX, subY+originY,subWidth, subHeight);
        g.setColor(0xffc672);
        g.drawRect(subX+originX, subY+originY,subWidth, subHeight);
        drawSubMenuItems(g);

    }

    public final void drawSubMenuItems(Graphics g) {
        // Highlight for row subIndex: rows are 20 pixels apart, starting four pixels below subY.
        // For example, subY 241 and subIndex 2 put the box top at 285.
        UiUtils.drawTwoToneBox(g, subX + 2+originX, subY + subIndex * 20 + originY + 4, subWidth - 5, TextUtil.getFontHeight() + 2,
                UiUtils.getThemeColor(0), UiUtils.getThemeColor(1));
        g.setColor(UiUtils.getThemeColor(2));
        UiUtils.drawRoundedFrame(g, subX + 1+originX, subY + 3 + (subIndex * 20) + originY, subWidth - 4, TextUtil.getFontHeight() + 3);
        int count = itemTexts.length;
        for (int i = 0; i < count; i++) {

            // Labels start at listStartY rather than subY, so they line up with the row mapping in
            // handleTap.
            TextUtil.drawText(g, itemTexts[i], subX + 5+originX, listStartY + i * 20+originY, 0, 0);
        }
    }

    public final void drawSoftKeyBar(Graphics g) {
        g.setColor(frameColors[0]);
        // The bar covers the bottom 19 pixel rows; on a 320-pixel screen it spans rows 302 to 320
        // relative to originY.
        g.fillRect(originX, originY + GameCanvas.screenHeight - 18,
                GameCanvas.screenWidth, 19);
        g.setColor(frameColors[1]);
        g.drawRect(originX + 1, originY + GameCanvas.screenHeight - 17,
                GameCanvas.screenWidth - 2, 17);
        g.setColor(frameColors[2]);
        g.drawRect(originX + 2, originY + GameCanvas.screenHeight - 16,
                GameCanvas.screenWidth - 4, 16);
        g.setColor(frameColors[3]);
        g.drawRect(originX, originY + +GameCanvas.screenHeight - 18,
                GameCanvas.screenWidth - 1, 18);
    }

    public final void drawSoftKeys(Graphics g) {
        // The bar is always drawn. An open dialog then shows only its own keys, and an open pop-up
        // list shows only its previous and next labels.
        drawSoftKeyBar(g);
        PanelItem item = null;
        if (dialogOpen) {
            drawDialogKeys(g);
            return;
        }
        if (subMenuOpen) {
            drawDialogArrows(g);
            return;
        }
        if (selectedIndex != -1) {
            item = (PanelItem) items.elementAt(selectedIndex);
        }
        // Each slot shows the focused item's own key when it has one, otherwise the panel's key
        // for that slot.
        if (item != null) {
            if (item.rightKey != null && !subMenuOpen) {
                drawItemRightKey(g, item);
            } else {
                drawRightKey(g);
            }
            if (item.centerKey != null && !subMenuOpen) {
                drawItemCenterKey(g, item);
            } else {
                drawCenterKey(g);
            }
            if (item.leftKey != null && !subMenuOpen) {
                drawItemLeftKey(g, item);
            } else {
                drawLeftKey(g);
            }
        } else {
            drawRightKey(g);
            drawCenterKey(g);
            drawLeftKey(g);
        }
    }

    public final void drawDialogArrows(Graphics g) {
        if (prevButton != null) {
            // The text y of every soft key is screenHeight - 9 minus half the line height, which
            // centres the text in the bar; a 320-pixel screen with a 14-pixel line height gives y
            // 304. Alignment 0 draws from x 4, 1 ends at screenWidth - 4, and 2 centres on
            // centerX.
            TextUtil.drawText(g, prevButton.text, 4+originX, (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 0, 0);
        }
        if (nextButton != null) {
            TextUtil.drawText(g, nextButton.text, GameCanvas.screenWidth - 4+originX,
                    (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 1, 0);
        }
    }

    public final void drawRightKey(Graphics g) {
        if (rightKey != null) {
            TextUtil.drawText(g, rightKey.text, GameCanvas.screenWidth - 4+originX,
                    (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 1, 0);
        }
    }

    public final void drawLeftKey(Graphics g) {
        if (leftKey != null) {
            TextUtil.drawText(g, leftKey.text, 4+originX, (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 0, 0);
        }
    }

    public final void drawCenterKey(Graphics g) {
        if (centerKey != null) {
            TextUtil.drawText(g, centerKey.text, GameCanvas.centerX+originX, (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 2, 0);
        }
    }

    public final void drawItemRightKey(Graphics g, PanelItem item) {
        // Callers check item.rightKey first; this method reads it without a null test.
        TextUtil.drawText(g, item.rightKey.text, GameCanvas.screenWidth - 4+originX,
                (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 1, 0);
    }

    public final void drawItemLeftKey(Graphics g, PanelItem item) {
        // Callers check item.leftKey first; this method reads it without a null test.
        TextUtil.drawText(g, item.leftKey.text, 4+originX, (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 0, 0);
    }

    public final void drawItemCenterKey(Graphics g, PanelItem item) {
        if (item.centerKey != null) {
            TextUtil.drawText(g, item.centerKey.text, GameCanvas.centerX+originX,
                    (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 2, 0);
        }
    }

    public final void drawDialogKeys(Graphics g) {
        if (dialogCenter != null) {
            TextUtil.drawText(g, dialogCenter.text, GameCanvas.centerX+originX, (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 2, 0);
        }
        if (dialogLeft != null) {
            TextUtil.drawText(g, dialogLeft.text, 4+originX, (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 0, 0);
        }
        if (dialogRight != null) {
            TextUtil.drawText(g, dialogRight.text, GameCanvas.screenWidth - 4 +originX,
                    (GameCanvas.screenHeight - 9) - (TextUtil.getFontHeight() >> 1)+originY, 1, 0);
        }
    }

    public final void drawIconGrid(Graphics g) {
        int y;
        int x;
        g.setColor(0xfdedce);
        // A 122 by 120 box placed 138 pixels above the bottom edge forms the grid background.
        g.fillRect(0+originX, GameCanvas.screenHeight - 138+originY, 122, 120);
        g.setColor(0xffc672);
        g.drawRect(0+originX, GameCanvas.screenHeight - 138+originY, 122, 120);
        g.setColor(0xcc00);
        // The cursor square uses 24 pixels per cell, the same pitch the icons are laid out at.
        g.drawRect(2 + (gridCol * 24)+originX, GameCanvas.screenHeight - 138 + (gridRow * 24)+originY, 24, 24);
        // y is the bottom of the first icon row, and x counts rows, not pixels.
        y = GameCanvas.screenHeight - 114;
        x = 0;
        // 5x5 grid of icons taken from one horizontal strip
        for (int i = 0; i < 25; i += 5) {
            for (int col = 0; col < 5; col++) {
                // Icon number row*5+col is read from strip x = number * iconWidth and drawn
                // bottom-left anchored on a 24-pixel pitch; row 1, col 2 is icon 7, read from
                // strip x 140 at the default 20-pixel width.
                g.drawRegion(gridIcons, (col + i) * iconWidth,
                        0, iconWidth, iconHeight, Sprite.TRANS_NONE, 4 + (col * 24)+originX, y + (x * 24)+originY,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
            x++;
        }
    }

    public final void addItem(PanelItem item) {
        // Links the item back to this panel so its isFocused can ask the panel; adding an item
        // does not focus it.
        item.menu = this;
        items.addElement(item);
    }

    public final boolean isFocused(PanelItem item) {
        PanelItem selected;
        // Compares the focused entry with item using equals; returns false when nothing is
        // focused.
        if (selectedIndex != -1) {
            selected = (PanelItem) items.elementAt(selectedIndex);
            if (selected.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public final boolean focusItem(PanelItem item) {
        if (items == null) {
            return false;
        } else {
            PanelItem selected;
            int countComponents = items.size();
            for (int i = 0; i < countComponents; i++) {
                // Only an item whose selectable flag is still set can take focus, so asking again
                // for the item already focused returns false.
                if (item.equals((PanelItem) items.elementAt(i)) && item.selectable) {
                    if (selectedIndex != -1) {
                        selected = (PanelItem) items.elementAt(selectedIndex);
                        // The previous focus gets selectable set again and the new one has it
                        // cleared, which is how the focused item is marked.
                        selected.select();
                    }
                    selectedIndex = i;
                    selected = (PanelItem) items.elementAt(selectedIndex);
                    selected.deselect();
                    return true;
                }
            }
            return false;
        }
    }

    public final MenuItem createCloseKey(String label) {
        // Returns a soft key whose action runs the highlighted pop-up row's action and closes the
        // list, through activate.
        return new MenuItem(label, new Action() {
            private final MenuPanel menu;

            {
                menu = MenuPanel.this;
            }

            public void perform() {
                menu.activate();
            }
        });
    }

    public final MenuItem createResetKey(String label) {
        return new MenuItem(label, new Action() {
            private final MenuPanel menu;

            {
                menu = MenuPanel.this;
            }

            public void perform() {
                // Calls GameCanvas.clearKeysPressed and clearKeysDown, zeroes lastKeyCode[0], then closes the
                // pop-up list.
                GameCanvas.clearKeysPressed();

                GameCanvas.clearKeysDown();
                GameCanvas.lastKeyCode[0] = 0;
                menu.close();
            }
        });
    }

    public final void setMenu(String[] labels, Action[] actions, MenuItem prevBtn, MenuItem nextBtn, int anchor) {
        itemTexts = labels;

        // subHeight must be set before layoutItems, which reads it to place the list above the
        // soft-key bar. The list is not opened here; the caller sets subMenuOpen.
        subHeight = labels.length * 20;
        layoutItems(anchor, labels);
        itemActions = actions;
        prevButton = prevBtn;
        nextButton = nextBtn;
    }

    public final void layoutItems(int anchor, String[] items) {
        int maxWidth = 0;
        for (int i = 0; i < items.length; i++) {
            // The width is the widest label plus 20 pixels of padding.
            int width = TextUtil.stringWidth(items[i]) + 20;
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        subWidth = maxWidth;

        // anchor 1 places the menu at the right edge
        subX = anchor == 1 ? GameCanvas.screenWidth - maxWidth - 1 : 0;

        // The bottom edge sits 19 pixels above the screen bottom, on top of the soft-key bar;
        // three labels on a 320-pixel screen give subHeight 60 and subY 241.
        subY = GameCanvas.screenHeight - 19 - subHeight;

        // With subHeight equal to rows*20 this reduces to subY + 4, which is 245 in the example
        // above.
        listStartY = subY + subHeight / 2 - items.length * 20 / 2 + 4;
    }

    public final void close() {
        // Clears the pop-up list state and drops itemActions and both buttons, so setMenu is
        // needed before the list is reopened.
        subMenuOpen = false;
        subIndex = 0;
        itemActions = null;
        nextButton = null;
        prevButton = null;
    }

    public final void activate() {
        // The action runs before close. An action that calls setMenu to show another list
        // therefore has that list's actions and buttons cleared, and subMenuOpen reset, straight
        // afterwards.
        itemActions[subIndex].perform();
        close();
    }

    public final void removeItem(PanelItem item) {
        // selectedIndex goes down by one when the removed item is at or before it.
        if (item != null) {
            int index = items.indexOf(item);
            if (index != -1) {
                items.removeElementAt(index);
                if (index <= selectedIndex) {
                    selectedIndex--;
                }
            }
        }
    }

    public void handleKeys(boolean[] pressed, boolean[] released, int[] typedKey) {  

        // Grid keys are handled without returning, so the same pressed flags still reach the
        // dialog, pop-up or item handlers below.
        if (gridOpen) {
            handleGridKeys(pressed);
        }
        // An open dialog takes the whole pass: the ticker, the items and afterInput are all
        // skipped.
        if (dialogOpen) {
            handleDialogKeys(pressed);
            return;

        } else {
            // Any dialog animation flag left set is cleared once no dialog is open.
            if (TimedMessageBox.animating) {
                TimedMessageBox.animating = false;
            }
        }
        if (subMenuOpen) {
            handleMenuKeys(pressed);
        } else {
            handleItemKeys(pressed, released, typedKey);
        }
        // The ticker advances one step per input pass, and only while messages are queued.
        if (messageQueue != null) {
            if (messageQueue.size() > 0) {
                updateMessage();
            }
        }
        afterInput();
    }

    // Scrolls the front queued message in from the right edge, then drops it
    public final void updateMessage() {
        if (messageQueue != null && messageQueue.size() > 0) {
            // Loading the message and stepping one pixel below screenWidth starts the slide. Later
            // calls move five pixels until the text is at or left of originX, then the message is
            // dropped. With width 240 and originX 0 the position runs 240, 239, then 48 steps down
            // to -1, and the next call removes the message: 50 calls in all.
            if (messageX == GameCanvas.screenWidth) {
                currentMessage = (String) messageQueue.elementAt(0);
                messageWidth = TextUtil.stringWidth(currentMessage) + 20;
                messageX--;
            } else if (messageX > originX) {
                messageX -= 5;
            } else {
                messageX = GameCanvas.screenWidth;
                messageQueue.removeElementAt(0);
                currentMessage = "";
            }
        } else {
            // With an empty queue the ticker waits at screenWidth, ready to pick up the next
            // message.
            messageX = GameCanvas.screenWidth;
            currentMessage = "";
        }
    }

    public final void handleDialogKeys(boolean[] pressed) {
        // At most one key per pass, checked in the order 17, 18, 16, runs the left, right or
        // centre dialog action; its flag is cleared even when that button is null.
        if (pressed[17]) {
            if (dialogLeft != null) {
                dialogLeft.callback.perform();
            }
            pressed[17] = false;
        } else if (pressed[18]) {
            if (dialogRight != null) {
                dialogRight.callback.perform();
            }
            pressed[18] = false;
        } else if (pressed[16]) {
            if (dialogCenter != null) {
                dialogCenter.callback.perform();
            }
            pressed[16] = false;
        }
    }

    public void handlePress(int x, int y) {
        if (!subMenuOpen && !dialogOpen) {
            // Taps are mapped to items only when no overlay is open and the tap is above the
            // soft-key bar; every tap is passed to handleTap afterwards.
            if (y < GameCanvas.screenHeight - UiUtils.bottomBarHeight - 2) {
                handleDragSelect(x, y);

            }
        }
        handleTap(x, y);
    }

    public final void handleTap(int x, int y) {
         // Taps in the soft-key zones set the same keyJustPressed entries as the keys, so the next
         // input pass handles them: zone 1 as key 17, zone 2 as key 18, zone 0 as key 16.
         if (UiUtils.getTouchZone(x, y) == 1) {
             GameCanvas.keyJustPressed[17] = true;
         } else if (UiUtils.getTouchZone(x, y) == 2) {
             GameCanvas.keyJustPressed[18] = true;
         } else if (UiUtils.getTouchZone(x, y) == 0) {
             GameCanvas.keyJustPressed[16] = true;
         }
        if (subMenuOpen && !dialogOpen) {
            if (x >= subX + originX && x <= subX + subWidth + 10) {
                System.out.println("y " + y + " beginY " + listStartY);
                if (y >= listStartY && y <= listStartY + itemTexts.length * 20) {
                    // The row is y relative to listStartY at 20 pixels per row; with listStartY
                    // 245, y 270 picks row 1. A tap on the very bottom edge yields
                    // itemTexts.length and is clamped to the last row.
                    int selected = (y - listStartY) / 20;
                    // The first tap on a row highlights it; a second tap on the highlighted row
                    // runs its action.
                    if (selected != subIndex) {
                        subIndex = selected;
                        if (subIndex >= itemTexts.length) {
                            subIndex = itemTexts.length - 1;
                        }
                    } else {
                        activate();
                    }
                }
            }
            // A tap to the right of the list and above its top closes it.
            if (x > subWidth + subX && y < subY) {
                close();
            }
        }
    }

    public final void handleDragSelect(int x, int y) {
        if (selectedIndex != -1) {
            PanelItem top;
            PanelItem bottom;
            // The first item's top is read once and kept; later layout changes do not refresh it.
            if (firstItemY == -1) {
                firstItemY = ((PanelItem) items.elementAt(0)).y;
            }
            int countItem = items.size();
            int lastItemY = ((PanelItem) items.elementAt(countItem - 1)).y + ((PanelItem) items.elementAt(countItem - 1)).getHeight();
            if (y >= firstItemY && y <= lastItemY) {
                int currentItem = indexAt(y + originY);
                if (currentItem != -1) {
                    // Direction codes follow the key handling: 13 towards later items, 12 towards
                    // earlier ones, 16 for a tap on the focused item.
                    int dir = 13;
                    if (currentItem >= countItem) {
                        currentItem = countItem - 1;
                        
                    }

                    if (currentItem < selectedIndex) {
                        dir = 12;
                    } else if (currentItem == selectedIndex) {
                        dir = 16;
                    }
                    // The focused item must accept leaving in that direction, and the tapped item
                    // must accept it too, before focus moves; a tap on the focused item only
                    // offers it code 16.
                    if (((PanelItem) items.elementAt(selectedIndex)).handleAction(dir)) {
                        if (dir != 16) {

                            if (((PanelItem) items.elementAt(currentItem)).handleAction(dir)) {
                                top = (PanelItem) items.elementAt(selectedIndex);
                                top.select();
                                selectedIndex = currentItem;
                                bottom = (PanelItem) items.elementAt(selectedIndex);
                                bottom.deselect();
                            }
                        }
                    }
                }
            }
        }
    }

    public final int indexAt(int y) {
        // Searches linearly for the first item whose range from top to bottom, both ends
        // inclusive, contains y. At a shared boundary the earlier item wins, and -1 is returned
        // when no item matches.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            int top = ((PanelItem) items.elementAt(i)).y;
            int bottom = top + ((PanelItem) items.elementAt(i)).getHeight();
            if (y >= top && y <= bottom) {
                return i;
            }
        }
        return -1;
    }

    public final void handleItemKeys(boolean[] pressed, boolean[] released, int[] typedKey) {
        if (selectedIndex != -1) {
            PanelItem item;
            // A positive typed key code goes straight to the focused item, is consumed, and ends
            // the pass early, so no item update runs this time.
            if (typedKey[0] > 0) {
                ((PanelItem) items.elementAt(selectedIndex)).handleAction(typedKey[0]);
                typedKey[0] = 0;
                GameCanvas.clearKeysPressed();
                return;
            }
            // Key codes 0 to 20 are offered in turn to the focused item. Only when it accepts one
            // are navigation (12, 13) and the soft keys (17, 18, 16) acted on; a rejected key is
            // cleared.
            for (int keyCode = 0; keyCode < 21; keyCode++) {
                if (pressed[keyCode]) {
                    if (selectedIndex != -1 && ((PanelItem) items.elementAt(selectedIndex)).handleAction(keyCode)) {                        
                        ((PanelItem) items.elementAt(selectedIndex)).keyState = 0;

                        if (keyCode == 12) {
                            selectPrevious(keyCode);
                            pressed[keyCode] = false;
                        } else if (keyCode == 13) {
                            selectNext(keyCode);
                            pressed[keyCode] = false;
                        } else if (keyCode == 17) {
                            Action action = null;
                            if (leftKey != null) {
                                action = leftKey.callback;                              
                            }

                            // the focused item's own soft key overrides the panel's
                            if (selectedIndex != -1 && (item = (PanelItem) items.elementAt(selectedIndex)).leftKey != null) {
                                action = item.leftKey.callback;                               
                            }

                            if (action != null) {
                                action.perform();
                            }
                            pressed[keyCode] = false;
                        } else if (keyCode == 18) {
                            Action action = null;
                            if (rightKey != null) {
                                action = rightKey.callback;
                            }

                            if (selectedIndex != -1 && (item = (PanelItem) items.elementAt(selectedIndex)).rightKey != null) {
                                action = item.rightKey.callback;                               
                            }

                            if (action != null) {
                                action.perform();
                            }
                            pressed[keyCode] = false;
                        } else if (keyCode == 16) {
                            Action action = null;
                            if (centerKey != null) {
                                action = centerKey.callback;
                            }

                            if (selectedIndex != -1 && (item = (PanelItem) items.elementAt(selectedIndex)).centerKey != null) {
                                action = item.centerKey.callback;                               
                            }

                            if (action != null) {
                                action.perform();
                            }
                            pressed[keyCode] = false;
                        }
                    } else {
                        pressed[keyCode] = false;
                    }
                }
                // Released keys are passed to the focused item's onAction whether or not the press
                // was accepted.
                if (released[keyCode] && selectedIndex != -1) {
                    ((PanelItem) items.elementAt(selectedIndex)).onAction(keyCode);
                }
            }
        } else {
            // With nothing focused only the panel soft keys apply, one per pass, in the order 17,
            // 18, 16.
            if (pressed[17]) {
                Action action = null;
                if (leftKey != null) {
                    action = leftKey.callback;
                }
                if (action != null) {
                    action.perform();
                }
                pressed[17] = false;
            } else if (pressed[18]) {
                Action action = null;
                if (rightKey != null) {
                    action = rightKey.callback;
                }
                PanelItem item;
                if (selectedIndex != -1 && (item = (PanelItem) items.elementAt(selectedIndex)).rightKey != null) {
                    action = item.rightKey.callback;
                }
                if (action != null) {
                    action.perform();
                }
                pressed[18] = false;
            } else if (pressed[16]) {
                if (centerKey != null && centerKey.callback != null) {
                    centerKey.callback.perform();
                }
                pressed[16] = false;
            }
        }
        // Every item gets update() once per pass, after key handling.
        int count = items.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                PanelItem item = (PanelItem) items.elementAt(i);
                item.update();
            }
        }        
    }

    public void afterInput()
    {
    }

    private void selectPrevious(int dir) {
        // Walks towards index 0, asking each item to accept dir; the first to accept takes focus,
        // and running past index 0 keeps the current focus. With focus on 3, item 2 rejecting and
        // item 1 accepting, focus moves to 1.
        int currentItem = selectedIndex;
        while (true) {
            currentItem--;
            if (currentItem == -1) {
                currentItem = selectedIndex;
                break;

            }
            if (((PanelItem) items.elementAt(currentItem)).handleAction(dir)) {
                break;
            }

        }
        if (selectedIndex != -1) {
            ((PanelItem) items.elementAt(selectedIndex)).select();
        }
        selectedIndex = currentItem;
        if (selectedIndex != -1) {
            ((PanelItem) items.elementAt(selectedIndex)).deselect();
        }
    }

    private void selectNext(int dir) {
        // Mirrors selectPrevious towards the end of items: it stops at items.size() and keeps the
        // current focus when no later item accepts.
        int currentItem = selectedIndex;
        while (true) {
            currentItem++;
            if (currentItem == items.size()) {
                currentItem = selectedIndex;
                break;

            }
            if (((PanelItem) items.elementAt(currentItem)).handleAction(dir)) {
                break;

            }

        }
        if (selectedIndex != -1) {
            ((PanelItem) items.elementAt(selectedIndex)).select();
        }
        selectedIndex = currentItem;
        if (selectedIndex != -1) {
            PanelItem item = (PanelItem) items.elementAt(selectedIndex);
            item.deselect();
        }
    }

    public final void handleGridKeys(boolean[] keys) {
        if (keys[15]) {
            // Key 15 steps forward in row-major order with wrap-around; index 4 (row 0, col 4)
            // becomes 5 (row 1, col 0), and 24 wraps to 0 at row 0.
            gridIndex = (gridIndex + 1) % 25;
            gridCol++;
            if (gridIndex % 5 == 0) {
                gridRow = (gridRow + 1) % 5;
                gridCol = 0;
            }
        } else if (keys[14]) {
            // Key 14 steps back: leaving column 0 moves up a row and the column wraps to 4. Index
            // 5 becomes 4 at row 0, col 4, and stepping back from 0 wraps to 24 at row 4, col 4.
            if ((gridIndex % 5 == 0) && gridRow > 0) {
                gridRow--;
            }
            gridCol = gridCol > 0 ? gridCol - 1 : 4;
            gridIndex--;
            if (gridIndex < 0) {
                gridIndex = 24;
                gridRow = gridCol = 4;
            }
        } else if (keys[12]) {
            // Keys 12 and 13 move one row, stopping at rows 0 and 4 rather than wrapping.
            if (gridRow > 0) {
                gridRow--;
                gridIndex -= 5;
            }
        } else if (keys[13]) {
            if (gridRow < 4) {
                gridRow++;
                gridIndex += 5;
            }
        } else if ((keys[16] || keys[17])) {
            if (fireKey != null && fireKey.callback != null) {
                fireKey.callback.perform();
            }
        }
        else if (keys[18] && altKey != null && altKey.callback != null) {
            altKey.callback.perform();
        }
    }

    public final void handleMenuKeys(boolean[] keys) {
        if (keys[18]) {
            if (nextButton != null && nextButton.callback != null) {
                nextButton.callback.perform();
            }
            keys[18] = false;
        } else if (keys[12]) {
            // Keys 12 and 13 move the highlight with wrap-around: row 0 goes up to the last row,
            // and the last row goes down to 0.
            subIndex--;
            if (subIndex < 0) {
                subIndex = itemTexts.length - 1;
            }
            keys[12] = false;
        } else if (keys[13]) {
            subIndex = (subIndex + 1) % itemTexts.length;
            keys[13] = false;
        } else if ((keys[17] || keys[16])) {
            System.out.println("key fire update menu");
            activate();
            // Both fire flags are cleared so the same press is not handled again after the list
            // closes.
            keys[17] = false;
            keys[16] = false;
        }
    }

    public final void showBusy() {
        // Opens a please-wait dialog with no buttons, so handleDialogKeys cannot close it;
        // dialogOpen stays true until other code clears it.
        dialogOpen = true;
        TimedMessageBox.animating = true;
        dialogTimer = 1800;
        TimedMessageBox.show(TextUtil.wrapText(UiText.getPleaseWait(), GameCanvas.screenWidth - 20), true, 0);
        dialogCenter = null;
        dialogRight = null;
        dialogLeft = null;
    }

    public final void showInfo() {
        dialogOpen = true;
        TimedMessageBox.show(TextUtil.wrapText(UiText.getPleaseWait(), GameCanvas.screenWidth - 20), true, 0);
        dialogCenter = null;
        dialogRight = null;
        dialogLeft = null;
        // The Close button only clears dialogOpen; TimedMessageBox.animating is then cleared by
        // the next handleKeys pass that finds no dialog open.
        dialogCenter = new MenuItem(UiText.getClose(), new Action() {
            private final MenuPanel menu;

            {
                menu = MenuPanel.this;
            }

            public void perform() {
                menu.dialogOpen = false;
            }
        });
    }

    public final void showChoice(String message, MenuItem yesBtn, MenuItem noBtn, MenuItem backBtn) {
        dialogOpen = true;
        TimedMessageBox.show(TextUtil.wrapText(message, GameCanvas.screenWidth - 20), true, 0);
        // The buttons map to the left, right and centre dialog keys; any of them may be null,
        // which leaves that key without effect.
        dialogLeft = yesBtn;
        dialogRight = noBtn;
        dialogCenter = backBtn;
    }

    public final void showMessage(String message) {
        dialogOpen = true;
        TimedMessageBox.show(TextUtil.wrapText(message, GameCanvas.screenWidth - 20), true, 0);
        dialogCenter = null;
        dialogRight = null;
        dialogLeft = null;
        // The Close button here also clears the animation flag and closes any open pop-up list.
        dialogCenter = new MenuItem(UiText.getClose(), new Action() {
            private final MenuPanel menu;

            {
                menu = MenuPanel.this;
            }

            public void perform() {
                menu.dialogOpen = false;
                TimedMessageBox.animating = false;
                menu.close();
            }
        });

    }

    /**
     * Drawn first by paint; empty by default.
     */
    public void paintBackground(Graphics g) {
    }
}
