/*
 * Asks on the current screen to confirm sending an SMS, and sends it only on OK.
 */
package unnamed;

public final class SmsConfirm {

    public static void showPopup(final String message, final String shortCode, final Action callback) {
        final MenuPanel screen = GameController.currentScreen;
        MenuItem ok = new MenuItem(UiText.getOk(), new Action() {
            public void perform() {
                screen.dialogOpen = false;
                new SmsSender(message, shortCode, callback).start();
            }
        });
        MenuItem cancel = new MenuItem(UiText.getCancel(), new Action() {
            public void perform() {
                screen.dialogOpen = false;
            }
        });
        screen.showChoice("Gửi tin nhắn \"" + message + "\" tới " + shortCode + "?", ok, cancel, null);
    }
}
