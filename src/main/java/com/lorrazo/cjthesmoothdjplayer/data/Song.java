/*
 * Immutable track metadata layered on a MediaItem file name; the duration is kept as text holding
 * milliseconds and is turned into a clock string only when getFormattedDuration is called.
 */
package com.lorrazo.cjthesmoothdjplayer.data;

public class Song extends MediaItem{

    private final String title;
    private final String artist;
    private final String duration;
    private final String album;
    private final String imagePath;

    public Song(String fileName, String title, String artist, String duration, String album, String imagePath) {
        super(fileName);
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.album = album;
        this.imagePath = imagePath;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; hours appear only when nonzero and only
     * seconds are zero-padded, so 65000 gives "1:05" and 3725000 gives "1:2:05".
     */
    public String formatDuration(long duration) {
        int hours = (int) (duration / (1000 * 60 * 60));
        // The cast applies to the remainder, which is under one hour, so it always fits an int
        // before the division.
        int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);


        String s = "";
        if (hours > 0) {
            s = hours + ":";
        }

        s += minutes + ":" + (seconds < 10 ? "0" : "") + seconds;

        return s;

    }


    public String getArtist() {
        return artist;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getFormattedDuration() {
        // Throws NumberFormatException if the stored duration is not a plain number; a file whose
        // length could not be read has none and shows 0:00.
        return formatDuration(duration == null ? 0 : Long.parseLong(duration));
    }

    public String getDuration() {
        return duration;
    }

}
