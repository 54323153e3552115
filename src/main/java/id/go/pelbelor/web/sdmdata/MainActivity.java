/*
 * Shows one portal from Link in a WebView with a banner ad, and lets the user open the other
 * portals by starting new instances of itself. onCreate resolves two entries. The first, app,
 * comes from the running package and owns the ad ids and the rate link. The second, link, comes
 * from the intent extra and picks the page and the title; when there is no extra, both entries are
 * the same. The fromIntent flag, set once in onCreate, decides whether the portal submenu is
 * built, whether home-as-up shows, whether back asks before exiting, and whether an interstitial
 * appears on finish.
 */
package id.go.pelbelor.web.sdmdata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends ActionBarActivity {
    /**
     * This extra key carries a package name from a submenu tap into the next instance.
     */
    private static final String APP_ID = "app.id.intent";

    private Link app;
    private Link link;

    /**
     * Set by onReceivedError and cleared only by the retry button; while it is true,
     * onPageFinished leaves the WebView hidden and the message showing.
     */
    private boolean error;
    private boolean fromIntent;

    private WebView webView;
    private ProgressBar progress;
    private TextView message;
    private Button refresh;
    private LinearLayout banner;
    private AdView adView;
    private InterstitialAd inter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String appId = getIntent().getStringExtra(APP_ID);
        fromIntent = appId != null;

        app = Link.appToLink(getPackageName());
        // Either lookup returns null when the package or the extra is missing from Link, and
        // setTitle on the next line would then throw.
        link = (appId == null) ? app : Link.appToLink(appId);

        setTitle(link.title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ab_color)));

        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);
        message = (TextView) findViewById(R.id.message);
        refresh = (Button) findViewById(R.id.refresh);
        banner = (LinearLayout) findViewById(R.id.banner);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Rebuilds the menu so that the back and forward items follow the history after
                // each page load.
                invalidateOptionsMenu();

                progress.setVisibility(View.GONE);
                if (!error) {
                    view.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // onPageFinished still runs after a failed load, so this flag, rather than call
                // order, is what keeps the error message in place.
                error = true;

                // Blame the server when the device is online, otherwise the client's connection
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                message.setText(
                        (ni != null && ni.isAvailable() && ni.isConnected()) ? R.string.server_msg : R.string.client_msg
                );

                view.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.VISIBLE);
                refresh.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // reload() is asynchronous, so error is cleared before the new page
                        // finishes; onPageFinished then reveals the page unless onReceivedError
                        // sets the flag again.
                        webView.reload();

                        progress.setVisibility(View.VISIBLE);
                        refresh.setVisibility(View.INVISIBLE);
                        error = false;
                    }
                });
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles the URL instead of being fetched
                // inside the WebView.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        webView.loadUrl(link.url);

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        // Ad ids come from app rather than link, so every portal opened within one install uses
        // that install's ad units.
        adView.setAdUnitId(app.admobBanner);
        adView.loadAd(new AdRequest.Builder().build());
        banner.addView(adView);

        // inter is created only here; finish() checks fromIntent before reading it, so the
        // launcher instance never touches the unset field.
        if (fromIntent) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            inter = new InterstitialAd(this);
            inter.setAdUnitId(app.admobInter);
            inter.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem link = menu.findItem(R.id.ab_link);
        MenuItem back = menu.findItem(R.id.ab_back);
        MenuItem forward = menu.findItem(R.id.ab_forward);

        // The portal switcher is hidden in child instances, whose submenu onCreateOptionsMenu also
        // leaves empty.
        link.setVisible(!fromIntent);
        back.setEnabled(webView.canGoBack());
        forward.setEnabled(webView.canGoForward());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        if (!fromIntent) {
            SubMenu subMenu = menu.findItem(R.id.ab_link).getSubMenu();
            for (Link link : Link.values()) {
                // Skips the install's own portal. Entries added here carry no item id, so tapping
                // one falls into the default branch of onOptionsItemSelected.
                if (!link.equals(app)) {
                    subMenu.add(link.title);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.ab_link:
                break;
            case R.id.ab_back:
                webView.goBack();
                break;
            case R.id.ab_forward:
                webView.goForward();
                break;
            case R.id.ab_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String text = String.format(getString(R.string.share_msg), link.title, link.app);
                share.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(share, getString(R.string.share_via)));
                break;
            case R.id.ab_rate:
                // Uses app.app rather than link.app, so the rate page is always for the installed
                // package, whichever portal is being shown.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.app_url), app.app))));
                break;
            case R.id.ab_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dev_url))));
                break;
            default:
                // Submenu entries are other apps' titles; anything else (e.g. home) closes this screen
                String appId = Link.titleToApp(String.valueOf(item.getTitle()));
                // A title that matches starts a new instance with that package in APP_ID, stacked
                // above this one; the superclass result is returned in both cases.
                if (appId == null) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(APP_ID, appId);
                    startActivity(intent);
                }
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history; only at the start of the history does it close a child
        // instance or ask before closing the launcher instance.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (fromIntent) {
            finish();
        } else {
            AlertDialog.Builder exit = new AlertDialog.Builder(this);
            exit.setMessage(R.string.exit_msg);
            exit.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            exit.setNegativeButton(R.string.no, null);
            exit.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }

    @Override
    public void finish() {
        // The interstitial appears only in child instances and only if its load has completed;
        // otherwise the screen closes at once.
        if (fromIntent && inter.isLoaded()) {
            inter.show();
        }
        super.finish();
    }

}
