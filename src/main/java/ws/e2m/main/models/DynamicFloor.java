package ws.e2m.main.models;

import java.util.ArrayList;

/**
 * A floor map answer: the floor maps, their booths and the booths' mappings, with the ids of
 * floor maps deleted since ("Deleted", comma-separated).
 */
public class DynamicFloor {

	public DynamicFloormapList dynaFloormapList = new DynamicFloormapList();
	public BoothList dynaBoothList = new BoothList();
	public MappingList dynaMappingList = new MappingList();
	public String LastUpdatedDate = "";
	public String Deleted = "";

	public static class BoothList {
		public ArrayList<DynamicBooth> boothList = new ArrayList<DynamicBooth>();

		public void setBoothList(ArrayList<DynamicBooth> boothList) {
			this.boothList = boothList;
		}
	}

	public static class MappingList {
		public ArrayList<DynamicMapping> mappingList = new ArrayList<DynamicMapping>();

		public void setMappingList(ArrayList<DynamicMapping> mappingList) {
			this.mappingList = mappingList;
		}
	}
}
