// Stand-in for the studio host: TODO.
package org.talend.repository;

public class RepositoryWorkUnit {
}
