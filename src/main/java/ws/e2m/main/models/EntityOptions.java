package ws.e2m.main.models;

/**
 * An action an entity's rows offer (bookmark, add to my agenda, register ...): its captions and
 * icons for the "add" state (Name, ImageURI, EntityIconBlob) and the "remove" state (NameOff,
 * ImageURI2, EntityIconBlob2). EntityType names the entity ("SESN" for sessions).
 */
public class EntityOptions {

	public String ID;
	public String EntityType;
	public String Name;
	public String NameOff;
	public String ImageURI;
	public String ImageURI2;
	public byte[] EntityIconBlob;
	public byte[] EntityIconBlob2;
}
