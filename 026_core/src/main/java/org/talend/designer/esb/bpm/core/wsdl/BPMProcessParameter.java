package org.talend.designer.esb.bpm.core.wsdl;

import java.util.ArrayList;
import java.util.List;

/**
 * Values that BPMWSDLGenerator puts into the WSDL template. String.replace throws
 * NullPointerException on a null replacement, so processName, serviceRequestElement,
 * serviceReponseElement, portTypeName, operationName, namespace and serviceURI must all be set
 * before generating.
 */
public class BPMProcessParameter {

    /**
     * Null until the getter or setProcessDatas assigns it. The getter then creates an empty list.
     */
    private List<BPMProcessData> processDatas;

    /**
     * Replaces %SERVICE_NAME%. The two-argument generateWSDLContent puts its serviceName here.
     */
    private String processName;

    private String processVersion;

    private String serviceName;

    /**
     * Replaces %NAME_SPACE_URI% in the template.
     */
    private String namespace;

    /**
     * Replaces %PORT_TYPE_NAME% in the template.
     */
    private String portTypeName;

    /**
     * Replaces %OPERATION_NAME% in the template.
     */
    private String operationName;

    private String jobName;

    /**
     * Replaces %REQUEST_NAME% in the template.
     */
    private String serviceRequestElement;

    /**
     * Replaces %RESPONSE_NAME% in the template.
     */
    private String serviceReponseElement;

    private String jobPath;

    private int sourceType;

    private String barFilePath;

    private String httpAddress;

    private String userName;

    private boolean isSoap;

    private String password;

    /**
     * Replaces %SERVICE_URI% in the template.
     */
    private String serviceURI;
    
    private String endpointURI;

    private String uriPattern;
    

    public boolean isSoap() {
        return isSoap;
    }

    public void setSoap(final boolean isSoap) {
        this.isSoap = isSoap;
    }

    /**
     * @return the endpointURI
     */
    public String getEndpointURI() {
        return endpointURI;
    }

    /**
     * @param endpointURI the endpointURI to set
     */
    public void setEndpointURI(final String endpointURI) {
        this.endpointURI = endpointURI;
    }

    public String getUriPattern() {
        return uriPattern;
    }

    public void setUriPattern(String uriPattern) {
        this.uriPattern = uriPattern;
    }

    /**
     * Constructor.
     */
    public BPMProcessParameter() {
    }

    /**
     * Getter for jobName.
     * 
     * @return the jobName
     */
    public String getJobName() {
        return this.jobName;
    }

    /**
     * Getter for jobPath.
     * 
     * @return the jobPath
     */
    public String getJobPath() {
        return this.jobPath;
    }

    /**
     * Getter for namespace.
     * 
     * @return the namespace
     */
    public String getNamespace() {
        return this.namespace;
    }

    /**
     * Getter for operationName.
     * 
     * @return the operationName
     */
    public String getOperationName() {
        return this.operationName;
    }

    /**
     * Getter for portTypeName.
     * 
     * @return the portTypeName
     */
    public String getPortTypeName() {
        return this.portTypeName;
    }

    /**
     * Getter for processDatas.
     * 
     * @return the processDatas
     */
    public List<BPMProcessData> getProcessDatas() {
        // Never returns null, even after setProcessDatas(null). The returned list is this object's
        // own list, so adding to it changes what the generator emits.
        if (processDatas == null) {
            processDatas = new ArrayList<BPMProcessData>();
        }
        return this.processDatas;
    }

    /**
     * Getter for processName.
     * 
     * @return the processName
     */
    public String getProcessName() {
        return this.processName;
    }

    /**
     * Getter for processVersion.
     * 
     * @return the processVersion
     */
    public String getProcessVersion() {
        return this.processVersion;
    }

    /**
     * Getter for serviceName.
     * 
     * @return the serviceName
     */
    public String getServiceName() {
        return this.serviceName;
    }

    /**
     * Getter for serviceReponseElement.
     * 
     * @return the serviceReponseElement
     */
    public String getServiceReponseElement() {
        return this.serviceReponseElement;
    }

    /**
     * Getter for serviceRequestElement.
     * 
     * @return the serviceRequestElement
     */
    public String getServiceRequestElement() {
        return this.serviceRequestElement;
    }

    /**
     * Sets the jobName.
     * 
     * @param jobName
     *            the jobName to set
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * Sets the jobPath.
     * 
     * @param jobPath
     *            the jobPath to set
     */
    public void setJobPath(String jobPath) {
        this.jobPath = jobPath;
    }

    /**
     * Sets the namespace.
     * 
     * @param namespace
     *            the namespace to set
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Sets the operationName.
     * 
     * @param operationName
     *            the operationName to set
     */
    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /**
     * Sets the portTypeName.
     * 
     * @param portTypeName
     *            the portTypeName to set
     */
    public void setPortTypeName(String portTypeName) {
        this.portTypeName = portTypeName;
    }

    /**
     * Sets the processDatas.
     * 
     * @param processDatas
     *            the processDatas to set
     */
    public void setProcessDatas(List<BPMProcessData> processDatas) {
        this.processDatas = processDatas;
    }

    /**
     * Sets the processName.
     * 
     * @param processName
     *            the processName to set
     */
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Sets the processVersion.
     * 
     * @param processVersion
     *            the processVersion to set
     */
    public void setProcessVersion(String processVersion) {
        this.processVersion = processVersion;
    }

    /**
     * Sets the serviceName.
     * 
     * @param serviceName
     *            the serviceName to set
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Sets the serviceReponseElement.
     * 
     * @param serviceReponseElement
     *            the serviceReponseElement to set
     */
    public void setServiceReponseElement(String serviceReponseElement) {
        this.serviceReponseElement = serviceReponseElement;
    }

    /**
     * Sets the serviceRequestElement.
     * 
     * @param serviceRequestElement
     *            the serviceRequestElement to set
     */
    public void setServiceRequestElement(String serviceRequestElement) {
        this.serviceRequestElement = serviceRequestElement;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public void setBarFilePath(String barFilePath) {
        this.barFilePath = barFilePath;
    }

    public String getBarFilePath() {
        return this.barFilePath;
    }

    public void setHttpAddress(String restAddress) {
        this.httpAddress = restAddress;
    }

    public String getHttpAddress() {
        return this.httpAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServiceURI(String serviceURI) {
        this.serviceURI = serviceURI;
    }

    public String getServiceURI() {
        return serviceURI;
    }
}
