package app.instant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's "event" component: EventBus routes event ids to their listeners on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    @Test
    public void eventsReachTheirListenersOnTheMainThread() throws Exception {
        EventBus bus = new EventBus();
        List<String> heard = new ArrayList<>();
        EventListener2 login = (id, data) -> heard.add("login " + id + " " + data);
        EventListener2 pay = (id, data) -> heard.add("pay " + id + " " + data);
        EventListener2 failing = (id, data) -> {
            throw new IllegalStateException("listener bug");
        };
        bus.addListener(failing, 1);
        bus.addListener(login, 1);
        bus.addListener(login, 1);
        bus.addListener(pay, 2);

        // on the main thread an event is delivered at once, once per listener, past a failing one
        bus.dispatch(1, "alice");
        assertEquals(List.of("login 1 alice"), heard);

        // from another thread it waits for the main looper
        Thread worker = new Thread(() -> bus.sendEvent(2));
        worker.start();
        worker.join();
        assertEquals(1, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay 2 null", heard.get(1));

        bus.removeListener(login, 1);
        bus.dispatch(1, "bob");
        bus.sendEvent(3);
        assertEquals(2, heard.size());
    }
}
