package ws.e2m.main.models;

/**
 * A menu entry as GenericMenuParser reads it from the MENU sync: the same row as Menu.
 */
public class MenuList extends Menu {
}
