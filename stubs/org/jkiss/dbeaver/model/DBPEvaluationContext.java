// Stand-in for the host tool's DBPEvaluationContext.
package org.jkiss.dbeaver.model;

public enum DBPEvaluationContext {
    DML,
    DDL
}
