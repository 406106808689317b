/*
 * Checks MainActivity's first screen, its answers to the storage permission, the own-address
 * checkbox, and the toolbar menu that leads to ContactActivity with its two tabs and contact
 * buttons. Each test builds a fresh MainActivity through Robolectric's full setup. openContacts
 * follows the menu item to the recorded intent and builds ContactActivity from it, as Android
 * would. servers() and read() are shared with PushTest and VpnTest, which check or write the same
 * servers file.
 */
package tm.vpn.vpn__tkm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import tm.vpn.vpn__tkm.appCore.ContactActivity;
import tm.vpn.vpn__tkm.appCore.MainActivity;
import tm.vpn.vpn__tkm.appCore.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The path of the server list under external storage. The tests read it, delete it or
     * overwrite it.
     */
    static File servers() { // Robolectric gives each test its own storage
        return new File(Environment.getExternalStorageDirectory(), "vpn/servers.txt");
    }

    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Reads the whole file as UTF-8. A missing file throws, failing the test rather than comparing
     * an empty string.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void startShowsTheScreenAsksPermissionAndConsentAndWritesServers() throws Exception {
        Intent consent = new Intent("consent");
        // The next VpnService.prepare returns this intent, as if consent were still needed, so the
        // app has a consent screen to start.
        ShadowVpnService.setPrepareResult(consent);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("VPN Turkmenistan", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Подключить", ((TextView) activity.findViewById(R.id.buttonConnect)).getText());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.editText).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.speedMeterLayout).getVisibility());
        // The last permission request must ask for exactly the storage write permission, nothing
        // more.
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivityForResult(); // the storage permission's dialog, asked last
        // assertSame: the consent intent must be started as prepare returned it, not rebuilt.
        assertSame(consent, shadowOf(activity).getNextStartedActivityForResult().intent);
        // The default list is already written once setup finishes, each address followed by a
        // space.
        assertEquals("203.0.113.1 203.0.113.2 203.0.113.3 ", read(servers()));
    }

    @Test
    public void permissionGrantedWritesServersDeniedClosesTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Deleting the file after setup lets the next step prove that the grant, not startup,
        // writes it.
        servers().delete();
        // Called directly with PermissionHelper's request code, as Android would deliver the
        // dialog's answer.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(servers().exists());
        assertEquals("Необходимые разрешения получены!", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Приложению необходимы разрешения дя запуска", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The screen is not closed at the denial itself, but once the main clock moves on by one
        // second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownAddressBoxShowsAndHidesTheField() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View field = activity.findViewById(R.id.editText);
        // Each click toggles the box. The field is visible while the box is ticked and invisible
        // otherwise.
        activity.findViewById(R.id.checkBox).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        activity.findViewById(R.id.checkBox).performClick();
        assertEquals(View.INVISIBLE, field.getVisibility());
    }

    private ContactActivity openContacts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performItemAction is a MenuBuilder method, so the toolbar's menu must be the support
        // MenuBuilder or this cast fails.
        MenuBuilder menu = (MenuBuilder) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Информация и контакты", menu.getItem(0).getTitle());
        // Robolectric records the started activity instead of launching it, so the intent is
        // fetched next and ContactActivity is built from it by hand.
        menu.performItemAction(menu.getItem(0), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ContactActivity.class, next).setup().get();
    }

    @Test
    public void menuOpensContactsWithTabsFaqAndUpArrow() {
        ContactActivity contact = openContacts();
        TabLayout tabs = contact.findViewById(R.id.tabs);
        assertEquals("Контакты", tabs.getTabAt(0).getText());
        assertEquals("Частые вопросы", tabs.getTabAt(1).getText());
        // Selecting a tab only queues the page change. Idling the looper lets the FAQ fragment
        // create its view before it is read.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The FAQ page is the second fragment the manager holds, and its root view is itself a
        // TextView.
        View faq = contact.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(((TextView) faq).getText().toString().startsWith("Как подключиться?"));

        assertNotNull(((Toolbar) contact.findViewById(R.id.toolbar)).getNavigationIcon());
        // android.R.id.home is the up arrow's item, and clicking it must finish ContactActivity.
        shadowOf(contact).clickMenuItem(android.R.id.home);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void contactButtonsOpenMailAndLine() {
        ContactActivity contact = openContacts();
        View page = contact.getSupportFragmentManager().getFragments().get(0).getView();

        page.findViewById(R.id.gmail).performClick();
        // The mail button wraps its send intent in a chooser, so the actual message is the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("VPN", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The other button opens its link directly with ACTION_VIEW, with no chooser.
        page.findViewById(R.id.line).performClick();
        Intent line = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("https://line.me/R/ti/p/%40example", line.getDataString());
    }
}
