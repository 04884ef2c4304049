package com.lorrazo.cjthesmoothdjplayer.data;

/**
 * An entry of a music folder, a sub-folder or a song, known by its file name.
 */
public class MediaItem {

    private final String fileName;

    /**
     * The name is stored as given; null is not rejected.
     */
    public MediaItem(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The display name is the file name itself, with nothing stripped from it.
     */
    public String getName() {
        return fileName;
    }

    /**
     * The name the browsers open the entry by: a song row plays when it is a music file's name.
     */
    public String getPath() {
        return fileName;
    }
}
