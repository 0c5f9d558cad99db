package SellaRex;

/** The user and password a connection sends with its requests (none are sent when empty). */
public class LoginSettings {
    private String user = "";
    private String password = "";

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
