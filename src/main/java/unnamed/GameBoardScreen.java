/*
 * Draws a 15x15 board of X and O pieces, the two players' names, avatars and turn countdowns, and
 * an end-of-game result animation. board holds 0 for empty, 1 for X and 2 for O, indexed
 * [column][row], and is drawn 10 px per cell from boardLeft and boardTop. A background thread
 * started by initGame adds one second to timeUsed while a turn is active, and drawPlayerInfo shows
 * the time left on the side given by playerSide. Setting pendingMove starts an animation in
 * paintContent that shows the result image, then clears the board and resets the state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Màn hình bàn cờ khi đang chơi.
 * Vẽ bàn cờ 15x15, quân cờ (X/O), thông tin người chơi và kết quả; có luồng đếm giờ.
 */
public final class GameBoardScreen extends MenuPanel {

	/** số ô theo cột / hàng của bàn cờ */
	public static int boardCols = 15;
	public static int boardRows = 15;

	/**
	 * Rows and columns are both 15, so board[col][row] in drawBoard stays within bounds.
	 */
	public int board[][] = new int[boardRows][boardCols];
	public int turn = 1;
	
	/**
	 * Pixel size of one cell; 15 cells make the 150 px board.
	 */
	private int cellSize =10;
	/** kết quả ván: 1 = thắng, 0 = thua, 2 = hòa, -1 = chưa có */
	public int winner = -1;

	public ResultIcon pendingMove;
	
	public int scoreLeft = 0;
	public int scoreRight = 0;
	/** thời gian đã dùng (giây) */
	public int timeUsed = 0;
	/** bên hiện thời gian: 1 = bên trái, 2 = bên phải */
	public int playerSide = 0;

	/** nếu false thì dừng timer */
	public boolean timerRunning = true;
	/** false thì vẽ biểu tượng bắt đầu */
	public boolean animating = false;
	/** thời gian mỗi lượt (giây) */
	public int timeLimit = 2 * (60 / 3);
	/** chuỗi hiển thị thời gian còn lại bên trái */
	public String timerText = "";
	/** chuỗi hiển thị thời gian còn lại bên phải */
	public String opponentTimerText = "";

	public boolean nameOnLeft;
	
	/** ảnh quân X */
	public static Image imgX;
	/** ảnh quân O */
	public static Image imgO;
	
	/** ảnh vẽ hiệu ứng tại ô con trỏ */
	public static Image imgShadow;
	public static Image imgBackground;
	/** "Thắng" */
	public static Image imgWin;
	/** "thua" */
	public static Image imgLose;
	/** "Hòa" */
	public static Image imgDraw;
	/** icon bên ai đang tới lượt đánh */
	public static Image imgTurnMarker;
	public Image avatarLeft;
	public Image avatarRight;

	public String nameLeft;
	public String nameRight = "";
	public String nameRightShort = "";
	public String nameLeftShort = "";
	private int boardTop;
	public int boardLeft;
	public int boardRight;
	private int boardBottom;

	private int offsetX;
	public int hoverCol;
	public int hoverRow;
	public int animTicks = 0;

	public static Image imgBegin;
	
