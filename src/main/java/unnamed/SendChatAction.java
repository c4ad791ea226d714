/*
 * Sends the chat box's text to the opponent and echoes it locally as a popup. Then it removes the
 * chat box and clears the shared reference.
 */
package unnamed;

public final class SendChatAction implements Action
{
    private final GomokuScreen owner;
    
    public SendChatAction(final GomokuScreen gomokuScreen) {
        this.owner = gomokuScreen;
    }
    
    public final void perform() {
        // Empty text sends nothing; the box is still removed below.
        if (GomokuScreen.chatBox.getText().length() > 0) {
            // Every "#" is replaced by a space before the text is sent or shown.
            final String chat = CharReplacer.replaceChars(GomokuScreen.chatBox.getText(), "#", " ");
            MessageSender.sendChat(chat, this.owner.myName, this.owner.tableIndex, this.owner.roomId);
            this.owner.showPopup("  [" + this.owner.myName + "..] " + chat);
            // After a send, the center key removed by openChatBox is restored to match the game
            // state.
            if (this.owner.inGame) {
                this.owner.centerKey = new MenuItem("Đánh", new Action() {
                    public void perform() {
                    }
                });
            } else {
                this.owner.centerKey = new MenuItem("Start", new Action() {
                    public void perform() {
                        if (owner.gameResult == -1) {
                            owner.startGame();
                        }
                    }
                });
            }
        }
        // The chat box is removed whether or not anything was sent, so a later key press can open
        // a new one.
        this.owner.removeItem(GomokuScreen.chatBox);
        GomokuScreen.chatBox = null;
    }
}
