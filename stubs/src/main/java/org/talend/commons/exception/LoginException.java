// Stand-in for the studio host: TODO.
package org.talend.commons.exception;

public class LoginException {
}
