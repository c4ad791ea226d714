/*
 * Centre-key action of the avatar shop. It opens the same buy confirmation as the shop menu entry:
 * Cancel clears the screen's dialogOpen and OK calls confirmBuy directly on the owning screen.
 */
package unnamed;

public final class BuyAction implements Action
{
    public final AvatarShopScreen owner;

    public BuyAction(AvatarShopScreen avatarshopscreen)
    {
        owner = avatarshopscreen;
    }

    public final void perform()
    {
        MenuItem menuCancel = new MenuItem(UiText.getCancel(), new Action() {
            public final BuyAction owner;
            {
                owner = BuyAction.this;
            }

			@Override
			public final void perform() {
				BuyAction.getOwner(owner).dialogOpen = false;
			}
        });
        MenuItem menuOk = new MenuItem(UiText.getOk(), new Action() {
            public final BuyAction owner;
            {
                owner = BuyAction.this;
            }

			@Override
			public final void perform() {
				BuyAction.getOwner(owner).confirmBuy();
			}
        });
        owner.showChoice("Bạn muốn mua avatar ?",menuCancel, menuOk,null);
    }

    /**
     * Static accessor that lets the anonymous callbacks reach the shop screen.
     */
    public static AvatarShopScreen getOwner(BuyAction bShopAction)
    {
        return bShopAction.owner;
    }
}
