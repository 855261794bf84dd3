// Stand-in for the Netezza driver's connection: an H2 connection with the Netezza commands and the COPY byte methods the plug-in uses.
package org.netezza.sql;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.jdbc.JdbcConnection;
import org.h2.tools.RunScript;
import org.h2.tools.SimpleResultSet;

public class NzConnection extends JdbcConnection {
    private static final Pattern COMMAND = Pattern.compile(
            "\\s*(SHOW\\s+SESSION\\s+ALL|DROP\\s+SESSION\\s+(\\d+)|ALTER\\s+SESSION\\s+(\\d+)\\s+ROLLBACK\\s+TRANSACTION|EXPLAIN\\s.*)\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern COPY = Pattern.compile(
            "COPY\\s+(.+?)\\s+FROM\\s+stdin\\s+DELIMITERS\\s+'(.+?)'\\s+WITH\\s+NULL\\s+AS\\s+'(.*?)'\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern READ = Pattern.compile("\\s*SELECT\\s", Pattern.CASE_INSENSITIVE);
    private static final Map<String, Db> DATABASES = new HashMap<>();

    /** One H2 database: a connection of the stand-in's own that records first sightings, and the open connections. */
    private static final class Db {
        final JdbcConnection own;
        final int ownSession;
        final Map<Integer, NzConnection> open = new ConcurrentHashMap<>();

        Db(JdbcConnection own) throws SQLException {
            this.own = own;
            this.ownSession = sessionId(own);
        }

        synchronized void track(String user) throws SQLException {
            try (Statement st = own.createStatement();
                 PreparedStatement ins = own.prepareStatement("INSERT INTO DEFINITION_SCHEMA._T_CREATED SELECT ID, LOCALTIMESTAMP, ? FROM ("
                         + DefinitionSchema.IDS + ") WHERE ID NOT IN (SELECT OBJID FROM DEFINITION_SCHEMA._T_CREATED)")) {
                st.executeUpdate("DELETE FROM DEFINITION_SCHEMA._T_CREATED WHERE OBJID NOT IN (" + DefinitionSchema.IDS + ")");
                ins.setString(1, user);
                ins.executeUpdate();
            }
        }
    }

    private Db db;
    private int session;
    private String user;
    // COPY: bytes the client sent and not yet served, bytes waiting for the client, and the COPY in progress
    private final ByteArrayOutputStream fromClient = new ByteArrayOutputStream();
    private final ByteArrayOutputStream toClient = new ByteArrayOutputStream();
    private PreparedStatement copyInsert;
    private String copyDelimiter;
    private String copyNull;
    private int copyRows;
    private SQLException copyError;

    private NzConnection(String url, Properties info) throws SQLException {
        super(url, info);
    }

    public static NzConnection open(String name, Properties props) throws SQLException {
        // Only user and password go on to H2, which refuses settings it does not know
        Properties info = new Properties();
        for (String key : new String[] {"user", "password"}) {
            if (props.getProperty(key) != null) {
                info.setProperty(key, props.getProperty(key));
            }
        }
        String url = "jdbc:h2:mem:" + name + ";IGNORE_CATALOGS=TRUE";
        NzConnection c;
        synchronized (DATABASES) {
            Db db = DATABASES.get(name);
            if (db == null || db.own.isClosed()) {
                // The first to connect makes the database and is its admin; the database then lives as long as the JVM
                db = new Db(new JdbcConnection(url + ";DB_CLOSE_DELAY=-1", info));
                try (ResultSet rs = db.own.getMetaData().getSchemas(null, "DEFINITION_SCHEMA")) {
                    if (!rs.next()) {
                        RunScript.execute(db.own, new StringReader(DefinitionSchema.SCRIPT));
                    }
                }
                DATABASES.put(name, db);
            }
            c = new NzConnection(url, info);
            c.db = db;
        }
        c.user = c.getMetaData().getUserName();
        c.session = sessionId(c);
        c.db.open.put(c.session, c);
        try (Statement st = c.createStatement()) {
            st.execute("SET SCHEMA_SEARCH_PATH DEFINITION_SCHEMA");
        }
        return c;
    }

    private static int sessionId(JdbcConnection c) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT SESSION_ID()")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Override
    public synchronized void close() throws SQLException {
        if (db != null) {
            db.open.remove(session, this);
        }
        super.close();
    }

    /** Metadata: H2's, but a column without a comment has a null REMARKS, as Netezza keeps no empty description. */
    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        DatabaseMetaData md = super.getMetaData();
        return (DatabaseMetaData) Proxy.newProxyInstance(NzConnection.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class},
                (p, m, a) -> {
                    Object r = call(md, m, a);
                    return !m.getName().equals("getColumns") ? r : Proxy.newProxyInstance(NzConnection.class.getClassLoader(),
                            new Class<?>[] {ResultSet.class}, (rp, rm, ra) -> {
                                Object v = call(r, rm, ra);
                                return "".equals(v) && "REMARKS".equalsIgnoreCase(String.valueOf(ra[0])) ? null : v;
                            });
                });
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Statements handed out: H2's, with the Netezza commands answered and first sightings recorded after each run

