package com.app.raindrop.problemsolving.Xmpp.Model;

/** An XMPP account to create: user name, password and the password typed again. */
public class SignupModel {

    private final String username;
    private final String password;
    private final String confirmPassword;

    public SignupModel(String username, String password, String confirmPassword) {
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    // the password was typed the same twice
    public boolean checkPassword() {
        // A null password never matches, and neither does a null confirmation against a set
        // password. Spaces count here, so "ab" and "ab " differ.
        return password != null && password.equals(confirmPassword);
    }

    // no field is empty or blank
    public boolean validateFields() {
        return !isBlank(username) && !isBlank(password) && !isBlank(confirmPassword);
    }

    private static boolean isBlank(String s) {
        // Whitespace alone counts as blank, e.g. "   ".
        return s == null || s.trim().isEmpty();
    }
}
