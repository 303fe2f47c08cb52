/*
 * Holds one SSL property: the id of the SSL configuration it belongs to, a name, a value and a
 * password flag. It can encrypt or decrypt a value through an EncryptionHelper that is created on
 * first use and then kept for the instance's lifetime.
 */
package org.talend.designer.runprocess.remote.model;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.repository.remoteprovider.EncryptionHelper;

public class SslParameter {

    private String sslId;

    private String propertyName;

    private String propertyValue;

    private boolean isPassword;

    /**
     * Starts null and is filled by getEncryptionHelper, so plain beans created for table loading
     * never build a helper unless they encrypt or decrypt.
     */
    private EncryptionHelper encryptionHelper;

    public SslParameter() {
	this(null, null, null, false);
    }

    public SslParameter(String sslId, String propertyName, String propertyValue, boolean isPassword) {
	this.sslId = sslId;
	this.propertyName = propertyName;
	this.propertyValue = propertyValue;
	this.isPassword = isPassword;
    }

    public String getSslId() {
	return sslId;
    }

    public void setSslId(String sslId) {
	this.sslId = sslId;
    }

    public String getPropertyName() {
	return propertyName;
    }

    public void setPropertyName(String propertyName) {
	this.propertyName = propertyName;
    }

    public String getPropertyValue() {
	return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
	this.propertyValue = propertyValue;
    }

    public boolean isPassword() {
	return isPassword;
    }

    public void setIsPassword(boolean isPassword) {
	this.isPassword = isPassword;
    }

    public String encrypt(String value) {
	return getEncryptionHelper().encrypt(value);
    }

    /**
     * Never throws: if decryption throws anything, the error is reported and the input comes back
     * unchanged. A null result is also replaced by the input.
     */
    public String decrypt(String value) {
	String decryptedValue = value;
	try {
	    decryptedValue = getEncryptionHelper().decrypt(value);
	} catch (Throwable e) {
	    ExceptionHandler.process(e);
	}
	if (decryptedValue == null) {
	    decryptedValue = value;
	}
	return decryptedValue;
    }

    /**
     * Creates the helper on first call and reuses it afterwards; this check is not synchronized.
     */
    private EncryptionHelper getEncryptionHelper() {
	if (encryptionHelper == null) {
	    encryptionHelper = EncryptionHelper.newInstance();
	}
	return encryptionHelper;
    }

}
