/*
 * Maps BulkActionEntity objects to and from rows of the `bulk_actions` table through a
 * RoomDatabase, exposing insert, delete, update and a query for rows whose `synced` column is 0 as
 * coroutine-suspending calls. The constructor builds one insertion adapter and two delete/update
 * adapters, each pairing an SQL string with a bind method that copies entity fields into numbered
 * placeholders. Each write runs inside its own database transaction via CoroutinesRoom.execute,
 * while the read runs outside a transaction with a cancellation signal. Nullable Boolean fields
 * are stored as 1, 0 or NULL, and the read path turns them back into Boolean, so the write and
 * read column orders must stay in step.
 */
package com.android.devicecontrol.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.devicecontrol.data.database.model.BulkActionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Unchecked and deprecation warnings are silenced for the whole class, so new code added here will
 * not surface those warnings either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BulkActionDao_Impl implements BulkActionDao {
  // Single database handle shared by all three adapters and every method; transactions and queries
  // all go through it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert, so its SQL and bind order are fixed
  // for the life of this object.
  private final EntityInsertionAdapter<BulkActionEntity> __insertionAdapterOfBulkActionEntity;

  // Deletes by primary key only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<BulkActionEntity> __deletionAdapterOfBulkActionEntity;

  // Rewrites every column of the row whose `id` matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<BulkActionEntity> __updateAdapterOfBulkActionEntity;

  // All adapters are created eagerly here, so the caller must pass an open, fully built database
  // before any DAO method runs.
  public BulkActionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBulkActionEntity = new EntityInsertionAdapter<BulkActionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder order is the binding contract: position 1 is `id`, through position 23
        // `synced`, and bind() must use the same order. `nullif(?, 0)` turns an id of 0 into NULL,
        // so an entity built with id 0 is written without an explicit id value, while a nonzero id
        // under OR REPLACE replaces any existing row that conflicts with it.
        return "INSERT OR REPLACE INTO `bulk_actions` (`id`,`deviceId`,`actionId`,`action`,`actionType`,`apkUrl`,`packageName`,`command`,`lockReason`,`releaseCycle`,`hdmiCecEnabled`,`resolution`,`notification`,`wifiIsHidden`,`wifiPassword`,`wifiSecurity`,`wifiSsid`,`uploadPostPolicy`,`withoutDialog`,`createdAt`,`updatedAt`,`finished`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BulkActionEntity entity) {
        // The id is always bound, even when 0, because nullif in the SQL decides whether it
        // counts; for example id 0 becomes NULL and id 7 stays 7.
        statement.bindLong(1, entity.getId());
        if (entity.getDeviceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDeviceId());
        }
        if (entity.getActionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getActionId());
        }
        if (entity.getAction() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAction());
        }
        // actionType is a primitive int, so it has no null branch and is always written as a
        // number.
        statement.bindLong(5, entity.getActionType());
        if (entity.getApkUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getApkUrl());
        }
        if (entity.getPackageName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPackageName());
        }
        if (entity.getCommand() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCommand());
        }
        if (entity.getLockReason() == null) {
          statement.bindNull(9);
        } else {
          // The Integer is unboxed to a long here; only the null check above keeps this from
          // throwing on a missing value.
          statement.bindLong(9, entity.getLockReason());
        }
        if (entity.getReleaseCycle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getReleaseCycle());
        }
        // A nullable Boolean takes three states: null binds SQL NULL, true binds 1 and false binds
        // 0, so a column read back as NULL stays distinct from false.
        final Integer _tmp;
        if (entity.getHdmiCecEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getHdmiCecEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp);
        }
        if (entity.getResolution() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getResolution());
        }
        if (entity.getNotification() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getNotification());
        }
        final Integer _tmp_1;
        if (entity.getWifiIsHidden() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getWifiIsHidden() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        if (entity.getWifiPassword() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getWifiPassword());
        }
        if (entity.getWifiSecurity() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getWifiSecurity());
        }
        if (entity.getWifiSsid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getWifiSsid());
        }
        if (entity.getUploadPostPolicy() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getUploadPostPolicy());
        }
        final Integer _tmp_2;
        if (entity.getWithoutDialog() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getWithoutDialog() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCreatedAt());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getUpdatedAt());
        }
        // finished and synced are primitive booleans, so they are always stored as 1 or 0 and
        // never as NULL; getNotSynced depends on synced being exactly 0 for unsynced rows.
        final int _tmp_3 = entity.getFinished() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4 = entity.getSynced() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
      }
    };
    // Delete adapter: handle() runs this statement once for the entity and reports rows affected,
    // which delete() discards, so deleting an id that is not present completes silently.
    this.__deletionAdapterOfBulkActionEntity = new EntityDeletionOrUpdateAdapter<BulkActionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on `id` alone; two entities with equal ids but different content delete the same
        // row.
        return "DELETE FROM `bulk_actions` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BulkActionEntity entity) {
        // Only the key is bound; the single placeholder is the WHERE clause.
        statement.bindLong(1, entity.getId());
      }
    };
    // Update adapter: binds all 23 columns plus the key again for the WHERE clause, 24
    // placeholders in all.
    this.__updateAdapterOfBulkActionEntity = new EntityDeletionOrUpdateAdapter<BulkActionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement, which throws out of update()
        // and rolls back its transaction. If no row has the given id, nothing changes and no error
        // is raised.
        return "UPDATE OR ABORT `bulk_actions` SET `id` = ?,`deviceId` = ?,`actionId` = ?,`action` = ?,`actionType` = ?,`apkUrl` = ?,`packageName` = ?,`command` = ?,`lockReason` = ?,`releaseCycle` = ?,`hdmiCecEnabled` = ?,`resolution` = ?,`notification` = ?,`wifiIsHidden` = ?,`wifiPassword` = ?,`wifiSecurity` = ?,`wifiSsid` = ?,`uploadPostPolicy` = ?,`withoutDialog` = ?,`createdAt` = ?,`updatedAt` = ?,`finished` = ?,`synced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BulkActionEntity entity) {
        // Positions 1 to 23 follow the same field order as the insert bind, so any column added
        // must be added at the same position in both methods and in the read path.
        statement.bindLong(1, entity.getId());
        if (entity.getDeviceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDeviceId());
        }
        if (entity.getActionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getActionId());
        }
        if (entity.getAction() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAction());
        }
        statement.bindLong(5, entity.getActionType());
        if (entity.getApkUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getApkUrl());
        }
        if (entity.getPackageName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPackageName());
        }
        if (entity.getCommand() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCommand());
        }
        if (entity.getLockReason() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getLockReason());
        }
        if (entity.getReleaseCycle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getReleaseCycle());
        }
        final Integer _tmp;
        if (entity.getHdmiCecEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getHdmiCecEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp);
        }
        if (entity.getResolution() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getResolution());
        }
        if (entity.getNotification() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getNotification());
        }
        final Integer _tmp_1;
        if (entity.getWifiIsHidden() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getWifiIsHidden() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        if (entity.getWifiPassword() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getWifiPassword());
        }
        if (entity.getWifiSecurity() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getWifiSecurity());
        }
        if (entity.getWifiSsid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getWifiSsid());
        }
        if (entity.getUploadPostPolicy() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getUploadPostPolicy());
        }
        final Integer _tmp_2;
        if (entity.getWithoutDialog() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getWithoutDialog() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCreatedAt());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getUpdatedAt());
        }
        final int _tmp_3 = entity.getFinished() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4 = entity.getSynced() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        // Position 24 feeds the WHERE clause; it reuses the same id as position 1, so an update
        // never moves a row to a different key.
        statement.bindLong(24, entity.getId());
      }
    };
  }

  // Returns Object because it is a suspend function seen from Java: the result is either the value
  // or a suspension marker, with the Long delivered through $completion. The `true` argument asks
  // CoroutinesRoom to run the callable in a transaction context.
  @Override
  public Object insert(final BulkActionEntity action, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The explicit transaction ensures the insert is either committed in full or not at all,
        // even if an exception escapes.
        __db.beginTransaction();
        try {
          // The returned Long is the row id SQLite assigned or used, so a caller that passed id 0
          // gets back the real key here.
          final Long _result = __insertionAdapterOfBulkActionEntity.insertAndReturnId(action);
          // Must come before endTransaction; if an exception skips this line, endTransaction rolls
          // the insert back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and failure so the transaction is always closed; without it a
          // thrown insert would leave the database locked in an open transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Completes with Unit once the row matching the entity's id is removed or found absent.
  @Override
  public Object delete(final BulkActionEntity bulkActionEntity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Executes the DELETE with the entity's id; any exception propagates to the coroutine
          // after the finally block rolls back.
          __deletionAdapterOfBulkActionEntity.handle(bulkActionEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Same transaction pattern as insert and delete, applied to a full-row overwrite keyed by id.
  @Override
  public Object update(final BulkActionEntity actions, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Overwrites every stored column with the entity's current values, including nulls, so
          // fields left null in the entity clear the stored data.
          __updateAdapterOfBulkActionEntity.handle(actions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Reads every row still marked unsynced and maps each one into a new BulkActionEntity; the list
  // is empty, not null, when no row matches.
  @Override
  public Object getNotSynced(final Continuation<? super List<BulkActionEntity>> $completion) {
    // `synced = 0` matches only rows written with synced false, since the bind methods always
    // store that column as 1 or 0.
    final String _sql = "select * from bulk_actions where synced = 0";
    // Acquired with 0 arguments because the query has no placeholders; the statement comes from a
    // shared pool and must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets the running query be cancelled when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` runs the read outside a transaction, so it sees whatever committed state exists when
    // the cursor is filled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BulkActionEntity>>() {
      @Override
      @NonNull
      public List<BulkActionEntity> call() throws Exception {
        // The `false` argument skips the extra cursor copy; the cursor is closed in the finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once before the loop and reused for every row; a
          // missing column throws here rather than returning wrong values.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfApkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "apkUrl");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "command");
          final int _cursorIndexOfLockReason = CursorUtil.getColumnIndexOrThrow(_cursor, "lockReason");
          final int _cursorIndexOfReleaseCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseCycle");
          final int _cursorIndexOfHdmiCecEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "hdmiCecEnabled");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _cursorIndexOfWifiIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiIsHidden");
          final int _cursorIndexOfWifiPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiPassword");
          final int _cursorIndexOfWifiSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSecurity");
          final int _cursorIndexOfWifiSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSsid");
          final int _cursorIndexOfUploadPostPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadPostPolicy");
          final int _cursorIndexOfWithoutDialog = CursorUtil.getColumnIndexOrThrow(_cursor, "withoutDialog");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          // Pre-sized to the cursor's row count; with no matching rows the loop below never runs
          // and an empty list is returned.
          final List<BulkActionEntity> _result = new ArrayList<BulkActionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BulkActionEntity _item;
            final int _tmpId;
            // Read as int even though insertAndReturnId returns a long, so keys are taken as
            // fitting in int range.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpActionId;
            if (_cursor.isNull(_cursorIndexOfActionId)) {
              _tmpActionId = null;
            } else {
              _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
            }
            final String _tmpAction;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(_cursorIndexOfAction);
            }
            final int _tmpActionType;
            _tmpActionType = _cursor.getInt(_cursorIndexOfActionType);
            final String _tmpApkUrl;
            if (_cursor.isNull(_cursorIndexOfApkUrl)) {
              _tmpApkUrl = null;
            } else {
              _tmpApkUrl = _cursor.getString(_cursorIndexOfApkUrl);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpCommand;
            if (_cursor.isNull(_cursorIndexOfCommand)) {
              _tmpCommand = null;
            } else {
              _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
            }
            // Nullable integer columns are checked with isNull first, because getInt on a NULL
            // column would yield 0 and lose the difference between absent and zero.
            final Integer _tmpLockReason;
            if (_cursor.isNull(_cursorIndexOfLockReason)) {
              _tmpLockReason = null;
            } else {
              _tmpLockReason = _cursor.getInt(_cursorIndexOfLockReason);
            }
            final Integer _tmpReleaseCycle;
            if (_cursor.isNull(_cursorIndexOfReleaseCycle)) {
              _tmpReleaseCycle = null;
            } else {
              _tmpReleaseCycle = _cursor.getInt(_cursorIndexOfReleaseCycle);
            }
            // Reverses the three-state write: NULL reads as null, and any nonzero number reads as
            // true; for example stored 1 gives true, stored 0 gives false.
            final Boolean _tmpHdmiCecEnabled;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHdmiCecEnabled)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHdmiCecEnabled);
            }
            if (_tmp == null) {
              _tmpHdmiCecEnabled = null;
            } else {
              // Uses != 0 rather than == 1, so a value such as 2 written by other code also reads
              // as true.
              _tmpHdmiCecEnabled = _tmp != 0;
            }
            final String _tmpResolution;
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _tmpResolution = null;
            } else {
              _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
            }
            final String _tmpNotification;
            if (_cursor.isNull(_cursorIndexOfNotification)) {
              _tmpNotification = null;
            } else {
              _tmpNotification = _cursor.getString(_cursorIndexOfNotification);
            }
            final Boolean _tmpWifiIsHidden;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfWifiIsHidden)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfWifiIsHidden);
            }
            if (_tmp_1 == null) {
              _tmpWifiIsHidden = null;
            } else {
              _tmpWifiIsHidden = _tmp_1 != 0;
            }
            final String _tmpWifiPassword;
            if (_cursor.isNull(_cursorIndexOfWifiPassword)) {
              _tmpWifiPassword = null;
            } else {
              _tmpWifiPassword = _cursor.getString(_cursorIndexOfWifiPassword);
            }
            final String _tmpWifiSecurity;
            if (_cursor.isNull(_cursorIndexOfWifiSecurity)) {
              _tmpWifiSecurity = null;
            } else {
              _tmpWifiSecurity = _cursor.getString(_cursorIndexOfWifiSecurity);
            }
            final String _tmpWifiSsid;
            if (_cursor.isNull(_cursorIndexOfWifiSsid)) {
              _tmpWifiSsid = null;
            } else {
              _tmpWifiSsid = _cursor.getString(_cursorIndexOfWifiSsid);
            }
            final String _tmpUploadPostPolicy;
            if (_cursor.isNull(_cursorIndexOfUploadPostPolicy)) {
              _tmpUploadPostPolicy = null;
            } else {
              _tmpUploadPostPolicy = _cursor.getString(_cursorIndexOfUploadPostPolicy);
            }
            final Boolean _tmpWithoutDialog;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWithoutDialog)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfWithoutDialog);
            }
            if (_tmp_2 == null) {
              _tmpWithoutDialog = null;
            } else {
              _tmpWithoutDialog = _tmp_2 != 0;
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            // Non-null booleans have no isNull check; a NULL stored here would read as 0 through
            // getInt and thus as false.
            final boolean _tmpFinished;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFinished);
            _tmpFinished = _tmp_3 != 0;
            final boolean _tmpSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_4 != 0;
            // Constructor arguments follow the same 23-column order used by both bind methods;
            // reordering fields in the entity requires changing this call to match.
            _item = new BulkActionEntity(_tmpId,_tmpDeviceId,_tmpActionId,_tmpAction,_tmpActionType,_tmpApkUrl,_tmpPackageName,_tmpCommand,_tmpLockReason,_tmpReleaseCycle,_tmpHdmiCecEnabled,_tmpResolution,_tmpNotification,_tmpWifiIsHidden,_tmpWifiPassword,_tmpWifiSecurity,_tmpWifiSsid,_tmpUploadPostPolicy,_tmpWithoutDialog,_tmpCreatedAt,_tmpUpdatedAt,_tmpFinished,_tmpSynced);
            _result.add(_item);
          }
          // Returned to the caller through CoroutinesRoom, which resumes the suspended coroutine
          // with this list.
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement in finally means both happen
          // even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports that this DAO needs no type converters; all Boolean-to-integer conversion is done
  // inline in the bind and read code above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
