// Stand-in for the base Netezza module's NetezzaMetaModel, the generic meta model that the plug-in extends.
package org.jkiss.dbeaver.ext.netezza.model;

import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;

public abstract class NetezzaMetaModel extends GenericMetaModel {
}
