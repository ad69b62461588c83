/*
 * Checks DataSourceResultSet against a real in-memory H2 result set. Reads must pass through to
 * the wrapped set, and close must close the wrapped set first, then destroy the request resource,
 * then the data-source resource, carrying on past a failing destroy. Each test gets a new database
 * with rows alice and bob, since an unnamed H2 memory database lives only as long as its
 * connection.
 */
package uk.org.briletra.client.toolkit.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Wraps a real H2 query's result set.
 */
public class DataSourceResultSetTest {
  private Connection mConnection;
  private ResultSet mWrapped;

  @Before
  public void query() throws SQLException {
    mConnection = DriverManager.getConnection("jdbc:h2:mem:");
    Statement statement = mConnection.createStatement();
    statement.execute("CREATE TABLE users (id INT, name VARCHAR(20))");
    statement.execute("INSERT INTO users VALUES (1, 'alice'), (2, 'bob')");
    mWrapped = statement.executeQuery("SELECT id, name FROM users ORDER BY id");
  }

  @After
  public void disconnect() throws SQLException {
    mConnection.close();
  }

  @Test
  public void readsWrappedRowsThenClosesAndDestroysInOrder() throws SQLException {
    final List<String> destroyed = new ArrayList<String>();
    // The request lambda records whether the wrapped set was already closed when it ran, which
    // shows close handles the two in that order.
    DataSourceResultSet resultSet = new DataSourceResultSet(mWrapped,
        () -> destroyed.add("request, wrapped closed: " + mWrapped.isClosed()),
        () -> destroyed.add("data source"));

    assertTrue(resultSet.next());
    assertEquals(1, resultSet.getInt("id"));
    // Index 2 is 1-based, so this reads the name column.
    assertEquals("alice", resultSet.getString(2));
    assertTrue(resultSet.next());
    assertEquals("bob", resultSet.getObject("name", String.class));
    assertFalse(resultSet.next());

    resultSet.close();
    assertTrue(mWrapped.isClosed());
    assertEquals(Arrays.asList("request, wrapped closed: true", "data source"), destroyed);
  }

  @Test
  public void closeIgnoresFailedDestroy() throws SQLException {
    final List<String> destroyed = new ArrayList<String>();
    DataSourceResultSet resultSet = new DataSourceResultSet(mWrapped,
        () -> { throw new SQLException("request resource busy"); },
        () -> destroyed.add("data source"));

    // close must not pass the failure on, and the data source must still be destroyed.
    resultSet.close();
    assertTrue(resultSet.isClosed());
    assertEquals(Arrays.asList("data source"), destroyed);
  }
}
