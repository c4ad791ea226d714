package unnamed;

public final class TableInfo {

    public int id;
    public String master = "";
    public String userId = "";
    /**
     * 0 free, 1 one player, 2 playing.
     */
    public int state;
}
