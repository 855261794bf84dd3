/*
 * Checks two things about opening a database through the provider. It must show up as exactly one
 * NetezzaGenericDatabase catalog named after the URL's database. A URL that no JDBC driver accepts
 * must make connect fail with a DBException whose message carries the driver manager's error.
 */
package com.renritor.db.netezza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.db.netezza.model.NetezzaDataSourceExt;
import com.renritor.db.netezza.model.NetezzaGenericDatabase;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;
import org.junit.jupiter.api.Test;

class DataSourceTest {

    @Test
    void connectsAndListsDatabases() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("CONNECT_DB");

        assertEquals(1, dataSource.getCatalogs().size());
        assertInstanceOf(NetezzaGenericDatabase.class, dataSource.getCatalogs().get(0));
        assertEquals("CONNECT_DB", dataSource.getCatalogs().get(0).getName());
        // Pins the provider's feature value, so any change to it fails this test.
        assertEquals(3L, DataSourceProviderRegistry.getInstance().getDataSourceProvider("netezza").getInstance().getFeatures());
    }

    @Test
    void urlThatNoDriverTakesFailsWithTheConnectionError() {
        DBException error = assertThrows(DBException.class,
            () -> TestDatabase.connect(new DBPConnectionConfiguration("jdbc:nowhere://localhost/X", "ADMIN", "password")));
        // The full message is passed as the failure text so a mismatch shows what was actually
        // thrown.
        assertTrue(error.getMessage().contains("No suitable driver"), error.getMessage());
    }
}
