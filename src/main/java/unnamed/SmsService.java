/*
 * Routes SMS requests through SmsConfirm.showPopup using the static shortCode, and keeps one
 * lazily created shared instance.
 */
package unnamed;

public final class SmsService {

    public static String shortCode = "8577";
    private static SmsService instance;

    public static void sendSms(String message, Action callback) {
        SmsConfirm.showPopup(message, shortCode, callback);
    }

    public static SmsService getInstance() {
        if (instance == null) {
            instance = new SmsService();
        }
        return instance;
    }
}
