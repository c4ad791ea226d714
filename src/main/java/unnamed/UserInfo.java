/*
 * Holds one player's profile. The win, loss and draw counts are kept as strings, while coins and
 * avatar are ints.
 */
package unnamed;

public final class UserInfo {

    public String name = "";
    public int avatarId;
    public String status = "";
    public int coins;
    public String realName = "";
    public String birthday = "";
    public String email = "";
    public String phone = "";
    public String wins = "";
    public String losses = "";
    public String draws = "";
}
