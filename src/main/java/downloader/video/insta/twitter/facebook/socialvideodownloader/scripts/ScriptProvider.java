package downloader.video.insta.twitter.facebook.socialvideodownloader.scripts;

/**
 * The script that faceapi loads into every finished page.
 */
public class ScriptProvider {

    /**
     * Reports each video of the page that starts playing through faceapi's mJava.onVSI, with the
     * video's link in the html and the page's title.
     */
    public static String getScript() {
        return "javascript:(function(){if(window.videoReporter){return;}window.videoReporter=true;"
                + "document.addEventListener('play',function(e){var v=e.target;"
                + "mJava.onVSI('<video src=\"'+(v.currentSrc||v.src)+'\"></video>',document.title,'');},true);})()";
    }
}
