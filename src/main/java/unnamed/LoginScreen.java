/*
 * Login form with account and password fields prefilled from the saved "CARD" record, a remember
 * checkbox and a Login button. Logging in needs a server key in KeyCipher.extractKey: doLogin
 * sends at once when the key is known. Otherwise handleKeys, while the dialog is open, calls
 * checkLoginState each frame; it connects once, sends the login when the key arrives, and answers
 * a reply flagged through setWaiting. afterInput, once loggedIn is set, waits 15 frames and then
 * drops the connection and clears the key and flags.
 */
package unnamed;

import gui.MainMidlet;

import javax.microedition.lcdui.Graphics;

public final class LoginScreen extends MenuPanel {
	public static CheckBox rememberBox;
	static {
		String providers[] = { "Yahoo", "Msn", "Aim", "Gtalk" };
	}
	public static TextField accountField;
	public static TextField passwordField;
	private int failCount = 0;
	public static int retryCount;
	public static boolean loggedIn;
	private boolean loginSent = false;
	private boolean waitingReply = false;
	public static String currentUser = "";
	public static long lastLoginTime = 0;

	public LoginScreen() {
		pendingText = "\u0110\u0103ng nh\u1eadp";
		// Fields take the middle two thirds of the width, so a 240-wide screen gives x 40 and
		// width 160. Under 176 pixels they span the width less 5-pixel margins.
		int x = GameCanvas.screenWidth / 6;
		int w = GameCanvas.screenWidth * 2 / 3;
		if (GameCanvas.screenWidth < 176) {
			x = 5;
			w = GameCanvas.screenWidth - 10;
		}
		loginSent = false;
		waitingReply = false;
		MainMidlet.savedRecord = MainMidlet
				.loadRecord("CARD");
		String pass = "";
		String user = "";
		if (MainMidlet.savedRecord != null) {
			pass = MainMidlet.savedRecord.password;
			user = MainMidlet.savedRecord.username;
		}

		// Items are stacked from 40 pixels above the canvas centre, each placed below the height
		// of the item before it.
		int centerY = GameCanvas.centerY - 40;
		TextLabel lbUser = new TextLabel("T\u00e0i kho\u1ea3n :", x, centerY);
		addItem(lbUser);
		centerY += lbUser.getHeight();
		accountField = new TextField(user, 8000, 0);
		accountField.setFieldBounds(x, centerY + 2, w, UiUtils.bottomBarHeight);
		addItem(accountField);
		centerY += accountField.getHeight();
		TextLabel lbPass = new TextLabel(new StringBuffer(String.valueOf(
				UiText.getPassword()).concat(":")).toString(), x, centerY + 8);
		addItem(lbPass);
		centerY += lbPass.getHeight();
		passwordField = new TextField(pass, 8000, 2);
		passwordField.setFieldBounds(x, centerY + 8, w, UiUtils.bottomBarHeight);
		addItem(passwordField);
		centerY += passwordField.getHeight();
		rememberBox = new CheckBox(UiText.getRemind(), x, centerY + 20,
				UiUtils.bottomBarHeight);
		// A saved record flips the checkbox state and shows its second frame.
		if (MainMidlet.savedRecord != null) {
			rememberBox.checked = !rememberBox.checked;
			rememberBox.frameIndex = 1;
		}
		addItem(rememberBox);
		focusItem(accountField);
		initMenu();
	}

	public final void onResize(int i, int j) {
		super.onResize(i, j);
		int x = GameCanvas.screenWidth / 6;
		int w = GameCanvas.screenWidth * 2 / 3;
		if (GameCanvas.screenWidth < 176) {
			x = 5;
			w = GameCanvas.screenWidth - 10;
		}
		// Resizing changes only x and width; each item keeps its y and height.
		int len = items.size();
		for (int k = 0; k < len; k++) {
			PanelItem item = (PanelItem) items.elementAt(k);
			item.setBounds(x, item.y, w, item.height);
		}

	}

	private void initMenu() {
		if (leftKey == null) {
			leftKey = new MenuItem("Menu", new LoginMenuAction(this));
		}
		centerKey = new MenuItem(UiText.getLogin(), new Action() {
			public final LoginScreen owner;

			{
				owner = LoginScreen.this;
			}

			public final void perform() {
				owner.doLogin();
				// Clears the centre key so the same press does not start another login.
				GameCanvas.keyJustPressed[16] = false;
			}
		});
	}

