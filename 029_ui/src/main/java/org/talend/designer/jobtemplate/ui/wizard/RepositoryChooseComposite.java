/*
 * Lets a unit pick a repository connection from a combo whose first entry is empty and whose other
 * entries are the saved connection items. The choice lives in the static repositoryObjectMap
 * rather than in the widget, keyed 0 when the composite is set as source and 1 otherwise, so every
 * page and the wizard see the same choices. choose writes the map and asks the owning page to
 * refresh; refreshControl rebuilds the entries and reselects what the map holds.
 */
package org.talend.designer.jobtemplate.ui.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * Chooses the repository connection a unit's component takes its settings from. The choices of all pages are kept
 * in one map: the source's under 0, the target's under 1.
 */
public class RepositoryChooseComposite extends Composite {

    /**
     * Static, so it is shared by every instance; the wizard clears it in its constructor, and its
     * getConnection and getRepositoryObjectList read it.
     */
    public static Map<Integer, IRepositoryViewObject> repositoryObjectMap = new HashMap<Integer, IRepositoryViewObject>();

    private final boolean hide;

    private final Combo repositoryCombo;

    private final List<IRepositoryViewObject> choices = new ArrayList<>();

    private Node node;

    private boolean source;

    private boolean hidenTypeSelection;

    private BasicComponentSettingPage componentPage;

    public RepositoryChooseComposite(Composite parent, int style, Node node, boolean hide) {
        super(parent, style);
        this.node = node;
        this.hide = hide;
        setLayout(new GridLayout(2, false));
        new Label(this, SWT.NONE).setText("Repository"); //$NON-NLS-1$
        repositoryCombo = new Combo(this, SWT.READ_ONLY);
        repositoryCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        repositoryCombo.addListener(SWT.Selection, e -> choose(repositoryCombo.getSelectionIndex()));
        // A hidden composite still builds its entries; only its visibility changes, and
        // setEnableSelectButton keeps the combo disabled whenever hide is set.
        setVisible(!hide);
        refreshControl();
    }

    private int key() {
        return source ? 0 : 1;
    }

    private void choose(int index) {
        // Index 0, the empty entry, or -1 with nothing selected, clears this side's choice; index
        // k above 0 maps to choices.get(k - 1), so the combo's entry 2 stores the second
        // connection.
        if (index <= 0) {
            repositoryObjectMap.remove(key());
        } else {
            repositoryObjectMap.put(key(), choices.get(index - 1));
        }
        if (componentPage != null) {
            componentPage.refresh();
        }
    }

    /** The connections of the repository, after a first empty choice. */
    public void refreshControl() {
        choices.clear();
        repositoryCombo.removeAll();
        // The empty entry keeps combo indexes one ahead of the choices list, which choose and the
        // reselection below rely on.
        repositoryCombo.add(""); //$NON-NLS-1$
        for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (item instanceof ConnectionItem) {
                choices.add(new RepositoryViewObject(item.getProperty()));
                repositoryCombo.add(item.getProperty().getLabel());
            }
        }
        IRepositoryViewObject chosen = repositoryObjectMap.get(key());
        // A stored object whose id is no longer among the items gives indexOf -1, so the +1 lands
        // on the empty entry 0.
        repositoryCombo.select(chosen == null ? 0 : indexOf(chosen.getId()) + 1);
    }

    private int indexOf(String id) {
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Chooses the connection the parameter's repository value names, when it is one of the repository. */
    public void setValueAboutRespositoryObj(IElementParameter param) {
        Object value = param.getValue();
        // The value's text form is matched against the ids of the listed connections; a value
        // naming none of them leaves the current choice untouched.
        int index = value == null ? -1 : indexOf(String.valueOf(value));
        if (index >= 0) {
            repositoryCombo.select(index + 1);
            choose(index + 1);
        }
    }

    public ConnectionItem getConnectionItem() {
        IRepositoryViewObject chosen = repositoryObjectMap.get(key());
        return chosen == null ? null : (ConnectionItem) chosen.getProperty().getItem();
    }

    @Override
    public void update() {
        refreshControl();
        super.update();
    }

    public void setSource(boolean source) {
        // Refreshing after the switch makes the combo show the choice stored under the new key,
        // since source and target share one map.
        this.source = source;
        refreshControl();
    }

    public void setComponentPage(BasicComponentSettingPage componentPage) {
        this.componentPage = componentPage;
    }

    public void setHidenTypeSelection(boolean hidenTypeSelection) {
        this.hidenTypeSelection = hidenTypeSelection;
    }

    public boolean isHidenTypeSelection() {
        return hidenTypeSelection;
    }

    public void setEnableSelectButton(boolean enable) {
        repositoryCombo.setEnabled(enable && !hide);
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }
}
