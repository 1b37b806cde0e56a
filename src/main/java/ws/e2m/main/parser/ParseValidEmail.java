package ws.e2m.main.parser;

/**
 * Parses the answer to whether an email is registered (status 1) and whether registration is
 * open ("Register"), as ParseUser does.
 */
public class ParseValidEmail extends ParseUser {
}
