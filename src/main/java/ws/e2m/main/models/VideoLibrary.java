package ws.e2m.main.models;

/**
 * A video of the event's video library. The library screens read its rows as Resource
 * (DataBaseHandler.getVideoLibraryByCategory); no member of this type is used.
 */
public class VideoLibrary {
}
