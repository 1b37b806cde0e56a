package ws.e2m.main.models;

import java.util.ArrayList;

/**
 * The floor maps of a floor map answer.
 */
public class DynamicFloormapList {

	private ArrayList<DynamicFloorMap> floormapList = new ArrayList<DynamicFloorMap>();

	public ArrayList<DynamicFloorMap> getFloormapList() {
		return floormapList;
	}

	public void setFloormapList(ArrayList<DynamicFloorMap> floormapList) {
		this.floormapList = floormapList;
	}
}
