/*
 * Handles the room list's exit key with an OK/Cancel dialog. OK sends the leave message, returns
 * home, resets the shared room selection to the first room and runs the music toggle. Cancel only
 * closes the dialog.
 */
package unnamed;

public final class StartGameAction
implements Action {
    public final RoomListScreen screen;

    public StartGameAction(RoomListScreen screen) {
        this.screen = screen;
    }

    public void perform() {
        MenuItem backButton = new MenuItem(UiText.getOk(), new Action(){
            public void perform() {
                MessageSender.sendLogout(LoginScreen.currentUser);
                GameController.getInstance().showHome();
                StartGameAction.this.screen.dialogOpen = false;
                RoomListScreen.selectedRoom = 0;
                // musicOn is forced to 1 before toggleMusic, so the toggle always starts from the
                // same value.
                GameController.musicOn = 1;
                GameController.toggleMusic();
            }
        });
        MenuItem nextButton = new MenuItem(UiText.getCancel(), new Action(){
            public void perform() {
                StartGameAction.this.screen.dialogOpen = false;
            }
        });
        this.screen.showChoice(UiText.getExitConfirm(), backButton, nextButton, null);
    }
}
