/*
 * Runs an FTP session on a worker thread and mirrors it into a read-only text control as a
 * console-style transcript. run connects to the connection's server, logs in, then executes each
 * line of the command text in turn. For each step it appends an "ftp>" echo and the server reply
 * to one growing buffer. Every update replaces the whole widget text through setText, which hands
 * the work to the UI thread and waits for it. Short pauses between steps pace the output, and the
 * execute button is enabled again when the run ends.
 */
package org.talend.designer.cdc.ui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.ui.swt.colorstyledtext.ColorStyledText;
import org.talend.core.model.metadata.IMetadataConnection;

/**
 * Runs the given FTP commands against the connection's server and echoes each step into the text control.
 */
class SetTextThread extends Thread {

    private IMetadataConnection iMetadataConnection;

    private ColorStyledText colorText;

    /**
     * Created anew at the start of run; uploadFile relies on it being connected and logged in, and
     * is only called from run.
     */
    private FTPClient ftpclient;

    private String command;

    /**
     * Enabled again on the UI thread once run ends, whether or not an error occurred.
     */
    private Button exeBtn;

    public SetTextThread(IMetadataConnection iMetadataConnection, ColorStyledText colorText, String command, Button exeBtn) {
        this.iMetadataConnection = iMetadataConnection;
        this.colorText = colorText;
        this.command = command;
        this.exeBtn = exeBtn;
    }

    /**
     * Masks the password for the transcript with one asterisk per character, so "abc" is shown as
     * "***" and only its length shows.
     */
    private String replacePassword(String password) {
        StringBuffer pass = new StringBuffer();
        for (int i = 0; i < password.length(); i++) {
            pass.append("*");
        }
        return pass.toString();
    }