    private interface Make {
        Statement make() throws SQLException;
    }

    private Statement wrap(String sql, Make make) throws SQLException {
        boolean command = sql != null && COMMAND.matcher(sql).matches();
        Statement st = command ? super.createStatement() : make.make();
        Class<?> type = sql != null ? PreparedStatement.class : Statement.class;
        return (Statement) Proxy.newProxyInstance(NzConnection.class.getClassLoader(), new Class<?>[] {type},
                new Handler(st, sql));
    }

    @Override
    public Statement createStatement() throws SQLException {
        return wrap(null, super::createStatement);
    }

    @Override
    public Statement createStatement(int type, int concurrency) throws SQLException {
        return wrap(null, () -> super.createStatement(type, concurrency));
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return (PreparedStatement) wrap(sql, () -> super.prepareStatement(sql));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        return (PreparedStatement) wrap(sql, () -> super.prepareStatement(sql, type, concurrency));
    }

    private final class Handler implements InvocationHandler {
        private final Statement st;
        private final String prepared;
        private boolean answered;
        private ResultSet result;
        private SQLWarning warnings;

        Handler(Statement st, String prepared) {
            this.st = st;
            this.prepared = prepared;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            String sql = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : prepared;
            if (name.startsWith("execute") && !name.endsWith("Batch")) {
                answered = false;
                warnings = null;
                Matcher c = sql == null ? null : COMMAND.matcher(sql);
                if (c != null && c.matches()) {
                    answered = true;
                    result = answer(c);
                    switch (name) {
                        case "execute":
                            return result != null;
                        case "executeQuery":
                            if (result == null) {
                                throw new SQLException("The command gives no result set: " + sql);
                            }
                            return result;
                        case "executeLargeUpdate":
                            return 0L;
                        default:
                            return 0;
                    }
                }
            }
            if (answered && name.equals("getResultSet")) {
                return result;
            }
            if (answered && name.equals("getUpdateCount")) {
                return -1;
            }
            if (warnings != null && name.equals("getWarnings")) {
                return warnings;
            }
            if (name.equals("clearWarnings")) {
                warnings = null;
            }
            try {
                Object r = m.invoke(st, args);
                if (name.startsWith("execute") && (sql == null || !READ.matcher(sql).lookingAt())) {
                    db.track(user);
                }
                return r;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        private ResultSet answer(Matcher c) throws SQLException {
            String cmd = c.group(1).toUpperCase();
            if (cmd.startsWith("SHOW")) {
                return sessions(c.group(1));
            }
            if (cmd.startsWith("EXPLAIN")) {
                // H2's EXPLAIN takes the same form; each line of its plan becomes a warning
                try (ResultSet rs = st.executeQuery(c.group(1))) {
                    while (rs.next()) {
                        for (String line : rs.getString(1).split("\n")) {
                            if (warnings == null) {
                                warnings = new SQLWarning(line);
                            } else {
                                warnings.setNextWarning(new SQLWarning(line));
                            }
                        }
                    }
                }
                return null;
            }
            String id = c.group(2) != null ? c.group(2) : c.group(3);
            // Only sessions opened through this class on the same database name in this JVM can be
            // dropped or rolled back, so any other id, even one that SHOW SESSION ALL lists, gives
            // an SQLException; a Netezza server acts on any of its own sessions by id.
            NzConnection target = db.open.get(Integer.valueOf(id));
            if (target == null) {
                throw new SQLException("Session " + id + " is not an open session of database " + getCatalog());
            }
            if (c.group(2) != null) {
                target.close();
            } else {
                target.rollback();
            }
            return null;
        }
    }

    /** SHOW SESSION ALL: H2's sessions of this database, as far as this connection's user may see them. */
    private ResultSet sessions(String command) throws SQLException {
        SimpleResultSet out = new SimpleResultSet();
        try (PreparedStatement ps = super.prepareStatement("SELECT S.ID SESSION_ID, S.ID PID, S.USER_NAME USERNAME,"
                + " DATABASE() DBNAME, 'sql' TYPE, CAST(S.SESSION_START AS TIMESTAMP) CONNECT_TIME,"
                + " CASE WHEN S.STATEMENT IS NULL THEN 'idle' ELSE 'active' END SESSION_STATE_NAME, S.STATEMENT SQLTEXT,"
                + " L.DEF_PRIORITY PRIORITY_NAME, S.CLIENT_ADDR CLIENT_IP FROM INFORMATION_SCHEMA.SESSIONS S"
                + " LEFT JOIN DEFINITION_SCHEMA._T_USER_LIMITS L ON L.USERNAME = S.USER_NAME WHERE S.ID <> ? ORDER BY S.ID")) {
            ps.setInt(1, db.ownSession);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                int n = md.getColumnCount();
                for (int i = 1; i <= n; i++) {
                    out.addColumn(md.getColumnLabel(i), md.getColumnType(i), md.getPrecision(i), md.getScale(i));
                }
                out.addColumn("SCHEMA", Types.VARCHAR, 0, 0);
                out.addColumn("CLIENT_PID", Types.BIGINT, 0, 0);
                out.addColumn("CLIENT_OS_USERNAME", Types.VARCHAR, 0, 0);
                while (rs.next()) {
                    Object[] row = new Object[n + 3];
                    for (int i = 1; i <= n; i++) {
                        row[i - 1] = rs.getObject(i);
                    }
                    if (rs.getInt(1) == session) {
                        row[7] = command; // SQLTEXT: not the query that answers it
                    }
                    // Only the stand-in's own connections are known to be in this process, with a known schema
                    NzConnection c = db.open.get(rs.getInt(1));
                    if (c != null) {
                        row[n] = c.getSchema();
                        row[n + 1] = ProcessHandle.current().pid();
                        row[n + 2] = System.getProperty("user.name");
                    }
                    out.addRow(row);
                }
            }
        }
        return out;
    }

