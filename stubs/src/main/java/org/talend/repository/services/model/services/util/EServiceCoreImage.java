// Stand-in for the studio host: the images of the data services.
package org.talend.repository.services.model.services.util;

import org.talend.commons.ui.runtime.image.IImage;

public enum EServiceCoreImage implements IImage {
    SERVICE_WIZ("/icons/service_wiz.png");

    private final String path;

    EServiceCoreImage(String path) {
        this.path = path;
    }

    @Override
    public Class<?> getLocation() {
        return EServiceCoreImage.class;
    }

    @Override
    public String getPath() {
        return path;
    }
}
