/*
 * Pairs a display label with the Action stored alongside it.
 */
package unnamed;

public final class MenuItem {

    public String text;
    public Action callback;

    public MenuItem(String label, Action cb) {
        text = label;
        callback = cb;
    }
}