    // COPY ... FROM stdin over the byte methods; ints go big-endian both ways

    public synchronized void sendByte(byte bt) {
        fromClient.write(bt);
    }

    public synchronized void sendBytes(byte[] bytes, int offset, int length) {
        fromClient.write(bytes, offset, length);
    }

    public synchronized void sendInt(int value, int byteLimit) {
        for (int i = byteLimit - 1; i >= 0; i--) {
            fromClient.write(value >>> (8 * i));
        }
    }

    public synchronized void flush() throws SQLException {
        serve();
    }

    public synchronized boolean isDataAvailable(long timeoutMillis) throws SQLException {
        serve();
        return toClient.size() > 0;
    }

    public synchronized byte receiveByte() throws SQLException {
        return receiveBytes(1)[0];
    }

    public synchronized int receiveIntR(int size) throws SQLException {
        int value = 0;
        for (byte b : receiveBytes(size)) {
            value = value << 8 | (b & 0xff);
        }
        return value;
    }

    public synchronized byte[] receiveBytes(int length) throws SQLException {
        serve();
        byte[] all = toClient.toByteArray();
        if (all.length < length) {
            throw new SQLException("Server sent " + all.length + " bytes, " + length + " wanted");
        }
        toClient.reset();
        toClient.write(all, length, all.length - length);
        return Arrays.copyOf(all, length);
    }