    @Override
    public void run() {
        // Holds the whole transcript so far; each setText call pushes the full buffer, not just
        // the newest line.
        StringBuffer text = new StringBuffer();
        String ret = null;
        text.append("ftp>open " + iMetadataConnection.getServerName() + "\n");
        setText(text.toString());
        ftpclient = new FTPClient();
        try {
            sleep(new Long(100));
            ftpclient.connect(iMetadataConnection.getServerName());
            ret = ftpclient.getReplyString();

            text.append(ret + "\n");
            setText(text.toString());

            sleep(new Long(300));
            text.append("ftp>user " + iMetadataConnection.getUsername() + " "
                    + replacePassword(iMetadataConnection.getPassword()) + "\n");
            setText(text.toString());
            sleep(new Long(100));
            // The reply text is echoed whether or not the login succeeded, and the command loop
            // below still runs.
            ftpclient.login(iMetadataConnection.getUsername(), iMetadataConnection.getPassword());
            ret = ftpclient.getReplyString();
            text.append(ret + "\n");
            setText(text.toString());
            // One FTP step per line: the branches recognise an exact "bin", a "cd " prefix and a
            // "put " prefix, and pass anything else on as a remote command.
            String[] commands = command.split("\n");
            for (int i = 0; i < commands.length; i++) {
                if (commands[i].equals("bin")) {
                    sleep(new Long(300));
                    String com = "ftp>" + commands[i];
                    text.append(com + "\n");
                    setText(text.toString());
                    sleep(new Long(100));
                    ftpclient.setFileType(FTP.BINARY_FILE_TYPE);
                    ret = ftpclient.getReplyString();
                    text.append(ret + "\n");
                    setText(text.toString());
                } else if (commands[i].startsWith("cd ")) {
                    sleep(new Long(300));
                    String com = "ftp>" + commands[i];
                    text.append(com + "\n");
                    setText(text.toString());
                    sleep(new Long(100));
                    // Everything after "cd " is the target directory, so "cd /lib" changes to
                    // "/lib".
                    ftpclient.cwd(commands[i].substring(3, commands[i].length()));
                    ret = ftpclient.getReplyString();
                    text.append(ret + "\n");
                    setText(text.toString());
                } else if (commands[i].startsWith("put ")) {
                    sleep(new Long(300));
                    String com = "ftp>" + commands[i];
                    text.append(com + "\n");
                    setText(text.toString());
                    sleep(new Long(100));

                    // Expects put "local path" remote name: for put "C:\a.savf" LIB.SAVF the last
                    // quote ends the local path, so fileName is C:\a.savf (from index 5, after
                    // put, the space and the opening quote) and newName is LIB.SAVF (two
                    // characters past that quote, skipping the space).
                    int index = commands[i].lastIndexOf("\"");
                    String fileName = commands[i].substring(5, index);
                    String newName = commands[i].substring(commands[i].lastIndexOf("\"") + 2);
                    // The reply string is shown only when the upload succeeds; a failure is shown
                    // with the local file name.
                    boolean uploaded = uploadFile(fileName, newName);
                    ret = uploaded ? ftpclient.getReplyString() : "put failed: " + fileName;
                    text.append(ret.toString() + "\n");
                    setText(text.toString());
                } else {
                    sleep(new Long(300));
                    String com = "ftp>" + commands[i];
                    text.append(com + "\n");
                    setText(text.toString());
                    sleep(new Long(100));
                    // For quote rcmd "CRTLIB X" the wrapper is stripped and RCMD CRTLIB X is sent;
                    // a bare quit, in any letter case, ends the session with QUIT instead.
                    String realCommand = getRealCommand(commands[i]);
                    if (realCommand.equalsIgnoreCase("quit")) {
                        ftpclient.quit();
                    } else {
                        ftpclient.sendCommand("RCMD " + realCommand);
                    }
                    ret = ftpclient.getReplyString();
                    text.append(ret + "\n");
                    setText(text.toString());
                }
            }
            // The button is re-enabled in the finally block, whether or not the run fails.
            if (ftpclient != null && ftpclient.isConnected()) {
                ftpclient.disconnect();
            }
        } catch (IOException e1) {
            ExceptionHandler.process(e1);
        } finally {
            // syncExec runs the widget call on the UI thread, which this worker thread may not
            // touch directly.
            Display.getDefault().syncExec(new Runnable() {

                public void run() {
                    exeBtn.setEnabled(true);
                }
            });
        }
    }

    /**
     * Streams the local file to the server under newname, using the current remote directory and
     * transfer type. An IOException while opening or storing is reported and yields false; one
     * from closing the stream is thrown to the caller.
     */
    public boolean uploadFile(String filename, String newname) throws IOException {
        boolean flag = false;
        InputStream iStream = null;
        try {
            iStream = new FileInputStream(filename);
            flag = ftpclient.storeFile(newname, iStream);
        } catch (IOException e) {
            ExceptionHandler.process(e);
            flag = false;
        } finally {
            if (iStream != null) {
                iStream.close();
            }
        }
        return flag;
    }

    /**
     * Strips the surrounding <code>quote rcmd "..."</code> wrapper, if present.
     */
    private String getRealCommand(String command) {
        String ret = null;
        // The prefix quote rcmd plus its opening quote is 12 characters; the last character, taken
        // as the closing quote, is dropped too. Without the prefix the line is returned unchanged.
        if (command.startsWith("quote rcmd \"")) {
            ret = command.substring(12, command.length() - 1);
            return ret;
        }
        return command;
    }

    /**
     * Blocks the worker until the UI thread has replaced the text, so updates appear in order.
     */
    private void setText(final String text) {
        Display.getDefault().syncExec(new Runnable() {

            public void run() {
                colorText.setText(text);
            }
        });
    }

    /**
     * Sleeps for the given number of milliseconds.
     * 
     * @param time
     */
    private void sleep(Long time) {
        // An interrupt is reported and the pause simply ends early; run carries on with its next
        // step.
        try {
            Thread.sleep(time.longValue());
        } catch (InterruptedException e) {
            ExceptionHandler.process(e);
        }
    }

}
