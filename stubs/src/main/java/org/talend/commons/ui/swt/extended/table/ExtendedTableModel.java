// Stand-in for the studio host's table library: the list of beans a table shows; listeners hear of each change.
package org.talend.commons.ui.swt.extended.table;

import java.util.ArrayList;
import java.util.List;

public class ExtendedTableModel<B> {

    private String name;

    private List<B> beans = new ArrayList<>();

    private final List<Runnable> listeners = new ArrayList<>();

    public ExtendedTableModel() {
    }

    public ExtendedTableModel(String name) {
        this.name = name;
    }

    public ExtendedTableModel(String name, List<B> dataList) {
        this.name = name;
        this.beans = dataList;
    }

    public String getName() {
        return name;
    }

    /** A new bean for a row read from storage or added by the user; the models of the plug-ins give it. */
    public B createBeanInstance() {
        return null;
    }

    /** The model shows and edits that list from now on. */
    public void registerDataList(List<B> dataList) {
        beans = dataList;
        fireChanged();
    }

    public List<B> getBeansList() {
        return beans;
    }

    public void add(B bean) {
        beans.add(bean);
        fireChanged();
    }

    public void addModifiedListener(Runnable listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