    /** Handles every complete message or data line the client has sent. */
    private void serve() throws SQLException {
        byte[] in = fromClient.toByteArray();
        int p = 0;
        while (true) {
            if (copyInsert == null) {
                if (in.length - p < 5) {
                    break;
                }
                int len = (in[p + 1] & 0xff) << 24 | (in[p + 2] & 0xff) << 16 | (in[p + 3] & 0xff) << 8 | (in[p + 4] & 0xff);
                if (in.length - p < 1 + len) {
                    break;
                }
                query(in[p], new String(in, p + 5, len - 5, StandardCharsets.UTF_8));
                p += 1 + len;
            } else {
                int nl = p;
                while (nl < in.length && in[nl] != '\n') {
                    nl++;
                }
                if (nl == in.length) {
                    break;
                }
                row(new String(in, p, nl - p, StandardCharsets.UTF_8));
                p = nl + 1;
            }
        }
        fromClient.reset();
        fromClient.write(in, p, in.length - p);
    }

    private void query(byte type, String query) throws SQLException {
        Matcher m = COPY.matcher(query);
        if (type != 'Q' || !m.matches()) {
            reply('E', "This stand-in serves only COPY <table> FROM stdin DELIMITERS '<d>' WITH NULL AS '<marker>'");
            reply('Z', null);
            return;
        }
        try (PreparedStatement probe = super.prepareStatement("SELECT * FROM " + m.group(1))) {
            int n = probe.getMetaData().getColumnCount();
            copyInsert = super.prepareStatement("INSERT INTO " + m.group(1) + " VALUES (?" + ", ?".repeat(n - 1) + ")");
        } catch (SQLException e) {
            reply('E', e.getMessage());
            reply('Z', null);
            return;
        }
        copyDelimiter = m.group(2);
        copyNull = m.group(3);
        copyRows = 0;
        copyError = null;
        reply('G', null);
    }

    private void row(String line) throws SQLException {
        if (line.equals("\\.")) {
            reply(copyError == null ? 'C' : 'E', copyError == null ? "COPY " + copyRows : copyError.getMessage());
            reply('Z', null);
            copyInsert.close();
            copyInsert = null;
            return;
        }
        if (copyError != null) {
            return;
        }
        try {
            String[] fields = line.split(Pattern.quote(copyDelimiter), -1);
            int n = copyInsert.getParameterMetaData().getParameterCount();
            if (fields.length != n) {
                throw new SQLException("Row " + (copyRows + 1) + " has " + fields.length + " fields, the table " + n + " columns");
            }
            for (int i = 0; i < n; i++) {
                copyInsert.setString(i + 1, fields[i].equals(copyNull) ? null : unescape(fields[i]));
            }
            copyInsert.executeUpdate();
            copyRows++;
        } catch (SQLException e) {
            copyError = e;
        }
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int k = c == '\\' && i + 1 < s.length() ? "bfnrt0\\".indexOf(s.charAt(i + 1)) : -1;
            if (k >= 0) {
                b.append("\b\f\n\r\t\0\\".charAt(k));
                i++;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** A server message: type byte, an int this stand-in leaves 0, the data length, the data (text ends in a 0 byte). */
    private void reply(char type, String text) {
        byte[] data = text == null ? new byte[0] : (text + "\0").getBytes(StandardCharsets.UTF_8);
        toClient.write(type);
        for (int v : new int[] {0, data.length}) {
            for (int i = 3; i >= 0; i--) {
                toClient.write(v >>> (8 * i));
            }
        }
        toClient.write(data, 0, data.length);
    }
}
