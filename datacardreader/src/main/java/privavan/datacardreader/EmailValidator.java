package privavan.datacardreader;

import java.util.regex.Pattern;

/**
 * Checks the form of an email address typed into the login form.
 */
public class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True for one local part, an '@' and a domain with a top-level part of two letters or more,
     * such as name@example.com; null is not valid.
     */
    public boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
