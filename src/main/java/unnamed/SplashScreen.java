/*
 * Draws the startup splash and runs its drop-and-bounce counters, all through static state.
 * paintSplash fills the screen and centres the logo. updateSplash is called once per frame and,
 * after the bounces settle, starts the game controller.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {

	public static int frameStep;
	public static int stage;
	public static Image splashImage;
	public static int frameCounter;
	public static int offsetY;
	public static int velocity;
	public static boolean bouncing;
	public static int settleCounter;

	static {
		frameCounter = 0;
		stage = 3;
		offsetY = -40;

		// stage counts down from 3 and indexes this array, so the rebound speeds are 8, then 4,
		// then 2.
		int[] speeds = new int[3];
		speeds[0] = 2;
		speeds[1] = 4;
		speeds[2] = 8;

		bounceSpeeds = speeds;

		try {
			splashImage = Image.createImage("/img/splash.png");
		} catch (Exception ignored) {
		}
	}

	public static void paintSplash(Graphics g) {
		g.setColor(482823);
		g.fillRect(0, 0, GameCanvas.screenWidth, 400);
		if (splashImage != null) {
			g.drawImage(splashImage, GameCanvas.centerX, GameCanvas.centerY, 3);
		}
	}

	public static int[] bounceSpeeds;

	// Drops the logo to mid-screen with a few shrinking bounces, then hands over to the game after a short pause.
	public static void updateSplash() {
		frameCounter += 1;
		if ((frameCounter % 4 == 0) && (frameStep < 3)) {
			frameStep += 1;
		}
		// For the first 10 frames, only frameStep advances, by one every 4 frames up to 3.
		if (frameCounter >= 10) {
			offsetY += velocity;
			if (stage > 0)
				if (!bouncing) {
					velocity += 1;
					if (offsetY > GameCanvas.screenHeight >> 1) {
						offsetY = GameCanvas.screenHeight >> 1;
						bouncing = true;
						if (stage > 0) {
							stage -= 1;
							velocity = -bounceSpeeds[stage];
						}
					}
				} else {
					velocity += 1;
					// A rebound ends at its peak, when gravity brings velocity back to zero.
					if (velocity == 0)
						bouncing = false;
				}
			else {
				// With no bounces left, the logo stays at mid-screen. On the 10th settled frame
				// the screen height is refreshed, the controller is started and screenState is set
				// to 1, which happens only once.
				velocity = 0;
				offsetY = GameCanvas.screenHeight >> 1;
				settleCounter += 1;
				if (settleCounter == 10) {
					GameCanvas.screenHeight = GameCanvas.getInstance()
							.getHeight();
					GameCanvas.updateZones();
					GameCanvas.clearKeysPressed();
					GameController.getInstance().init(GameCanvas.screenWidth,
							GameCanvas.screenHeight);
					GameCanvas.screenState = 1;
				}
			}
		}
	}
}
