// Stand-in for the API definitions library: the contract of an internal definition (base URLs, resources and the
// media types it declares for all operations).
package com.obletix.definitions.rwadef4;

import java.util.ArrayList;
import java.util.List;

import com.obletix.definitions.rwadef4.technical.UuidMap;

public class Contract {

    public static class BaseUrl {

        public String url;
    }

    public UuidMap<BaseUrl> baseUrls = new UuidMap<>();

    public UuidMap<Resource> resources = new UuidMap<>();

    public List<String> mediaTypes = new ArrayList<>();
}
