/*
 * Robolectric tests of the menu refresh, run against a local HTTP server that answers with the
 * JSON in a temp file, reread at each request. Each test writes the answer with serve or refresh,
 * starts a download from the main activity or an institution screen, and idles the main looper so
 * the result is delivered. It then checks the menus stored through DataBaseHelper, the screens,
 * dialogs and toasts, and which services were started. setUp must override the AsyncTask executor
 * before the activity is built, so every download started later runs inline.
 */
package com.cylelin.android.menufeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cylelin.android.menufeup.Menus.day;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.android.menufeup.activity.InstitutionMenuActivity;
import com.cylelin.android.menufeup.activity.MenuFeupActivity;
import com.cylelin.android.menufeup.database.DataBaseHelper;
import com.cylelin.android.menufeup.model.Menu;
import com.cylelin.android.menufeup.service.MenuService;
import com.cylelin.android.menufeup.util.Constants;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import menusservice.MenusServiceReplacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    private File data;
    private MenusServiceReplacement server;
    private MenuFeupActivity main;

    @Before
    public void setUp() throws Exception {
        // The file starts empty and is rewritten by serve before each download, so one server
        // serves every answer in a test.
        data = File.createTempFile("menus", ".json");
        data.deleteOnExit();
        // The port comes from Constants.SERVICE_URL, so the app's requests reach this server,
        // which listens on the loopback address.
        server = new MenusServiceReplacement(data.toPath(), URI.create(Constants.SERVICE_URL).getPort());
        server.start();
        // the download runs as soon as it is started; its result is delivered when the main looper idles
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MenuFeupActivity.class).setup().get();
        // Services started while the activity was set up are dropped, so getNextStartedService
        // later sees only those started by the test's own steps.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one menu object with "data" as dd-MM-yyyy of today plus offset; with no dishes
     * "pratos" is an empty array, e.g. menu(1, "Fechado") gives
     * {"data":"…","estado":"Fechado","pratos":[]}.
     */
    static String menu(int offset, String state, String... dishes) {
        String pratos = "";
        for (String dish : dishes) {
            pratos += (pratos.isEmpty() ? "" : ",") + "{\"descricao\":\"" + dish + "\"}";
        }
        return "{\"data\":\"" + day(offset) + "\",\"estado\":\"" + state + "\",\"pratos\":[" + pratos + "]}";
    }

    static String institution(String code, String... menus) {
        return "{\"codigo\":\"" + code + "\",\"ementas\":[" + String.join(",", menus) + "]}";
    }

    /**
     * With no institutions the answer is the empty array "[]".
     */
    private void serve(String... institutions) throws Exception {
        Files.write(data.toPath(), ("[" + String.join(",", institutions) + "]").getBytes("UTF-8"));
    }

    /**
     * Idling after the click runs the button's handler and anything it posts, such as a download's
     * result.
     */
    static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Menu> storedMenus() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        List<Menu> menus = db.getAllMenus();
        db.close();
        return menus;
    }

    /**
     * The download runs inline inside main.refresh(), and the idle delivers its result, so the
     * database is up to date when this returns.
     */
    private void refresh(String... institutions) throws Exception {
        serve(institutions);
        main.refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Four dishes, so institution 1 gets all four labels: Meat, Fish, Vegetarian, Soup.
     */
    private static final String CANTEEN_TODAY = institution("1", menu(0, "Aberto", "Steak", "Cod", "Tofu", "Carrot soup"));

    @Test
    public void refreshFromTheMainMenuStoresOneMenuADayAndInstitutionAndStartsTheService() throws Exception {
        // The closed day with no dishes is still stored, so each institution keeps three menus,
        // six in all.
        serve(institution("1", menu(-1, "Aberto", "a", "b", "c", "d"), menu(0, "Aberto", "a", "b", "c", "d"), menu(1, "Fechado")),
                institution("4", menu(-1, "Aberto", "a", "b", "c", "d"), menu(0, "Aberto", "a", "b", "c", "d"), menu(1, "Aberto", "a", "b", "c", "d")));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // The refresh item opens a dialog; only its positive button starts the download.
        click(DialogInterface.BUTTON_POSITIVE);

        List<Menu> menus = storedMenus();
        assertEquals(6, menus.size());
        assertEquals(3, countOf(menus, 1));
        assertEquals(3, countOf(menus, 4));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MenuService.class.getName(), service.getComponent().getClassName());
    }

    private static int countOf(List<Menu> menus, long institutionId) {
        int count = 0;
        for (Menu menu : menus) {
            count += menu.getInstitutionId() == institutionId ? 1 : 0;
        }
        return count;
    }

    @Test
    public void institutionScreenPagesTheMenusByWeekdayWithTodaySelected() throws Exception {
        // Yesterday and tomorrow are closed, yet both still get a page.
        refresh(institution("1", menu(-1, "Fechado"), menu(0, "Aberto", "Steak", "Cod", "Tofu", "Carrot soup"), menu(1, "Fechado")));
        ListView institutions = main.findViewById(R.id.institution_listView);
        institutions.performItemClick(null, 0, 0);
        InstitutionMenuActivity screen = Robolectric.buildActivity(InstitutionMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Canteen", screen.getTitle().toString());
        ViewPager pager = screen.findViewById(R.id.pager);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(3, pages.getCount());
        for (int i = 0; i < 3; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i - 1);
            // Page titles are English weekday names of yesterday, today and tomorrow, in that
            // order.
            assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(c.getTime()), pages.getPageTitle(i).toString());
        }
        // Today's page, at position 1, is the one selected.
        assertEquals(1, pager.getCurrentItem());

        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments.
        Fragment today = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        ListView list = today.getView().findViewById(R.id.menu_listView);
        ListAdapter rows = list.getAdapter();
        // One title row plus four dish rows, so the soup is row 4.
        assertEquals(5, rows.getCount());
        View title = rows.getView(0, null, list);
        assertTrue(((TextView) title.findViewById(R.id.menuTitle_tv)).getText().toString().endsWith("(" + day(0) + ")"));
        assertEquals(View.VISIBLE, title.findViewById(R.id.today_tv).getVisibility());
        View soup = rows.getView(4, null, list);
        assertEquals("Soup", ((TextView) soup.findViewById(R.id.menuName_tv)).getText().toString());
        assertEquals("Carrot soup", ((TextView) soup.findViewById(R.id.menuDescription_tv)).getText().toString());
    }

    @Test
    public void institutionScreenWithNoMenusClosesWhenTheRefreshIsDeclined() {
        // With nothing stored, the screen opens a dialog asking to refresh; declining it must
        // finish the screen.
        InstitutionMenuActivity screen = Robolectric.buildActivity(InstitutionMenuActivity.class).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachInstitutionGetsItsOwnDishLabels() throws Exception {
        // Institutions 1 and 4 get four dishes but different fourth labels (Soup and Diet);
        // institutions 2 and 5 get only Meat and Fish.
        refresh(CANTEEN_TODAY, institution("2", menu(0, "Aberto", "Ribs", "Salmon")),
                institution("4", menu(0, "Aberto", "Duck", "Hake", "Lentils", "Chicken")),
                institution("5", menu(0, "Aberto", "Pork", "Tuna")));
        String[] expected = {
                "Meat:</b> Steak<br><br><b>Fish:</b> Cod<br><br><b>Vegetarian:</b> Tofu<br><br><b>Soup:</b> Carrot soup<br><br><br>",
                "Meat:</b> Ribs<br><br><b>Fish:</b> Salmon<br><br><br>",
                "Meat:</b> Duck<br><br><b>Fish:</b> Hake<br><br><b>Vegetarian:</b> Lentils<br><br><b>Diet:</b> Chicken<br><br><br>",
                "Meat:</b> Pork<br><br><b>Fish:</b> Tuna<br><br><br>" };
        // The expected array follows institutions 1, 2, 4, 5, so the test relies on getAllMenus
        // returning them in that order.
        List<Menu> menus = storedMenus();
        assertEquals(4, menus.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(menus.get(i).getDescription(), menus.get(i).getDescription().endsWith(expected[i]));
            assertTrue(menus.get(i).getDescription().startsWith("<b><u>" + menus.get(i).getName() + "</u></b><br><br><b>"));
        }
    }

    @Test
    public void closedDayShowsTheClosedTextAndAnUnknownStateNothing() throws Exception {
        // "Fechado" gives the italic Closed text; the unknown state "Desconhecido" gives only
        // "<br>", and its dish is dropped.
        refresh(institution("1", menu(0, "Fechado"), menu(1, "Desconhecido", "x")));
        List<Menu> menus = storedMenus();
        assertEquals("<b><u>" + menus.get(0).getName() + "</u></b><br><br><i>Closed</i><br><br><br>", menus.get(0).getDescription());
        assertEquals("<br>", menus.get(1).getDescription());
    }

    @Test
    public void emptyOrMalformedAnswersKeepTheOldMenusWhole() throws Exception {
        refresh(CANTEEN_TODAY);
        // An empty array stores nothing new and removes nothing.
        refresh();
        assertEquals(1, storedMenus().size());
        // the second institution's code is not a number: the first one's menus were already written
        refresh(institution("2", menu(0, "Aberto", "Ribs", "Salmon")), institution("x", menu(0, "Fechado")));
        List<Menu> menus = storedMenus();
        // Only the menu from the first refresh remains; institution 2's menu from this answer is
        // not kept.
        assertEquals(1, menus.size());
        assertEquals(1, menus.get(0).getInstitutionId());
        // Even on a failed parse, the last dialog shown must be closed.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noAnswerToastsAndClosesTheInstitutionScreenThatAsked() {
        // With the server stopped, the download gets no answer.
        server.stop();
        InstitutionMenuActivity screen = Robolectric.buildActivity(InstitutionMenuActivity.class).setup().get();
        // Confirms the refresh prompt the empty screen shows; the failure must toast, finish the
        // screen and store nothing.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("No Internet connection or no answer from the menus service.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(0, storedMenus().size());
    }
}
