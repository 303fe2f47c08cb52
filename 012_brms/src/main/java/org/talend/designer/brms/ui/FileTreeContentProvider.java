/*
 * Feeds a JFace tree viewer with WebDAV resources and shows only folders and files whose names end
 * in ".jar". The viewer input is a List whose items become the root nodes. Each WebdavResource
 * node is expanded by asking the server for its child resources. hasChildren repeats the same
 * server query and filter, so opening a node lists its folder twice. No parent links are kept, so
 * getParent gives null for every element.
 */
package org.talend.designer.brms.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavResources;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;

public class FileTreeContentProvider implements ITreeContentProvider {

    @Override
    public void dispose() {

    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        // Any element that is not a WebdavResource gets null rather than an array, so only
        // resource nodes can be expanded.
        if (parentElement instanceof WebdavResource) {
            List<WebdavResource> list = new ArrayList<WebdavResource>();
            // On an HTTP or I/O failure the error goes to the shared handler, and the children
            // gathered before the failure are still returned.
            try {
                WebdavResources rs = ((WebdavResource) parentElement).getChildResources();
                for (String s : rs.list()) {
                    if (rs.getResource(s).isCollection()) {
                        list.add(rs.getResource(s));
                    } else {
                        // Non-folder entries are kept only on a case-sensitive ".jar" suffix:
                        // "rules.jar" is listed, while "rules.xml" and "RULES.JAR" are dropped.
                        if (s.endsWith(".jar")) {
                            list.add(rs.getResource(s));
                        }
                    }
                }
            } catch (HttpException e) {
                ExceptionHandler.process(e);
            } catch (IOException e) {
                ExceptionHandler.process(e);
            }
            return list.toArray();
        }
        return null;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // Only a List input yields roots; any other input gives null.
        if (inputElement instanceof List) {
            @SuppressWarnings("unchecked")
            List<WebdavResource> list = (List<WebdavResource>) inputElement;
            return list.toArray();
        }
        return null;
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof WebdavResource) {
            List<WebdavResource> list = new ArrayList<WebdavResource>();
            try {
                WebdavResources rs = ((WebdavResource) element).getChildResources();
                // Returns true at the first folder or ".jar" entry without scanning the rest. A
                // node whose query fails or finds nothing visible reports false.
                for (String s : rs.list()) {
                    if (rs.getResource(s).isCollection()) {
                        return true;
                    }else{
                        if(s.endsWith(".jar")){
                            return true;
                        }
                    }
                }
            } catch (HttpException e) {
                ExceptionHandler.process(e);
            } catch (IOException e) {
                ExceptionHandler.process(e);
            }
            if (list.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
