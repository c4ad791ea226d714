/*
 * Closes the chat box without sending, removing it from the screen and clearing the shared static
 * reference. It then restores the center key that openChatBox removed: a no-op key in a game, or
 * the Start key when idle.
 */
package unnamed;

public final class CloseChatAction implements Action
{
    private final GomokuScreen owner;
    
    public CloseChatAction(final GomokuScreen gomokuScreen) {
        this.owner = gomokuScreen;
    }
    
    public final void perform() {
        this.owner.removeItem(GomokuScreen.chatBox);
        GomokuScreen.chatBox = null;
        if (this.owner.inGame) {
            this.owner.centerKey = new MenuItem("Đánh", new Action() {
                public void perform() {
                }
            });
            return;
        }
        this.owner.centerKey = new MenuItem("Start", new Action() {
            public void perform() {
                if (owner.gameResult == -1) {
                    owner.startGame();
                }
            }
        });
    }
}
