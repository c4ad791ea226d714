/*
 * The 24 tables of one room as a 4 x 6 grid: number, state and the names at each table. Keys and
 * taps move chosenTable; the centre key sits down there, the left key watches it and the right key
 * goes back to the lobby.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * chosenTable is static. It is shared by all instances and is not reset by the constructor, so a
 * newly opened grid starts on the table chosen last time.
 */
public final class TableGridScreen extends MenuPanel {

    /**
     * 0-based index of the chosen table.
     */
    public static int chosenTable = 0;
    /**
     * TableInfo entries, where index i holds table id i + 1.
     */
    public Vector tables = new Vector();
    public int room;
    /**
     * Indexed by TableInfo.state, which must be 0, 1 or 2.
     */
    private static final int[] stateColors = {0xd4ffd4, 0xffe0a2, 0xff9c9c};

    public TableGridScreen(int room) {
        this.room = room;
        pendingText = "Danh sách bàn";
        // room is 0-based, so room 0 is titled "Phòng 1".
        subtitle = new StringBuffer("Phòng ").append(room + 1).toString();
        GameController.background = GameController.tableBackground;
        loadTables();
        leftKey = new MenuItem("Xem", new Action() {
            public void perform() {
                // The watch and sit-down requests send RoomListScreen.selectedRoom rather than the
                // room field.
                MessageSender.sendWatch(chosenTable, LoginScreen.currentUser, RoomListScreen.selectedRoom);
            }
        });
        centerKey = new MenuItem(UiText.getSelect(), new Action() {
            public void perform() {
                MessageSender.sendSitDown(chosenTable, LoginScreen.currentUser, RoomListScreen.selectedRoom);
            }
        });
        rightKey = new MenuItem(UiText.getExit(), new Action() {
            public void perform() {
                GameController.getInstance().showLobby();
            }
        });
    }

    /**
     * Fills tables anew with the room's 24 free tables.
     */
    public final void loadTables() {
        // Builds a new Vector instead of clearing the old one. Every entry starts with state 0 and
        // empty names.
        tables = new Vector();
        for (int i = 0; i < 24; i++) {
            TableInfo t = new TableInfo();
            t.id = i + 1;
            tables.addElement(t);
        }
    }

    private int cellWidth() {
        return GameCanvas.screenWidth / 4;
    }

    private int cellHeight() {
        // The grid leaves 22 pixels at the top and 20 at the bottom. A 320-pixel screen gives (320
        // - 42) / 6 = 46 pixels per row.
        return (GameCanvas.screenHeight - 22 - 20) / 6;
    }

    /**
     * Only the first matching code in this order acts in a call. Codes 14 and 15 step by one and
     * cross row ends, so 4 goes to 3. Codes 12 and 13 step by a row of four. The guards keep the
     * index within 0 to 23.
     */
    public final void handleKeys(boolean[] pressed, boolean[] released, int[] typed) {
        if (!dialogOpen && !subMenuOpen) {
            if (pressed[14] && chosenTable > 0) {
                chosenTable--;
            } else if (pressed[15] && chosenTable < 23) {
                chosenTable++;
            } else if (pressed[12] && chosenTable > 3) {
                chosenTable -= 4;
            } else if (pressed[13] && chosenTable < 20) {
                chosenTable += 4;
            }
        }
        super.handleKeys(pressed, released, typed);
        // Clearing comes after super.handleKeys, so the parent still sees this frame's presses and
        // the next call does not repeat them.
        GameCanvas.clearKeysPressed();
    }

    public final void handlePress(int x, int y) {
        // Integer division truncates toward zero, so any y from 1 to 21 also gives row 0. The y >=
        // 22 test keeps taps in the header out of the grid.
        int row = (y - 22) / cellHeight();
        if (y >= 22 && row < 6 && !dialogOpen && !subMenuOpen) {
            // Clamping the column sends the leftover pixels at the right edge to the last column.
            // At width 250 cells are 62 wide, and x 249 gives 4, which is clamped to 3.
            int index = row * 4 + Math.min(x / cellWidth(), 3);
            if (index == chosenTable) {
                // The first tap on a table only chooses it. A second tap on the chosen table marks
                // key code 16 as just pressed for the next key pass.
                GameCanvas.keyJustPressed[16] = true;
            } else {
                chosenTable = index;
            }
        } else {
            super.handlePress(x, y);
        }
    }

    public final void paintContent(Graphics g) {
        int w = cellWidth();
        int h = cellHeight();
        int line = TextUtil.getFontHeight();
        for (int i = 0; i < 24 && i < tables.size(); i++) {
            TableInfo t = (TableInfo) tables.elementAt(i);
            int x = (i % 4) * w;
            int y = 22 + (i / 4) * h;
            g.setColor(i == chosenTable ? 0xffea00 : 0x8fbc07);
            g.fillRect(x + 1, y + 1, w - 2, h - 2);
            g.setColor(stateColors[t.state]);
            g.fillRect(x + 3, y + 3, w - 6, h - 6);
            TextUtil.drawText(g, new StringBuffer("Bàn ").append(t.id).toString(), x + w / 2, y + 3, 2, 0);
            TextUtil.drawText(g, shortName(t.master), x + w / 2, y + 3 + line, 2, 0);
            // The third line is drawn only if three text lines fit in the cell. With h 46 and a
            // 14-pixel font, 3 + 42 = 45 fits.
            if (y + 3 + 3 * line <= y + h) {
                TextUtil.drawText(g, shortName(t.userId), x + w / 2, y + 3 + 2 * line, 2, 0);
            }
        }
    }

    private static String shortName(String name) {
        // Names longer than six characters are cut to six plus "..", so "player12" becomes
        // "player..".
        return name.length() > 6 ? name.substring(0, 6) + ".." : name;
    }
}
