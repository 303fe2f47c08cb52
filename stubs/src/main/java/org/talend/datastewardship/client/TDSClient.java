// Stand-in for the stewardship client library: the calls the components make on the stewardship service.
package org.talend.datastewardship.client;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface TDSClient {

    void login() throws IOException;

    void logout();

    /** The campaigns, each as its JSON fields (taskType, name, label, creationDate, recordStructureName, ...). */
    List<Map<String, Object>> getCampaigns(boolean owned) throws IOException;

    CampaignDetail fetchCampaignDetail(String campaignName) throws IOException;
}
