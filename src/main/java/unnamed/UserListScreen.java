/*
 * Shows a scrollable list of UserInfo rows, each 60 px tall, starting at y 20, with a highlighted
 * selection and soft keys to invite, add or remove friends, and leave. The no-argument constructor
 * builds the friend-list buttons and the titled one builds the online-list buttons; both lock
 * global input and mark the list visible until Thoát unlocks it. Keys and taps set selectedUser
 * and a target scroll value in targetY, and update() moves originY toward that target each frame,
 * within the limit set by updateScrollLimit. An invitation starts a countdown that paintContent
 * advances on every paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class UserListScreen extends MenuPanel {
	/** danh sách user */
	public Vector users = new Vector();
	/** tên người đang được mời (khi inviting) */
	public String inviteeName = "";
	/** bộ đếm chờ trả lời mời */
	public int inviteCountdown = 15;

	/** bộ đếm tick (dùng cho đếm ngược mời) */
	public int inviteTicks;
	public boolean inviting = false;

	/** index của user đang được chọn trong danh sách */
	public int selectedUser = 0;
	/**
	 * Y of the first row; row tops are listTop + index * 60 in both drawUserList and handlePress.
	 */
	private int listTop = 20;
	/** menu "Đóng" cho hộp thoại */
	public MenuItem closeButton;
	/** hàng (row) vừa bấm; bấm lại cùng hàng thì coi như phím chọn */
	public int pressedRow = -1;
	/**
	 * Counts the single canvas refresh that checkPendingMessage does while no server message is
	 * waiting.
	 */
	private int blinkCount = 0;

	private boolean chatSeen = false;
	/**
	 * Static, so every instance shares the removal wait in afterInput.
	 */
	public static boolean removing;

	public UserListScreen() {
		panelHeight = GameCanvas.getInstance().getHeight();
		panelWidth = GameCanvas.getInstance().getWidth();
		GameController.background = GameController.tableBackground;
		GameController.inputLocked = true;
		GameController.listVisible = true;
		this.pendingText = "List Friend";
		this.subtitle = "Danh sách bằng hữu";
		createDefaultButtons();
	}

	private void createDefaultButtons() {
		closeButton = new MenuItem("Đóng", new Action() {
			public void perform() {
				// Closing hides the dialog and ends the invite countdown.
				dialogOpen = false;
				inviting = false;
			}
		});
		centerKey = new MenuItem("Mời", new Action() {
			public void perform() {
				inviteSelected();
				// The countdown is reset after the invite is sent, so each new invitation starts
				// from 15.
				inviteCountdown = 15;
			}
		});
		leftKey = new MenuItem("Menu", new Action() {
			public void perform() {
				// The same key opens and closes the submenu. Its entries are rebuilt each time,
				// and both act on the row at selectedUser.
				subMenuOpen = !subMenuOpen;
				String[] items = {"Xóa", "Thông tin"};
				Action[] actions = {
						new Action() {
							public void perform() {
								confirmRemove();
							}
						},
						new Action() {
							public void perform() {
								if (users.size() > 0) {
									UserInfo info = (UserInfo) users.elementAt(selectedUser);
									if (info != null && info.name != null && info.name.length() > 0) {
										// The search request is sent once the profile screen is
										// pushed and selected, so the reply finds it.
										ProfileScreen profile = new ProfileScreen();
										GameController.listVisible = true;
										GameController.getInstance().addScreen(profile);
										GameController.getInstance().selectScreen(profile);
										MessageSender.sendProfileRequest(LoginScreen.currentUser, info.name);
									}
								}
							}
						}
				};
				setMenu(items, actions, createCloseKey(UiText.getSelect()), createResetKey(UiText.getClose()), 0);
			}
		});
		rightKey = new MenuItem("Thoát", new Action() {
			public void perform() {
				// Leaving reports settings, removes this screen, unlocks input and clears the
				// invite state, so a later list starts fresh.
				MessageSender.sendCloseFriendList(LoginScreen.currentUser);
				GameController.getInstance().removeScreen(UserListScreen.this);
				GameController.inputLocked = false;
				UserListScreen.this.inviting = false;
				UserListScreen.this.inviteCountdown = 15;
			}
		});
	}

	public UserListScreen(String title) {
		// Màn danh sách người chơi online
		GameController.background = GameController.tableBackground;
		GameController.inputLocked = true;
		GameController.listVisible = true;
		this.pendingText = title;
		this.subtitle = "Danh sách user online";
		// The title is fitted to a third of the screen width after a 40 px margin; for example, a
		// 240 px screen leaves 66 px.
		int textWidth = (GameCanvas.screenWidth - 40) / 3;
		UiUtils.truncateText(this.pendingText, textWidth);
		createMenuButtons();
	}

	public void onResize(int width, int height) {
		int textWidth = (GameCanvas.screenWidth - 40) / 3;
		UiUtils.truncateText(this.pendingText, textWidth);
	}

	public void handleKeys(boolean[] pressed, boolean[] justPressed, int[] keyStates) {
		if (this.subMenuOpen) {
			handleMenuKeys(pressed);
		} else {
			if (pressed[12] && !this.dialogOpen) {
				// Selection wraps: moving up from row 0 goes to the last row, and moving down from
				// the last row goes to 0. targetY puts the centre of the selected row at the
				// screen centre; row 3 with centerY 100 gives 3*60+30-100 = 110.
				selectedUser = --selectedUser < 0 ? Math.max(this.users.size() - 1, 0) : selectedUser;
				UserListScreen.this.targetY = UserListScreen.this.selectedUser * 60 + 30 - GameCanvas.centerY;
			} else if (pressed[13] && !this.dialogOpen) {
				selectedUser = ++selectedUser > this.users.size() - 1 ? 0 : this.selectedUser;
				UserListScreen.this.targetY = UserListScreen.this.selectedUser * 60 + 30 - GameCanvas.centerY;
			}
		}
		if (this.dialogOpen) {
			// dialogTimer counts down first. Only when it is zero and TimedMessageBox.animating is
			// set is the connection closed and a GPRS error shown.
			if (this.dialogTimer > 0) {
				this.dialogTimer--;
			} else if (TimedMessageBox.animating) {
				showMessage(UiText.getGprsError());
				ServerConnection.disconnect();
				TimedMessageBox.animating = false;
			}
			checkPendingMessage();
		}
		// The parent's key handling runs after the list moves, and the canvas selection is cleared
		// on every call.
		super.handleKeys(pressed, justPressed, keyStates);
		GameCanvas.clearKeysPressed();
	}

	private void checkPendingMessage() {
		// While no message is waiting, the canvas is refreshed only once. After a message arrives,
		// chatSeen is set once, and only if that refresh already happened.
		if (ServerConnection.lastMessage.equals("") && this.blinkCount < 1) {
			this.blinkCount++;
			GameCanvas.getInstance().connect();
		} else {
			if (!ServerConnection.lastMessage.equals("") && !this.chatSeen) {
				if (this.blinkCount > 0) {
					this.chatSeen = true;
					return;
				}
			}
			return;
		}
	}

	/**
	 * The limit is the list height plus two bottom bars and margins, minus the screen height. For
	 * example, a 20 px bar, 5 users and a 320 px screen give 40+20+300-320+10 = 50; a short list
	 * gives 0.
	 */
	public void updateScrollLimit() {
		// Giới hạn kéo cuộn dựa vào số phần tử danh sách
		this.maxOriginY = UiUtils.bottomBarHeight * 2 +
				20 + this.users.size() * 60 - GameCanvas.screenHeight + 10;
		if (this.maxOriginY < 0) {
			this.maxOriginY = 0;
		}
	}

	public void update() {
		if (this.originX != this.targetX || this.originY != this.targetY) {
			// The gap is multiplied by 4 and kept in 1/16 px units, so each frame moves a quarter
			// of the remaining distance, and & 0xf keeps the leftover fraction. For example, a gap
			// of 40 adds 160, which moves originY 10 px with no remainder. itemCount and
			// lineHeight are overwritten here as scratch values.
			this.itemCount = (this.targetX - this.originX) << 2;
			this.lineHeight = (this.targetY - this.originY) << 2;
			this.cursorX += this.itemCount;
			this.originX += this.cursorX >> 4;
			this.cursorX = this.cursorX & 0xf;
			this.cursorY += this.lineHeight;
			this.originY += this.cursorY >> 4;
			this.cursorY = this.cursorY & 0xf;
			// The view is kept within 0..maxOriginX across and 0..maxOriginY down.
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

	}

	public void paintBackground(Graphics g) {
		// The first translate removes any existing offset, so the scroll offset starts from zero
		// instead of adding to earlier frames.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-this.originX, -this.originY);
	}

	public void handlePress(int row, int col) {
		int itemRow;
		// col is used as the vertical screen coordinate, and adding originY gives the y within the
		// list. A tap counts only if it lies below the first row's top, above the bottom bar and
		// inside the last row, with no submenu or dialog open.
		if ((itemRow = this.originY + col) > listTop && col < this.panelHeight - 19 && !this.subMenuOpen && itemRow < this.users.size() * 60 + listTop && !this.dialogOpen) {
			UserListScreen.this.targetY = this.originY + col - GameCanvas.centerY;
			// For example, originY 50 and col 100 give list y 150, which is row (150-20)/60 = 2.
			itemRow = (itemRow - listTop) / 60;
			if (this.pressedRow == itemRow) {
				this.selectedUser = itemRow;
				// A second tap on the same row acts as pressing key 16.
				GameCanvas.keyJustPressed[16] = true;
			} else {
				this.pressedRow = itemRow;
				this.selectedUser = itemRow;
			}
		} else {
			super.handlePress(row, col);
		}
	}

	public void afterInput() {
		if (removing) {
			// After a removal, this waits 15 calls before closing the connection and clearing the
			// stored message and chatSeen.
			if (this.dialogTimer < 15) {
				this.dialogTimer++;
			} else {
				removing = false;
				ServerConnection.disconnect();
				ServerConnection.lastMessage = "";
				this.chatSeen = false;
			}
		}
		// update runs on every call, so scrolling continues whether or not a removal is pending.
		update();
	}

	private void createMenuButtons() {
		centerKey = new MenuItem("Mời", new Action() {
			public void perform() {
				inviteSelected();
				inviteCountdown = 15;
			}
		});
		leftKey = new MenuItem("Thêm bạn", new Action() {
			public void perform() {
				if (users.size() > 0) {
					UserInfo info = (UserInfo) users.elementAt(selectedUser);
					if (info != null && info.name != null && info.name.length() > 0) {
						// Sends a request to add the highlighted user for the current user;
						// nothing is shown on screen.
						MessageSender.sendAddFriend(LoginScreen.currentUser, info.name);
					}
				}
			}
		});
		rightKey = new MenuItem("Thoát", new Action() {
			public void perform() {
				System.out.println("THoat khoi userlist");
				// This exit sends sendClosePlayerList instead of a settings update, then closes the
				// screen the same way as the friend list.
				MessageSender.sendClosePlayerList(LoginScreen.currentUser);
				GameController.getInstance().removeScreen(UserListScreen.this);
				GameController.inputLocked = false;
				UserListScreen.this.inviting = false;
				UserListScreen.this.inviteCountdown = 15;
			}
		});
		closeButton = new MenuItem("Đóng", new Action() {
			public void perform() {
				dialogOpen = false;
				inviting = false;
			}
		});
	}

	public void inviteSelected() {
		if (users.size() > 0) {
			UserInfo info = (UserInfo) this.users.elementAt(selectedUser);
			this.inviteeName = info.name;
			if (info != null && info.name != null && info.name.length() > 0) {
				// A user whose status is exactly "Offline" gets a message instead of a request.
				// Otherwise a private chat is sent and inviting is set, which starts the countdown
				// in paintContent.
				if (info.status.equals("Offline")) {
					showMessage(this.inviteeName + " không online. Không mời được");
				} else {
					this.inviting = true;
					MessageSender.sendInvite(info.name, LoginScreen.currentUser);
				}
			}
		}
	}

	public void confirmRemove() {
		if (users.size() > 0) {
			// The question is asked only when the list has entries. OK sends the removal for the
			// selected row and reports it, Cancel just closes the dialog, and the list itself is
			// not changed here.
			showChoice("Có chắc chắn là bạn sẽ xóa user này khỏi danh sách bằng hữu", new MenuItem(UiText.getCancel(), new Action() {
				public void perform() {
					dialogOpen = false;
				}
			}), new MenuItem(UiText.getOk(), new Action() {
				public void perform() {
					UserInfo info = (UserInfo) users.elementAt(selectedUser);
					if (info != null && info.name != null && info.name.length() > 0) {
						MessageSender.sendRemoveFriend(LoginScreen.currentUser, info.name);
						showMessage("Bạn đã xóa [" + info.name + "]");
					}
				}
			}), null);
		}
	}

	public void paintContent(Graphics g) {
		if (inviting) {
			// The invite countdown advances from paint, so its speed follows the frame rate.
			updateInvite();
		}
		drawUserList(g);
	}

	private void updateInvite() {
		if (this.inviteeName.length() > 0) {
			this.inviteTicks++;
			// Wrapping at 1,000,000 keeps the counter bounded. The countdown drops by one every 20
			// ticks, so 15 lasts about 300 paints.
			if (this.inviteTicks > 1000000) {
				this.inviteTicks = 0;
			}

			if (this.inviteTicks % 20 == 0 && this.inviteCountdown > 0) {
				this.inviteCountdown--;
			}

			// inviteActive is cleared on every tick while the invite dialog is shown.
			GameController.inviteActive = false;
			// Only at zero does the dialog get the Đóng button. Before that it has no buttons and
			// is rebuilt on each paint with the new number.
			if (this.inviteCountdown == 0) {
				String message = "Đang mời " + this.inviteeName + " " + this.inviteCountdown;
				showChoice(message, null, null, this.closeButton);
			} else {
				String interim = "Đang mời " + this.inviteeName + " " + this.inviteCountdown;
				showChoice(interim, null, null, null);
			}

		}
	}

	private void drawUserList(Graphics g) {
		// Moves the selection back to the last row when the list has shrunk below it.
		if (users.size() >= 1 && selectedUser >= users.size()) {
			selectedUser = users.size() - 1;
		}
		if (users.size() > 0) {
			g.setColor(0xCC9966);
			// The highlight is a 60 px band with a 1 px border, lined up with the row tops that
			// handlePress uses.
			g.fillRect(0, selectedUser * 60 + 20, GameCanvas.screenWidth, 60);
			g.setColor(0x8fbc07);
			g.fillRect(0, selectedUser * 60 + 21, GameCanvas.screenWidth, 58);
		}
		for(int i=0;i<users.size();i++) {
			UserInfo user = (UserInfo) users.elementAt(i);	
			GameController.getInstance();
			// The avatar is looked up by its image id, not used directly as a list index.
			int idx = GameController.indexOfImageId(user.avatarId);
			g.drawImage(((Avatar) GameController.avatarImages.elementAt(idx)).image, 20, 30 + i*60, Graphics.HCENTER | Graphics.TOP);
			// Each row shows the avatar at row top + 10 and three text lines at offsets 0, 20 and
			// 38 within the 60 px row.
			TextUtil.drawText(g, "Username: " + user.name, 50, 20 + i*60, 0, 2);
			TextUtil.drawText(g, "Coins: " + user.coins, 50, 40 + i*60, 0, 2);
			TextUtil.drawText(g, "Trạng thái: " + user.status, 50, 58 + i*60, 0, 2);
		}
	}
}
