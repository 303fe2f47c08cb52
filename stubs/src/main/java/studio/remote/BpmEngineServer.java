// Stand-in for the BPM engine that 027_ui imports processes from (a server that can't be had here): the engine's HTTP
// API on 127.0.0.1 for log-in, log-out, the search of deployed processes and a process's design, as the engine client
// calls it (XStream in form fields), for the users it was given, serving the BAR files in its folder.
package studio.remote;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bonitasoft.engine.api.BonitaStackTraceElementConverter;
import org.bonitasoft.engine.bpm.bar.BusinessArchiveFactory;
import org.bonitasoft.engine.bpm.process.ActivationState;
import org.bonitasoft.engine.bpm.process.ConfigurationState;
import org.bonitasoft.engine.bpm.process.DesignProcessDefinition;
import org.bonitasoft.engine.bpm.process.ProcessDefinitionNotFoundException;
import org.bonitasoft.engine.bpm.process.ProcessDeploymentInfo;
import org.bonitasoft.engine.bpm.process.impl.internal.ProcessDeploymentInfoImpl;
import org.bonitasoft.engine.exception.SearchException;
import org.bonitasoft.engine.platform.LoginException;
import org.bonitasoft.engine.search.Order;
import org.bonitasoft.engine.search.SearchOptions;
import org.bonitasoft.engine.search.Sort;
import org.bonitasoft.engine.search.impl.SearchResultImpl;
import org.bonitasoft.engine.session.APISession;
import org.bonitasoft.engine.session.InvalidSessionException;
import org.bonitasoft.engine.session.SessionNotFoundException;
import org.bonitasoft.engine.session.impl.APISessionImpl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;

/**
 * Answers the engine client's HTTP calls: each POST's options and parametersValues fields are read
 * from XStream XML and routed by API and method name to login, logout, the process search or a
 * process's design, and the result or any thrown exception goes back as XStream XML. Unlike the
 * engine, it serves no other API or method: those get an empty 404 reply.
 */
public class BpmEngineServer implements AutoCloseable {

    /** The setting (system property) naming the port; unset, any free port. */
    public static final String PORT_SETTING = "studio.bpm.port";

    private static final String LOGIN_API = "org.bonitasoft.engine.api.LoginAPI"; //$NON-NLS-1$

    private static final String PROCESS_API = "org.bonitasoft.engine.api.ProcessAPI"; //$NON-NLS-1$

    private final HttpServer server;

    private final File folder;

    private final Map<String, String> users = new ConcurrentHashMap<>();

    private final Map<String, Long> userIds = new ConcurrentHashMap<>();

    private final Map<Long, APISession> sessions = new ConcurrentHashMap<>();

    /** The id each BAR file was deployed under, by its path. */
    private final Map<String, Long> processIds = new ConcurrentHashMap<>();

    private final AtomicLong nextId = new AtomicLong(1);

    private final XStream xstream = new XStream();

