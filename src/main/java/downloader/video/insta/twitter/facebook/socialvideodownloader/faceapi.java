/*
 * An in-app browser that opens the mobile Facebook site in a WebView, lets the user tap videos,
 * photos and gifs, and collects the resulting links into three lists (video, image and playlist)
 * that a DownloadDialog then offers. Links reach handleMediaItems from page navigation and from
 * the bridge methods onVSI and onVSSI. A direct media URL is shown at once, while a non-media page
 * link is downloaded by PageFetchTask and scraped for .mp4 links. If nothing is found, the page is
 * fetched once more with a desktop user agent, and after that M3u8FetchTask runs when a .m3u8
 * stream was recorded. getData sends a tapped link straight to showResults, and the bridge methods
 * act only while the WebView shows facebook.com or one of its subdomains. The static flags
 * isStarted and hasPendingResults hold results that arrive while the activity is stopped until
 * onResume shows them.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import downloader.video.insta.fb.fastvideodownloader.R;

import downloader.video.insta.twitter.facebook.socialvideodownloader.ads.AdLoader;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.FileUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.LinkUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.DownloadItem;
import downloader.video.insta.twitter.facebook.socialvideodownloader.scripts.ScriptProvider;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

@SuppressLint({"AddJavascriptInterface"})
public class faceapi extends AppCompatActivity {
    // True between onStart and onStop; both fetch tasks read it to choose between showing the
    // dialog now and setting hasPendingResults. It is static, so every instance of the activity
    // shares it.
    static boolean isStarted = false;
    // Set when a fetch finishes while the activity is stopped; onResume clears it and calls
    // showResults, so deferred results appear once on return.
    static boolean hasPendingResults = false;
    // Filled in by configureWebView and reloaded by the home button.
    private String homeUrl = "";
    // Sent to the dialog under the key "desc"; showResults cuts it to 200 characters first.
    private String videoDescription = "";
    // The target of the latest startFetch, kept so the desktop-agent retry in PageFetchTask can
    // fetch the same page again.
    private String pageUrl = "";
    private boolean isActive = false;
    WebView webView;
    private ProgressBar progressBar;
    ProgressDialog loadingDialog;
    // The last response body from either fetch task, which the scraping steps in onPostExecute
    // read.
    String pageSource;
    // The last direct media URL shown, so the same URL arriving again (from onLoadResource,
    // onPageFinished and the bridge) opens the dialog only once.
    String lastMediaUrl = "";
    // The last page URL sent to PageFetchTask; the same page is not fetched twice in a row.
    String lastSourceUrl = "";
    // Either 0 or 1. A value of 1 means the desktop-agent retry is running, which stops
    // PageFetchTask from retrying endlessly.
    int fallbackAttempts = 0;
    // showResults and PageFetchTask replace this list and the two below with new list objects, so
    // a reference taken earlier can point at a stale list.
    ArrayList<String> videoUrls = new ArrayList();
    ArrayList<String> imageUrls = new ArrayList();
    ArrayList<String> m3u8Urls = new ArrayList();
    ImageButton backButton;
    ImageButton forwardButton;
    ImageButton homeButton;
    ImageButton exitButton;
    // The .m3u8 URL from the last page item handled, or empty. M3u8FetchTask fetches it and uses
    // it as the base for relative playlist entries.
    String streamUrl = "";
    LinearLayout toolbarLayout;

    // The array order url, method, user agent must match the way PageFetchTask.doInBackground
    // reads params[0..2]. pageUrl is stored first so the retry can reuse it.
    public void startFetch(String u, String method, String ua) {
        this.pageUrl = u;
        new PageFetchTask().execute(new String[]{u, method, ua});
    }

    // Only the first DownloadItem is read. An empty list throws IndexOutOfBoundsException, which
    // the outer catch swallows, so nothing happens. When FileUtils.isMediaUrl rejects the URL, the
    // item is treated as a page to scrape and is deduped by its page URL. When it accepts the URL,
    // the URL is shown directly.
    void handleMediaItems(ArrayList<DownloadItem> item) {
        try {
            // Drops a repeat of the media URL already shown, before any other work.
            if (!this.lastMediaUrl.equals(item.get(0).getUrl())) {
                if (!item.get(0).getUrl().isEmpty()) {
                    if (!FileUtils.isMediaUrl(item.get(0).getUrl())) {
                        // Re-tapping the same post yields the same page URL, which is ignored
                        // here, so a second fetch does not start while the first is still running.
                        if (!this.lastSourceUrl.equals(item.get(0).getPageUrl())) {
                            this.lastSourceUrl = item.get(0).getPageUrl();
                            // A .m3u8 link is recorded so PageFetchTask can fall back to
                            // M3u8FetchTask when the page has no .mp4 links. Any other link clears
                            // streamUrl so an older stream is not fetched.
                            if (item.get(0).getUrl().contains(".m3u8")) {
                                this.streamUrl = item.get(0).getUrl();
                            } else {
                                this.streamUrl = "";
                            }
                            try {
                                // The dialog is not cancelable, so it stays up until showResults
                                // or one of the failure branches in the fetch tasks' onPostExecute
                                // dismisses it.
                                this.loadingDialog.setMessage("Loading ...");
                                this.loadingDialog.show();
                                startFetch(this.lastSourceUrl, "get", LinkUtils.getUserAgent("mobile"));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    } else if (!this.lastMediaUrl.equals(item.get(0).getUrl())) {
                        this.lastMediaUrl = item.get(0).getUrl();
                        this.streamUrl = "";
                        this.videoUrls.clear();
                        this.imageUrls.clear();
                        this.m3u8Urls.clear();
                        this.videoUrls.add(this.lastMediaUrl);
                        this.videoDescription = item.get(0).getTitle();
                        // Counts one result shown. The count stops rising at 10 when it climbs
                        // from below; a value already above 10 keeps growing.
                        if (MainActivity.limit != 10) {
                            MainActivity.limit++;
                        }
                        showResults();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Sets up the WebView: settings, a progress client that also dims the navigation buttons, and
    // a page client that injects click-capturing script and intercepts media links. It must run
    // after onCreate has assigned webView, progressBar, backButton and forwardButton, because the
    // callbacks use those fields. The home page is loaded last, once both clients are attached.
    // Any exception during setup is swallowed, which leaves the WebView only partly configured.
    @SuppressLint({"SetJavaScriptEnabled"})
    public void configureWebView() {
        try {
            this.homeUrl = "https://m.facebook.com/";
            // On API 17 and lower, a fixed mobile browser user-agent string replaces the default
            // one. Newer versions keep the WebView's own string.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
            }
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            this.webView.getSettings().setAllowFileAccess(false);
            this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            this.webView.getSettings().setAppCacheEnabled(false);
            // Every @JavascriptInterface method of this activity (getData, onVSI, onVSSI) becomes
            // callable from page script under both names. The rewiring scripts below call
            // mJava.getData.
            this.webView.addJavascriptInterface(this, "mJava");
            this.webView.addJavascriptInterface(this, "set");
            // The progress bar is updated on each progress tick. Back and forward are shown at
            // full opacity only when the WebView can move that way, and at 0.7 otherwise.
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    faceapi.this.progressBar.setProgress(newProgress);
                    // View.setAlpha exists only from API 11, hence the version guard here and in
                    // onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (faceapi.this.webView.canGoBack()) {
                            faceapi.this.backButton.setAlpha(1.0f);
                        } else {
                            faceapi.this.backButton.setAlpha(0.7f);
                        }
                        if (faceapi.this.webView.canGoForward()) {
                            faceapi.this.forwardButton.setAlpha(1.0f);
                        } else {
                            faceapi.this.forwardButton.setAlpha(0.7f);
                        }
                    }
                }
            });
            this.webView.setWebViewClient(new WebViewClient() {
                // Makes inline videos, photos and gifs on the page report their source through getData when tapped
                @Override
                public void onLoadResource(WebView view, String url) {
                    // Runs on every resource load, so content added as the page streams in is
                    // rewired too. The assignment expression both stores window.prepareVideo and
                    // calls it right away. Inline-video elements lose their data-sigil once
                    // handled, so later passes skip them. Photo and gif containers are given an
                    // onClick that calls mJava.getData with the source read from their data or
                    // background style.
                    faceapi.this.webView.loadUrl("javascript:(window.prepareVideo = function() { var el = document.querySelectorAll('div[data-sigil]');var s =  document.getElementsByClassName('_4fmw grouped aclb')[0];if(s){s.innerHTML=\"\";}for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}\nfunction getparent(parent){\n\tif(typeof(parent.parentNode) !== \"undefined\"){\n\t\tif(parent.parentNode.tagName == \"SECTION\"){\n    \t\treturn parent.parentNode;\n\t\t}else{\n\t\t\treturn getparent(parent.parentNode);\n\t\t}\n    }\n}\n\nfunction removeHref(parent){\n\n\tfor(i=0;i< parent.childNodes.length;i++){\n\t\tif(parent.childNodes[i].tagName == \"A\"){\n\t\t\tparent.removeChild(parent.childNodes[i]);\n\t\t}\n\t}\n}\n\n\tvar imglist = document.querySelectorAll('._i81 > img');\n\n\tfor(var i=0; i < imglist.length; i++){\n\timgsrc = imglist[i].getAttribute(\"src\");\n\timglist[i].parentNode.setAttribute('onClick', 'mJava.getData(\"'+imgsrc+'\");');\n\t}\n\n\tvar imgsrc_1 = document.querySelectorAll(\"i[data-sigil=\\\"photo-image\\\"]\");\n\tfor (var i = 0; i < imgsrc_1.length; i++) {\n\tvar obj = JSON.parse(imgsrc_1[i].getAttribute(\"data-store\"));\n\timgsrc_1[i].parentNode.setAttribute('onClick' , 'mJava.getData(\"'+obj.imgsrc+'\");');\n}var gif = document.querySelectorAll('._5s61 > ._4o54 > i');\nfor (j=0;j<gif.length;j++){\n\tvar child = gif[j];\n\tif (typeof(child.parentNode) !== \"undefined\" \n\t&& typeof(child.parentNode.parentNode.parentNode.parentNode) !== \"undefined\") {\n\t\tvar parent = child.parentNode;\n        style = child.currentStyle || window.getComputedStyle(child, false);\n        bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");\n\n        if(typeof(bi.split(\"url=\")[1]) !== \"undefined\"){\n        \tvar parentGetFromFunction = getparent(parent);\n        \tparentGetFromFunction.setAttribute('onClick', 'mJava.getData(\"'+decodeURIComponent(bi.split(\"url=\")[1].split(\"&\")[0])+'\");');\n        \tremoveHref(parentGetFromFunction);\n        }\n\t}\n}\n})()");
                    // Sets prepareVideo to run again when the window's load event fires, catching
                    // elements added after this resource load.
                    faceapi.this.webView.loadUrl("javascript:(function() { window.onload = prepareVideo; })()");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the progress bar once loading ends; it is only shown again if code
                    // outside this file does so.
                    faceapi.this.progressBar.setVisibility(View.GONE);
                    // Runs the same rewiring one more time after the load completes, without
                    // defining prepareVideo, so elements present only in the finished page also
                    // report to getData.
                    faceapi.this.webView.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');var s =  document.getElementsByClassName('_4fmw grouped aclb')[0];if(s){s.innerHTML=\"\";}for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}\nfunction getparent(parent){\n\tif(typeof(parent.parentNode) !== \"undefined\"){\n\t\tif(parent.parentNode.tagName == \"SECTION\"){\n    \t\treturn parent.parentNode;\n\t\t}else{\n\t\t\treturn getparent(parent.parentNode);\n\t\t}\n    }\n}\n\nfunction removeHref(parent){\n\n\tfor(i=0;i< parent.childNodes.length;i++){\n\t\tif(parent.childNodes[i].tagName == \"A\"){\n\t\t\tparent.removeChild(parent.childNodes[i]);\n\t\t}\n\t}\n}\n\n\tvar imglist = document.querySelectorAll('._i81 > img');\n\n\tfor(var i=0; i < imglist.length; i++){\n\timgsrc = imglist[i].getAttribute(\"src\");\n\timglist[i].parentNode.setAttribute('onClick', 'mJava.getData(\"'+imgsrc+'\");');\n\t}\n\tvar imgsrc_1 = document.querySelectorAll(\"i[data-sigil=\\\"photo-image\\\"]\");\n\tfor (var i = 0; i < imgsrc_1.length; i++) {\n\tvar obj = JSON.parse(imgsrc_1[i].getAttribute(\"data-store\"));\n\timgsrc_1[i].parentNode.setAttribute('onClick' , 'mJava.getData(\"'+obj.imgsrc+'\");');\n}\nvar gif = document.querySelectorAll('._5s61 > ._4o54 > i');\nfor (j=0;j<gif.length;j++){\n\tvar child = gif[j];\n\tif (typeof(child.parentNode) !== \"undefined\" \n\t&& typeof(child.parentNode.parentNode.parentNode.parentNode) !== \"undefined\") {\n\t\tvar parent = child.parentNode;\n        style = child.currentStyle || window.getComputedStyle(child, false);\n        bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");\n\n        if(typeof(bi.split(\"url=\")[1]) !== \"undefined\"){\n        \tvar parentGetFromFunction = getparent(parent);\n        \tparentGetFromFunction.setAttribute('onClick', 'mJava.getData(\"'+decodeURIComponent(bi.split(\"url=\")[1].split(\"&\")[0])+'\");');\n        \tremoveHref(parentGetFromFunction);\n        }\n\t}\n}\n\n})()");
                    // A finished URL that is itself media, such as a video opened directly, is
                    // handed to handleMediaItems with the page title, or "Unknown" when there is
                    // none. URLs containing youtube.com or googlevideo.com are left out.
                    if (FileUtils.isMediaUrl(url)) {
                        if (!(url.contains("youtube.com") || url.contains("googlevideo.com"))) {
                            ArrayList<DownloadItem> mediaItems = new ArrayList();
                            mediaItems.add(new DownloadItem(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                            faceapi.this.handleMediaItems(mediaItems);
                        }
                    }
                    // The script from ScriptProvider is injected last on every finished page,
                    // after the rewiring above.
                    view.loadUrl(ScriptProvider.getScript());
                }

                // Both shouldOverrideUrlLoading overrides apply the same rules: the
                // WebResourceRequest form (API 21 and later) and the String form below. Returning
                // true cancels the navigation, and returning false lets the WebView load the URL.
                @Override
                @TargetApi(21)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    super.shouldOverrideUrlLoading(view, request);
                    // intent: links are swallowed so the WebView does not try to load a scheme it
                    // cannot handle.
                    if (request.getUrl().toString().startsWith("intent:")) {
                        return true;
                    }
                    // A media link is captured instead of opened: it goes to handleMediaItems and
                    // the navigation is cancelled.
                    if (FileUtils.isMediaUrl(request.getUrl().toString())) {
                        if (!(request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com"))) {
                            ArrayList<DownloadItem> mediaItems = new ArrayList();
                            mediaItems.add(new DownloadItem(request.getUrl().toString(), view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                            faceapi.this.handleMediaItems(mediaItems);
                            return true;
                        }
                    }
                    // Checked after the media test, so every URL from these hosts, media or not,
                    // ends here. The page is replaced with a static notice rather than loaded.
                    if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {
                        view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Same rules as the API 21 override above, reading the URL string directly.
                    if (url.startsWith("intent:")) {
                        return true;
                    }
                    if (FileUtils.isMediaUrl(url)) {
                        if (!(url.contains("youtube.com") || url.contains("googlevideo.com"))) {
                            ArrayList<DownloadItem> mediaItems = new ArrayList();
                            mediaItems.add(new DownloadItem(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                            faceapi.this.handleMediaItems(mediaItems);
                            return true;
                        }
                    }
                    if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                        view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                        return true;
                    }
                    return false;
                }
            });
            // Loaded after both clients are attached, so the first page already gets the injected
            // scripts and the navigation checks.
            this.webView.loadUrl(this.homeUrl);
        } catch (Exception e) {
        }
    }

    void showResults() {
        int i = 0;
        boolean noResults = false;
        try {
            // removeAll with a list holding null and "" removes every null and empty entry. It
            // must run before the loops, because toLowerCase on a null entry would throw and abort
            // the whole method through the outer catch.
            this.imageUrls.removeAll(Arrays.asList(new String[]{null, ""}));
            this.videoUrls.removeAll(Arrays.asList(new String[]{null, ""}));
            this.m3u8Urls.removeAll(Arrays.asList(new String[]{null, ""}));
            ArrayList<String> imageUrls = new ArrayList();
            if (this.imageUrls.size() > 0) {
                for (int imageIndex = 0; imageIndex < this.imageUrls.size(); imageIndex++) {
                    if (this.imageUrls.get(imageIndex).toLowerCase().startsWith("http")) {
                        imageUrls.add(FileUtils.normalize(this.imageUrls.get(imageIndex)));
                    }
                }
            }
            // The field now points at the new filtered list, and the Bundle below receives that
            // list.
            this.imageUrls = imageUrls;
            ArrayList<String> videoUrls = new ArrayList();
            int videoIndex = 0;
            while (videoIndex < this.videoUrls.size()) {
                if (this.videoUrls.get(videoIndex).toLowerCase().startsWith("http")) {
                    videoUrls.add(this.videoUrls.get(videoIndex));
                }
                videoIndex++;
            }
            this.videoUrls = videoUrls;
            ArrayList<String> m3u8Urls = new ArrayList();
            while (i < this.m3u8Urls.size()) {
                if (this.m3u8Urls.get(i).toLowerCase().startsWith("http")) {
                    m3u8Urls.add(this.m3u8Urls.get(i));
                }
                i++;
            }
            this.m3u8Urls = m3u8Urls;
            // Dismissed before the empty check, so the spinner never outlives either the toast or
            // the dialog.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            // No results means all three lists are empty; one link in any list is enough to open
            // the dialog.
            if (this.videoUrls.size() <= 0 && this.imageUrls.size() <= 0 && this.m3u8Urls.size() <= 0) {
                noResults = true;
            }
            if (noResults) {
                Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
                return;
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            DownloadDialog newFragment = new DownloadDialog();
            Bundle arg = new Bundle();
            // DownloadDialog reads the lists and the description under the keys imagelist,
            // videolist, m3u8list and desc.
            arg.putStringArrayList("imagelist", this.imageUrls);
            arg.putStringArrayList("videolist", this.videoUrls);
            arg.putStringArrayList("m3u8list", this.m3u8Urls);
            // Example: a 350-character title is cut to its first 200 characters before it goes
            // into the Bundle.
            if (this.videoDescription.length() > 200) {
                this.videoDescription = this.videoDescription.substring(0, 200);
            }
            arg.putString("desc", this.videoDescription);
            newFragment.setArguments(arg);
            // DialogFragment.show can throw IllegalStateException once the activity's state has
            // been saved. In that case an empty transaction is committed and show is tried once
            // more. If that also fails, the user sees a toast instead of the dialog.
            try {
                newFragment.show(supportFragmentManager, "fragment_info");
            } catch (Exception e) {
                try{
                    supportFragmentManager.beginTransaction().commit();
                    newFragment.show(supportFragmentManager, "fragment_info");

                }
                catch (Exception ee)
                {
                    try {

                        Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception exception)
                    {

                    }

                }
            }
        } catch (Exception e) {
        }
    }

    // Builds the screen in an order the callbacks depend on: window flags, layout, action bar,
    // ads, toolbar buttons, WebView, progress bar, loading dialog, and then configureWebView. The
    // button listeners read webView only when clicked, so assigning webView after setting them is
    // fine. configureWebView's clients, however, need every view field assigned before it runs. An
    // exception anywhere in the try block skips all later setup.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fullscreen is requested inside its own try block, so a failure here still lets
            // setContentView run.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getStackTrace();
        }
        setContentView( R.layout.faceapi);
        try {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getResources().getString(R.string.mn_faceapi));
                getSupportActionBar().setHomeButtonEnabled(true);
                // Colors the action bar with R.color.face and sets the up arrow that
                // onOptionsItemSelected handles.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.support.v4.content.ContextCompat.getColor(this, R.color.face)));
            }
            AdLoader.showAd(this,(LinearLayout) findViewById(R.id.unitads));
            try
            {
                // Shows the AdManager ad if one is already loaded, otherwise starts loading one.
                // Any failure is ignored so it cannot block the rest of setup.
                if(AdManager.getInstance().adLoaded) {
                    AdManager.getInstance().showAd(this);

                }else{
                    AdManager.getInstance().loadAd(this);

                }
            }catch (Exception exception){}
            this.toolbarLayout = (LinearLayout) findViewById(R.id.bar);
            this.backButton = (ImageButton) findViewById(R.id.browserback);
            this.homeButton = (ImageButton) findViewById(R.id.browserhome);
            this.forwardButton = (ImageButton) findViewById(R.id.browsernext);
            this.exitButton = (ImageButton) findViewById(R.id.barexit);
            // Both navigation buttons start dimmed, because a fresh WebView has no history. The
            // progress callback brightens them later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.backButton.setAlpha(0.7f);
                this.forwardButton.setAlpha(0.7f);
            }

            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (faceapi.this.webView.canGoBack()) {
                        faceapi.this.webView.goBack();
                    }
                }
            });
            this.homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    faceapi.this.webView.loadUrl(faceapi.this.homeUrl);
                }
            });
            this.forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (faceapi.this.webView.canGoForward()) {
                        faceapi.this.webView.goForward();
                    }
                }
            });
            // Hides the whole toolbar; no shown code makes it visible again.
            this.exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    faceapi.this.toolbarLayout.setVisibility(View.GONE);
                }
            });
            this.webView = (WebView) findViewById(R.id.webView);
            this.progressBar = (ProgressBar) findViewById(R.id.mprogress);
            this.progressBar.setProgress(0);
            // WebChromeClient reports progress from 0 to 100, so a maximum of 100 maps it directly
            // onto the bar.
            this.progressBar.setMax(100);
            this.loadingDialog = new ProgressDialog(this);
            // Non-cancelable: the user cannot dismiss it with back, so only the code paths that
            // call dismiss remove it.
            this.loadingDialog.setCancelable(false);
            configureWebView();
        } catch (Exception e) {
        }
    }

    // The up button hides the soft keyboard (when a view has focus) before finishing, so the
    // keyboard does not stay over the previous screen. Other items go to the superclass.
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                View view = getCurrentFocus();
                if (view != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isActive = false;
    }

    // Delivers results that arrived while the activity was stopped. The flag is cleared first so a
    // second resume does not reopen the same dialog.
    @Override
    public void onResume() {
        super.onResume();
        if (isStarted & hasPendingResults) {
            hasPendingResults = false;
            showResults();
        }
    }

    // Marks the activity visible, so later fetch results open the dialog directly.
    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    // After this, fetch results are stored by setting hasPendingResults instead of being shown.
    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    /** Whether the page shown is on the home site, the only one whose calls the bridge answers. */
    boolean onHomeSite() {
        String host = Uri.parse(String.valueOf(this.webView.getUrl())).getHost();
        return host != null && (host.equals("facebook.com") || host.endsWith(".facebook.com"));
    }

    // Called by the onClick handlers that the injected scripts add. Bridge calls arrive on a
    // WebView background thread, so the work is posted to the UI thread, where reading the current
    // URL and showing the dialog are allowed. A URL containing ".mp4" anywhere goes into the video
    // list, and any other URL into the image list. Each call replaces the previous video and image
    // links.
    @JavascriptInterface
    public void getData(final String mediaUrl) {
        runOnUiThread(() -> {
            if (!onHomeSite()) {
                return;
            }
            this.imageUrls.clear();
            this.videoUrls.clear();
            if (mediaUrl.contains(".mp4")) {
                this.videoUrls.add(mediaUrl);
            } else {
                this.imageUrls.add(mediaUrl);
            }
            showResults();
        });
    }

    @JavascriptInterface
    public void onVSI(final String html, final String title, final String desc) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait is 500 ms plus nextDouble() times 2500, so between 500 and just
                        // under 3000 ms. Example: 0.4 gives 500 + 1000 = 1500 ms.
                        Thread.sleep(500 + ((long) (new Random().nextDouble() * (3000 - 500))));
                        ArrayList<DownloadItem> mediaItems = new ArrayList();
                        mediaItems.add(new DownloadItem(FileUtils.findFirstMatch(html, "(http[^\"]+)"), title, desc));
                        // The home-site check runs after the wait, on the UI thread, so it tests
                        // the page showing when the item is delivered rather than when the call
                        // came in.
                        faceapi.this.runOnUiThread(() -> {
                            if (faceapi.this.onHomeSite()) {
                                faceapi.this.handleMediaItems(mediaItems);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    // Behaves exactly like onVSI: a random 500 to 3000 ms wait, the first http link up to a quote,
    // and delivery on the UI thread only while the home site is showing.
    @JavascriptInterface
    public void onVSSI(final String html, final String title, final String desc) {
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500 + ((long) (new Random().nextDouble() * (3000 - 500))));
                        ArrayList<DownloadItem> mediaItems = new ArrayList();
                        mediaItems.add(new DownloadItem(FileUtils.findFirstMatch(html, "(http[^\"]+)"), title, desc));
                        faceapi.this.runOnUiThread(() -> {
                            if (faceapi.this.onHomeSite()) {
                                faceapi.this.handleMediaItems(mediaItems);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
        }
    }

    // Downloads a page as text with the given method and user agent, then scrapes it in
    // onPostExecute. params must be url, method, user agent, in that order, as built by
    // startFetch.
    private class PageFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String str = "";
            String url = params[0];
            String method = params[1];
            String agent = params[2];
            StringBuilder responseData = new StringBuilder("");
            try {
                // Lifts StrictMode limits on the worker thread before any network work is done.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
                // The method name is upper-cased, so "get" from startFetch becomes "GET".
                httpUrlConnection.setRequestMethod(method.toUpperCase());
                httpUrlConnection.setRequestProperty("User-Agent", agent);
                // Each of the connect and read steps gives up after 5.5 seconds; a timeout ends in
                // the catch below and an empty result.
                httpUrlConnection.setReadTimeout(5500);
                httpUrlConnection.setConnectTimeout(5500);
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int code = httpUrlConnection.getResponseCode();
                // HttpURLConnection does not follow a redirect that switches between http and
                // https, so a 301, 302 or 303 still reaching this point is followed once by hand.
                // The second request sends a fixed desktop user agent instead of the one passed
                // in, and a further redirect is not followed.
                boolean redirect = code != HttpURLConnection.HTTP_OK && (code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_SEE_OTHER);
                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = httpUrlConnection.getHeaderField("Location");
                    httpUrlConnection.disconnect();
                    httpUrlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    httpUrlConnection.setRequestMethod(method.toUpperCase());
                    httpUrlConnection.setReadTimeout(5500);
                    httpUrlConnection.setConnectTimeout(5500);
                    httpUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    while (true) {
                        String line;
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Lines are rejoined with "\n", so the text keeps line breaks for the
                        // scraping regex.
                        responseData.append(line).append("\n");
                    }
                    reader.close();
                    str = responseData.toString();
                    httpUrlConnection.disconnect();
                } catch (Exception e) {
                    // Any failure while reading gives an empty string, which onPostExecute treats
                    // as a page with no links.
                    str = "";
                } finally {
                    httpUrlConnection.disconnect();


                }
            }  catch (IOException e) {
                e.printStackTrace();
            }
            return str;
        }

        /**
         * Scrapes .mp4 links from the page and picks the next step. With no links on the first
         * try, the page is fetched again with a desktop user agent. With links, the dialog opens
         * now or is deferred. Failing those, a recorded stream goes to M3u8FetchTask, and if there
         * is none the user sees a toast. Example: the mobile fetch finds 0 links, so
         * fallbackAttempts becomes 1 and the desktop fetch runs; it finds 2 links, the count
         * resets to 0, and the dialog opens.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                faceapi.this.pageSource = result;
                faceapi.this.videoUrls.clear();
                faceapi.this.imageUrls.clear();
                faceapi.this.m3u8Urls.clear();
                faceapi.this.videoUrls = FileUtils.findAllMatches(FileUtils.normalize(faceapi.this.pageSource), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");
                if (faceapi.this.fallbackAttempts == 0 && faceapi.this.videoUrls.size() == 0) {
                    faceapi.this.fallbackAttempts = 1;
                    // The loading dialog stays up during the retry; a later branch of this method
                    // dismisses it.
                    faceapi.this.startFetch(faceapi.this.pageUrl, "get", LinkUtils.getUserAgent("Desktop"));
                } else if (faceapi.this.videoUrls.size() > 0) {
                    faceapi.this.fallbackAttempts = 0;
                    if (faceapi.isStarted) {
                        if (MainActivity.limit != 10) {
                            MainActivity.limit++;
                        }
                        faceapi.this.showResults();
                    } else {
                        faceapi.hasPendingResults = true;
                    }
                } else if (!faceapi.this.streamUrl.isEmpty()) {
                    faceapi.this.fallbackAttempts = 0;
                    new M3u8FetchTask().execute(new String[]{faceapi.this.streamUrl, "get", ""});
                } else {
                    // Every branch that ends the chain resets fallbackAttempts to 0, so the next
                    // link gets its own retry.
                    faceapi.this.fallbackAttempts = 0;
                    if (faceapi.this.loadingDialog != null && faceapi.this.loadingDialog.isShowing()) {
                        faceapi.this.loadingDialog.dismiss();
                    }
                    Toast.makeText(faceapi.this, "We didn't found your videos. can you try other Link ?. ", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){}
        }
    }

    // Downloads the recorded .m3u8 stream and resolves the playlist's entries in onPostExecute.
    // params are url, method and body; a body is only written for POST. This file starts it only
    // with "get" and an empty body.
    private class M3u8FetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String method = params[1];
            String body = params[2];
            StringBuilder responseData = new StringBuilder("");
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

                URL url = new URL(params[0]);

                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.setRequestMethod(method.toUpperCase());
                httpUrlConnection.setReadTimeout(5500);
                httpUrlConnection.setConnectTimeout(5500);
                httpUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");

                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                int code = httpUrlConnection.getResponseCode();
                // Same one-hop manual redirect as PageFetchTask; both requests send the fixed
                // desktop user agent.
                boolean redirect = code != HttpURLConnection.HTTP_OK && (code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_SEE_OTHER);
                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = httpUrlConnection.getHeaderField("Location");
                    httpUrlConnection.disconnect();
                    httpUrlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    httpUrlConnection.setRequestMethod(method.toUpperCase());
                    httpUrlConnection.setReadTimeout(5500);
                    httpUrlConnection.setConnectTimeout(5500);
                    httpUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }

                if (method.toLowerCase().equals("post")) {
                    try {
                        httpUrlConnection.setDoOutput(true);
                        DataOutputStream request = new DataOutputStream(httpUrlConnection.getOutputStream());
                        request.writeBytes(body);
                        request.flush();
                        request.close();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // POST responses are joined with no line breaks, unlike the GET branch
                            // below, which keeps "\n" between lines.
                            responseData.append(line);
                        }
                        reader.close();
                        httpUrlConnection.disconnect();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        httpUrlConnection.disconnect();
                    }
                } else {
                    try {
                        BufferedReader reader2 = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                        while (true) {
                            String line = reader2.readLine();
                            if (line == null) {
                                break;
                            }
                            responseData.append(line).append("\n");
                        }
                        reader2.close();
                        httpUrlConnection.disconnect();
                    } catch (Exception e) {
                        // A read failure returns "" at once, and onPostExecute treats that as a
                        // playlist with no entries.
                        return "";
                    } finally {
                        httpUrlConnection.disconnect();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseData.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            faceapi.this.pageSource = result;
            faceapi.this.m3u8Urls = LinkUtils.extractPlaylistUrls(faceapi.this.pageSource);
            if (faceapi.this.m3u8Urls.size() > 0) {
                int i = 0;
                while (i < faceapi.this.m3u8Urls.size()) {
                    if (!faceapi.this.m3u8Urls.get(i).startsWith("http")) {
                        try {
                            // A malformed base or entry is only logged; that entry stays relative,
                            // and showResults drops it because it does not start with "http".
                            faceapi.this.m3u8Urls.set(i, new URL(new URL(faceapi.this.streamUrl), faceapi.this.m3u8Urls.get(i)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    i++;
                }
                // Only the first entry is tested, so a mixed list is judged by its first item.
                if (faceapi.this.m3u8Urls.get(0).contains(".m3u8")) {
                    if (faceapi.isStarted) {
                        if (MainActivity.limit != 10) {
                            MainActivity.limit++;
                        }
                        faceapi.this.showResults();
                    } else {
                        faceapi.hasPendingResults = true;
                    }
                } else {
                    // The entries are not playlists (for example segment files), so the stream URL
                    // itself becomes the single link offered.
                    faceapi.this.m3u8Urls.clear();
                    faceapi.this.m3u8Urls.add(faceapi.this.streamUrl);
                    if (faceapi.isStarted) {
                        if (MainActivity.limit != 10) {
                            MainActivity.limit++;
                        }
                        faceapi.this.showResults();
                    } else {
                        faceapi.hasPendingResults = true;
                    }
                }
            } else {
                // An empty result, which includes a failed download, ends the search: the spinner
                // is removed before the toast so the screen is usable again.
                if (faceapi.this.loadingDialog != null && faceapi.this.loadingDialog.isShowing()) {
                    faceapi.this.loadingDialog.dismiss();
                }
                Toast.makeText(faceapi.this.getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }
        }
    }
}
