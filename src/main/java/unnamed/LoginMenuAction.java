/*
 * Serves as the login screen's Menu key. It toggles the owner's subMenuOpen flag and installs a
 * four-entry menu: Login calls the owner's doLogin, Register marks the owner as waiting and shows
 * a wait message, Help calls GameController.showMainMenu, and Exit ends the MIDlet. The Select and
 * Close soft keys come from the owner. The nested actions reach the LoginScreen through the static
 * getOwner.
 */
package unnamed;

import gui.MainMidlet;

public final class LoginMenuAction implements Action {
  public final LoginScreen owner;

  public LoginMenuAction(LoginScreen owner) {
    this.owner = owner;
  }

  public final void perform() {
    owner.subMenuOpen = !owner.subMenuOpen;
    String labels[] = { UiText.getLogin(), UiText.getRegister(),
        UiText.getHelp(), UiText.getExit() };
    Action actions[] = new Action[4];
    actions[0] = new Action() {
      public final LoginMenuAction owner;

      {
        owner = LoginMenuAction.this;
      }

      public final void perform() {
        LoginMenuAction.getOwner(owner).doLogin();
      }
    };
    actions[1] = new Action() {
      public final LoginMenuAction owner;

      {
        owner = LoginMenuAction.this;
      }

      public final void perform() {
        LoginScreen.setWaiting(LoginMenuAction.getOwner(owner), true);
        System.out.println("Socket.Key " + ServerConnection.lastMessage);
        // A captcha request goes out only once KeyCipher.extractKey is non-empty. Without a key,
        // Register still sets the waiting state and shows the wait message.
        if (!KeyCipher.extractKey.equals(""))
          MessageSender.sendCaptchaRequest();
        LoginMenuAction.getOwner(owner).showMessage("Vui lòng chờ");
      }
    };
    actions[2] = new Action() {

      public final void perform() {
        GameController gc = GameController.getInstance();
        gc.showMainMenu();
      }
    };
    actions[3] = new Action() {

      public final void perform() {
        MainMidlet mid = MainMidlet.getInstance();
        mid.exitApp();
      }
    };
    owner.setMenu(labels, actions, owner.createCloseKey(UiText.getSelect()),
        owner.createResetKey(UiText.getClose()), 0);
  }

  public static LoginScreen getOwner(LoginMenuAction menuAction) {
    return menuAction.owner;
  }
}