    public BpmEngineServer(File folder) throws IOException {
        this.folder = folder;
        xstream.registerConverter(new BonitaStackTraceElementConverter(), 10000);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_SETTING, 0)), 0);
        server.createContext("/", this::dispatch); //$NON-NLS-1$
        server.start();
    }

    public void addUser(String name, String password) {
        users.put(name, password);
        userIds.put(name, nextId.getAndIncrement());
    }

    /** The engine's address, as the client's server.url takes it. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/bonita"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** The sessions open now, by id. */
    public Map<Long, APISession> getSessions() {
        return sessions;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A call is POST .../serverAPI/{API interface}/{method} with the fields options and parametersValues. */
    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/serverAPI/"); //$NON-NLS-1$
        String[] call = at < 0 ? new String[0] : path.substring(at + "/serverAPI/".length()).split("/"); //$NON-NLS-1$ //$NON-NLS-2$
        int status = 200;
        String body = ""; //$NON-NLS-1$
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) { //$NON-NLS-1$
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            Object result;
            try {
                result = call.length == 2 && "POST".equals(exchange.getRequestMethod()) //$NON-NLS-1$
                        ? invoke(call[0], call[1], fromXML(form.get("options")), fromXML(form.get("parametersValues"))) : null; //$NON-NLS-1$ //$NON-NLS-2$
                if (result == NOT_SERVED) {
                    status = 404;
                    result = null;
                }
            } catch (Exception e) {
                result = e;
            }
            body = result == null ? "" : toXML(result); //$NON-NLS-1$
        } catch (IOException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final Object NOT_SERVED = new Object();

    private Object invoke(String api, String method, Map<String, Serializable> options, Object[] args) throws Exception {
        if (LOGIN_API.equals(api) && "login".equals(method) && args.length == 2) { //$NON-NLS-1$
            String password = users.get(String.valueOf(args[0]));
            if (password == null || !password.equals(args[1])) {
                throw new LoginException("User name or password is not valid"); //$NON-NLS-1$
            }
            // Every session gets a fixed one-hour duration and tenant 1 named default, and it
            // never expires here: it stays open until logout, whatever the duration.
            APISession session = new APISessionImpl(nextId.getAndIncrement(), new Date(), 3600000L, (String) args[0],
                    userIds.get(args[0]), "default", 1L); //$NON-NLS-1$
            sessions.put(session.getId(), session);
            return session;
        }
        if (LOGIN_API.equals(api) && "logout".equals(method) && args.length == 1) { //$NON-NLS-1$
            if (args[0] == null || sessions.remove(((APISession) args[0]).getId()) == null) {
                throw new SessionNotFoundException("No session is open under this id"); //$NON-NLS-1$
            }
            return null;
        }
        if (!PROCESS_API.equals(api)) {
            return NOT_SERVED;
        }
        Object session = options == null ? null : options.get("session"); //$NON-NLS-1$
        if (!(session instanceof APISession) || !sessions.containsKey(((APISession) session).getId())) {
            throw new InvalidSessionException("No session is open under this id"); //$NON-NLS-1$
        }
        if (PROCESS_API.equals(api) && "searchProcessDeploymentInfos".equals(method)) { //$NON-NLS-1$
            return search((SearchOptions) args[0]);
        }
        if (PROCESS_API.equals(api) && "getDesignProcessDefinition".equals(method)) { //$NON-NLS-1$
            for (File bar : bars()) {
                if (processIds.get(bar.getAbsolutePath()).equals(args[0])) {
                    return BusinessArchiveFactory.readBusinessArchive(bar).getProcessDefinition();
                }
            }
            throw new ProcessDefinitionNotFoundException("No process is deployed under the id " + args[0]); //$NON-NLS-1$
        }
        return NOT_SERVED;
    }

    /** The BAR files of the folder, each given an id the first time it is seen. */
    private List<File> bars() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".bar")); //$NON-NLS-1$
        List<File> bars = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        bars.forEach(bar -> processIds.computeIfAbsent(bar.getAbsolutePath(), k -> nextId.getAndIncrement()));
        return bars;
    }

    private SearchResultImpl<ProcessDeploymentInfo> search(SearchOptions options) throws Exception {
        // Unlike the engine, which filters and searches deployment infos, any filter or search
        // term is refused with a SearchException.
        if (!options.getFilters().isEmpty() || options.getSearchTerm() != null) {
            throw new SearchException("Filters and search terms are not served here", null); //$NON-NLS-1$
        }
        List<ProcessDeploymentInfo> found = new ArrayList<>();
        for (File bar : bars()) {
            DesignProcessDefinition design = BusinessArchiveFactory.readBusinessArchive(bar).getProcessDefinition();
            long id = processIds.get(bar.getAbsolutePath());
            Date deployed = new Date(bar.lastModified());
            // Each BAR is reported as enabled and resolved, whatever its content, and its file's
            // modification time stands as both the deployment date and the last update date.
            found.add(new ProcessDeploymentInfoImpl(id, id, design.getName(), design.getVersion(), design.getDescription(),
                    deployed, 0L, ActivationState.ENABLED, ConfigurationState.RESOLVED, design.getDisplayName(), deployed,
                    null, design.getDisplayDescription()));
        }
        Comparator<ProcessDeploymentInfo> order = null;
        for (Sort sort : options.getSorts()) {
            Comparator<ProcessDeploymentInfo> field;
            switch (sort.getField()) {
            case "name": //$NON-NLS-1$
                field = Comparator.comparing(ProcessDeploymentInfo::getName);
                break;
            case "version": //$NON-NLS-1$
                field = Comparator.comparing(ProcessDeploymentInfo::getVersion);
                break;
            case "deploymentDate": //$NON-NLS-1$
                field = Comparator.comparing(ProcessDeploymentInfo::getDeploymentDate);
                break;
            // Only name, version and deployment date can be sorted on; any other field the engine
            // accepts is refused here.
            default:
                throw new SearchException("Sorting by " + sort.getField() + " is not served here", null); //$NON-NLS-1$ //$NON-NLS-2$
            }
            field = sort.getOrder() == Order.DESC ? field.reversed() : field;
            order = order == null ? field : order.thenComparing(field);
        }
        if (order != null) {
            found.sort(order);
        }
        int from = Math.min(options.getStartIndex(), found.size());
        int to = Math.min(from + options.getMaxResults(), found.size());
        return new SearchResultImpl<>(found.size(), new ArrayList<>(found.subList(from, to)));
    }

    @SuppressWarnings("unchecked")
    private <T> T fromXML(String xml) throws IOException, ClassNotFoundException {
        if (xml == null) {
            return null;
        }
        try (ObjectInputStream in = xstream.createObjectInputStream(new StringReader(xml))) {
            return (T) in.readObject();
        }
    }

    private String toXML(Object value) throws IOException {
        StringWriter writer = new StringWriter();
        try (ObjectOutputStream out = xstream.createObjectOutputStream(writer)) {
            out.writeObject(value);
        }
        return writer.toString();
    }
}
