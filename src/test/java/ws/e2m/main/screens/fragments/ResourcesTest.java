/*
 * Tests the resources that menu id 27's exchange list leads to: a category's document list, plain
 * and secured PDF downloads handed to PDFViewActivity, a revoked token, an entry with no
 * documents, and the map and bookmarked-exhibitor entries. The setup runs ResourceDataAPITask for
 * event 101 and user 201 and waits for its callback to set synced before opening the menu.
 * openedDocument takes the next started activity's "bnd" bundle, whose PDFPATH and PDFURL locate
 * the downloaded file that tests compare with the stub samples.
 */
package ws.e2m.main.screens.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.ResourceDataAPITask;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;

/**
 * Resources: the exchange menu, resource lists, and documents downloaded and opened, a secured one
 * with the user's token.
 */
public class ResourcesTest extends AppTestCase {

	private MainHome_Activity home;
	/**
	 * JUnit makes a new instance for each test, so this starts false every time; only the task's
	 * callback sets it.
	 */
	private boolean synced;

	@Before
	public void openResources() throws Exception {
		home = openHome();
		// The event sync's resource step.
		new ResourceDataAPITask(home, home.databaseHandler, false, result -> synced = true).execute("101", "201");
		idleUntil(() -> synced);
		home.onOptionsItemSelectedForDynamicMenu(27, false);
	}

	private ListView list(Fragment fragment, int id) {
		return (ListView) fragment.getView().findViewById(id);
	}

	private String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	/** Opens an entry of the exchange menu: 1 X-Stage, 2 Showcase, 3 Experiences, 4 Tech Test Drive. */
	private void openEntry(int position) throws Exception {
		// Checking all six entries keeps the positions listed above in line with the menu.
		ListView exchange = list(shown(home, ExchangeList_Fragment.class), R.id.lv_exchange_list);
		assertEquals(6, exchange.getAdapter().getCount());
		// A null view is enough; the click listener works from the position.
		exchange.performItemClick(null, position, 0);
	}

	private Bundle openedDocument() throws Exception {
		// Peeking leaves the intent in place while waiting; getNextStartedActivity then consumes
		// it.
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PDFViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getBundleExtra("bnd");
	}

	private static byte[] file(Bundle bnd) throws Exception {
		// The file is named PDFURL and sits in the PDFPATH directory.
		return Files.readAllBytes(new File(bnd.getString("PDFPATH"), bnd.getString("PDFURL")).toPath());
	}

	private static byte[] sample(String name) throws Exception {
		// A relative path, resolved against the test run's working directory.
		return Files.readAllBytes(Paths.get("stubs/eventapi/files", name));
	}

	@Test
	public void resourceListShowsTheDocumentsUnderTheirCategory() throws Exception {
		openEntry(1);
		ListView documents = list(shown(home, ResourceList_Fragment.class), R.id.lv_resources);
		// The category header counts as a row, ahead of the two documents.
		assertEquals(3, documents.getAdapter().getCount());
		assertEquals("Exchange", row(documents, 0));
		assertEquals("Exhibitor Guide", row(documents, 1));
		assertEquals("Stage Schedule", row(documents, 2));
	}

	@Test
	public void documentDownloadsToTheDeviceAndOpens() throws Exception {
		// This entry goes straight to the viewer, with no resource list in between.
		openEntry(2);
		Bundle bnd = openedDocument();
		assertArrayEquals(sample("showcase.pdf"), file(bnd));
		// Starting the viewer with only this bundle shows that the bundle alone is enough to show
		// the title.
		PDFViewActivity viewer = Robolectric.buildActivity(PDFViewActivity.class,
				new Intent(home, PDFViewActivity.class).putExtra("bnd", bnd)).setup().get();
		assertEquals("Showcase", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void securedDocumentDownloadsWithTheUsersTokenAndIsKeptEncrypted() throws Exception {
		openEntry(4);
		ResourceList_Fragment resources = shown(home, ResourceList_Fragment.class);
		ListView documents = list(resources, R.id.lv_resources);
		assertEquals("Press Kit", row(documents, 1));
		documents.performItemClick(null, 1, 0);
		Bundle bnd = openedDocument();
		assertTrue(bnd.getBoolean("ISSECURED"));
		byte[] stored = file(bnd);
		// A plain PDF begins with "%PDF", so the stored copy is not kept in plain form.
		assertFalse(new String(stored, "ISO-8859-1").startsWith("%PDF"));
		// Decoding the stored bytes gives back the sample exactly.
		assertArrayEquals(sample("press-kit.pdf"), EncryptionDecryption.AES_Decode(stored, new byte[0]));
	}

	@Test
	public void securedDocumentWithARevokedTokenShowsTheHostsAnswer() throws Exception {
		// Removing SsoDetails from user 201 in the stub data leaves the download with no valid
		// token.
		api.find("users", "UserID", "201").remove("SsoDetails");
		openEntry(4);
		ListView documents = list(shown(home, ResourceList_Fragment.class), R.id.lv_resources);
		documents.performItemClick(null, 1, 0);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The host's message is shown as given, with its trailing newline.
		assertEquals("Please sign in again to open Press Kit.\n", ShadowToast.getTextOfLatestToast());
		// No viewer is started when the download is refused.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void entryWithoutDocumentsSaysSo() throws Exception {
		openEntry(3);
		assertEquals(home.getString(R.string.no_record), ShadowToast.getTextOfLatestToast());
		// The app stays on the exchange list instead of opening an empty one.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ExchangeList_Fragment);
	}

	@Test
	public void exchangeMenuOpensTheMapAndMyBookmarkedExhibitors() throws Exception {
		openEntry(0);
		// The event's (first) floor map.
		final ViewGroup map = (ViewGroup) shown(home, ExchangeMap_Fragment.class).getView().findViewById(R.id.rl_imageView);
		idleUntil(() -> map.getChildCount() == 1);
		// The exhibitors' and the user's bookmarks' syncs.
		home.databaseHandler.storeSyncRows("Exhibitor", "101", new JSONArray("[{instanceId: '501', exhibitorName: 'Acme Robotics'},"
				+ " {instanceId: '502', exhibitorName: 'Blue Ocean Labs'}]"));
		// The first bookmark has EntityType '7' and the second '5'; only the first's exhibitor is
		// listed below.
		home.databaseHandler.storeSyncRows("Bookmark", "101", new JSONArray("[{EntityType: '7', InstanceID: '502', UserID: '201'},"
				+ " {EntityType: '5', InstanceID: '501', UserID: '201'}]"));
		// Reopening the menu returns to the exchange list, which the map had replaced.
		home.onOptionsItemSelectedForDynamicMenu(27, false);
		openEntry(5);
		ListView exhibitors = list(shown(home, Me_Interest_Exhibitor_Fragment.class), R.id.lv_resources);
		assertEquals(1, exhibitors.getAdapter().getCount());
		assertEquals("Blue Ocean Labs", row(exhibitors, 0));
	}
}
