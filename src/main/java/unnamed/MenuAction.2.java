package unnamed;

import gui.MainMidlet;

public final class MenuAction implements Action {
  public final LoginScreen owner;

  public MenuAction(LoginScreen owner) {
    this.owner = owner;
  }

  public final void onSelect() {
    owner.subMenuOpen = !owner.subMenuOpen;
    String labels[] = { UiText.getLogin(), UiText.getRegister(),
        UiText.getHelp(), UiText.getExit() };
    Action actions[] = new Action[4];
    actions[0] = new Action() {
      public final MenuAction owner;

      {
        owner = MenuAction.this;
      }

      public final void onSelect() {
        MenuAction.getOwner(owner).doLogin();
      }
    };
    actions[1] = new Action() {
      public final MenuAction owner;

      {
        owner = MenuAction.this;
      }

      public final void onSelect() {
        LoginScreen.setWaiting(MenuAction.getOwner(owner), true);
        System.out.println("Socket.Key " + ServerConnection.lastMessage);
        if (!KeyCipher.extractKey.equals(""))
          MessageSender.sendStop();
        MenuAction.getOwner(owner).showMessage("Vui lòng chờ");
      }
    };
    actions[2] = new Action() {

      public final void onSelect() {
        GameController gc = GameController.getInstance();
        gc.showMainMenu();
      }
    };
    actions[3] = new Action() {

      public final void onSelect() {
        MainMidlet mid = MainMidlet.getInstance();
        mid.exitApp();
      }
    };
    owner.setMenu(labels, actions, owner.createCloseKey(UiText.getSelect()),
        owner.createResetKey(UiText.getClose()), 0);
  }

  public static LoginScreen getOwner(MenuAction menuAction) {
    return menuAction.owner;
  }
}
