package ws.e2m.main.parser;

/**
 * Parses the answer to a one-time code request ({"GenerateOTP": {"StatusCode", "Message"}}), as
 * ParseUser does.
 */
public class ParseOTPData extends ParseUser {
}
