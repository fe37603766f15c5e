package com.cybemex.smarthome.helpers;

public class Validator {
    public static boolean isValidEmail(String email) {
        email = email.trim();
        return email.contains("@") && email.contains(".");
    }

    public static boolean fieldsMatch(String first, String second) {
        return TextLinkUtils.stringsEqual(first, second) && first.length() > 0;
    }

    public static boolean isStrongPassword(String pass) {
        // A password must have at least 8 characters and must exhibit at least 3 of the following:
        // an uppercase letter, lowercase letter, number, special character.
        pass = pass.trim();
        boolean valid = false;

        if (pass.length() >= 8) {
            int aspectsPresent = 0;

            if (!pass.equals(pass.toLowerCase())) { // pass has uppercase
                aspectsPresent++;
            }

            if (!pass.equals(pass.toUpperCase())) { // pass has lowercase
                aspectsPresent++;
            }

            if (pass.matches(".*\\d.*")) { // pass has digit
                aspectsPresent++;
            }

            if (!pass.matches("[A-Za-z0-9 ]*")) { // pass has special character
                aspectsPresent++;
            }

            if (aspectsPresent >= 3) {
                valid = true;
            }
        }

        return valid;
    }
}
