// Stand-in for the host tool's DBDFormatSettings: the user's data format preferences.
package org.jkiss.dbeaver.model.data;

public interface DBDFormatSettings {
}
