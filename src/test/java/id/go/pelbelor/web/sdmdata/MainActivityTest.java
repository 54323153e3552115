/*
 * Robolectric tests drive MainActivity through its lifecycle, its WebView client callbacks and its
 * toolbar menu, then check view visibility, loaded URLs, menu state and the intents it starts. The
 * helpers build an activity and flush the main looper, find the toolbar, its menu, the WebView and
 * the WebViewClient it holds, and read private fields by reflection. Robolectric's WebView loads
 * nothing, so tests call onPageFinished and onReceivedError on the captured client themselves to
 * simulate page events. The ad classes in use are stubs that record their unit id and their loaded
 * or destroyed state, and tests read these flags through field().
 */
package id.go.pelbelor.web.sdmdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected address of the root portal; tests append suffixes such as "a.pdf" and "next" to
     * make other page addresses under it.
     */
    private static final String URL = Link.SDMData.url;

    /**
     * setup() runs create, start, postCreate, resume and visible, and idle() then runs tasks
     * posted during startup. A null intent gives the root screen, whose title the first test
     * expects to be "SDM Data".
     */
    private static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static MainActivity launch() {
        return launch(null).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Toolbar bar(MainActivity activity) {
        return (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
    }

    /**
     * Idles first so that work posted to the main looper, such as a menu rebuild after a page
     * event, has run before items are read.
     */
    private static Menu menu(MainActivity activity) {
        idle();
        return bar(activity).getMenu();
    }

    /**
     * Routes the item through the activity's menu handling and returns the next intent it started,
     * or null if it started none; each call takes one intent off the shadow's queue.
     */
    private static Intent click(MainActivity activity, int id) {
        menu(activity).performIdentifierAction(id, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    /**
     * Returns the client the activity installed, so tests can feed it page callbacks directly.
     */
    private static WebViewClient client(MainActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    /**
     * Looks only at fields declared on the object's own runtime class, not on its superclasses,
     * and throws NoSuchFieldException for any other name.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void launchOpensOwnPortal() throws Exception {
        MainActivity activity = launch();
        WebView webView = webView(activity);
        assertEquals("SDM Data", activity.getTitle().toString());
        // The action bar container has no public getter for its colour, so the private mBackground
        // drawable is read and compared with the ab_color resource.
        ColorDrawable color = (ColorDrawable) field(activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container), "mBackground");
        assertEquals(activity.getResources().getColor(R.color.ab_color), color.getColor());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The load is only recorded; the progress view stays visible until the client reports the
        // page finished.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());

        client(activity).onPageFinished(webView, URL);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void loadErrorBlamesServerOrClientAndRefreshRecovers() {
        MainActivity activity = launch();
        WebView webView = webView(activity);
        TextView message = (TextView) activity.findViewById(R.id.message);
        View refresh = activity.findViewById(R.id.refresh);

        // Host lookup failure while a network is active: the message blames the server
        // (server_msg), the page is hidden and refresh is offered.
        client(activity).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "down", URL);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(activity.getString(R.string.server_msg), message.getText().toString());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // A finished page after an error leaves the WebView hidden, so the error view stays until
        // refresh is pressed.
        client(activity).onPageFinished(webView, URL);
        assertEquals(View.GONE, webView.getVisibility());

        // Refresh reloads exactly once, shows progress and makes the button INVISIBLE; the next
        // finished page then shows the WebView and hides the message.
        refresh.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        client(activity).onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, message.getVisibility());

        // With no active network the same error code yields client_msg, so the message is chosen
        // by connectivity, not by the error code.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        client(activity).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", URL);
        assertEquals(activity.getString(R.string.client_msg), message.getText().toString());
    }

    @Test
    public void downloadOpensItsUrl() {
        MainActivity activity = launch();
        // Arguments are URL, user agent, content disposition, MIME type and length; only the URL
        // is expected to reach the ACTION_VIEW intent.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(URL + "a.pdf", "", "", "application/pdf", 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(URL + "a.pdf"), started.getData());
    }

    @Test
    public void backAndForwardFollowThePageHistory() {
        MainActivity activity = launch();
        WebView webView = webView(activity);
        // The WebView starts with an empty history, so Back is disabled before any page.
        assertFalse(menu(activity).findItem(R.id.ab_back).isEnabled());

        // Two entries leave the current index on the second, so after the finished page Back is
        // enabled and Forward disabled.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "next");
        client(activity).onPageFinished(webView, URL + "next");
        assertTrue(menu(activity).findItem(R.id.ab_back).isEnabled());
        assertFalse(menu(activity).findItem(R.id.ab_forward).isEnabled());

        // Back moves the shadow's history index to the first entry, which flips the two items.
        click(activity, R.id.ab_back);
        client(activity).onPageFinished(webView, URL);
        assertFalse(menu(activity).findItem(R.id.ab_back).isEnabled());
        assertTrue(menu(activity).findItem(R.id.ab_forward).isEnabled());

        click(activity, R.id.ab_forward);
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        // After going forward the WebView can go back again, so the back key goes back in the page
        // history (the second goBack, the first being the menu item) and shows no exit dialog.
        activity.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void otherPortalOpensFromTheLinkSubmenu() throws Exception {
        MainActivity root = launch();
        // The submenu lists every Link except the current one; index 1 is expected to be
        // Dapodikdas, so this depends on the declaration order of Link.
        SubMenu portals = menu(root).findItem(R.id.ab_link).getSubMenu();
        assertEquals(Link.values().length - 1, portals.size());
        ((MenuItemImpl) portals.getItem(1)).invoke();
        Intent intent = shadowOf(root).getNextStartedActivity();
        // The started intent names the chosen portal only by its app id under the "app.id.intent"
        // extra, and launching with it opens that portal.
        assertEquals(Link.Dapodikdas.app, intent.getStringExtra("app.id.intent"));

        MainActivity other = launch(intent).get();
        assertEquals(Link.Dapodikdas.title, other.getTitle().toString());
        assertEquals(Link.Dapodikdas.url, shadowOf(webView(other)).getLastLoadedUrl());
        // A screen opened for another portal shows Up, hides the portal submenu and has its
        // interstitial ready at once.
        assertTrue((other.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(menu(other).findItem(R.id.ab_link).isVisible());
        assertTrue(((InterstitialAd) field(other, "inter")).isLoaded());
        // The Up button has no id, so it is found as the toolbar's ImageButton child; clicking it
        // finishes the screen without starting another.
        for (int i = 0; i < bar(other).getChildCount(); i++) {
            if (bar(other).getChildAt(i) instanceof ImageButton) {
                bar(other).getChildAt(i).performClick(); // Up
            }
        }
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());

        // Back on such a screen, with no page history, finishes it directly rather than asking.
        MainActivity again = launch(intent).get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareSendsTheLinkThroughAChooser() {
        MainActivity activity = launch();
        // The started intent is a chooser titled share_via that wraps a plain-text ACTION_SEND
        // built from share_msg with the title and app id.
        Intent chooser = click(activity, R.id.ab_share);
        assertEquals(activity.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.share_msg, "SDM Data", Link.SDMData.app), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        MainActivity activity = launch();
        Intent rate = click(activity, R.id.ab_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store address is app_url formatted with the current portal's app id.
        assertEquals(Uri.parse(activity.getString(R.string.app_url, Link.SDMData.app)), rate.getData());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        MainActivity activity = launch();
        Intent more = click(activity, R.id.ab_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.dev_url)), more.getData());
    }

    @Test
    public void backOnTheRootAsksBeforeExit() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_msg), shadowOf(exit).getMessage().toString());
        // Dialog button clicks are delivered through a posted message, so the looper is idled
        // before checking; the negative button keeps the activity open.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsBannerOnEveryScreenAndInterstitialAsAnOpenedScreenCloses() throws Exception {
        ActivityController<MainActivity> root = launch(null);
        AdView banner = (AdView) ((LinearLayout) root.get().findViewById(R.id.banner)).getChildAt(0);
        // The banner's unit id is the SDMData one, and destroying the activity destroys the
        // banner.
        assertEquals(Link.SDMData.admobBanner, field(banner, "adUnitId"));
        root.pause().stop().destroy();
        assertTrue((Boolean) field(banner, "destroyed"));

        MainActivity other = launch(new Intent().putExtra("app.id.intent", Link.VervalSP.app)).get();
        assertTrue(((LinearLayout) other.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
        InterstitialAd inter = (InterstitialAd) field(other, "inter");
        // Even a screen opened for VervalSP uses the SDMData interstitial unit id.
        assertEquals(Link.SDMData.admobInter, field(inter, "adUnitId"));
        assertTrue(inter.isLoaded());
        // Finishing the screen shows the interstitial; the stub's show() clears the loaded flag,
        // which is what the last assertion detects.
        other.finish();
        assertFalse(inter.isLoaded());
    }
}
