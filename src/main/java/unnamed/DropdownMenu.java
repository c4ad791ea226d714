/*
 * Draws a one-line selection box with an arrow cell and, when open, a list of up to three rows
 * above it with a highlighted row that follows the selection. addItem grows the width to fit each
 * entry and recomputes the visible row count. handleAction moves index, the highlight row
 * cursorRow and the window start scrollTop together, so the item at scrollTop + cursorRow is the
 * one at index. paint reads those values, and selectedText holds the chosen entry shown in the
 * closed box.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Mục menu dạng dropdown (kéo xuống chọn).
 * Hiển thị một ô, có mũi tên; khi chọn thì mở danh sách các lựa chọn.
 */
public final class DropdownMenu extends PanelItem {

	public Vector items = new Vector();
	public int index = 0;
	public int listHeight;
	public int scrollTop;
	public int visibleCount;
	public int cursorRow;
	public boolean open = false;	
	public String selectedText = "";

	public DropdownMenu(int x, int y, int width, String names[]) {
		this.x =x;
		this.y = y;
		this.width = width;
		for (int i = 0; i < names.length; i++) {
			addItem(names[i]);
		}
		// The box is one bottom bar tall, and the centre key is an empty label with a no-op
		// action.
		this.height = UiUtils.bottomBarHeight;
		this.centerKey = new MenuItem("", new Action() {
			public void perform() {}
		});
	}

	public void update() { }

	public void paint(Graphics g) {
		if (items.size() > 0) {
			g.setColor(0xffffff);
			g.fillRect(x, y, width, height);
			g.setColor( isFocused() ? 0xFFEA00 : 0x1D3CF0 );
			g.drawRect(x, y, width, height);
			UiUtils.drawTwoToneBox(g, x + width - 15, y + 1, 15, height - 2, UiUtils.getThemeColor(0x0), UiUtils.getThemeColor(0x0));
			g.drawImage(ImageResources.arrowImages[1], x + width - 7, y + height /2 , Graphics.HCENTER | Graphics.VCENTER);
			TextUtil.drawText(g, selectedText, x +2, y+1, 0, 0);
			if (open ) {
				g.setColor(0xffffff);
				g.fillRect(x, y - 60, width, 60);
				g.setColor(isFocused() ? 0xFFEA00 : 0x1D3CF0);
				g.drawRect(x, y - 60, width, 60);
				g.setColor(UiUtils.getAccentColor(0x0));
				// The highlight is 18 px inside a 20 px row, so cursorRow 2 covers y-19 to y-2,
				// just above the box.
				g.fillRect(x+1, y - 60 + (cursorRow * 20) + 1, width-2, 18);
				for (int i = 0; i < visibleCount; i++) {	
					// Rows sit at y-60, y-40 and y-20 for i = 0, 1 and 2, centred on the box, and
					// show the window that begins at scrollTop.
					TextUtil.drawText(g, (String) items.elementAt(i + scrollTop), x+(width / 2) +2, y - (3 - i) * 20, 2, 0); 
				}
			}
		}
	}

	/**
	 * Xử lý nút: phím 13/12 thay đổi lựa chọn khi menu đang mở, phím 16 mở/đóng menu.
	 * @param keyCode mã phím
	 * @return false nếu vừa đổi lựa chọn trong menu đang mở, true trong các trường hợp còn lại
	 */

	public boolean handleAction(int keyCode) {
		if( keyCode == 13 ) {
			if( open ) {
				if(index < items.size() - 1) {
					index++;
				}
				// The highlight moves down to the last visible row (2), and after that the window
				// scrolls instead, but never past size - 3 or the last item. With five items, three
				// presses give index 3, cursorRow 2 and scrollTop 1, so row 2 shows item 3.
				if(cursorRow < 2 && scrollTop + cursorRow < index) {
					cursorRow++;
				}
				else {
					if(scrollTop < items.size() - 3) {
						scrollTop++;
					}
				}
				selectedText = (String)items.elementAt(index);
				// False is returned only when an open list used the key; a closed list returns
				// true so the key passes on.
				return false;
			}else {
				return true;
			}
		}else if( keyCode == 12 ) {
			if( open ) {
				if(index > 0) {
					index--;
				}
				if(cursorRow > 0) {
					cursorRow--;
				}
				else {
					if(scrollTop > 0) {
						scrollTop--;
					}
				}
				selectedText = (String)items.elementAt(index);
				return false;
			}else {
				return true;
			}
		}else if( keyCode == 16 ) {
			open = !open;
			if(open) {
				// Opening refreshes the label from index.
				selectedText = (String)items.elementAt(index);
			}
		}
		return true;
	}

	public  void addItem( String name ) {
		if( selectedText.equals("") ) {
			selectedText = name;
		}
		items.addElement(name);
		int len = TextUtil.stringWidth(name);
		// 25 px are kept for the 15 px arrow cell plus text margins; for example, a 90 px name in
		// a 100 px box widens it to 115.
		if(width -25 < len) {
			width = len + 25;
		}	
		// listHeight and visibleCount are capped at three rows (60 px and 3 items); two items give 40
		// and 2.
		listHeight =20 * items.size();
		visibleCount = (items.size() > 3) ? 3 : items.size();
		if(listHeight > 60) {
			listHeight = 60;
		}
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		// Only half the given width is kept, and the height is left unchanged.
		this.width = width >> 1;
	}

}
