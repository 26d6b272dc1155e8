/*
 * Holds one gallery listing entry, or one of two marker entries: error and no-data. Markers carry
 * zeros and nulls. createFromJSON maps the server keys id, name, description, author, userId,
 * rating, numberOfDownloads, an optional likes value and lastUpdateDate onto the fields.
 * isRegularItem lets list loading tell real designs from markers.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignInfo {

    private final long designId;
    private final String title;
    private final String summary;
    private final int downloads;
    private final int rating;
    private final boolean error;
    private String author;
    private boolean noData;
    private long authorId;
    private int likes;
    private final Date lastUpdatedOn;
    private boolean regularItem;

    private DesignInfo(final long designId,
                       final String title,
                       final String summary,
                       final String author,
                       final long authorId,
                       final int rating,
                       final int numberOfDownloads,
                       final int likes,
                       final boolean error,
                       final boolean noData,
                       final Date lastUpdatedOn) {
        this.designId = designId;
        this.title = title;
        this.summary = summary;
        this.downloads = numberOfDownloads;
        this.rating = rating;
        this.error = error;
        this.author = author;
        this.noData = noData;
        this.authorId = authorId;
        this.likes = likes;
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public static DesignInfo createDesignInfo(final long designId,
                                              final String title,
                                              final String summary,
                                              final String author,
                                              final long authorId,
                                              final int rating,
                                              final int numberOfDownloads,
                                              int likes, Date lastUpdatedOn) {
        return new DesignInfo(designId, title, summary, author, authorId, rating, numberOfDownloads, likes, false, false, lastUpdatedOn);
    }

    /**
     * Error marker, with every field zero or null. It is placed first in a page's list so loading
     * stops.
     */
    public static DesignInfo createDesignInfoForError() {
        return new DesignInfo(0, null, null, null, 0, 0, 0, 0, true, false, null);
    }

    /**
     * No-data marker, shown when a listing produced nothing at all.
     */
    public static DesignInfo createDesignInfoForNoData() {
        return new DesignInfo(0, null, null, null, 0, 0, 0, 0, false, true, null);
    }

    /**
     * Every key except likes is required, and a missing one throws JSONException. lastUpdateDate
     * is read as epoch milliseconds.
     */
    public static DesignInfo createFromJSON(final JSONObject jsonObject) throws JSONException {
        return createDesignInfo(
                jsonObject.getLong("id"),
                jsonObject.getString("name"),
                jsonObject.getString("description"),
                jsonObject.getString("author"),
                jsonObject.getLong("userId"),
                jsonObject.getInt("rating"),
                jsonObject.getInt("numberOfDownloads"),
                jsonObject.optInt("likes", 0),
                new Date(jsonObject.getLong("lastUpdateDate"))
        );
    }

    public long getDesignId() {
        return designId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns summary, which createFromJSON fills from the "description" key.
     */
    public String getDescription() {
        return summary;
    }

    public int getDownloads() {
        return downloads;
    }

    public int getRating() {
        return rating;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNoData() {
        return noData;
    }

    public String getAuthor() {
        return author;
    }

    public long getAuthorId() {
        return authorId;
    }

    /**
     * Markers have a null date, so calling this on them throws NullPointerException.
     */
    public long getLastUpdatedOn() {
        return lastUpdatedOn.getTime();
    }

    /**
     * True only for entries built through createDesignInfo, including those from createFromJSON.
     */
    public boolean isRegularItem() {
        return !isNoData() && !isError();
    }

    /**
     * Returns the int likes boxed as an Integer.
     */
    public Object getLikes() {
        return likes;
    }
}
