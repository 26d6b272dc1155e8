/*
 * End-to-end tests of the web gallery, the design details, the account screens and the HTTP cache,
 * run under Robolectric against GalleryServer served by a real HttpServer on a local port. Before
 * each test the server starts with one account and the ServiceHosts property points the app at it;
 * after the test both are undone. Work the app finishes on other threads is awaited with waitFor,
 * which idles the main looper until a condition holds. Dialogs are found by title through dialog
 * and answered with press. Some tests bypass the screens and talk to the server through HttpClient
 * or HttpUtils, reading results back with info, page and load.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.TestSupport;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.ContentLoadedCallback;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.DesignInfo;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.DesignsListFragment;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.HttpUtils;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.MYCInvalidCredentialsException;
import net.garvotec.android.apps.makeyourclock.utils.PresetDesigns;
import net.garvotec.android.apps.makeyourclock.utils.ServiceHosts;
import net.garvotec.android.makeyourclock.gallery.pro.R;
import net.garvotec.android.makeyourclock.utils.IdConverter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import servers.GalleryServer;

/**
 * The gallery's screens and the account's jobs against the gallery replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    HttpServer server;
    GalleryServer gallery;
    GalleryServer.Account designer;
    final MakeYourClockApp app = (MakeYourClockApp) RuntimeEnvironment.getApplication();
    WebGalleryActivity galleryScreen;

    @Before
    public void startGallery() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gallery = new GalleryServer();
        gallery.addContexts(server);
        server.start();
        // Points the app's service hosts at the local server. The test's own handlers below are
        // registered under paths that begin with the host name of the URL they answer.
        System.setProperty(ServiceHosts.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Most tests add their designs under this account and sign in with its password.
        designer = gallery.addAccount("ann@mail.example", "secret", "Ann");
        // Each test starts with a new designs cache.
        TestSupport.resetCaches();
    }

    @After
    public void stopGallery() {
        System.clearProperty(ServiceHosts.PROPERTY);
        // The server is stopped after every test, so each test gets its own port and its own data.
        server.stop(0);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 1000 rounds of 10 ms, about ten seconds. Each round first runs
        // what has been posted to the main looper, so results handed over from background work are
        // processed.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** The shown dialog of this title, the latest first. */
    static AlertDialog dialog(int titleId) {
        final List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        final String title = RuntimeEnvironment.getApplication().getString(titleId);
        // Walks back from the newest shown dialog and skips dismissed ones, so a title shown more
        // than once yields the open dialog shown last; returns null when none matches.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialogs.get(i)).getTitle()))) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    static void press(int titleId, int button) throws InterruptedException {
        // The dialog may appear only after background work, so the click waits for it; idling
        // afterwards runs what the click posted.
        waitFor(() -> dialog(titleId) != null);
        dialog(titleId).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject info(long designId) {
        // Reads the design's record from the server; after a deletion the tests expect null here.
        return HttpClient.getJsonObject("http://api.dialstudio.example/rest/designs/" + designId);
    }

    void signIn(GalleryServer.Account account, String password) {
        // Writes the credentials straight into the app's settings without asking the server, so a
        // wrong password can be stored too, as the credit history test does.
        final ConfigHelper configHelper = new ConfigHelper(app);
        configHelper.setEmail(account.email);
        configHelper.setPassword(password);
        configHelper.setUserId(account.id);
    }

    /** The designs the list has loaded, as their titles, or "(none)" when it has none. */
    static String titles(ListView list) {
        final StringBuilder titles = new StringBuilder();
        // The adapter's count can include a row whose item cannot be read yet; reading it throws,
        // and the titles collected so far are returned.
        try {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                final DesignInfo item = (DesignInfo) list.getItemAtPosition(i);
                // Regular rows add "title;", the empty-list row adds "(none)", and any other row
                // adds nothing. Example: designs A and B give "A;B;".
                titles.append(item.isRegularItem() ? item.getTitle() + ";" : item.isNoData() ? "(none)" : "");
            }
        } catch (IndexOutOfBoundsException pendingRow) {
            // the last row is the one that loads the next page
        }
        return titles.toString();
    }

    static ListView firstList(FragmentActivity activity, String title) throws InterruptedException {
        // The list lives in the activity's first fragment, which exists only after setup; the
        // second wait lasts until the given title has loaded.
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        final ListView list = ((DesignsListFragment) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
        waitFor(() -> titles(list).contains(title));
        return list;
    }

    /** Opens the design's details from the gallery's first tab, as a tap on it does. */
    ItemDetailActivity openFromGallery(GalleryServer.Design design) throws InterruptedException {
        galleryScreen = Robolectric.buildActivity(WebGalleryActivity.class).setup().get();
        final ListView list = firstList(galleryScreen, design.name);
        // Row positions follow the order of the titles string, so the index of the matching title
        // is the position to click.
        final String[] titles = titles(list).split(";");
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(design.name)) {
                list.performItemClick(null, i, 0);
            }
        }
        // The tap starts ItemDetailActivity through an intent; the test builds that activity from
        // the same intent.
        final Intent details = shadowOf(galleryScreen).getNextStartedActivity();
        return Robolectric.buildActivity(ItemDetailActivity.class, details).setup().get();
    }

    @Test
    public void galleryTabShowsTheDesignsOfTheWidgetSize() throws Exception {
        // Sample designs are added along with one 2x2 design. The list shows only designs of the
        // size in use, so "Small one" is missing from the expected titles.
        gallery.addSamples();
        gallery.addDesign(designer, "Small one", "", "2x2", PresetDesigns.FLIP_CLOCK);
        final WebGalleryActivity activity = Robolectric.buildActivity(WebGalleryActivity.class).setup().get();
        final ListView list = firstList(activity, "TypoClockTopia");
        assertEquals("TypoClockTopia;Flip Clock;Typo Clock Serif;ClockTopia Simple Clock;", titles(list));
        // Rows are labelled with their position, starting from 1.
        assertEquals("1. TypoClockTopia", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void savingADesignStoresItAmongOwnDesignsAndCountsTheDownload() throws Exception {
        final GalleryServer.Design design = gallery.addDesign(designer, "Flip", "Cards", "4x2", PresetDesigns.FLIP_CLOCK);
        final ItemDetailActivity details = openFromGallery(design);
        details.findViewById(R.id.itemDetailButtonSave).performClick();
        // Saving goes through the save dialog, confirmed with its positive button.
        press(com.viewpagerindicator.R.string.editor_dialog_title_save, AlertDialog.BUTTON_POSITIVE);
        final JSONObject saved = EditorActivity.createSharedPreferences(app).getJSONObject("Flip");
        // The stored copy records the gallery id it came from under derivedFrom.
        assertEquals(design.id, saved.getLong("derivedFrom"));
        // The server's download counter is raised by a separate request, so the test waits for it
        // rather than reading it once.
        waitFor(() -> info(design.id).optInt("numberOfDownloads") == 1);
    }

    @Test
    public void shareLinkNamesTheDesignInTheGallery() throws Exception {
        final GalleryServer.Design design = gallery.addDesign(designer, "Flip", "Cards", "4x2", PresetDesigns.FLIP_CLOCK);
        final ItemDetailActivity details = openFromGallery(design);
        details.findViewById(R.id.itemDetailButtonShareLink).performClick();
        final Intent chooser = shadowOf(details).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text holds the gallery link, with the design id converted by
        // IdConverter.long2string.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://gallery.designs.example/" + IdConverter.long2string(design.id)));
    }

    @Test
    public void plusOneCountsTheVoteOfTheDevice() throws Exception {
        final GalleryServer.Design design = gallery.addDesign(designer, "Flip", "Cards", "4x2", PresetDesigns.FLIP_CLOCK);
        final View plusOne = openFromGallery(design).findViewById(R.id.btnPlusOne);
        // The button is enabled only after the device's vote has been looked up.
        waitFor(plusOne::isEnabled);
        plusOne.performClick();
        // The vote reaches the server later, and the count must become exactly 1.
        waitFor(() -> info(design.id).optInt("likes") == 1);
        final ToggleButton again = (ToggleButton) openFromGallery(design).findViewById(R.id.btnPlusOne);
        waitFor(again::isEnabled);
        // When the design is reopened, the button shows the device's earlier vote as checked.
        assertTrue(again.isChecked());
    }

    @Test
    public void ownerTakesOverAndDeletesTheirDesign() throws Exception {
        final GalleryServer.Design design = gallery.addDesign(designer, "Flip", "Cards", "4x2", PresetDesigns.FLIP_CLOCK);
        // The owner is signed in before the details open, since taking over and deleting are
        // tested for the owner.
        signIn(designer, "secret");
        final ItemDetailActivity details = openFromGallery(design);
        details.findViewById(R.id.idaButtonTakeOver).performClick();
        // Taking over first shows an ownership notice and then the save dialog; the saved copy
        // keeps the gallery id as internetId.
        press(com.viewpagerindicator.R.string.item_detail_activity_ownership_info_title, AlertDialog.BUTTON_POSITIVE);
        press(com.viewpagerindicator.R.string.editor_dialog_title_save, AlertDialog.BUTTON_POSITIVE);
        assertEquals(design.id, EditorActivity.createSharedPreferences(app).getJSONObject("Flip").getLong("internetId"));

        details.findViewById(R.id.idaButtonDelete).performClick();
        // Deleting asks for confirmation; afterwards the screen finishes with the removed id in
        // its result.
        press(com.viewpagerindicator.R.string.really_delete_design_in_web_gallery_title, AlertDialog.BUTTON_POSITIVE);
        waitFor(details::isFinishing);
        assertEquals(design.id, shadowOf(details).getResultIntent().getLongExtra("designRemoved", 0));
        assertNull(info(design.id));
        // The local copy stays, but its internetId is reset to 0, so it no longer refers to the
        // removed gallery design.
        assertEquals(0, EditorActivity.createSharedPreferences(app).getJSONObject("Flip").getLong("internetId"));
        // Hands the details screen's result to the gallery screen, as the system would. The list
        // then reloads and, with no designs left, shows only its empty row.
        galleryScreen.onActivityResult(1, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        final ListView list = ((DesignsListFragment) galleryScreen.getSupportFragmentManager().getFragments().get(0)).getListView();
        waitFor(() -> titles(list).equals("(none)"));
    }

    @Test
    public void derivedFromLinkOpensTheOriginalDesign() throws Exception {
        final GalleryServer.Design original = gallery.addDesign(designer, "Original", "", "4x2", PresetDesigns.FLIP_CLOCK);
        // The derived design's content carries the original's gallery id under derivedFrom, which
        // the details screen offers as a link.
        final JSONObject content = new JSONObject(PresetDesigns.FLIP_CLOCK).put("derivedFrom", original.id);
        final GalleryServer.Design derived = gallery.addDesign(designer, "Derived", "", "4x2", content.toString());
        final ItemDetailActivity details = openFromGallery(derived);
        details.findViewById(R.id.idaDerivedFrom).performClick();
        final Intent link = shadowOf(details).getNextStartedActivity();
        assertEquals(ItemDownloadActivity.class.getName(), link.getComponent().getClassName());
        // The link goes through ItemDownloadActivity, which fetches the design and finishes after
        // starting the next screen with the design's id, name and JSON content.
        final ItemDownloadActivity download = Robolectric.buildActivity(ItemDownloadActivity.class, link).setup().get();
        waitFor(download::isFinishing);
        final Intent opened = shadowOf(download).getNextStartedActivity();
        assertEquals(original.id, opened.getLongExtra("design.id", 0));
        assertEquals("Original", opened.getStringExtra("design.name"));
        assertNotNull(opened.getStringExtra("jsonContent"));
    }

    void signInWith(String email, String password) {
        // Unlike signIn, this goes through the account screen, so the server checks the
        // credentials.
        final ManageAccountActivity account = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        ((EditText) account.findViewById(R.id.manageAccountEmail)).setText(email);
        ((EditText) account.findViewById(R.id.manageAccountPassword)).setText(password);
        account.findViewById(R.id.manageAccountSignIn).performClick();
    }

    @Test
    public void signInStoresTheVerifiedAccount() throws Exception {
        signInWith("ann@mail.example", "secret");
        // The success dialog appears only after the server has confirmed the account; by then the
        // email and the account's user id are stored.
        waitFor(() -> dialog(com.viewpagerindicator.R.string.manage_activity_validation_username_password_saved_title) != null);
        final ConfigHelper configHelper = new ConfigHelper(app);
        assertEquals("ann@mail.example", configHelper.getEmail());
        assertEquals(designer.id, configHelper.getUserId());
    }

    @Test
    public void refusedSignInOffersRecoveryAndSignUp() throws Exception {
        signInWith("bob@mail.example", "pw");
        final int refused = com.viewpagerindicator.R.string.manage_activity_validation_error_invalid_username_password_title;
        waitFor(() -> dialog(refused) != null);
        // For an unknown account, the positive button offers password recovery.
        assertEquals(app.getString(com.viewpagerindicator.R.string.manage_activity_validation_button_go_to_password_recovery),
                dialog(refused).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A refused account is not stored, so the email stays empty.
        assertEquals("", new ConfigHelper(app).getEmail());
        // The neutral button signs up with the entered email and password instead.
        press(refused, AlertDialog.BUTTON_NEUTRAL);
        waitFor(() -> dialog(com.viewpagerindicator.R.string.sign_up_done_title) != null);
        assertEquals("bob@mail.example", new ConfigHelper(app).getEmail());
        // The new account now exists on the server: a ping with its credentials is answered with
        // OK.
        assertEquals("OK", HttpClient.putJson("https://api.designs.example/rest/ping", new JSONObject(), "bob@mail.example", "pw").trim());
    }

    /** Shares the editor's design as its share button does, and returns its gallery id. */
    long shareFromEditor(EditorActivity editor, String name) throws Exception {
        // Sharing first warns that the design must be saved; after that, ShareActivity is started,
        // filled in and uploaded here.
        editor.findViewById(R.id.editor_share).performClick();
        press(com.viewpagerindicator.R.string.sharing_save_warning_title, AlertDialog.BUTTON_POSITIVE);
        final Intent intent = shadowOf(editor).getNextStartedActivity();
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ((EditText) share.findViewById(R.id.shareName)).setText(name);
        ((EditText) share.findViewById(R.id.shareDescription)).setText("Hours in red");
        share.findViewById(R.id.shareButtonUpload).performClick();
        waitFor(share::isFinishing);
        // The upload's result is handed back to the editor, which stores the gallery id. The id is
        // read from the design named Mine, so this helper fits only designs saved under that name.
        shadowOf(editor).receiveResult(intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        return EditorActivity.createSharedPreferences(app).getJSONObject("Mine").getLong("internetId");
    }

    @Test
    public void sharedDesignGetsItsGalleryIdAndIsListedUnderMyDesigns() throws Exception {
        // Mine is stored before the editor opens, so the load dialog lists it.
        EditorActivity.createSharedPreferences(app).putJSONObject("Mine", new JSONObject(PresetDesigns.TYPOCLOCKTOPIA));
        // Sharing needs a signed-in account, so the designer's credentials are written directly.
        signIn(designer, "secret");
        final EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.editor_load).performClick();
        TestSupport.pick(0);
        final long internetId = shareFromEditor(editor, "Ann's clock");
        assertEquals("Ann's clock", info(internetId).getString("name"));
        assertEquals("Hours in red", info(internetId).getString("description"));
        // shared again, the same gallery design is updated
        assertEquals(internetId, shareFromEditor(editor, "Ann's red clock"));

        // The my.designs.only extra restricts the gallery to the signed-in account's designs. The
        // updated name in the list shows that the design was changed in place.
        final WebGalleryActivity myDesigns = Robolectric.buildActivity(WebGalleryActivity.class,
                new Intent(app, WebGalleryActivity.class).putExtra("my.designs.only", true)).setup().get();
        assertEquals("Ann's red clock;", titles(firstList(myDesigns, "Ann's red clock")));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletListShowsTwoDesignsARowAndTheOddLastAlone() throws Exception {
        // Each design is given the rest code of WidgetSize.getMaxHeightForDevice, so the first tab
        // on this device lists all three.
        for (String name : new String[]{"A", "B", "C"}) {
            gallery.addDesign(designer, name, "", WidgetSize.getMaxHeightForDevice(app).getRestCode(), PresetDesigns.FLIP_CLOCK);
        }
        final WebGalleryActivity activity = Robolectric.buildActivity(WebGalleryActivity.class).setup().get();
        final ListView list = firstList(activity, "C");
        // With two designs per row, three designs make two rows: C and B, then A alone.
        waitFor(() -> list.getChildCount() >= 2);
        final View last = list.getChildAt(1);
        assertEquals("3. A", ((TextView) last.findViewById(R.id.leftPosition).findViewById(R.id.text1)).getText().toString());
        // The empty right half of the odd last row is invisible, so it still takes up its space.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.rightPosition).getVisibility());
    }

    @Test
    public void creditHistoryListsTheCreditsOrItsError() throws Exception {
        final GalleryServer.Design design = gallery.addDesign(designer, "Flip", "Cards", "4x2", PresetDesigns.FLIP_CLOCK);
        // An order from another device counts a download of the design, which the history lists as
        // a credit to its owner.
        order(design.id, "other");
        signIn(designer, "secret");
        final ListView history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get().findViewById(R.id.creditHistoryTable);
        // The adapter first holds a placeholder; the wait ends once the first item is a parsed
        // JSON entry.
        waitFor(() -> history.getAdapter().getItem(0) instanceof JSONObject);
        final View newest = history.getAdapter().getView(0, null, history);
        // The newest entry shows the design that was taken, one credit gained, and the balance
        // after it.
        assertEquals("\"Flip\" taken", ((TextView) newest.findViewById(R.id.creditHistoryText)).getText().toString());
        assertEquals("+1", ((TextView) newest.findViewById(R.id.creditHistoryAmount)).getText().toString());
        assertEquals("6", ((TextView) newest.findViewById(R.id.creditHistoryBalance)).getText().toString());

        // With a wrong stored password the server refuses, and the list shows the refusal text as
        // its first item.
        signIn(designer, "wrong");
        final ListView refused = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get().findViewById(R.id.creditHistoryTable);
        final String refusal = app.getString(R.string.credit_history_message_invalid_credentials);
        waitFor(() -> refusal.equals(refused.getAdapter().getItem(0)));

        // A handler for another email answers with a body that is not JSON; 5 is the byte length
        // of "<html".
        server.createContext("/api.designs.example/rest/user/bad@mail.example/credits", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("<html".getBytes());
            exchange.close();
        });
        // Switching the stored email sends the history request to that handler.
        new ConfigHelper(app).setEmail("bad@mail.example");
        final ListView bad = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get().findViewById(R.id.creditHistoryTable);
        final String unreadable = app.getString(R.string.credit_history_message_error_parsing_response);
        // An unreadable answer is reported with its own message, distinct from the refusal.
        waitFor(() -> unreadable.equals(bad.getAdapter().getItem(0)));
    }

    /** The page's designs and their downloads, or "404". */
    String page(String url) throws Exception {
        // Anything that is not a JSON array, such as "404" or "error", is returned unchanged.
        final String content = load(url);
        if (!content.startsWith("[")) {
            return content;
        }
        final StringBuilder page = new StringBuilder();
        final JSONArray designs = new JSONArray(content);
        for (int i = 0; i < designs.length(); i++) {
            // Each design is written as its name followed directly by its download count. Example:
            // D1 with no downloads gives "D10", and D10 gives "D100".
            page.append(designs.getJSONObject(i).getString("name")).append(designs.getJSONObject(i).getInt("numberOfDownloads")).append(';');
        }
        return page.toString();
    }

    /** What the cache-backed load hands on: the content, "error" or "404". */
    String load(String url) {
        final StringBuilder result = new StringBuilder();
        // The result is read right after the call, so this relies on the callback having run
        // before loadHttpContent returns.
        HttpUtils.loadHttpContent(app, url, HttpUtils.CachingStrategy.CHECK_ALWAYS_USE_HEAD, new ContentLoadedCallback() {
            public void errorOccurred() {
                result.append("error");
            }

            public void fileNotFound() {
                result.append("404");
            }

            public void contentLoaded(String content) {
                result.append(content);
            }
        });
        return result.toString();
    }

    @Test
    public void cacheReadsGzipAnswersBackAndKeepsErrorPagesOut() throws Exception {
        // The status is held in an array so that the handler lambda sees later changes to it.
        final int[] status = {200};
        final ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write("{\"id\":7}".getBytes(StandardCharsets.UTF_8));
        }
        // the account lookup of the sign-in, answered gzip-encoded, and HEAD without a length as
        // a chunked answer has
        server.createContext("/api.designs.example/rest/user/ann@mail.example", exchange -> {
            // A 200 answer is the gzip body with its encoding header; any other status gets a
            // plain text body.
            final byte[] body = status[0] == 200 ? gzipped.toByteArray() : "Server error".getBytes(StandardCharsets.UTF_8);
            if (status[0] == 200) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Last-Modified", "Tue, 15 Dec 2026 00:00:00 GMT");
            final boolean head = exchange.getRequestMethod().equals("HEAD");
            // A length of -1 tells HttpServer there is no body, which a HEAD answer requires.
            exchange.sendResponseHeaders(status[0], head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        final String url = "https://api.designs.example/rest/user/ann@mail.example";
        // The first load fetches the content and caches it unpacked.
        assertEquals("{\"id\":7}", load(url));
        // The cached file is backdated by one second before the next load, and the same content
        // must come back.
        HttpUtils.urlToCachedFile(app, url).setLastModified(System.currentTimeMillis() - 1000);
        assertEquals("{\"id\":7}", load(url));
        status[0] = 500;
        // A server error is reported as "error".
        assertEquals("error", load(url));
        status[0] = 200;
        // Back at status 200 the content loads again, which shows the error page was not cached in
        // its place.
        assertEquals("{\"id\":7}", load(url));
    }

    void order(long designId, String deviceId) throws Exception {
        // Registers an order of the design for the device, without credentials.
        HttpClient.postJson("http://account.widgetgallery.example/register/order",
                new JSONObject().put("designId", designId).put("deviceId", deviceId), null, null);
    }

    @Test
    public void indexPagesEndInNotFoundAndTheCacheSeesChanges() throws Exception {
        // Eleven designs, D0 to D10, are added, D0 first.
        final GalleryServer.Design oldest = gallery.addDesign(designer, "D0", "", "4x2", PresetDesigns.FLIP_CLOCK);
        for (int i = 1; i <= 10; i++) {
            gallery.addDesign(designer, "D" + i, "", "4x2", PresetDesigns.FLIP_CLOCK);
        }
        final String index = "http://gallery.widgetgallery.example/by-size/4x2/just-in/index.";
        // Pages hold ten designs, newest first, so D0 spills onto the second page; each name is
        // followed by its download count, here 0.
        assertEquals("D100;D90;D80;D70;D60;D50;D40;D30;D20;D10;", page(index + "000.json.gz"));
        assertEquals("D00;", page(index + "001.json.gz"));
        // A page past the last one, or the index of a size with no designs, answers 404.
        assertEquals("404", page(index + "002.json.gz"));
        assertEquals("404", page("http://gallery.widgetgallery.example/by-size/2x2/index.000.json.gz"));

        order(oldest.id, "device-1");
        // A second order from the same device does not count again, so D0 shows one download.
        order(oldest.id, "device-1");
        assertEquals("D01;", page(index + "001.json.gz"));
        order(oldest.id, "device-2");
        // An order from another device does count, and the cached page shows the change.
        assertEquals("D02;", page(index + "001.json.gz"));
    }

    @Test
    public void wrongCredentialsAreRefusedAndOnlyTheOwnerDeletes() throws Exception {
        final GalleryServer.Design design = gallery.addDesign(designer, "Flip", "", "4x2", PresetDesigns.FLIP_CLOCK);
        gallery.addAccount("bob@mail.example", "pw", "Bob");
        final String url = "https://api.designs-service.example/rest/designs/" + design.id;
        // A wrong password is refused with MYCInvalidCredentialsException, and the design remains.
        try {
            HttpClient.delete(url, "ann@mail.example", "wrong");
            fail();
        } catch (MYCInvalidCredentialsException expected) {
            assertNotNull(info(design.id));
        }
        try {
            // Valid credentials of another account are also refused, with a RuntimeException, and
            // the design remains.
            HttpClient.delete(url, "bob@mail.example", "pw");
            fail();
        } catch (RuntimeException expected) {
            assertNotNull(info(design.id));
        }
        // Only the owner's delete removes the design.
        HttpClient.delete(url, "ann@mail.example", "secret");
        assertNull(info(design.id));
    }
}
