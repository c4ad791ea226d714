/*
 * Shop-menu entry that asks the user to confirm an avatar purchase. Cancel clears the shop
 * screen's dialogOpen flag and OK calls its confirmBuy. Both reach the screen through two getOwner
 * hops, first to the menu action and then to the screen.
 */
package unnamed;

public final class AvatarBuyAction implements Action {
    public final ShopMenuAction owner;

    public AvatarBuyAction(ShopMenuAction shopMenuAction) {
        owner = shopMenuAction;
    }

    public final void perform() {
        MenuItem cancelItem = new MenuItem(UiText.getCancel(), new Action() {
            public final AvatarBuyAction owner;

            {
                owner = AvatarBuyAction.this;
            }

            public final void perform() {
                ShopMenuAction.getOwner(AvatarBuyAction.getOwner(owner)).dialogOpen = false;
            }
        });
        MenuItem okItem = new MenuItem(UiText.getOk(), new Action() {
            public final AvatarBuyAction owner;

            {
                owner = AvatarBuyAction.this;
            }

            public final void perform() {
                ShopMenuAction.getOwner(AvatarBuyAction.getOwner(owner)).confirmBuy();
            }
        });
        // Cancel and OK fill the second and third slots; the last slot is left empty.
        ShopMenuAction.getOwner(owner).showChoice("B\u1ea1n mu\u1ed1n mua avatar ?", cancelItem, okItem, null);
    }

    /**
     * Static accessor the anonymous callbacks use to reach the shop menu.
     */
    public static ShopMenuAction getOwner(AvatarBuyAction avatarBuyAction) {
        return avatarBuyAction.owner;
    }
}
