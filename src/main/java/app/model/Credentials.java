/*
 * Holds two strings: setResponseCode writes username and setResponseMessage writes password, so a
 * response code and message read back through getUsername and getPassword.
 */
package app.model;

public final class Credentials {

  String username;
  String password;

  public Credentials() { }

  public final String getUsername() {
    return username;
  }

  public final String getPassword() {
    return password;
  }

  public final void setUsername(String username) {
    this.username = username;

  }

  public final void setPassword(String password) {
    this.password = password;
  }

  public final void setResponseCode(String v) { username = v; }
  public final void setResponseMessage(String v) { password = v; }
}
