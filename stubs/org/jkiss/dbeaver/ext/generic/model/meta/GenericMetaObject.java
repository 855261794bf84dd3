// Stand-in for the host tool's GenericMetaObject: the meta model's description of a kind of object.
package org.jkiss.dbeaver.ext.generic.model.meta;

public class GenericMetaObject {

    private final GenericMetaModel model;

    public GenericMetaObject(GenericMetaModel model) {
        this.model = model;
    }

    public GenericMetaModel getModel() {
        return model;
    }
}