	static {
		// The images load once per class. An IOException stops the remaining loads and leaves
		// those images null.
		try {
			imgBackground = Image.createImage("/img/bkplay.png");
			imgX = Image.createImage("/img/X.png");
			imgO = Image.createImage("/img/O.png");
			imgBegin = Image.createImage("/img/begin.png");
			imgShadow = Image.createImage("/img/shadow.png");
			imgWin = Image.createImage("/img/win.png");
			imgLose = Image.createImage("/img/lose.png");
			imgTurnMarker = Image.createImage("/w0.png");
			imgDraw = Image.createImage("/img/even.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public GameBoardScreen() {
		initGame();
	}

	/** khởi tạo bàn cờ và timer */

	private void initGame() {
		panelHeight = GameCanvas.getInstance().getHeight();
		panelWidth =  GameCanvas.getInstance().getWidth();	
		GameController.background = imgBackground;
		clearBoard();

		// The 150 px board is centred on halfWidth and raised 18 px above halfHeight; with
		// halfWidth 120 it spans x 46 to 196.
		this.boardLeft = halfWidth - 75 +1;
		this.boardRight = halfWidth + 75 +1;
		this.boardTop = halfHeight - 18 - 75 + 1;
		this.boardBottom = this.boardTop + 150 + 1;

		// On panels wider than 180 px, the score text is drawn 10 px lower.
		if( panelWidth > 180) {
			this.offsetX = 10;
		}else {
			this.offsetX = 0;
		}
		
		initExitButton();
		startTimer();
	}
	
	public final void initExitButton() {
		rightKey = new MenuItem("Thoát", new Action() {
			public void perform() {
				// Exiting sends a cancel for the chosen table and room, then returns to the room
				// list.
				MessageSender.sendStopWatching(TableGridScreen.chosenTable , LoginScreen.currentUser , RoomListScreen.selectedRoom);
				GameController.getInstance().showRoomList();
			}
		});
	}
	private void drawBeginSign(Graphics g) {
		g.drawImage( imgBegin, panelWidth /2 - imgBegin.getWidth() /2, panelHeight /2 -  imgBegin.getHeight() , 0);
	}

	public void onResize(int oldWidth, int oldHeight) {
		super.onResize(oldWidth, oldHeight);
		// Items are placed at one sixth of the screen width and given two thirds of it, or 5 px
		// margins on screens narrower than 176 px; for example, 240 px gives x 40 and width 160.
		int centerX = GameCanvas.screenWidth / 6;
		int adjustedWidth = GameCanvas.screenWidth * 2 / 3;
		if (GameCanvas.screenWidth < 176) {
			centerX = 5;
			adjustedWidth = GameCanvas.screenWidth - 2 * 5;
		}
		int count = items.size();
		for (int i = 0; i < count; i++) {
			PanelItem item = (PanelItem) items.elementAt(i);
			item.setBounds(centerX, item.y, adjustedWidth, item.height);
		}
	}
	
	public void paintContent(Graphics g) {
		// vẽ nền
		g.setColor(0x075E07);
		g.fillRect(0, 0, GameCanvas.screenWidth, 400);

		// listVisible is cleared on every paint of the board.
		GameController.listVisible = false;
		g.drawImage( imgBackground , halfWidth, halfHeight,  Graphics.HCENTER |  Graphics.VCENTER); 
		drawBoard(g);
		// Until animating is set, the begin sign is drawn over the board.
		if(!animating) {
			drawBeginSign(g);
		}
		if(pendingMove != null) {
			 drawPieceAnimation(g);
		}

		// vẽ avatar, tên và thời gian còn lại
		if (panelHeight >= 300) {
			// Avatars are drawn only on panels at least 300 px tall; names and timers are always
			// drawn.
			drawAvatars(g);
		}
		drawPlayerInfo(g);
	}

	private void drawAvatars(Graphics g) {
		if (!this.nameLeft.equals("")) {
			g.drawImage(avatarLeft, boardLeft +7  , boardBottom + 23, Graphics.HCENTER | Graphics.TOP);
		}

		if (nameRight != null && nameRight.length() > 0 && nameRight != null) {
			g.drawImage(this.avatarRight, boardRight -12, boardBottom + 23, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void drawPlayerInfo(Graphics g) {
		// Names longer than 5 characters are cut to 5 plus "..", so "player1" becomes "playe..".
		this.nameLeftShort = this.nameLeft.length() > 5 ? new StringBuffer().append(this.nameLeft.substring(0, 5)).append("..").toString() : this.nameLeft;
		this.nameRightShort = this.nameRight.length() > 5 ? new StringBuffer().append(this.nameRight.substring(0, 5)).append("..").toString() : this.nameRight;
		// The countdown is 40 - timeUsed, which matches timeLimit = 2 * (60 / 3) = 40. It appears
		// beside the left name for side 1 or the right name for side 2, only while the timer runs
		// and a right-hand player exists.
		if (this.playerSide == 1 && this.timerRunning && this.nameRight.length() > 0) {
			this.timerText = new StringBuffer().append(40 - this.timeUsed).toString();
			this.opponentTimerText = "";
		} else if (this.playerSide == 2 && this.timerRunning && this.nameRight.length() > 0) {
			this.opponentTimerText = new StringBuffer().append(40 - this.timeUsed).toString();
			this.timerText = "";
		} else {
			this.timerText = "";
			this.opponentTimerText = "";
		}

		TextUtil.drawText(g,  new StringBuffer().append(this.nameLeftShort).append("    ").append(this.timerText).toString(), this.boardLeft - 7, this.boardBottom + 7, 0, 3);
		TextUtil.drawText(g, new StringBuffer().append(this.opponentTimerText).append("    ").append(this.nameRightShort).toString(), this.boardRight + 7, this.boardBottom + 7, 1, 3);
	
		// The turn marker goes beside the left name when nameOnLeft is true and beside the right
		// name otherwise; it is skipped when both names are empty.
		if (this.nameLeft.length() + this.nameRight.length() != 0) {
			if (this.nameOnLeft) {
				g.drawImage(imgTurnMarker, this.boardLeft -8, this.boardBottom + 9, Graphics.TOP | Graphics.RIGHT);
			} else {
				g.drawImage(imgTurnMarker, this.boardRight + 6, this.boardBottom + 9, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * Vẽ chuỗi số phía dưới bàn cờ và ở góc trên, các quân X/O,
	 * và hiệu ứng nhấp nháy tại ô hoverCol/hoverRow.
	 */
	private void drawBoard(Graphics g) {
		String score = new StringBuffer().append(this.scoreLeft).append("-").append(this.scoreRight).toString();
    	// The score "round-move" is moved right 7 px per character, and offsetX moves it down on
    	// wide panels.
    	NumberImages.drawNumber( score, g, halfWidth + score.length() * 7, this.boardBottom + 12 + this.offsetX	) ;	
    	NumberImages.drawNumber( String.valueOf(LoginScreen.lastLoginTime), g,  panelWidth , 2	);	
		// i is the column and sets x, j is the row and sets y; value 1 draws X, 2 draws O and 0
		// draws nothing.
		for (int i = 0; i < boardCols; ++i) {
			for (int j = 0; j < boardRows; ++j) {
				if (this.board[i][j] == 1) {
					g.drawImage(imgX,  i * this.cellSize + this.boardLeft , j * this.cellSize + this.boardTop, 0);
				} else if (this.board[i][j] == 2) {
					g.drawImage(imgO, i * this.cellSize + this.boardLeft , j * this.cellSize + this.boardTop, 0);
				}
			}
		}
		// The shadow is drawn only on every sixth frame and only on an occupied cell, so the hover
		// cell blinks.
		if(GameCanvas.frameCounter % 6 == 0) {
			if (board[this.hoverCol][this.hoverRow] != 0) {
				g.drawImage(imgShadow, hoverCol * this.cellSize + this.boardLeft, this.hoverRow * this.cellSize + this.boardTop, 0);
			}
		}
	}

	public void clearBoard() {
		for (int i = 0; i < boardCols; i++) {
			for (int j = 0; j < boardRows; j++) {
				this.board[i][j] = 0;
			}
		}
	}

	public int pieceOffsetX = 0;
	public int pieceOffsetY = 0;
	public int frameOffsetX = 0;
	public int frameOffsetY = 0;
	private void drawPieceAnimation(Graphics g) {

		// With null frames only the tick counter advances, so the result still appears after the
		// same delay.
		if (pendingMove.frames != null) {
			advanceAnimFrame();
			animTicks++;
			// All three frames are reloaded from resources on every paint.
			Image[] images = new Image[3];
			try {
				images[0] = Image.createImage(pendingMove.frames[0]);
				images[1] = Image.createImage(pendingMove.frames[1]);
				images[2] = Image.createImage(pendingMove.frames[2]);

				// Tall images are centred across the cell and wide ones centred down it; square
				// images keep the offsets from the previous call.
				if (images[0].getHeight() > images[0].getWidth()) {
					pieceOffsetX = -images[0].getWidth() / 2 + this.cellSize / 2;
					pieceOffsetY = 0;
				} else if (images[0].getHeight() < images[0].getWidth()) {
					pieceOffsetX = -images[0].getHeight() / 2 + 3;
					pieceOffsetY = this.cellSize / 2 - images[0].getHeight() / 2;
				}

				// The "xp" effect is shifted left by its width less one cell, and raised. Other
				// codes reset only the x shift, so frameOffsetY keeps its last value.
				if (pendingMove.code.equals("xp")) {
					frameOffsetX = -images[0].getWidth() + this.cellSize + 1;
					frameOffsetY = -this.cellSize / 2 + 3;
				} else {
					frameOffsetX = 0;
				}
			
				g.drawImage(images[animFrame], pendingMove.col  * this.cellSize + this.boardLeft + pieceOffsetX + frameOffsetX, pendingMove.row * this.cellSize + this.boardTop + pieceOffsetY + frameOffsetY, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else animTicks++;
		// Up to tick 20 only the effect is drawn. From 20 to 60 the result image is also drawn,
		// and the counter gains two per frame when frames exist, one of them here. Past 60
		// everything is reset and the exit button is set up again, so a new game can start.
		if (animTicks >= 20 && animTicks <= 60) {
			animTicks ++;
			this.drawResult(g);
		} else if (animTicks > 60) {
			animTicks = 0;
			winner = -1;
			clearBoard();
			animating = false;
			dialogOpen = false;
			pendingMove = null;
			initExitButton();
		}
	}

	public int animFrame = 0;

	private void advanceAnimFrame() {
		// The frame changes on every third tick, cycling 0, 1, 2.
		if (animTicks % 3 == 0) {
			animFrame = ++animFrame >= 3 ? 0 : animFrame;
		}
	}

	/**
	 * Vẽ ảnh kết quả Thắng/Thua/Hòa theo winner.
	 */
	private void drawResult(Graphics g) {
		// Drawing a result also closes any open dialog; winner -1 draws nothing.
		this.dialogOpen = false;
		if (this.winner == 1) {
			g.drawImage(imgWin, panelWidth / 2 - imgWin.getWidth() / 2, panelHeight / 2  - imgWin.getHeight(), 0 );
		} else if (this.winner == 0) {
			g.drawImage(imgLose, panelWidth / 2 - imgLose.getWidth() / 2 , panelHeight / 2  - imgLose.getHeight(), 0);
		} else if (this.winner ==2) {
			g.drawImage(imgDraw, panelWidth / 2 - imgDraw.getWidth() / 2 , panelHeight / 2  - imgDraw.getHeight(), 0);
		}
	}

	/**
	 * Bắt đầu luồng đếm thời gian: mỗi giây tăng timeUsed khi turn khác 0,
	 * timerRunning bật và chưa tới timeLimit.
	 */
	private void startTimer() {
		new Thread() {
			public void run() {
				while (true) {
					// Each pass waits at least 1000 ms by yielding in a loop. So timeUsed grows
					// about once per second while turn is not 0, timerRunning is true and the
					// limit has not been reached.
					long start = System.currentTimeMillis();
					if (turn != 0 && timerRunning && timeUsed < timeLimit) {
						timeUsed++;
					}				
					while (System.currentTimeMillis() - start < 1000) {
						Thread.yield();
					}
				}
			}
		}.start();
	}
}
