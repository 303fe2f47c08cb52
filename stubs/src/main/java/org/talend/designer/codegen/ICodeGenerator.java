// Stand-in for the studio host: a code generator of one job.
package org.talend.designer.codegen;

import org.talend.commons.exception.SystemException;

public interface ICodeGenerator {

    String generateProcessCode() throws SystemException;
}
