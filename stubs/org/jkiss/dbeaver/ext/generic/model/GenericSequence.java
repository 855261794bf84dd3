// Stand-in for the host tool's GenericSequence.
package org.jkiss.dbeaver.ext.generic.model;

public class GenericSequence extends GenericObject<GenericStructContainer> {

    public GenericSequence(GenericStructContainer container, String name, String description) {
        super(container, name, description);
    }
}
