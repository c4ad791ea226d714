/*
 * Starts the application by showing a GameCanvas and offers static helpers that keep a username
 * and password pair in a named record store. saveRecord writes the username and then the password
 * as two new records. loadRecord reads record IDs 1 and 2 back into a Credentials object, and
 * returns null when the store is missing or cannot be read.
 */
package gui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.GameCanvas;
import unnamed.Credentials;

public class MainMidlet extends MIDlet {

    public static GameCanvas canvas;
    public static Credentials savedRecord;
    private static MainMidlet instance;

    /**
     * Each construction replaces the shared canvas, but only the first MIDlet built is kept as the
     * instance.
     */
    public MainMidlet() {
        canvas = new GameCanvas();
        if (instance == null) {
            instance = this;
        }
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void pauseApp() {
    }

    public void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void exitApp() {

        GameCanvas.stopped = false;
        System.gc();
        // After notifyDestroyed the platform does not call destroyApp, so any cleanup has to
        // happen before this call.
        notifyDestroyed();
    }

    public static MainMidlet getInstance() {
        if (instance == null) {
            instance = new MainMidlet();
        }
        return instance;
    }

    public static void deleteRecord(String recordName) {
        try {
            RecordStore.deleteRecordStore(recordName);
        } catch (Exception ex) {
            System.out.println("Khong ton tai rcst");
        }
    }

    /**
     * Opening with create set to false makes a missing store throw. That lands in the catch and
     * yields null, and the store is closed on both paths.
     */
    public static Credentials loadRecord(String recordName) {
        RecordStore rcst = null;
        try {
            rcst = RecordStore.openRecordStore(recordName, false);
            String username = new String(rcst.getRecord(1));
            String password = new String(rcst.getRecord(2));
            Credentials account = new Credentials(username, password);
            rcst.closeRecordStore();
            return account;
        } catch (Exception e) {
            if (rcst != null) {
                try {
                    rcst.closeRecordStore();
                } catch (Exception ex) {
                }
            }
            return null;
        }
    }

    /**
     * Record IDs follow insertion order, so these two records become IDs 1 and 2 only in a new or
     * emptied store. Deleting the store first keeps loadRecord's fixed IDs valid. Any failure here
     * is swallowed.
     */
    public static void saveRecord(String recordName, Credentials account) {
        try {
            RecordStore rcst = RecordStore.openRecordStore(recordName, true);
            byte[] username = account.username.getBytes();
            rcst.addRecord(username, 0, username.length);
            byte[] password = account.password.getBytes();
            rcst.addRecord(password, 0, password.length);
            rcst.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
