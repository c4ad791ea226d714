/*
 * Builds and runs the account registration form: the constructor stacks labels, text fields, two
 * gender toggles, day/month/year drop-downs, a captcha image and a code field down the screen,
 * advancing a running y after each item. update, handleKeys and handlePress share the
 * originX/originY, targetX/targetY and cursorX/cursorY fields to ease the view toward the
 * focused item. afterInput keeps the two gender toggles mutually exclusive. The centre command
 * calls buildRegistrationData, which validates every field in a fixed order and, only on success,
 * returns one '#'-joined record that is passed to MessageSender.sendRegister.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RegisterScreen extends  MenuPanel {

    public TextField usernameField;
    public TextField passwordField;
    public TextField emailField;

    public CheckBox maleToggle;

    public CheckBox femaleToggle;

    public TextField fullNameField;

    public TextField phoneField;

    public TextField securityCodeField;//o nhap captcha
    
    public DropdownMenu dayChoice   ;
    public DropdownMenu monthChoice ;
    public DropdownMenu yearChoice  ;
    

    /**
     * Single-slot array; entry 0 must already hold an image when the constructor runs, because it
     * calls getHeight on it to place the items below the captcha.
     */
    public static Image[] captchaImages = new Image[1];

    public static Image background;

    static {
        // Loads the shared background once per class load; any exception is swallowed and leaves
        // background null.
        try {
            if (background == null) {
                background = Image.createImage("/img/bkg.png");
            }
        } catch (Exception e) {
        }

    }

    public RegisterScreen() {
        // Layout starts two bottom-bar heights down, and each item then moves y by its own height
        // plus a small gap.
        int y = UiUtils.bottomBarHeight << 1;
        pendingText = "\u0110\u0103ng k\u00fd";

        // Fields are indented one sixth of the width and span two thirds, e.g. 240 px gives x 40
        // and width 160; below 176 px, e.g. 128, they use x 5 and width 118.
        int x = GameCanvas.screenWidth / 6;
        int fieldWidth = (GameCanvas.screenWidth * 2) / 3;
        if (GameCanvas.screenWidth < 176) {
            x = 5;
            fieldWidth = GameCanvas.screenWidth - 10;
        }

        TextLabel usernameLabel = new TextLabel("T\u00ean \u0111\u0103ng nh\u1eadp:", x, y);
        usernameLabel.attachTo(this);
        this.addItem(usernameLabel);

        y += usernameLabel.getHeight() + 2;
        this.usernameField = new TextField("", 25, 0);
        this.usernameField.setFieldBounds(x, y, fieldWidth, UiUtils.bottomBarHeight);
        this.usernameField.attachTo(this);
        this.addItem(this.usernameField);


        y += this.usernameField.getHeight() + 2;
        TextLabel passwordLabel = new TextLabel("M\u1eadt kh\u1ea9u:", x, y);
        passwordLabel.attachTo(this);
        this.addItem(passwordLabel);

        y += passwordLabel.getHeight() + 2;
        this.passwordField = new TextField("", 25, 2);
        this.passwordField.setFieldBounds(x, y, fieldWidth, UiUtils.bottomBarHeight);
        this.passwordField.attachTo(this);
        this.addItem(this.passwordField);

        y += this.passwordField.getHeight() + 2;
        TextLabel label = new TextLabel("H\u1ecd t\u00ean:", x, y);
        label.attachTo(this);
        this.addItem(label);

        y += label.getHeight() + 2;
        this.fullNameField = new TextField("", 25, 0);
        this.fullNameField.setFieldBounds(x, y, fieldWidth, UiUtils.bottomBarHeight);
        this.fullNameField.attachTo(this);
        this.addItem(this.fullNameField);        

        // The gap before the toggles is 6 instead of 2, and the male toggle is not attached with
        // attachTo like the labels and fields.
        y += this.fullNameField.getHeight() + 6;
        maleToggle = new CheckBox(UiText.getMale(), x, y, UiUtils.bottomBarHeight);
        this.maleToggle.checked = false;
        // frameIndex 1 is the chosen state read by afterInput and buildRegistrationData, so male
        // starts chosen even though checked is false.
        this.maleToggle.frameIndex = 1;
        this.addItem(this.maleToggle);
        
        y += this.maleToggle.getHeight()+4;
        femaleToggle = new CheckBox(UiText.getFemale(), x, y, UiUtils.bottomBarHeight);
        this.addItem(this.femaleToggle);

        // Advances by the male toggle's height, so both toggles are taken to be the same height.
        y += this.maleToggle.getHeight() + 2;
        label = new TextLabel("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i:", x, y);
        label.attachTo(this);
        this.addItem(label);

        y += label.getHeight() + 2;
        this.phoneField = new TextField("", 12, 1);
        this.phoneField.setFieldBounds(x, y, fieldWidth, UiUtils.bottomBarHeight);
        this.phoneField.attachTo(this);
        this.addItem(this.phoneField);
        
        y += this.phoneField.getHeight() + 2;
        TextLabel emailLabel = new TextLabel("Email:", x, y);
        emailLabel.attachTo(this);
        this.addItem(emailLabel);

        y += emailLabel.getHeight() + 2;
        this.emailField = new TextField("", 50, 0);
        this.emailField.setFieldBounds(x, y, fieldWidth, UiUtils.bottomBarHeight);
        this.emailField.attachTo(this);
        this.addItem(this.emailField);
        
        y += this.emailField.getHeight() + 2;
        TextLabel labelDate = new TextLabel("Ng\u00e0y:", x, y);
        labelDate.attachTo(this);
        this.addItem(labelDate);
        y += labelDate.getHeight()+ 2;
        // One array seeds all three drop-downs; days get 1 plus 2..31 and months 1 plus 2..12.
        final String[] labels = {"1"};
        
        dayChoice = new DropdownMenu( x, y,  fieldWidth >> 1, labels );
        for (int i = 2; i <= 31; i++) {
            dayChoice.addItem(new StringBuffer().append(i).toString());
        }
        this.addItem(dayChoice);
        y += UiUtils.bottomBarHeight + 2;
        
        TextLabel labelMonth = new TextLabel("Th\u00e1ng:", x, y);
        labelMonth.attachTo(this);
        this.addItem(labelMonth);
        y += labelMonth.getHeight()+ 2;
        monthChoice = new DropdownMenu(x, y, fieldWidth >> 1, labels );
        for (int i = 2; i <= 12; i++) {
            monthChoice.addItem(new StringBuffer().append(i).toString());
        }
        this.addItem(monthChoice);
        y += UiUtils.bottomBarHeight + 2;
        
        TextLabel labelYear = new TextLabel("N\u0103m:", x, y);
        labelYear.attachTo(this);
        this.addItem(labelYear);
        y += labelYear.getHeight() + 2;
        // The same array is reused with its first entry set to 1991, and the loop appends 1990
        // down to 1970, giving 22 years in descending order.
        labels[0] = "1991";
        yearChoice = new DropdownMenu( x, y,  fieldWidth >> 1,labels );
        for (int i = 1990; i >= 1970; i--) {
            yearChoice.addItem(new StringBuffer().append(i).toString());
        }
        this.addItem(yearChoice);
        y += UiUtils.bottomBarHeight + 2;
        // y is advanced a second time by the year label's height, which leaves extra space above
        // the captcha sprite.
        y += labelYear.getHeight() + 2;
        final FrameSprite frameSprite = new FrameSprite(captchaImages, GameCanvas.centerX, y, 20, false);
        this.addItem(frameSprite);

        y += captchaImages[0].getHeight() + 2;
        TextLabel codeLabel = new TextLabel("Nh\u1eadp m\u00e3:", x, y);
        codeLabel.attachTo(this);
        this.addItem(codeLabel);

        y += codeLabel.getHeight() + 2;
        this.securityCodeField = new TextField("", 25, 0);
        this.securityCodeField.setFieldBounds(x, y, fieldWidth, UiUtils.bottomBarHeight);
        this.securityCodeField.attachTo(this);
        this.addItem(this.securityCodeField);

        // Focus starts on the username field; resetScroll must run last because it reads the y of
        // the last added item.
        this.focusItem(this.usernameField);
        createCommands();
        resetScroll();
    }

    /*
     * This method is used to reset scroll variable(s) to it's init value(s). Use
     * this method in constructor.
     */
    private void resetScroll() {
        // The vertical scroll limit lets the last item sit two item heights above the bottom, e.g.
        // last y 600, screen 320, itemHeight 20 gives 600 - 320 + 40 + 5 = 325; short forms clamp
        // to 0.
        maxOriginY = ((PanelItem) items.elementAt(items.size() - 1)).y - GameCanvas.screenHeight + UiUtils.itemHeight * 2 +5;
        if (maxOriginY < 0) {
            maxOriginY = 0;
        }
        targetX = 0;
        originX = 0;
        targetY = 0;
        originY = 0;
    }

    public final void update() {
        // ease the view origin toward the scroll target, then clamp it
        if (originX != targetX || originY != targetY) {
            // The shift binds after the subtraction, so a quarter of the remaining distance (times
            // 4, over 16) is added each frame, with the fraction kept in the low four bits of
            // cursorX/cursorY. For example, distance 40 moves 10 pixels; distance 10 moves 2 and
            // carries 8.
            itemCount = targetX - originX << 2;
            lineHeight = targetY - originY << 2;
            cursorX += itemCount;
            originX += cursorX >> 4;
            cursorX &= 15;
            cursorY += lineHeight;
            originY += cursorY >> 4;
            cursorY &= 15;
            // X stays within 0..maxOriginX and Y within 0..maxOriginY.
            if (originX < 0) {
                originX = 0;
            }
            if (originX > maxOriginX) {
                originX = maxOriginX;
            }
            if (originY < 0) {
                originY = 0;
            }
            if (originY > maxOriginY) {
                originY = maxOriginY;
            }
        }
    }

    /**
     * Eases the view every input frame before the base class handles keys. When key flag 12 or 13
     * is down, the vertical target is set to centre the selected item.
     */
    public final void handleKeys(boolean[] keyDown, boolean[] keyPress, int[] pointer) {
        update();
        if (keyDown[12] || keyDown[13]) {
            // Subtracting centerY from the item's y gives the origin at which that item is drawn
            // at mid-screen.
            targetY = ((PanelItem) items.elementAt(selectedIndex)).y - GameCanvas.centerY;
        }
        super.handleKeys(keyDown, keyPress, pointer);
    }

    private void createCommands() {
        this.leftKey = new MenuItem(UiText.getBack(), new Action() {
            public final void perform() {
                GameController.getInstance().showHome();
            }
        });

        // Sends only when validation returns a record, and shows the info screen after sending; on
        // failure buildRegistrationData has already shown its message.
        this.centerKey = new MenuItem(UiText.getRegister(), new Action() {

            public final void perform() {
                String resent;
                if ((resent = buildRegistrationData()) != null) {
                    MessageSender.sendRegister(resent);
                    showInfo();
                }
            }
        });

    }

    /**
     * Re-applies the constructor's x and width rules to every item while keeping each item's y and
     * height, so labels, toggles, drop-downs and the captcha sprite all take the field width. The
     * scroll limit is then recomputed with a 10 px margin.
     */
    public final void onResize(final int width, final int height) {
        super.onResize(width, height);
        int x = GameCanvas.screenWidth / 6;
        int fieldWidth = (GameCanvas.screenWidth * 2) / 3;
        if (GameCanvas.screenWidth < 176) {
            x = 5;
            fieldWidth = GameCanvas.screenWidth - 10;
        }
        for (int i = 0, size = items.size(); i < size; ++i) {
            final PanelItem item = (PanelItem) items.elementAt(i);
            item.setBounds(x, item.y, fieldWidth, item.height);
        }
        this.maxOriginY = ((PanelItem) items.elementAt(items.size() - 1)).y - GameCanvas.screenHeight + UiUtils.itemHeight * 2 + 10;
        if (this.maxOriginY < 0) {
            this.maxOriginY = 0;
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * Runs after input to keep one gender chosen. The male pass sets female opposite to male when
     * the male toggle is not selectable. The female pass then does the same for male using
     * female's possibly updated frame. For example, male frame 1 clears female to frame 0, and the
     * second pass then sets male back to frame 1, so the result stays consistent.
     */
    @Override
    public final void afterInput() {
        if (maleToggle.frameIndex == 1 && !maleToggle.selectable) {
            femaleToggle.checked = false;
            femaleToggle.frameIndex = 0;
        } else if (maleToggle.frameIndex == 0 && !maleToggle.selectable) {
            femaleToggle.checked = true;
            femaleToggle.frameIndex = 1;
        }


        if (femaleToggle.frameIndex == 1 && !femaleToggle.selectable) {
            maleToggle.checked = false;
            maleToggle.frameIndex = 0;
        } else if (femaleToggle.frameIndex == 0 && !femaleToggle.selectable) {
            maleToggle.checked = true;
            maleToggle.frameIndex = 1;
        }
    }

    /**
     * Reads all fields, then checks them in order: username, password, real name, gender, date,
     * email, phone, code. The first failure shows a message and returns null.
     */
    public final String buildRegistrationData() {

        String gender = "";
        int genderIndex = -1;
        String bithDay = "";
        String nick = this.usernameField.getText();
        String emailAddress = this.emailField.getText();
        String password = this.passwordField.getText();
        String name = this.fullNameField.getText();
        String phone = this.phoneField.getText();
        String securityCode = this.securityCodeField.getText();
        // These parse without checks because every drop-down entry is a decimal string.
        int day = Integer.parseInt(dayChoice.selectedText);
        int month = Integer.parseInt(monthChoice.selectedText);
        int year = Integer.parseInt(yearChoice.selectedText);
        // genderIndex is 1 for male, 0 for female and -1 for neither. gender holds the male label
        // or "Nu" and is used only for the emptiness check.
        if (this.maleToggle.frameIndex == 1) {
            gender = this.maleToggle.label;
            genderIndex = 1;

        } else if (femaleToggle.frameIndex == 1) {
            gender = "Nu";
            genderIndex = 0;
        }
        if (nick.equals("")) {
            showMessage("Vui l\u00f2ng nh\u1eadp 'T\u00ean \u0111\u0103ng nh\u1eadp' ");
            return null;
        }
        if (nick.length() < 4) {
            showMessage("T\u00ean \u0111\u0103ng nh\u1eadp ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1");
            return null;
        }
        // The username may contain only ASCII letters, digits and '_', so it can never contain the
        // '#' separator used in the result.
        for (int i = 0; i < nick.length(); i++) {
            char c = nick.charAt(i);

            if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && c != '_') {
                showMessage("T\u00ean \u0111\u0103ng nh\u1eadp kh\u00f4ng \u0111\u01b0\u1ee3c c\u00f3 k\u00fd t\u1ef1 \u0111\u1eb7c bi\u1ec7t");
                return null;
            }
        }
        if (password.equals("")) {
            showMessage("Vui l\u00f2ng nh\u1eadp M\u1eadt kh\u1ea9u ");
            return null;
        }
        if (password.length() < 4) {
            showMessage("M\u1eadt kh\u1ea9u ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1");
            return null;
        }
        // The password is limited to ASCII letters and digits, with no underscore.
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                showMessage("M\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u01b0\u1ee3c c\u00f3 k\u00fd t\u1ef1 \u0111\u1eb7c bi\u1ec7t");
                return null;
            }

        }
        if (name.equals("")) {
            showMessage("Vui l\u00f2ng nh\u1eadp t\u00ean ");
            return null;
        }
        if (name.length() < 4) {
            showMessage("Chi\u1ec1u d\u00e0i t\u00ean th\u1eadt t\u1eeb 4 k\u00fd t\u1ef1 tr\u1edf l\u00ean");
            return null;
        }
        if (name.indexOf('#') >= 0) {
            showMessage("T\u00ean th\u1eadt kh\u00f4ng \u0111\u01b0\u1ee3c c\u00f3 k\u00fd t\u1ef1 #");
            return null;
        }
        System.out.println(gender + ">>> gio tinh");
        if (gender.equals("")) {
            showMessage("Vui l\u00f2ng cho bi\u1ebft gi\u1edbi t\u00ednh ");
            return null;
        }
        System.out.println(year + " " + day + " " + month);
        // The drop-downs allow day 31 in any month, so this rejects day 31 in April, June,
        // September and November, and day 29 or later in February, unless the year is leap, where
        // only day 30 or later is rejected. For example, 29-2-1990 fails but 29-2-1988 passes.
        if (RegisterScreen.isLeapYear(year) == false) {
            if (month == 2 && day > 28) {
                showMessage("Ng\u00e0y kh\u00f4ng h\u1ee3p l\u1ec7");
                return null;
            } else if (month != 2) {
                if ((month == 4) || (month == 6) || (month == 9) || (month == 11)) {
                    if (day > 30) {
                        showMessage("Ng\u00e0y kh\u00f4ng h\u1ee3p l\u1ec7");
                        return null;
                    }
                }
            }
        } else if (RegisterScreen.isLeapYear(year) == true) {
            if (month == 2 && day > 29) {
                showMessage("Ng\u00e0y kh\u00f4ng h\u1ee3p l\u1ec7");
                return null;
            } else if (month != 2) {
                if ((month == 4) || (month == 6) || (month == 9) || (month == 11)) {
                    if (day > 30) {
                        showMessage("Ng\u00e0y kh\u00f4ng h\u1ee3p l\u1ec7");
                        return null;
                    }
                }
            }
        }

        if (emailAddress.equals("")) {
            showMessage("Vui l\u00f2ng nh\u1eadp email ");
            return null;
        }
        boolean var = false;
        for (int i = 0; i < emailAddress.length(); ++i) {
            if (!(emailAddress.charAt(i) == '#' || emailAddress.charAt(i) == ' ' || emailAddress.charAt(i) == ',')) {
                if (emailAddress.charAt(i) == '@') {
                    var = true;
                }
            } else {
                var = false;
                break;
            }
        }
        if (!var) {
            showMessage("Email kh\u00f4ng \u0111\u00fang");
            return null;
        }
        if (phone.equals("")) {
            showMessage("Vui l\u00f2ng nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i ");
            return null;
        }
        // The phone number must be non-empty and contain only digits '0'..'9'.
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if ((c < '0' || c > '9')) {
                showMessage("Vui l\u00f2ng nh\u1eadp \u0111\u00fang s\u1ed1 \u0111i\u1ec7n tho\u1ea1i.");
                return null;
            }

        }
        if (securityCode.equals("")) {
            showMessage("Vui l\u00f2ng nh\u1eadp m\u00e3 b\u1ea3o m\u1eadt ");
            return null;
        }
        bithDay += day + "" + "-" + month + "-" + year;
        securityCode = nick + "#" + password + "#" + name + "#" + genderIndex + "#" + bithDay +"#"+ emailAddress + "#" + phone + "#" + securityCode;
        return securityCode;
    }

    private static boolean isLeapYear(int year) {

        // Gregorian rule: 1988 and 2000 are leap years, 1900 is not.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            return true;
        }
        return false;

    }

    /**
     * Lets the base class move the selection for a press, then recentres the view on the selected
     * item.
     */
    public final void handlePress(final int pointerX, final int pointerY) {
        final int previousIndex = selectedIndex;
        super.handlePress(pointerX, pointerY);
        // This condition holds for every pair of indices, so the vertical target is reset after
        // every press.
        if (previousIndex > selectedIndex || previousIndex <= selectedIndex) {
            targetY = ((PanelItem) items.elementAt(selectedIndex)).y - GameCanvas.centerY;
        }
    }

    /**
     * Clears any translation left from earlier drawing and then shifts by the scroll origin, so
     * later drawing scrolls with the form.
     */
    public final void paintBackground(final Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-originX, -originY);
    }

    public final void paintContent(final Graphics g) {
        g.setColor(0xffffff);
        // Fills a fixed 800 px tall white area, then draws the background centred on the screen,
        // since anchor 3 combines HCENTER and VCENTER.
        g.fillRect(0, 0, GameCanvas.screenWidth, 800);
        g.drawImage(RegisterScreen.background,
                (GameCanvas.screenWidth >> 1),
                (GameCanvas.screenHeight >> 1), 3);
    }
}
