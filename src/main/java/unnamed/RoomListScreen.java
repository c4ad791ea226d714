/*
 * Shows a scrollable list of rooms, one row 60 pixels tall per entry in rooms, with an icon and
 * three text lines: room number, stake per game and free tables. The player picks a room with the
 * up and down keys or by tapping the same row twice. Confirming checks the room's entry before
 * sending a challenge request; otherwise it opens a closable dialog. Each tick, afterInput calls
 * update, which eases originX/originY toward targetX/padding. The static roomName,
 * selectedRoom and leaving fields are shared with other classes, for example StartGameAction
 * resets selectedRoom.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoomListScreen extends MenuPanel {
    /**
     * Fixed at 9 and used only for the scroll limit and the tap area; the painted rows follow
     * rooms.size() instead.
     */
    private int roomCount = 9;
/**
 * The panel size comes from the canvas object returned by GameCanvas.getInstance. The scroll limit
 * is computed only here, so it does not follow later changes to the room list.
 */
public RoomListScreen() {
        this.panelHeight = GameCanvas.getInstance().getHeight();
        this.panelWidth = GameCanvas.getInstance().getWidth();
        this.computeScrollLimit();
        this.initMenus();
    }

    /**
     * The left key toggles the popup menu, the right key asks to confirm leaving, and the centre
     * key tries to enter the selected room.
     */
    private void initMenus() {
        this.subtitle = "Danh sách phòng";
        this.leftKey = new MenuItem("Menu", new MainMenuAction(this));
        this.rightKey = new MenuItem(UiText.getExit(), new StartGameAction(this));
        this.centerKey = new MenuItem("Chọn", new Action() {
            public void perform() {
                RoomListScreen.onConfirm(RoomListScreen.this);
            }
        });
    }

    public void onResize(int newWidth, int newHeight) {
        super.onResize(newWidth, newHeight);
    }

    public void paintContent(Graphics g) {
        // Resets the translation to list coordinates first, so the fill at originX/originY covers
        // exactly the visible area and the anchor-3 (centred) background follows the scroll.
        this.paintBackground(g);
        g.setColor(482823);
        g.fillRect(this.originX, this.originY, GameCanvas.screenWidth, 400);
        g.drawImage(GameController.background, GameCanvas.centerX, GameCanvas.centerY + this.originY, 3);
        this.paintRoomSelector(g);
        this.paintRoomInfo(g);
    }

    /**
     * Draws the highlight band as a 60-pixel rect with a 58-pixel rect one pixel inside it, which
     * leaves a border. For index 2 the outer rect spans y 139 to 199 and the inner one y 140 to
     * 198.
     */
    private void paintRoomSelector(Graphics g) {
        g.setColor(13408614);
        g.fillRect(0, this.selectedRoom * 60 + 19, this.panelWidth, 60);
        g.setColor(143, 188, 7);
        g.fillRect(0, this.selectedRoom * 60 + 20, this.panelWidth, 58);
        for (int i = 0; i < this.rooms.size(); ++i) {
            g.drawImage(roomImage, 10, 30 + 60 * i, 0);
        }
    }

    /**
     * Text sits at offsets 20, 37 and 53 within each row, to the right of the icon. The shown room
     * number is index+1, the stake comes from Slot.timestamp and the free tables from Slot.count.
     */
    private void paintRoomInfo(Graphics g) {
        for (int i = 0; i < this.rooms.size(); ++i) {
            Slot r = (Slot)this.rooms.elementAt(i);
            TextUtil.drawText(g, new StringBuffer("Mã phòng: ").append(i + 1).toString(), 20 + roomImage.getWidth() + 0, 20 + 60 * i, 0, 2);
            TextUtil.drawText(g, new StringBuffer("Tiền cược mỗi ván: ").append(r.timestamp).toString(), 20 + roomImage.getWidth() + 0, 37 + 60 * i, 0, 2);
            TextUtil.drawText(g, new StringBuffer("Số bàn còn trống: ").append(r.count).toString(), 20 + roomImage.getWidth() + 0, 53 + 60 * i, 0, 2);
        }
        // Restores the clip to the visible screen, expressed in the translated list coordinates.
        g.setClip(this.originX, this.originY, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void handleKeys(boolean[] keyDown, boolean[] keyJustPressed, int[] keyCodes) {
        // While the popup menu is open, key input goes only to the menu. Otherwise keys 12 and 13
        // move the selection with wraparound: up from 0 goes to the last room, down from the last
        // goes to 0.
        if (this.subMenuOpen) {
            this.handleMenuKeys(keyDown);
        } else if (keyDown[12] && !this.dialogOpen) {
            this.selectedRoom = --this.selectedRoom < 0 ? Math.max(this.rooms.size() - 1, 0) : this.selectedRoom;
            // Sets the scroll target so the selected row sits near the vertical centre. For
            // example, index 3 with centerY 160 gives 30+180-160 = 50.
            this.targetY = 30 + this.selectedRoom * 60 - GameCanvas.centerY;
        } else if (keyDown[13] && !this.dialogOpen) {
            this.selectedRoom = ++this.selectedRoom > this.rooms.size() - 1 ? 0 : this.selectedRoom;
            this.targetY = 30 + this.selectedRoom * 60 - GameCanvas.centerY;
        }
        // While a dialog is open, dialogTimer counts down. When it reaches zero with
        // TimedMessageBox.animating still set, the connection error is shown once and the
        // connection is closed. The flag is then cleared so this does not repeat.
        if (this.dialogOpen) {
            if (this.dialogTimer > 0) {
                --this.dialogTimer;
            }
            else if (TimedMessageBox.animating) {
                this.showMessage(UiText.getGprsError());
                ServerConnection.disconnect();
                TimedMessageBox.animating = false;
            }
            this.checkRoomEntry();
        }
        super.handleKeys(keyDown, keyJustPressed, keyCodes);
        GameCanvas.clearKeysPressed();
    }

    private void computeScrollLimit() {
        // Gives the largest originY: list height (20 + 60 per room + 10) minus screen height plus
        // two bottom bars. With 9 rooms, height 320 and bars of 20, that is 290. A list that fits
        // gets 0.
        this.maxOriginY = 20 + this.roomCount * 60 - GameCanvas.screenHeight + UiUtils.bottomBarHeight * 2 + 10;
        if (this.maxOriginY < 0) {
            this.maxOriginY = 0;
        }
    }

    // Eases the view origin toward the scroll target in 1/16 steps, clamped to the margins.
    public void update() {
        if (this.originX == this.targetX && this.originY == this.targetY) {
            return;
        }
        // Adds the distance times 4 to an accumulator and moves by whole sixteenths of it, keeping
        // the low 4 bits as remainder so slow motion is not lost. This moves about a quarter of
        // the gap per tick: from 0 toward 80, cursorY gains 320 and originY moves 20.
        this.itemCount = this.targetX - this.originX << 2;
        this.lineHeight = this.targetY - this.originY << 2;
        this.cursorX += this.itemCount;
        this.originX += this.cursorX >> 4;
        this.cursorX &= 15;
        this.cursorY += this.lineHeight;
        this.originY += this.cursorY >> 4;
        this.cursorY &= 15;
        if (this.originX < 0) {
            this.originX = 0;
        }
        if (this.originX > this.maxOriginX) {
            this.originX = this.maxOriginX;
        }
        if (this.originY < 0) {
            this.originY = 0;
        }
        if (this.originY > this.maxOriginY) {
            this.originY = this.maxOriginY;
        }
    }

    public void paintBackground(Graphics g) {
        // Clears any existing translation, then shifts by the scroll origin so later drawing uses
        // list coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.originX, -this.originY);
    }

    public void afterInput() {
        // While leaving is set, counts 15 ticks, then clears the flag, closes the connection and
        // empties lastMessage. It also resets roomSettled so the next entry check can resend.
        if (leaving) {
            if (this.dialogTimer < 15) {
                ++this.dialogTimer;
            }
            else {
                leaving = false;
                ServerConnection.disconnect();
                ServerConnection.lastMessage = "";
                roomSettled = false;
            }
        }
        this.update();
    }

    private void enterSelectedRoom() {
        // Resetting the counter lets checkRoomEntry run its single refresh again for this attempt.
        this.entryWaitTicks = 0;
        int roomId;
        // A slot value of 48 or more counts as a full room.
        boolean full = (roomId = ((Slot)this.rooms.elementAt(this.selectedRoom)).slot) >= 48;
        if (full) {
            MenuItem backButton = new MenuItem(UiText.getClose(), new Action() {
                public void perform() {
                    RoomListScreen.this.dialogOpen = false;
                }
            });
            GameController.inviteActive = false;
            this.showChoice("Hiện nay phòng đã hết bàn. Bạn vui lòng vào phòng khác",
                backButton,
                null,
                null);
        } else if (LoginScreen.lastLoginTime < ((Slot)this.rooms.elementAt(this.selectedRoom)).timestamp && this.selectedRoom != 0) {
            MenuItem backButton = new MenuItem(UiText.getClose(), new Action() {
                public void perform() {
                    RoomListScreen.this.dialogOpen = false;
                }
            });
            this.showChoice("Xin lỗi, số coin bạn có không đủ để vào phòng này", backButton, null, null);
        } else {
            // The server gets the 1-based room number.
            MessageSender.sendEnterRoom(this.selectedRoom + 1, LoginScreen.currentUser);
            RoomListScreen.roomName = new StringBuffer("Room ").append(this.selectedRoom + 1).toString();
        }
    }

    // While waiting for the server's reply, refresh once; once a reply arrives, resend the room request once.
    private void checkRoomEntry() {
        if (ServerConnection.lastMessage.equals("") && this.entryWaitTicks < 1) {
            ++this.entryWaitTicks;
            GameCanvas.getInstance().connect();
        } else if (!ServerConnection.lastMessage.equals("") && !this.roomSettled && this.entryWaitTicks > 0) {
            MessageSender.sendEnterRoom(this.selectedRoom + 1, LoginScreen.currentUser);
            this.roomSettled = true;
        }
    }

    public void handlePress(int touchX, int touchY) {
        // Converts the touch to list coordinates. Taps count only inside the list band and when no
        // menu or dialog is open.
        int worldY = this.originY + touchY;
        if (worldY > 20 && touchY < this.panelHeight - 20 && !this.subMenuOpen && worldY < 560 && !this.dialogOpen) {
            this.targetY = this.originY + touchY - GameCanvas.centerY;
            if (worldY < 20 + this.rooms.size() * 60) {
                // Each 60-pixel row starts 20 pixels down, so worldY 145 gives row (145-20)/60 =
                // 2.
                int slotIndex = (worldY - 20) / 60;
                // A second tap on the same row confirms the selection.
                if (this.lastClickedIndex == slotIndex) {
                    this.selectedRoom = slotIndex;
                    RoomListScreen.roomName = new StringBuffer("Room ").append(this.selectedRoom + 1).toString();
                    // Flags key 16 in GameCanvas.keyJustPressed, so the confirm goes through the
                    // key path.
                    GameCanvas.keyJustPressed[16] = true;
                } else {
                    this.lastClickedIndex = slotIndex;
                    this.selectedRoom = slotIndex;
                }
            }
        } else {
            // Other taps go to MenuPanel, for example on the soft-key bar.
            super.handlePress(touchX, touchY);
        }
    }

    /**
     * Static entry point used by the centre key and by the first entry of the popup menu.
     */
    public static void onConfirm(RoomListScreen screen) {
        screen.enterSelectedRoom();
    }

    public static String roomName = "";
    /**
     * Static, so the selection outlives this screen instance.
     */
    public static int selectedRoom = 0;
    public static Image roomImage = null;
    public static boolean leaving = false;
    /**
     * Holds Slot entries: slot decides if the room is full, timestamp is the stake and count is
     * the free tables.
     */
    public Vector rooms = new Vector();
    /**
     * -1 means no earlier tap, so the first tap on any row only selects it.
     */
    public int lastClickedIndex = -1;
    private int entryWaitTicks = 0;
    private boolean roomSettled = false;
    static {
        // The icon loads once per class; on IOException roomImage stays null.
        try {
            roomImage = Image.createImage("/img/room.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
