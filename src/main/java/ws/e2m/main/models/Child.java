package ws.e2m.main.models;

/**
 * An entry of the event's menu.
 */
public class Child {

	public String ID;
}
