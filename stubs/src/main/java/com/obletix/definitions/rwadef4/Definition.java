// Stand-in for the API definitions library: an internal definition (its info, contract and components).
package com.obletix.definitions.rwadef4;

public class Definition {

    public static class Info {

        public String name;

        public String description;
    }

    public Info info = new Info();

    public Contract contract = new Contract();

    public Components components = new Components();
}
