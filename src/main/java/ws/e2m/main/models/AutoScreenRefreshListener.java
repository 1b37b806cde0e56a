package ws.e2m.main.models;

/**
 * A screen that rebuilds its list when a screen above it changed what it shows (a filter).
 */
public interface AutoScreenRefreshListener {

	void doAutoScreenRefresh();
}
