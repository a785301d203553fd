/*
 * Checks LinkUtils and FileUtils against fixed inputs with JUnit 4: pulling links out of text,
 * reading extensions and playlists, matching and unescaping page text, typing files by extension,
 * formatting sizes, and failed moves. The move test builds real files in the TemporaryFolder rule,
 * and each check in it confirms that no file's bytes changed after a move failed.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class RulesTest {
    /**
     * JUnit makes a new, empty folder before each test method and deletes it afterwards, so files
     * written by one test never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void linksAreCleanedAndSplit() {
        // The link is expected to be cut from the words around it with its query kept; the next
        // case expects text without a link to come back only trimmed, with its inner space kept.
        assertEquals("https://www.instagram.com/p/abc/?igshid=1", LinkUtils.cleanUrl("Look https://www.instagram.com/p/abc/?igshid=1 nice"));
        assertEquals("no link", LinkUtils.cleanUrl("  no link \n"));
        // Only the path counts: the dots in '?x=1.2' and '#t.9' are ignored, '.MP4' keeps its
        // case, and a dot in a folder name such as 'dir.v' gives an empty string.
        assertEquals(".MP4", LinkUtils.getFileExtension("https://cdn.example/v/clip.MP4?x=1.2#t.9"));
        assertEquals("", LinkUtils.getFileExtension("https://cdn.example/dir.v/file"));
        // Expected result: the lines that are neither tags nor blank, trimmed and in order, with
        // relative names left as they are. CRLF and LF endings are mixed to show that both split
        // lines.
        assertEquals(Arrays.asList("low.m3u8", "https://cdn.example/high.m3u8"),
                LinkUtils.extractPlaylistUrls("#EXTM3U\r\n#EXT-X-STREAM-INF:BANDWIDTH=1\r\nlow.m3u8\r\n\r\n  https://cdn.example/high.m3u8  \n"));
        assertTrue(LinkUtils.getUserAgent("MOBILE").contains("Mobile"));
        assertFalse(LinkUtils.getUserAgent("Desktop").contains("Mobile"));
    }

    @Test
    public void pageTextIsMatchedAndUnescaped() {
        // No match is expected to give an empty string, not null.
        assertEquals("", FileUtils.findFirstMatch("nothing", "(http[^\"]+)"));
        assertEquals(Arrays.asList("a", "b"), FileUtils.findAllMatches("x=a; x=b;", "x=(\\w)"));
        assertEquals("https://cdn.example/v.mp4?a=1&b=\u00e9", FileUtils.normalize("https:\\/\\/cdn.example\\/v.mp4?a=1&amp;b=\\u00e9"));
    }

    @Test
    public void filesAreTypedByExtension() {
        // The extension of the path decides: '.html' in the query does not stop '.mp4' from
        // counting, '.m3u8' is not media, and letter case is ignored.
        assertTrue(FileUtils.isMediaUrl("https://cdn.example/v.mp4?a=b.html"));
        assertTrue(FileUtils.isMediaUrl("https://cdn.example/p.JPG"));
        assertFalse(FileUtils.isMediaUrl("https://cdn.example/live.m3u8"));
        assertFalse(FileUtils.isMediaUrl("https://m.facebook.com/story.php"));
        assertTrue(FileUtils.isVideoFile("/a/B.MKV"));
        assertTrue(FileUtils.isImageFile("/a/b.Gif") && FileUtils.isGifFile("/a/b.Gif"));
        assertTrue(FileUtils.isAudioFile("/a/b.mp3"));
        assertTrue(FileUtils.isPdf("/a/b.PDF"));
        // A '.mp4' in a folder name does not make the file a video.
        assertFalse(FileUtils.isVideoFile("/a.mp4/readme"));
        // The first argument is a percentage: 25% of 10 MB (10485760 bytes) is 2.5 MB, shown
        // beside the total with one decimal.
        assertEquals("2.5 MB / 10.0 MB", FileUtils.formatDownloadedSize(25, 10L * 1024 * 1024));
    }

    @Test
    public void moveFailsWithoutTouchingAnyFile() throws IOException {
        File source = temp.newFile("clip.mp4");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File other = new File(temp.newFolder("other"), "clip.mp4");
        Files.write(other.toPath(), new byte[]{9});
        File blocker = temp.newFile("blocker");
        // Each target must fail for its own reason. A folder under a plain file cannot be made.
        // The source's own folder already holds clip.mp4. 'other' holds a different clip.mp4.
        // After each failure the source must still hold 1, 2, 3.
        for (File dir : new File[]{new File(blocker, "sub"), source.getParentFile(), other.getParentFile()}) {
            try {
                FileUtils.moveFile(source, dir, true);
                fail();
            } catch (IOException expected) {
                assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(source.toPath()));
            }
        }
        // The file already in the target must keep its single byte, so a failed move must not
        // overwrite it.
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(other.toPath()));
    }
}
