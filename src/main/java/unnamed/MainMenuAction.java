/*
 * Handles the room list's left soft key by toggling its popup menu and filling it with six labels,
 * each paired by index with an action. The entries re-enter the selected room or open the coin
 * shop, profile, avatar shop or top-10 screen, or toggle music. The two screens that need data
 * send a server request once they are open.
 */
package unnamed;

public final class MainMenuAction implements Action {
	
    public final RoomListScreen owner;
	public MainMenuAction(RoomListScreen screen) {
		this.owner = screen;
	}

    public void perform() {
        // The flag is flipped on every press, so a second press closes the menu state that the
        // first one opened.
        owner.subMenuOpen = !owner.subMenuOpen;
        String[] values = new String[6];
        values[0] = "Vào room";
        values[1] = "Nạp Coin";
        values[2] = "Thông tin cá nhân";
        values[3] = "Avatar Shop";
        values[4] = "Top 10 đại gia";
        // The music label is rebuilt each time the menu opens: soundLabels[1] while musicOn is
        // positive, otherwise soundLabels[0].
        values[5] = GameController.musicOn > 0 ? GameController.soundLabels[1] : GameController.soundLabels[0];
        String[] labels = values;
        // The order must match labels, because setMenu pairs them by index.
        Action[] actions = new Action[]{
            new Action(){
                public void perform() {
                    RoomListScreen.onConfirm(owner);
                }
            }, 
            new Action(){

                public void perform() {
                    CoinShopScreen screen = new CoinShopScreen();
                    GameController.listVisible = true;
                    // Each screen is added to the controller before it is selected, with
                    // listVisible set first.
                    GameController.getInstance().addScreen(screen);
                    GameController.getInstance().selectScreen(screen);
                }
            }, 
            new Action(){

                public void perform() {
                    // The user's own name is passed as both arguments to request their own profile
                    // data once the profile screen is open, so the reply finds it.
                    ProfileScreen screen = new ProfileScreen();
                    GameController.listVisible = true;
                    GameController.getInstance().addScreen(screen);
                    GameController.getInstance().selectScreen(screen);
                    MessageSender.sendProfileRequest(LoginScreen.currentUser, LoginScreen.currentUser);
                }
            }, 
            new Action(){

                public void perform() {
                    AvatarShopScreen screen = new AvatarShopScreen();
                    GameController.listVisible = true;
                    GameController.getInstance().addScreen(screen);
                    GameController.getInstance().selectScreen(screen);
                }
            }, 
            new Action(){

                public void perform() {
                    PlayerListScreen screen = new PlayerListScreen();
                    GameController.listVisible = true;
                    GameController.getInstance().addScreen(screen);
                    GameController.getInstance().selectScreen(screen);
                    MessageSender.sendTopListRequest(LoginScreen.currentUser);
                }
            }, 
            new Action(){

                public void perform() {
                    GameController.toggleMusic();
                }
            }};
        // The menu gets a select key and a close key; it starts at the first entry.
        owner.setMenu(labels, actions, owner.createCloseKey(UiText.getSelect()), owner.createResetKey(UiText.getClose()), 0);
    }
}
