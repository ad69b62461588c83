/*
 * Adapts a JDBC result set so that closing it also releases two client toolkit resources, a
 * request resource and a data source resource. Every ResultSet call is forwarded unchanged to one
 * wrapped object. The cursor position, column values, staged updates, warnings and closed state
 * therefore all live in that object, and the wrapper keeps no state of its own beyond the three
 * final references. The only added behaviour is in close. It first closes the wrapped set, then
 * destroys the request resource and then the data source resource, and it ignores any exception
 * from those two destroy calls.
 */
package uk.org.briletra.client.toolkit.simple;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import uk.org.briletra.client.toolkit.DataSourceResource;
import uk.org.briletra.client.toolkit.RequestResource;

/**
 * Class that wraps a {@link ResultSet}. This class also holds references to
 * {@link RequestResource} and {@link DataSourceResource} objects, which are
 * destroyed when the result set is closed.
 */
public class DataSourceResultSet implements java.sql.ResultSet {
  private static final String COPYRIGHT_NOTICE = "Copyright (c) Example Organisation, 2009";
  
  /** Wrapped result set. */
  protected final ResultSet mResultSet;
  
  /** Request resource to hold a reference to. */
  protected final RequestResource mRequestResource;
  
  /** Data source resource to hold a reference to. */
  protected final DataSourceResource mDataSourceResource;

  /**
   * Constructs a data source result set from the given {@link ResultSet},
   * {@link RequestResource} and {@link DataSourceResource}.
   * 
   * @param resultSet
   *          The result set to wrap.
   * @param requestResource
   *          The request resource that to be held a reference to.
   * @param dataSourceResource
   *          The data resource that to be held a reference to.
   */
  public DataSourceResultSet(final ResultSet resultSet,
      final RequestResource requestResource,
      final DataSourceResource dataSourceResource) {
    // The reference is stored as given, with no copy and no null check; every forwarding method
    // below dereferences it, so a null here fails on the first call rather than at construction.
    mResultSet = resultSet;
    // Stored without a null check, but close dereferences this field, so a null request resource
    // makes close throw NullPointerException inside the try block. The data source resource is
    // still destroyed, and that exception is then swallowed.
    mRequestResource = requestResource;
    // Held only so close can destroy it; no other method in the class reads this field.
    mDataSourceResource = dataSourceResource;
  }
  
  // Wrapper methods.
  
  @Override
  public boolean absolute(int row) throws SQLException {
    // The cursor is owned by the wrapped set, so a move here is seen by every later getter on this
    // wrapper. In JDBC, absolute(-1) goes to the last row and absolute(1) to the first.
    return mResultSet.absolute(row);
  }

  @Override
  public void afterLast() throws SQLException {
    // Only the wrapped cursor moves; the wrapper keeps no position of its own that could fall out
    // of step with it.
    mResultSet.afterLast();
  }

  @Override
  public void beforeFirst() throws SQLException {
    // After this, a call to next is needed before any getter has a current row to read.
    mResultSet.beforeFirst();
  }

  @Override
  public void cancelRowUpdates() throws SQLException {
    // Discards values staged by the update methods on the wrapped set; it has no effect once
    // updateRow has already sent them.
    mResultSet.cancelRowUpdates();
  }

  @Override
  public void clearWarnings() throws SQLException {
    // Clears the wrapped set's warning chain, so a later getWarnings returns only warnings raised
    // after this call.
    mResultSet.clearWarnings();
  }

  @Override
  public void close() throws SQLException {
    // Closes the wrapped set before touching the resources. If this throws SQLException, the
    // method exits at once and neither resource is destroyed, because the destroy calls come after
    // it and outside any enclosing try.
    mResultSet.close();
    // The data source resource is destroyed in a finally, so a failure of the first destroy does
    // not skip the second; close then leaves normally.
    try {
      try {
        // The request resource is destroyed first.
        mRequestResource.destroy();
      } finally {
        // Last step of close. Any failure here is swallowed by the catch below, so the caller sees
        // a normal return whether or not the data source resource was released.
        mDataSourceResource.destroy();
      }
    }
    catch (Exception e) {
      // Failures while destroying the resources are ignored.
    }
  }

