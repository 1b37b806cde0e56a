package ws.e2m.main.models;

/**
 * A product shown near a beacon (sensor), as the beacon registration answers it.
 */
public class BeconProduct {

	public String Description;
	public String ImgUrl;
	public String Make;
	public String Price;
	public String ProductId;
	public String ProductName;
	public String ProductURL;
}
