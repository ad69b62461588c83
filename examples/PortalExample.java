/*
 * Builds a signed portal assertion from the four command-line arguments and attaches it to an Axis
 * call, so the client-side SAMLHandler can put it into the outgoing request; it then prints that
 * request and the Version service's answer. Next it fills an in-memory H2 table and reads it
 * through a DataSourceResultSet that was handed the statement and connection. After closing the
 * wrapper it prints whether both ended closed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

import edu.calvevio.briletra.security.saml.SAMLAssertion;
import edu.calvevio.briletra.security.saml.SAMLAssertionHelper;
import edu.calvevio.briletra.security.saml.SAMLHandler;
import uk.org.briletra.client.toolkit.simple.DataSourceResultSet;

/**
 * Sends a portal user's signed assertion through an Axis call to Axis's own Version service, then
 * reads a query through DataSourceResultSet. Arguments: user group ip dns.
 */
public class PortalExample {
  public static void main(String[] args) throws Exception {
    // Arguments are taken in the order user, group, ip, dns; fewer than four throws
    // ArrayIndexOutOfBoundsException.
    SAMLAssertion assertion = SAMLAssertionHelper.getSAMLAssertion(args[0], args[1], args[2],
        args[3]);
    Call call = (Call) new Service().createCall();
    call.setTargetEndpointAddress("local:///Version");
    call.setOperationName(new QName("getVersion"));
    // The handler sits on the request path only; null leaves the response path without one.
    call.setClientHandlers(new SAMLHandler(), null);
    call.setProperty(SAMLAssertion.SAML_ASSERTION_PROP, assertion);
    Object answer = call.invoke(new Object[0]);
    System.out.println("Request: "
        + call.getMessageContext().getRequestMessage().getSOAPPartAsString());
    System.out.println("Answer: " + answer);

    Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
    Statement statement = connection.createStatement();
    statement.execute("CREATE TABLE users (name VARCHAR(20), grp VARCHAR(20))");
    statement.execute("INSERT INTO users VALUES ('alice', 'staff'), ('bob', 'admin')");
    // The method references serve as the request and data-source resources, so closing the wrapper
    // closes the statement and then the connection.
    DataSourceResultSet resultSet = new DataSourceResultSet(
        statement.executeQuery("SELECT name, grp FROM users ORDER BY name"),
        statement::close, connection::close);
    while (resultSet.next()) {
      System.out.println("Row: " + resultSet.getString("name") + " " + resultSet.getString("grp"));
    }
    resultSet.close();
    System.out.println("Request resource destroyed, statement closed: " + statement.isClosed());
    System.out.println("Data source resource destroyed, connection closed: "
        + connection.isClosed());
  }
}
