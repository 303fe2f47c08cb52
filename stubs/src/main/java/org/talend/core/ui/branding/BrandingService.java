// Stand-in for the studio host: the product's branding, named by the settings studio.product.name and studio.product.acronym.
package org.talend.core.ui.branding;

public class BrandingService extends AbstractBrandingService {

    @Override
    public String getFullProductName() {
        return System.getProperty("studio.product.name", "Data Integration Studio"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getAcronym() {
        return System.getProperty("studio.product.acronym", "DI"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
