package ws.e2m.main.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of picture addresses handed to the full-screen pager in a Bundle.
 */
public class ListSerializableClass implements Serializable {

	private final ArrayList<String> listPicVal;

	public ListSerializableClass(ArrayList<String> listPicVal) {
		this.listPicVal = listPicVal;
	}

	public ArrayList<String> getlistPicVal() {
		return listPicVal;
	}
}
