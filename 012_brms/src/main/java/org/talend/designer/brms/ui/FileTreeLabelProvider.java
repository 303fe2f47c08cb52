/*
 * Labels WebDAV tree nodes with the resource's display name and uses the default JFace label for
 * any other element.
 */
package org.talend.designer.brms.ui;

import org.apache.webdav.lib.WebdavResource;
import org.eclipse.jface.viewers.LabelProvider;

public class FileTreeLabelProvider extends LabelProvider{
    public String getText(Object element) {  
        if(element instanceof WebdavResource){
        WebdavResource resource = (WebdavResource) element;  
        return resource.getDisplayName();  
        }
        return super.getText(element);
   }  

}
