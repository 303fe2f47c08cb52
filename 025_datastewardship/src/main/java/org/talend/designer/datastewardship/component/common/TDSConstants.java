/*
 * String keys for component parameters. TDSUtil reads connection and campaign values through them,
 * the connection.* set or the TDS_* set for DQ components, and CampaignController reads and writes
 * the campaign name and label under them.
 */
package org.talend.designer.datastewardship.component.common;

public class TDSConstants {

    // Component parameters
    public static final String PARAM_URL = "connection.url";

    public static final String PARAM_USERNAME = "connection.username";

    public static final String PARAM_PASSWORD = "connection.password";

    public static final String FIELD_CAMPAIGN_NAME = "campaignName";
    
    public static final String FIELD_CAMPAIGN_LABEL = "campaignLabel";

    // Shared parameter for DQ components
    public static final String TDS_URL = "TDS_URL";

    public static final String TDS_USERNAME = "TDS_USERNAME";

    public static final String TDS_PASSWORD = "TDS_PASSWORD";
    
    public static final String TDS_CAMPAIGN = "TDS_CAMPAIGN";
    
    public static final String TDS_LABEL = "TDS_LABEL";
}
