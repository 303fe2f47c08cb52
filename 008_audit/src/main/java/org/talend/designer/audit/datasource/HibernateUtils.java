/*
 * Opens the audit database and runs short units of work on it. init first connects over plain JDBC
 * to run every statement of the bundled audit.sql script, then builds a Hibernate session factory
 * from the same URL, driver and credentials, with the entity classes listed in ENTITIES. That
 * static factory is the state the other methods share: getAll, retrieveObjectByName, add, update
 * and delete all go through inSession, which refuses to run before init has succeeded or after
 * close. Every failure, from the driver lookup to a query, reaches callers as a BusinessException.
 */
package org.talend.designer.audit.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.talend.commons.exception.BusinessException;
import org.talend.designer.audit.datasource.model.Audit;
import org.talend.designer.audit.datasource.model.Branch;
import org.talend.designer.audit.datasource.model.Calendar;
import org.talend.designer.audit.datasource.model.Component;
import org.talend.designer.audit.datasource.model.Indicator;
import org.talend.designer.audit.datasource.model.IndicatorValue;
import org.talend.designer.audit.datasource.model.Job;
import org.talend.designer.audit.datasource.model.Level;
import org.talend.designer.audit.datasource.model.Metadata;
import org.talend.designer.audit.datasource.model.Project;
import org.talend.designer.audit.datasource.model.Range;
import org.talend.designer.audit.datasource.model.Report;
import org.talend.designer.audit.datasource.model.Section;
import org.talend.designer.audit.datasource.model.SqliteSequence;
import org.talend.designer.audit.datasource.model.Status;
import org.talend.designer.audit.datasource.model.Subjob;
import org.talend.designer.audit.datasource.model.Trigger;
import org.talend.designer.audit.datasource.model.Type;
import org.talend.designer.audit.datasource.model.Version;

/**
 * The audit database through Hibernate: init creates the schema (audit.sql) where it is missing and opens the session
 * factory; each call then runs in its own session and transaction.
 */
public final class HibernateUtils {

    /**
     * The mapped entity classes, 19 of them. IndicatorValueId is not listed, because Hibernate
     * reaches it as the embedded id of IndicatorValue.
     */
    private static final Class<?>[] ENTITIES = { Audit.class, Branch.class, Calendar.class, Component.class, Indicator.class,
            IndicatorValue.class, Job.class, Level.class, Metadata.class, Project.class, Range.class, Report.class,
            Section.class, SqliteSequence.class, Status.class, Subjob.class, Trigger.class, Type.class, Version.class };

    /**
     * Null until init succeeds. Each later successful init replaces it, and close closes it
     * without setting it back to null.
     */
    private static SessionFactory sessionFactory;

    private HibernateUtils() {
    }

    /**
     * Returns null before init has succeeded, and a closed factory after close.
     */
    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public static void init(String url, String driverClassName, String userName, String password) throws BusinessException {
        try {
            // Loads the driver class so DriverManager can find it. An unknown name ends as a
            // BusinessException.
            Class.forName(driverClassName);
            try (Connection conn = DriverManager.getConnection(url, userName, password);
                    InputStream in = HibernateUtils.class.getResourceAsStream("audit.sql")) {
                // Removes each line that begins with two dashes, so a line such as "-- tables;"
                // before "CREATE TABLE a (x int);" cannot add a statement split of its own.
                String script = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
                try (Statement statement = conn.createStatement()) {
                    // Each semicolon ends a statement and blank pieces are skipped, so the
                    // whitespace after the last semicolon runs nothing. The JDBC connection is
                    // closed before Hibernate opens its own.
                    for (String sql : script.split(";")) {
                        if (!sql.isBlank()) {
                            statement.execute(sql);
                        }
                    }
                }
            }
            Configuration configuration = new Configuration();
            configuration.setProperty("hibernate.connection.driver_class", driverClassName);
            configuration.setProperty("hibernate.connection.url", url);
            // Null credentials become empty strings, because a Properties value cannot be null.
            configuration.setProperty("hibernate.connection.username", userName == null ? "" : userName);
            configuration.setProperty("hibernate.connection.password", password == null ? "" : password);
            for (Class<?> entity : ENTITIES) {
                configuration.addAnnotatedClass(entity);
            }
            // Only reached when every script statement has run. A failure earlier leaves any
            // previous factory in place.
            sessionFactory = configuration.buildSessionFactory();
        } catch (ClassNotFoundException | SQLException | IOException | RuntimeException e) {
            // RuntimeException is caught too, so a missing audit.sql (a null stream) or a
            // Hibernate configuration error also arrives as a BusinessException.
            throw new BusinessException(e);
        }
    }

    public static List<Object> getAll(Class<?> entity) throws BusinessException {
        // Copies the results into a new list while the session is still open.
        return inSession(session -> new ArrayList<Object>(
                session.createSelectionQuery("from " + entity.getName(), entity).getResultList()));
    }

    /** The first object whose property has the value, or null. */
    public static Object retrieveObjectByName(Class<?> entity, String property, Object value) throws BusinessException {
        // The property name becomes part of the query text, so it must be a mapped property of the
        // entity; only the value is bound as a parameter. No order is set, so when several rows
        // match, the one returned is whichever the database gives first.
        return inSession(session -> session
                .createSelectionQuery("from " + entity.getName() + " where " + property + " = :value", entity)
                .setParameter("value", value).setMaxResults(1).getResultList().stream().findFirst().orElse(null));
    }

    public static void add(Object object) throws BusinessException {
        inSession(session -> {
            // persist makes the object managed; the insert is written when inSession commits.
            session.persist(object);
            return null;
        });
    }

    public static void update(Object object) throws BusinessException {
        // merge copies the object's state onto a managed instance. The returned copy is dropped,
        // so the caller's object stays detached.
        inSession(session -> session.merge(object));
    }

    public static void delete(Object object) throws BusinessException {
        inSession(session -> {
            // remove needs a managed instance, so the object is merged first; this is what lets an
            // object loaded in an earlier session be deleted.
            session.remove(session.merge(object));
            return null;
        });
    }

    public static void close() {
        // Calling it twice, or before init, does nothing. Afterwards every inSession call fails
        // until init runs again.
        if (sessionFactory != null && !sessionFactory.isClosed()) {
            sessionFactory.close();
        }
    }

    private static <T> T inSession(Function<Session, T> work) throws BusinessException {
        // Guards every data call: before init or after close it fails with a BusinessException
        // before any session is opened.
        if (sessionFactory == null || sessionFactory.isClosed()) {
            throw new BusinessException("The audit database is not open");
        }
        // A new session and transaction for each call, so nothing is cached between calls and the
        // objects returned are detached.
        try (Session session = sessionFactory.openSession()) {
            Transaction transaction = session.beginTransaction();
            try {
                T result = work.apply(session);
                transaction.commit();
                return result;
            } catch (RuntimeException e) {
                // A failure in the work or in the commit rolls back and is wrapped; the session is
                // still closed by try-with-resources.
                transaction.rollback();
                throw new BusinessException(e);
            }
        }
    }
}