	private static void saveCredentials() {
		MainMidlet.deleteRecord("CARD");
		// The old record is always deleted. A new one is written only when the account is not
		// empty and the checkbox is unchecked.
		if (!accountField.getText().equals("") && !rememberBox.checked) {
			MainMidlet.saveRecord("CARD",
					new Credentials(accountField.getText(), passwordField
							.getText()));
		}
	}

	public final void handleKeys(boolean pressed[], boolean justPressed[],
			int timeSincePress[]) {
		if (dialogOpen) {
			// dialogTimer, set to 1800 by doLogin, counts down once per frame. If it runs out
			// while the wait animation still runs, the GPRS error is shown and the link is
			// dropped.
			if (dialogTimer > 0) {
				dialogTimer--;
			} else if (TimedMessageBox.animating) {
				showMessage(UiText.getGprsError());
				ServerConnection.disconnect();
				TimedMessageBox.animating = false;
			}
			checkLoginState();
		}
		super.handleKeys(pressed, justPressed, timeSincePress);
	}

	private void checkLoginState() {
		// Step 1: with no key yet, connect once; failCount stops repeat connections.
		if (KeyCipher.extractKey.equals("") && failCount < 1) {
			failCount++;
			GameCanvas.getInstance().connect();
			return;
		}
		// Step 2: with the key present, nothing sent yet and no reply pending, send the login.
		if (!KeyCipher.extractKey.equals("") && !loginSent && failCount > 0
				&& !waitingReply) {
			MessageSender.sendLogin(accountField.getText(), passwordField
					.getText());
			loginSent = true;
			return;
		}
		// Step 3: with a key and a flagged reply, call printGetCode once and clear the flag.
		if (KeyCipher.extractKey.equals("") || !waitingReply || failCount <= 0)
			return;
		MessageSender.printGetCode();
		waitingReply = false;
		loginSent = true;
	}

	public final void handlePress(int touchX, int touchY) {
		super.handlePress(touchX, touchY);
	}

	public final void afterInput() {
		// loggedIn is static and set outside this class. Clearing the key forces a new key
		// exchange before the next login.
		if (loggedIn) {
			if (dialogTimer < 15) {
				dialogTimer++;
			} else {
				loggedIn = false;
				ServerConnection.disconnect();
				KeyCipher.extractKey = "";
				loginSent = false;
				waitingReply = false;
				return;
			}
		}
	}

	public final void doLogin() {
		if (KeyCipher.extractKey != null) {
			// Resetting failCount lets checkLoginState connect again for this attempt.
			failCount = 0;
			dialogOpen = true;
			String user;
			currentUser = user = accountField.getText();
			String pass;
			if ((pass = passwordField.getText()).equals("")
					|| user.equals("")) {
				MenuItem menuClose = new MenuItem(UiText.getClose(),
						new Action() {
							public final LoginScreen owner;

							{
								owner = LoginScreen.this;
							}

							public final void perform() {
								owner.dialogOpen = false;
							}
						});
				showChoice(UiText.getNotEnoughInfo(), null, null, menuClose);
			} else {
				// Without a key nothing is sent here; checkLoginState connects and sends once the
				// key arrives.
				showBusy();
				if (!KeyCipher.extractKey.equals("")) {
					MessageSender.sendLogin(user, pass);
					loginSent = true;
				}
				dialogOpen = true;
				dialogTimer = 1800;
				// close runs first, then saveCredentials writes the record from the field
				// contents.
				close();
				saveCredentials();
			}
			GameCanvas.clearKeysPressed();
		} else {
			showMessage("Vui lòng đợi key xác nhận từ server");
		}
	}

	public final void paintContent(Graphics g) {
		g.setColor(0xffffff);
		// Paints a white backdrop 400 pixels tall, then the background image centred on the
		// screen.
		g.fillRect(0, 0, GameCanvas.screenWidth, 400);
		g.drawImage(bkgImage, GameCanvas.screenWidth >> 1,
				GameCanvas.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Static setter that lets other classes flag that a server reply is waiting.
	 */
	public static void setWaiting(LoginScreen screen, boolean waiting) {
		screen.waitingReply = waiting;
	}
}
