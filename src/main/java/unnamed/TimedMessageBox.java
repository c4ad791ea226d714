/*
 * Static message box drawn over the current screen, with an optional countdown and a four-frame
 * wait animation. show sets the text and box size; paint, called each frame, draws at the current
 * screen's scroll origin, so the box stays fixed on screen while the list scrolls. animating also
 * tells the login and shop screens whether a timeout should raise the connection error.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public  final class TimedMessageBox {
  private static String lines[] = null;
  private static int offsetX = 0;
  private static boolean centered;
  private static int offsetY;
  public static int frameIndex = 0;
  public static boolean animating = false;
  public static Image frames[] = null;
  private static int boxWidth;
  private static int boxHeight;
  static {
    try {
      if (frames == null) {
        frames = new Image[4];
      }
      for (int i = 0; i < 4; i++) {
        frames[i] = Image.createImage("/w" + i + ".png");
      }
    } catch (Exception e) {
    }
  }

  public TimedMessageBox() {
  }

  public static int timeLeft = 15;
  public static int tickCount = 0;
  public static String timerText = "";

  public static void show(String message[], boolean center, int duration) {
    TimedMessageBox.lines = message;
    offsetX = 0;
    centered = center;
    boxWidth = GameCanvas.screenWidth;
    // More than two lines give each line the font height plus 10 pixels; otherwise the box is four
    // font heights tall. With a 14-pixel font, 3 lines give 72 and 1 line gives 56. The box is
    // then centred vertically on the canvas.
    boxHeight = message.length > 2 ? message.length
        * (TextUtil.getFontHeight() + 10) : TextUtil.getFontHeight() * 4;
    offsetY = GameCanvas.centerY - (boxHeight >> 1);
  }

  public static void paint(Graphics g) {
    // Wraps the frame counter at one million so it stays small.
    tickCount++;
    if (tickCount > 1000000) {
      tickCount = 0;
    }
    // counts the remaining time down once every 20 frames
    if (tickCount % 20 == 0) {
      // Every 20th paint takes one from timeLeft, which stops at 0.
      if (timeLeft > 0) {
        timeLeft--;
      }
    }
    // Shown only while an invite is active; otherwise the timer line is empty.
    timerText = GameController.inviteActive ? new StringBuffer().append(
        timeLeft).toString() : "";

    String emptyLine[] = TextUtil.wrapText(timerText,
        GameCanvas.screenWidth - 20);

    UiUtils.drawTwoToneBox(g, GameController.currentScreen.originX + offsetX,
        GameController.currentScreen.originY + offsetY, boxWidth, boxHeight,
        0x99cc00, 0x99cc00);
    g.setColor(UiUtils.getThemeColor(2));
    UiUtils.drawRoundedFrame(g, GameController.currentScreen.originX + offsetX
        + 1, GameController.currentScreen.originY + offsetY + 1, boxWidth - 2,
        boxHeight - 2);
    if (centered) {
      GameCanvas.getInstance();
      GameCanvas.drawCenteredTextLines(g, lines,
          GameController.currentScreen.originX + offsetX,
          GameController.currentScreen.originY + offsetY, boxWidth, boxHeight);
    } else {
      GameCanvas.getInstance();
      GameCanvas.drawCenteredText(g, lines,
          GameController.currentScreen.originX + offsetX,
          GameController.currentScreen.originY + offsetY, boxWidth, boxHeight);
    }

    GameCanvas.getInstance();
    // The timer is shifted right by 4 pixels per character of the first line, less 10, so paint
    // needs show to have set lines first.
    GameCanvas.drawCenteredTextLines(g, emptyLine,
        GameController.currentScreen.originX + offsetX + lines[0].length() * 4
            - 10,
        GameController.currentScreen.originY + offsetY
        , boxWidth, boxHeight);
    if (animating) {
      // Steps through the four frames, one per paint.
      frameIndex = (frameIndex + 1) % 4;
      g.drawImage(frames[frameIndex], GameController.currentScreen.originX
          + GameCanvas.centerX, GameController.currentScreen.originY + offsetY
          + 2, Graphics.TOP | Graphics.HCENTER);
    }
  }
}
