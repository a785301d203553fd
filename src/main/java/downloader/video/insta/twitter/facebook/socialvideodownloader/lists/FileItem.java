/*
 * Holds a file's path, display name and size value, set once by the constructor and only read back
 * through its getters.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.lists;

public class FileItem {

    private String path;
    private String name;
    private Long size;

    public FileItem(String path, String name, Long size)
    {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath(){
        return this.path;
    }

    public String getName(){
        return this.name;
    }

    public Long getSize(){
        return this.size;
    }
}
