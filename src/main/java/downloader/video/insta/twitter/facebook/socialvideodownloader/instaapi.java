/*
 * Takes a link from the input field, the clipboard or a "sharedurl" intent extra, fetches that
 * page off the main thread and scrapes it for media. fetchUrl clears the previous results, pulls
 * the first http(s) address out of the field and starts PageFetchTask. The task's onPostExecute
 * runs regexes over the page HTML to fill the video and image lists and a caption. showResults
 * drops blank and non-http entries, then either hands the lists to a DownloadDialog or shows a
 * toast when nothing is left. The isStarted and resultPending flags hold a result that arrives
 * while the screen is stopped until onResume shows it.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import downloader.video.insta.fb.fastvideodownloader.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.FileUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.LinkUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.ads.AdLoader;

import mehdi.sakout.fancybuttons.FancyButton;

public class instaapi extends AppCompatActivity {

    /**
     * Raw text of the last fetched page. It is set in onPostExecute and scanned there for media
     * tags.
     */
    String pageHtml = "";
    /**
     * Reset on each fetch, and cut to 200 characters before being passed to the dialog.
     */
    String description = "";
    /**
     * Callers set this, but fetchUrl re-reads it from the input field and narrows it to the first
     * http(s) address found.
     */
    String targetUrl = "";
    /**
     * Cleared in fetchUrl, replaced in onPostExecute and swapped for filtered copies in
     * showResults.
     */
    ArrayList<String> videoUrls = new ArrayList<>();
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> m3u8Urls = new ArrayList<>();
    Button downloadButton;
    FancyButton showButton;
    EditText urlInput;
    /**
     * A non-cancelable dialog shown before each fetch. It is dismissed in fetchUrl when no link is
     * found, otherwise in showResults.
     */
    ProgressDialog progressDialog;
    static int retryCount = 5;

    /**
     * Each instance of this screen keeps its own, so one stopping doesn't park another's results.
     */
    boolean isStarted = false;
    /**
     * Set when a fetch finishes while the screen is stopped. onResume clears it and shows the held
     * results.
     */
    boolean resultPending = false;
    /**
     * Shared by the clipboard and show buttons, so a click on either one blocks both for 2000 ms.
     */
    private long lastClickTime = 0;
    TextView exampleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insta);
        try{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception e){
            e.getStackTrace();
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Insta Downloader");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.support.v4.content.ContextCompat.getColor(this,R.color.insta)));
        }

        LinearLayout unitAdContainerLayout = (LinearLayout) findViewById(R.id.unitads);
        AdLoader.showAd(this, unitAdContainerLayout);

        exampleText = (TextView) findViewById(R.id.example);
        // Html.fromHtml with a flags argument exists only from API 24, so older versions use the
        // one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exampleText.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.instagram.com/p/XXXXXXXX", Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            exampleText.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.instagram.com/p/XXXXXXXX"));// or for older api
        }

        urlInput = (EditText) findViewById(R.id.webobo);
        downloadButton = (Button) findViewById(R.id.btndl);
        showButton = (FancyButton) findViewById(R.id.btnshow);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Any editor action with non-empty text starts a fetch. Returning false leaves the
        // keyboard's default handling in place.
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(!v.getText().toString().isEmpty()){
                    targetUrl = LinkUtils.cleanUrl(v.getText().toString());
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    fetchUrl();
                }
                return false;
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preventing multiple clicks, using threshold of 2000 milliseconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Puts the cleaned clipboard text into the field, which is what fetchUrl reads.
                urlInput.setText(LinkUtils.cleanUrl(FileUtils.getClipboardText(instaapi.this)));
                targetUrl = urlInput.getText().toString();

                progressDialog.setMessage("Loading...");
                progressDialog.show();
                fetchUrl();

            }
        });

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preventing multiple clicks, using threshold of 2000 milliseconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                targetUrl = LinkUtils.cleanUrl(urlInput.getText().toString());
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                fetchUrl();

            }
        });
        // Shows an interstitial if one is loaded, otherwise starts loading one. Any exception is
        // swallowed so the screen still opens.
        try {
            if (InterstitialManager.getInstance().adLoaded) {
                InterstitialManager.getInstance().showAd(this);
            } else {
                InterstitialManager.getInstance().loadAd(this);
            }
        }catch (Exception e){}

        // A shared link starts a fetch at once. Removing the extra afterwards stops onResume,
        // which follows onCreate, from fetching the same link again.
        if(getIntent().hasExtra("sharedurl")){
            urlInput.setText(LinkUtils.cleanUrl(getIntent().getStringExtra("sharedurl")));
            targetUrl = urlInput.getText().toString();

            progressDialog.setMessage("Loading...");
            progressDialog.show();
            fetchUrl();
            getIntent().removeExtra("sharedurl");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.instagram_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {// Respond to the action bar's Up/Home button
            case android.R.id.home:
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                return true;
            case R.id.go_ins:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onResume() {
        super.onResume();
        try{

            // Handles a "sharedurl" extra still on the intent, the same way onCreate does. The
            // extra is removed after use.
            if(getIntent().hasExtra("sharedurl")){
                urlInput.setText(LinkUtils.cleanUrl(getIntent().getStringExtra("sharedurl")));
                targetUrl = urlInput.getText().toString();

                progressDialog.setMessage("Loading...");
                progressDialog.show();
                fetchUrl();
                getIntent().removeExtra("sharedurl");
            }
        }
        catch (Exception e){
            e.getStackTrace();
        }
        // Shows results that arrived while the screen was stopped. onStart has already set
        // isStarted by the time onResume runs.
        if(isStarted&resultPending){
            resultPending = false;
            showResults();
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        isStarted = true;
    }
    @Override
    protected void onStop(){
        super.onStop();
        isStarted = false;
    }

    void fetchUrl(){
        // Old results are cleared before the new link is checked, so nothing from the previous
        // link is kept.
        videoUrls.clear();
        imageUrls.clear();
        m3u8Urls.clear();
        description = "";
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        targetUrl = urlInput.getText().toString();
        String videoUrlRegex = "(http(s)?:\\/\\/[^\\s\"']+)";

        // An empty match is treated as no link: the loading dialog closes and a toast appears.
        if(FileUtils.findFirstMatch(targetUrl, videoUrlRegex).isEmpty()){
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"Please Check Url. if correct!",Toast.LENGTH_LONG).show();
        }
        else{
            targetUrl = FileUtils.findFirstMatch(targetUrl, videoUrlRegex);
            // The arguments are URL, method and body. "get" with an empty body takes the GET
            // branch in doInBackground.
            new PageFetchTask().execute(targetUrl,"get","");
        }
    }

    /**
     * Runs the request on a background thread and returns the body as one string, or "" when setup
     * or reading fails. onPostExecute then parses it on the main thread.
     */
    private class PageFetchTask extends AsyncTask<String, String, String>{

        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder responseOutput = new StringBuilder("");
            try {
                URL url = new URL(params[0]);
                boolean redirect = false;
                int status ;

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // An unknown method makes setRequestMethod throw ProtocolException, an
                // IOException. The outer catch then returns the empty text collected so far.
                conn.setRequestMethod(params[1].toUpperCase());
                conn.setReadTimeout(5500);
                conn.setConnectTimeout(5500);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                // setFollowRedirects is static and applies to every HttpURLConnection created
                // later in the process.
                HttpURLConnection.setFollowRedirects(true);
                // Even with automatic following on, a 301, 302 or 303 can reach this point when
                // the redirect changes protocol, such as http to https, because HttpURLConnection
                // won't follow those itself.
                status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK)
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                // Only one hop is followed by hand. A missing Location header makes new URL(null)
                // throw MalformedURLException, which is caught below and gives an empty result.
                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = conn.getHeaderField("Location");
                    // release the first connection and open the new one
                    conn.disconnect();
                    conn = (HttpURLConnection) new URL(newUrl).openConnection();
                    // Both connections get 5500 ms timeouts.
                    conn.setRequestMethod(params[1].toUpperCase());
                    conn.setReadTimeout(5500);
                    conn.setConnectTimeout(5500);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // IF Method POST
                if (params[1].toLowerCase().equals("post")){
                    try {
                        conn.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();

                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            responseOutput.append(inputLine);
                        }
                        in.close();
                    } catch (Exception e) {
                        return "";
                    }
                    finally {
                        conn.disconnect();
                    }
                }
                else{ // If method GET
                    try{

                        // GET adds "\n" after each line, because readLine strips line terminators.
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            responseOutput.append(line).append("\n");
                        }
                        in.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        conn.disconnect();
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            String fullLink = responseOutput.toString();
            return fullLink;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // result is never null, because every path returns "" or the collected text.
            pageHtml = result;

            videoUrls = FileUtils.findAllMatches(pageHtml, "property=\"og:video\" content=\"([^\"]+)\"");
            imageUrls = FileUtils.findAllMatches(pageHtml,"property=\"og:image\" content=\"([^\"]+)\"");
            // Captures caption text up to its first double quote, and only in the "caption": "..."
            // form with one space after the colon.
            description = FileUtils.findFirstMatch(pageHtml,"\"caption\": \"([^\"]+)\"");

            // A stopped screen can't show the dialog, so resultPending defers it to onResume.
            if(isStarted){
                if(retryCount!=5){
                    retryCount++;

                }
                showResults();
            }
            else{
                resultPending = true;
            }
        }
    }
    /**
     * Replaces each list with a filtered copy, then either shows a toast if all three are empty or
     * hands the copies to a DownloadDialog.
     */
    void showResults() {
        // Removes every empty string and null. After that, only entries starting with http, in any
        // letter case, are kept.
        imageUrls.removeAll(Arrays.asList("", null));
        videoUrls.removeAll(Arrays.asList("", null));
        m3u8Urls.removeAll(Arrays.asList("", null));

        ArrayList<String> temp;

        temp = new ArrayList<>();
        if(imageUrls.size()>0){
            for(int i=0;i<imageUrls.size();i++){
                if(imageUrls.get(i).toLowerCase().startsWith("http")) {
                    // Each kept image link is passed through FileUtils.fixImageUrl.
                    temp.add(FileUtils.fixImageUrl(imageUrls.get(i)));
                }
            }
        }
        imageUrls = temp;

        temp = new ArrayList<>();
        for(int i=0;i<videoUrls.size();i++){
            if(videoUrls.get(i).toLowerCase().startsWith("http")) {
                temp.add(videoUrls.get(i));
            }
        }
        videoUrls = temp;

        temp = new ArrayList<>();
        for(int i=0;i<m3u8Urls.size();i++){
            if(m3u8Urls.get(i).toLowerCase().startsWith("http")) {
                temp.add(m3u8Urls.get(i));
            }
        }
        m3u8Urls = temp;

        // Closed before either outcome, the toast or the dialog.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if(videoUrls.size()<=0&&imageUrls.size()<=0&&m3u8Urls.size()<=0){
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
        else{
            FragmentManager fm = getSupportFragmentManager();
            DownloadDialog downloadDialog = new DownloadDialog();
            Bundle bundle = new Bundle();
            // The lists go to the dialog under imagelist, videolist and m3u8list, and the caption
            // under desc.
            bundle.putStringArrayList("imagelist", imageUrls);
            bundle.putStringArrayList("videolist", videoUrls);
            bundle.putStringArrayList("m3u8list", m3u8Urls);
            // Caps the caption at 200 characters: a 350-character caption keeps indices 0 to 199.
            if(description.length()>200){
                description = description.substring(0,200);
            }
            bundle.putString("desc", description);
            downloadDialog.setArguments(bundle);
            try {
                // If showing the dialog throws, an empty transaction is committed and the dialog is
                // shown once more. A second failure only shows a toast.
                downloadDialog.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commit();
                    downloadDialog.show(fm, "fragment_info");
                } catch (Exception e2) {
                    Toast.makeText(this,"something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
