/*
 * Runs the two-player gomoku table screen: a 15×15 board of 10-pixel cells, where local moves come
 * from keys or touch and are sent with MessageSender. Painting happens each frame in paintContent,
 * which draws the board, pieces, prompts, the end-of-game animation, a chat popup and the player
 * status line. A background thread counts the per-turn seconds in timer, and the painter reads
 * that value to show a countdown. Fields such as inGame, myTurn, oppName, effect and gameResult
 * are public and are set from outside to drive the game. The small Action classes in the other
 * files change these same fields and the soft keys.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GomokuScreen extends MenuPanel {

	public int roomId;
	public int tableIndex;
	public String oppName = "";
	public String opponentLabel = "";

	/**
	 * Only the loop bounds use these values; board and the layout maths below are fixed at 15
	 * cells.
	 */
	public static int boardRows = 15;
	public static int boardCols = 15;
	public int[][] board = new int[boardCols][boardRows]; // 0: empty, 1: X, 2: O
	private int boardTop, boardBottom;
	public int boardLeft, boardRight;
	/**
	 * Static, so it is shared by every instance; it is set to 0 before a game starts, and while it
	 * stays 0 the timer thread does not count.
	 */
	public static int myMark = 0;
	public boolean inGame = false;
	private int cellSize = 10;
	private int cursorCol, cursorRow;
	public boolean myTurn = true;
	/**
	 * -1 means no result is pending; 1, 0 and 2 pick the win, lose and draw images in drawResult.
	 */
	public int gameResult = -1;
	public ResultIcon effect;
	public int myScore = 0;
	public int oppScore = 0;
	public int lastCol;
	public int lastRow;
	public int timer = 0;
	/**
	 * 1 means it is the local player's turn and 2 means it is the opponent's; drawStatus uses it
	 * to choose which side shows the countdown.
	 */
	public int flagChess = 0;
	public static boolean isHost;
	public boolean flagTimer = true;
	public static TextField chatBox;
	private String[] tooltipLines = null;
	public int moves = 0;
	private int yScore;
	public int battleTimer = 30;
	/**
	 * When another class sets this, the next paint clears the opponent name and both scores once,
	 * then resets it.
	 */
	public static boolean clearOpponent = false;
	public String myTimerText = "";
	public String oppTimerText = "";

	public boolean centreRule;
	public static Image boardBg;
	public static Image imgX;
	public static Image imgO;
	public static Image imgStart;
	public static Image imgLastMove;
	public static Image imgMove;
	public static Image imgWin;
	public static Image imgLost;
	public static Image imgDraw;
	public static Image imgWaiting;
	public String myName;
	public int avatarId = -1;
	public Image avatarImage;
	public String myDisplay = "";

	/**
	 * Despite the name, this counts animation frames; drawAnimation uses it to time the result
	 * banner and the reset after it.
	 */
	public int keyTimeout = 0;
	public int frameIndex = 0;
	public static Image imgChatIcon;

	static {
		// If any image fails to load, the exception is only printed, and that image and the ones
		// after it stay null.
		try {
			boardBg = Image.createImage("/img/bkplay.png");
			imgX = Image.createImage("/img/X.png");
			imgO = Image.createImage("/img/O.png");
			imgMove = Image.createImage("/img/move.png");
			imgStart = Image.createImage("/img/begin.png");
			imgLastMove = Image.createImage("/img/shadow.png");
			imgWin = Image.createImage("/img/win.png");
			imgLost = Image.createImage("/img/lose.png");
			imgDraw = Image.createImage("/img/even.png");
			imgWaiting = Image.createImage("/w0.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public boolean moveRefused = false; // đang hiện lỗi nước đánh không hợp lệ
	public int offsetBoardX = 0;
	public int offsetBoardY = 0;
	public int offsetX = 0;
	public int dialogState = 0;
	public int offsetY = 0;

	public int tooltipWidth;
	public int tooltipHeight;
	private int tooltipTimer = 0;
	private int tooltipX;
	private int tooltipY;
	public int tooltipAlign = 0;
	public int tooltipOffset;

	public GomokuScreen() {
		myName = LoginScreen.currentUser;
		avatarId = LoginScreen.retryCount;

		init();
	}

	private void init() {
		// Takes the panel size from the canvas, so halfWidth and halfHeight are
		// valid before the board is laid out.
		panelHeight = GameCanvas.getInstance().getHeight();
		panelWidth = GameCanvas.getInstance().getWidth();
		GameController.background = boardBg;

		clearBoard();

		GameController.getInstance();
		int avatarIndex = GameController.indexOfImageId(avatarId);
		this.avatarImage = ((Avatar) GameController.avatarImages
				.elementAt(avatarIndex)).image;
		// The board is 150 pixels (15 cells × 10) centred on the screen; with halfWidth 88,
		// boardLeft is 14 and boardRight is 164.
		boardLeft = halfWidth - 75 + 1;
		boardRight = halfWidth + 75 + 1;
		// The board sits 92 pixels above the vertical centre, which leaves room below boardBottom
		// for the status, score and player rows.
		boardTop = halfHeight - 18 - 75 + 1;
		boardBottom = boardTop + (15 * 5 * 2) + 1;

		// On screens wider than 180 pixels, the score is drawn 10 pixels lower.
		this.yScore = (panelWidth > 180 ? 10 : 0);
		buildMenu();
		startTimer();
	}

	/**
	 * Soft keys follow the game state. Outside a game, the center key starts a game (only when no
	 * result is still showing) and the left key opens the menu. In a game, the center key does
	 * nothing and the left key is removed.
	 */
	public void buildMenu() {
		rightKey = new MenuItem("Thoát", new ExitAction(this));
		if (!inGame) {
			centerKey = new MenuItem("Start", new Action() {
				public void perform() {
					if (gameResult == -1) {
						GomokuScreen.this.startGame();
					}
				}
			});
		} else {
			centerKey = new MenuItem("Đánh", new Action() {
				public void perform() {
				}
			});
		}
		if (!inGame) {
			leftKey = new MenuItem("Menu", new MenuAction(this));
		} else {
			leftKey = null;
		}
	}

	public void onResize(int width, int height) {
		super.onResize(width, height);
		// Re-lay out the items to the screen width
		int itemX = GameCanvas.screenWidth / 6;
		int itemWidth = GameCanvas.screenWidth * 2 / 3;
		if (GameCanvas.screenWidth < 176) {
			itemX = 5;
			itemWidth = GameCanvas.screenWidth - 10;
		}
		int size = items.size();
		for (int i = 0; i < size; i++) {
			PanelItem item = (PanelItem) items.elementAt(i);
			item.setBounds(itemX, item.y, itemWidth, item.height);
		}
	}

	/**
	 * Paint order matters: background, cursor, pieces, then overlays (start prompt, animation,
	 * popup) so they sit on top, and the status text last.
	 */
	public void paintContent(Graphics g) {
		g.setColor(482823);
		g.fillRect(0, 0, GameCanvas.screenWidth, 400);
		GameController.listVisible = false;
		g.drawImage(boardBg, halfWidth, halfHeight, 3);
		if (inGame) {
			g.drawImage(imgMove, cursorCol * cellSize + boardLeft, cursorRow
					* cellSize + boardTop, 0);
		}
		drawBoard(g);

		if (!inGame) {
			drawBeginPrompt(g);
		}
		if (effect != null) {
			drawAnimation(g);
		}

		if (tooltipTimer > 0) {
			drawPopupLines(g);
		}

		// The avatar and player-mark row is only drawn on panels at least 300 pixels tall, because
		// it sits 40 pixels below the board.
		if (panelHeight >= 300) {
			drawPlayers(g);
		}
		drawStatus(g);

		if (clearOpponent) {
			oppName = "";
			myScore = 0;
			oppScore = 0;
			clearOpponent = false;
		}
	}

	private void drawPlayers(Graphics g) {
		// The host always plays X on the left side; a guest sees O on the left and X on the right.
		if (isHost) {
			g.drawImage(imgX, boardLeft - 10, boardBottom + 40, 17);
			g.drawImage(imgO, boardRight + 10, boardBottom + 40, 17);
		} else {
			g.drawImage(imgO, boardLeft - 10, boardBottom + 40, 17);
			g.drawImage(imgX, boardRight + 10, boardBottom + 40, 17);
		}
		g.drawImage(this.avatarImage, boardLeft + 7, boardBottom + 23, 17);
		if (oppName != null && oppName.length() > 0 && imgChatIcon != null) {
			g.drawImage(imgChatIcon, boardRight - 12, boardBottom + 23, 17);
		}
	}

	private void drawStatus(Graphics g) {
		// Names longer than 5 characters are cut to 5 plus "..", so both fit either side of the
		// board.
		myDisplay = (myName.length() > 5 ? myName.substring(0, 5) + ".." : myName);
		opponentLabel = (oppName.length() > 5 ? new StringBuffer(String
				.valueOf(oppName.substring(0, 5))).append("..").toString()
				: oppName);
		// The countdown is battleTimer minus timer, for example 30 − 12 = "18". It appears next to
		// the player whose turn it is, and only during a game with an opponent.
		if (flagChess == 1 && flagTimer && inGame && oppName.length() > 0) {
			myTimerText = new StringBuffer(String
				.valueOf(battleTimer - timer)).toString();
			oppTimerText = "";
		} else if (flagChess == 2 && flagTimer && inGame
				&& oppName.length() > 0) {
			oppTimerText = new StringBuffer(String
				.valueOf(battleTimer - timer)).toString();
			myTimerText = "";	
		} else {
			myTimerText = "";
			oppTimerText = "";
		}
		
		TextUtil.drawText(g, new StringBuffer(String.valueOf(myDisplay))
				.append("    ").append(myTimerText).toString(), boardLeft - 7,
				boardBottom + 7, 0, 3);
		TextUtil.drawText(g, new StringBuffer(String.valueOf(oppTimerText))
				.append("    ").append(opponentLabel).toString(), boardRight
				+ 7, boardBottom + 7, 1, 3);
		// The waiting icon marks the host's side. A guest with no opponent returns early without
		// drawing it.
		if (isHost) {
			g.drawImage(imgWaiting, boardLeft - 8, boardBottom + 9, 24);
		} else {
			if (oppName.length() <= 0)
				return;
			g.drawImage(imgWaiting, boardRight + 6, boardBottom + 9, 20);
		}
	}

	private void drawBeginPrompt(Graphics g) {
		g.drawImage(imgStart, panelWidth / 2 - imgStart.getWidth() / 2,
				panelHeight / 2 - imgStart.getHeight(), 0);
	}

	private void drawBoard(Graphics g) {
		String scoreStr = myScore + "-" + oppScore;
		// The score's x position moves right by 7 pixels per character, so longer scores like
		// "10-9" shift with their length.
		NumberImages.drawNumber(scoreStr, g, halfWidth + scoreStr.length() * 7,
				boardBottom + 12 + yScore);
		NumberImages.drawNumber(
				new StringBuffer(String.valueOf(LoginScreen.lastLoginTime))
						.toString(), g, panelWidth, 2);

		// During the second move (moves == 1) with centreRule, a red square outlines the
		// central zone where handleKeys and handlePress reject that move.
		if ((moves > 0 && moves < 2) && centreRule) {
			g.setColor(255, 0, 0);
			g.drawRect(halfWidth - 5 - 20, boardTop + 50, 50, 50);
		}
		for (int i = 0; i < boardRows; i++)
			for (int j = 0; j < boardCols; j++) {
				if (board[i][j] == 1) {
					g.drawImage(imgX, i * cellSize + boardLeft, j * cellSize
							+ boardTop, 0);
				} else if (board[i][j] == 2) {
					g.drawImage(imgO, i * cellSize + boardLeft, j * cellSize
							+ boardTop, 0);
				}
			}
		// The last-move marker flashes, drawn only on every 6th canvas frame, and only when that
		// cell holds a piece.
		if (GameCanvas.frameCounter%6 == 0 && board[lastCol][lastRow] != 0)
		{
			g.drawImage(imgLastMove, lastCol * cellSize + boardLeft, lastRow	* cellSize + boardTop, 0);
		}
	}

	public void handleKeys(boolean[] justPressed, boolean[] pressed,
			int[] holdTime) {
		// An open submenu takes all key input. Otherwise, indices 14/15 move the cursor
		// left/right, 12/13 move it up/down, and 16 places a piece.
		if (subMenuOpen)
			handleMenuKeys(justPressed);
		else {
			if (justPressed[14] && !dialogOpen) {
				if (cursorCol > 0)
					cursorCol -= 1;
			} else if (justPressed[15] && !dialogOpen) {
				if (cursorCol < boardCols - 1)
					cursorCol += 1;
			}
			if (justPressed[12] && !dialogOpen) {
				if (cursorRow > 0)
					cursorRow -= 1;
			} else if (justPressed[13] && !dialogOpen) {
				if (cursorRow < boardRows - 1)
					cursorRow += 1;
			} else if (justPressed[16] && !dialogOpen && selectedIndex == -1
					&& inGame && myTurn) {
				if (board[cursorCol][cursorRow] == 0) {
					System.out.println(new StringBuffer(
							"move ").append(moves).toString());
					System.out.println(new StringBuffer(
							"flagChess : ").append(flagChess == 1).toString());
					// Rule for the second move: with flagChess 1 and centreRule, columns and
					// rows 5–9 (the centre 5×5) are refused. Setting moveRefused then blocks any
					// placement until the dialog's close action clears it.
					if (moves == 1
							&& flagChess == 1
							&& centreRule
							&& ((cursorCol > 4 && cursorCol < 10)
									&& (cursorRow > (4)) && (cursorRow < (10)))) {
						Action close = new Action() {
							public void perform() {
								GomokuScreen.this.dialogOpen = false;
								GomokuScreen.this.moveRefused = false;
							}
						};
						MenuItem softLeft = new MenuItem("Đóng", close);
						moveRefused = true;
						showChoice("Nước đánh không hợp lệ ", softLeft, null,
								null);
					} else if (!moveRefused) {		
						// A placement records the last-move cell, writes myMark, hands the turn
						// over, restarts the turn timer, counts the move and sends the cell to the
						// server.
						lastCol = cursorCol;
						lastRow = cursorRow;
						board[cursorCol][cursorRow] = myMark; 
						myTurn = false;
						flagChess = 2;
						timer = 0;
						moves += 1;
						MessageSender.sendMove(myName, cursorCol,
								cursorRow, tableIndex, roomId);
					}
				}
			}
			// With an opponent present and nothing else open, any key outside the navigation set
			// (12–18) opens the chat box; a positive holdTime[0] also opens it.
			if (selectedIndex == -1 && !subMenuOpen && !dialogOpen
					&& oppName.length() > 0) {
				int key = firstPressedKey(justPressed);
				// any other key opens the chat box
				if ((key != 6500 || holdTime[0] > 0) && key != 12 && key != 13
						&& key != 16 && key != 14 && key != 15 && key != 17
						&& key != 18) {
					openChatBox();
					return;
				}
			} else if (dialogOpen) {
				// Clearing the hold count while a dialog is open stops a stale hold from opening
				// the chat box once the dialog closes.
				holdTime[0] = 0;
			}
		}
		if (dialogOpen)
			if (dialogTimer > 0) {
				dialogTimer -= 1;
			} else if (TimedMessageBox.animating) {
				showMessage(UiText.getGprsError());
				ServerConnection.disconnect();
				TimedMessageBox.animating = false;
			}
		super.handleKeys(justPressed, pressed, holdTime);
		GameCanvas.clearKeysPressed();
	}

	// returns 6500 when no key is pressed
	private static int firstPressedKey(boolean[] justPressed) {
		for (int i = 0; i < justPressed.length; i++) {
			if (justPressed[i])
				return i;
		}
		return 6500;
	}

	private void openChatBox() {
		// Only one chat box exists at a time (it is static). A dialogState of 1, set by the
		// leave-game cancel action, skips one opening and resets to 0.
		if ((chatBox == null) && (!dialogOpen) && ((dialogState != 1))) {
			chatBox = new TextField("", 1000, 0);
			chatBox.setSize(GameCanvas.screenWidth - 4,UiUtils.bottomBarHeight);
			chatBox.setPosition(1, GameCanvas.screenHeight - 19  -UiUtils.bottomBarHeight);
			// The center key is removed while chatting; SendChatAction and CloseChatAction put it
			// back.
			centerKey = null;
			chatBox.leftKey = new MenuItem(UiText.getSend(),
					new SendChatAction(this));
			chatBox.centerKey = new MenuItem("Hủy", new CloseChatAction(this));
			addItem(chatBox);
			focusItem(chatBox);
		} else {
			dialogState = 0;
		}
	}

	/**
	 * Sends the ready confirmation and waits for the server. myMark is reset to 0, so the turn
	 * timer stays still until a mark is assigned.
	 */
	public void startGame() {
		if (!inGame && gameResult == -1) {
			if (oppName.length() > 0) {
				MessageSender.sendReady(tableIndex, myName, roomId);
				GameController.inviteActive = false;
				showChoice("Đang đợi!", null, null, null);
				moves = 0;
				myMark = 0;
			} else {
				showMessage("Chưa thể bắt đầu vì thiếu người chơi ");
			}
		}
	}

	public void handlePress(int x, int y) {
		if (x >= boardLeft && x < boardRight && y >= boardTop
				&& y < boardTop + 15 * cellSize && gameResult == -1 && inGame && !dialogOpen) {
			if (myTurn) {
				// Converts pixels to a cell by integer division by the cell size; for example, x =
				// boardLeft + 57 gives column 5.
				cursorCol = (x - boardLeft) / cellSize;
				cursorRow = (y - boardTop) / cellSize;
				if (board[cursorCol][cursorRow] == 0) {
					if (moves == 1
							&& centreRule 
							&&flagChess == 1
							&& ((cursorCol > 4 && cursorCol < 10)
									&& (cursorRow > (4)) && (cursorRow < (10)))) {
						Action close = new Action() {
							public void perform() {
								GomokuScreen.this.dialogOpen = false;
								GomokuScreen.this.moveRefused = false;
							}
						};
						MenuItem softLeft = new MenuItem("Đóng", close);
						moveRefused = true;
						showChoice("Nước đánh không hợp lệ", softLeft, null,
								null);
					} else if (!moveRefused) {
						lastCol = cursorCol;
						lastRow = cursorRow;
						board[cursorCol][cursorRow] = myMark;
						myTurn = false;
						flagChess = 2;
						timer = 0;
						moves += 1;
						MessageSender.sendMove(myName, cursorCol,
								cursorRow, tableIndex, roomId);
					}
				}
			}
		} else {
			super.handlePress(x, y);
		}
	}

	/**
	 * Writes the given mark into the centre cell (7,7) and sends that move. Unlike the other
	 * placements, it does not update lastCol/lastRow.
	 */
	public void playFirstMove(int mark) {
		if (gameResult == -1 && inGame && myTurn) {
			board[7][7] = mark;
			myTurn = false;
			flagChess = 2;
			timer = 0;
			moves += 1;
			MessageSender.sendMove(myName, 7, 7, tableIndex, roomId);
		}

	}

	private void clearBoard() {
		for (int i = 0; i < boardRows; i++)
			for (int j = 0; j < boardCols; j++)
				board[i][j] = 0;
	}

	/**
	 * Each frame, the three frames named in effect.frames are loaded and one is drawn at the
	 * effect's cell. A tall image is centred horizontally on the cell, and a wide one vertically.
	 */
	private void drawAnimation(Graphics g) {
		if (effect.frames != null) {
			this.advanceFrame();
			this.keyTimeout++;
			Image[] frameImages = new Image[3];
			try {
				frameImages[0] = Image.createImage(effect.frames[0]);
				frameImages[1] = Image.createImage(effect.frames[1]);
				frameImages[2] = Image.createImage(effect.frames[2]);
				if (frameImages[0].getHeight() > frameImages[0].getWidth()) {
					offsetBoardX = -frameImages[0].getWidth() / 2 + cellSize / 2;
					offsetBoardY = 0;
				} else if (frameImages[0].getHeight() < frameImages[0]
						.getWidth()) {
					offsetBoardX = -frameImages[0].getHeight() / 2 + 3;
					offsetBoardY = cellSize / 2 - frameImages[0].getHeight() / 2;
				}
				// The "xp" effect is shifted left by its width less one cell, and shifted up.
				if (effect.code.equals("xp")) {
					offsetX = -frameImages[0].getWidth() + cellSize + 1;

					offsetY = -cellSize / 2 + 3;
				} else {
					offsetX = 0;
					offsetY = 0;
				}
				g.drawImage(frameImages[this.frameIndex], effect.col * cellSize
						+ boardLeft + offsetBoardX + offsetX, effect.row
						* cellSize + boardTop + offsetBoardY + offsetY, 0);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			this.keyTimeout++;
		}
		// keyTimeout reaches 20 after about 20 frames; from there it also rises by one here, so it
		// climbs by 2 per frame and the result banner shows for about 21 frames.
		if (this.keyTimeout >= 20 && this.keyTimeout <= 60) {
			this.keyTimeout++;
			this.drawResult(g);
		} else if (this.keyTimeout > 60) {
			this.keyTimeout = 0;
			gameResult = -1;
			inGame = false;
			clearBoard();
			myTurn = true;
			this.dialogOpen = false;
			effect = null;
			buildMenu();
		}
	}

	private void advanceFrame() {
		// The frame advances on every third keyTimeout value and wraps after index 2.
		if (this.keyTimeout % 3 == 0) {
			++this.frameIndex;
			this.frameIndex = ((this.frameIndex >= 3) ? 0 : this.frameIndex);
		}
	}

	private void drawResult(Graphics g) {
		// Closes any open dialog so the result banner is not hidden.
		this.dialogOpen = false;
		if (gameResult == 1) { // Thắng
			g.drawImage(imgWin, panelWidth / 2 - imgWin.getWidth() / 2,
					panelHeight / 2 - imgWin.getHeight(), 0);
		} else if (gameResult == 0) { // Thua
			g.drawImage(imgLost, panelWidth / 2 - imgLost.getWidth() / 2,
					panelHeight / 2 - imgLost.getHeight(), 0);
		} else if (gameResult == 2) { // Hoà
			g.drawImage(imgDraw, panelWidth / 2 - imgDraw.getWidth() / 2,
					panelHeight / 2 - imgDraw.getHeight(), 0);
		}
	}

	public void leaveGame() {
		// Leaving during a game with an opponent asks for confirmation first; the prompt warns
		// that money is deducted for quitting mid-game. Otherwise the table is left at once.
		if (inGame && oppName != null && oppName.length() > 0) {
			Action exitYes = new Action() {
				public void perform() {
					GomokuScreen.this.dialogOpen = false;
					GomokuScreen.this.oppName = "";
					GomokuScreen.this.endSession();
					GomokuScreen.this.myScore = 0;
					GomokuScreen.this.oppScore = 0;
					GomokuScreen.this.dialogState = 0;
					if (chatBox != null) {
						GomokuScreen.this.removeItem(chatBox);
						chatBox = null;
					}
				}
			};
			Action exitNo = new Action() {
				public void perform() {
					if (chatBox != null) {
						GomokuScreen.this.removeItem(chatBox);
						chatBox = null;
					}
					// Cancelling sets dialogState to 1, so the next key that would open the chat
					// box is skipped.
					GomokuScreen.this.dialogState = 1;
					GomokuScreen.this.dialogOpen = false;
				}
			};
			showChoice("Bạn sẽ bị trừ tiền nếu thoát ra trong lúc chơi",
					new MenuItem(UiText.getOk(), exitYes), new MenuItem(
							UiText.getCancel(), exitNo), null);
		} else {
			endSession();
			oppName = "";
		}

	}

	public void endSession() {
		// The table and room for the cancel message come from the static selections of the table
		// and room screens, not from this screen's roomId.
		MessageSender.sendLeaveTable(TableGridScreen.chosenTable, myName,
				RoomListScreen.selectedRoom);
		GameController.getInstance().showRoomList();
		isHost = false;
	}

	private void startTimer() {
		// Runs for the whole process. Once per second it adds 1 to timer, but only while a mark is
		// assigned, counting is enabled and the limit is not reached; for example, it stops at 30
		// with battleTimer 30.
		new Thread() {
			public void run() {
				while (true) {
					long start = System.currentTimeMillis();
					if (myMark != 0 && flagTimer && timer < battleTimer) {
						timer++;
					}
					// Waits out the rest of the second by yielding, without sleeping.
					while (System.currentTimeMillis() - start < 1000L) {
						Thread.yield();
					}
				}
			}
		}.start();
	}

	private void setPopupLines(String[] lines) {
		tooltipLines = null;
		tooltipLines = lines;
		// Each line is 15 pixels tall, and the width is the widest line plus a 10-pixel margin.
		tooltipHeight = tooltipLines.length * 15;
		tooltipWidth = measurePopup() + 10;
	}

	private int measurePopup() {
		int maxWidth = 0;
		for (int i = 0; i < tooltipLines.length; i++) {
			int lineW;
			if ((lineW = TextUtil.stringWidth(tooltipLines[i])) > maxWidth)
				maxWidth = lineW;
		}
		return maxWidth;
	}

	private void drawPopup(Graphics g, int x, int y) {
		if (tooltipLines == null)
			return;
		// Text is drawn centred on the popup's horizontal midpoint.
		int texOffsetX = tooltipWidth >> 1;

		// Vẽ lớp nền
		g.setColor(143, 188, 7);
		g.fillRect(x, y, tooltipWidth, tooltipHeight + 4);
		g.setColor(143, 188, 7);
		g.drawRect(x, y, tooltipWidth, tooltipHeight + 4);

		// Vẽ nội dung
		for (int i = 0; i < tooltipLines.length; i++) {
			if (tooltipLines[i] != null) {
				TextUtil.drawText(g, tooltipLines[i], x + texOffsetX, y
						+ i * 15 + 2, 2, 2);
			}
		}
	}

	private void drawPopupLines(Graphics g) {
		if (tooltipLines != null) {
			drawPopup(g, tooltipX, tooltipY);
		}
	}

	private void layoutPopup() {
		if (tooltipLines == null) return;
		switch (tooltipAlign) {
		case 0: // center
			tooltipX = GameCanvas.centerX - measurePopup() / 2;
			tooltipY = 10;
			break;
		case 1: // right
			tooltipX = GameCanvas.screenWidth - measurePopup() - 10;
			// The right and left layouts place the popup's bottom just above the status line; for
			// two lines, y = boardBottom + 7 − 30 − 2 = boardBottom − 25.
			tooltipY = boardBottom + 7 - tooltipLines.length * 15 - 2;
			break;
		case 2: // center with offset
			tooltipX = GameCanvas.centerX - measurePopup() / 2;
			tooltipY = tooltipOffset;
			break;
		case 3: // left
			tooltipX = 2;
			tooltipY = boardBottom + 7 - tooltipLines.length * 15 - 2;
			break;
		}
	}

	public void showPopup(String text) {
		// Text is wrapped to half the screen width. The popup stays up for 3 ticks of afterInput.
		setPopupLines(TextUtil.wrapText(text, GameCanvas.centerX));
		tooltipTimer = 3;
		layoutPopup();
	}

	public void afterInput() {
		if (tooltipTimer > 0) {
			// A tick passes every 20th controller frame, so a popup lasts 41 to 60 frames
			// depending on the phase; its lines are then dropped.
			if (GameController.frameCounter % 20 == 0) {
				tooltipTimer -= 1;
			}
			if (tooltipTimer <= 0) {
				tooltipLines = null;
			}
		}
	}

}
