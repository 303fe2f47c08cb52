// Stand-in for the studio host: the product's branding.
package org.talend.core.ui.branding;

import org.talend.core.IService;

public interface IBrandingService extends IService {

    String getFullProductName();

    String getAcronym();
}
