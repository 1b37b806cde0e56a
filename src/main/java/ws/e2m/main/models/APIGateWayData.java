package ws.e2m.main.models;

/**
 * The settings of an API gateway that a type of request (sign-in, event data) goes through.
 */
public class APIGateWayData {
}
