// Stand-in for the host tool's DBObjectNameCaseTransformer.
package org.jkiss.dbeaver.model.impl;

import java.util.Locale;

import org.jkiss.dbeaver.model.DBPDataSource;

public class DBObjectNameCaseTransformer {

    /**
     * A name that the server would keep without quotes is given in the case that it stores (upper case);
     * any other name stays as written.
     */
    public static String transformName(DBPDataSource dataSource, String name) {
        return name.matches("[A-Za-z_][A-Za-z0-9_$]*") ? name.toUpperCase(Locale.ENGLISH) : name;
    }
}
