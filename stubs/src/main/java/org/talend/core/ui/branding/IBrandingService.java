// Stand-in for the studio host: the product's branding (names, licence header of generated code).
package org.talend.core.ui.branding;

import org.talend.core.IService;

public interface IBrandingService extends IService {
}