  @Override
  public void deleteRow() throws SQLException {
    // Removes the current row from the wrapped set and its backing data; the wrapper needs no
    // bookkeeping because it holds no cached rows.
    mResultSet.deleteRow();
  }

  @Override
  public int findColumn(String columnLabel) throws SQLException {
    // Maps a label to the one-based index used by the int overloads; a label that is not found
    // raises SQLException from the wrapped set.
    return mResultSet.findColumn(columnLabel);
  }

  @Override
  public boolean first() throws SQLException {
    // Returns false when the wrapped set has no rows, in which case there is no current row to
    // read.
    return mResultSet.first();
  }

  @Override
  public Array getArray(int columnIndex) throws SQLException {
    return mResultSet.getArray(columnIndex);
  }

  @Override
  public Array getArray(String columnLabel) throws SQLException {
    return mResultSet.getArray(columnLabel);
  }

  @Override
  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    return mResultSet.getAsciiStream(columnIndex);
  }

  @Override
  public InputStream getAsciiStream(String columnLabel) throws SQLException {
    return mResultSet.getAsciiStream(columnLabel);
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    return mResultSet.getBigDecimal(columnIndex);
  }

  @Override
  public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
    return mResultSet.getBigDecimal(columnLabel);
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex, int scale)
      throws SQLException {
    // The scale argument is passed through as given; any rounding applied to the value is done by
    // the wrapped set.
    return mResultSet.getBigDecimal(columnIndex, scale);
  }

  @Override
  public BigDecimal getBigDecimal(String columnLabel, int scale)
      throws SQLException {
    return mResultSet.getBigDecimal(columnLabel, scale);
  }

  @Override
  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    return mResultSet.getBinaryStream(columnIndex);
  }

  @Override
  public InputStream getBinaryStream(String columnLabel) throws SQLException {
    return mResultSet.getBinaryStream(columnLabel);
  }

  @Override
  public Blob getBlob(int columnIndex) throws SQLException {
    return mResultSet.getBlob(columnIndex);
  }

  @Override
  public Blob getBlob(String columnLabel) throws SQLException {
    return mResultSet.getBlob(columnLabel);
  }

  @Override
  public boolean getBoolean(int columnIndex) throws SQLException {
    // As with the other primitive getters, an SQL NULL comes back as a default value such as
    // false, so wasNull must be checked to tell it apart from a real value.
    return mResultSet.getBoolean(columnIndex);
  }

  @Override
  public boolean getBoolean(String columnLabel) throws SQLException {
    return mResultSet.getBoolean(columnLabel);
  }

  @Override
  public byte getByte(int columnIndex) throws SQLException {
    return mResultSet.getByte(columnIndex);
  }

  @Override
  public byte getByte(String columnLabel) throws SQLException {
    return mResultSet.getByte(columnLabel);
  }

  @Override
  public byte[] getBytes(int columnIndex) throws SQLException {
    return mResultSet.getBytes(columnIndex);
  }

  @Override
  public byte[] getBytes(String columnLabel) throws SQLException {
    return mResultSet.getBytes(columnLabel);
  }

  @Override
  public Reader getCharacterStream(int columnIndex) throws SQLException {
    return mResultSet.getCharacterStream(columnIndex);
  }

  @Override
  public Reader getCharacterStream(String columnLabel) throws SQLException {
    return mResultSet.getCharacterStream(columnLabel);
  }

  @Override
  public Clob getClob(int columnIndex) throws SQLException {
    return mResultSet.getClob(columnIndex);
  }

  @Override
  public Clob getClob(String columnLabel) throws SQLException {
    return mResultSet.getClob(columnLabel);
  }

  @Override
  public int getConcurrency() throws SQLException {
    return mResultSet.getConcurrency();
  }

  @Override
  public String getCursorName() throws SQLException {
    return mResultSet.getCursorName();
  }

  @Override
  public Date getDate(int columnIndex) throws SQLException {
    return mResultSet.getDate(columnIndex);
  }

  @Override
  public Date getDate(String columnLabel) throws SQLException {
    return mResultSet.getDate(columnLabel);
  }

  @Override
  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
    return mResultSet.getDate(columnIndex, cal);
  }

  @Override
  public Date getDate(String columnLabel, Calendar cal) throws SQLException {
    return mResultSet.getDate(columnLabel, cal);
  }

  @Override
  public double getDouble(int columnIndex) throws SQLException {
    return mResultSet.getDouble(columnIndex);
  }

  @Override
  public double getDouble(String columnLabel) throws SQLException {
    return mResultSet.getDouble(columnLabel);
  }

  @Override
  public int getFetchDirection() throws SQLException {
    // Reports the wrapped set's direction; the wrapper adds no ordering of its own.
    return mResultSet.getFetchDirection();
  }

  @Override
  public int getFetchSize() throws SQLException {
    return mResultSet.getFetchSize();
  }

  @Override
  public float getFloat(int columnIndex) throws SQLException {
    return mResultSet.getFloat(columnIndex);
  }

  @Override
  public float getFloat(String columnLabel) throws SQLException {
    return mResultSet.getFloat(columnLabel);
  }

  @Override
  public int getInt(int columnIndex) throws SQLException {
    return mResultSet.getInt(columnIndex);
  }

  @Override
  public int getInt(String columnLabel) throws SQLException {
    return mResultSet.getInt(columnLabel);
  }

  @Override
  public long getLong(int columnIndex) throws SQLException {
    return mResultSet.getLong(columnIndex);
  }

  @Override
  public long getLong(String columnLabel) throws SQLException {
    return mResultSet.getLong(columnLabel);
  }

  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    // The metadata describes the wrapped set's columns, which are the same columns every getter on
    // this wrapper reads.
    return mResultSet.getMetaData();
  }

  @Override
  public Object getObject(int columnIndex) throws SQLException {
    // Returns whatever object type the wrapped set chooses for the column; the wrapper neither
    // converts nor copies it.
    return mResultSet.getObject(columnIndex);
  }

  @Override
  public Object getObject(String columnLabel) throws SQLException {
    return mResultSet.getObject(columnLabel);
  }

  @Override
  public Ref getRef(int columnIndex) throws SQLException {
    return mResultSet.getRef(columnIndex);
  }

  @Override
  public Ref getRef(String columnLabel) throws SQLException {
    return mResultSet.getRef(columnLabel);
  }

  @Override
  public int getRow() throws SQLException {
    // Row numbers are one-based, and 0 means no current row, for example before the first call to
    // next.
    return mResultSet.getRow();
  }

  @Override
  public short getShort(int columnIndex) throws SQLException {
    return mResultSet.getShort(columnIndex);
  }

  @Override
  public short getShort(String columnLabel) throws SQLException {
    return mResultSet.getShort(columnLabel);
  }

  @Override
  public Statement getStatement() throws SQLException {
    // Returns the statement of the wrapped set. Closing that statement closes its result set
    // directly, bypassing this class's close, so the two resources are not destroyed on that path.
    return mResultSet.getStatement();
  }

  @Override
  public String getString(int columnIndex) throws SQLException {
    return mResultSet.getString(columnIndex);
  }

  @Override
  public String getString(String columnLabel) throws SQLException {
    return mResultSet.getString(columnLabel);
  }

  @Override
  public Time getTime(int columnIndex) throws SQLException {
    return mResultSet.getTime(columnIndex);
  }

  @Override
  public Time getTime(String columnLabel) throws SQLException {
    return mResultSet.getTime(columnLabel);
  }

  @Override
  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    return mResultSet.getTime(columnIndex, cal);
  }

  @Override
  public Time getTime(String columnLabel, Calendar cal) throws SQLException {
    return mResultSet.getTime(columnLabel, cal);
  }

  @Override
  public Timestamp getTimestamp(int columnIndex) throws SQLException {
    return mResultSet.getTimestamp(columnIndex);
  }

  @Override
  public Timestamp getTimestamp(String columnLabel) throws SQLException {
    return mResultSet.getTimestamp(columnLabel);
  }

  @Override
  public Timestamp getTimestamp(int columnIndex, Calendar cal)
      throws SQLException {
    return mResultSet.getTimestamp(columnIndex, cal);
  }

  @Override
  public Timestamp getTimestamp(String columnLabel, Calendar cal)
      throws SQLException {
    return mResultSet.getTimestamp(columnLabel, cal);
  }

  @Override
  public int getType() throws SQLException {
    return mResultSet.getType();
  }

  @Override
  public URL getURL(int columnIndex) throws SQLException {
    return mResultSet.getURL(columnIndex);
  }

  @Override
  public URL getURL(String columnLabel) throws SQLException {
    return mResultSet.getURL(columnLabel);
  }

  @Override
  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    return mResultSet.getUnicodeStream(columnIndex);
  }

  @Override
  public InputStream getUnicodeStream(String columnLabel) throws SQLException {
    return mResultSet.getUnicodeStream(columnLabel);
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    // Returns the head of the wrapped set's warning chain, which is null when no warnings have
    // been raised.
    return mResultSet.getWarnings();
  }

  @Override
  public void insertRow() throws SQLException {
    // Sends the values staged after moveToInsertRow to the wrapped set; it only works while the
    // cursor is on the insert row.
    mResultSet.insertRow();
  }

  @Override
  public boolean isAfterLast() throws SQLException {
    return mResultSet.isAfterLast();
  }

  @Override
  public boolean isBeforeFirst() throws SQLException {
    return mResultSet.isBeforeFirst();
  }

  @Override
  public boolean isFirst() throws SQLException {
    return mResultSet.isFirst();
  }

  @Override
  public boolean isLast() throws SQLException {
    return mResultSet.isLast();
  }

  @Override
  public boolean last() throws SQLException {
    return mResultSet.last();
  }

  @Override
  public void moveToCurrentRow() throws SQLException {
    // Returns the cursor from the insert row to the row it was on before moveToInsertRow.
    mResultSet.moveToCurrentRow();
  }

  @Override
  public void moveToInsertRow() throws SQLException {
    // Moves the wrapped cursor to a staging row. The update methods then fill its columns, and
    // insertRow adds it.
    mResultSet.moveToInsertRow();
  }

  @Override
  public boolean next() throws SQLException {
    // The usual loop driver: it returns false once the wrapped cursor passes the last row, and on
    // an empty set it returns false on the first call.
    return mResultSet.next();
  }

  @Override
  public boolean previous() throws SQLException {
    // Moves the wrapped cursor back one row and returns false once it passes the first row.
    return mResultSet.previous();
  }

  @Override
  public void refreshRow() throws SQLException {
    mResultSet.refreshRow();
  }

  @Override
  public boolean relative(int rows) throws SQLException {
    // Moves the cursor relative to its current position, so relative(0) stays on the same row and
    // relative(-2) from row 5 lands on row 3.
    return mResultSet.relative(rows);
  }

  @Override
  public boolean rowDeleted() throws SQLException {
    return mResultSet.rowDeleted();
  }

  @Override
  public boolean rowInserted() throws SQLException {
    return mResultSet.rowInserted();
  }

  @Override
  public boolean rowUpdated() throws SQLException {
    return mResultSet.rowUpdated();
  }

  @Override
  public void setFetchDirection(int direction) throws SQLException {
    mResultSet.setFetchDirection(direction);
  }

  @Override
  public void setFetchSize(int rows) throws SQLException {
    // The value is a hint passed straight to the wrapped set; the wrapper does no fetching or
    // buffering of its own.
    mResultSet.setFetchSize(rows);
  }

  @Override
  public void updateArray(int columnIndex, Array x) throws SQLException {
    // Like every update method below, this only stages a value in the wrapped set's current or
    // insert row; updateRow or insertRow must follow for the change to reach the data.
    mResultSet.updateArray(columnIndex, x);
  }

  @Override
  public void updateArray(String columnLabel, Array x) throws SQLException {
    mResultSet.updateArray(columnLabel, x);
  }

  @Override
  public void updateAsciiStream(int columnIndex, InputStream x, int length)
      throws SQLException {
    // This overload takes an int length; the later overload with a long length forwards to a
    // different method of the wrapped set.
    mResultSet.updateAsciiStream(columnIndex, x, length);
  }

  @Override
  public void updateAsciiStream(String columnLabel, InputStream x, int length)
      throws SQLException {
    mResultSet.updateAsciiStream(columnLabel, x, length);
  }

  @Override
  public void updateBigDecimal(int columnIndex, BigDecimal x)
      throws SQLException {
    mResultSet.updateBigDecimal(columnIndex, x);
  }

  @Override
  public void updateBigDecimal(String columnLabel, BigDecimal x)
      throws SQLException {
    mResultSet.updateBigDecimal(columnLabel, x);
  }

  @Override
  public void updateBinaryStream(int columnIndex, InputStream x, int length)
      throws SQLException {
    mResultSet.updateBinaryStream(columnIndex, x, length);
  }

  @Override
  public void updateBinaryStream(String columnLabel, InputStream x, int length)
      throws SQLException {
    mResultSet.updateBinaryStream(columnLabel, x, length);
  }

  @Override
  public void updateBlob(int columnIndex, Blob x) throws SQLException {
    mResultSet.updateBlob(columnIndex, x);
  }

  @Override
  public void updateBlob(String columnLabel, Blob x) throws SQLException {
    mResultSet.updateBlob(columnLabel, x);
  }

  @Override
  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    mResultSet.updateBoolean(columnIndex, x);
  }

  @Override
  public void updateBoolean(String columnLabel, boolean x) throws SQLException {
    mResultSet.updateBoolean(columnLabel, x);
  }

  @Override
  public void updateByte(int columnIndex, byte x) throws SQLException {
    mResultSet.updateByte(columnIndex, x);
  }

  @Override
  public void updateByte(String columnLabel, byte x) throws SQLException {
    mResultSet.updateByte(columnLabel, x);
  }

  @Override
  public void updateBytes(int columnIndex, byte[] x) throws SQLException {
    mResultSet.updateBytes(columnIndex, x);
  }

  @Override
  public void updateBytes(String columnLabel, byte[] x) throws SQLException {
    mResultSet.updateBytes(columnLabel, x);
  }

  @Override
  public void updateCharacterStream(int columnIndex, Reader x, int length)
      throws SQLException {
    mResultSet.updateCharacterStream(columnIndex, x, length);
  }

  @Override
  public void updateCharacterStream(String columnLabel, Reader reader,
      int length) throws SQLException {
    mResultSet.updateCharacterStream(columnLabel, reader, length);
  }

  @Override
  public void updateClob(int columnIndex, Clob x) throws SQLException {
    mResultSet.updateClob(columnIndex, x);
  }

  @Override
  public void updateClob(String columnLabel, Clob x) throws SQLException {
    mResultSet.updateClob(columnLabel, x);
  }

  @Override
  public void updateDate(int columnIndex, Date x) throws SQLException {
    mResultSet.updateDate(columnIndex, x);
  }

  @Override
  public void updateDate(String columnLabel, Date x) throws SQLException {
    mResultSet.updateDate(columnLabel, x);
  }

  @Override
  public void updateDouble(int columnIndex, double x) throws SQLException {
    mResultSet.updateDouble(columnIndex, x);
  }

  @Override
  public void updateDouble(String columnLabel, double x) throws SQLException {
    mResultSet.updateDouble(columnLabel, x);
  }

  @Override
  public void updateFloat(int columnIndex, float x) throws SQLException {
    mResultSet.updateFloat(columnIndex, x);
  }

  @Override
  public void updateFloat(String columnLabel, float x) throws SQLException {
    mResultSet.updateFloat(columnLabel, x);
  }

  @Override
  public void updateInt(int columnIndex, int x) throws SQLException {
    mResultSet.updateInt(columnIndex, x);
  }

  @Override
  public void updateInt(String columnLabel, int x) throws SQLException {
    mResultSet.updateInt(columnLabel, x);
  }

  @Override
  public void updateLong(int columnIndex, long x) throws SQLException {
    mResultSet.updateLong(columnIndex, x);
  }

  @Override
  public void updateLong(String columnLabel, long x) throws SQLException {
    mResultSet.updateLong(columnLabel, x);
  }

  @Override
  public void updateNull(int columnIndex) throws SQLException {
    // Stages an SQL NULL for the column, which is distinct from staging a default value such as 0
    // through updateInt.
    mResultSet.updateNull(columnIndex);
  }

  @Override
  public void updateNull(String columnLabel) throws SQLException {
    mResultSet.updateNull(columnLabel);
  }

  @Override
  public void updateObject(int columnIndex, Object x) throws SQLException {
    mResultSet.updateObject(columnIndex, x);
  }

  @Override
  public void updateObject(String columnLabel, Object x) throws SQLException {
    mResultSet.updateObject(columnLabel, x);
  }

  @Override
  public void updateObject(int columnIndex, Object x, int scaleOrLength)
      throws SQLException {
    // The third argument is passed unchanged. For decimal values it is read as a scale, and for
    // streams it is read as a length.
    mResultSet.updateObject(columnIndex, x, scaleOrLength);
  }

  @Override
  public void updateObject(String columnLabel, Object x, int scaleOrLength)
      throws SQLException {
    mResultSet.updateObject(columnLabel, x, scaleOrLength);
  }

  @Override
  public void updateRef(int columnIndex, Ref x) throws SQLException {
    mResultSet.updateRef(columnIndex, x);
  }

  @Override
  public void updateRef(String columnLabel, Ref x) throws SQLException {
    mResultSet.updateRef(columnLabel, x);
  }

  @Override
  public void updateRow() throws SQLException {
    // Writes all values staged on the current row to the wrapped set's backing data;
    // cancelRowUpdates after this has nothing left to discard.
    mResultSet.updateRow();
  }

  @Override
  public void updateShort(int columnIndex, short x) throws SQLException {
    mResultSet.updateShort(columnIndex, x);
  }

  @Override
  public void updateShort(String columnLabel, short x) throws SQLException {
    mResultSet.updateShort(columnLabel, x);
  }

  @Override
  public void updateString(int columnIndex, String x) throws SQLException {
    mResultSet.updateString(columnIndex, x);
  }

  @Override
  public void updateString(String columnLabel, String x) throws SQLException {
    mResultSet.updateString(columnLabel, x);
  }

  @Override
  public void updateTime(int columnIndex, Time x) throws SQLException {
    mResultSet.updateTime(columnIndex, x);
  }

  @Override
  public void updateTime(String columnLabel, Time x) throws SQLException {
    mResultSet.updateTime(columnLabel, x);
  }

  @Override
  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
    mResultSet.updateTimestamp(columnIndex, x);
  }

  @Override
  public void updateTimestamp(String columnLabel, Timestamp x)
      throws SQLException {
    mResultSet.updateTimestamp(columnLabel, x);
  }

  @Override
  public boolean wasNull() throws SQLException {
    // Refers to the most recent getter. Every getter forwards to the same wrapped object, so the
    // answer matches the last get call made through this wrapper.
    return mResultSet.wasNull();
  }

  @Override
  public int getHoldability() throws SQLException {
    return mResultSet.getHoldability();
  }

  @Override
  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    return mResultSet.getNCharacterStream(columnIndex);
  }

  @Override
  public Reader getNCharacterStream(String columnLabel) throws SQLException {
    return mResultSet.getNCharacterStream(columnLabel);
  }

  @Override
  public NClob getNClob(int columnIndex) throws SQLException {
    return mResultSet.getNClob(columnIndex);
  }

  @Override
  public NClob getNClob(String columnLabel) throws SQLException {
    return mResultSet.getNClob(columnLabel);
  }

  @Override
  public String getNString(int columnIndex) throws SQLException {
    return mResultSet.getNString(columnIndex);
  }

  @Override
  public String getNString(String columnLabel) throws SQLException {
    return mResultSet.getNString(columnLabel);
  }

  @Override
  public Object getObject(int columnIndex, Map<String, Class<?>> map)
      throws SQLException {
    // The type map is handed to the wrapped set as given, and that set decides how mapped SQL
    // types are turned into classes.
    return mResultSet.getObject(columnIndex, map);
  }

  @Override
  public Object getObject(String columnLabel, Map<String, Class<?>> map)
      throws SQLException {
    return mResultSet.getObject(columnLabel, map);
  }

  @Override
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    return mResultSet.getObject(columnIndex, type);
  }

  @Override
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    return mResultSet.getObject(columnLabel, type);
  }

  @Override
  public RowId getRowId(int columnIndex) throws SQLException {
    return mResultSet.getRowId(columnIndex);
  }

  @Override
  public RowId getRowId(String columnLabel) throws SQLException {
    return mResultSet.getRowId(columnLabel);
  }

  @Override
  public SQLXML getSQLXML(int columnIndex) throws SQLException {
    return mResultSet.getSQLXML(columnIndex);
  }

  @Override
  public SQLXML getSQLXML(String columnLabel) throws SQLException {
    return mResultSet.getSQLXML(columnLabel);
  }

  @Override
  public boolean isClosed() throws SQLException {
    // Reflects only the wrapped set. After close it returns true even when destroying the
    // resources failed, because the wrapped set is closed before those calls.
    return mResultSet.isClosed();
  }

  @Override
  public void updateAsciiStream(int columnIndex, InputStream x)
      throws SQLException {
    // This overload has no length, so the wrapped set reads the stream to its end.
    mResultSet.updateAsciiStream(columnIndex, x);
  }

  @Override
  public void updateAsciiStream(String columnLabel, InputStream x)
      throws SQLException {
    mResultSet.updateAsciiStream(columnLabel, x);
  }

  @Override
  public void updateAsciiStream(int columnIndex, InputStream x, long length)
      throws SQLException {
    mResultSet.updateAsciiStream(columnIndex, x, length);
  }

  @Override
  public void updateAsciiStream(String columnLabel, InputStream x, long length)
      throws SQLException {
    mResultSet.updateAsciiStream(columnLabel, x, length);
  }

  @Override
  public void updateBinaryStream(int columnIndex, InputStream x)
      throws SQLException {
    mResultSet.updateBinaryStream(columnIndex, x);
  }

  @Override
  public void updateBinaryStream(String columnLabel, InputStream x)
      throws SQLException {
    mResultSet.updateBinaryStream(columnLabel, x);
  }

  @Override
  public void updateBinaryStream(int columnIndex, InputStream x, long length)
      throws SQLException {
    mResultSet.updateBinaryStream(columnIndex, x, length);
  }

  @Override
  public void updateBinaryStream(String columnLabel, InputStream x, long length)
      throws SQLException {
    mResultSet.updateBinaryStream(columnLabel, x, length);
  }

  @Override
  public void updateBlob(int columnIndex, InputStream inputStream)
      throws SQLException {
    mResultSet.updateBlob(columnIndex, inputStream);
  }

  @Override
  public void updateBlob(String columnLabel, InputStream inputStream)
      throws SQLException {
    mResultSet.updateBlob(columnLabel, inputStream);
  }

  @Override
  public void updateBlob(int columnIndex, InputStream inputStream, long length)
      throws SQLException {
    mResultSet.updateBlob(columnIndex, inputStream, length);
  }

  @Override
  public void updateBlob(String columnLabel, InputStream inputStream,
      long length) throws SQLException {
    mResultSet.updateBlob(columnLabel, inputStream, length);
  }

  @Override
  public void updateCharacterStream(int columnIndex, Reader x)
      throws SQLException {
    mResultSet.updateCharacterStream(columnIndex, x);
  }

  @Override
  public void updateCharacterStream(String columnLabel, Reader reader)
      throws SQLException {
    mResultSet.updateCharacterStream(columnLabel, reader);
  }

  @Override
  public void updateCharacterStream(int columnIndex, Reader x, long length)
      throws SQLException {
    mResultSet.updateCharacterStream(columnIndex, x, length);
  }

  @Override
  public void updateCharacterStream(String columnLabel, Reader reader,
      long length) throws SQLException {
    mResultSet.updateCharacterStream(columnLabel, reader, length);
  }

  @Override
  public void updateClob(int columnIndex, Reader reader) throws SQLException {
    mResultSet.updateClob(columnIndex, reader);
  }

  @Override
  public void updateClob(String columnLabel, Reader reader) throws SQLException {
    mResultSet.updateClob(columnLabel, reader);
  }

  @Override
  public void updateClob(int columnIndex, Reader reader, long length)
      throws SQLException {
    mResultSet.updateClob(columnIndex, reader, length);
  }

  @Override
  public void updateClob(String columnLabel, Reader reader, long length)
      throws SQLException {
    mResultSet.updateClob(columnLabel, reader, length);
  }

  @Override
  public void updateNCharacterStream(int columnIndex, Reader x)
      throws SQLException {
    mResultSet.updateNCharacterStream(columnIndex, x);
  }

  @Override
  public void updateNCharacterStream(String columnLabel, Reader reader)
      throws SQLException {
    mResultSet.updateNCharacterStream(columnLabel, reader);
  }

  @Override
  public void updateNCharacterStream(int columnIndex, Reader x, long length)
      throws SQLException {
    mResultSet.updateNCharacterStream(columnIndex, x, length);
  }

  @Override
  public void updateNCharacterStream(String columnLabel, Reader reader,
      long length) throws SQLException {
    mResultSet.updateNCharacterStream(columnLabel, reader, length);
  }

  @Override
  public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
    mResultSet.updateNClob(columnIndex, nClob);
  }

  @Override
  public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
    mResultSet.updateNClob(columnLabel, nClob);
  }

  @Override
  public void updateNClob(int columnIndex, Reader reader) throws SQLException {
    mResultSet.updateNClob(columnIndex, reader);
  }

  @Override
  public void updateNClob(String columnLabel, Reader reader)
      throws SQLException {
    mResultSet.updateNClob(columnLabel, reader);
  }

  @Override
  public void updateNClob(int columnIndex, Reader reader, long length)
      throws SQLException {
    mResultSet.updateNClob(columnIndex, reader, length);
  }

  @Override
  public void updateNClob(String columnLabel, Reader reader, long length)
      throws SQLException {
    mResultSet.updateNClob(columnLabel, reader, length);
  }

  @Override
  public void updateNString(int columnIndex, String nString)
      throws SQLException {
    mResultSet.updateNString(columnIndex, nString);
  }

  @Override
  public void updateNString(String columnLabel, String nString)
      throws SQLException {
    mResultSet.updateNString(columnLabel, nString);
  }

  @Override
  public void updateRowId(int columnIndex, RowId x) throws SQLException {
    mResultSet.updateRowId(columnIndex, x);
  }

  @Override
  public void updateRowId(String columnLabel, RowId x) throws SQLException {
    mResultSet.updateRowId(columnLabel, x);
  }

  @Override
  public void updateSQLXML(int columnIndex, SQLXML xmlObject)
      throws SQLException {
    mResultSet.updateSQLXML(columnIndex, xmlObject);
  }

  @Override
  public void updateSQLXML(String columnLabel, SQLXML xmlObject)
      throws SQLException {
    mResultSet.updateSQLXML(columnLabel, xmlObject);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    // Asks only the wrapped set, so this class itself is never reported as an interface the
    // wrapper provides unless the wrapped set says so.
    return mResultSet.isWrapperFor(iface);
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Returns an object from the wrapped set rather than this wrapper, so closing what it returns
    // skips this class's close and leaves both resources undestroyed.
    return mResultSet.unwrap(iface);
  }
}
