// Stand-in for the studio host: an image of a plug-in, found relative to a class.
package org.talend.commons.ui.runtime.image;

public interface IImage {

    Class<?> getLocation();

    String getPath();
}
