// Stand-in for the AS400 host that 013_cdc's CDC steps command over FTP (a server that can't be had here): Apache
// FtpServer on 127.0.0.1 that signs in only the user it was given, stores uploads under its folder and accepts each
// remote command (RCMD), keeping what it was sent.
package studio.remote;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class As400FtpServer implements AutoCloseable {

    /** The setting (system property) naming the port; unset, 21, the FTP port the CDC steps connect to. */
    public static final String PORT_SETTING = "studio.as400.ftp.port";

    private final FtpServer server;

    private final List<String> commands = new CopyOnWriteArrayList<>();

    public As400FtpServer(File folder, String user, String password) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setActiveLocalAddress("127.0.0.1"); //$NON-NLS-1$
        data.setPassiveAddress("127.0.0.1"); //$NON-NLS-1$
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1"); //$NON-NLS-1$
        listener.setPort(Integer.getInteger(PORT_SETTING, 21));
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener()); //$NON-NLS-1$

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(folder.getAbsolutePath());
        account.setAuthorities(new ArrayList<Authority>(Collections.singletonList(new WritePermission())));
        users.save(account);
        factory.setUserManager(users);

        // the server refuses any command but the log-in ones before the user has signed in
        CommandFactoryFactory commandFactory = new CommandFactoryFactory();
        // RCMD is only recorded and always answered with 250. Unlike the AS400, which runs the
        // command and can report its failure, nothing is run here.
        commandFactory.addCommand("RCMD", (session, context, request) -> { //$NON-NLS-1$
            session.resetState();
            commands.add(request.getArgument());
            session.write(new DefaultFtpReply(250, "Command " + request.getArgument() + " accepted.")); //$NON-NLS-1$ //$NON-NLS-2$
        });
        factory.setCommandFactory(commandFactory.createCommandFactory());
        server = factory.createServer();
        server.start();
    }

    /** The remote commands accepted, in order. */
    public List<String> getCommands() {
        return commands;
    }

    @Override
    public void close() {
        server.stop();
    }
}
