package ws.e2m.main;

import static org.junit.Assert.*;

import org.junit.Test;

import ws.e2m.main.screens.MainHome_Activity;

public class ProbeTest extends AppTestCase {
    @Test public void home() throws Exception {
        MainHome_Activity a = openHome();
        assertNotNull(a.findViewById(R.id.content_frame));
        a.toggle();
        assertTrue(a.sm.isMenuShowing());
        assertEquals("", a.databaseHandler.getSettingValuebyName("x", "101"));
    }
}
