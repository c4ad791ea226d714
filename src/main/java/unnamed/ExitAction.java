/*
 * Handles the Exit soft key. During a game it goes straight to leaveGame, which asks its own
 * confirmation. Outside a game it first asks whether to leave the table, and leaveGame runs only
 * on OK.
 */
package unnamed;

public final class ExitAction implements Action
{
    private final GomokuScreen owner;
    
    public ExitAction(final GomokuScreen gomokuScreen) {
        this.owner = gomokuScreen;
    }
    
    public final void perform() {
        if (this.owner.inGame) {
            // Closes the current dialog before leaveGame opens its confirmation.
            this.owner.dialogOpen = false;
            this.owner.leaveGame();
            return;
        }
        final MenuItem ok = new MenuItem(UiText.getOk(), new Action() {
            public void perform() {
                owner.dialogOpen = false;
                owner.leaveGame();
            }
        });
        final MenuItem cancel = new MenuItem(UiText.getCancel(), new Action() {
            public void perform() {
                owner.dialogOpen = false;
            }
        });
        this.owner.showChoice("Bạn có muốn thoát khỏi bàn?", ok, cancel, null);
    }
}
