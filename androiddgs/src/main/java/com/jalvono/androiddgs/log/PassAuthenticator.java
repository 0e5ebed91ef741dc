/*
 * Supplies a fixed account name and password to javax.mail whenever a mail session asks this
 * authenticator for credentials.
 */
package com.jalvono.androiddgs.log;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PassAuthenticator extends Authenticator {
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        String name = "sender@mail.example";
        String pwd = "YOUR_PASSWORD";
        return new PasswordAuthentication(name, pwd);
    }
}
