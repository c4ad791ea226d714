/*
 * Username and password pair; LoginScreen stores it under the "CARD" record, and the no-argument
 * form holds empty strings.
 */
package unnamed;

public final class Credentials {
  public String username;
  public String password;

  public Credentials(String username, String password) {
    this.username = "";
    this.password = "";
    this.username = username;
    this.password = password;
  }

  public Credentials() {
    username = "";
    password = "";
  }
}
