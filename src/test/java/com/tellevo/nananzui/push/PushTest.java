/*
 * Checks that the splash screen starts the push services, and that the customer-service screen
 * opens both from a splash intent extra and from Home's Me tab. Robolectric only records started
 * services and activities without running them. The tests drain those records, then build the
 * recorded component from its intent whenever its behaviour must be seen. The client-id check
 * polls ShadowLog until the push service has logged an id.
 */
package com.tellevo.nananzui.push;

import android.app.Application;
import android.content.Intent;

import com.qiyukf.unicorn.api.ServiceActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.tellevo.nananzui.TestSupport.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The texts of the customer-service screen last started. */
    private static List<String> serviceScreen() {
        // Each call consumes the started-activity queue, so non-matching starts before the service
        // screen are dropped and later calls see only newer starts.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(ServiceActivity.class.getName())) {
                // Building from the recorded intent keeps the extras the caller put on it.
                return texts(Robolectric.buildActivity(ServiceActivity.class, intent).setup().get()
                        .getWindow().getDecorView());
            }
        }
        throw new AssertionError("customer service not opened");
    }

    @Test
    public void splashStartsPushWhoseIntentServiceLogsTheClientId() throws Exception {
        TestSupport.server();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        List<String> services = new ArrayList<>();
        Intent push = null;
        Intent started;
        // Drains every recorded service start. Names are collected for the PushService check, and
        // push keeps the IntentService intent.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            services.add(started.getComponent().getClassName());
            if (started.getComponent().getClassName().equals(IntentService.class.getName())) {
                push = started;
            }
        }
        assertTrue(services.contains(PushService.class.getName()));
        assertNotNull(push);

        // The recorded IntentService never runs on its own, so it is built here and given one
        // start command (flags 0, start id 1).
        Robolectric.buildService(IntentService.class, push).create().startCommand(0, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String line = "onReceiveClientId -> clientid = ";
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    // The trim lets a line ending in "clientid = " with nothing after it fail the
                    // check, so only a non-empty id ends the wait.
                    if (item.msg.contains(line) && !item.msg.trim().endsWith(line.trim())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void customerServiceOpensFromTheMeTabAndFromASplashIntent() {
        TestSupport.server();
        // This extra makes the splash screen open customer service straight away.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "message")).setup();
        assertTrue(serviceScreen().contains("客服"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The service row belongs to the Me tab, so that tab is selected first.
        home.findViewById(R.id.home_me_rb).performClick();
        assertTrue(texts(home.findViewById(R.id.service_layout)).contains("客服"));
        // Clears the last tap time left from earlier, so the click below is not ignored as too
        // soon after another tap.
        TestSupport.passTapGuard();
        home.findViewById(R.id.service_layout).performClick();
        assertTrue(serviceScreen().contains("客服"));
    }
}
