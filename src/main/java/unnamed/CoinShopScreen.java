/*
 * Tells how coins are bought: one SMS to SmsService.shortCode, which the centre key sends after a
 * confirmation. Like AvatarShopScreen it locks input while open and Close unlocks it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Opening the screen sets the table background and sets GameController.inputLocked. Only the Close
 * action clears that lock again, so every other way of leaving this screen leaves input locked.
 */
public final class CoinShopScreen extends MenuPanel {

    public String smsText;
    private String[] lines;

    public CoinShopScreen() {
        pendingText = "Nạp Coin";
        subtitle = "Nạp Coin";
        // The body is "NAP " followed by the logged-in name, so user alice gets "NAP alice". The
        // centre key sends this same text.
        smsText = "NAP " + LoginScreen.currentUser;
        // Wrapping to 20 pixels less than the screen width keeps each line inside the screen when
        // paintContent centres it.
        lines = TextUtil.wrapText("Để nạp coin, soạn tin " + smsText + " gửi " + SmsService.shortCode,
                GameCanvas.screenWidth - 20);
        GameController.background = GameController.tableBackground;
        GameController.inputLocked = true;
        rightKey = new MenuItem(UiText.getClose(), new Action() {
            public void perform() {
                GameController.getInstance().removeScreen(CoinShopScreen.this);
                GameController.inputLocked = false;
            }
        });
        centerKey = new MenuItem(UiText.getSend(), new Action() {
            public void perform() {
                // The completion callback shows its message on whichever screen is current when it
                // runs, which need not be this one.
                SmsService.sendSms(smsText, new Action() {
                    public void perform() {
                        GameController.currentScreen.showMessage("Tin nhắn đã được gửi");
                    }
                });
            }
        });
    }

    public final void paintContent(Graphics g) {
        for (int i = 0; i < lines.length; i++) {
            // Lines start at y 40 and step by the font height plus 4. With a 12-pixel font they
            // fall at 40, 56 and 72.
            TextUtil.drawText(g, lines[i], GameCanvas.centerX, 40 + i * (TextUtil.getFontHeight() + 4), 2, 2);
        }
    }
}
