/*
 * Keeps a per-user SQLite cache of moments: feeds, their comments and praises, and per-publisher
 * timelines that list feed ids in the order they arrived. The writers saveFeeds, saveComments,
 * savePraise and saveTimeline upsert rows inside transactions and log failures instead of
 * rethrowing them. The readers getTimelineFeeds and getFeedsByIds first resolve feed ids, then
 * load each feed row and attach its comments and praises through getCommentsByFeed and
 * getPraisesByFeed. Every method goes through one static helper that the constructor sets, so an
 * instance must be built before any call, and close() leaves every instance without a database
 * until the next construction.
 */
package io.rongcloud.moment.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rongcloud.moment.lib.database.MomentsDatabaseHelper.CommentColumns;
import io.rongcloud.moment.lib.database.MomentsDatabaseHelper.FeedColumns;
import io.rongcloud.moment.lib.database.MomentsDatabaseHelper.PraiseColumns;
import io.rongcloud.moment.lib.database.MomentsDatabaseHelper.TimelineColumns;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedIdsRequest;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.FeedSyncInfo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MomentsDao {
    private final static String LOG_TAG = "b";
    /**
     * Static, so every instance and close() share it; constructing another MomentsDao, for example
     * for another user, also switches all existing instances to the new helper.
     */
    private static MomentsDatabaseHelper dbHelper;

    public MomentsDao(Context context, String userId) {
        // The application context is passed so the helper keeps no reference to a shorter-lived
        // context such as an activity.
        dbHelper = new MomentsDatabaseHelper(context.getApplicationContext(), userId);
    }

    /**
     * Nulling the field lets a later constructor open a fresh helper; until then, every other
     * method needs a new MomentsDao because each one dereferences this field.
     */
    public static void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Appends a comma after every id, trailing one included: ["a", "b"] gives "a,b," and an empty
     * list gives "".
     */
    private String joinIds(List<String> ids) {
        StringBuilder idsJoin = new StringBuilder();
        for (String id : ids) {
            idsJoin.append(id).append(",");
        }
        return idsJoin.toString();
    }

    /**
     * Inverse of joinIds: String.split drops trailing empty strings, so "a,b," gives [a, b], while
     * null or "" gives an empty list through TextUtils.isEmpty.
     */
    private List<String> splitIds(String ids) {

        List<String> idList = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            String[] idA = ids.split(",");
            for (int n = 0; n < idA.length; n++) {
                idList.add(idA[n]);
            }
        }
        return idList;
    }

    /**
     * Does nothing when the comment table is absent. SQLite LIKE ignores ASCII case and treats %
     * and _ in the id as wildcards; appending "" turns a null id into the text "null" instead of a
     * null bind argument.
     */
    public void deleteComment(String commentId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.tableExists(CommentColumns.TABLE_NAME, db)) {
            db.delete(CommentColumns.TABLE_NAME, CommentColumns.COMMENT_ID + " LIKE ?", new String[]{commentId + ""});
        }
    }


    public void deleteCommentsByFeed(String feedId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.tableExists(CommentColumns.TABLE_NAME, db)) {
            db.delete(CommentColumns.TABLE_NAME, CommentColumns.FEED_ID + " LIKE ?", new String[]{feedId + ""});
        }
    }

    /**
     * Soft delete: the feed row stays with status 1 so its id is still known, while its comments
     * and praises are removed outright. If the feed table is missing, nothing is touched,
     * including those child rows.
     */
    public void markFeedDeleted(String feedId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.tableExists(FeedColumns.TABLE_NAME, db)) {
            ContentValues cv = new ContentValues();
            cv.put(FeedColumns.FEED_STATUS, 1);
            db.update(FeedColumns.TABLE_NAME, cv, FeedColumns.FEED_ID + " LIKE ?", new String[]{feedId + ""});
            deleteCommentsByFeed(feedId);
            deletePraisesByFeed(feedId);
        }
    }

    public void deletePraise(String likeId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.tableExists(PraiseColumns.TABLE_NAME, db)) {
            db.delete(PraiseColumns.TABLE_NAME, PraiseColumns.LIKE_ID + " LIKE ?", new String[]{likeId + ""});
        }
    }

    public void deletePraisesByFeed(String feedId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.tableExists(PraiseColumns.TABLE_NAME, db)) {
            db.delete(PraiseColumns.TABLE_NAME, PraiseColumns.FEED_ID + " LIKE ?", new String[]{feedId + ""});
        }
    }

    /**
     * All four tables are emptied in one transaction. An exception skips setTransactionSuccessful,
     * so endTransaction rolls back and either every table is cleared or none is, with no error
     * reaching the caller.
     */
    public void clearAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + MomentsDatabaseHelper.TimelineColumns.TABLE_NAME);
            db.execSQL("DELETE FROM " + MomentsDatabaseHelper.FeedColumns.TABLE_NAME);
            db.execSQL("DELETE FROM " + MomentsDatabaseHelper.CommentColumns.TABLE_NAME);
            db.execSQL("DELETE FROM " + MomentsDatabaseHelper.PraiseColumns.TABLE_NAME);
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops the publisher's whole timeline; because _ID is AUTOINCREMENT, ids saved later get
     * higher _IDs and sort after any surviving entries of other publishers.
     */
    public void deleteTimelineByPublisher(String publisherId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.tableExists(TimelineColumns.TABLE_NAME, db)) {
            db.delete(TimelineColumns.TABLE_NAME, TimelineColumns.PUBLISHER_UID + " LIKE ?", new String[]{publisherId});
        }
    }

    /**
     * Comments come back oldest first by create_dt. The returned list is a CopyOnWriteArrayList so
     * it can be handed straight to FeedRepo.setComments.
     */
    public CopyOnWriteArrayList<CommentRepo> getCommentsByFeed(String feedId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sortOrder = CommentColumns.CREATE_DT + " ASC";
        Cursor cursor = db.query(
                CommentColumns.TABLE_NAME,
                new String[]{CommentColumns.FEED_ID, CommentColumns.REPLY_FROM_ID, CommentColumns.REPLY_TO_ID, CommentColumns.COMMENT_ID, CommentColumns.COMMENT_CONTENT, CommentColumns.COMMENT_TYPE, CommentColumns.CREATE_DT},
                CommentColumns.FEED_ID + " = ?",
                new String[]{String.valueOf(feedId)},
                null,
                null,
                sortOrder
        );

        CopyOnWriteArrayList<CommentRepo> comments = new CopyOnWriteArrayList<>();
        while (cursor.moveToNext()) {
            CommentRepo comment = new CommentRepo();
            // The feed id comes from the argument, not the cursor; the selected FEED_ID column is
            // never read.
            comment.setFeedId(feedId);
            comment.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(CommentColumns.REPLY_FROM_ID)));
            comment.setReplyTo(cursor.getString(cursor.getColumnIndexOrThrow(CommentColumns.REPLY_TO_ID)));
            comment.setCommentId(cursor.getString(cursor.getColumnIndexOrThrow(CommentColumns.COMMENT_ID)));
            comment.setContent(cursor.getString(cursor.getColumnIndexOrThrow(CommentColumns.COMMENT_CONTENT)));
            // A NULL COMMENT_TYPE reads back as 0 through getInt.
            comment.setType(cursor.getInt(cursor.getColumnIndexOrThrow(CommentColumns.COMMENT_TYPE)));
            comment.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow(CommentColumns.CREATE_DT)));
            comments.add(comment);
        }
        cursor.close();
        return comments;
    }

    /**
     * One query per id. The result lines up with the input by position, and an id with no feed row
     * yields 0: for input [5, 9] with only feed 5 stored, the result is [update_dt of 5, 0]. Each
     * Long is turned into text to match the VARCHAR feed_id key.
     */
    public List<Long> getFeedUpdateTimes(List<Long> feedIds) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = new String[]{FeedColumns.UPDATE_DT};
        List<Long> updateInfoList = new ArrayList<>();
        for (Long fid : feedIds) {
            Cursor cursor = db.query(FeedColumns.TABLE_NAME, cols, FeedColumns.FEED_ID + " = ? ", new String[]{String.valueOf(fid)}, null, null, null);
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                Long updateDt = cursor.getLong(cursor.getColumnIndexOrThrow(FeedColumns.UPDATE_DT));
                updateInfoList.add(updateDt);
            } else {
                updateInfoList.add(0L);
            }
            cursor.close();
        }
        return updateInfoList;
    }

    /**
     * Pages through one publisher's timeline in insertion order, since _ID is AUTOINCREMENT.
     */
    public List<String> getTimelineFeedIds(String userId, int offset, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sortOrder = TimelineColumns._ID + " ASC";
        // The limit string is "offset,limit", which SQLite reads as skip offset rows and then take
        // limit rows: offset 20 and limit 10 give "20,10", which returns the 21st to 30th entries.
        Cursor cursor = db.query(
                TimelineColumns.TABLE_NAME,
                new String[]{TimelineColumns.FEED_ID},
                TimelineColumns.PUBLISHER_UID + " = ?",
                new String[]{userId},
                null,
                null,
                sortOrder,
                offset + "," + limit + ""
        );
        List<String> feedIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            feedIds.add(cursor.getString(cursor.getColumnIndexOrThrow(TimelineColumns.FEED_ID)));
        }
        cursor.close();
        return feedIds;
    }

    /**
     * FEED_ID is the primary key, so each id matches at most one row. Together with the
     * placeholder below, the result has exactly one FeedRepo per input id, in input order. Only
     * seven of the selected columns are copied into FeedRepo.
     */
    public List<FeedRepo> getFeedsByIds(List<String> feedIds) {
        List<FeedRepo> feedList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = new String[]{FeedColumns.FEED_ID, FeedColumns.CREATOR_ID, FeedColumns.FEED_TYPE, FeedColumns.FEED_STATUS, FeedColumns.CONTENT, FeedColumns.POSITION, FeedColumns.CREATE_DT, FeedColumns.UPDATE_DT, FeedColumns.MENTION_IDS, FeedColumns.SEARCHABLE, FeedColumns.VISIBLE_SCOPE, FeedColumns.SCOPE_IDS, FeedColumns.ORG_IDS};
        for (String feedId : feedIds) {
            Cursor cursor = db.query(FeedColumns.TABLE_NAME, cols, FeedColumns.FEED_ID + " = ?", new String[]{String.valueOf(feedId)}, null, null, null);
            // A feed missing from the cache still gets an entry carrying its id and zero create
            // and update times, so the caller can tell which feeds to fetch.
            if (cursor.getCount() == 0) {
                FeedRepo feedRepo = new FeedRepo();
                feedRepo.setFeedId(feedId);
                feedRepo.setCreateDt(0L);
                feedRepo.setUpdateDt(0L);
                feedList.add(feedRepo);
            }
            while (cursor.moveToNext()) {
                FeedRepo feedRepo = new FeedRepo();
                feedRepo.setFeedId(cursor.getString(cursor.getColumnIndexOrThrow(FeedColumns.FEED_ID)));
                feedRepo.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(FeedColumns.CREATOR_ID)));
                feedRepo.setType(cursor.getInt(cursor.getColumnIndexOrThrow(FeedColumns.FEED_TYPE)));
                feedRepo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(FeedColumns.FEED_STATUS)));
                feedRepo.setContent(cursor.getString(cursor.getColumnIndexOrThrow(FeedColumns.CONTENT)));
                feedRepo.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow(FeedColumns.CREATE_DT)));
                feedRepo.setUpdateDt(cursor.getLong(cursor.getColumnIndexOrThrow(FeedColumns.UPDATE_DT)));
                feedList.add(feedRepo);
            }
            cursor.close();
        }
        // Comments and praises are attached after all feed cursors are closed, one pair of queries
        // per feed, placeholders included; those simply get whatever rows exist for their id.
        for (FeedRepo feed : feedList) {
            if (feed == null) {
                continue;
            }
            feed.setComments(getCommentsByFeed(feed.getFeedId()));
            feed.setPraises(getPraisesByFeed(feed.getFeedId()));
        }
        return feedList;

    }

    /**
     * Same row mapping as getFeedsByIds, but the ids come from the timeline page.
     */
    public List<FeedRepo> getTimelineFeeds(String userId, int offset, int limit) {
        List<String> feedIds = getTimelineFeedIds(userId, offset, limit);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = new String[]{FeedColumns.FEED_ID, FeedColumns.CREATOR_ID, FeedColumns.FEED_TYPE, FeedColumns.FEED_STATUS, FeedColumns.CONTENT, FeedColumns.POSITION, FeedColumns.CREATE_DT, FeedColumns.UPDATE_DT, FeedColumns.MENTION_IDS, FeedColumns.SEARCHABLE, FeedColumns.VISIBLE_SCOPE, FeedColumns.SCOPE_IDS, FeedColumns.ORG_IDS};

        List<FeedRepo> feedList = new ArrayList<>();

        for (String feedId : feedIds) {
            Cursor cursor = db.query(FeedColumns.TABLE_NAME, cols, FeedColumns.FEED_ID + " = ?", new String[]{feedId}, null, null, null);
            // Unlike getFeedsByIds, a timeline id with no feed row adds nothing here, so the
            // result can be shorter than limit while keeping timeline order.
            while (cursor.moveToNext()) {
                FeedRepo feedRepo = new FeedRepo();
                feedRepo.setFeedId(cursor.getString(cursor.getColumnIndexOrThrow(FeedColumns.FEED_ID)));
                feedRepo.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(FeedColumns.CREATOR_ID)));
                feedRepo.setType(cursor.getInt(cursor.getColumnIndexOrThrow(FeedColumns.FEED_TYPE)));
                feedRepo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(FeedColumns.FEED_STATUS)));
                feedRepo.setContent(cursor.getString(cursor.getColumnIndexOrThrow(FeedColumns.CONTENT)));
                feedRepo.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow(FeedColumns.CREATE_DT)));
                feedRepo.setUpdateDt(cursor.getLong(cursor.getColumnIndexOrThrow(FeedColumns.UPDATE_DT)));
                feedList.add(feedRepo);
            }
            cursor.close();
        }

        for (FeedRepo feed : feedList) {
            feed.setComments(getCommentsByFeed(feed.getFeedId()));
            feed.setPraises(getPraisesByFeed(feed.getFeedId()));
        }

        return feedList;
    }

    /**
     * Praises come back oldest first by create_dt, with the feed id taken from the argument. The
     * feed id is bound directly, without String.valueOf.
     */
    public CopyOnWriteArrayList<PraiseRepo> getPraisesByFeed(String feedId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sortOrder = PraiseColumns.CREATE_DT + " ASC";
        Cursor cursor = db.query(
                PraiseColumns.TABLE_NAME,
                new String[]{PraiseColumns.FEED_ID, PraiseColumns.USER_ID, PraiseColumns.LIKE_ID, PraiseColumns.CREATE_DT},
                PraiseColumns.FEED_ID + " = ?",
                new String[]{feedId},
                null,
                null,
                sortOrder
        );

        CopyOnWriteArrayList<PraiseRepo> praises = new CopyOnWriteArrayList<>();
        while (cursor.moveToNext()) {
            PraiseRepo praise = new PraiseRepo();
            praise.setFeedId(feedId);
            praise.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(PraiseColumns.USER_ID)));
            praise.setLikeId(cursor.getString(cursor.getColumnIndexOrThrow(PraiseColumns.LIKE_ID)));
            praise.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow(PraiseColumns.CREATE_DT)));
            praises.add(praise);
        }
        cursor.close();
        return praises;
    }

    /**
     * Same lookup as getFeedUpdateTimes, but keyed by string id, and each result carries its id:
     * an unknown id yields a FeedSyncInfo with update time 0.
     */
    public List<FeedSyncInfo> getFeedTimestamps(List<String> feedIds) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = new String[]{FeedColumns.UPDATE_DT};
        List<FeedSyncInfo> updateInfoList = new ArrayList<>();
        for (String feedId : feedIds) {
            Cursor cursor = db.query(FeedColumns.TABLE_NAME, cols, FeedColumns.FEED_ID + " = ? ", new String[]{String.valueOf(feedId)}, null, null, null);
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                Long updateDt = cursor.getLong(cursor.getColumnIndexOrThrow(FeedColumns.UPDATE_DT));
                updateInfoList.add(new FeedSyncInfo(feedId, updateDt));
            } else {
                updateInfoList.add(new FeedSyncInfo(feedId, 0L));
            }
            cursor.close();
        }
        return updateInfoList;
    }

    /**
     * A null or empty list returns before any transaction is opened.
     */
    public void saveComments(List<CommentRepo> comments) {
        if (comments == null || comments.size() <= 0) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (CommentRepo comment : comments) {
                // Entries without a feed id or content are skipped silently; the others are still
                // written.
                if (TextUtils.isEmpty(comment.getFeedId()) || TextUtils.isEmpty(comment.getContent())) {
                    continue;
                }
                ContentValues commentContent = new ContentValues();
                commentContent.put(CommentColumns.FEED_ID, comment.getFeedId());
                commentContent.put(CommentColumns.REPLY_FROM_ID, comment.getUserId());
                commentContent.put(CommentColumns.REPLY_TO_ID, comment.getReplyTo());
                commentContent.put(CommentColumns.COMMENT_ID, comment.getCommentId());
                commentContent.put(CommentColumns.COMMENT_CONTENT, comment.getContent());
                commentContent.put(CommentColumns.COMMENT_TYPE, comment.getType());
                commentContent.put(CommentColumns.CREATE_DT, comment.getCreateDt());
                // replace() overwrites a stored row with the same comment_id, or the same feed_id
                // and comment_id pair. A row that breaks a constraint, such as a null
                // REPLY_FROM_ID, makes replace return -1 instead of throwing, so the rest of the
                // batch still commits.
                db.replace(CommentColumns.TABLE_NAME, null, commentContent);
            }
            // Reached only if no exception escaped the loop; otherwise the catch logs the error
            // and endTransaction rolls back every comment in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            RLog.e(LOG_TAG, "saveCommentsToDb - " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts every feed in one transaction, then, outside it, refreshes the comments and praises
     * of feeds with status 0. A failure in the first phase is logged, and the second phase still
     * runs.
     */
    public void saveFeeds(List<FeedRepo> feeds) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (FeedRepo feed : feeds) {
                // Status 2 feeds are not stored; a feed with a null status is stored without one.
                if (Integer.valueOf(2).equals(feed.getStatus())) {
                    continue;
                }
                ContentValues feedContent = new ContentValues();
                feedContent.put(MomentsDatabaseHelper.FeedColumns.FEED_ID, feed.getFeedId());
                // Status 1 writes only the id and status. replace() removes the old row first, so
                // its creator, content and timestamps become NULL.
                if (Integer.valueOf(1).equals(feed.getStatus())) {
                    feedContent.put(MomentsDatabaseHelper.FeedColumns.FEED_STATUS, feed.getStatus());
                    db.replace(MomentsDatabaseHelper.FeedColumns.TABLE_NAME, null, feedContent);
                } else {
                    // Any other status, null included, stores the full row. A null type is left
                    // out so the column falls back to its NULL default; position, mentions and
                    // scope columns are never written.
                    if (feed.getStatus() != null) {
                        feedContent.put(MomentsDatabaseHelper.FeedColumns.FEED_STATUS, feed.getStatus());
                    }
                    feedContent.put(MomentsDatabaseHelper.FeedColumns.CREATOR_ID, feed.getUserId());
                    if (feed.getType() != null) {
                        feedContent.put(MomentsDatabaseHelper.FeedColumns.FEED_TYPE, feed.getType());
                    }
                    feedContent.put(MomentsDatabaseHelper.FeedColumns.CONTENT, feed.getContent());
                    feedContent.put(MomentsDatabaseHelper.FeedColumns.CREATE_DT, feed.getCreateDt());
                    feedContent.put(MomentsDatabaseHelper.FeedColumns.UPDATE_DT, feed.getUpdateDt());
                    db.replace(MomentsDatabaseHelper.FeedColumns.TABLE_NAME, null, feedContent);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            RLog.e(LOG_TAG, "saveFeedIntoDb - " + e.getMessage());
        } finally {
            db.endTransaction();
        }
        // For status 0, the stored comments and praises are replaced by those carried on the feed:
        // old rows are deleted first, so a feed with an empty or null list ends up with none. Each
        // child is stamped with the feed's id before saving, so it is filed under this feed
        // whatever id it had.
        for (FeedRepo feed : feeds) {
            if (Integer.valueOf(0).equals(feed.getStatus())) {
                deleteCommentsByFeed(feed.getFeedId());
                deletePraisesByFeed(feed.getFeedId());
                List<CommentRepo> comments = feed.getComments();
                if (comments != null && comments.size() > 0) {
                    for (CommentRepo c : comments) {
                        c.setFeedId(feed.getFeedId());
                    }
                    // saveComments and savePraise each open their own transaction, so these child
                    // writes commit separately from the feed rows and from each other.
                    saveComments(comments);
                }
                List<PraiseRepo> praises = feed.getPraiseList();
                if (praises != null && praises.size() > 0) {
                    for (PraiseRepo praiseRepo : praises) {
                        praiseRepo.setFeedId(feed.getFeedId());
                        savePraise(praiseRepo);
                    }
                }
            }
        }
    }

    /**
     * One transaction per praise, so savePraise can be called on its own. replace() keys on
     * like_id, so saving the same like again overwrites it, and a null praise is ignored.
     */
    public void savePraise(PraiseRepo praise) {
        if (praise == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues ctv = new ContentValues();
            ctv.put(PraiseColumns.FEED_ID, praise.getFeedId());
            ctv.put(PraiseColumns.USER_ID, praise.getUserId());
            ctv.put(PraiseColumns.LIKE_ID, praise.getLikeId());
            ctv.put(PraiseColumns.CREATE_DT, praise.getCreateDt());
            db.replace(PraiseColumns.TABLE_NAME, null, ctv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            RLog.e(LOG_TAG, "saveCommentsToDb - " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A feed id already on the publisher's timeline is skipped, so it keeps its place and appears
     * once.
     */
    public void saveTimeline(String publisher, FeedIdsRequest request) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String feedId : request.getFeedIds()) {
                // The timeline table has no unique constraint on the publisher and feed pair, so
                // this count is the only guard against duplicates.
                if (DatabaseUtils.queryNumEntries(db, TimelineColumns.TABLE_NAME, TimelineColumns.PUBLISHER_UID + " = ? AND " + TimelineColumns.FEED_ID + " = ?", new String[]{publisher, feedId}) > 0) {
                    continue;
                }
                ContentValues userContent = new ContentValues();
                userContent.put(TimelineColumns.PUBLISHER_UID, publisher);
                userContent.put(TimelineColumns.FEED_ID, feedId);
                // The new row gets the next AUTOINCREMENT _ID, which places it after all entries
                // already stored; getTimelineFeedIds reads in that order.
                db.insert(TimelineColumns.TABLE_NAME, null, userContent);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            RLog.e(LOG_TAG, "saveTimeLineToDb - " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
