package org.talend.designer.components.ipaas.preferences;

/**
 * Keys and defaults for the Integration Cloud connection settings, shared by the initializer and
 * the preference page so both address the same store entries.
 */
public interface PreferenceConstants {
   
   /** The preference key for the Integration Cloud Service URL.*/
   public static final String SERVICE_URL = "ipaas_service_url";
   
   /** The default value for the Integration Cloud Service URL.*/ 
   public static final String SERVICE_URL_DEFAULT = "https://integrationcloud.example/ipaas-services/services/inventory";
   
   /** The default value for the Integration Cloud username.*/
   public static final String SERVICE_USERNAME_DEFAULT = "user@account";

   /** The default value for the Integration Cloud password.*/
   public static final String SERVICE_PASSWORD_DEFAULT = "password";
   
   
   /** The preference key for the Integration Cloud username.*/
   public static final String SERVICE_USERNAME = "service_username";
   
   /** The preference key for the Integration Cloud password.*/
   public static final String SERVICE_PASSWORD = "service_password";
   
   /** The preference key deciding whether publishing is accelerated.*/
   public static final String SERVICE_ACCELERATE = "service_accelerate";
}
