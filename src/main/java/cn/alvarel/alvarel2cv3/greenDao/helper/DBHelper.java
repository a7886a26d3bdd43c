package cn.alvarel.alvarel2cv3.greenDao.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alvarel.alvarel2cv3.greenDao.DaoMaster;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Message;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Teacher;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Unread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天数据库的读写：老师、消息和每个会话的未读数
 */
public class DBHelper {

    private static final int PAGE_SIZE = 20;

    /**
     * 与某位老师的会话：老师发来的或发给老师的消息
     */
    private static final String CONVERSATION = "(FROM_ME = 0 AND SENDID = ?) OR (FROM_ME = 1 AND RECID = ?)";

    /**
     * There is one shared instance. It holds no database of its own and works on whatever
     * DaoMaster opened last.
     */
    private static DBHelper instance;

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so switching databases needs no new helper.
     */
    private SQLiteDatabase db() {
        return DaoMaster.getDatabase();
    }

    public void deleteAllTeacher() {
        db().delete("TEACHER", null, null);
    }

    public void insertTeacher2Table(List<Teacher> teachers) {
        SQLiteDatabase db = db();
        // One transaction covers the whole list, so either every row is written or none is. An
        // existing USERID is replaced.
        db.beginTransaction();
        try {
            for (Teacher teacher : teachers) {
                ContentValues values = new ContentValues();
                values.put("USERID", teacher.getUserid());
                values.put("NAME", teacher.getName());
                values.put("AVATAR", teacher.getAvatar());
                values.put("SEX", teacher.getSex());
                values.put("IDENTITY", teacher.getIdentity());
                db.insertWithOnConflict("TEACHER", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Teacher getTeacherById(String teacherId) {
        Cursor cursor = db().query("TEACHER", null, "USERID = ?", new String[]{teacherId}, null, null, null);
        try {
            // Returns null when no teacher has this id.
            return cursor.moveToFirst() ? readTeacher(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public int getTeacherSize() {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM TEACHER", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<Teacher> getAllTeacherInfo() {
        List<Teacher> teachers = new ArrayList<>();
        Cursor cursor = db().query("TEACHER", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                teachers.add(readTeacher(cursor));
            }
        } finally {
            cursor.close();
        }
        return teachers;
    }

    public boolean isHaveMsgId(String msgId) {
        return exists("MESSAGE", "MSGID = ?", msgId);
    }

    public Message getMessageById(String msgId) {
        // A null id returns null without querying.
        if (msgId == null) {
            return null;
        }
        Cursor cursor = db().query("MESSAGE", null, "MSGID = ?", new String[]{msgId}, null, null, null);
        try {
            return cursor.moveToFirst() ? readMessage(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 只保存消息，不改变会话的最后一条消息和未读数
     */
    public void insertMsgOnly(Message msg) {
        ContentValues values = new ContentValues();
        values.put("MSGID", msg.getMsgid());
        values.put("CONTENT", msg.getContent());
        values.put("TYPE", msg.getType());
        values.put("STATUS", msg.getStatus());
        values.put("IS_RESEND", msg.getIsResend() ? 1 : 0);
        values.put("IS_GROUP", msg.getIsGroup());
        values.put("SEND_TYPE", msg.getSendType());
        values.put("IS_PLAY", msg.isPlay() ? 1 : 0);
        values.put("P_TYPE", msg.getPType());
        values.put("VOICE_LENGTH", msg.getVoice_length());
        values.put("PROGRESS", msg.getProgress());
        values.put("FROM_ME", msg.getFromMe() ? 1 : 0);
        values.put("SENDID", msg.getSendid());
        values.put("RECID", msg.getRecid());
        values.put("IS_READ", msg.getIsRead());
        values.put("DATE", msg.getDate());
        // REPLACE keeps one row per MSGID, so saving an existing id overwrites every column.
        db().insertWithOnConflict("MESSAGE", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存消息，并把它记为会话的最后一条消息；老师发来的消息未读数加一
     */
    public void insertMessage2Table(Message msg) {
        insertMsgOnly(msg);
        // The conversation key is always the other party: the receiver for outgoing messages and
        // the sender for incoming ones.
        String partnerId = msg.getFromMe() ? msg.getRecid() : msg.getSendid();
        String lastMsgId = msg.getMsgid();
        int count = 0;
        Cursor cursor = db().query("UNREAD", null, "SEND_ID = ?", new String[]{partnerId}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("COUNT"));
                Message last = getMessageById(cursor.getString(cursor.getColumnIndex("MSG_ID")));
                // The stored last message is kept only if it is strictly newer, and an unparseable
                // date counts as 0. An equal date lets the new message take its place.
                if (last != null && parseDate(last.getDate()) > parseDate(msg.getDate())) {
                    lastMsgId = last.getMsgid();
                }
            }
        } finally {
            cursor.close();
        }
        // Own messages never raise the unread count.
        if (!msg.getFromMe()) {
            count++;
        }
        insertUnread2Table(new Unread(partnerId, lastMsgId, count));
    }

    public void updateMsgStatusOrResend(Message msg) {
        ContentValues values = new ContentValues();
        values.put("STATUS", msg.getStatus());
        values.put("IS_RESEND", msg.getIsResend() ? 1 : 0);
        values.put("IS_READ", msg.getIsRead());
        values.put("PROGRESS", msg.getProgress());
        db().update("MESSAGE", values, "MSGID = ?", new String[]{msg.getMsgid()});
    }

    public void updateImgOrAudioUrl(String msgId, String url) {
        ContentValues values = new ContentValues();
        values.put("CONTENT", url);
        db().update("MESSAGE", values, "MSGID = ?", new String[]{msgId});
    }

    /**
     * 与老师的消息，第 page 页(0 为最新的一页)，按时间先后排列
     */
    public List<Message> getHistoryMessage(String teacherId, int page) {
        List<Message> messages = new ArrayList<>();
        // Newest first, so the LIMIT counts back from the latest message. For example, page 2
        // reads "40,20", which is messages 41 to 60 counting back from the newest. CAST makes the
        // text dates compare as numbers, so "999" sorts before "1000".
        Cursor cursor = db().query("MESSAGE", null, CONVERSATION, new String[]{teacherId, teacherId},
                null, null, "CAST(DATE AS INTEGER) DESC", page * PAGE_SIZE + "," + PAGE_SIZE);
        try {
            while (cursor.moveToNext()) {
                messages.add(readMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        // Reversed so the page reads from oldest to newest.
        Collections.reverse(messages);
        return messages;
    }

    /**
     * 与老师的消息的最后一页的页码
     */
    public int getMessageCountById(String teacherId) {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM MESSAGE WHERE " + CONVERSATION,
                new String[]{teacherId, teacherId});
        try {
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            // This is the index of the last page. 45 messages give 44 / 20 = 2 (pages 0 to 2), and
            // 20 give 0. None give -1 / 20 = 0, because integer division truncates toward zero.
            return (count - 1) / PAGE_SIZE;
        } finally {
            cursor.close();
        }
    }

    public boolean isHaveSendId(String sendId) {
        return exists("UNREAD", "SEND_ID = ?", sendId);
    }

    public void insertUnread2Table(Unread unread) {
        ContentValues values = new ContentValues();
        values.put("SEND_ID", unread.getSendId());
        values.put("MSG_ID", unread.getMsgId());
        values.put("COUNT", unread.getCount());
        db().insertWithOnConflict("UNREAD", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 会话已读：未读数清零
     */
    public void updateUnreadNum(String teacherId) {
        ContentValues values = new ContentValues();
        values.put("COUNT", 0);
        db().update("UNREAD", values, "SEND_ID = ?", new String[]{teacherId});
    }

    public boolean isHaveUnreadNum() {
        // True if any conversation has unread messages.
        Cursor cursor = db().rawQuery("SELECT 1 FROM UNREAD WHERE COUNT > 0 LIMIT 1", null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public String getUnreadMsgId(String userId) {
        Cursor cursor = db().query("UNREAD", new String[]{"MSG_ID"}, "SEND_ID = ?", new String[]{userId},
                null, null, null);
        try {
            // Returns null when the conversation has no UNREAD row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public int getUnreadCount(String userId) {
        Cursor cursor = db().query("UNREAD", new String[]{"COUNT"}, "SEND_ID = ?", new String[]{userId},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 图片在与老师的全部图片(getMsgImgs 的顺序)中的位置
     */
    public int getImgPosition(String msgId, String teacherUserId) {
        Cursor cursor = queryImages(teacherUserId, "MSGID");
        try {
            while (cursor.moveToNext()) {
                // Positions follow the same ascending order as getMsgImgs, so the index can be
                // used in that list.
                if (cursor.getString(0).equals(msgId)) {
                    return cursor.getPosition();
                }
            }
            // An id that is not found yields 0, the same as the first image.
            return 0;
        } finally {
            cursor.close();
        }
    }

    public ArrayList<String> getMsgImgs(String teacherUserId) {
        ArrayList<String> images = new ArrayList<>();
        Cursor cursor = queryImages(teacherUserId, "CONTENT");
        try {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    private Cursor queryImages(String teacherId, String column) {
        // TYPE '2' marks an image message. CONTENT is the column that updateImgOrAudioUrl writes.
        return db().query("MESSAGE", new String[]{column}, "TYPE = '2' AND (" + CONVERSATION + ")",
                new String[]{teacherId, teacherId}, null, null, "CAST(DATE AS INTEGER) ASC");
    }

    private boolean exists(String table, String selection, String value) {
        // The limit is "1" because only presence matters.
        Cursor cursor = db().query(table, null, selection, new String[]{value}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Null or non-numeric dates become 0, so they count as oldest in comparisons.
     */
    private static long parseDate(String date) {
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Teacher readTeacher(Cursor cursor) {
        Teacher teacher = new Teacher();
        teacher.setUserid(cursor.getString(cursor.getColumnIndex("USERID")));
        teacher.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        teacher.setAvatar(cursor.getString(cursor.getColumnIndex("AVATAR")));
        teacher.setSex(cursor.getInt(cursor.getColumnIndex("SEX")));
        teacher.setIdentity(cursor.getString(cursor.getColumnIndex("IDENTITY")));
        return teacher;
    }

    private static Message readMessage(Cursor cursor) {
        Message msg = new Message();
        msg.setMsgid(cursor.getString(cursor.getColumnIndex("MSGID")));
        msg.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
        msg.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
        msg.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
        // Booleans are stored as 0/1 integers.
        msg.setIsResend(cursor.getInt(cursor.getColumnIndex("IS_RESEND")) == 1);
        msg.setIsGroup(cursor.getInt(cursor.getColumnIndex("IS_GROUP")));
        msg.setSendType(cursor.getInt(cursor.getColumnIndex("SEND_TYPE")));
        msg.setIsPlay(cursor.getInt(cursor.getColumnIndex("IS_PLAY")) == 1);
        int pType = cursor.getColumnIndex("P_TYPE");
        // A NULL P_TYPE comes back as null, not 0.
        msg.setPType(cursor.isNull(pType) ? null : cursor.getInt(pType));
        msg.setVoice_length(cursor.getInt(cursor.getColumnIndex("VOICE_LENGTH")));
        msg.setProgress(cursor.getInt(cursor.getColumnIndex("PROGRESS")));
        msg.setFromMe(cursor.getInt(cursor.getColumnIndex("FROM_ME")) == 1);
        msg.setSendid(cursor.getString(cursor.getColumnIndex("SENDID")));
        msg.setRecid(cursor.getString(cursor.getColumnIndex("RECID")));
        msg.setIsRead(cursor.getInt(cursor.getColumnIndex("IS_READ")));
        msg.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
        return msg;
    }
}
