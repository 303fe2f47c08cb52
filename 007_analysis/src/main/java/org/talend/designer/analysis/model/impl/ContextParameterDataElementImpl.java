package org.talend.designer.analysis.model.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.language.LanguageManager;
import org.talend.core.model.metadata.types.JavaType;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.properties.Item;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.ParameterValueUtil;
import org.talend.designer.analysis.model.ContextParameterDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.tools.FormatManager;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Context Parameter Data Element</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link org.talend.designer.analysis.model.impl.ContextParameterDataElementImpl#getJobParam
 * <em>Job Param</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ContextParameterDataElementImpl#getRepositoryParam
 * <em>Repository Param</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ContextParameterDataElementImpl#isSimple
 * <em>Simple</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class ContextParameterDataElementImpl extends DataElementImpl implements ContextParameterDataElement {

    /**
     * The default value of the '{@link #getJobParam() <em>Job Param</em>}'
     * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getJobParam()
     * @generated
     * @ordered
     */
    protected static final Object JOB_PARAM_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJobParam() <em>Job Param</em>}'
     * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getJobParam()
     * @generated
     * @ordered
     */
    protected Object jobParam = JOB_PARAM_EDEFAULT;

    /**
     * The default value of the '{@link #getRepositoryParam()
     * <em>Repository Param</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getRepositoryParam()
     * @generated
     * @ordered
     */
    protected static final Object REPOSITORY_PARAM_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRepositoryParam()
     * <em>Repository Param</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getRepositoryParam()
     * @generated
     * @ordered
     */
    protected Object repositoryParam = REPOSITORY_PARAM_EDEFAULT;

    /**
     * The default value of the '{@link #isSimple() <em>Simple</em>}' attribute.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #isSimple()
     * @generated
     * @ordered
     */
    protected static final boolean SIMPLE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isSimple() <em>Simple</em>}' attribute.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #isSimple()
     * @generated
     * @ordered
     */
    protected boolean simple = SIMPLE_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected ContextParameterDataElementImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.CONTEXT_PARAMETER_DATA_ELEMENT;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public Object getJobParam() {
        return jobParam;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public void setJobParam(Object newJobParam) {
        Object oldJobParam = jobParam;
        jobParam = newJobParam;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                    DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM,
                    oldJobParam, jobParam));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public Object getRepositoryParam() {
        return repositoryParam;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public void setRepositoryParam(Object newRepositoryParam) {
        Object oldRepositoryParam = repositoryParam;
        repositoryParam = newRepositoryParam;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                    DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM,
                    oldRepositoryParam, repositoryParam));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public boolean isSimple() {
        return simple;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public void setSimple(boolean newSimple) {
        boolean oldSimple = simple;
        simple = newSimple;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                    DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE,
                    oldSimple, simple));
    }

    public String getName() {
        if (getJobParam() != null) {
            return getParamName(getJobParam());
        }

        return getParamName(getRepositoryParam());
    }

    public void setParameters(Object jobParam, Object repositoryParam) {
        if (repositoryParam != null) {

            if (!(repositoryParam instanceof ContextParameterType)) {
                throw new IllegalArgumentException(
                        "the repositoryParam must be type of ContextParameterType");
            }
        }
        setRepositoryParam(repositoryParam);

        setJobParam(jobParam);

        setTitle(getParamName(getJobParam()));
        setEnableHover(true);

        if (getJobParam() != null) {
            setName(getParamName(getJobParam()));
        } else {
            setName(getParamName(getRepositoryParam()));
        }
    }

    public String getParamName(Object param) {

        if (param instanceof IContextParameter) {
            return ((IContextParameter) param).getName();
        }

        if (param instanceof ContextParameterType) {
            return ((ContextParameterType) param).getName();
        }
        return "";

    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM:
            return getJobParam();
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM:
            return getRepositoryParam();
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE:
            return isSimple();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM:
            setJobParam(newValue);
            return;
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM:
            setRepositoryParam(newValue);
            return;
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE:
            setSimple((Boolean) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM:
            setJobParam(JOB_PARAM_EDEFAULT);
            return;
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM:
            setRepositoryParam(REPOSITORY_PARAM_EDEFAULT);
            return;
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE:
            setSimple(SIMPLE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM:
            return JOB_PARAM_EDEFAULT == null ? jobParam != null
                    : !JOB_PARAM_EDEFAULT.equals(jobParam);
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM:
            return REPOSITORY_PARAM_EDEFAULT == null ? repositoryParam != null
                    : !REPOSITORY_PARAM_EDEFAULT.equals(repositoryParam);
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE:
            return simple != SIMPLE_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public String getTypeString() {
        return "Var";
    }

    @Override
    public String getToolTipText() {
        Object jobParameter = getJobParam();
        ContextParameterType repositoryParameter = (ContextParameterType) getRepositoryParam();

        boolean allSame = false;
        if (getType(jobParameter).equals(getType(repositoryParameter))
                && getValue(jobParameter).equals(getValue(repositoryParameter))
                && getPromptString(jobParameter).equals(
                        getPromptString(repositoryParameter))
                && getComment(jobParameter).equals(getComment(repositoryParameter))) {
            allSame = true;
        }

        if (repositoryParameter == null || allSame) {

            Map<String, Object> columnInfo = new LinkedHashMap<String, Object>();
            columnInfo.put("Name", getParamName(jobParameter));
            columnInfo.put("Type", getType(jobParameter));
            columnInfo.put("Script Code", getCodeScript(jobParameter));
            if (!isSimple()) {
                // value
                columnInfo.put("Value", getValue(jobParameter, true));
                // prompt
                columnInfo.put("Prompt", getPromptString(jobParameter));
            }
            columnInfo.put("Comment", getComment(jobParameter));

            return FormatManager.formatHorizontalTable(columnInfo, 1);

        } else { // not same

            List<Map<String, Object>> tables = new ArrayList<Map<String, Object>>();
            tables.add(createLineMap("Name", getParamName(jobParameter),
                    getParamName(repositoryParameter)));

            tables.add(createLineMap("Type", getType(jobParameter),
                    getType(repositoryParameter)));

            tables.add(createLineMap("Script Code", getCodeScript(jobParameter),
                    getCodeScript(repositoryParameter)));
            if (!isSimple()) {
                // value
                tables.add(createLineMap("Value", getValue(jobParameter, true),
                        getValue(repositoryParameter, true)));
                // prompt
                tables.add(createLineMap("Prompt", getPromptString(jobParameter),
                        getPromptString(repositoryParameter)));
            }
            tables.add(createLineMap("Comment", getComment(jobParameter),
                    getComment(repositoryParameter)));
            return FormatManager.formatTable(tables, 0);

        }
    }

    private Map<String, Object> createLineMap(String firstValue, String secondValue,
            String thirdValue) {
        String second = "From job";
        String third = "From context";

        Item jobItem = (Item) getJobItem();
        if (jobItem != null) {
            String jobLabel = jobItem.getProperty().getLabel();
            second = second + "(" + jobLabel + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        Item analysisItem = (Item) getAnalysisItem();
        if (analysisItem != null) {
            String contextLabel = analysisItem.getProperty().getLabel();
            third = third + "(" + contextLabel + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        Map<String, Object> columnInfo = new HashMap<String, Object>();
        columnInfo.put("", firstValue);
        columnInfo.put(second, secondValue);
        columnInfo.put(third, thirdValue);
        return columnInfo;
    }

    private String getType(Object param) {
        String talendType = null;
        if (param instanceof IContextParameter) {
            talendType = (((IContextParameter) param).getType());
        } else if (param instanceof ContextParameterType) {
            talendType = ((ContextParameterType) param).getType();
        }

        if (talendType != null && LanguageManager.getCurrentLanguage() == ECodeLanguage.JAVA) {
            try {
                JavaType javaType = JavaTypesManager.getJavaTypeFromId(talendType);
                if (javaType != null) {
                    talendType = javaType.getLabel();
                }
            } catch (Exception e) {
            }
        }

        if (talendType != null) {
            return talendType;
        }

        return "";

    }

    private String getCodeScript(Object param) {
        return ContextParameterUtils.getNewScriptCode(getParamName(param),
                LanguageManager.getCurrentLanguage());
    }

    private String getComment(Object param) {
        if (param instanceof IContextParameter) {
            return ((IContextParameter) param).getComment();

        }
        if (param instanceof ContextParameterType) {
            return ((ContextParameterType) param).getComment();
        }

        return "";
    }

    private String getValue(Object param) {
        return getValue(param, false);
    }

    private String getValue(Object param, boolean display) {
        String value = null;
        if (param instanceof IContextParameter) {
            if (display) {
                value = ParameterValueUtil.getValue4Doc(((IContextParameter) param));
            } else {
                value = ParameterValueUtil.getEncryptValue(((IContextParameter) param));
            }

        } else if (param instanceof ContextParameterType) {
            if (display) {
                value = ParameterValueUtil.getValue4Doc(((ContextParameterType) param));
            } else {
                value = (((ContextParameterType) param).getValue());
            }

        }

        if (value != null) {
            return value;
        }

        return "";
    }

    private String getPromptString(Object param) {
        String prompt = null;
        boolean checked = false;
        if (param instanceof IContextParameter) {
            prompt = ((IContextParameter) param).getPrompt();
            checked = ((IContextParameter) param).isPromptNeeded();

        } else if (param instanceof ContextParameterType) {
            prompt = ((ContextParameterType) param).getPrompt();
            checked = ((ContextParameterType) param).isPromptNeeded();
        }

        if (prompt != null) {
            String checkStr = "No";
            if (checked) {
                checkStr = "Yes";
            }
            return prompt + " (" + checkStr + ")";

        }

        return "";

    }

}
