/*
 * Toggles the table menu and fills it with four entries. The first two send a request and open a
 * user list screen. The third opens the coin shop. The last removes the opponent, but only for the
 * host; anyone else gets a message.
 */
package unnamed;

public final class MenuAction implements Action
{
    private final GomokuScreen owner;
    
    public MenuAction(final GomokuScreen gomokuScreen) {
        this.owner = gomokuScreen;
    }
    
    public final void perform() {
        // The same key both opens and closes the submenu, so the entries below are rebuilt on
        // every press.
        this.owner.subMenuOpen = !this.owner.subMenuOpen;
        final String[] ask = { "Bạn bè", "Người chơi", "Nạp coin", "Đuổi" };
        final Action[] actions = new Action[4];
        
        actions[0] = new Action() {
            public void perform() {
                final UserListScreen chat = new UserListScreen();
                GameController.listVisible = true;
                owner.dialogOpen = false;
                GameController.getInstance().addScreen(chat);
                GameController.getInstance().selectScreen(chat);
                MessageSender.sendOpenFriendList(owner.myName);
            }
        };
        actions[1] = new Action() {
            public void perform() {
                final UserListScreen chat = new UserListScreen(RoomListScreen.roomName);
                GameController.listVisible = true;
                owner.dialogOpen = false;
                GameController.getInstance().addScreen(chat);
                GameController.getInstance().selectScreen(chat);
                MessageSender.sendOpenPlayerList(RoomListScreen.selectedRoom, owner.myName);
            }
        };
        actions[2] = new Action() {
            public void perform() {
                owner.dialogOpen = false;
                final CoinShopScreen coin = new CoinShopScreen();
                GameController.getInstance().addScreen(coin);
                GameController.getInstance().selectScreen(coin);
            }
        };
        actions[3] = new Action() {
            public void perform() {
                // Kicking clears the local opponent name first, then sends the decline with this
                // screen's room and value.
                if (GomokuScreen.isHost) {
                    owner.oppName = "";
                    MessageSender.sendKick(String.valueOf(owner.roomId), owner.tableIndex);
                } else {
                    // Non-hosts only get an explanatory message and nothing is sent.
                    owner.showMessage("Chỉ có chủ phòng mới có được chức năng này");
                }
            }
        };
        
        this.owner.setMenu(ask, actions, this.owner.createCloseKey(UiText.getSelect()),
                this.owner.createResetKey(UiText.getClose()), 0);
    }
}
