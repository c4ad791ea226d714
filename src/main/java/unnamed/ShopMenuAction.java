/*
 * Menu key of the shop screen. It toggles the screen's submenu and fills it with three entries:
 * coin top-up opens and selects a CoinShopScreen; Buy runs the avatar confirmation; personal info
 * opens a ProfileScreen and requests the current user's profile. The labels and actions arrays
 * line up by index.
 */
package unnamed;

public final class ShopMenuAction implements Action
{
    public final AvatarShopScreen owner;

    public ShopMenuAction(AvatarShopScreen avatarshopscreen)
    {
        owner = avatarshopscreen;
    }

    public final void perform()
    {
        // Toggled before setMenu fills the entries; while it is set, the shop screen sends keys to
        // the menu.
        owner.subMenuOpen = !owner.subMenuOpen;
        String s[] = {
        		"Nạp Coin", 
        		"Mua", 
        		"Thông tin cá nhân"
        		
        };
        Action actions[] = new Action[3];
        actions[0] = new Action() {

            public final void perform()
            {
                CoinShopScreen screen = new CoinShopScreen();
                GameController.getInstance().addScreen(screen);
                GameController.getInstance().selectScreen(screen);
            }
        };
        actions[1] = new AvatarBuyAction(this);
        actions[2] = new Action() {
            public final void perform()
            {
                ProfileScreen pScreen;
                pScreen = new ProfileScreen();
                GameController.listVisible = true;
                GameController.getInstance().addScreen(pScreen);
                GameController.getInstance().selectScreen(pScreen);
                // The current user is passed as both arguments.
                MessageSender.sendProfileRequest(LoginScreen.currentUser,LoginScreen.currentUser);
            }
        };
        owner.setMenu(s, actions, owner.createCloseKey(UiText.getSelect()), owner.createResetKey(UiText.getClose()), 0);
    }

    /**
     * Static accessor the buy confirmation uses to reach the shop screen.
     */
    public static AvatarShopScreen getOwner(ShopMenuAction shopmenuaction)
    {
        return shopmenuaction.owner;
    }
}
