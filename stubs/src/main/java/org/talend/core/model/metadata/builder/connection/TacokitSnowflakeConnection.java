// Stand-in for the studio host: a Snowflake connection of the component framework kind.
package org.talend.core.model.metadata.builder.connection;

public interface TacokitSnowflakeConnection extends TacokitDatabaseConnection {

    String getAccount();

    String getWareHouse();

    String getDatabase();

    String getSchema();

    String getRole();

    String getAuthType();

    String getUserId();

    String getKeyAlias();

    String getClientId();

    String getOAuthGrantType();

    String getOAuthScope();

    String getOauthTokenEndpoint();

    String getOAuthUserName();

    Boolean getAutoCommit();

    Integer getLoginTimeout();

    String getURLSuffix();
}
