package ws.e2m.main.models;

/**
 * A banner of the event home: its image (address and bytes), the link it opens and how long it
 * shows.
 */
public class Banner {

	public String bannerID;
	public String eventID;
	public String name;
	public String interval;
	public String url;
	public String BannerImagePathData;
	public byte[] blob;
}
