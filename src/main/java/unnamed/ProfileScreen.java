/*
 * Shows a read-only personal profile: an avatar from GameController.avatarImages, the name and
 * coin count, the registration fields, and win, loss and draw counts taken from a UserInfo. The
 * constructor sets GameController.inputLocked, and only the exit command clears it after removing
 * this screen, so the two must stay paired.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProfileScreen extends MenuPanel {

    /*
     * Profile data shown on this screen.
     */
    public UserInfo userInfo;

    public ProfileScreen() {
        super();
        userInfo = new UserInfo();
        pendingText = "Cá Nhân";
        subtitle = "Thông tin cá nhân";
        GameController.inputLocked = true;
        createCommands();
    }

    private void createCommands() {
        // The panel takes its size from the canvas that GameCanvas.getInstance returns.
        this.panelHeight = GameCanvas.getInstance().getHeight();
        this.panelWidth = GameCanvas.getInstance().getWidth();

        GameController.background = GameController.tableBackground;
        // Removes this screen before unlocking input, undoing what the constructor locked.
        this.rightKey = new MenuItem("Thoát", new Action() {
            public final void perform() {
                GameController.getInstance().removeScreen(ProfileScreen.this);
                GameController.inputLocked = false;
            }
        });
    }

    /*
     * Event handlers.
     */
    public final void onResize(int w, int h) {
        super.onResize(w, h);
    }

    /*
     * Painting.
     */
    public final void paintContent(Graphics g) {
        paintProfile(g);
    }

    private void paintProfile(Graphics g) {
        g.setColor(0xffffff);
        // The avatar is chosen by indexing avatarImages with LoginScreen.retryCount, so that index
        // must be in range.
        Avatar avatar = (Avatar) GameController.avatarImages.elementAt(LoginScreen.retryCount);
        // Anchor 17 is HCENTER|TOP, so the avatar is centred on x 20 with its top at y 22.
        g.drawImage(avatar.image, 20, 22, 17);
        TextUtil.drawText(g, "Tên : " + userInfo.name, avatar.image.getWidth()+ 15, 22, 0, 2);
        TextUtil.drawText(g, "Số coin : " + userInfo.coins, avatar.image.getWidth()+ 15, 40, 0, 2);
        TextUtil.drawText(g, "Thông tin đăng ký :", 10, 58, 0, 2);
        // Each 3x3 bullet sits 8 px below its text row's y: rows start at 76, 92, 108 and 124, and
        // bullets sit at 84, 100, 116 and 132.
        g.fillRect(18, 76 + 8, 3, 3);
        TextUtil.drawText(g, "Tên thật: " + userInfo.realName, 25, 76, 0, 2);
        g.fillRect(18, 76 + 8 + 16, 3, 3);
        TextUtil.drawText(g, "Ngày sinh: " + userInfo.birthday, 25, 92, 0, 2);
        g.fillRect(18, 76 + 8 + 32, 3, 3);
        TextUtil.drawText(g, "Email: " + userInfo.email, 25, 76 + 32, 0, 2);
        g.fillRect(18, 76 + 8 + 48, 3, 3);
        TextUtil.drawText(g, "Phone: " + userInfo.phone, 25, 76 + 48, 0, 2);
        TextUtil.drawText(g, "Thắng :" + userInfo.wins + ", Thua :" + userInfo.losses + ", Hòa: " + userInfo.draws, 10, 140, 0, 2);
    }
}
